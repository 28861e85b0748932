package com.easemob.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.easemob.chat.domain.VideoEntity;
import com.meldavo.guoguo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地视频：列出手机里的视频，选中后返回 mSendList（VideoEntity 列表）
 */
public class ImageGridActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		final List<String> paths = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA }, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoEntity entity = new VideoEntity();
				entity.filePath = paths.get(position);
				ArrayList<VideoEntity> mSendList = new ArrayList<VideoEntity>();
				mSendList.add(entity);
				setResult(RESULT_OK, new Intent().putExtra("mSendList", mSendList));
				finish();
			}
		});
	}
}
