/*
 * Replacement for nereo MultiImageSelector (me.nereo.multi_image_selector): lists the image files on
 * the device's storage, newest first, lets the user tick up to the count asked (one unless the mode is
 * MODE_MULTI) and on confirm returns their paths in EXTRA_RESULT. No camera here: EXTRA_SHOW_CAMERA
 * shows nothing.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_RESULT = "select_result";
	public static final int MODE_MULTI = 1;

	private final List<File> images = new ArrayList<File>();
	private ListView listView;
	private Button confirmButton;
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxCount = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI
				? getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9) : 1;
		findImages(Environment.getExternalStorageDirectory());
		Collections.sort(images, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		List<String> paths = new ArrayList<String>();
		for (File image : images) {
			paths.add(image.getAbsolutePath());
		}

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 超过可选数量：不选
				if (listView.getCheckedItemCount() > maxCount) {
					listView.setItemChecked(position, false);
				}
				showCount();
			}
		});
		confirmButton = new Button(this);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> result = new ArrayList<String>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < images.size(); i++) {
					if (checked.get(i)) {
						result.add(images.get(i).getAbsolutePath());
					}
				}
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
				finish();
			}
		});
		content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		content.addView(confirmButton);
		setContentView(content);
		showCount();
	}

	private void showCount() {
		confirmButton.setText("完成(" + listView.getCheckedItemCount() + "/" + maxCount + ")");
		confirmButton.setEnabled(listView.getCheckedItemCount() > 0);
	}

	private void findImages(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findImages(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
					|| name.endsWith(".gif") || name.endsWith(".bmp")) {
				images.add(file);
			}
		}
	}
}
