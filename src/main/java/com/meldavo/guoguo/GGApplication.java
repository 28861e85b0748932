package com.meldavo.guoguo;

import android.app.Application;
import android.content.Context;

public class GGApplication extends Application {

	public static Context applicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
	}
}
