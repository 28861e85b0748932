/*
 * Shows three news sections, each a ListView with its own "more" link, and fills them with
 * placeholder entries built locally. onCreateView stores the inflated layout in the view field
 * before initView looks up widgets in it, so that order is required. Tapping a section's "more"
 * link opens NewsMoreActivity with that section's heading in the "title" extra.
 */
package com.meldavo.guoguo.fragment.campus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.NewsItemAdapter;
import com.meldavo.guoguo.ui.campus.NewsMoreActivity;
import com.meldavo.guoguo.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFragment extends Fragment implements View.OnClickListener{

    private TextView moreTv1, moreTv2, moreTv3;
    private ListView listView1, listView2, listView3;
    /**
     * The empty list here is replaced in initView by the list that getNews builds.
     */
    private List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
    private NewsItemAdapter newsItemAdapter;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news, container, false);
        initView();
        return view;
    }

    private void initView(){
        moreTv1 = (TextView)view.findViewById(R.id.news_notice_more);
        moreTv1.setOnClickListener(this);
        moreTv2 = (TextView)view.findViewById(R.id.news_school_new_more);
        moreTv2.setOnClickListener(this);
        moreTv3 = (TextView)view.findViewById(R.id.news_educate_new_more);
        moreTv3.setOnClickListener(this);
        listView1 = (ListView)view.findViewById(R.id.news_notice_listView);
        listView2 = (ListView)view.findViewById(R.id.news_school_new_listView);
        listView3 = (ListView)view.findViewById(R.id.news_educate_new_listView);
        datas = getNews();
        // One adapter over one data list is set on all three ListViews, so every section shows the
        // same three rows, and any change to datas appears in all of them.
        newsItemAdapter = new NewsItemAdapter(getActivity(), datas);
        listView1.setAdapter(newsItemAdapter);
        listView2.setAdapter(newsItemAdapter);
        listView3.setAdapter(newsItemAdapter);
    }

    /**
     * Builds three maps keyed "title" and "date". The titles end in 0, 1 and 2, and each date is
     * the current time formatted by TimeUtils with DATE_FORMAT_DATE_NIAN, so the three rows
     * normally show the same day.
     */
    public List<HashMap<String, String>> getNews(){
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for(int i = 0; i < 3; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("title", "文字说明" + i);
            hm.put("date", TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_DATE_NIAN));
            list.add(hm);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // Only the three "more" ids registered in initView are handled; each case builds its own
        // explicit Intent, and any other id does nothing.
        switch (v.getId()){
            case R.id.news_notice_more:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), NewsMoreActivity.class);
                intent1.putExtra("title", "最新公告");
                startActivity(intent1);
                break;
            case R.id.news_school_new_more:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), NewsMoreActivity.class);
                intent2.putExtra("title", "校园新闻");
                startActivity(intent2);
                break;
            case R.id.news_educate_new_more:
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), NewsMoreActivity.class);
                intent3.putExtra("title", "教育新闻");
                startActivity(intent3);
                break;
        }
    }
}
