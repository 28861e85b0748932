/*
 * Shows a paged, pull-to-refresh list of items for the site and category passed in the launching
 * intent, fetching them from a POST endpoint fifteen at a time. onCreate binds views, then
 * setUpView attaches an adapter over the shared mList, then getLists requests page currentPage.
 * Pull-down clears mList and resets currentPage to 1, while pull-up advances currentPage. Each
 * response callback appends into mList and decides whether pull-up stays enabled, based on whether
 * the accumulated count is a whole multiple of the page size. Tapping a row opens
 * CampusListDetailActivity only for two reqCode values.
 */
package com.meldavo.guoguo.ui.campus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 校园信息3
 */
public class CampusList2Activity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{
    //返回按钮list2
    private LinearLayout backLayout;
    //标题文本控件
    private TextView titleTv;
    private PullToRefreshListView mPullToRefreshListView;
    private HttpUtils http = new HttpUtils();
    /**
     * One Intent is reused for every row click; each click overwrites the same four extras rather
     * than starting from an empty Intent.
     */
    private Intent intent = new Intent();
    private Bundle bundle = new Bundle();
    /**
     * Shared by reference with the adapter and changed in place (cleared, appended), so the
     * adapter sees new rows once notifyDataSetChanged is called.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    //记录当前页数
    private int currentPage = 1;
    /**
     * Sent as the request's pageSize and also used to detect the last page: when the accumulated
     * row count is not a multiple of 15, there are no more rows to pull up for.
     */
    private static final int pageSize = 15;
    private CampusList2Adapter adapter;
    private ListView actualListView;
    //图片加载初始化
    private ImageLoader imageLoader;
    /**
     * Built once in init and shared by every row's image load.
     */
    private DisplayImageOptions options;
    //学校Id
    private String siteId;
    //分类Id
    private String classifyId;
    //reqCode
    private String reqCode;
    //标题名字
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_list2);
        // init must run before setUpView, which uses mPullToRefreshListView; getLists runs last
        // because its callbacks use the adapter created in setUpView.
        init();
        setUpView();
        getLists();
    }

    /**
     * Binds the title bar and list, reads the intent extras that getLists later sends as request
     * parameters, and builds the image options; a missing extra stays null. The progress dialog
     * started here is dismissed from the request callbacks.
     */
    private void init() {
        //显示progressDialog
        startProgressDialog(getResources().getString(R.string.hint_loading));
        backLayout = (LinearLayout)findViewById(R.id.include_common_title_layout);
        backLayout.setOnClickListener(this);
        titleTv = (TextView)findViewById(R.id.include_common_title_tv);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.campus_list2_pull_refresh_list);
        //获取传递过来siteId,classifyId,reqCode
        siteId = getIntent().getStringExtra("siteId");
        classifyId = getIntent().getStringExtra("classifyId");
        reqCode = getIntent().getStringExtra("reqCode");
        title = getIntent().getStringExtra("title");
        titleTv.setText(title);
        //图片加载
        imageLoader = ImageLoader.getInstance();
        // 显示图片的配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_logo_2)//设置图片在加载中显示的背景图片
                .showImageForEmptyUri(R.mipmap.ic_logo_2)//空地址则显示为该图片
                .showImageOnFail(R.mipmap.ic_logo_2)//加载错误时显示为该图片
                .cacheInMemory(true)//是否缓存在内存中
                .cacheOnDisk(true)//是否在硬盘中缓存
                .considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
                .build();
    }

    /**
     * 初始化
     */
    private void setUpView(){
        // Both directions start enabled; the response handling narrows this to PULL_FROM_START
        // once a page comes back short or empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);//上拉和下拉都有
        actualListView = mPullToRefreshListView.getRefreshableView();
        actualListView.setOnItemClickListener(this);
        // The adapter is given mList itself, so the list it draws is the activity's list.
        adapter = new CampusList2Adapter(getApplicationContext(),mList);
        actualListView.setAdapter(adapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //重新加载页数
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                }
                // Restart from the first page and attach a fresh adapter over the now empty mList
                // before requesting again.
                currentPage = 1;
                adapter = new CampusList2Adapter(getApplicationContext(),mList);
                actualListView.setAdapter(adapter);
                getLists();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Advance before requesting. With 30 rows loaded, currentPage goes from 2 to 3 and
                // the request asks for pageNum 3.
                currentPage += 1;
                getLists();
            }
        });
    }

    /**
     * Posts one page request with all five values as form body fields; the result is merged into
     * mList by the callbacks below.
     */
    private void getLists(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("pageNum", currentPage + "");
        params.addBodyParameter("siteId", siteId);
        params.addBodyParameter("classifyId", classifyId);
        params.addBodyParameter("reqCode", reqCode);
        String url = Constant.API_URL + "/rest/mobilecms/newslist";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // The loading dialog from init is closed as soon as the request starts or
                        // reports progress, not only when a result arrives.
                        stopProgressDialog();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String resp = responseInfo.result;
                        List<Map<String, Object>> lists = new ArrayList<>();
                        Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
                        // String.valueOf turns a missing key into the text "null" instead of
                        // throwing, and only "0000" is treated as success.
                        String code = String.valueOf(userMap.get("code"));
                        String msg = String.valueOf(userMap.get("msg"));
                        if (code.equals("0000")) {
                            String resultJson = String.valueOf(userMap.get("result"));
                            // The result field is itself JSON text and is parsed into a list of
                            // row maps.
                            lists = JSONUtil.getlistForJson(resultJson);
                            if (lists != null && lists.size() > 0) {
                                mList.addAll(lists);
                                // Jump to the first row of the page just added. For currentPage 3
                                // and pageSize 15 this is position 30.
                                actualListView.setSelection((currentPage - 1) * pageSize);
                                adapter.notifyDataSetChanged();
                                mPullToRefreshListView.onRefreshComplete();
                                // Example: pages of 15 and 15 give 30 rows, and 30 % 15 == 0, so
                                // pull-up stays on. A third page of 7 gives 37, so only pull-down
                                // remains. A final page of exactly 15 leaves pull-up on, and the
                                // next empty reply reaches setNotDataPullToRefresh.
                                if (mList.size() % pageSize == 0 && lists.size() != 0) { //当前请求pageSize条数据,那么还有下一页
                                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }else{
                                // A successful reply with no rows is handled as the end of the
                                // data.
                                setNotDataPullToRefresh(lists);
                            }
                        } else {
                            ToastUtils.showMessage(msg);
                            setNotDataPullToRefresh(lists);
                        }
                        stopProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        stopProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // An exception code of 0 is reported as no network; any other code is
                        // reported as a no-data message.
                        if (error.getExceptionCode() == 0) {
                            ToastUtils.showMessage(R.string.network_unavailable);
                        } else {
                            ToastUtils.showMessage(R.string.network_nodata);
                        }
                        // An empty list makes setNotDataPullToRefresh fall back to pull-down only.
                        setNotDataPullToRefresh(new ArrayList<Map<String, Object>>());
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Ends a request that produced no rows to add. On page 1 any old rows are dropped, the given
     * rows are appended, and the refresh spinner is stopped. Pull-up is switched off when the list
     * is empty or the total is not a multiple of pageSize.
     */
    private void setNotDataPullToRefresh(List<Map<String, Object>> lists) {
        //第一页时清空list集合
        if (currentPage == 1 && mList != null && mList.size() > 0) {
            mList.clear();
        }
        mList.addAll(lists);
        adapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
        //没有更多数据时只保留下拉刷新
        if (mList.size() % pageSize != 0 || lists.size() == 0) {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //党建工作，组织生活,需要传递cId,reqCode
        if(reqCode.equals("WindowOfParty")||reqCode.equals("InterCommucation")){
            Map<String,Object> map = mList.get(position - 1);//因为下拉刷新组件有一个Header，拉动position相应会向下移动
            // The title is forwarded because the detail screen picks which URL to load from it.
            intent.putExtra("reqCode",reqCode);
            intent.putExtra("cId",String.valueOf(map.get("id")));
            intent.putExtra("title",title);
            intent.setClass(this, CampusListDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Renders each row map's coverImg, title and deployTime. Its list is the activity's mList, so
     * clears and appends there show up after notifyDataSetChanged.
     */
    private class CampusList2Adapter extends BaseAdapter{
        private List<Map<String,Object>> campusList = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;

        public CampusList2Adapter(Context context, List<Map<String, Object>> mList) {
            // Replaces the empty list from the field initializer with the caller's list, without
            // copying it.
            this.campusList = mList;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return campusList.size();
        }

        @Override
        public Object getItem(int position) {
            return campusList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageItemHolder holder;
            // Recycled rows keep their looked-up child views in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.campus_list_item2, null, false);
                holder = new ImageItemHolder();
                holder.headImg = (ImageView) convertView.findViewById(R.id.campus_list_item2_head);
                holder.titleIv = (TextView)convertView.findViewById(R.id.campus_list_item2_title);
                holder.dateIv = (TextView)convertView.findViewById(R.id.campus_list_item2_date);
                convertView.setTag(holder);
            } else {
                holder = (ImageItemHolder) convertView.getTag();
            }
            Map<String,Object> map = campusList.get(position);
            //图片
            String imgUrl = String.valueOf(map.get("coverImg"));
            //标题
            String title = String.valueOf(map.get("title"));
            //时间
            String deployTime = String.valueOf(map.get("deployTime"));
            holder.titleIv.setText(title);
            holder.dateIv.setText(deployTime);
            // coverImg is appended to IMAGE_URL; a missing key becomes the text "null". The
            // options show ic_logo_2 while loading, for an empty URI, and on failure.
            imageLoader.displayImage(Constant.IMAGE_URL+imgUrl, holder.headImg, options);
            return convertView;
        }


        private class ImageItemHolder {
            ImageView headImg;
            TextView titleIv;
            TextView dateIv;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back area is handled; it closes the screen.
        switch (v.getId()){
            case R.id.include_common_title_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
