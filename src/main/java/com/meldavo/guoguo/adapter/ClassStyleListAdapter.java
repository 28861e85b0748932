package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.ResultClassStyleListItem;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 班级风采、班级荣誉、校园风采列表的适配器：日期、封面、标题、图片数、点赞
 */
public class ClassStyleListAdapter extends CommonAdapter<ResultClassStyleListItem> {

	public interface Invoke {
		void doLike(ResultClassStyleListItem itemData);
	}

	/**
	 * @param classRole 当前用户在班级中的角色（parent为家长）
	 */
	public ClassStyleListAdapter(Context context, ArrayList<ResultClassStyleListItem> itemList, String classRole) {
		super(context, itemList, R.layout.view_class_newstyle_t);
	}

	@Override
	public void convert(ViewHolder holder, final ResultClassStyleListItem itemData) {
		/**日期：同一天的只在第一条显示（deployTime为空） */
		String deployTime = itemData.getDeployTime();
		if (TextUtils.isEmpty(deployTime)) {
			holder.setText(R.id.tv_day, "");
			holder.setText(R.id.tv_month, "");
		} else {
			String[] times = deployTime.trim().split(" ")[0].split("-");
			holder.setText(R.id.tv_day, times.length == 3 ? String.valueOf(Integer.parseInt(times[2])) : "");
			holder.setText(R.id.tv_month, itemData.getTimeMonth() + "月");
		}

		/**封面 */
		ImageView imageView = holder.getView(R.id.layout_pics);
		if (TextUtils.isEmpty(itemData.getCoverImg())) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			String uri = Constant.IMAGE_URL + itemData.getCoverImg();
			if (!uri.equals(imageView.getTag())) {
				ImageLoader.getInstance().displayImage(uri, imageView, ImageLoaderUtils.getImageListOptions(),
						ImageLoaderUtils.getImageSize(mContext, imageView));
				imageView.setTag(uri);
			}
		}

		holder.setText(R.id.tv_title, itemData.getTitle());
		//imgType 不为0时为图册
		holder.setText(R.id.tv_picnum, itemData.getImgType() == 0 ? "" : "共" + itemData.getPicSize() + "张");

		/**点赞 */
		TextView tv_like = holder.getView(R.id.tv_like);
		tv_like.setText(String.valueOf(itemData.getEnjoyCount()));
		if (itemData.isEnjoyed()) {
			tv_like.setTextColor(Color.rgb(255, 102, 0));//#FF6600
			tv_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_ed_enjoy, 0, 0, 0);
			tv_like.setOnClickListener(null);
		} else {
			tv_like.setTextColor(Color.rgb(204, 204, 204));//#CCCCCC
			tv_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_un_enjoy, 0, 0, 0);
			tv_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Invoke) mContext).doLike(itemData);
				}
			});
		}
	}
}
