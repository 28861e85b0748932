/*
 * Hosts a five-tab pager of class-garden pages, including RecomArticleFragment as the last tab,
 * under a title bar that shows the current class name. When the network is available, initView
 * loads the cached class list from preferences and titles the bar with the first class. The right
 * title button opens ClassListActivity with that list. A class-change broadcast then sets the
 * title and stores the chosen classId in preferences, where the article tab reads it.
 */
package com.meldavo.guoguo.fragment.classgarden;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.widget.EaseTitleBar;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.model.ClassModel;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.classgarden.ClassListActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.NetworkUtils;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.PagerSlidingTabStrip;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class StudentFragment extends BaseFragment {
    private User user = new User();
    private HttpUtils http = new HttpUtils();
    private String userId;
    @ViewInject(R.id.class_garden_student_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.class_garden_student_tabs)
    private PagerSlidingTabStrip tabStrip;
    private DisplayMetrics dm;
    private PagerAdapter adapter;
    public StudentStyleFragment studentStyleFragment;
    private StudentHonorListFragment studentHonorFragment;
    @ViewInject(R.id.class_garden_student_title_bar)
    private EaseTitleBar titleBar;
    /**
     * Stays false during initView so getClassLists only sets the title; once the switch button is
     * pressed it becomes true and remains so.
     */
    private boolean isClassFlag = false;
    private Intent intent = new Intent();
    /**
     * Starts as an empty list, so when offline or with nothing cached getClassLists does nothing.
     */
    ArrayList<ClassModel> classModels = new ArrayList<ClassModel>();
    private String title, classId;
    public static final int RESULT_STUDENT = 3005;
    private ProjectGardenFragment projectGardenFragment;
    private ExtraActivitiesFragment extraActivitiesFragment;
    private RecomArticleFragment recomArticleFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_garden_student, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    protected void initView() {
        user = (User) PreferencesUtils.getObject(getActivity(), "user");
        userId = user.getUserId();
        // Offline, the title and class list are left untouched and only a toast is shown.
        if (NetworkUtils.isAvailable(getActivity()) && NetworkUtils.isConnected(getActivity())) {
            titleBar.setTitle("学生");
            // The cached value may be null, which getClassLists guards against.
            classModels = (ArrayList<ClassModel>) PreferencesUtils.getObject(getActivity(), "ClassModels");
            getClassLists();
        } else {
            ToastUtils.showMessage(R.string.network_isnot_available);
        }

    }

    @Override
    protected void setUpView() {
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });

        titleBar.setRightImageResource(R.mipmap.ic_switch);
        // The switch button reuses getClassLists, with the flag set so that it opens the class
        // picker instead of changing the title.
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClassFlag = true;
                getClassLists();
            }
        });

        adapter = new PagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);

        // Keeps two pages on each side of the current one alive, so up to five pages can be held
        // at once.
        viewPager.setOffscreenPageLimit(2);

        dm = getResources().getDisplayMetrics();

        tabStrip.setShouldExpand(true);
        tabStrip.setTextColorResource(R.color.class_font_black_deep_color);
        tabStrip.setDividerColorResource(R.color.white);
        tabStrip.setIndicatorColorResource(R.color.light_orange);
        tabStrip.setSelectedTextColorResource(R.color.orange_font_color);
        // Converts 16sp to pixels using the display's scaled density; for example, a scaledDensity
        // of 2.0 gives 32 px.
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabStrip.setTabBackground(0);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Does nothing without cached classes; otherwise it either opens the picker or shows the first
     * class's name, depending on isClassFlag.
     */
    private void getClassLists() {
        if (classModels != null && classModels.size() > 0) {
            if (isClassFlag) {
                intent.setClass(getActivity(), ClassListActivity.class);
                intent.putExtra("classModels", classModels);
                startActivity(intent);
            } else {
                ClassModel classModel = classModels.get(0);
                title = classModel.getName();
                titleBar.setTitle(title);
            }
        }
    }


    private class PagerAdapter extends FragmentStatePagerAdapter {
        private final String[] titles = {"学生风采", "学生荣誉榜", "习作园地", "课外活动", "推荐文章"};
        private List<String> list;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab's fragment is created once and kept in a field, so later calls for the same
            // position return the same instance.
            switch (position) {
                case 0:
                    if (studentStyleFragment == null) {
                        studentStyleFragment = new StudentStyleFragment();
                    }
                    return studentStyleFragment;
                case 1:
                    if (studentHonorFragment == null) {
                        studentHonorFragment = new StudentHonorListFragment();
                    }
                    return studentHonorFragment;
                case 2:
                    if (projectGardenFragment == null) {
                        projectGardenFragment = new ProjectGardenFragment();
                    }
                    return projectGardenFragment;
                case 3:
                    if (extraActivitiesFragment == null) {
                        extraActivitiesFragment = new ExtraActivitiesFragment();
                    }
                    return extraActivitiesFragment;
                case 4:
                    if (recomArticleFragment == null) {
                        recomArticleFragment = new RecomArticleFragment();
                    }
                    return recomArticleFragment;
            }
            // Never reached for valid positions, because getCount returns 5 and positions 0 to 4
            // are all handled above.
            return null;
        }

    }

    /**
     * Handles the class selection broadcast, updating the title and saving the new classId for the
     * article tab.
     */
    BroadcastReceiver classReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            title = intent.getStringExtra("className");
            titleBar.setTitle(title);
            // This value is stored as the "classId" preference that RecomArticleFragment reads in
            // its initView.
            classId = intent.getStringExtra("classId");
            //添加班级id
            PreferencesUtils.putString(getActivity(), "classId", classId);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_SELECT_CLASS);
        // Registered once the activity exists, and unregistered in onDestroyView so that the
        // receiver stops touching the title bar after the view is gone.
        broadcastManager.registerReceiver(classReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(classReceiver);
        super.onDestroyView();
    }
}
