/*
 * Binds each OrderModel row of order_item. convert first chooses one action button's label and
 * click behaviour from the eoStatus string, then fills the image and text fields. The pay action
 * opens GuoGuoPayActivity with the order number in the "orderNumber" extra. The confirm-receipt,
 * refund and return actions go back to the hosting fragment through the nested Invoke interface,
 * and only when that fragment is an OrderFragment. With the three-argument constructor the
 * fragment stays null, so those three buttons do nothing.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.alipay.sdk.pay.guoguo.GuoGuoPayActivity;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.my.OrderFragment;
import com.meldavo.guoguo.model.OrderModel;
import com.meldavo.guoguo.utils.Constant;

import java.util.List;

public class OrderModelAdapter extends CommonAdapter<OrderModel> {

    /**
     * Loader supplied by the caller and used in convert to fill the device image.
     */
    AbImageLoader abImageLoader;
    /**
     * Host that receives the Invoke callbacks; it stays null when the three-argument constructor
     * is used, so the instanceof checks below fail.
     */
    private Fragment fragment;

    /**
     * Reassigned on every pay tap, so it only ever holds the most recent Intent.
     */
    Intent intent;

    /**
     * Without a fragment, only the pay button for status "1" has a working action.
     */
    public OrderModelAdapter(Context context, List<OrderModel> itemList, AbImageLoader abImageLoader) {
        super(context, itemList, R.layout.order_item);

        this.abImageLoader = abImageLoader;
    }

    public OrderModelAdapter(Context context, List<OrderModel> itemList, AbImageLoader abImageLoader, Fragment fragment) {
        super(context, itemList, R.layout.order_item);

        this.abImageLoader = abImageLoader;
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, final OrderModel orderModel) {
        // The status container holds a single button that serves every action. Each branch sets
        // the container's visibility and the button's label and listener, so nothing from an
        // earlier binding of this view stays in effect.
        View statusView = holder.getView(R.id.status_view);
        // Comparing as "1".equals(...) means a null eoStatus falls through to the final else and
        // hides the container.
        if("1".equals(orderModel.getEoStatus())) { //判断订单是否是未付款状态,如果是的话,显示"立即付款"按钮
            Button okBtn = (Button) statusView.findViewById(R.id.okBtn);
            okBtn.setText("立即付款");
            statusView.setVisibility(View.VISIBLE);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order number is the only data the payment screen receives from this row.
                    intent = new Intent();
                    intent.putExtra("orderNumber", orderModel.getOrderNumber());
                    intent.setClass(mContext,GuoGuoPayActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else if("3".equals(orderModel.getEoStatus())) { //判断是否是已发货状态,如果是的话,显示"确认收货"按钮
            Button okBtn = (Button) statusView.findViewById(R.id.okBtn);
            okBtn.setText("确认收货");
            statusView.setVisibility(View.VISIBLE);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assigning an OrderFragment to Invoke compiles only because OrderFragment
                    // implements Invoke; any other fragment type, or null, makes the tap a no-op.
                    if(fragment instanceof OrderFragment) {
                        Invoke i = (OrderFragment) fragment;
                        i.doSomething(orderModel.getOrderNumber());
                    }
                }
            });
        } else if("2".equals(orderModel.getEoStatus())) { //判断订单是否是已付款/代发货状态,如果是的话,显示"申请退款"按钮
            Button okBtn = (Button) statusView.findViewById(R.id.okBtn);
            okBtn.setText("申请退款");
            statusView.setVisibility(View.VISIBLE);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fragment instanceof OrderFragment) {
                        Invoke i = (OrderFragment) fragment;
                        i.doRebate(orderModel.getOrderNumber());
                    }
                }
            });
        } else if("4".equals(orderModel.getEoStatus())) { //判断订单是否是已收货/待评价状态,如果是的话,显示"申请退货"按钮
            Button okBtn = (Button) statusView.findViewById(R.id.okBtn);
            okBtn.setText("申请退货");
            statusView.setVisibility(View.VISIBLE);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fragment instanceof OrderFragment) {
                        Invoke i = (OrderFragment) fragment;
                        i.doRefundGoods(orderModel.getOrderNumber());
                    }
                }
            });
        } else {
            statusView.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) holder.getView(R.id.device_image);
        // The relative image path is appended to Constant.IMAGE_URL to form the full address the
        // loader requests.
        abImageLoader.display(imageView, Constant.IMAGE_URL+orderModel.getImageUrl());
        // Category and colour share one field joined by a comma, e.g. "Watch,Red"; a null part
        // appears as the text "null".
        holder.setText(R.id.device_category, orderModel.getCategory()+","+orderModel.getColor());
        holder.setText(R.id.device_info, orderModel.getDeviceInfo());
        // Price gets a yen-sign prefix and the count a "×" prefix, e.g. a count of 2 shows as
        // "×2".
        holder.setText(R.id.device_price, "￥"+orderModel.getDevicePrice());
        holder.setText(R.id.device_num, "×"+orderModel.getNum());
        holder.setText(R.id.order_numbeer, orderModel.getOrderNumber());
        holder.setText(R.id.order_status, orderModel.getStatus());
    }

    /**
     * The host fragment implements this. Each method receives the tapped row's order number:
     * doSomething for confirm receipt (status "3"), doRebate for a refund request (status "2") and
     * doRefundGoods for a return request (status "4").
     */
    public interface Invoke {
        void doSomething(String number);
        void doRebate(String number);
        void doRefundGoods(String number);
    }
}
