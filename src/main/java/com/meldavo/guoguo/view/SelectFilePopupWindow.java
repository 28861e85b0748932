package com.meldavo.guoguo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meldavo.guoguo.R;

/**
 * 选择图片的底部弹窗：拍照、从相册选择，点击交给调用者处理
 */
public class SelectFilePopupWindow extends PopupWindow {

	public SelectFilePopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_select_file, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		getContentView().findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		getContentView().findViewById(R.id.btn_pick_file).setOnClickListener(itemsOnClick);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
