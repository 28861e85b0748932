package com.meldavo.guoguo.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ab.util.AbDialogUtil;
import com.ab.view.wheel.AbNumericWheelAdapter;
import com.ab.view.wheel.AbWheelView;

import java.util.Calendar;

/**
 * 日期、时间滚轮选择：确定后把结果写到按钮上（日期 yyyy年MM月dd日，时间 HH:mm，时间段 HH:mm-HH:mm）
 */
public class DateWheelUtil {

	/** 选择完成后，页面据此刷新 */
	public interface Invoke {
		void doSomething();
	}

	public static void initWheelDatePicker(final Context context, final Button button, final AbWheelView yearView,
			final AbWheelView monthView, final AbWheelView dayView, Button okBtn, Button cancelBtn, int defaultYear,
			int defaultMonth, int defaultDay, final int startYear, int endYear, boolean initStart) {
		setWheel(yearView, startYear, endYear, defaultYear);
		setWheel(monthView, 1, 12, defaultMonth);
		setWheel(dayView, 1, 31, defaultDay);
		if (initStart) {
			button.setText(formatDate(defaultYear, defaultMonth, defaultDay));
		}
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int year = startYear + yearView.getCurrentItem();
				int month = 1 + monthView.getCurrentItem();
				Calendar cal = Calendar.getInstance();
				cal.set(year, month - 1, 1);
				// 超过当月天数时取当月最后一天
				int day = Math.min(1 + dayView.getCurrentItem(), cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				done(context, button, formatDate(year, month, day));
			}
		});
		setCancel(context, cancelBtn);
	}

	public static void initWheelTimePicker2(final Context context, final Button button, final AbWheelView hourView,
			final AbWheelView minuteView, Button okBtn, Button cancelBtn, int hour, int minute, boolean initStart) {
		setWheel(hourView, 0, 23, hour);
		setWheel(minuteView, 0, 59, minute);
		if (initStart) {
			button.setText(formatTime(hour, minute));
		}
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done(context, button, formatTime(hourView.getCurrentItem(), minuteView.getCurrentItem()));
			}
		});
		setCancel(context, cancelBtn);
	}

	public static void initWheelTimePicker3(final Context context, final Button button, final AbWheelView hourView,
			final AbWheelView minuteView, final AbWheelView endHourView, final AbWheelView endMinuteView,
			Button okBtn, Button cancelBtn, int hour, int minute, int endHour, int endMinute, boolean initStart) {
		setWheel(hourView, 0, 23, hour);
		setWheel(minuteView, 0, 59, minute);
		setWheel(endHourView, 0, 23, endHour);
		setWheel(endMinuteView, 0, 59, endMinute);
		if (initStart) {
			button.setText(formatTime(hour, minute) + "-" + formatTime(endHour, endMinute));
		}
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done(context, button, formatTime(hourView.getCurrentItem(), minuteView.getCurrentItem()) + "-"
						+ formatTime(endHourView.getCurrentItem(), endMinuteView.getCurrentItem()));
			}
		});
		setCancel(context, cancelBtn);
	}

	private static void setWheel(AbWheelView wheelView, int min, int max, int value) {
		wheelView.setAdapter(new AbNumericWheelAdapter(min, max));
		wheelView.setCurrentItem(value - min);
	}

	private static void setCancel(final Context context, Button cancelBtn) {
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);
			}
		});
	}

	private static void done(Context context, Button button, String text) {
		AbDialogUtil.removeDialog(context);
		button.setText(text);
		if (context instanceof Invoke) {
			((Invoke) context).doSomething();
		}
	}

	private static String formatDate(int year, int month, int day) {
		return String.format("%d年%02d月%02d日", year, month, day);
	}

	private static String formatTime(int hour, int minute) {
		return String.format("%02d:%02d", hour, minute);
	}
}
