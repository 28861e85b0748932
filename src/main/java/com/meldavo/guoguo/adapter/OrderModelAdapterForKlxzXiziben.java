/*
 * Binds OrderModelKlxzXiziben rows of order_item_klxz_xiziben, toggling two mutually exclusive
 * blocks. For an unpaid order (eoStatus "1") the pay and cancel buttons show and the logistics
 * block is hidden; for every other status it is the reverse. Pay packs order id, total, content,
 * count and user info into a JSON string, sent as the "info" extra to
 * XizibenOrderActivityAndWXPayOrZFBPay. Cancel passes the order id to Invoke.cancelOrder when the
 * fragment is an OrderFragmentForKlxzXiziben. Address and logistics text are filled on every row,
 * whichever block is visible.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.my.OrderFragmentForKlxzXiziben;
import com.meldavo.guoguo.model.OrderModelKlxzXiziben;
import com.meldavo.guoguo.ui.happywrite.XizibenOrderActivityAndWXPayOrZFBPay;
import com.meldavo.guoguo.utils.Constant;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderModelAdapterForKlxzXiziben extends CommonAdapter<OrderModelKlxzXiziben> {

    AbImageLoader abImageLoader;
    private Fragment fragment;

    Intent intent;

    public OrderModelAdapterForKlxzXiziben(Context context, List<OrderModelKlxzXiziben> itemList, AbImageLoader abImageLoader, Fragment fragment) {
        super(context, itemList, R.layout.order_item_klxz_xiziben);

        this.abImageLoader = abImageLoader;
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, final OrderModelKlxzXiziben orderModel) {
        View statusView = holder.getView(R.id.status_view_klxz);
        // Visible only once the order has left the unpaid state; each branch below sets its
        // visibility opposite to the status container.
        View order_logisticsinfo_layout = holder.getView(R.id.order_logisticsinfo_layout);

        if("1".equals(orderModel.getEoStatus())) { //判断订单是否是未付款状态,如果是的话,显示"立即付款"按钮
            Button okBtn = (Button) statusView.findViewById(R.id.okBtn_klxz);
            Button cancelBtn = (Button) statusView.findViewById(R.id.cancelBtn_klxz);
            okBtn.setText("立即付款");
            statusView.setVisibility(View.VISIBLE);
            order_logisticsinfo_layout.setVisibility(View.GONE);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent();
                    // If a put throws, the exception is printed and the keys added before it are
                    // still sent, so the receiver can get a partial object.
                    JSONObject obj = new JSONObject();

                    try {
                        obj.put("orderid", orderModel.getOrderid());
                        // The total is converted with toString, so it travels as a JSON string
                        // rather than a number.
                        obj.put("allmoney", orderModel.getAllmoney().toString());
                        obj.put("content", orderModel.getContent());
                        obj.put("number", orderModel.getNumber());
                        obj.put("userinfo", orderModel.getUserinfo());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The payment screen receives the whole order as one serialized JSON text
                    // under the "info" key.
                    intent.putExtra("info", obj.toString());
                    intent.setClass(mContext, XizibenOrderActivityAndWXPayOrZFBPay.class);
                    mContext.startActivity(intent);
                }
            });
            cancelBtn.setText("取消订单");
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fragment instanceof OrderFragmentForKlxzXiziben) {
                        Invoke i = (OrderFragmentForKlxzXiziben) fragment;
                        // Cancels by the order id, which is the same value shown in the
                        // order_number_klxz field.
                        i.cancelOrder(orderModel.getOrderid());
                    }
                }
            });
        } else {
            statusView.setVisibility(View.GONE);
            order_logisticsinfo_layout.setVisibility(View.VISIBLE);
        }

        ImageView imageView = (ImageView) holder.getView(R.id.device_image);
        // The image path is appended to Constant.IMAGE_KLXZ_URL.
        abImageLoader.display(imageView, Constant.IMAGE_KLXZ_URL+orderModel.getImgurl());
        holder.setText(R.id.klxz_info, orderModel.getContent());
        holder.setText(R.id.klxz_price, "￥"+orderModel.getAllmoney());
        holder.setText(R.id.klxz_num, "×"+orderModel.getNumber());
        holder.setText(R.id.order_number_klxz, orderModel.getOrderid());
        holder.setText(R.id.order_status_klxz, orderModel.getStatus());
        // The address comes from userinfo, the same value sent in the payment JSON.
        holder.setText(R.id.order_address, orderModel.getUserinfo());
        holder.setText(R.id.order_logisticsinfo, orderModel.getLogisticsinfo());
    }

    /**
     * The cast in the cancel listener compiles only because OrderFragmentForKlxzXiziben implements
     * this interface.
     */
    public interface Invoke {
        void cancelOrder(String orderId);
    }
}
