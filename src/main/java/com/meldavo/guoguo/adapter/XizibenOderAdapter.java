/*
 * Shows the read-only order summary for chosen workbooks. Each row has the unit price given by the
 * caller, the name, a line total, the quantity as "× n" and an image loaded from
 * Constant.IMAGE_KLXZ_URL plus the bean's image path.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.XizibenInfo;
import com.meldavo.guoguo.utils.Constant;

import java.util.List;

public class XizibenOderAdapter extends CommonAdapterZH<XizibenInfo.WorkbooklistBean> {

    private final AbImageLoader abImageLoader;
    private float price;

    public XizibenOderAdapter(Context context, List<XizibenInfo.WorkbooklistBean> data, int layoutId, float price) {
        super(context, data, layoutId);
        abImageLoader = AbImageLoader.getInstance(context);
        this.price = price;
    }

    @Override
    public void convert(ViewHolder holder, XizibenInfo.WorkbooklistBean bean, int position) {
        holder.setText(R.id.xizibenPrice, price + "元");

        holder.setText(R.id.xizibenName, bean.getName());

        // An int times a float gives a float, so for example 2 × 1.5 shows "￥3.0" with one decimal
        // place.
        holder.setText(R.id.xizibenSumPrice, "￥" + bean.getNum() * price);

        holder.setText(R.id.xizibenNumber, "× " + bean.getNum());

        abImageLoader.display((ImageView) holder.getView(R.id.xizibenImg), Constant.IMAGE_KLXZ_URL + bean.getImgurl());

    }
}
