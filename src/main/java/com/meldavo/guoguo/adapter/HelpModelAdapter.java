/*
 * Shows each help request with its name, a photo loaded from the IMAGE_URL2 base plus the image
 * path, and a colored review status.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.HelpModel;
import com.meldavo.guoguo.utils.Constant;

import java.util.List;

public class HelpModelAdapter extends CommonAdapter<HelpModel> {

    AbImageLoader abImageLoader;

    public HelpModelAdapter(Context context, List<HelpModel> datas) {
        super(context, datas, R.layout.help_list_item);
        // The loader falls back to the default device photo when an image fails to load.
        abImageLoader = AbImageLoader.getInstance(context);
        abImageLoader.setErrorImage(R.mipmap.device_default_photo);
    }

    @Override
    public void convert(ViewHolder helper, HelpModel item) {
        helper.setText(R.id.name, item.getName());
        ImageView photoView = helper.getView(R.id.user_photo);

        abImageLoader.display(photoView, Constant.IMAGE_URL2 + item.getImage());

        String str;
        TextView statusText = helper.getView(R.id.status);
        // Status "1" reads as approved in orange, "3" as rejected in grey, and any other value,
        // null included, as pending review in green.
        if("1".equals(item.getStatus())){
            statusText.setTextColor(Color.rgb(255, 127, 0));
            str = "已通过";
        }else if("3".equals(item.getStatus())){
            str = "被驳回";
            statusText.setTextColor(Color.rgb(136, 136, 136));
        }else{
            str = "待审核";
            statusText.setTextColor(Color.rgb(19, 136, 27));
        }
        helper.setText(R.id.status, str);
    }
}
