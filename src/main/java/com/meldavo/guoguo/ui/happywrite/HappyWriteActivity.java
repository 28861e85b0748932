/*
 * Hosts four writing-practice pages in a pager, kept in step with a four-button radio group and a
 * sliding indicator under the buttons. onCreate reads the first page title, grade, level, version
 * and pay state from the intent, then initView binds the widgets and setupView registers a local
 * pay-state receiver, builds the fragments and wires the listeners. Checking a button moves the
 * pager and swaps the button icons, while page selection checks the matching button, loads that
 * page's data and sets the title. A pay-state broadcast pushes a new state into the first and
 * fourth fragments until onDestroy unregisters the receiver.
 */
package com.meldavo.guoguo.ui.happywrite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.widget.EaseTitleBar;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.HappyWriteFramentAdapter;
import com.meldavo.guoguo.fragment.happywrite.CalligraphyClassFragment;
import com.meldavo.guoguo.fragment.happywrite.ClassicalPoetryWritingFragment;
import com.meldavo.guoguo.fragment.happywrite.SynchronizedClassFragment;
import com.meldavo.guoguo.fragment.happywrite.WritePostureFragment;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.view.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class HappyWriteActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EaseTitleBar titleBar;
    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private NoSlideViewPager mViewPager;
    /**
     * Indexes match fragmentList order; index 0 is replaced by the "whichbook" extra in onCreate.
     */
    private String[] titles = {"同步课堂", "写字姿势", "综合练习", "写字小能手"};
    private List<Fragment> fragmentList;
    private TextView mTextView;
    private String grade;
    private String level;
    private String version;
    private LocalBroadcastManager broadcastManager;
    private String paystate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null rather than savedInstanceState, so no saved fragment state is restored and
        // setupView always builds fresh fragments.
        super.onCreate(null);
        setContentView(R.layout.activity_happy_write);

        titles[0] = getIntent().getStringExtra("whichbook");
        grade = getIntent().getStringExtra("grade");
        level = getIntent().getStringExtra("level");
        version = getIntent().getStringExtra("version");
        paystate = getIntent().getStringExtra("paystate");

        initView();

        setupView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        titleBar = (EaseTitleBar) findViewById(R.id.happy_write_title_bar);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
        radioButton4 = (RadioButton) findViewById(R.id.radioButton4);
        mViewPager = (NoSlideViewPager) findViewById(R.id.hw_viewPager);
        mViewPager.setScanScroll(false);

        mTextView = (TextView) findViewById(R.id.textView);

    }

    /**
     * 加载数据
     */
    private void setupView() {
        //注册一个监听支付状态改变的广播接收者
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_UPDATE_ORDER_PAY_STATE);
        // Registered on the same LocalBroadcastManager that onDestroy unregisters from.
        broadcastManager.registerReceiver(payStateReceiver2, intentFilter);

        titleBar.setTitle(titles[0]);
        titleBar.setLeftLayoutClickListener(this);

        radioButton1.setText(titles[0]);

        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new SynchronizedClassFragment());
        fragmentList.add(new WritePostureFragment());
        fragmentList.add(new CalligraphyClassFragment());
        fragmentList.add(new ClassicalPoetryWritingFragment());

        mViewPager.setAdapter(new HappyWriteFramentAdapter(getSupportFragmentManager(), fragmentList));
        // A limit of size minus one (3) keeps all four pages attached once created instead of
        // dropping distant ones.
        mViewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        // The first fragment gets its query parameters right away; the cast needs index 0 to stay
        // a SynchronizedClassFragment.
        mViewPager.setCurrentItem(0);
        ((SynchronizedClassFragment) fragmentList.get(0)).setGetAllZiInfoParams(grade, level, version, paystate);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Indicator offset is its width times the fractional page: width 270, position 1,
                // offset 0.5 gives 405, and scrolling the parent by -405 moves the indicator
                // right.
                int leftMargin = (int) (mTextView.getWidth() * (position + positionOffset));
                ((View) mTextView.getParent()).scrollTo(-leftMargin, mTextView.getScrollY());
            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires the radio listener, whose curId guard sees the page
                // is already current and does not set it again; pages 1 to 3 also load their data
                // on each selection.
                if (position == 0) {
                    radioButton1.setChecked(true);
                } else if (position == 1) {
                    radioButton2.setChecked(true);
                    ((WritePostureFragment) fragmentList.get(1)).initData();
                } else if (position == 2) {
                    radioButton3.setChecked(true);
                    ((CalligraphyClassFragment) fragmentList.get(2)).initData(grade, level);
                } else if (position == 3) {
                    radioButton4.setChecked(true);
                    ((ClassicalPoetryWritingFragment) fragmentList.get(3)).initData(grade, level);
                }
                // Title follows titles[position], so page 0 shows the "whichbook" title.
                titleBar.setTitle(titles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Compared with the target page so a check caused by onPageSelected does not move
                // the pager or swap icons again.
                int curId = mViewPager.getCurrentItem();
                switch (checkedId) {
                    case R.id.radioButton1:
                        if (curId != 0) {
                            mViewPager.setCurrentItem(0, false);
                            // The drawable ending in 1 marks the selected button; the other three
                            // get their plain drawables.
                            change(R.mipmap.klxz_tbkt1, R.mipmap.klxz_xzzs, R.mipmap.klxz_sfkt, R.mipmap.klxz_gssx);
                        }
                        break;
                    case R.id.radioButton2:
                        if (curId != 1) {
                            mViewPager.setCurrentItem(1, false);
                            change(R.mipmap.klxz_tbkt, R.mipmap.klxz_xzzs1, R.mipmap.klxz_sfkt, R.mipmap.klxz_gssx);
                        }
                        break;
                    case R.id.radioButton3:
                        if (curId != 2) {
                            mViewPager.setCurrentItem(2, false);
                            change(R.mipmap.klxz_tbkt, R.mipmap.klxz_xzzs, R.mipmap.klxz_sfkt1, R.mipmap.klxz_gssx);
                        }
                        break;
                    case R.id.radioButton4:
                        if (curId != 3) {
                            mViewPager.setCurrentItem(3, false);
                            change(R.mipmap.klxz_tbkt, R.mipmap.klxz_xzzs, R.mipmap.klxz_sfkt, R.mipmap.klxz_gssx1);
                        }
                        break;
                }
            }
        });

        // One indicator per page: a 1080 px screen with four fragments gives 270 px, matching the
        // scroll math in onPageScrolled.
        mTextView.getLayoutParams().width = GGApplication.SCREEN_WIDTH / fragmentList.size();
        mTextView.requestLayout();

    }


    /**
     * Each icon gets explicit 40 dp square bounds because setCompoundDrawables draws with the
     * bounds already set on the drawable.
     */
    private void change(int id1, int id2, int id3, int id4) {
        Drawable drawable = getResources().getDrawable(id1);
        drawable.setBounds(0, 0, dip2px(40), dip2px(40));
        radioButton1.setCompoundDrawables(null, drawable, null, null);

        drawable = getResources().getDrawable(id2);
        drawable.setBounds(0, 0, dip2px(40), dip2px(40));
        radioButton2.setCompoundDrawables(null, drawable, null, null);

        drawable = getResources().getDrawable(id3);
        drawable.setBounds(0, 0, dip2px(40), dip2px(40));
        radioButton3.setCompoundDrawables(null, drawable, null, null);

        drawable = getResources().getDrawable(id4);
        drawable.setBounds(0, 0, dip2px(40), dip2px(40));
        radioButton4.setCompoundDrawables(null, drawable, null, null);

    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left layout is handled; it acts as back.
        switch (v.getId()) {
            case R.id.include_widget_title_bar_left_layout:
                onBackPressed();
                break;
        }
    }


    //定义一个广播接收者接收支付状态改变的广播
    public BroadcastReceiver payStateReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //更新订单状态
            Log.e("HappyWriteActivity11", "onReceive:" + "为同步课堂广播 刷新");
            // The state is set to "0" whatever the broadcast carries and is passed to the
            // fragments at indexes 0 and 3, which the casts require to keep their types.
            paystate = "0";
            ((SynchronizedClassFragment) fragmentList.get(0)).updataPaystate(paystate);
            ((ClassicalPoetryWritingFragment) fragmentList.get(3)).updataPaystate(paystate);
        }
    };
    /**
     * 注销广播接收者
     */
    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the receiver cannot reach fragments after
        // teardown.
        broadcastManager.unregisterReceiver(payStateReceiver2);
        super.onDestroy();
    }

    /**
     * 根据手机的分辨率从dip的单位转成px(像素)
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 15 dp at density 1.5 is 22.5, plus 0.5
        // gives 23 instead of 22.
        return (int) (dpValue * scale + 0.5f);
    }
}
