/*
 * Shows the images in a passed-in list of local paths or remote URLs as a swipeable full-screen
 * pager, with a "current/total" title in the header. Local files are decoded at a capped size and
 * cached by path, and other entries are handed to Universal Image Loader. In edit mode the
 * header's add button removes the current image and returns the shortened list as the result, and
 * the back button returns the list too. Long-pressing an image opens a dialog whose save button
 * writes a JPEG copy under external storage on a worker thread. Any Result event posted on the
 * default EventBus closes the screen.
 */
package com.meldavo.guoguo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.cache.image.AbImageBaseCache;
import com.ab.util.AbImageUtil;
import com.easemob.chat.utils.ImageLoaderUtils;
import com.easemob.chat.widget.photoview.EasePhotoView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.Result;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class PictureDetailsActivity extends BaseActivity {

	private ViewPager mViewPager;
	private SamplePagerAdapter adapter;
	private ArrayList<String> photoUrlList;
	private ImageView iv_cancel;
	private View headerView;
	/**
	 * Zero-based index of the page to open on. Swiping does not update it, so a recreated activity
	 * reopens the page that was first requested.
	 */
	private int picPosition = 0;
	/**
	 * When true, the delete button is shown and the back button returns the list as an OK result.
	 */
	private boolean canEdit = false;
	private TextView tv_publish;
	private TextView tv_title;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones initPass reads, so a recreated activity gets back the same
		// list, position and mode.
		outState.putSerializable("photoList", photoUrlList);
		outState.putInt("currPosition", picPosition);
		outState.putBoolean("canEdit", canEdit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subscribes to Result events; onDestroy unregisters so the bus keeps no reference after
		// the activity is gone.
		EventBus.getDefault().register(this);
		// This must run before the views are wired, because canEdit chooses whether the delete
		// button is shown and picPosition sets the starting page.
		initPass(savedInstanceState);
		setContentView(R.layout.activity_picture_details);
		headerView = findViewById(R.id.layout_head);
		iv_cancel = (ImageView) findViewById(R.id.include_title_head_back);
		tv_publish = (TextView) findViewById(R.id.include_title_head_add);
		tv_title = (TextView) findViewById(R.id.include_title_head_title);
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside edit mode no result is set, so the caller gets the default cancelled
				// result.
				if (canEdit) {
					Intent data = new Intent();
					data.putStringArrayListExtra("photoUrlList", photoUrlList);
					setResult(RESULT_OK, data);
				}
				finish();
			}
		});
		adapter = new SamplePagerAdapter();
		mViewPager = (ViewPager) findViewById(R.id.picture_viewpager);
		if (canEdit) {
			tv_publish.setVisibility(View.VISIBLE);
			tv_publish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the item on screen and returns at once. For a three-item list shown
					// at index 1, the caller gets the two remaining entries.
					int position = mViewPager.getCurrentItem();
					photoUrlList.remove(position);
					Intent data = new Intent();
					data.putStringArrayListExtra("photoUrlList", photoUrlList);
					setResult(RESULT_OK, data);
					finish();
				}
			});
		} else {
			tv_publish.setVisibility(View.GONE);
		}
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(picPosition);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}
			@Override
			public void onPageSelected(int i) {
				if (photoUrlList != null && photoUrlList.size() > 0) {
					// The title is one-based, so index 2 of five images reads "3/5".
					tv_title.setText((i+1) + "/" + photoUrlList.size());
				}
			}
			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		if (photoUrlList != null && photoUrlList.size() > 0) {
			tv_title.setText((picPosition+1) + "/" + photoUrlList.size());
		}
	}

	/**
	 * Runs on the main thread whenever a Result is posted, whatever its content, and closes this
	 * screen.
	 */
	public void onEventMainThread(Result result) {
		finish();
	}

	private void initPass(Bundle savedInstanceState) {
		// Saved state takes priority over launch extras. If a cast fails, the exception is
		// swallowed and the fields keep their defaults (empty position, null list, no edit).
		if (savedInstanceState != null) {
			try {
				picPosition = savedInstanceState.getInt("currPosition");
				photoUrlList = (ArrayList<String>) savedInstanceState
						.getSerializable("photoList");
				canEdit = savedInstanceState.getBoolean("canEdit");
			} catch (Exception e) {
			}
		} else {
			Intent getPass = getIntent();
			if (getPass != null) {
				Bundle bundle = getPass.getExtras();
				if (bundle != null) {
					try {
						picPosition = bundle.getInt("currPosition");
						photoUrlList = (ArrayList<String>) bundle
								.getSerializable("photoList");
						canEdit = bundle.getBoolean("canEdit");
					} catch (Exception e) {
					}
				}
			}
		}
		if (photoUrlList != null && photoUrlList.size() > 0) {
			// Walks backwards so each removal only shifts indices already checked. For example,
			// ["a", "", "b"] loses index 1 and becomes ["a", "b"].
			for (int i = photoUrlList.size() - 1; i >= 0; i--) {
				String url = photoUrlList.get(i);
				if (TextUtils.isEmpty(url)) {
					photoUrlList.remove(i);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// A null list gives an empty pager rather than a crash.
			return photoUrlList != null ? photoUrlList.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final EasePhotoView photoView = new EasePhotoView(container.getContext());
			final String url = photoUrlList.get(position);
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The flag tells saveImageToPhotos where to get the pixels: "1" decodes the
					// local file, "2" downloads the URL.
					File file = new File(url);
					if (file.exists() == true) {//存在
						showDialog(url, "1");
					} else {//不存在
						showDialog(url, "2");
					}
					return true;
				}
			});
			File file = new File(url);
			if (file.exists()==true) {// 如果本地存在，则直接加载本地图片
				Bitmap bitmap =	AbImageBaseCache.getInstance().getBitmap(url);
				if (bitmap == null) {
					// Caps the decode size at 1000. If the first value is over the cap it becomes
					// 1000 and the second scales to match, so 3000×2000 gives 1000×666. Otherwise,
					// if the second value is over it, 800×2400 gives 266×1000. Smaller images keep
					// their size.
					float[] vals = AbImageUtil.getBitmapSize(file);
					float deviceWidth = 1000;
					float w, h;
					if (vals[0] > deviceWidth) {
						w = deviceWidth;
						h = vals[1] * deviceWidth / vals[0];
					} else if (vals[1] > deviceWidth) {
						h = deviceWidth;
						w = vals[0] * deviceWidth / vals[1];
					} else {
						w = vals[0];
						h = vals[1];
					}
					bitmap =  AbImageUtil.getScaleBitmap(file, (int)w,(int)h);
					// Cached by path, so revisiting a page skips decoding the file again.
					AbImageBaseCache.getInstance().putBitmap(url, bitmap);
				}
				photoView.setVisibility(View.VISIBLE);
				photoView.setImageBitmap(bitmap);
			} else {
				// Any entry that is not an existing file is passed to the loader as a URI.
				ImageLoader.getInstance().displayImage(url, photoView, ImageLoaderUtils.getImageListOptions());
			}
			// The view added here must be the one returned, because isViewFromObject matches pages
			// by identity.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null) {
				try {
					container.removeView((View) object);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	AlertDialog dialog;

	/**
	 * The dialog is kept in a field so the save button's worker can dismiss it; type is passed
	 * through unchanged.
	 */
	private void showDialog(final String url, final String type) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.photo_save_or_cancel, null);
		Button bt = (Button) view.findViewById(R.id.save_photo);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.setView(view).show();
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving may download over the network, so it runs on a new thread instead of the
				// UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						saveImageToPhotos(url, type);
					}
				}).start();
			}

		});
	}

	private void saveImageToPhotos(String url, String type) {
		String storage = Environment.getExternalStorageState();
		// If external storage is not mounted, nothing is written and only the failure message is
		// shown.
		if (!storage.equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showMessage("保存失败");
		} else {
			Calendar now = new GregorianCalendar();
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			// The name is the current time to the second. A second save in the same second opens
			// the same file, and FileOutputStream overwrites the earlier copy.
			String fileName = simpleDate.format(now.getTime());
			String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/cguoguo/photoDownload/";
			try {
				File appDir = new File(dir);
				if (!appDir.exists()) {
					appDir.mkdirs();
				}
				File file = new File(dir + fileName + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				Bitmap mBitmap;
				if ("1".equals(type)) {
					mBitmap = BitmapFactory.decodeFile(url);
				} else {
					mBitmap = returnBitMap(url);
				}
				// A null bitmap from decoding or downloading throws here; the catch below turns
				// that into the failure message.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.flush();
				out.close();
				Uri uri = Uri.fromFile(file); // 通过广播更新图库
				// Asks the media scanner to index the new file so gallery apps can list it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				ToastUtils.showMessage("图片成功保存至" + "/cguoguo/photoDownload/");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showMessage("保存失败");
			}
		}
	}

	/**
	 * Makes a blocking HTTP request and decodes the body. It returns null on a malformed URL, an
	 * I/O error or undecodable data, so it has to be called off the main thread.
	 */
	public static final Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
