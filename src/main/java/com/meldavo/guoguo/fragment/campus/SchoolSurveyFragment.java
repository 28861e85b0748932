/*
 * Shows the school survey screen, with a back button and a fixed title in the shared detail
 * header. Creating the view also stores this fragment in a static field, and the back button
 * passes homeFragment and beforeFragment to gotoFragment.
 */
package com.meldavo.guoguo.fragment.campus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.HomeFragment;
import com.meldavo.guoguo.utils.Constant;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SchoolSurveyFragment extends Fragment implements View.OnClickListener {
    private View view;
    private Button backBtn;
    private TextView titleTv;
    private Fragment beforeFragment;
    /**
     * A new HomeFragment is created with each instance of this fragment and used as the target of
     * the back button.
     */
    private HomeFragment homeFragment = new HomeFragment();

    @ViewInject(R.id.school_survey_leader_listView)
    private GridView leaderGridView;
    @ViewInject(R.id.school_survey_school_content)
    private TextView leaderTv;
    @ViewInject(R.id.school_survey_leader_more)
    private TextView leaderMoreTv;
    @ViewInject(R.id.school_survey_select_detail)
    private Button detailBtn;
    @ViewInject(R.id.school_survey_school_head)
    private Button selectBtn;

    private ImageView headIv;
    private TextView schoolNameTv, schoolContentTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Overwritten every time this view is created, so Constant.currFragment holds whichever
        // fragment assigned it most recently.
        Constant.currFragment = this;
        view = inflater.inflate(R.layout.fragment_school_survey, container, false);
        initView();
        return view;
    }

    private void initView(){
        // The back button and title belong to the included detail header and are found in the
        // stored view, so initView must run after view is assigned.
        backBtn = (Button)view.findViewById(R.id.include_detail_back_btn);
        backBtn.setOnClickListener(this);
        titleTv = (TextView)view.findViewById(R.id.include_detail_title_tv);
        titleTv.setText("校园之窗");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.include_detail_back_btn:
                gotoFragment(homeFragment, beforeFragment);
                break;
        }
    }

    private void gotoFragment(Fragment to, Fragment beforeFragment){
        FragmentManager fm = getFragmentManager();
        fm.beginTransaction();
        if (!to.isAdded()) { // 先判断是否被add过
        }
    }
}
