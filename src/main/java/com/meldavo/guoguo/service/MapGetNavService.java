/*
 * Polls a map endpoint for a device's latest position four times, ten minutes apart, then stops
 * itself. onCreate loads the saved user and the endpoint URL and starts a timer whose task posts
 * the device id and user id; each successful reply overwrites the shared latitude, longitude and
 * centre point. The device id is read from EiImei at the moment each run fires, so it is null for
 * any run that happens before setEiImei is called.
 */
package com.meldavo.guoguo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.baidu.mapapi.model.LatLng;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MapGetNavService extends Service {
    private int runCount = 0;
    private final int TIMES = 4;

    private AbHttpUtil mAbHttpUtil;
    private String urlMapShow;
    private String EiImei;

    private double Latitude;
    private double Longitude;
    private User user;

    LatLng ptCenter;

    List<LatLng> listLatLng = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        listLatLng = new ArrayList<>();
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        user = (User) PreferencesUtils.getObject(this, "user");
        urlMapShow = getString(R.string.baseUrl) + getString(R.string.url_map_show);
        doGetNav();
    }

    public void setEiImei(String EiImei) {
        this.EiImei = EiImei;
    }

    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Runs fire at 0, 10, 20 and 30 minutes: runCount reaches 4 on the fourth run, which
            // still sends its request before the timer is cancelled and the service stops.
            runCount++;
            doGetPointForNav(EiImei);
            if (runCount == TIMES) {
                timer.cancel();
                //关闭自己
                MapGetNavService.this.stopSelf();
            }
        }
    };

    public void doGetNav() {
        // Delay 0 fires the first run at once; the period is 1000 * 60 * 10 = 600000 ms, ten
        // minutes, and every run happens on the timer's own thread.
        timer.schedule(task, 0, 1000 * 60 * 10);
    }

    private void doGetPointForNav(String eiImei) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("eiImei", eiImei);
        abRequestParams.put("createUser", user.getUserId());
        mAbHttpUtil.post(urlMapShow, abRequestParams, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject dataJson = new JSONObject(s);
                    String result = dataJson.getString("result");
                    String dataObj = dataJson.getString("dataObj");
                    if ("success".equals(result)) {
                        Map map = JSONUtil.getMapForJson(dataObj);
                        // elX holds longitude and elY latitude, so they are swapped into LatLng's
                        // latitude-first order.
                        String elX = map.get("elX").toString();
                        String elY = map.get("elY").toString();
                        Latitude = Double.parseDouble(elY);
                        Longitude = Double.parseDouble(elX);
                        ptCenter = new LatLng(Latitude, Longitude);
                    } else {
                        ToastUtils.showMessage("查询失败");
                    }
                } catch (JSONException e) {
                    ToastUtils.showMessage("查询不到设备数据");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                ToastUtils.showMessage(throwable.getMessage());
            }
        });
    }


}
