/*
 * Binds OrderModelKlxz rows of order_item_klxz. An unpaid order (eoStatus "1") shows a pay button
 * and a cancel button; any other status hides the whole status container. Pay starts
 * OrderDetialActivityAndWXPayOrZFBPay with the row's grade and level as extras. Cancel reports the
 * order number through Invoke.cancelOrder, and only when the fragment is an OrderFragmentForKlxz.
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
import com.meldavo.guoguo.fragment.my.OrderFragmentForKlxz;
import com.meldavo.guoguo.model.OrderModelKlxz;
import com.meldavo.guoguo.ui.happywrite.OrderDetialActivityAndWXPayOrZFBPay;
import com.meldavo.guoguo.utils.Constant;

import java.util.List;

public class OrderModelAdapterForKlxz extends CommonAdapter<OrderModelKlxz> {

    AbImageLoader abImageLoader;
    private Fragment fragment;

    /**
     * Reassigned on every pay tap; only the latest Intent is kept.
     */
    Intent intent;

    public OrderModelAdapterForKlxz(Context context, List<OrderModelKlxz> itemList, AbImageLoader abImageLoader, Fragment fragment) {
        super(context, itemList, R.layout.order_item_klxz);

        this.abImageLoader = abImageLoader;
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, final OrderModelKlxz orderModel) {
        View statusView = holder.getView(R.id.status_view_klxz);
        // A null eoStatus fails this string comparison and lands in the else branch, which hides
        // both buttons.
        if("1".equals(orderModel.getEoStatus())) { //判断订单是否是未付款状态,如果是的话,显示"立即付款"按钮
            Button okBtn = (Button) statusView.findViewById(R.id.okBtn_klxz);
            Button cancelBtn = (Button) statusView.findViewById(R.id.cancelBtn_klxz);
            okBtn.setText("立即付款");
            statusView.setVisibility(View.VISIBLE);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payment screen receives grade and level rather than the order number.
                    intent = new Intent();
                    intent.putExtra("grade", orderModel.getGrade());
                    intent.putExtra("level", orderModel.getLevel());
                    intent.setClass(mContext,OrderDetialActivityAndWXPayOrZFBPay.class);
                    mContext.startActivity(intent);
                }
            });
            cancelBtn.setText("取消订单");
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any other fragment type, or a null fragment, makes the cancel tap do
                    // nothing.
                    if(fragment instanceof OrderFragmentForKlxz) {
                        Invoke i = (OrderFragmentForKlxz) fragment;
                        i.cancelOrder(orderModel.getOrderNumber());
                    }
                }
            });
        } else {
            statusView.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) holder.getView(R.id.device_image);
        // Images for these orders are resolved against Constant.IMAGE_KLXZ_URL, not IMAGE_URL.
        abImageLoader.display(imageView, Constant.IMAGE_KLXZ_URL+orderModel.getImageUrl());
        holder.setText(R.id.klxz_info, orderModel.getDeviceInfo());
        holder.setText(R.id.klxz_price, "￥"+orderModel.getDevicePrice());
        holder.setText(R.id.klxz_num, "×"+orderModel.getNum());
        holder.setText(R.id.order_number_klxz, orderModel.getOrderNumber());
        holder.setText(R.id.order_status_klxz, orderModel.getStatus());
    }

    /**
     * The assignment in the cancel listener compiles only because OrderFragmentForKlxz implements
     * this interface.
     */
    public interface Invoke {
        void cancelOrder(String number);
    }
}
