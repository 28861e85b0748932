/*
 * Shows a paged, pull-to-refresh list of class posts and lets non-parent roles start a photo post
 * from a header row. When pages load, consecutive posts that share a deploy time have the repeated
 * dates blanked. initPass resolves the role from saved state or intent extras, initView uses it to
 * decide on the header, and initData picks one of two endpoint sets by classType before loading
 * page 1. doRefreshData appends successful pages to mData, which the adapter, click handler,
 * refresh callbacks and broadcast receiver all share; pageNum and totalpage decide whether pull-up
 * stays enabled. The header opens a chooser, and onActivityResult forwards the camera or gallery
 * result to the publish screen.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassStyleListAdapter;
import com.meldavo.guoguo.model.PicList;
import com.meldavo.guoguo.model.ResultClassStyleList;
import com.meldavo.guoguo.model.ResultClassStyleListItem;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.PictureUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.SelectFilePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassNewStyleTActivity extends GuoBaseFragmentActivity implements ClassStyleListAdapter.Invoke, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Request codes that let onActivityResult tell a camera result from a gallery-picker result.
     */
    private static final int REQUESTCODE_TAKEPHOTO = 0;//拍照
    private static final int REQUESTCODE_PICK = 1;//选择照片
    
    private LinearLayout layout_body;
    private TextView titleView;
    private PullToRefreshListView abPullToRefreshView;
    private ListView listView;
    private LinearLayout view_head;
    private ClassStyleListAdapter adapter;
    private SelectFilePopupWindow selectFilePopupWindow;

    private String url;
    private String doLike_url;
    private String picList_url;
    private String classId;
    /**
     * Page count last reported by the server; onFinish and onPullUpToRefresh compare it with
     * pageNum to decide whether more pages can be loaded.
     */
    private int totalpage;
    private String classRole;//角色，parent为家长
    /**
     * A value of "1" selects the alternate endpoint set in initData; the value is also passed on
     * to the detail, picture-set and publish screens.
     */
    private String classType;
    private Context mContext;

    /**
     * One-based page currently loaded; raised before fetching the next page and rolled back when
     * that fetch fails.
     */
    private int pageNum = 1;
    /**
     * Posts accumulated across pages; the adapter holds this same instance, so every reload clears
     * and appends in place.
     */
    private ArrayList<ResultClassStyleListItem> mData = new ArrayList<>();
    private DeployComparator comparator;

    private ImageView img_add;
    String imageName;
    /**
     * MediaStore row the camera writes into; it is saved in onSaveInstanceState so it is still
     * available if the activity is recreated while the camera is open.
     */
    Uri photoUri;

    //班级数据刷新
    BroadcastReceiver classRefreshReceiver = new BroadcastReceiver() {
        // Resets to page 1 and empties the list before reloading, so the fresh first page is not
        // appended after stale posts; either registered action triggers this.
        @Override
        public void onReceive(Context context, Intent intent) {
            pageNum = 1;
            if (mData != null) {
                mData.clear();
                adapter.notifyDataSetChanged();
            }
            doRefreshData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered here and unregistered in onDestroy, so it only reloads while
        // this activity exists.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        //动态注册刷新列表广播接收器
        IntentFilter intentFilterRefresh = new IntentFilter();
        intentFilterRefresh.addAction(Constant.ACTION_CLASS_DATAREFRESH);
        intentFilterRefresh.addAction(Constant.ACTION_CAMPUS_DATAREFRESH);
        broadcastManager.registerReceiver(classRefreshReceiver, intentFilterRefresh);

        setContentView(R.layout.activity_class_new_style_t);
        mContext = this;
        // initView reads classRole to decide whether to add the header row, so the role has to be
        // resolved first.
        initPass(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the role and the camera uri are saved; classId and classType are read from the
        // intent again in initData.
        outState.putString("classRole", classRole);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(classRefreshReceiver);
        super.onDestroy();
    }

    private void initPass(Bundle savedInstanceState) {
        // Restored state takes precedence over intent extras; exceptions while reading are
        // swallowed and leave the fields as they were.
        if (savedInstanceState != null) {
            try {
                classRole = savedInstanceState.getString("classRole");
                photoUri = savedInstanceState.getParcelable("photoUri");
            } catch (Exception e) {
            }
        } else {
            Intent getPass = getIntent();
            if (getPass != null) {
                Bundle bundle = getPass.getExtras();
                if (bundle != null) {
                    try {
                        classRole =bundle.getString("classRole");
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void initView() {
        //pop
        selectFilePopupWindow = new SelectFilePopupWindow(this, this);

        titleView = (TextView) findViewById(R.id.include_common_title_tv);
        layout_body = (LinearLayout) findViewById(R.id.layout_body);
        titleView.setText("班级风采");
        abPullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_scrollview);
        abPullToRefreshView.setOnRefreshListener(this);
        abPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = abPullToRefreshView.getRefreshableView();
        //add head
        View view_head = LayoutInflater.from(this).inflate(R.layout.view_class_newstyle_t,null);

        // Non-parent roles get a header row showing a camera button, with the content area set
        // INVISIBLE so it still takes its layout space.
        if (!classRole.equals("parent")){
            TextView tv_day = (TextView) view_head.findViewById(R.id.tv_day);
            tv_day.setText("今天");
            view_head.findViewById(R.id.layout_content).setVisibility(View.INVISIBLE);
            img_add = (ImageView) view_head.findViewById(R.id.layout_pics);
            img_add.setVisibility(View.VISIBLE);
            img_add.setImageResource(R.mipmap.btn_open_camera);
            listView.addHeaderView(view_head);
        }

        adapter = new ClassStyleListAdapter(this, mData, classRole);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position is shifted by one before indexing mData. For a parent the post is
                // mData.get(position - 1). For other roles pos 0 is the camera header and the post
                // is mData.get(pos - 1); for example, a tap at position 3 gives pos 2 and then
                // mData.get(1).
                int pos = position -1;
                if (classRole.equals("parent")){
                    ResultClassStyleListItem listItem = mData.get(pos);
                    int imgType = listItem.getImgType();
                    // imgType 0 opens the text detail screen with the post id; any other value
                    // first fetches the post's picture set through getPicList.
                    if (imgType == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", String.valueOf(listItem.getId()));
                        bundle.putString("classType", classType);
                        bundle.putString("title", "班级风采");
                        Intent intent = new Intent();
                        intent.setClass(ClassNewStyleTActivity.this, ClassStyleDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        getPicList(listItem);
                    }
                }else{
                    // pos 0 is the camera header row, which opens the photo-source chooser at the
                    // bottom of layout_body.
                    if (pos == 0){
                        selectFilePopupWindow.showAtLocation(layout_body, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }else{
                        ResultClassStyleListItem listItem = mData.get(pos-1);
                        int imgType = listItem.getImgType();
                        if (imgType == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("cid", String.valueOf(listItem.getId()));
                            bundle.putString("classType", classType);
                            bundle.putString("title", "班级风采");
                            Intent intent = new Intent();
                            intent.setClass(ClassNewStyleTActivity.this, ClassStyleDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            getPicList(listItem);
                        }
                    }
                }
            }
        });

        // The two true flags pause image loading while the list scrolls and while it flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * 图集
     * */
    private void getPicList(final ResultClassStyleListItem item){
        // A deployId of 0 ends here with a toast and sends no request.
        if (item.getDeployId()==0){
            ToastUtils.showMessage("无图集");
        }else{
            AbRequestParams paramsStyle = new AbRequestParams();
            // The picture set is requested by the post id, not by deployId.
            paramsStyle.put("cId", item.getId());
            mAbHttpUtil.post(picList_url, paramsStyle, new AbStringHttpResponseListener() {

                @Override
                public void onStart() {
                    startProgressDialog("请稍后...");
                }

                @Override
                public void onFinish() {
                    if (!isFinishing()) {
                        stopProgressDialog();
                    }
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(content);
                        String code = json.getString("code");
                        String msg = json.getString("msg");
                        if ("0000".equals(code)) {
                            String result = json.getString("result");
                            // The "result" field is a JSON string of its own, parsed into PicList
                            // objects through a Gson type token.
                            ArrayList<PicList> picList = AbJsonUtil.fromJson(result, new TypeToken<ArrayList<PicList>>() {});
                            // Each picture becomes a map holding summary and imgUrl. That list
                            // goes into "data" together with the post id and deployId as strings.
                            // An empty list shows the server msg instead, and a code other than
                            // "0000" shows nothing.
                            if (picList != null && picList.size()>0){
                                ArrayList<Map<String, String>> list = new ArrayList<>();
                            for (PicList pic : picList) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("summary", pic.getSummary());
                                map.put("imgUrl", pic.getImgUrl());
                                list.add(map);
                            }
                            HashMap<String,Object> data = new HashMap<String, Object>();
                            data.put("id", item.getId()+"");
                            data.put("deployId", item.getDeployId()+"");
                            data.put("list", list);

                            Intent intent = new Intent(ClassNewStyleTActivity.this, ClassStyleDetailsActivity.class);
                            // HashMap is Serializable, so it travels as a serializable extra.
                            intent.putExtra("data", data);
                            intent.putExtra("classRole", classRole);
                            intent.putExtra("classType", classType);
                            startActivity(intent);
                            }else{
                                ToastUtils.showMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content,
                                      Throwable error) {
                    ToastUtils.showMessage(error.getMessage());
                }
            });
        }
    }

    @Override
    protected void initData() {

        classId = getIntent().getStringExtra("classId");
        classType = getIntent().getStringExtra("classType");

        // "1" selects the alternate URL for all three endpoints at once; any other value,
        // including a missing extra (null), uses the default set.
        if ("1".equals(classType)){
            url = getString(R.string.baseUrl) + getString(R.string.url_tr_class_stylelist);
            doLike_url = getString(R.string.baseUrl) + getString(R.string.url_tr_mobilecms_enjoyContent);
            picList_url = getString(R.string.baseUrl) + getString(R.string.url_tr_mobilecms_piclist);
        }else{
            url = getString(R.string.baseUrl) + getString(R.string.url_class_stylelist);
            doLike_url = getString(R.string.baseUrl) + getString(R.string.url_mobilecms_enjoyContent);
            picList_url = getString(R.string.baseUrl) + getString(R.string.url_mobilecms_piclist);
        }
        // The comparator must exist before the first load because doRefreshData sorts every page
        // with it.
        comparator = new DeployComparator();
        pageNum = 1;
        if (mData != null) {
            mData.clear();
        }
        // The dialog is opened only for this initial load; doRefreshData's onFinish closes it.
        startProgressDialog("请稍后...");
        doRefreshData();
    }

    private void doRefreshData() {
        AbRequestParams paramsStyle = new AbRequestParams();
        paramsStyle.put("classId", classId);
        paramsStyle.put("pageNum", pageNum);
        // Pages hold 20 posts; ver is sent as a fixed value with every list request.
        paramsStyle.put("pageSize", 20);
        paramsStyle.put("ver", "20160412");
        mAbHttpUtil.post(url, paramsStyle, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResultClassStyleList result = AbJsonUtil.fromJson(content, ResultClassStyleList.class);
                String code = result.getCode();
                if ("0000".equals(code)) {
                    totalpage = result.getTotalpage();
                    ArrayList<ResultClassStyleListItem> list = result.getResult();
                    if (list != null && list.size()>0){
                        // Each page is sorted by the comparator, which reverses deployTime order,
                        // before the dates are grouped.
                        Collections.sort(list, comparator);
                        // d0 is the reference post for date grouping. If mData already has posts,
                        // the scan runs backwards from the last post down to index 1 to find the
                        // last non-blank deployTime, falling back to mData.get(0). Otherwise the
                        // page's first post is the reference, keeps its date, and grouping starts
                        // at index 1.
                        ResultClassStyleListItem d0 = null;
                        int index = 0;//起始位置
                        if (mData.size() > 0){
                            for (int i = mData.size()-1; i > 0; i--){
                                if (!mData.get(i).getDeployTime().equals("")){
                                    d0 = mData.get(i);
                                    break;
                                }
                            }
                            if (d0 == null){
                                d0 = mData.get(0);
                            }
                        }else{
                            d0 = list.get(0);
                            index = 1;
                        }

                        // A post whose deployTime equals d0's is blanked so that only the first
                        // post of a run shows the date; d0 is not moved on a blank. Example: page
                        // [A, A, B] with mData empty gives [A, "", B]; a following page [B, C]
                        // finds B as the last date, so its B is blanked and C is kept.
                        for (int i = index; i < list.size(); i++){
                            ResultClassStyleListItem d = list.get(i);
                            if (d0.getDeployTime().equals(d.getDeployTime())){
                                d.setDeployTime("");
                            }else{
                                d0 = list.get(i);
                            }
                        }
                        mData.addAll(list);
                    }
                } else {
                    // On an error code the page number is rolled back so the next pull-up asks for
                    // the same page again.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    String msg = result.getMsg();
                    ToastUtils.showMessage(msg);
                }

            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                ToastUtils.showMessage(error.getMessage());
                // A network failure rolls the page back the same way.
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure, so the refresh indicator is ended and
                // the adapter notified here only once. When pageNum equals totalpage, pull-up is
                // disabled; for example, totalpage 3 and pageNum 3 leave only PULL_FROM_START.
                if (!isFinishing()) {
                    abPullToRefreshView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    if (totalpage==pageNum){
                        abPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        abPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
                // The progress dialog is stopped even when the activity is finishing.
                stopProgressDialog();
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from page 1 and empties the list first, so the reply replaces the old
        // posts instead of being appended.
        pageNum = 1;
        if (mData != null) {
            mData.clear();
            adapter.notifyDataSetChanged();
        }
        doRefreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Another page is requested only while the server reported more pages; otherwise the
        // indicator is ended at once and a toast is shown.
        if (totalpage > pageNum) {
            pageNum++;
            doRefreshData();
        } else {
            abPullToRefreshView.onRefreshComplete();
            ToastUtils.showMessage("没有更多了");
        }

    }

    @Override
    public void doLike(final ResultClassStyleListItem itemData) {
        AbRequestParams paramsStyle = new AbRequestParams();
        paramsStyle.put("userId", user.getUserId());
        paramsStyle.put("cId", itemData.getId());
        paramsStyle.put("flag", 1);
        mAbHttpUtil.post(doLike_url, paramsStyle, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    ToastUtils.showMessage(msg);
                    itemData.setIsEnjoyed(true);
                    if (code.equals("0000")) {
                        itemData.setEnjoyCount(itemData.getEnjoyCount()+1);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                selectFilePopupWindow.dismiss();
                try {
                    // The camera is told to write into a new MediaStore row titled with a
                    // timestamp, and its uri is kept in photoUri for onActivityResult. A failure
                    // while creating the row or starting the camera is caught and shown as a
                    // toast.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //通过时间按照自定义格式命名
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    String filename = timeStampFormat.format(new Date());
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, filename);
                    photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, REQUESTCODE_TAKEPHOTO);
                } catch (Exception e) {
                    ToastUtils.showMessage(getString(R.string.open_camero_error), 1);
                }
                break;
            case R.id.btn_pick_file:
                selectFilePopupWindow.dismiss();
                // The gallery picker is opened without its own camera tile, in multi-select mode,
                // allowing up to 6 images.
                Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                // 是否显示拍摄图片
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
                // 最大可选择图片数量
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 6);
                // 选择模式
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                startActivityForResult(intent, REQUESTCODE_PICK);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result goes to the publish screen as a "public" post for this class. The photo
        // list comes from the picker's EXTRA_RESULT or from the camera's photoUri turned into a
        // file path. Results that are not OK are ignored.
        if (resultCode == RESULT_OK){
            Intent intent = new Intent(mContext, PublishClassNoticeActivity.class);
            intent.putExtra("publishtype", "public");
            intent.putExtra("classId", classId);
            intent.putExtra("classType",classType);
            if (requestCode == REQUESTCODE_PICK) {
                ArrayList<String> mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                intent.putExtra("photoList", mSelectPath);
            }else if (requestCode == REQUESTCODE_TAKEPHOTO){
                //拍照
                String path = PictureUtils.getPathByUri(ClassNewStyleTActivity.this, photoUri);
                PictureUtils.setNoramlDigree(path);
                ArrayList<String> list = new ArrayList<>();
                list.add(path);
                intent.putExtra("photoList", list);
            }
            startActivity(intent);
        }
    }

    /**
     * Raw comparator that casts both arguments to ResultClassStyleListItem and negates the string
     * comparison of deployTime, giving descending lexical order. For timestamps in one zero-padded
     * format, that order puts the newest first.
     */
    class DeployComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            ResultClassStyleListItem s1 = (ResultClassStyleListItem) o1;
            ResultClassStyleListItem s2 = (ResultClassStyleListItem) o2;
            return s1.getDeployTime().compareTo(s2.getDeployTime())*-1;
        }
    }
}
