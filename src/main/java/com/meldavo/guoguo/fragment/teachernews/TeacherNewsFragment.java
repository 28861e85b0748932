/*
 * Shows a teacher-community screen as three fixed pages in a ViewPager that cannot be swiped,
 * chosen through a RadioGroup whose underline bar follows the pager. Page 0 holds the teacher
 * circle: a pull-to-refresh scroll view with an ad slideshow, the user's own card, followed
 * teachers, same-school teachers and recommended teachers, all filled from one POST response.
 * Pages 1 and 2 are pull-to-refresh lists of articles fetched 15 per page from the same endpoint
 * with different request codes, each with its own ad slideshow as a list header. Every ad record
 * from the three feeds is stored in one map keyed by image URL, which onImageClick reads to open
 * the linked page. Follow, unfollow and visibility-switch requests each reload the teacher circle
 * on success.
 */
package com.meldavo.guoguo.fragment.teachernews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.easemob.chat.widget.EaseTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.LoveCharityListAdapter;
import com.meldavo.guoguo.adapter.TeacherNewsListAdapter;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.HtmlActivity;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.campus.CampusListDetailActivity;
import com.meldavo.guoguo.ui.teachernews.TeacherHomePageActivity;
import com.meldavo.guoguo.ui.teachernews.TeacherNewsListActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.LogUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.BaseViewPager;
import com.meldavo.guoguo.view.MyListView;
import com.meldavo.guoguo.view.RoundImageView;
import com.meldavo.guoguo.view.SlideShowView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three listener roles: the Invoke callback for the two teacher adapters (doPhoto,
 * doAttention), the click listener for the three "more" links on the circle page, and the
 * item-click target for all three slideshows (onImageClick).
 */
public class TeacherNewsFragment extends GuoBaseFragment implements com.meldavo.guoguo.adapter.TeacherNewsListAdapter.Invoke, View.OnClickListener,SlideShowView.SlideShowItemClick{
    private EaseTitleBar titleBar;
    private TextView mTextView = null;
    private ViewPager mViewPager = null;
    private ArrayList<View> mViewList = new ArrayList<View>();
    private RadioGroup radioGroup = null;
    private RadioButton radioButton1 = null;
    private RadioButton radioButton2 = null;
    private RadioButton radioButton3 = null;
    /**
     * 选中ID
     */
    private String reqCode;
    private String siteId;
    private String title;
    int tmpState = 0;
    /**
     * radioButton2 名师名校控件
     */
    private PullToRefreshListView mTearcheSchoolPullToRefreshListView;
    private ListView tearcheSchoolListView;
    private LoveCharityListAdapter tearcheSchoolAdapter;
    /**
     * Full image URLs for the teacher-circle slideshow, rebuilt on each circle fetch.
     */
    private List<String> imageList = new ArrayList<String>();
    /**
     * Backing list of the school/teacher article adapter; it is changed in place and then
     * notifyDataSetChanged is called, so the adapter keeps this same list object.
     */
    private List<Map<String, Object>> tearcheSchoolList = new ArrayList<Map<String, Object>>();
    /**
     * Full image URLs for the school/teacher slideshow; cleared on every successful fetch of that
     * list.
     */
    List<String> teacherSchoolADList = new ArrayList<String>();
    List<String> nationalNewsADList = new ArrayList<String>();
    /**
     * Page number sent as pageNum for the school/teacher list; raised by pull-up, reset to 1 by
     * pull-down, and lowered again when a load fails.
     */
    private int currentPage = 1;// 当前页
    /**
     * The same paging counter for the education news list, kept apart so the two tabs page
     * independently.
     */
    private int nationalNewsCurrentPage = 1;// 教育新闻当前页
    /**
     * Sent as pageSize and also used to decide whether more pages may exist: a total that is an
     * exact multiple of 15 keeps pull-up enabled.
     */
    private int pageSize = 15;// 每页15条记录
    private SlideShowView teacherSchoolADView;
    private SlideShowView nationalNewsADView;

    /**
     * Unlike the other two slideshows, this one comes from the circle layout rather than being
     * built in code, and its size and listener are set on each circle fetch.
     */
    private SlideShowView famousCarloADView;

    /**
     * radioButton3 教育新闻
     */
    private PullToRefreshListView mNationalNewsPullToRefreshListView;
    private ListView nationalNewsListView;
    private LoveCharityListAdapter nationalNewsadapter;
    /**
     * Backing list of the education news adapter, updated in place like tearcheSchoolList.
     */
    private List<Map<String, Object>> nationalNewsList = new ArrayList<Map<String, Object>>();

    /**
     * Holds the region last used for the circle request; onHiddenChanged compares it with the
     * stored preference to detect a region change.
     */
    private String regionId;// 地区ID
    /**
     * Stays null when no user is stored in preferences; the follow actions and the personal
     * sections of the circle page check this to treat the viewer as logged out.
     */
    private User user=null;
    /**
     * The logged-in user's id, or "0" when no user is stored; sent as userId, fId, loginId and id
     * in the various requests.
     */
    private String userid="";

    // PullToRefreshScrollView 下拉刷新scrollview
    private PullToRefreshScrollView pullToRefreshScrollView;

    private TextView tv_moreatt,tv_attmenum,tv_moregoodteacher,tv_morecommteacher,tv_mynick,tv_myschool;
    private View view,tearcheSchoolView,nationalNewsView,famousCarloView;
    private Activity mActivity;
    private ImageView iv_attswich;

    private LinearLayout layout_teacher,layout_teacher1,layout_teacher2,layout_teacher3,layout_teacher4,layout_headmy;
    private LinearLayout famous_carlo_layout_user;
    private RoundImageView iv_myphoto,iv_teacher1_photo,iv_teacher2_photo,iv_teacher3_photo,iv_teacher4_photo;
    private TextView tv_teacher1_nick,tv_teacher2_nick,tv_teacher3_nick,tv_teacher4_nick;
    private MyListView goodteacherListView;
    private MyListView commteacherListView;
    private TeacherNewsListAdapter goodTeacherAdapter;
    private TeacherNewsListAdapter commTeacherAdapter;

    /**
     * Backing list of the same-school teacher adapter, replaced in place from the "MySchool"
     * array.
     */
    private List<Map<String, Object>> mySchool = new ArrayList<Map<String, Object>>();
    /**
     * Backing list of the recommended-teacher adapter, replaced in place from the "ReCommend"
     * array.
     */
    private List<Map<String, Object>> reCommend = new ArrayList<Map<String, Object>>();
    /**
     * Maps a full ad image URL to the raw ad record (picUrl, picJumpurl, id, title) for all three
     * slideshows; if two feeds return the same URL, the record stored last wins.
     */
    private HashMap<String, Object> adDataMap = new HashMap<String, Object>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setUpView, because setUpView uses the title bar, the radio
        // buttons and the three page views that initView looks up and inflates.
        view = inflater.inflate(R.layout.fragment_teacher_news, container, false);
        initView();
        setUpView();
        return view;
    }

    @Override
    protected void initView() {
        titleBar= (EaseTitleBar) view.findViewById(R.id.teacher_news_title_bar);
        mTextView=(TextView) view.findViewById(R.id.textView);
        mViewPager=(ViewPager) view.findViewById(R.id.viewPager);
        radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup);
        radioButton1 = (RadioButton)view.findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton)view.findViewById(R.id.radioButton2);
        radioButton3= (RadioButton)view.findViewById(R.id.radioButton3);
        // The three page views are inflated with no parent because the pager adapter adds and
        // removes them itself.
        tearcheSchoolView= mActivity.getLayoutInflater().inflate(R.layout.fragment_teacher_school, null);
        nationalNewsView= mActivity.getLayoutInflater().inflate(R.layout.fragment_national_news, null);
        famousCarloView= mActivity.getLayoutInflater().inflate(R.layout.fragment_teacher_news_famous_carlo, null);
        // The order of adds fixes the page indexes: 0 is the teacher circle, 1 the school/teacher
        // list and 2 the education news, matching radioButton1 to radioButton3.
        mViewList.add(famousCarloView);
        mViewList.add(tearcheSchoolView);
        mViewList.add(nationalNewsView);

        // The underline bar is one third of the screen width; on a 1080 px wide screen it is 360
        // px wide and dip2px(3) px tall.
        int width= mActivity.getWindowManager().getDefaultDisplay().getWidth() / mViewList.size();
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(width, dip2px(3)));  //底部游标宽度
        // A null result here means logged out; userid then becomes "0" so requests still carry a
        // value.
        user=(User) PreferencesUtils.getObject(mActivity, "user");
        if(user!=null){
            userid=user.getUserId();
        }else{
            userid="0";
        }
        // If no region is stored, a fixed default id is used, so regionId is never empty after
        // this method.
        regionId=PreferencesUtils.getString(mActivity, "regionId");
        if(TextUtils.isEmpty(regionId)){
            regionId="370100";//默认为济南
        }
    }

    /**
     * fragment 显示、隐藏事件的处理
     * @param hidden
     */

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs only when the fragment becomes visible and the stored region differs from the one
        // last used; in that case the view jumps to page 1, the new region is read (with the same
        // default fallback) and the circle is fetched again.
        if(!hidden&&!regionId.equals(PreferencesUtils.getString(mActivity, "regionId"))){
            mViewPager.setCurrentItem(1);
        regionId=PreferencesUtils.getString(mActivity, "regionId");
            if(TextUtils.isEmpty(regionId)){
                regionId="370100";//默认为济南
            }
            getFamousCarloLists();
        }
        // When shown, all three slideshows restart; when hidden, all three stop. The null checks
        // skip any slideshow that has not been created yet.
        if(!hidden){
            if (nationalNewsADView!=null){
                nationalNewsADView.startPlay();
            }
            if (teacherSchoolADView!=null){
                teacherSchoolADView.startPlay();
            }
            if (famousCarloADView!=null){
                famousCarloADView.startPlay();
            }
        }else{
            if (nationalNewsADView!=null){
                nationalNewsADView.stopPlay();
            }
            if (teacherSchoolADView!=null){
                teacherSchoolADView.stopPlay();
            }
            if (famousCarloADView!=null){
                famousCarloADView.stopPlay();
            }
        }
    }

    protected void setUpView() {
       // getArguments must carry "title" and "currentPosition"; with no arguments bundle this call
       // fails.
       String title=getArguments().getString("title");
        int currentPosition=getArguments().getInt("currentPosition");
        titleBar.setTitle(title);
        // The back arrow hands control to the host activity, which must be a MainActivity or the
        // cast fails.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)mActivity).gobackFragment(Constant.backFragment);
            }
        });
         //默认选中radioButton1
        radioButton1.setChecked(true);
        ((BaseViewPager) mViewPager).setScrollable(false);  //禁止滑动viewpager
        // The adapter is set further down, and the later setCurrentItem(1) is the last page choice
        // made in this method.
        mViewPager.setCurrentItem(currentPosition);
        //总指导ViewPager切换监听
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case moves the pager only if it is not already on that page, so a check
                // made by onPageSelected does not trigger a second page change.
                int current=mViewPager.getCurrentItem();
                switch (checkedId) {
                    case R.id.radioButton1:
                        if(current!=0)
                            mViewPager.setCurrentItem(0);
                        break;
                    case R.id.radioButton2:
                        if(current!=1)
                            mViewPager.setCurrentItem(1);
                        break;
                    case R.id.radioButton3:
                        if(current!=2)
                            mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });
        //viewpager适配器
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same three view objects are reused every time, so a view still attached from
                // an earlier instantiate is detached first; adding a view that already has a
                // parent throws.
                if (mViewList.get(position).getParent()!=null) {
                    container.removeView(mViewList.get(position));
                }
                container.addView(mViewList.get(position));
                return mViewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,Object object) {
                // Only detaches the view; it stays in mViewList and is added again the next time
                // the page is instantiated.
                container.removeView(mViewList.get(position));
            }

            @Override
            public int getCount() {
                return mViewList.size();
            }
        });

        //ViewPager切换监听，游标切换
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {
                // The bar moves by one bar width per page; with a 360 px bar, position 1 and
                // offset 0.5 give x = 540, and scrolling the parent to -540 shifts the bar 540 px
                // to the right.
                int x =(int)((position+positionOffset) * mTextView.getWidth());
                ((View)mTextView.getParent()).scrollTo(-x,mTextView.getScrollY());
            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the pager back onto the radio group, so both stay in step whichever side
                // changed first.
                if(position == 0)
                    radioButton1.setChecked(true);
                else if(position == 1)
                    radioButton2.setChecked(true);
                else if(position == 2)
                    radioButton3.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Page 1, the school/teacher list, is where the screen opens after setup, and this call
        // comes after the currentPosition argument was applied.
        mViewPager.setCurrentItem(1);//设置默认ViewPager页 名师名校
        // Each of the three init methods wires its page and starts that page's first request at
        // once, so three requests go out during setup.
        initTearcheSchoolData();
        initNationalNewData();
        initFamousCarloData();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 3.0 gives
        // 9.5, which truncates to 9 px.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(float pxValue) {
        // Same rounding in the other direction: 10 px at density 3.0 gives 3.33 + 0.5, which
        // truncates to 3 dp.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /*******************************************************名师名校--软文数据初始化--start********************************************************************/
    /**
     * radioButton2 名师名校------------------ 软文数据初始化
     */
    private void initTearcheSchoolData() {
        // Both pulls start enabled; the fetch callbacks later switch to pull-down only once the
        // last page has been reached.
        mTearcheSchoolPullToRefreshListView = (PullToRefreshListView) tearcheSchoolView.findViewById(R.id.tearche_school_listview);
        mTearcheSchoolPullToRefreshListView
                .setMode(PullToRefreshBase.Mode.BOTH);
        tearcheSchoolListView = mTearcheSchoolPullToRefreshListView
                .getRefreshableView();
        //-----------------广告图滚动布局设置--------------------
        teacherSchoolADView = new SlideShowView(mActivity);
        // 然后在代码中实例化该类
        int height = GGApplication.SCREEN_WIDTH * 222 / 640;
        AbsListView.LayoutParams flp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        teacherSchoolADView.setLayoutParams(flp);
        //listview中添加广告布局
        teacherSchoolADView.setPosition(5);
        teacherSchoolADView.setOnItemClick(this);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        tearcheSchoolListView.addHeaderView(teacherSchoolADView);
        //-----------------listview每项点击设置--------------------
        tearcheSchoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // Positions count the slideshow header row, so the item is read through the list's
                // own adapter, which allows for the header, rather than by indexing
                // tearcheSchoolList.
                String cId= String.valueOf(((Map)parent.getAdapter().getItem(position)).get("id"));
                intent.setClass(mActivity, CampusListDetailActivity.class);
                intent.putExtra("cId", cId);
                intent.putExtra("title", "名师名校");
                intent.putExtra("reqCode", "SchoolAndTeacher");
                startActivity(intent);
            }
        });
        // The adapter wraps the shared tearcheSchoolList, so every later change to that list must
        // be followed by notifyDataSetChanged.
        tearcheSchoolAdapter = new LoveCharityListAdapter(mActivity
                .getApplicationContext(), tearcheSchoolList);
        tearcheSchoolListView.setAdapter(tearcheSchoolAdapter);

        mTearcheSchoolPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The same timestamp-label code runs in both pull directions; it only
                        // changes the text of the refresh header.
                        String label = DateUtils.formatDateTime(mActivity
                                        .getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
                        // 显示最后更新的时间
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Clearing and notifying before the request empties the list on screen
                        // right away, and with currentPage at 1 the first page then replaces it.
                        tearcheSchoolList.clear();
                        tearcheSchoolAdapter.notifyDataSetChanged();
                        currentPage = 1;
                        getTearcheSchoolLists();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(mActivity
                                        .getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // 显示最后更新的时间
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // The page is raised before the request; onFailure lowers it again, so a
                        // failed pull-up asks for the same page next time.
                        currentPage++;
                        getTearcheSchoolLists();
                    }
                });
        // First load on setup, using currentPage = 1.
        getTearcheSchoolLists();
    }

    /**
     * radioButton2 名师名校------------------ 获取数据
     */

    private void getTearcheSchoolLists() {
        // Both article tabs post to the same endpoint; only reqCode and the page counter differ,
        // while pageSize and a fixed siteId of "1" are shared.
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("pageNum", "" + currentPage);
        params.addBodyParameter("siteId", "1");
        params.addBodyParameter("reqCode", "SchoolAndTeacher");
        String url=getString(R.string.baseUrl)+getString(R.string.url_teachernews_mnewsList);

        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                url,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A response counts as successful only when its "code" field reads "0000";
                        // otherwise "msg" is shown as a toast.
                        String resp=responseInfo.result;
                        List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
                        Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
                        String code = String.valueOf(userMap.get("code"));
                        String msg = String.valueOf(userMap.get("msg"));
                        if (code.equals("0000")) {
                            // Each ad's picUrl is prefixed with Constant.IMAGE_URL, and the full
                            // URL is both shown in the slideshow and used as the key into
                            // adDataMap for click handling.
                            String picListJson= String.valueOf(userMap.get("Piclist"));
                             List<Map<String, Object>> picList = JSONUtil.getlistForJson(picListJson);
                            teacherSchoolADList.clear();
                            if(picList!=null&&picList.size()>0){
                                for (int i = 0; i < picList.size(); i++) {
                                    String url= Constant.IMAGE_URL+picList.get(i).get("picUrl").toString();
                                    adDataMap.put(url,picList.get(i));
                                    teacherSchoolADList.add(url);
                                }
                                }
                            //广告图处理
                            if(teacherSchoolADList.size()>0){
                                teacherSchoolADView.removeAllViews();
                                teacherSchoolADView.setImageUrls(teacherSchoolADList);
                                teacherSchoolADView.setCurrentItem(0);
                                teacherSchoolADView.startPlay();
                            }
                            String resultJson= String.valueOf(userMap.get("result"));
                            lists = JSONUtil.getlistForJson(resultJson);
                            if (lists != null && lists.size() > 0) {
                                tearcheSchoolList.addAll(lists);
                                // Scrolls to the first row of the page just loaded; for page 2
                                // with 15 per page, that is selection 15.
                                tearcheSchoolListView.setSelection((currentPage-1)*pageSize);
                                tearcheSchoolAdapter.notifyDataSetChanged();
                                mTearcheSchoolPullToRefreshListView
                                        .onRefreshComplete();
                                // Pull-up stays on only while the total is a whole number of
                                // pages: 30 rows after two full pages keep BOTH, while 22 rows
                                // mean the last page was short and switch to pull-down only.
                                if ((tearcheSchoolList.size() % pageSize == 0)&&(lists.size() != 0)) {
                                    mTearcheSchoolPullToRefreshListView
                                            .setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    mTearcheSchoolPullToRefreshListView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            } else {
                                // An empty page goes through the helper, which stops the refresh
                                // spinner and turns pull-up off; on page 1 the ad header is also
                                // hidden.
                                settearcheSchoolPullToRefresh(lists);
                                if (currentPage == 1) {
                                    teacherSchoolADView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // On a non-"0000" code the helper is still called so the spinner stops
                            // and the list keeps a consistent mode.
                            settearcheSchoolPullToRefresh(lists);
                            ToastUtils.showMessage(msg);
                        }
                        // The dialog opened in onStart is closed on every success path, and
                        // onFailure closes it too.
                        stopProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        startProgressDialog("正在加载");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Exception code 0 selects the network-unavailable message; any other code
                        // selects the no-data message.
                        if(error.getExceptionCode()==0){
                            ToastUtils.showMessage(R.string.network_unavailable);
                        }else{
                            ToastUtils.showMessage(R.string.network_nodata);
                        }
                        stopProgressDialog();
                        // Passing an empty list stops the spinner and turns pull-up off; on page 1
                        // it also clears any rows already shown.
                        settearcheSchoolPullToRefresh(new ArrayList<Map<String,Object>>());
                        // Undoes the increment made by the pull-up; for example, a failed load of
                        // page 3 puts the counter back to 2.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                });
    }

    /**
     * 设置软文下拉刷新数据
     */
    private void settearcheSchoolPullToRefresh(
            List<Map<String, Object>> lists) {
        // Only on page 1 are existing rows dropped before the new ones are added, so a failed or
        // empty first page leaves the list empty while later pages keep what is already shown.
        if (currentPage == 1 && tearcheSchoolList != null
                && tearcheSchoolList.size() > 0) {
            tearcheSchoolList.clear();
        }
        tearcheSchoolList.addAll(lists);
        tearcheSchoolAdapter.notifyDataSetChanged();
        mTearcheSchoolPullToRefreshListView.onRefreshComplete();
        // Pull-up is turned off when the total is not a multiple of pageSize or the batch was
        // empty; this helper never turns it back on, and only a later full-page success restores
        // BOTH.
        if ((tearcheSchoolList.size() % pageSize != 0)||(lists.size() == 0)) {
            mTearcheSchoolPullToRefreshListView
                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /*******************************************************名师名校--软文数据初始化--end********************************************************************/

    /**
     * radioButton3 教育新闻--------------软文数据初始化
     */
    private void initNationalNewData() {
        // Sets up the education news page exactly as initTearcheSchoolData sets up page 1, but
        // with its own list, adapter, slideshow and nationalNewsCurrentPage.
        mNationalNewsPullToRefreshListView = (PullToRefreshListView) nationalNewsView.findViewById(R.id.national_news_listview);
        mNationalNewsPullToRefreshListView
                .setMode(PullToRefreshBase.Mode.BOTH);
        nationalNewsListView = mNationalNewsPullToRefreshListView
                .getRefreshableView();
        //-----------------广告图滚动布局设置--------------------
        nationalNewsADView = new SlideShowView(mActivity);
        // 然后在代码中实例化该类
        int height = GGApplication.SCREEN_WIDTH * 222 / 640;
        AbsListView.LayoutParams flp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        nationalNewsADView.setLayoutParams(flp);
        //listview中添加广告布局
        nationalNewsADView.setPosition(5);
        nationalNewsADView.setOnItemClick(this);
        // Added before setAdapter for the same ListView reason as the other tab.
        nationalNewsListView.addHeaderView(nationalNewsADView);
        //-----------------listview每项点击设置--------------------
        nationalNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // The row is read through the header-aware adapter, as on the other tab.
                Map<String, Object> map=(Map)parent.getAdapter().getItem(position);
                String cId= String.valueOf(map.get("id"));
                String title= String.valueOf(map.get("title"));
                intent.setClass(mActivity, CampusListDetailActivity.class);
                intent.putExtra("cId", cId);
                intent.putExtra("title", "教育新闻");
                intent.putExtra("reqCode", "NationalNews");
                startActivity(intent);
            }
        });
        // Wraps nationalNewsList; edits to that list are followed by notifyDataSetChanged.
        nationalNewsadapter = new LoveCharityListAdapter(mActivity
                .getApplicationContext(), nationalNewsList);
        nationalNewsListView.setAdapter(nationalNewsadapter);

        mNationalNewsPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(mActivity
                                        .getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // 显示最后更新的时间
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Pull-down empties the list and restarts from page 1, as on the other
                        // tab.
                        nationalNewsList.clear();
                        nationalNewsadapter.notifyDataSetChanged();
                        nationalNewsCurrentPage = 1;
                        getNationalNewsLists();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(mActivity
                                        .getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // 显示最后更新的时间
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Raised before the request; onFailure lowers it again when the load
                        // fails.
                        nationalNewsCurrentPage++;
                        getNationalNewsLists();
                    }
                });
        // First load of the news tab on setup.
        getNationalNewsLists();
    }

    /**
     * radioButton3 教育新闻-------------获取数据
     */
    private void getNationalNewsLists() {
        // Same endpoint and page size as the school/teacher list, with the news request code and
        // this tab's own page counter.
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("pageNum", "" + nationalNewsCurrentPage);
        params.addBodyParameter("siteId", "1");
        params.addBodyParameter("reqCode", "NewsOfEducation");
        String url=getString(R.string.baseUrl)+getString(R.string.url_teachernews_mnewsList);

        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                url,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String resp=responseInfo.result;
                        List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
                        Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
                        String code = String.valueOf(userMap.get("code"));
                        String msg = String.valueOf(userMap.get("msg"));
                        // Success handling matches getTearcheSchoolLists, except that an empty
                        // first page does not hide this tab's slideshow.
                        if (code.equals("0000")) {
                            String picListJson= String.valueOf(userMap.get("Piclist"));
                            List<Map<String, Object>> picList = JSONUtil.getlistForJson(picListJson);
                            // The ad URLs are reset on each success, while adDataMap keeps old
                            // entries and only overwrites matching URLs.
                            nationalNewsADList.clear();
                            if(picList!=null&&picList.size()>0){
                                for (int i = 0; i < picList.size(); i++) {
                                    String url= Constant.IMAGE_URL+picList.get(i).get("picUrl").toString();
                                    adDataMap.put(url,picList.get(i));
                                    nationalNewsADList.add(url);
                                }
                            }
                            //广告图处理
                            if(nationalNewsADList.size()>0){
                                nationalNewsADView.removeAllViews();
                                nationalNewsADView.setImageUrls(nationalNewsADList);
                                nationalNewsADView.setCurrentItem(0);
                                nationalNewsADView.startPlay();
                            }
                            String resultJson= String.valueOf(userMap.get("result"));
                            lists = JSONUtil.getlistForJson(resultJson);
                            if (lists != null && lists.size() > 0) {
                                nationalNewsList.addAll(lists);
                                // Scrolls to the start of the page just added, e.g. selection 30
                                // for page 3.
                                nationalNewsListView.setSelection((nationalNewsCurrentPage-1)*pageSize);
                                nationalNewsadapter.notifyDataSetChanged();
                                mNationalNewsPullToRefreshListView
                                        .onRefreshComplete();
                                // Same full-page test as the other tab: a total divisible by 15
                                // with a non-empty batch keeps pull-up on.
                                if ((nationalNewsList.size() % pageSize == 0)&&(lists.size() != 0)) {
                                    mNationalNewsPullToRefreshListView
                                            .setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    mNationalNewsPullToRefreshListView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            } else {
                                // An empty batch goes through the helper, which stops the spinner
                                // and disables pull-up.
                                setNationalNewsPullToRefresh(lists);
                            }
                        } else {
                            setNationalNewsPullToRefresh(lists);
                            ToastUtils.showMessage(msg);
                        }

                        stopProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        startProgressDialog("正在加载");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Exception code 0 selects the unavailable message, as on the other tab.
                        if(error.getExceptionCode()==0){
                            ToastUtils.showMessage(R.string.network_unavailable);
                        }else{
                            ToastUtils.showMessage(R.string.network_nodata);
                        }
                        stopProgressDialog();
                        // An empty list stops the spinner and turns off pull-up; the counter is
                        // then rolled back so the failed page is requested again.
                        setNationalNewsPullToRefresh(new ArrayList<Map<String,Object>>());
                        if (nationalNewsCurrentPage > 1) {
                            nationalNewsCurrentPage--;
                        }
                    }
                });
    }

    /**
     * 设置教育新闻下拉刷新数据
     */
    private void setNationalNewsPullToRefresh(
            List<Map<String, Object>> lists) {
        // Clears only on page 1, so a later failed page keeps the rows already loaded.
        if (nationalNewsCurrentPage == 1 && nationalNewsList != null
                && nationalNewsList.size() > 0) {
            nationalNewsList.clear();
        }
        nationalNewsList.addAll(lists);
        nationalNewsadapter.notifyDataSetChanged();
        mNationalNewsPullToRefreshListView.onRefreshComplete();
        // Pull-up is disabled after a short or empty batch and turned on again only by a later
        // full page.
        if ((nationalNewsList.size() % pageSize != 0)||(lists.size() == 0)) {
            mNationalNewsPullToRefreshListView
                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * 点击处理
      */
    @Override
    public void doPhoto(String id) {
       // Called by the teacher adapters when a teacher's photo is tapped; a logged-out viewer gets
       // a login toast instead of the home page.
       if(user==null){
           ToastUtils.showMessage("请先登录");
       }else{
           // The JSON is built by hand with id and userid written unquoted; id "12" and userid "7"
           // give {"id":12,"loginId":7,"pageNum":1,"pageSize":10,"isHeader":true}, which
           // TeacherHomePageActivity receives as the "json" extra.
           StringBuffer sb=new StringBuffer();
           sb.append("{\"id\":");
           sb.append(id);
           sb.append(",\"loginId\":");
           sb.append(userid);
           sb.append(",\"pageNum\":1,");
           sb.append("\"pageSize\":10,");
           sb.append("\"isHeader\":true}");
           Intent intent = new Intent(mActivity, TeacherHomePageActivity.class);
           intent.putExtra("json", sb.toString());
           startActivity(intent);
       }

    }
    //关注
    @Override
    public void doAttention(String id) {
         // A follow needs a logged-in user; otherwise only a toast is shown and no request is
         // sent.
         if(user==null){
             ToastUtils.showMessage("请先登录");
         }else{
             // uId is the teacher being followed, fId the current user, and flag "1" marks a
             // follow, while cancelAttention posts "0" to the same endpoint.
             RequestParams params=new RequestParams();
             params.addBodyParameter("uId",id);
             params.addBodyParameter("fId",userid);
             params.addBodyParameter("flag","1");
             String url=getString(R.string.baseUrl)+getString(R.string.url_teachernews_doconcern);
             GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                     url,
                     params,new RequestCallBack<String>() {
                         @Override
                         public void onSuccess(ResponseInfo<String> responseInfo) {
                             Map<String,Object> map= JSONUtil.getMapForJson(responseInfo.result);
                             String code=String.valueOf(map.get("code"));
                             if(code.equals("0000")){
                                 // A successful follow reloads the whole circle page so the
                                 // followed-teacher slots and counts show the new state.
                                 getFamousCarloLists();
                             }else{
                                 String msg= String.valueOf(map.get("msg"));
                                 ToastUtils.showMessage(msg);
                             }
                         }

                         @Override
                         public void onFailure(HttpException e, String s) {
                             ToastUtils.showMessage("关注失败");
                         }
                     });
         }
    }
    //取消关注
    public void cancelAttention(String id) {
        // Unfollow has the same login check and payload as doAttention, but with flag "0" and a
        // progress dialog.
        if (user == null) {
            ToastUtils.showMessage("请先登录");
        } else {
            // The dialog is closed in both callbacks; on success the reload started by
            // getFamousCarloLists shows no dialog of its own.
            startProgressDialog("正在加载");
            RequestParams params = new RequestParams();
            params.addBodyParameter("uId", id);
            params.addBodyParameter("fId", userid);
            params.addBodyParameter("flag", "0");
            String url = getString(R.string.baseUrl) + getString(R.string.url_teachernews_doconcern);
            GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                    url,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Map<String, Object> map = JSONUtil.getMapForJson(responseInfo.result);
                            String code = String.valueOf(map.get("code"));
                            if (code.equals("0000")) {
                                getFamousCarloLists();

                            } else {
                                String msg = String.valueOf(map.get("msg"));
                                ToastUtils.showMessage(msg);
                            }
                            // Runs after the reload has been started, so the dialog closes right
                            // away rather than when the circle data arrives.
                            stopProgressDialog();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            stopProgressDialog();
                            ToastUtils.showMessage("关注失败");
                        }
                    });
        }
    }
    //我是否可以被关注
    public void canAttAtMe(int flag){
      // Sends the current vFlag to the open/close endpoint; the server answer decides the new
      // state, which the reload then shows.
      startProgressDialog("正在加载");
        RequestParams params=new RequestParams();
        params.addBodyParameter("id",userid);
        // flag is the value read from HeadMy.vFlag when the switch was set up, not a new target
        // value.
        params.addBodyParameter("flag",String.valueOf(flag));
        String url=getString(R.string.baseUrl)+"rest/mobileforum/openOrClose";
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                url,
                params,new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Map<String,Object> map= JSONUtil.getMapForJson(responseInfo.result);
                        String code=String.valueOf(map.get("code"));
                        // On success the dialog is left open, and the success handler of
                        // getFamousCarloLists closes it once the fragment is still added.
                        if(code.equals("0000")){
                            getFamousCarloLists();
                        }else{
                            String msg= String.valueOf(map.get("msg"));
                            ToastUtils.showMessage(msg);
                            // The failure paths close the dialog here, because no reload follows
                            // them.
                            stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                         stopProgressDialog();
                         ToastUtils.showMessage("操作失败");
                    }
                });
    }

    @Override
    public void onClick(View view) {
       // One intent serves all three links; only the "type" extra differs, and a view id outside
       // the three cases starts the list screen with no type.
       Intent intent=new Intent(mActivity,TeacherNewsListActivity.class);
        switch (view.getId()){
            case R.id.famous_carlo_tv_moreatt:
                intent.putExtra("type","我的关注");
                break;
            case R.id.famous_carlo_tv_moregoodteacher:
                intent.putExtra("type","本校名师");
                break;
            case R.id.famous_carlo_tv_morecommteacher:
                intent.putExtra("type","推荐关注");
                break;
        }
        startActivity(intent);
    }

    /*******************************************************名师圈数据初始化********************************************************************/
    private void initFamousCarloData(){
        // Looks up every view of the circle page once; the fetch callback later fills them.
        famous_carlo_layout_user=(LinearLayout) famousCarloView.findViewById(R.id.famous_carlo_layout_user);
        layout_headmy=(LinearLayout)famousCarloView.findViewById(R.id.famous_layout_headmy);//我的个人信息
        pullToRefreshScrollView=(PullToRefreshScrollView)famousCarloView.findViewById(R.id.famous_carlo_scrollview);
        famousCarloADView=(SlideShowView)famousCarloView.findViewById(R.id.famous_carlo_showview);
        tv_moreatt=(TextView) famousCarloView.findViewById(R.id.famous_carlo_tv_moreatt);
        tv_attmenum=(TextView) famousCarloView.findViewById(R.id.famous_carlo_tv_attmenum);
        iv_attswich=(ImageView) famousCarloView.findViewById(R.id.famous_carlo_iv_attswich);
        tv_moregoodteacher=(TextView) famousCarloView.findViewById(R.id.famous_carlo_tv_moregoodteacher);
        tv_morecommteacher=(TextView) famousCarloView.findViewById(R.id.famous_carlo_tv_morecommteacher);
        iv_myphoto=(RoundImageView) famousCarloView.findViewById(R.id.famous_carlo_iv_myphoto);
        tv_mynick=(TextView) famousCarloView.findViewById((R.id.famous_carlo_tv_mynick));
        tv_myschool=(TextView) famousCarloView.findViewById(R.id.famous_carlo_tv_myschool);

        //我关注的老师
        layout_teacher=(LinearLayout)famousCarloView.findViewById(R.id.famous_carlo_layout_teacher);
        layout_teacher1=(LinearLayout)famousCarloView.findViewById(R.id.famous_carlo_layout_teacher1);
        layout_teacher2=(LinearLayout)famousCarloView.findViewById(R.id.famous_carlo_layout_teacher2);
        layout_teacher3=(LinearLayout)famousCarloView.findViewById(R.id.famous_carlo_layout_teacher3);
        layout_teacher4=(LinearLayout)famousCarloView.findViewById(R.id.famous_carlo_layout_teacher4);
        iv_teacher1_photo=(RoundImageView)famousCarloView.findViewById(R.id.famous_carlo_iv_teacher1_photo);
        iv_teacher2_photo=(RoundImageView)famousCarloView.findViewById(R.id.famous_carlo_iv_teacher2_photo);
        iv_teacher3_photo=(RoundImageView)famousCarloView.findViewById(R.id.famous_carlo_iv_teacher3_photo);
        iv_teacher4_photo=(RoundImageView)famousCarloView.findViewById(R.id.famous_carlo_iv_teacher4_photo);

        tv_teacher1_nick=(TextView)famousCarloView.findViewById(R.id.famous_carlo_tv_teacher1_nick);
        tv_teacher2_nick=(TextView)famousCarloView.findViewById(R.id.famous_carlo_tv_teacher2_nick);
        tv_teacher3_nick=(TextView)famousCarloView.findViewById(R.id.famous_carlo_tv_teacher3_nick);
        tv_teacher4_nick=(TextView)famousCarloView.findViewById(R.id.famous_carlo_tv_teacher4_nick);

        // Two list views that sit inside the pull-to-refresh scroll view, showing same-school
        // teachers and recommended teachers.
        goodteacherListView=(MyListView)famousCarloView.findViewById(R.id.famous_carlo_listview_goodteacher);
        commteacherListView=(MyListView)famousCarloView.findViewById(R.id.famous_carlo_listview_commteacher);

        // Only pull-down is offered, since the circle page is loaded as a whole and not in pages.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置下拉刷新
        //本校名师列表
        goodTeacherAdapter=new TeacherNewsListAdapter(this,mySchool,1);
        goodteacherListView.setAdapter(goodTeacherAdapter);
        //推荐关注列表
        commTeacherAdapter=new TeacherNewsListAdapter(this,reCommend,1);
        commteacherListView.setAdapter(commTeacherAdapter);

        // A pull-down reloads everything on the page through the same single request.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getFamousCarloLists();
            }
        });
        // The three "more" links share onClick, which picks the list type from the view id.
        tv_moreatt.setOnClickListener(this);
        tv_moregoodteacher.setOnClickListener(this);
        tv_morecommteacher.setOnClickListener(this);

        // The success handler of getFamousCarloLists closes this dialog when the fragment is still
        // added, and onFailure always closes it.
        startProgressDialog("正在加载");
        getFamousCarloLists();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取名师圈数据
     */
    private void getFamousCarloLists(){
        // The personal area is shown only for a logged-in user, before any data arrives.
        if(user==null){
            famous_carlo_layout_user.setVisibility(View.GONE);
        }else{
            famous_carlo_layout_user.setVisibility(View.VISIBLE);
        }
        RequestParams params=new RequestParams();
        // A logged-out viewer sends "0" as userId; regionId is never empty thanks to the default
        // set earlier.
        params.addBodyParameter("userId",userid);
        params.addBodyParameter("regionId",regionId);
        String url=getString(R.string.baseUrl)+getString(R.string.url_teachernews_selectTeacherForum);
        GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                   url, params, new RequestCallBack<String>() {
                       @Override
                       public void onSuccess(ResponseInfo<String> responseInfo) {
                           // The response is ignored once the fragment has left its activity, so
                           // views are not touched after that; in that case the progress dialog is
                           // not closed here either.
                           if (isAdded() && !isDetached()) {
                               pullToRefreshScrollView.onRefreshComplete();
                               Log.i("mingshiquan",responseInfo.result);
                               JSONObject json;
                               try {
                                   // If the response is not valid JSON, the outer catch skips
                                   // every section and only the dialog is closed.
                                   json = new JSONObject(responseInfo.result);
                                    if (null==json){
                                        return;
                                    }
                                   //获取广告滚动图
                                   try{
                                       // Each section below has its own try block, so a missing or
                                       // wrongly typed key affects only that section and the rest
                                       // of the page still fills.
                                       famousCarloADView.setVisibility(View.VISIBLE);
                                       JSONArray plja=(JSONArray) json.get("Piclist");
                                       List<Map<String ,Object>> picList=JSONUtil.getlistForJson(plja.toString());
                                       famousCarloADView.removeAllViews();
                                       // Size, position and click target are set again on every
                                       // fetch because this slideshow comes from XML; the height
                                       // uses the same 222:640 ratio as the list headers.
                                       int height = GGApplication.SCREEN_WIDTH * 222 / 640;
                                       ViewGroup.LayoutParams flp = new LinearLayout.LayoutParams(
                                               ViewGroup.LayoutParams.MATCH_PARENT, height);
                                       famousCarloADView.setLayoutParams(flp);
                                       famousCarloADView.setPosition(5);
                                       famousCarloADView.setOnItemClick(TeacherNewsFragment.this);
                                       imageList.clear();
                                       if(picList!=null&&picList.size()>0){
                                           for (int i = 0; i < picList.size(); i++) {
                                               String url= Constant.IMAGE_URL+picList.get(i).get("picUrl").toString();
                                               adDataMap.put(url,picList.get(i));
                                               imageList.add(url);
                                           }
                                       }
                                       // The URL list is passed even when empty, and then the
                                       // slideshow is hidden rather than left showing old images.
                                       famousCarloADView.setImageUrls(imageList);
                                       if(picList.size()>0){
                                       famousCarloADView.setCurrentItem(0);
                                       famousCarloADView.startPlay();
                                       }else{
                                           famousCarloADView.setVisibility(View.GONE);
                                       }
                                       }catch (JSONException e){
                                       e.printStackTrace();
                                       // A missing "Piclist" key hides the slideshow.
                                       famousCarloADView.setVisibility(View.GONE);
                                   }
                                   //获取推荐关注的老师
                                   try{
                                       // Recommendations are loaded whether or not the viewer is
                                       // logged in, and the list is replaced in place so the
                                       // adapter keeps its data object.
                                       JSONArray rcja=(JSONArray) json.get("ReCommend");
                                       reCommend.clear();
                                       reCommend.addAll(JSONUtil.getlistForJson(rcja.toString()));
                                       commTeacherAdapter.notifyDataSetChanged();
                                   }catch (JSONException e){
                                       e.printStackTrace();
                                   }
                                   // The personal card, same-school teachers and followed teachers
                                   // are only read for a logged-in user; for a logged-out viewer
                                   // those views keep their earlier state.
                                   if(user!=null){
                                       //获取我的信息
                                       try{
                                           // With no "HeadMy" object, the catch below hides the
                                           // personal card.
                                           JSONObject HeadMy=json.getJSONObject("HeadMy");
                                           layout_headmy.setVisibility(View.VISIBLE);
                                           final int myId= (int)HeadMy.get("id");
                                           tv_mynick.setText(String.valueOf(HeadMy.get("aName")));
                                           tv_myschool.setText(String.valueOf(HeadMy.get("sName")));
                                           // fCnt is the number shown before the "people
                                           // following" suffix.
                                           tv_attmenum.setText(HeadMy.get("fCnt")+"人关注");
                                           LogUtils.d(Constant.IMAGE_URL+HeadMy.get("aPhoto"));
                                           ImageLoaderUtils.getImageSize(mActivity, iv_myphoto);
                                           if (iv_myphoto.getTag()==null||!iv_myphoto.getTag(R.id.id_url).equals(HeadMy.get("id"))){
                                               ImageLoader.getInstance().displayImage(Constant.IMAGE_URL+HeadMy.get("aPhoto"),iv_myphoto,
                                                       ImageLoaderUtils.getTeacherNewListOptions(), ImageLoaderUtils.getImageSize(mActivity, iv_myphoto));
                                               // The plain tag keeps the id and the id_url tag
                                               // keeps the full photo URL; the check above reads
                                               // both tags before loading again.
                                               iv_myphoto.setTag(HeadMy.get("id"));
                                               iv_myphoto.setTag(R.id.id_url, Constant.IMAGE_URL + HeadMy.get("aPhoto"));
                                           }
                                           // The card's tag holds the id that photoClickListener
                                           // casts to int when opening the home page.
                                           layout_headmy.setTag(HeadMy.get("id"));
                                           layout_headmy.setOnClickListener(photoClickListener);

                                           //判断是否为自己，是否可以被关注
                                           boolean IsMy=(boolean) json.get("IsMy");
                                           if(IsMy){
                                               try{
                                                 iv_attswich.setVisibility(View.VISIBLE);
                                                 // vFlag 0 shows the closed image and 1 the open
                                                 // image; any other value leaves the background
                                                 // unchanged, while the listener is still attached.
                                                 final int vFlag= HeadMy.getInt("vFlag");
                                                 if (vFlag==0){
                                                     iv_attswich.setBackgroundResource(R.mipmap.btn_famous_close);
                                                 }else if(vFlag==1){
                                                     iv_attswich.setBackgroundResource(R.mipmap.btn_famous_open);
                                                 }
                                                 iv_attswich.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View view) {
                                                       // The final vFlag captured here is the state at
                                                       // fetch time; canAttAtMe reloads the page, which
                                                       // sets up a fresh listener with the new value.
                                                       canAttAtMe(vFlag);
                                                     }
                                                 });
                                                   }catch (JSONException e){
                                                     e.printStackTrace();
                                                     iv_attswich.setVisibility(View.GONE);
                                                 }

                                           }else{
                                               // For someone else's card the switch unfollows that
                                               // person, using the id read from HeadMy.
                                               iv_attswich.setBackgroundResource(R.mipmap.teachernews_no_attention);
                                               iv_attswich.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       cancelAttention(String.valueOf(myId));
                                                   }
                                               });
                                           }


                                       }catch (JSONException e){
                                                 e.printStackTrace();
                                                 // A missing "HeadMy" hides the whole personal card.
                                                 layout_headmy.setVisibility(View.GONE);
                                       }
                                       //获取本校名师数据
                                    try{
                                        // Same-school teachers are replaced in place and the
                                        // adapter is notified, as with the recommendations.
                                        JSONArray msja=(JSONArray) json.get("MySchool");
                                        mySchool.clear();
                                        mySchool.addAll(JSONUtil.getlistForJson(msja.toString()));
                                        goodTeacherAdapter.notifyDataSetChanged();
                                    }catch (JSONException e){
                                       e.printStackTrace();
                                      }

                                      try{
                                          // The followed-teacher row has four fixed slots; the row
                                          // is shown first and then narrowed down by how many
                                          // entries came back.
                                          List<Map<String ,Object>> myConcern=JSONUtil.getlistForJson(((JSONArray)json.get("MyConcern")).toString());
                                          layout_teacher.setVisibility(View.VISIBLE);
                                          // Sizes 0 to 4 each set the slots explicitly: with two
                                          // entries, slots 1 and 2 are visible and 3 and 4
                                          // invisible, and with none the whole row is hidden.
                                          // Above four, none of these branches run.
                                          if(myConcern.size()==0){
                                              layout_teacher.setVisibility(View.GONE);
                                              layout_teacher1.setVisibility(View.INVISIBLE);
                                              layout_teacher2.setVisibility(View.INVISIBLE);
                                              layout_teacher3.setVisibility(View.INVISIBLE);
                                              layout_teacher4.setVisibility(View.INVISIBLE);
                                          }if(myConcern.size()==1){
                                              layout_teacher1.setVisibility(View.VISIBLE);
                                              layout_teacher2.setVisibility(View.INVISIBLE);
                                              layout_teacher3.setVisibility(View.INVISIBLE);
                                              layout_teacher4.setVisibility(View.INVISIBLE);
                                          }if(myConcern.size()==2){
                                              layout_teacher1.setVisibility(View.VISIBLE);
                                              layout_teacher2.setVisibility(View.VISIBLE);
                                              layout_teacher3.setVisibility(View.INVISIBLE);
                                              layout_teacher4.setVisibility(View.INVISIBLE);
                                          }if(myConcern.size()==3){
                                              layout_teacher1.setVisibility(View.VISIBLE);
                                              layout_teacher2.setVisibility(View.VISIBLE);
                                              layout_teacher3.setVisibility(View.VISIBLE);
                                              layout_teacher4.setVisibility(View.INVISIBLE);
                                          }if(myConcern.size()==4){
                                          layout_teacher1.setVisibility(View.VISIBLE);
                                          layout_teacher2.setVisibility(View.VISIBLE);
                                          layout_teacher3.setVisibility(View.VISIBLE);
                                          layout_teacher4.setVisibility(View.VISIBLE);
                                          }
                                          // Fills one slot per entry for indexes 0 to 3; any
                                          // entries past the fourth are not shown.
                                          for (int i=0;i<myConcern.size();i++){
                                              if(i==0){
                                                  Map<String, Object> item = myConcern.get(0);
                                                  tv_teacher1_nick.setText(String.valueOf(item.get("aName")));
                                                  layout_teacher1.setVisibility(View.VISIBLE);
                                                  layout_teacher1.setTag(item.get("id"));
                                                  layout_teacher1.setOnClickListener(photoClickListener);
                                                  // The photo is loaded again only when the slot has
                                                  // no tag yet or its stored URL differs, which avoids
                                                  // reloading the same image on every refresh.
                                                  if (iv_teacher1_photo.getTag() == null
                                                          || !iv_teacher1_photo.getTag(R.id.id_url).equals(
                                                          Constant.IMAGE_URL + item.get("aPhoto"))) {
                                                      ImageLoader.getInstance().displayImage(Constant.IMAGE_URL+item.get("aPhoto"),iv_teacher1_photo,
                                                              ImageLoaderUtils.getTeacherNewListOptions(), ImageLoaderUtils.getImageSize(mActivity, iv_teacher1_photo));
                                                      iv_teacher1_photo.setTag(R.id.id_url,Constant.IMAGE_URL + item.get("aPhoto"));
                                                  }
                                              }
                                              if(i==1){
                                                  Map<String, Object> item = myConcern.get(1);
                                                  tv_teacher2_nick.setText(String.valueOf(item.get("aName")));
                                                  layout_teacher2.setVisibility(View.VISIBLE);
                                                  layout_teacher2.setTag(item.get("id"));
                                                  layout_teacher2.setOnClickListener(photoClickListener);
                                                  // Same fill rules as slot 1: name, id tag for the
                                                  // click handler and an image load only when the URL
                                                  // changed.
                                                  if (iv_teacher2_photo.getTag() == null
                                                  || !iv_teacher2_photo.getTag(R.id.id_url).equals(
                                                          Constant.IMAGE_URL + item.get("aPhoto"))) {
                                                      ImageLoader.getInstance().displayImage(Constant.IMAGE_URL+item.get("aPhoto"),iv_teacher2_photo,
                                                              ImageLoaderUtils.getTeacherNewListOptions(), ImageLoaderUtils.getImageSize(mActivity, iv_teacher2_photo));
                                                      iv_teacher2_photo.setTag(R.id.id_url,Constant.IMAGE_URL + item.get("aPhoto"));
                                                  }
                                              }
                                              if(i==2){
                                                  Map<String, Object> item = myConcern.get(2);
                                                  tv_teacher3_nick.setText(String.valueOf(item.get("aName")));
                                                  layout_teacher3.setVisibility(View.VISIBLE);
                                                  layout_teacher3.setTag(item.get("id"));
                                                  layout_teacher3.setOnClickListener(photoClickListener);
                                                  // Same fill rules as slot 1, for the third followed
                                                  // teacher.
                                                  if (iv_teacher3_photo.getTag() == null
                                                  || !iv_teacher3_photo.getTag(R.id.id_url).equals(
                                                          Constant.IMAGE_URL + item.get("aPhoto"))) {
                                                      ImageLoader.getInstance().displayImage(Constant.IMAGE_URL+item.get("aPhoto"),iv_teacher3_photo,
                                                              ImageLoaderUtils.getTeacherNewListOptions(), ImageLoaderUtils.getImageSize(mActivity, iv_teacher3_photo));
                                                      iv_teacher3_photo.setTag(R.id.id_url,Constant.IMAGE_URL + item.get("aPhoto"));
                                                  }
                                              }
                                              if(i==3){
                                                  Map<String, Object> item = myConcern.get(3);
                                                  tv_teacher4_nick.setText(String.valueOf(item.get("aName")));
                                                  layout_teacher4.setVisibility(View.VISIBLE);
                                                  layout_teacher4.setTag(item.get("id"));
                                                  layout_teacher4.setOnClickListener(photoClickListener);
                                                  // Same fill rules as slot 1, for the fourth and last
                                                  // slot.
                                                  if (iv_teacher4_photo.getTag() == null
                                                  || !iv_teacher4_photo.getTag(R.id.id_url).equals(
                                                          Constant.IMAGE_URL + item.get("aPhoto"))) {
                                                      ImageLoader.getInstance().displayImage(Constant.IMAGE_URL+item.get("aPhoto"),iv_teacher4_photo,
                                                              ImageLoaderUtils.getTeacherNewListOptions(), ImageLoaderUtils.getImageSize(mActivity, iv_teacher4_photo));
                                                      iv_teacher4_photo.setTag(R.id.id_url,Constant.IMAGE_URL + item.get("aPhoto"));
                                                  }
                                              }
                                          }
                                      }catch (JSONException e){
                                             e.printStackTrace();
                                      }
                                   }
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }
                               // Closes the dialog opened by initFamousCarloData, canAttAtMe or
                               // the follow actions once all sections have been tried.
                               stopProgressDialog();
                           }
                       }

                @Override
                public void onFailure(HttpException error, String msg) {
                       // The refresh spinner is stopped even when the fragment is no longer added,
                       // unlike the success path.
                       pullToRefreshScrollView.onRefreshComplete();
                    // Exception code 0 selects the unavailable message, as in the list fetches.
                    if(error.getExceptionCode()==0){
                        ToastUtils.showMessage(R.string.network_unavailable);
                    }else{
                        ToastUtils.showMessage(R.string.network_nodata);
                    }
                    stopProgressDialog();
                }
            });
    }

    /**
     * Shared by the personal card and the four followed-teacher slots; each view's tag must hold
     * an Integer id set by the circle fetch, because the tag is cast to int.
     */
    View.OnClickListener photoClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id=(int)view.getTag();
            StringBuffer sb=new StringBuffer();
            sb.append("{\"id\":");
            // Builds the same hand-written JSON as doPhoto, for example
            // {"id":5,"loginId":7,"pageNum":1,"pageSize":10,"isHeader":true}; unlike doPhoto, it
            // does not check for a logged-in user.
            sb.append(id);
            sb.append(",\"loginId\":");
            sb.append(userid);
            sb.append(",\"pageNum\":1,");
            sb.append("\"pageSize\":10,");
            sb.append("\"isHeader\":true}");
            Intent intent = new Intent(mActivity, TeacherHomePageActivity.class);
            intent.putExtra("json", sb.toString());
            startActivity(intent);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so that initView, which runs later in onCreateView, can use the
        // activity.
        mActivity=activity;
        super.onAttach(activity);
    }

    @Override
    public void onImageClick(int postion, View imageView) {
       // The clicked image's tag is read as the full ad URL and used as the key into adDataMap, so
       // the slideshow images must carry the same URL that the fetch methods stored.
       String url= String.valueOf(imageView.getTag());
       Map<String,Object> map=(Map<String,Object>)adDataMap.get(url);
       // The target is the app's base URL, then picJumpurl, then the ad id as a query; a
       // picJumpurl of "news/detail" with id 8 gives base + "news/detail?id=8".
       String jumpUrl= getString(R.string.Url)+map.get("picJumpurl").toString()+"?id="+map.get("id").toString();

       String title="";
        // String.valueOf turns a missing title into the text "null" rather than throwing, so the
        // empty default is only kept if that lookup fails.
        try{
            title= String.valueOf(map.get("title"));
        }catch (Exception e){
        }
         Intent intent =new Intent(mActivity, HtmlActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",jumpUrl);
        LogUtils.d(jumpUrl);
        startActivity(intent);
    }
}
