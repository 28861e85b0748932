/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written from the app's calls: sets the @ViewInject
 * fields of an object to the views of their ids and wires its @OnClick methods as click listeners, by
 * reflection.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(final Object handler, View view) {
		try {
			for (Field f : handler.getClass().getDeclaredFields()) {
				ViewInject viewInject = f.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					f.setAccessible(true);
					f.set(handler, view.findViewById(viewInject.value()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		for (final Method m : handler.getClass().getDeclaredMethods()) {
			OnClick onClick = m.getAnnotation(OnClick.class);
			if (onClick == null) continue;
			m.setAccessible(true);
			for (int id : onClick.value()) {
				View v = view.findViewById(id);
				if (v == null) continue;
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						try {
							m.invoke(handler, clicked);
						} catch (ReflectiveOperationException e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}
	}
}
