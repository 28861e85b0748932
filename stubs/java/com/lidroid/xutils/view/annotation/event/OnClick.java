/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written from the app's calls: marks a method (View)
 * that ViewUtils.inject calls when a view of these ids is clicked.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
