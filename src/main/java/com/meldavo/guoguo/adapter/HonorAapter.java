/*
 * Binds honor entries, each a map with title, deployTime and coverImg, to rows showing a title, a
 * date and a cover image loaded from the IMAGE_URL2 base.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class HonorAapter extends CommonAdapter<Map<String, Object>> {

    public HonorAapter(Context context, List<Map<String, Object>> data) {
        super(context, data, R.layout.honor_list_item);
    }

    /**
     * When true, deployTime is a numeric timestamp formatted by TimeUtils; the two-argument
     * constructor leaves it false, so deployTime is shown as its text.
     */
    private boolean rimSchool;

    public HonorAapter(Context context, List<Map<String, Object>> data, boolean rimSchool) {
        super(context, data, R.layout.honor_list_item);
        this.rimSchool = rimSchool;
    }

    @Override
    public void convert(ViewHolder holder, Map<String, Object> item) {
        item.get("coverImg").toString();
        holder.setText(R.id.honor_title, item.get("title").toString());
        if (rimSchool){//拿长整型
            // The cast unboxes the value, so it must be a Long; an Integer or String here throws
            // ClassCastException.
            holder.setText(R.id.honor_date, TimeUtils.getTime((long)item.get("deployTime"), TimeUtils.DATE_FORMAT_DATE));
        }else {
            holder.setText(R.id.honor_date, item.get("deployTime").toString());
        }
        ImageView image = holder.getView(R.id.honor_image);
        // Loads only when the view's tag differs from this URL, then stores the URL so a rebind to
        // the same entry skips the load.
        if (image.getTag() == null || !image.getTag().equals(Constant.IMAGE_URL2 + item.get("coverImg").toString())) {
            ImageLoader.getInstance().displayImage(
                    Constant.IMAGE_URL2 + item.get("coverImg").toString(),
                    image,
                    ImageLoaderUtils.getImageListOptions(),
                    ImageLoaderUtils.getImageSize(mContext, image)
            );
            image.setTag(Constant.IMAGE_URL2 + item.get("coverImg").toString());
        }
    }
}
