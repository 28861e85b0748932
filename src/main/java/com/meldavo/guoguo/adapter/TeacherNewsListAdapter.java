/*
 * Binds the teacher workshop list. Each row loads the teacher's photo and shows aName, sName and a
 * follower count, and the follow icon is chosen from the adapter-wide type. Taps on the row and on
 * the follow icon send the row's id through Invoke. That interface is implemented by the fragment
 * when one was given, and otherwise by the context.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 名师工坊部分链表适配器
 */
public class TeacherNewsListAdapter extends CommonAdapter<Map<String,Object>> {
	/**
	 * With type 0 the icon shows as not followed, and with type 1 as followed. Any other value
	 * leaves whatever icon the recycled row already had.
	 */
	int type = -1;
	Context context;
	private Fragment fragment;

	public TeacherNewsListAdapter(Context context, List<Map<String, Object>> itemList, int type) {
		super(context, itemList, R.layout.teacher_news_list);
		this.type = type;
		this.context = context;
	}
	/**
	 * When this constructor is used, taps go to the fragment, which must implement Invoke. The
	 * other constructor sends taps to the context, which then must implement Invoke, or the cast
	 * throws ClassCastException.
	 */
	public TeacherNewsListAdapter(Fragment fragment, List<Map<String, Object>> itemList,int type) {
		super(fragment.getActivity(), itemList, R.layout.teacher_news_list);
		this.fragment = fragment;
		this.type = type;
		this.context = fragment.getActivity();
	}

	@Override
	public void convert(ViewHolder holder, final Map<String, Object> map) {
		
		/**处理 老师图片加载*/
		/**准备 该条目视图元素 */
		ImageView teacher_photo = holder.getView(R.id.teachernews_photo);

		// The tag keeps the full photo URL last requested into this view, so a recycled row
		// reloads the photo only when the URL changes.
		if(teacher_photo.getTag() == null || !(teacher_photo.getTag().equals(Constant.IMAGE_URL+map.get("aPhoto").toString())))
		{
			ImageLoader.getInstance().displayImage(Constant.IMAGE_URL+map.get("aPhoto").toString(),teacher_photo,
					ImageLoaderUtils.getTeacherNewListOptions(),ImageLoaderUtils.getImageSize(context,teacher_photo));
			teacher_photo.setTag(Constant.IMAGE_URL+map.get("aPhoto").toString());
		}
		holder.setText(R.id.teachernews_title, map.get("aName").toString());
		holder.setText(R.id.teachernews_content,map.get("sName").toString());
		// The fCnt value is followed by 人关注, so a count of 12 reads 12人关注.
		holder.setText(R.id.teachernews_attention_num,map.get("fCnt").toString()+"人关注");

		ImageView attention = holder.getView(R.id.teachernews_attention);
		if (type==0) {
			attention.setImageResource(R.mipmap.teachernews_no_attention);
		} else if (type==1) {
			attention.setImageResource(R.mipmap.teachernews_attention);
		}

		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fragment != null){
					((Invoke)fragment).doPhoto(map.get("id").toString());
				}else{
					((Invoke)mContext).doPhoto(map.get("id").toString());
				}
			}
		});

		attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fragment != null){
					((Invoke)fragment).doAttention(map.get("id").toString());
				}else{
					((Invoke)mContext).doAttention(map.get("id").toString());
				}
			}
		});
	}

	public interface Invoke{
		public void doAttention(String id);
		public void doPhoto(String id);
	}
}
