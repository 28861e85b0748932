/*
 * Shows a site's contact details (phone, website and address) fetched by posting its id to the
 * touchUs endpoint through xUtils. onCreate inflates the layout, binds the annotated views and
 * click handler with ViewUtils.inject, and sets the title. init reads the siteId and title extras,
 * shows a progress dialog and sends the request. Its callbacks fill the three text views or show a
 * message, and they close the dialog.
 */
package com.meldavo.guoguo.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * 我们的联系方式
 */
public class TelUsActivity extends BaseActivity {

    /**
     * One client per activity, used for the contact request.
     */
    private HttpUtils http = new HttpUtils();

    /**
     * Fields marked ViewInject stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.campus_contact_my_call_tv)
    private TextView phoneTv;
    @ViewInject(R.id.campus_contact_my_tv)
    private TextView webSiteTv;
    @ViewInject(R.id.campus_contact_my_content_tv)
    private TextView addressTv;
    @ViewInject(R.id.include_common_title_layout)
    private LinearLayout backLayout;
    @ViewInject(R.id.include_common_title_tv)
    private TextView titleTv;
    private String siteId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_contact_our);

        // Must follow setContentView, because injection finds the ids in the inflated layout.
        ViewUtils.inject(this);
        titleTv.setText("关于我们");
    }


    /**
     * The title extra replaces the default "关于我们". siteId is sent as schid.
     */
    private void init() {
        siteId = getIntent().getStringExtra("siteId");
        title = getIntent().getStringExtra("title");
        titleTv.setText(title);

        startProgressDialog(getResources().getString(R.string.hint_loading));
        RequestParams params = new RequestParams();
        params.addBodyParameter("schid", siteId);
        String url = Constant.API_URL + "/rest/mobilecms/touchUs";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resp = responseInfo.result;
                Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
                String code = String.valueOf(userMap.get("code"));
                String msg = String.valueOf(userMap.get("msg"));
                // "0000" means success. result holds a nested JSON object, so it is parsed again
                // for phone, website and address.
                if (code.equals("0000")) {
                    Map<String, Object> ourMap = JSONUtil.getMapForJson(String.valueOf(userMap.get("result")));
                    String phone = String.valueOf(ourMap.get("phone"));
                    String website = String.valueOf(ourMap.get("website"));
                    String address = String.valueOf(ourMap.get("address"));
                    phoneTv.setText(phone == null ? "" : phone);
                    webSiteTv.setText(website == null ? "" : website);
                    addressTv.setText(address == null ? "" : address);
                } else {
                    ToastUtils.showMessage(msg);
                }
                stopProgressDialog();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Exception code 0 shows the network-unavailable message, and any other code shows
                // the no-data one. The dialog is closed in both branches.
                if (error.getExceptionCode() == 0) {
                    ToastUtils.showMessage(R.string.network_unavailable);
                } else {
                    ToastUtils.showMessage(R.string.network_nodata);
                }
                stopProgressDialog();
            }
        });
    }

    /**
     * Bound to the title bar layout by ViewUtils.inject, so tapping the bar acts like Back.
     */
    @OnClick({R.id.include_common_title_layout})
    private void onBackClick(View v) {
        onBackPressed();
    }
}
