/*
 * Binds the lessons of a calligraphy course, of the kind put into intents as type 0, to expandable
 * list rows, each with a title, an enter button and a FancyCoverFlow of its sections. The caller
 * sets listState, which marks open rows; those rows show the cover flow and the selected
 * backgrounds. The enter button and a tap on the selected section either call the fragment's topay
 * or build a CalligraphyClassActivity intent with the lesson bean and a video bundle for
 * LetvParamsUtil.showIsPlay. While paystate is "1", only list positions 0 and 1 get past the pay
 * check.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.dalong.francyconverflow.FancyCoverFlow;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.happywrite.CalligraphyClassFragment;
import com.meldavo.guoguo.model.CalligraphyClassInfo;
import com.meldavo.guoguo.ui.happywrite.CalligraphyClassActivity;
import com.meldavo.guoguo.utils.LetvParamsUtil;

import java.util.List;

public class CalligraphyClassAdapter_yb extends CommonAdapterZH<CalligraphyClassInfo.CalligraphyybBean> {

    /**
     * An empty array treats every row as closed; a non-empty one must hold an entry for each
     * position bound.
     */
    public boolean[] listState;
    /**
     * Read at each tap, so the caller can change it after the rows are bound.
     */
    public String paystate = "1";
    private CalligraphyClassFragment fragment;

    public CalligraphyClassAdapter_yb(Context context, List<CalligraphyClassInfo.CalligraphyybBean> itemList, int itemLayoutId, Fragment fragment) {
        super(context, itemList, itemLayoutId);
        // Throws ClassCastException for any fragment that is not a CalligraphyClassFragment.
        this.fragment = (CalligraphyClassFragment) fragment;
    }

    @Override
    public void convert(ViewHolder holder, final CalligraphyClassInfo.CalligraphyybBean ybBean, final int lvPosition) {

        boolean state;
        if (listState.length == 0) {
            state = false;
        } else {
            state = listState[lvPosition];
        }

        holder.setText(R.id.lessontitle_calligraphy, "第" + ybBean.getNumber() + "讲: " + ybBean.getTitle());
        holder.setBackgroundResource(R.id.enter_study_calligraphy, state ? R.drawable.shape_text_bg_round_selected : R.drawable.shape_text_bg_round_normal);
        holder.setBackgroundResource(R.id.iv_open_status, state ? R.mipmap.klxz_ico1 : R.mipmap.klxz_ico);

        final List<CalligraphyClassInfo.CalligraphyybBean.JieinfoBeanX> mFancyCoverFlows = ybBean.getJieinfo();
        final FancyCoverFlow mfancyCoverFlow = (FancyCoverFlow) holder.getView(R.id.fancyCoverFlow);
        mfancyCoverFlow.setVisibility(state ? View.VISIBLE : View.GONE);

        // Casting a null adapter is allowed, so this line runs before the null check below.
        MyFancyCoverFlowAdapter_yb mMyFancyCoverFlowAdapter = (MyFancyCoverFlowAdapter_yb) mfancyCoverFlow.getAdapter();

        // The first bind of a recycled row creates and styles the adapter; later binds reuse it
        // with this lesson's sections and reset the selection to 0, so a row never shows the
        // sections of the lesson it showed before.
        if (mfancyCoverFlow.getAdapter() == null) {
            MyFancyCoverFlowAdapter_yb mMyFancyCoverFlowAdapter1 = new MyFancyCoverFlowAdapter_yb(mContext, mFancyCoverFlows);
            mfancyCoverFlow.setAdapter(mMyFancyCoverFlowAdapter1);
            mMyFancyCoverFlowAdapter1.notifyDataSetChanged();

            mfancyCoverFlow.setUnselectedAlpha(0.5f);
            mfancyCoverFlow.setUnselectedSaturation(0.5f);
            mfancyCoverFlow.setUnselectedScale(0.5f);
            // 65 dp at density 3.0 is 195 px, so neighbouring items overlap by that amount.
            mfancyCoverFlow.setSpacing(-dip2px(65));
            mfancyCoverFlow.setMaxRotation(0);
            mfancyCoverFlow.setScaleDownGravity(0.5f);
            mfancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
        } else {
            mMyFancyCoverFlowAdapter.list = mFancyCoverFlows;
            mfancyCoverFlow.setSelection(0);
            mMyFancyCoverFlowAdapter.notifyDataSetChanged();
        }

        holder.setOnClickListener(R.id.enter_study_calligraphy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with paystate "1" the third row (position 2) calls topay, while the
                // first two open the lesson.
                if ("1".equals(paystate) && lvPosition > 1) {
                    fragment.topay();
                } else {
                    // The button always plays the first section, so jieinfo must not be empty.
                    CalligraphyClassInfo.CalligraphyybBean.JieinfoBeanX jieinfoBeanX = mFancyCoverFlows.get(0);

                    Intent intent = new Intent(mContext, CalligraphyClassActivity.class);
                    intent.putExtra("title", "第" + ybBean.getNumber() + "讲: " + ybBean.getTitle());
                    intent.putExtra("position", 0);
                    intent.putExtra("type", 0);
                    intent.putExtra("bean", ybBean);

                    //此处社区UU
                    Bundle bundle = LetvParamsUtil.setVodParams("YOUR_LETV_UU", jieinfoBeanX.getVideourl(), "YOUR_LETV_KEY");
                    intent.putExtra("data", bundle);
                    LetvParamsUtil.showIsPlay(intent, mContext);
                }
            }
        });
        mfancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on an item that is not yet selected falls through without opening
                // anything.
                if (mfancyCoverFlow.getSelectedItemPosition() == position) {

                    if ("1".equals(paystate) && lvPosition > 1) {
                        fragment.topay();
                    } else {
                        CalligraphyClassInfo.CalligraphyybBean.JieinfoBeanX jieinfoBeanX = (CalligraphyClassInfo.CalligraphyybBean.JieinfoBeanX) mfancyCoverFlow.getSelectedItem();
                        Intent intent = new Intent(mContext, CalligraphyClassActivity.class);
                        intent.putExtra("title", "第" + ybBean.getNumber() + "讲: " + ybBean.getTitle());
                        intent.putExtra("position", position);
                        intent.putExtra("type", 0);
                        intent.putExtra("bean", ybBean);

                        //此处社区UU
                        Bundle bundle = LetvParamsUtil.setVodParams("YOUR_LETV_UU", jieinfoBeanX.getVideourl(), "YOUR_LETV_KEY");
                        intent.putExtra("data", bundle);
                        LetvParamsUtil.showIsPlay(intent, mContext);
                    }
                }
            }

        });
        mfancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                mfancyCoverFlow.setSelection(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Adds 0.5 before truncating, so 65 dp at density 2.0 gives (int) 130.5 = 130.
     */
    public int dip2px(float dipValue) {

        final float scale = mContext.getResources().getDisplayMetrics().density;

        return (int) (dipValue * scale + 0.5f);

    }

    /**
     * Declares the topay callback that the fragment offers; this adapter calls it on the fragment
     * field directly.
     */
    public interface payListener {
        void topay();
    }

}
