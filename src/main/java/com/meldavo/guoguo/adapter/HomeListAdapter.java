/*
 * Plain BaseAdapter for a home list of maps, each row showing a cover image, a title and a second
 * text line. It reuses rows through a HolderView kept in the row view's tag, and skips reloading
 * an image when the image view's tag already matches the URL. The flag chosen at construction
 * fixes, for every row, whether the second line is a summary or the deploy time.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty default is replaced in the constructor, so the caller's own list backs the
	 * adapter.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private boolean flag;

	public HomeListAdapter(Context context, List<Map<String, Object>> list,
			boolean flag) {
		super();
		this.context = context;
		this.list = list;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map; callers look the map up in their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Map<String, Object> map = list.get(position);
		// String.valueOf turns a missing key into the text "null" instead of throwing.
		String coverImgUrl = String.valueOf(map.get("coverImg"));

		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			// Inflated without a parent, so the layout params on the item layout's root are not
			// applied to the row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_home_list_item, null, false);
			holderView.headIv = (ImageView) convertView
					.findViewById(R.id.home_list_item_head);
			holderView.titleTv = (TextView) convertView
					.findViewById(R.id.home_list_item_title);
			holderView.contentTv = (TextView) convertView
					.findViewById(R.id.home_list_item_content);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		String title = String.valueOf(map.get("title"));
		if (null == holderView.headIv.getTag()
				|| !holderView.headIv.getTag().equals(
						Constant.IMAGE_URL + coverImgUrl)) {
			ImageLoader.getInstance().displayImage(
					Constant.IMAGE_URL + coverImgUrl, holderView.headIv,
					ImageLoaderUtils.getImageListOptions(),
					ImageLoaderUtils.getImageSize(context, holderView.headIv));
			// The tag is set after starting the load and records which URL this reused image view
			// now shows.
			holderView.headIv.setTag(Constant.IMAGE_URL + coverImgUrl);
		}

		// flag 为 true 时显示摘要，否则显示发布时间
		if (flag) {
			holderView.titleTv.setText(title == null ? "" : title);
			holderView.titleTv.setMaxLines(1);
			String summary = String.valueOf(map.get("summary"));
			holderView.contentTv.setText(summary == null ? "" : summary);
			holderView.contentTv.setMaxLines(2);
		} else {
			holderView.titleTv.setText(title == null ? "" : title);
			holderView.titleTv.setMaxLines(2);
			String content = String.valueOf(map.get("deployTime"));
			holderView.contentTv.setText(content == null ? "" : content);
			holderView.contentTv.setLines(1);
		}

		return convertView;
	}

	class HolderView {
		private ImageView headIv; // 缩略图
		private TextView titleTv; // 标题
		private TextView contentTv; // 列表内容
	}
}
