/*
 * Binds each map row into the train_news_list layout: a logo loaded from Constant.IMAGE_URL plus
 * "schoolLogo", the "name", the "description", a follower count from "f_cnt", and a follow button.
 * The button's image and enabled state depend on the adapter's type and, for type 0, on the row's
 * "flag". Taps on the button go to an optional Invoke callback with the row's id and the type.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;


public class TrainNewsListAdapter extends CommonAdapter<Map<String,Object>>{
    /**
     * Chooses how the follow button is drawn: 0 follows the row's "flag", 1 always shows the
     * followed image, and any other value sets no image here.
     */
    int type = -1;
    Context context;
    private Fragment fragment;

    public TrainNewsListAdapter(Context context, List<Map<String, Object>> itemList, int type) {
        super(context, itemList, R.layout.train_news_list);
        this.type = type;
        this.context = context;
    }
    /**
     * The context comes from fragment.getActivity(), so the fragment must already be attached to
     * an activity when this runs.
     */
    public TrainNewsListAdapter(Fragment fragment, List<Map<String,Object>> itemList, int type){
    	super(fragment.getActivity(), itemList, R.layout.train_news_list);
    	this.fragment = fragment;
        this.type = type;
    	context = fragment.getActivity();
    }
    
    @Override
    public void convert(ViewHolder holder, final Map<String,Object> stringObjectMap) {

        ImageView trainnews_photo = holder.getView(R.id.trainnews_photo);
        // The target size passed to the loader is worked out by ImageLoaderUtils from the context
        // and this ImageView.
        ImageLoader.getInstance().displayImage(Constant.IMAGE_URL+(String)stringObjectMap.get("schoolLogo"), trainnews_photo, ImageLoaderUtils.getImageListOptions(), ImageLoaderUtils.getImageSize(context, trainnews_photo));
        TextView trainnews_title = holder.getView(R.id.trainnews_title);
        trainnews_title.setText((String)stringObjectMap.get("name"));
        TextView trainnews_content = holder.getView(R.id.trainnews_content);
        trainnews_content.setText((String)stringObjectMap.get("description"));
        TextView trainnews_attention_num = holder.getView(R.id.trainnews_attention_num);
        // The count is joined by string concatenation, so any value type works; for example 12
        // shows as "12人关注".
        trainnews_attention_num.setText(stringObjectMap.get("f_cnt")+"人关注");

        ImageView trainnews_attention = holder.getView(R.id.trainnews_attention);
        // invokeListener is read when the click happens, so a listener set after binding still
        // receives clicks on rows already shown.
        trainnews_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(invokeListener!=null){
            		// String.valueOf turns a numeric id such as 42 into "42" before it is handed
            		// on.
            		invokeListener.doAttention(String.valueOf(stringObjectMap.get("id")), type);
            	}
            }
        });

        // For type 0 "flag" must be present, since equals is called on it. "1" shows the add image
        // and disables the button; "2" shows the not-followed image and enables it. Any other flag
        // leaves whatever image and enabled state the reused view already had.
        if(type == 0){
            if(stringObjectMap.get("flag").equals("1")){
                trainnews_attention.setImageResource(R.mipmap.teachernews_add_attention);
                trainnews_attention.setEnabled(false);
            }else if(stringObjectMap.get("flag").equals("2")){
                trainnews_attention.setImageResource(R.mipmap.teachernews_no_attention);
                trainnews_attention.setEnabled(true);
            }
        }else if(type == 1){
            trainnews_attention.setImageResource(R.mipmap.teachernews_attention);
        }

    }

    public void setInvokeListener(final Invoke invokeListener) {
        this.invokeListener = invokeListener;
    }

    private Invoke invokeListener;
    
    /**
     * Implemented by the host screen; doAttention receives the row id as a String and the
     * adapter's type.
     */
    public interface Invoke{
    	void doAttention(String teacherId, int type);
		void doPhoto(String img);
    }

}
