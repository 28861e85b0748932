/*
 * Binds a list of maps with "coverImg", "title" and "deployTime" keys into rows showing a cover
 * image, a title and the raw publish time. Covers load through the shared ImageLoader singleton
 * using the display options built in the constructor. That singleton must be initialized before
 * any row is shown, as ClassGardenHonorListAdapter.initImageLoaderTwo does.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassStudentListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Replaced by the constructor argument and held by reference; it must be non-null for
	 * getCount.
	 */
	private List<Map<String, Object>> campusList = new ArrayList<Map<String,Object>>();
	private ImageLoader imageLoader; 
	private DisplayImageOptions options;
	public ClassStudentListAdapter(Context context,
			List<Map<String, Object>> campusList) {
		this.campusList = campusList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
		// One placeholder image covers loading, an empty URI and failure, and a zero corner radius
		// keeps covers square.
		options = new DisplayImageOptions.Builder()//显示一组图片
		.showImageOnLoading(R.mipmap.ic_logo_2) // 正在加载图片时，显示的图片
		.showImageForEmptyUri(R.mipmap.ic_logo_2) // 当url为空或错误的时候
		.showImageOnFail(R.mipmap.ic_logo_2) //当图片加载失败或出现异常时显示的图片
		.cacheInMemory(true)//是否将图片缓存到内存中
		.cacheOnDisk(true) //是否把图片缓存到磁盘上
		.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片的缩放方式
		.displayer(new RoundedBitmapDisplayer(0))//是否设置为圆角
		.build();// 构建完成
		
		// getInstance returns the process-wide loader without configuring it; displayImage throws
		// IllegalStateException until init has been called on it.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return campusList.size();
	}

	@Override
	public Object getItem(int position) {
		return campusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItemHolder holder = null; 
		if(convertView == null) { 
			convertView=inflater.inflate(R.layout.campus_list_item2,null,false); 
			
			holder = new ImageItemHolder(); 
			holder.headImg = (ImageView)convertView.findViewById(R.id.campus_list_item2_head);
			holder.titleIv = (TextView)convertView.findViewById(R.id.campus_list_item2_title);
			holder.dateIv = (TextView)convertView.findViewById(R.id.campus_list_item2_date);
			
			convertView.setTag(holder); 
		} else { 
			holder = (ImageItemHolder)convertView.getTag(); 
		} 
		Map<String, Object> map = campusList.get(position);
		String imgUrl = String.valueOf(map.get("coverImg"));
		String title = String.valueOf(map.get("title"));
		// deployTime is shown as stored, without date formatting; missing keys show as the text
		// "null".
		String deployTime = String.valueOf(map.get("deployTime"));
		
		holder.titleIv.setText(title);
		holder.dateIv.setText(deployTime);
		// Called on every bind, so a recycled row's image view is switched to this row's URL.
		imageLoader.displayImage(Constant.IMAGE_URL + imgUrl,
				holder.headImg, options);
		return convertView;
	}
	/**
	 * Keeps the three views found at inflation for reuse when the row is recycled.
	 */
	private class ImageItemHolder{ 
		ImageView headImg;TextView titleIv;TextView dateIv;
	} 
}
