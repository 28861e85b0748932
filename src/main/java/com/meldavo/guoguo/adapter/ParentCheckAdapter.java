/*
 * Binds map-based rows of common_check_list_item, showing the "name" entry as text and the
 * "coverImg" entry as a photo loaded from Constant.IMAGE_URL. Missing keys fall back to an empty
 * name or the default_400_300 placeholder. The constructor also sets that placeholder as the
 * loader's error image.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;

import java.util.List;
import java.util.Map;

public class ParentCheckAdapter extends CommonAdapter<Map<String, Object>> {

    AbImageLoader abImageLoader;
    private Context context;

    public ParentCheckAdapter(Context context, List<Map<String, Object>> itemList) {
        super(context, itemList, R.layout.common_check_list_item);
        this.context = context;
        // The loader comes from AbImageLoader.getInstance instead of from the caller.
        abImageLoader = AbImageLoader.getInstance(context);
        //设置错误图片
        abImageLoader.setErrorImage(R.mipmap.default_400_300);
    }

    @Override
    public void convert(ViewHolder holder, Map<String, Object> map) {
        holder.setText(R.id.name, map.get("name") != null ? map.get("name").toString() : "");

        ImageView imageView = (ImageView) holder.getView(R.id.photo);
        // Without a cover, the placeholder is set directly, so no request is made for IMAGE_URL
        // alone.
        if(map.get("coverImg") != null) {
            abImageLoader.display(imageView, Constant.IMAGE_URL+map.get("coverImg").toString());
        } else {
            imageView.setImageResource(R.mipmap.default_400_300);
        }
    }
}
