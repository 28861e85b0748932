/*
 * Binds each notice_list_item row to a NoticeModel, showing only its title and date as text.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.NoticeModel;

import java.util.List;

/**
 * 公告列表adapter
 */
public class NoticeModelAdapter extends CommonAdapter<NoticeModel> {

    public NoticeModelAdapter(Context context, List<NoticeModel> itemList) {
        super(context, itemList, R.layout.notice_list_item);
    }

    /**
     * Showing another NoticeModel field here needs a matching view id in notice_list_item.
     */
    @Override
    public void convert(ViewHolder holder, NoticeModel noticeModel) {
        holder.setText(R.id.title, noticeModel.getTitle());
        holder.setText(R.id.date, noticeModel.getDate());
    }

}
