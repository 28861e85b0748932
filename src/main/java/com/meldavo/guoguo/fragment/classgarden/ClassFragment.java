/*
 * Shows a class screen with a title bar and three tabs whose fragments share one child container.
 * When the network is up, initView reads the stored user and class list, sets the title to the
 * first class's name, and adds all three tab fragments with only the first one visible. The right
 * title button opens ClassListActivity instead. A local broadcast with
 * Constant.ACTION_SELECT_CLASS updates the title and stores the class id; its receiver lives from
 * onActivityCreated to onDestroyView.
 */
package com.meldavo.guoguo.fragment.classgarden;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/***
 * 班级界面
 */
public class ClassFragment extends BaseFragment {

    private static String TAG = "ClassFragment";

    @ViewInject(R.id.class_garden_class_title_bar)
    private EaseTitleBar titleBar;

    @ViewInject(R.id.class_garden_class_classstyle_layout)
    private RelativeLayout classstyleLayout;
    @ViewInject(R.id.class_garden_class_tearchstyle_layout)
    private RelativeLayout tearchstyleLayout;
    @ViewInject(R.id.class_garden_class_classhonor_layout)
    private RelativeLayout classhonorLayout;


    private String title;
    private String classId;

    // Tab页面列表
    private Fragment[] fragments;
    public ClassStyleFragment classStyleFragment;
    private TearcherStyleFragment tearcherStyleFragment;
    private ClassHonorFragment classHonorFragment;

    /**
     * textviews[i] is the label for fragments[i], so one index selects both the tab label and its
     * fragment in onClassTabClicked.
     */
    private TextView[] textviews;
    /**
     * index is the tab just clicked and currentTabIndex is the tab on screen; both start at 0,
     * which matches the first tab that initView shows.
     */
    private int index;
    // 当前fragment的index
    private int currentTabIndex;

    private User user = new User();
    private HttpUtils http = new HttpUtils();
    /**
     * Only the right title button sets this to true, and nothing here resets it, so after the
     * first tap every getClassLists call opens the class list instead of updating the title.
     */
    private boolean isClassFlag = false;
    private String userId;

    private Intent intent = new Intent();
    private Bundle bundle = new Bundle();

    ArrayList<ClassModel> classModels = new ArrayList<>();
    public static final int RESULT_ClASS = 3006;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_garden_class, container, false);
        ViewUtils.inject(this, view);
        return view;
    }


    @Override
    protected void initView() {
        // Without a network nothing is set up and fragments stays null; onClassTabClicked checks
        // for that before it touches any tab.
        if (NetworkUtils.isAvailable(getActivity())
                && NetworkUtils.isConnected(getActivity())) {
            // A User is expected under "user", and the "ClassModels" entry is cast to
            // ArrayList<ClassModel>, so it must have been stored as that type.
            user = (User) PreferencesUtils.getObject(getActivity(), "user");
            userId = user.getUserId();
            classModels = (ArrayList<ClassModel>) PreferencesUtils.getObject(getActivity(), "ClassModels");
            titleBar.setTitle("班级");
            // On the first run isClassFlag is false, so this call only replaces the fixed title
            // with the first class's name, and only when a class list exists.
            getClassLists();

            titleBar.setLeftImageResource(R.mipmap.ic_common_title_back_normal);
            titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                }
            });
            titleBar.setRightImageResource(R.mipmap.ic_switch);
            titleBar.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClassFlag = true;
                    getClassLists();
                }
            });


            // 初始化Tab页面列表
            classStyleFragment = new ClassStyleFragment();
            tearcherStyleFragment = new TearcherStyleFragment();
            classHonorFragment = new ClassHonorFragment();
            fragments = new Fragment[]{classStyleFragment, tearcherStyleFragment, classHonorFragment};
            textviews = new TextView[3];
            // getView() is used here, so this branch needs onCreateView to have returned the view
            // before initView runs.
            textviews[0] = (TextView) getView().findViewById(R.id.class_garden_class_classstyle_tv);
            textviews[1] = (TextView) getView().findViewById(R.id.class_garden_class_tearchstyle_tv);
            textviews[2] = (TextView) getView().findViewById(R.id.class_garden_class_classhonor_tv);

            // Tab 0 starts selected to match the commit below, which adds all three fragments to
            // the container but leaves only classStyleFragment visible.
            textviews[0].setSelected(true);
            textviews[0].setTextColor(Color.parseColor("#FF7F00"));

            // 添加页面至Activity中
            getChildFragmentManager().beginTransaction()
                    .add(R.id.class_garden_class_fragment_container, classStyleFragment)
                    .add(R.id.class_garden_class_fragment_container, tearcherStyleFragment)
                    .add(R.id.class_garden_class_fragment_container, classHonorFragment)
                    .hide(tearcherStyleFragment)
                    .hide(classHonorFragment)
                    .show(classStyleFragment)
                    .commit();
        } else {
            ToastUtils.showMessage(R.string.network_isnot_available);
        }
    }

    @Override
    protected void setUpView() {
    }

    @OnClick({R.id.class_garden_class_classstyle_layout, R.id.class_garden_class_tearchstyle_layout, R.id.class_garden_class_classhonor_layout})
    public void onClassTabClicked(View view) {
        switch (view.getId()) {
            case R.id.class_garden_class_classstyle_layout:
                index = 0;
                break;
            case R.id.class_garden_class_tearchstyle_layout:
                index = 1;
                break;
            case R.id.class_garden_class_classhonor_layout:
                index = 2;
                break;
        }
        // fragments is null after the no-network branch, so the click is ignored; by then index
        // has changed but currentTabIndex has not.
        if (fragments == null) {
            return;
        }
        // Clicking the tab already shown runs no transaction. Otherwise the current fragment is
        // hidden and the new one is shown, and it is added first only if it is not yet attached.
        // For example, with tab 0 shown, clicking the teacher layout sets index to 1, hides
        // classStyleFragment and shows tearcherStyleFragment.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getChildFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.class_garden_class_fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // The old tab is cleared before the new one is set, so when both indices are equal the tab
        // ends up selected and orange rather than cleared.
        textviews[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        textviews[index].setSelected(true);
        textviews[currentTabIndex].setTextColor(Color.parseColor("#323232"));
        textviews[index].setTextColor(Color.parseColor("#FF7F00"));
        currentTabIndex = index;
    }

    private void getClassLists() {
        // A null or empty class list does nothing and leaves the current title in place.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_SELECT_CLASS);
        // Registered here and unregistered in onDestroyView, so broadcasts update the title only
        // while this view exists.
        broadcastManager.registerReceiver(classReceiver, intentFilter);
    }

    /**
     * Reads "className" for the title and "classId" for the "classId" preference; getStringExtra
     * returns null for a missing extra, and that null is then shown and stored.
     */
    BroadcastReceiver classReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            title = intent.getStringExtra("className");
            titleBar.setTitle(title);
            classId = intent.getStringExtra("classId");
            PreferencesUtils.putString(getActivity(), "classId", classId);
            ToastUtils.showMessage(title);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onActivityCreated; if the view is recreated,
        // onActivityCreated registers the receiver again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(classReceiver);
        super.onDestroyView();
    }
}
