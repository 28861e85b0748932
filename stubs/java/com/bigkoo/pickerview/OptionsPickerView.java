/*
 * Replacement for bigkoo Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): a dialog with
 * a title between cancel and submit, and three linked lists (the second and third show the options
 * under the one chosen before them). Submit gives the three chosen positions to the listener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3, View v);
	}

	private final Dialog dialog;
	private final Button cancelButton;
	private final Button submitButton;
	private final TextView titleView;
	private final ListView[] lists = new ListView[3];
	private final int[] selected = new int[3];
	private List<?> options1Items = new ArrayList<Object>();
	private List<? extends List<?>> options2Items = new ArrayList<List<?>>();
	private List<? extends List<? extends List<?>>> options3Items = new ArrayList<List<List<?>>>();

	private OptionsPickerView(Context context, final OnOptionsSelectListener listener) {
		dialog = new Dialog(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		cancelButton = new Button(context);
		titleView = new TextView(context);
		submitButton = new Button(context);
		bar.addView(cancelButton);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(submitButton);
		content.addView(bar);
		LinearLayout wheels = new LinearLayout(context);
		for (int i = 0; i < lists.length; i++) {
			final int level = i;
			lists[i] = new ListView(context);
			lists[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selected[level] = position;
					for (int j = level + 1; j < selected.length; j++) {
						selected[j] = 0;
					}
					refresh();
				}
			});
			wheels.addView(lists[i], new LinearLayout.LayoutParams(0, (int) (200 * context.getResources().getDisplayMetrics().density), 1));
		}
		content.addView(wheels);
		dialog.setContentView(content);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
			}
		});
	}

	public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
			List<? extends List<? extends List<?>>> options3Items) {
		this.options1Items = options1Items;
		this.options2Items = options2Items;
		this.options3Items = options3Items;
		refresh();
	}

	/** 按选中的位置显示三列（选中位置超出本列时取第一项） */
	private void refresh() {
		List<?> items = options1Items;
		for (int i = 0; i < lists.length; i++) {
			if (selected[i] >= items.size()) {
				selected[i] = 0;
			}
			lists[i].setAdapter(new ArrayAdapter<Object>(dialog.getContext(),
					android.R.layout.simple_list_item_single_choice, new ArrayList<Object>(items)));
			lists[i].setItemChecked(selected[i], true);
			if (i == 0) {
				items = selected[0] < options2Items.size() ? options2Items.get(selected[0]) : new ArrayList<Object>();
			} else if (i == 1) {
				items = selected[0] < options3Items.size() && selected[1] < options3Items.get(selected[0]).size()
						? options3Items.get(selected[0]).get(selected[1]) : new ArrayList<Object>();
			}
		}
	}

	public void show() {
		dialog.show();
	}

	public static class Builder {

		private final OptionsPickerView picker;

		public Builder(Context context, OnOptionsSelectListener listener) {
			picker = new OptionsPickerView(context, listener);
		}

		public Builder setSubmitText(String text) {
			picker.submitButton.setText(text);
			return this;
		}

		public Builder setCancelText(String text) {
			picker.cancelButton.setText(text);
			return this;
		}

		public Builder setTitleText(String text) {
			picker.titleView.setText(text);
			return this;
		}

		/** 确定和取消的文字大小 */
		public Builder setSubCalSize(int size) {
			picker.submitButton.setTextSize(size);
			picker.cancelButton.setTextSize(size);
			return this;
		}

		public Builder setTitleSize(int size) {
			picker.titleView.setTextSize(size);
			return this;
		}

		public Builder setTitleColor(int color) {
			picker.titleView.setTextColor(color);
			return this;
		}

		public Builder setSubmitColor(int color) {
			picker.submitButton.setTextColor(color);
			return this;
		}

		public Builder setCancelColor(int color) {
			picker.cancelButton.setTextColor(color);
			return this;
		}

		/** 三列总是联动 */
		public Builder setLinkage(boolean linkage) {
			return this;
		}

		/** 列表不循环 */
		public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
			return this;
		}

		public Builder setOutSideCancelable(boolean cancelable) {
			picker.dialog.setCanceledOnTouchOutside(cancelable);
			return this;
		}

		public Builder setSelectOptions(int option1, int option2, int option3) {
			picker.selected[0] = option1;
			picker.selected[1] = option2;
			picker.selected[2] = option3;
			return this;
		}

		public OptionsPickerView build() {
			return picker;
		}
	}
}
