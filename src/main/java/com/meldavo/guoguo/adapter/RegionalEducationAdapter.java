/*
 * Fills item_regional_education_list_item rows from maps: a cover image through Universal Image
 * Loader, then the title, the school name and a formatted creation date. Map values are cast
 * directly, so "title" and "schoolName" must be Strings and "createTime" a Long.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class RegionalEducationAdapter extends CommonAdapter<Map<String, Object>>{
    
    /**
     * Holds the same context as the base class mContext; it is what getImageSize receives below.
     */
    private Context mContext;
    
    public RegionalEducationAdapter(Context context , List<Map<String, Object>> data) {
        super(context , data , R.layout.item_regional_education_list_item);
        this.mContext = context;
        
    }

    @Override
    public void convert(ViewHolder holderl , Map<String, Object> stringObjectMap) {
        //赋值 根据item id
        ImageView imageView = (ImageView) holderl.getView(R.id.regionEducation_list_item_head);
        // A missing coverImg concatenates to IMAGE_URL followed by "null". The target size comes
        // from ImageLoaderUtils.getImageSize for this ImageView.
        ImageLoader.getInstance().displayImage( Constant.IMAGE_URL + stringObjectMap.get("coverImg"),
                                                imageView,
                                                ImageLoaderUtils.getImageListOptions(),
                                                ImageLoaderUtils.getImageSize(mContext, imageView));
        
        TextView titleTv = (TextView) holderl.getView(R.id.regionEducation_list_item_title);
        // A non-String title throws ClassCastException here; a missing one sets null text.
        titleTv.setText((String) stringObjectMap.get("title"));
        
        TextView contentTv = (TextView) holderl.getView(R.id.regionEducation_list_item_content);
        contentTv.setText((String) stringObjectMap.get("schoolName"));
        
        TextView timeTv = (TextView) holderl.getView(R.id.regionEducation_list_item_time);
        // createTime must be a Long, otherwise the cast throws; it is formatted with
        // TimeUtils.DATE_FORMAT_DATE.
        timeTv.setText(TimeUtils.getTime((Long)stringObjectMap.get("createTime"), TimeUtils.DATE_FORMAT_DATE));
    }

}
