/*
 * Shows a full-screen, swipeable gallery of one class-showcase post's pictures, with a header
 * counter such as "2/5" and the current picture's summary rendered as HTML, and lets a permitted
 * user delete the post. initPass reads the post map, with its "list", "id" and "deployId" entries,
 * from the saved state or the launching intent. initView then uses deployId, classRole and
 * isCampus to decide whether the delete button shows, and initData fills the first page and
 * attaches the pager adapter. A Result event with code 101 toggles the header and caption
 * together. Deletion posts the post id; on code "0000" it sends a local refresh broadcast and
 * closes the screen.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.easemob.chat.utils.ImageLoaderUtils;
import com.easemob.chat.widget.photoview.EasePhotoView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.Result;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.GuoAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级风采图片详情
 */
public class ClassStyleDetailsActivity extends GuoBaseFragmentActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private SamplePagerAdapter adapter;
    private ImageView iv_cancel;
    private TextView tv_title, tv_summary;
    /**
     * Picture entries taken from data's "list"; each map is read for "imgUrl" and "summary". It
     * stays null when no post map arrived, which the adapter and counter treat as zero pages.
     */
    private ArrayList<Map<String, String>> picArrays;
    /**
     * Serialized post map and the only part of the post written to the saved state; id, deployId
     * and picArrays are rebuilt from it on restore.
     */
    private HashMap<String, Object> data;
    private AbImageLoader imageLoader;
    private String classRole;
    /**
     * Post id sent as cId when deleting; String.valueOf turns a missing entry into the text
     * "null".
     */
    private String id;
    private boolean isCampus = false;
    private TextView tv_publish;
    /**
     * Publisher's user id, compared with the signed-in user's id to decide whether deletion is
     * offered.
     */
    private String deployId;
    private String userId;
    /**
     * Selects the delete endpoint: "1" uses url_tr_del_delpiclist, and any other value, including
     * null, uses url_del_delpiclist.
     */
    private String classType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; this registration is what makes
        // onEventMainThread receive Result events.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_style_details);
        // initPass has to run before initView, which reads deployId, classRole and isCampus.
        // initView has to run before initData, which writes into the views it looks up.
        initPass(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these four values are saved; initPass derives picArrays, id and deployId from data
        // when the activity is recreated.
        outState.putSerializable("data", data);
        outState.putString("classRole", classRole);
        outState.putBoolean("isCampus", isCampus);
        outState.putString("classType", classType);
    }

    /**
     * 获取参数
     *
     * @param savedInstanceState
     */
    @SuppressWarnings("unchecked")
    private void initPass(Bundle savedInstanceState) {
        // A saved state takes precedence over the intent, so a recreated screen keeps what it was
        // showing. Read or cast failures are swallowed and leave the fields at their defaults.
        if (savedInstanceState != null) {
            try {
                classRole = savedInstanceState.getString("classRole");
                data = (HashMap<String, Object>) savedInstanceState.getSerializable("data");
                isCampus = savedInstanceState.getBoolean("isCampus");
                classType = savedInstanceState.getString("classType");
            } catch (Exception e) {
            }
        } else {
            Intent getPass = getIntent();
            if (getPass != null) {
                Bundle bundle = getPass.getExtras();
                if (bundle != null) {
                    try {
                        classRole = bundle.getString("classRole");
                        data = (HashMap<String, Object>) bundle.getSerializable("data");
                        isCampus = bundle.getBoolean("isCampus");
                        classType = bundle.getString("classType");
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Pictures and ids are derived only when a post map was found; otherwise they stay null.
        if (data != null) {
            picArrays = (ArrayList<Map<String, String>>) data.get("list");
            id = String.valueOf(data.get("id"));
            deployId = String.valueOf(data.get("deployId"));
        }
    }

    RelativeLayout rl_head;
    private View textview;

    /**
     * EventBus calls this on the main thread for each posted Result. Only code 101 acts, flipping
     * the header bar and the caption view together: if the header is visible both are hidden,
     * otherwise both are shown.
     */
    public void onEventMainThread(Result result) {
        if (result.getCode() == 101) {
            if (rl_head.getVisibility() == View.VISIBLE) {
                rl_head.setVisibility(View.GONE);
                textview.setVisibility(View.GONE);
            } else {
                rl_head.setVisibility(View.VISIBLE);
                textview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initView() {
        textview = findViewById(R.id.textview);
        rl_head = (RelativeLayout) findViewById(R.id.layout_head);
        rl_head.setBackgroundColor(Color.rgb(20, 20, 23));
        iv_cancel = (ImageView) findViewById(R.id.include_title_head_back);
        tv_publish = (TextView) findViewById(R.id.include_title_head_add);
        tv_title = (TextView) findViewById(R.id.include_title_head_title);
        tv_summary = (TextView) findViewById(R.id.tv_content);

        iv_cancel.setOnClickListener(this);
        // With no signed-in user the id is empty, so the headteacher role is the only remaining
        // way to get the delete button.
        if (user == null) {
            userId = "";
        } else {
            userId = user.getUserId();
        }
        // The delete button appears for a head teacher or for the post's publisher. It never
        // appears when the screen was opened in campus mode.
        if (("headteacher".equals(classRole) || deployId.equals(userId)) && !isCampus) {
            tv_publish.setVisibility(View.VISIBLE);
            tv_publish.setOnClickListener(this);
        } else {
            tv_publish.setVisibility(View.GONE);
        }
        mViewPager = (ViewPager) findViewById(R.id.picture_viewpager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (picArrays != null) {
                    // Positions are zero-based, so position 2 in a 5-picture list shows "3/5"
                    // together with the third picture's summary.
                    tv_title.setText((position + 1) + "/" + picArrays.size());
                    tv_summary.setText(Html.fromHtml(picArrays.get(position).get("summary")));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // Page one's counter and summary are filled here directly. With no pictures, both views
        // keep their layout text.
        if (picArrays != null && picArrays.size() > 0) {
            tv_title.setText("1" + "/" + picArrays.size());
            tv_summary.setText(Html.fromHtml(picArrays.get(0).get("summary")));
        }

        adapter = new SamplePagerAdapter(this);
        mViewPager.setAdapter(adapter);
        imageLoader = AbImageLoader.getInstance(this);
        imageLoader.setErrorImage(R.drawable.default_page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_head_back:
                finish();
                break;
            case R.id.include_title_head_add:
                // Builds a confirmation dialog whose positive button starts deleteNotice and whose
                // negative button dismisses it.
                alertDialog = new GuoAlertDialog(ClassStyleDetailsActivity.this);
                alertDialog.setTitle(getString(R.string.title_tellu));
                alertDialog.setMessage(getString(R.string.msg_delete_picarray));
                alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    public void onClick(View v) {
                        deleteNotice();
                    }
                });

                alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }

    }
    GuoAlertDialog alertDialog;
    /**
     * Deletes the whole post on the server by posting its id as cId. A progress dialog stays up
     * until a reply or a failure arrives.
     */
    private void deleteNotice() {
        startProgressDialog("请稍后...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("cId", id);
        String delpiclistUrl;
        if ("1".equals(classType)){
            delpiclistUrl = getString(R.string.baseUrl) + getResources().getString(R.string.url_tr_del_delpiclist);
        }else {
            delpiclistUrl = getString(R.string.baseUrl) + getResources().getString(R.string.url_del_delpiclist);
        }
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, delpiclistUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply can arrive after the user has left; the isFinishing check keeps the
                // callback from working on a closing activity.
                if (!isFinishing()) {
                    try {
                        stopProgressDialog();
                        // The server's msg is shown for every parsed reply, but only code "0000"
                        // triggers the refresh broadcast and closes the screen. Unparseable JSON
                        // or a missing code or msg key lands in the JSONException branch.
                        JSONObject json = new JSONObject(responseInfo.result);
                        String code = json.getString("code");
                        String msg = json.getString("msg");
                        ToastUtils.showMessage(msg);
                        if ("0000".equals(code)) {
                            Intent intent = new Intent();
                            // The local broadcast lets any receiver in this app registered for
                            // ACTION_CLASS_DATAREFRESH reload after the deletion.
                            intent.setAction(Constant.ACTION_CLASS_DATAREFRESH);
                            LocalBroadcastManager.getInstance(ClassStyleDetailsActivity.this).sendBroadcast(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        ToastUtils.showMessage("操作失败");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (!isFinishing()) {
                    ToastUtils.showMessage("删除失败");
                    stopProgressDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from calling into the activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds one page per picture entry by inflating a zoomable photo view and loading
     * Constant.IMAGE_URL plus the entry's imgUrl into it.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public SamplePagerAdapter(ClassStyleDetailsActivity classStyleDetailsActivity) {
            inflater = LayoutInflater.from(classStyleDetailsActivity);
        }

        /**************************************************************************************************************
         * 数目
         */
        @Override
        public int getCount() {
            // Returns zero pages when no post data arrived, so instantiateItem is never asked for
            // a position.
            return picArrays != null ? picArrays.size() : 0;
        }

        /**************************************************************************************************************
         * 设置内容
         */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.item_class_style_details, null);
            EasePhotoView photoView = (EasePhotoView) view.findViewById(R.id.item_photoview);
            ImageLoader.getInstance().displayImage(Constant.IMAGE_URL + picArrays.get(position).get("imgUrl"), photoView, ImageLoaderUtils.getImageListOptions());
            // The inflated view is also the returned key object, which isViewFromObject matches by
            // identity.
            container.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removal errors are logged and ignored so that tearing down a page never crashes the
            // pager.
            if (object != null) {
                try {
                    container.removeView((View) object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
