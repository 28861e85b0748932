/*
 * Binds a list of honor records, each a map with "coverImg", "title" and "id" keys, into rows that
 * show a cover image and a title. Tapping a row's detail icon opens CampusListDetailActivity for
 * that record. The constructor builds display options and then initializes the shared Universal
 * Image Loader singleton, which getView uses to fetch each cover from Constant.IMAGE_URL plus the
 * row's path. Row views are recycled through a holder kept as the view tag, so every bind resets
 * the title, the click target and the image.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassGardenHonorListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Passed unchanged into each detail Intent, so the detail screen receives the same request
	 * code the adapter was built with.
	 */
	private String reqCode;
	private LayoutInflater inflater;
	/**
	 * Replaced by the caller's list in the constructor and held by reference, so later changes to
	 * that list appear after notifyDataSetChanged. It must not be null, because getCount calls
	 * size on it.
	 */
	private List<Map<String, Object>> campusList = new ArrayList<Map<String,Object>>();
	private ImageLoader imageLoader; 
	private DisplayImageOptions options = null;
	public ClassGardenHonorListAdapter(Context context,
			List<Map<String, Object>> campusList,String reqCode){
		this.campusList = campusList;
		this.context = context;
		this.reqCode = reqCode;
		this.inflater = LayoutInflater.from(context);
		// Runs after context is assigned, because initImageLoader passes this field on to
		// initImageLoaderTwo for the cache directory and the configuration.
		initImageLoader();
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItemHolder holder = null; 
		if(convertView == null) { 
			convertView=inflater.inflate(R.layout.item_class_garden_honor_list,null,false); 
			
			holder = new ImageItemHolder(); 
			holder.headImg = (ImageView)convertView.findViewById(R.id.item_class_garden_student_honor_list_head);
			holder.titleIv = (TextView)convertView.findViewById(R.id.item_class_garden_student_honor_list_name);
			holder.selectImg = (ImageView)convertView.findViewById(R.id.item_class_garden_student_honor_list_select_detail);
			
			convertView.setTag(holder); 
		} else { 
			holder = (ImageItemHolder)convertView.getTag(); 
		} 
		Map<String, Object> map = campusList.get(position);
		final String imgUrl = String.valueOf(map.get("coverImg"));
		final String title = String.valueOf(map.get("title"));
		// Missing keys become the text "null" through String.valueOf, so a map without "coverImg"
		// yields a URL ending in "null".
		final String cId = String.valueOf(map.get("id"));
		
		holder.titleIv.setText(title);
		// A new listener is attached on every bind, so a recycled row opens the detail for its
		// current id rather than the id it was first built for.
		holder.selectImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context.getApplicationContext(),CampusListDetailActivity.class);
				intent.putExtra("cId", cId);
				intent.putExtra("title", "班级荣誉");
				intent.putExtra("reqCode", reqCode);
				// Needed when context is not an Activity, since starting an activity from a plain
				// Context requires a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				context.startActivity(intent);
			}
		});
		// Loads asynchronously. With cacheInMemory and cacheOnDisk set, rows seen again are served
		// from cache instead of the network.
		imageLoader.displayImage(Constant.IMAGE_URL + imgUrl,
				holder.headImg, options);
		return convertView;
	}
	/** 
	 * 初始化图片显示选项并配置ImageLoader
	 * 
	 * **/
	private void initImageLoader() {
		options = new DisplayImageOptions.Builder()//显示一组图片
		.showImageOnLoading(R.mipmap.ic_logo_3) // 正在加载图片时，显示的图片
		.showImageForEmptyUri(R.mipmap.ic_logo_3) // 当url为空或错误的时候
		.showImageOnFail(R.mipmap.ic_logo_3) //当图片加载失败或出现异常时显示的图片
		.cacheInMemory(true)//是否将图片缓存到内存中
		.cacheOnDisk(true) //是否把图片缓存到磁盘上
		.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片的缩放方式
		.displayer(new RoundedBitmapDisplayer(0))//是否设置为圆角
		.build();// 构建完成
		
		imageLoader = ImageLoader.getInstance();
		initImageLoaderTwo(context);
	}
	
	/** 
	 * 初始化ImageLoadercomponent
	 * 
	 **/
	public void initImageLoaderTwo(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,"GuoGuo/ImageCache/ClassGarden");
		
		// maxMemory is the heap limit in bytes. For example, a 64 MB heap gives 67108864, so the
		// LruMemoryCache below is sized to 8 MB.
		int memoryCacheSize = (int) Runtime.getRuntime().maxMemory();
		int memoryCacheSizePercentage = 13;
		
		// 配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext())
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheExtraOptions(800, 500)
				.memoryCache(new LruMemoryCache(memoryCacheSize / 8))
				.memoryCacheSize(5 * 1024)
				.memoryCacheSizePercentage(memoryCacheSizePercentage)// 内存缓存的最大值
				.memoryCache(new FIFOLimitedMemoryCache(5 * 1024))
				.memoryCache(new LargestLimitedMemoryCache(5 * 1024))
				.memoryCache(new LRULimitedMemoryCache(5 * 1024))
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024*1024))
				.memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5 加密
				.diskCacheSize(50 * 1024 * 1024) //虚拟存储空间的值
				.diskCache(new UnlimitedDiskCache(cacheDir))// 自定义缓存路径
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		// Configures the ImageLoader singleton. Its displayImage calls throw IllegalStateException
		// until init has run on it.
		imageLoader.init(config);
	}
	/**
	 * Caches the row's child views, found once at inflation, so recycled rows skip findViewById.
	 */
	private class ImageItemHolder{ 
		ImageView headImg;
		ImageView selectImg;TextView titleIv;
	} 
}
