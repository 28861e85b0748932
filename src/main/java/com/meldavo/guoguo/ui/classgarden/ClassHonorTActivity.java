/*
 * Shows a paged list of class honors for one class, and lets any role other than "parent" start a
 * new honor post with photos. onCreate registers a local refresh receiver, reads the role and type
 * from saved state or the launch intent, builds the list and its optional header, then loads page
 * 1. Pulling down reloads from page 1, and pulling up appends the next page while pageNum is below
 * totalpage. Each page is sorted newest first, and repeated deploy times are blanked so a date
 * label shows once per run of equal times. Tapping an item opens a text detail screen, or fetches
 * the item's picture list and opens a gallery screen. Photos taken or picked are handed to
 * PublishClassNoticeActivity, and classType "1" switches both request URLs and the detail request
 * code.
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
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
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

public class ClassHonorTActivity extends GuoBaseFragmentActivity implements ClassStyleListAdapter.Invoke, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * The refresh mode starts as BOTH and is narrowed to PULL_FROM_START in doRefreshData's
     * onFinish once the last page is loaded.
     */
    private PullToRefreshListView abPullToRefreshView;
    private ListView listView;
    private TextView titleView;
    private ImageView img_add;

    /**
     * This is the 1-based page of the latest request; it is stepped back when a request for a
     * later page fails, so the next pull retries that page.
     */
    private int pageNum = 1;
    /**
     * This is the server's total page count, compared with pageNum to decide whether pull-up may
     * load more.
     */
    private int totalpage;
    private ClassStyleListAdapter adapter;
    private String classId;
    private DeployComparator comparator;

    /**
     * The same list object is handed to the adapter, so it is only cleared and appended in place
     * and then announced with notifyDataSetChanged, never replaced.
     */
    private ArrayList<ResultClassStyleListItem> mData = new ArrayList<ResultClassStyleListItem>();
    /**
     * picList_url and url are both set in initData according to classType, before any request uses
     * them.
     */
    private String picList_url;
    /**
     * classRole is read in initPass and dereferenced in initView and in the click handler, so it
     * must be non-null by then.
     */
    private String classRole;
    private Context mContext;

    private LinearLayout view_head;
    private LinearLayout layout_body;

    private SelectFilePopupWindow selectFilePopupWindow;
    private String classType;
    private String url;

    /**
     * On a class or campus refresh broadcast, the list is reset to page 1, emptied and reloaded.
     */
    BroadcastReceiver classRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageNum = 1;
            if(mData != null){
                mData.clear();
                adapter.notifyDataSetChanged();
            }
            doRefreshData();
        }
    };
    /**
     * The order matters: initPass fills classRole and classType, which initView and initData read,
     * and initView creates the adapter and list that the first load's callbacks update.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilterRefresh = new IntentFilter();
        intentFilterRefresh.addAction(Constant.ACTION_CLASS_DATAREFRESH);
        intentFilterRefresh.addAction(Constant.ACTION_CAMPUS_DATAREFRESH);
        broadcastManager.registerReceiver(classRefreshReceiver, intentFilterRefresh);
        setContentView(R.layout.activity_class_new_style_t);
        mContext = this;
        initPass(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // photoUri is saved so that, if the activity is recreated while the camera is open,
        // onActivityResult can still find where the photo was written.
        super.onSaveInstanceState(outState);
        outState.putString("classRole", classRole);
        outState.putString("classType", classType);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(classRefreshReceiver);
        super.onDestroy();
    }

    /**
     * A recreated activity restores its values from the saved bundle; a fresh one takes them from
     * the launch extras. Any exception leaves the fields null, and classId is not read here
     * because initData reads it from the intent.
     */
    private void initPass(Bundle savedInstanceState) {
        if(savedInstanceState!=null){
            try {
                classRole = savedInstanceState.getString("classRole");
                classType = savedInstanceState.getString("classType");
                photoUri = savedInstanceState.getParcelable("photoUri");
            } catch (Exception e) {

            }
        }else {
            Intent getPass = getIntent();
            if(getPass != null){
                Bundle bundle = getPass.getExtras();
                if(bundle != null){
                    try {
                        classRole = bundle.getString("classRole");
                        classType = bundle.getString("classType");
                    } catch (Exception e) {

                    }
                }
            }
        }
    }
    /**
     * Finishes the screen; the single View parameter matches the signature Android needs for a
     * layout onClick handler.
     */
    public void back(View v){
        finish();
    }
    @Override
    protected void initView() {
        // The activity is passed as the popup's click listener, so the take-photo and pick-file
        // buttons land in onClick below.
        selectFilePopupWindow = new SelectFilePopupWindow(ClassHonorTActivity.this, this);
        titleView = (TextView)findViewById(R.id.include_common_title_tv);
        layout_body = (LinearLayout)findViewById(R.id.layout_body);
        titleView.setText("班级荣誉");

        abPullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_scrollview);
        abPullToRefreshView.setOnRefreshListener(this);
        abPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

        listView = abPullToRefreshView.getRefreshableView();
        View view_head = LayoutInflater.from(this).inflate(R.layout.view_class_newstyle_t,null);
        // Only non-parent roles get the header row: it shows "今天", hides its content area and
        // shows a camera button that opens the photo source popup.
        if(!classRole.equals("parent")){
            ((TextView)view_head.findViewById(R.id.tv_day)).setText("今天");
            view_head.findViewById(R.id.layout_content).setVisibility(View.INVISIBLE);
            img_add = ((ImageView)view_head.findViewById(R.id.layout_pics));
            img_add.setVisibility(View.VISIBLE);
            img_add.setImageResource(R.mipmap.btn_open_camera);
            listView.addHeaderView(view_head);
        }
        adapter = new ClassStyleListAdapter(ClassHonorTActivity.this, mData,classRole);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                position -= 1;//headerView 位置为 0
                // Parents have no extra header, so the adjusted position indexes mData directly.
                if(classRole.equals("parent")){
                    ResultClassStyleListItem item = mData.get(position);
                    // imgType 0 opens a text detail screen keyed by the item id; any other type
                    // fetches the item's pictures first.
                    if (item.getImgType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("cId", String.valueOf(item.getId()));
                        bundle.putString("title","班级荣誉");
                        // classType "1" selects the ClassHonorsTR request code; any other value
                        // selects ClassHonors.
                        if(classType.equals("1")){
                            bundle.putString("reqCode","ClassHonorsTR");
                        }else{
                            bundle.putString("reqCode","ClassHonors");
                        }
                        Intent intent = new Intent(ClassHonorTActivity.this, CampusListDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        getPicList(item);
                    }
                }else{
                    // For other roles, the added header sits at adjusted position 0 and opens the
                    // photo source popup; rows below it subtract one more to reach their mData
                    // index.
                    if(position == 0){
                        selectFilePopupWindow.showAtLocation(layout_body, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }else{
                        position -= 1;
                        ResultClassStyleListItem item = mData.get(position);
                        if (item.getImgType() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("cId", String.valueOf(item.getId()));
                            bundle.putString("title","班级荣誉");
                            if(classType.equals("1")){
                                bundle.putString("reqCode","ClassHonorsTR");
                            }else {
                                bundle.putString("reqCode", "ClassHonors");
                            }
                            Intent intent = new Intent(ClassHonorTActivity.this, CampusListDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else{
                            getPicList(item);
                        }
                    }
                }

            }
        });
        // Image loading pauses while the list scrolls or flings, which keeps scrolling smooth.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * An item with deployId 0 only shows a toast and sends no request. Otherwise the item id is
     * posted as cId. A "0000" reply with a non-empty list is turned into maps with summary and
     * imgUrl, and these are sent together with id and deployId as the "data" extra to
     * ClassStyleDetailsActivity. An empty list shows the server msg, while other codes show
     * nothing.
     */
    private void getPicList(final ResultClassStyleListItem item) {
        if(item.getDeployId() == 0){
            ToastUtils.showMessage("无图集");
        }else{
            AbRequestParams paramsStyle = new AbRequestParams();
            paramsStyle.put("cId", item.getId());
            mAbHttpUtil.post(picList_url, paramsStyle, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        String code = json.getString("code");
                        String msg = json.getString("msg");
                        if("0000".equals(code)){
                            String result = json.getString("result");
                            // A TypeToken is used because Gson needs the generic element type to
                            // build PicList objects instead of plain maps.
                            ArrayList<PicList>  picList = AbJsonUtil.fromJson(result,new TypeToken<ArrayList<PicList>>(){});
                            if(picList != null && picList.size() > 0){
                                ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
                                for (PicList pic: picList) {
                                    HashMap<String,String> map = new HashMap<String,String>();
                                    map.put("summary",pic.getSummary());
                                    map.put("imgUrl",pic.getImgUrl());
                                    list.add(map);
                                }
                                HashMap<String,Object> data = new HashMap<String, Object>();
                                data.put("id",String.valueOf(item.getId()));
                                data.put("deployId",String.valueOf(item.getDeployId()));
                                data.put("list", list);
                                Intent intent = new Intent(ClassHonorTActivity.this, ClassStyleDetailsActivity.class);
                                intent.putExtra("data", data);
                                intent.putExtra("classRole", classRole);
                                intent.putExtra("classType",classType);
                                startActivity(intent);
                            }else{
                                ToastUtils.showMessage(msg);
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                    startProgressDialog("请稍后...");
                }

                @Override
                public void onFinish() {
                    // The dialog is not stopped while the activity is finishing.
                    if(!isFinishing()){
                        stopProgressDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    ToastUtils.showMessage(error.getMessage());
                }
            });
        }

    }

    @Override
    protected void initData() {
        // classId comes from the launch intent on every call, including after recreation.
        classId = getIntent().getStringExtra("classId");
        // The comparison is written as "1".equals(classType), so a null classType falls through to
        // the non-"1" URLs.
        if("1".equals(classType)){
            url = getString(R.string.baseUrl)+getString(R.string.url_tr_mobilecms_classshonorslist);
            picList_url = getString(R.string.baseUrl)+getString(R.string.url_tr_mobilecms_piclist);
        }else{
            url = getString(R.string.baseUrl)+getString(R.string.url_mobilecms_classshonorslist);
            picList_url = getString(R.string.baseUrl)+getString(R.string.url_mobilecms_piclist);
        }
        comparator = new DeployComparator();
        pageNum = 1;
        if(mData != null){
            mData.clear();
        }
        // This dialog is stopped by doRefreshData's onFinish; pull-driven loads do not open one.
        startProgressDialog("请稍后...");
        doRefreshData();
    }

    /**
     * Posts classId, pageNum and a page size of 20 to url. On a "0000" reply it stores totalpage,
     * then sorts the page, blanks repeated deploy times and appends it to mData. Any other code
     * shows the server msg and steps pageNum back.
     */
    private void doRefreshData() {
        AbRequestParams paramsStyle = new AbRequestParams();
        paramsStyle.put("classId", classId);
        paramsStyle.put("pageNum", pageNum);
        paramsStyle.put("pageSize", 20);
        mAbHttpUtil.post(url, paramsStyle, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                ResultClassStyleList result = AbJsonUtil.fromJson(content,ResultClassStyleList.class);
                String code = result.getCode();
                if("0000".equals(code)){
                    totalpage = result.getTotalpage();
                    ArrayList<ResultClassStyleListItem> list = result.getResult();
                    if(list != null && list.size() > 0) {
                        // The page is sorted newest first so that equal deploy times are adjacent
                        // before duplicates are blanked.
                        Collections.sort(list, comparator);
                        // last holds the item whose deploy time is still shown, and i1 is the
                        // first index of the new page to compare against it.
                        int i1 = 0;
                        ResultClassStyleListItem last = null;
                        // When appending, the loop searches mData backwards for the nearest item
                        // that still shows a date. It stops before index 0, so index 0 is used as
                        // the fallback when none is found.
                        if (mData.size() > 0) {
                            for (int j = mData.size() - 1; j > 0; j--) {
                                if (!mData.get(j).getDeployTime().equals("")) {
                                    last = mData.get(j);
                                    i1 = 0;
                                    break;
                                }
                            }
                            if (last == null) {
                                last = mData.get(0);
                                i1 = 0;
                            }
                        } else {
                            // On an empty list, the first item of the page keeps its date and
                            // comparison starts at index 1.
                            last = list.get(0);
                            i1 = 1;
                        }
                        // Example with the first page sorted as times X, X, Y, Y: index 1 matches
                        // X and is blanked, index 2 differs and becomes last, and index 3 matches
                        // Y and is blanked, giving X, "", Y, "".
                        for (; i1 < list.size(); i1++) {
                            ResultClassStyleListItem item = list.get(i1);
                            if (last.getDeployTime().equals(item.getDeployTime())) {
                                item.setDeployTime("");
                            } else {
                                last = list.get(i1);
                            }
                        }
                        mData.addAll(list);
                    }
                }else{
                    // A failed later page steps pageNum back, so the next pull-up asks for the
                    // same page again.
                    if(pageNum > 1){
                        pageNum--;
                    }
                    String msg = result.getMsg();
                    ToastUtils.showMessage(msg);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                if(!isFinishing()){
                    abPullToRefreshView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    // Once the last page is loaded, only pull-down stays enabled; otherwise both
                    // directions are allowed.
                    if(totalpage == pageNum){
                        abPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        abPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
                // The dialog is stopped even when the activity is finishing, unlike the list
                // updates above.
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
                if(pageNum > 1){
                    pageNum--;
                }
            }
        });
    }
    /**
     * Pull-down starts over: pageNum goes back to 1 and the list is emptied before the reload, so
     * the new first page is not merged with old rows.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNum = 1;
        if(mData != null){
            mData.clear();
            adapter.notifyDataSetChanged();
        }
        doRefreshData();
    }

    /**
     * Pull-up requests the next page only while one remains. Otherwise it ends the refresh
     * animation and shows a "no more" toast.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(totalpage > pageNum){
            pageNum ++;
            doRefreshData();
        }else{
            abPullToRefreshView.onRefreshComplete();
            ToastUtils.showMessage("没有更多了");
        }
    }

    /**
     * Posts a like (flag 1) for the item on behalf of the current user and shows the server msg.
     * The item is marked as liked for any parsed reply, but its count goes up by one only when the
     * code is "0000".
     */
    @Override
    public void doLike(final ResultClassStyleListItem itemData) {
        AbRequestParams paramsStyle = new AbRequestParams();
        paramsStyle.put("userId", user.getUserId());
        paramsStyle.put("cId", itemData.getId());
        paramsStyle.put("flag", 1);//为赞
        mAbHttpUtil.post(getString(R.string.baseUrl)+getString(R.string.url_mobilecms_enjoyContent), paramsStyle, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    ToastUtils.showMessage(msg);
                    itemData.setIsEnjoyed(true);
                    if(code.equals("0000")){
                        itemData.setEnjoyCount(itemData.getEnjoyCount()+1);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }
        });
    }

    /**
     * Handles the two buttons of the photo source popup; each closes the popup before starting its
     * activity for a result.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_take_photo:
                selectFilePopupWindow.dismiss();
                try {
                    // An empty MediaStore image row titled with a timestamp is inserted, and its
                    // uri is passed as EXTRA_OUTPUT so the camera writes the photo there. The uri
                    // is kept in photoUri for onActivityResult, and any failure shows the
                    // open-camera error toast.
                    Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    String filename = timeStampFormat.format(new Date());
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, filename);
                    photoUri = getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent1, REQUESTCODE_TAKEPHOTO);
                } catch (Exception e) {
                    ToastUtils.showMessage(getString(R.string.open_camero_error), 1);
                }
                break;

            case R.id.btn_pick_file:
                selectFilePopupWindow.dismiss();
                // The multi-image picker is asked for up to 6 images, without a camera tile; the
                // chosen paths come back in the "select_result" extra.
                Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", false);
                // 最大图片选择数量
                intent.putExtra("max_select_count", 6);
                // 设置模式 (支持 单选 或者 多选)
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, REQUESTCODE_PICK);
                break;

            default:
                break;
        }
    }
    /**
     * 拍照返回的照片在photoUri中，相册选择返回的图路径在mSelectPath中
     */
    private static final int REQUESTCODE_TAKEPHOTO = 0;
    /**
     * These request codes tell onActivityResult which source returned.
     */
    private static final int REQUESTCODE_PICK = 1;
    /**
     * photoUri is set when the camera starts, saved in onSaveInstanceState and restored in
     * initPass.
     */
    Uri photoUri;
    String imageName;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(mContext, PublishClassNoticeActivity.class);
            intent.putExtra("publishtype", "honor");
            intent.putExtra("classId",classId);
            if (requestCode == REQUESTCODE_PICK) {
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                intent.putExtra("photoList", mSelectPath);
                intent.putExtra("classType",classType);
            } else if (requestCode == REQUESTCODE_TAKEPHOTO) {
                String path = PictureUtils.getPathByUri(this, photoUri);
                PictureUtils.setNoramlDigree(path);
                ArrayList<String> list = new ArrayList<String>();
                list.add(path);
                intent.putExtra("photoList", list);
                intent.putExtra("classType",classType);
            }

            startActivity(intent);
        }
    }

    /**
     * Orders items by deployTime in descending string order, so for strings "b" and "a", "b" comes
     * first. Items are cast directly, so only ResultClassStyleListItem values may be sorted with
     * it.
     */
    class DeployComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            ResultClassStyleListItem s1 = (ResultClassStyleListItem) o1;
            ResultClassStyleListItem s2 = (ResultClassStyleListItem) o2;
            // 按发布时间倒序
            return  s1.getDeployTime().compareTo(s2.getDeployTime())*(-1);
        }
    }
}
