/*
 * Fills a grid with cover images, each a map with a "coverImg" path and optionally a "title", with
 * each cell sized to a third of the screen width. When built with isShowName true, the title
 * appears under each image; otherwise the name view is hidden. Images are fetched through the
 * AbImageLoader instance, using Constant.IMAGE_URL followed by the stored path.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassImageGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> lists = new ArrayList<Map<String,Object>>();
	private AbImageLoader imageLoader; 
	private DisplayImageOptions options = null;
	/**
	 * Fixed at construction; it decides whether getView shows or hides the name under each image.
	 */
	private boolean isShowName = false;
	public ClassImageGridAdapter(Context context,
			List<Map<String, Object>> lists,boolean isShowName) {
		this.lists = lists;
		this.context = context;
		this.isShowName = isShowName;
		this.inflater = LayoutInflater.from(context);
		
		options = new DisplayImageOptions.Builder()//显示一组图片
		.showImageOnLoading(R.mipmap.ic_logo_1) // 正在加载图片时，显示的图片
		.showImageForEmptyUri(R.mipmap.ic_logo_1) // 当url为空或错误的时候
		.showImageOnFail(R.mipmap.ic_logo_1) //当图片加载失败或出现异常时显示的图片
		.cacheInMemory(true)//是否将图片缓存到内存中
		.cacheOnDisk(true) //是否把图片缓存到磁盘上
		.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片的缩放方式
		.displayer(new RoundedBitmapDisplayer(6))//是否设置为圆角
		.build();// 构建完成
		
		imageLoader = AbImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItemHolder holder = null; 
		if(convertView == null) { 
			convertView=inflater.inflate(R.layout.item_class_garden_image_grid,null,false); 
			
			holder = new ImageItemHolder(); 
			// Fills the holder's @ViewInject fields from the inflated layout, so the holder needs
			// no findViewById calls.
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder); 
		} else { 
			holder = (ImageItemHolder)convertView.getTag(); 
		} 
		Map<String, Object> map = lists.get(position);
		String imgUrl = "";
		if(isShowName){
			imgUrl = String.valueOf(map.get("coverImg"));
			String name = String.valueOf(map.get("title"));
			holder.nameTv.setText(name != null ? name : "");
			holder.nameTv.setVisibility(View.VISIBLE);
		}else{
			imgUrl = String.valueOf(map.get("coverImg"));
			holder.nameTv.setVisibility(View.GONE);
		}
		
		// Three equal columns after 40 dp of total spacing. On a 1080 px screen at density 3, 40
		// dp is 120 px, so each cell is (1080 - 120) / 3 = 320 px wide.
		int width = (GGApplication.SCREEN_WIDTH - dp2px(40))/3;
		// Height is three quarters of the width, multiplied before dividing to keep precision. A
		// width of 320 px gives a height of 240 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 3/4);
		holder.headView.setLayoutParams(params);
		holder.headView.setBorderRadius(5);
		holder.headView.setType(1);
		
		imageLoader.display(holder.headView, Constant.IMAGE_URL + imgUrl);
		return convertView;
	}
	
	private class ImageItemHolder{ 
		@ViewInject(R.id.class_garden_class_image_grid_item_head)
		RoundImageView headView;
		@ViewInject(R.id.class_garden_class_image_grid_item_name)
		TextView nameTv;
	} 
	
	/**
	 * Converts density-independent pixels to pixels using the display's density, truncating the
	 * fraction. At density 2.0, 40 dp gives 80 px.
	 */
	public int dp2px(int dpVal) {    
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());  
	} 
}
