/*
 * Shows a list of help requests in rows of love_help_list_item, where each request is a map with
 * string keys. The constructor first sets up the shared Universal Image Loader singleton through
 * initImageLoader, then builds one set of display options. getView reuses row views through a
 * ViewHolder tag and reads eight keys from the row's map. It fills the text fields, and the loader
 * fetches the photo from Constant.IMAGE_URL with the photo value appended. The loader is a
 * process-wide singleton, so whatever configuration it holds is shared with every other caller of
 * ImageLoader.getInstance().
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
import java.util.List;
import java.util.Map;

public class LoveHelpListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows in display order; each map should hold the keys read in getView, and any of their
     * values may be absent or null.
     */
    private List<Map<String, Object>> list;
    private ImageLoader imageLoader = null;
    /**
     * Built once in the constructor and passed to every displayImage call, so all rows share the
     * same placeholders, caching and rounded display.
     */
    private DisplayImageOptions options = null;

    public LoveHelpListAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;

        // initImageLoader calls init on this field, so the instance must be fetched before that
        // call.
        imageLoader = ImageLoader.getInstance();
        initImageLoader();

        // RoundedBitmapDisplayer(6) rounds each shown bitmap's corners with a radius of 6 pixels.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_logo_1) // 设置图片在加载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_logo_1)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_logo_2) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 降低内存消耗
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(6)).build();
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so after the caller changes it the row count follows once
        // the list is redrawn.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so an item's id changes when rows before it are
        // added or removed.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // With no recycled row, one is inflated and its eight child views are looked up once and
        // kept in a ViewHolder.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.love_help_list_item, null);

            holder = new ViewHolder();

            holder.img = (ImageView) convertView
                    .findViewById(R.id.love_help_list_item_head);
            holder.nameTv = (TextView) convertView
                    .findViewById(R.id.love_help_list_item_name);
            holder.sexTv = (TextView) convertView
                    .findViewById(R.id.love_help_list_item_sex);
            holder.ageTv = (TextView) convertView
                    .findViewById(R.id.love_help_list_item_age);
            holder.helpTv = (TextView) convertView
                    .findViewById(R.id.love_help_list_item_help_qian);
            holder.helpLabelTv = (TextView) convertView
                    .findViewById(R.id.love_help_list_item_help_label);
            holder.addressTv = (TextView) convertView
                    .findViewById(R.id.love_help_list_item_address);
            holder.dateTv = (TextView) convertView
                    .findViewById(R.id.love_help_list_item_date);

            convertView.setTag(holder);
        } else {
            // A recycled row still carries the holder stored as its tag when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // Values are read by key; String.valueOf accepts any object, so a number such as an age of
        // 30 arrives as the text "30".
        Map<String, Object> map = list.get(position);

        String name = String.valueOf(map.get("name"));
        String sex = String.valueOf(map.get("sex"));
        String age = String.valueOf(map.get("age"));
        String photo = String.valueOf(map.get("photo"));
        String deployTime = String.valueOf(map.get("deployTime"));
        String title = String.valueOf(map.get("title"));
        String reward = String.valueOf(map.get("reward"));
        String regionName = String.valueOf(map.get("regionName"));

        // The photo URL is the fixed prefix plus the photo value; the loading placeholder shows
        // until the image arrives, and the fail image replaces it on error.
        imageLoader.displayImage(Constant.IMAGE_URL + photo,
                holder.img, options);
        // String.valueOf turns a missing value into "null", so check the raw map value
        holder.nameTv.setText(map.get("name") == null ? "" : name);
        holder.sexTv.setText(map.get("sex") == null ? "" : sex);
        holder.ageTv.setText(map.get("age") == null ? "" : age);
        // The title is shown as a label with a colon added, e.g. "Tuition" becomes "Tuition:".
        holder.helpLabelTv.setText(title + ":");
        holder.helpTv.setText(map.get("reward") == null ? "" : reward);
        holder.addressTv.setText(map.get("regionName") == null ? "" : regionName);
        holder.dateTv.setText(map.get("deployTime") == null ? "" : deployTime);

        return convertView;
    }

    /**
     * Builds the loader configuration and hands it to the singleton. Images are cached on disk
     * under GuoGuo/ImageCache/LoveCharity in the app's own cache location. Loading uses three
     * low-priority threads and serves the newest request first.
     */
    public void initImageLoader(){
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                "GuoGuo/ImageCache/LoveCharity");// 获取到缓存的目录地址

        // maxMemory is the heap limit in bytes, and one eighth of it sizes the LRU cache, e.g. a
        // 256 MB limit gives 32 MB.
        int memClass = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = memClass / 8;

        // The builder keeps a single memory cache, so each memoryCache call replaces the one set
        // before it, and the WeakMemoryCache passed last is the one kept.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                context.getApplicationContext())
                .threadPoolSize(3)                    //线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheExtraOptions(600, 600)    // max width, max height，即保存的每个缓存文件的最大长宽
                .memoryCache(new LruMemoryCache(cacheSize))
                .memoryCacheSize(5 * 1024)
                .memoryCacheSizePercentage(13)        //缓存到内存的最大数据
                .memoryCache(new FIFOLimitedMemoryCache(5 * 1024))
                .memoryCache(new LargestLimitedMemoryCache(5 * 1024))
                .memoryCache(new LRULimitedMemoryCache(5 * 1024))//这个缓存管理器构造了一个最大值，当key-value组合的值的总大小超出这个值时，最大限制值的缓存会删除最少使用的一个缓存
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .diskCache(new UnlimitedDiskCache(cacheDir))        //自定义缓存路径
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();

        imageLoader.init(configuration);
    }

    /**
     * Keeps a row's child views so that binding a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        ImageView img;
        TextView nameTv;
        TextView sexTv;
        TextView ageTv;
        TextView helpTv;
        TextView helpLabelTv;
        TextView addressTv;
        TextView dateTv;
    }
}
