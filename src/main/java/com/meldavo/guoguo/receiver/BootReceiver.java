/*
 * Starts a location request when a package-added broadcast arrives and, once a position comes
 * back, looks up the reported city by exact name in the City table and saves its id and name in
 * preferences. onReceive stores the context and database helper in fields because the nested
 * listener runs later and reads both.
 */
package com.meldavo.guoguo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.model.City;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class BootReceiver extends BroadcastReceiver {
    LocationClient mLocationClient;

    MyLocationListener mMyLocationListener;

    DbUtils dbUtils;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept because the listener's callback fires after onReceive returns and still needs a
        // context for the preference writes.
        this.context = context;
        //初始化定位
        dbUtils = GGApplication.getDbUtils();
        // Any other action only refreshes the two fields; getAction() is called directly, so the
        // intent must carry an action.
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            mLocationClient = new LocationClient(context);
            mMyLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(mMyLocationListener);
            mLocationClient.start();
            String packageName = intent.getDataString();
            System.out.println("安装了:" + packageName + "包名的程序");

        }

    }

    /**
     * 实现实位回调监听
     */

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String city = location.getAddress().city;
            try {
                City choiceCity = dbUtils.findFirst(Selector.from(City.class).where("name", "=", city));

                // findFirst gives null when no row has that name, and then nothing is written.
                if (choiceCity != null) {
                    PreferencesUtils.putString(context, "regionId", choiceCity.getId());
                    PreferencesUtils.putString(context, "home_city", choiceCity.getCityName());
                    PreferencesUtils.putString(context, "city_name", choiceCity.getCityName());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    }
}
