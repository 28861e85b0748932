/*
 * Binds one map per row to the famous_list_item layout: a like count with liked state, time,
 * school name, title and a cover image fetched through the Universal Image Loader. Every key read
 * here must be present in the map, because each value is turned to text with toString and a
 * missing key throws.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class FamousListAdapter extends CommonAdapter<Map<String, Object>>{

    /**
     * Kept so the image loader can size the decoded bitmap to the target view.
     */
    private Context context;
    public FamousListAdapter(Context context, List<Map<String, Object>> datas) {
        super(context, datas, R.layout.famous_list_item);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder helper, Map<String, Object> item) {

        TextView click = helper.getView(R.id.course_click);
        click.setText(item.get("enjoyCnt").toString());

        ImageView handImage = helper.getView(R.id.course_hand_image);
        // Only the string "1" counts as liked; any other value, a missing key included, shows the
        // unliked icon and a grey count.
        if("1".equals(item.get("isEnjoy"))){
            handImage.setImageResource(R.mipmap.btn_ed_enjoy);
            click.setTextColor(Color.parseColor("#ff6e0c"));
        }else{
            handImage.setImageResource(R.mipmap.btn_un_enjoy);
            click.setTextColor(Color.parseColor("#666666"));
        }
        helper.setText(R.id.famous_time, item.get("deployTime").toString());
        helper.setText(R.id.famous_school, item.get("reformName").toString());
        helper.setText(R.id.famous_title, item.get("name").toString());

        ImageView views = helper.getView(R.id.famous_image);
        // The view's tag holds the last URL requested for it, so binding the same item again skips
        // a new load, while a row reused for another item loads the new image.
        if (views.getTag()==null||!(Constant.IMAGE_URL+item.get("imageUrl").toString()).equals(views.getTag())) {
            views.setTag(Constant.IMAGE_URL+item.get("imageUrl").toString());
            ImageLoader.getInstance().displayImage(
                    Constant.IMAGE_URL+item.get("imageUrl").toString(),
                    views,
                    ImageLoaderUtils.getImageListOptions(),
                    ImageLoaderUtils.getImageSize(context, views)
                    );

        }
    }
}
