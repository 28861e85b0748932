package com.meldavo.guoguo.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 输入框不允许输入表情符号：输入后去掉并提示
 */
public class EmojiTextWatcher implements TextWatcher {
	private final Context context;
	private final EditText editText;

	public EmojiTextWatcher(Context context, EditText editText) {
		this.context = context;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// 表情：代理对（U+10000以上）及杂项符号区
		String filtered = text.replaceAll("[\\x{1F000}-\\x{1FFFF}\\x{2600}-\\x{27BF}\\x{FE0F}]", "");
		if (!filtered.equals(text)) {
			editText.setText(filtered);
			editText.setSelection(filtered.length());
			Toast.makeText(context, "不支持输入表情符号", Toast.LENGTH_SHORT).show();
		}
	}
}
