/*
 * Mirrors MyFancyCoverFlowAdapter_mb for the JieinfoBeanX entries of the CalligraphyybBean group.
 * Each item_fancycoverflow carousel item shows the lesson title and an image that the Universal
 * Image Loader singleton fetches from Constant.IMAGE_KLXZ_URL plus the entry's image path. Item
 * views are three fifths of the screen width and are reused via a ViewHolder tag. getItem wraps
 * positions around the list.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalong.francyconverflow.FancyCoverFlow;
import com.dalong.francyconverflow.FancyCoverFlowAdapter;
import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.CalligraphyClassInfo;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFancyCoverFlowAdapter_yb extends FancyCoverFlowAdapter {

    private Context mContext;

    /**
     * Public, so callers may replace or change the entries without going through the adapter.
     */
    public List<CalligraphyClassInfo.CalligraphyybBean.JieinfoBeanX> list;

    public MyFancyCoverFlowAdapter_yb(Context context, List<CalligraphyClassInfo.CalligraphyybBean.JieinfoBeanX> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CalligraphyClassInfo.CalligraphyybBean.JieinfoBeanX getItem(int i) {
        // The modulo wraps positions, e.g. 5 entries and position 12 give entry 2; an empty list
        // makes it throw ArithmeticException.
        return list.get(i % list.size());
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup) {
        View view = reuseableView;
        ViewHolder viewHolder = null;
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fancycoverflow,null);
            WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Width is screen width / 5 * 3 in integer steps, e.g. 720 px gives 432 px; it is
            // applied only on inflation, so recycled views keep it.
            view.setLayoutParams(new FancyCoverFlow.LayoutParams(width/5*3, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new ViewHolder();
            viewHolder.product_name = (TextView) view.findViewById(R.id.name);
            viewHolder.iv_calligraphy = (ImageView) view.findViewById(R.id.iv_calligraphy);
            view.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) view.getTag();
        }

        // getItem is used so a position beyond the list size still maps to an entry.
        CalligraphyClassInfo.CalligraphyybBean.JieinfoBeanX bean = getItem(position);
        viewHolder.product_name.setText(bean.getLessiontitle());
        ImageLoader.getInstance().displayImage(Constant.IMAGE_KLXZ_URL + bean.getImgurl(), viewHolder.iv_calligraphy, ImageLoaderUtils.getCalligraphyClassOptions(R.mipmap.default_640_480));

        return view;
    }

    /**
     * Keeps the title and image views found at inflation, so reused items skip findViewById.
     */
    static class ViewHolder{
        TextView product_name;
        ImageView iv_calligraphy;
    }

}
