package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldavo.guoguo.R;

import java.util.List;
import java.util.Map;

/**
 * 问卷题目列表：题目和它的选项（选项见 AskType1ItemAdapter）
 */
public class AskType1Adapter extends CommonAdapter<Map<String, Object>> {

    private String answerNum;
    private PullToRefreshScrollView parentView;

    public AskType1Adapter(Context mContext, List<Map<String, Object>> mData, int itemLayoutId, String answerNum) {
        super(mContext, mData, itemLayoutId);
        this.answerNum = answerNum;
    }

    @Override
    public void convert(ViewHolder holder, Map<String, Object> hashMap) {
        // 必填题目前加*
        String required = "1".equals(String.valueOf(hashMap.get("required"))) ? "*" : "";
        holder.setText(R.id.item_ask_type_txt, required + (holder.getmPostion() + 1) + "." + hashMap.get("topic"));
        ListView choiceView = holder.getView(R.id.item_ask_type_list);
        AskType1ItemAdapter itemAdapter = new AskType1ItemAdapter(mContext, hashMap,
                (List<Map<String, Object>>) hashMap.get("choiceList"), answerNum);
        itemAdapter.setParentView(parentView);
        choiceView.setAdapter(itemAdapter);
    }

    public void setParentView(PullToRefreshScrollView parentView) {
        this.parentView = parentView;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }
}
