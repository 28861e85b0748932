/*
 * Lets the user choose one class from the list passed in the "classLists" intent extra, then
 * reports the choice through a local broadcast. Each entry is a map; tapping one sends its name,
 * id, classRole and classType as string extras with ACTION_SELECT_CLASS, then closes the screen.
 */
package com.meldavo.guoguo.ui.classgarden;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.ClassListAdapter;
import com.meldavo.guoguo.ui.base.BaseFragmentActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.NetworkUtils;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *      ------------------------------------------------------------------
 *      |    类作用描述        选择班级
 *      ------------------------------------------------------------------
 *
 */
public class ClassListActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * The initial empty list is replaced by the intent extra in init, or stays empty when no
     * network is available.
     */
    private ArrayList<HashMap<String,Object>> classList = new ArrayList<HashMap<String,Object>>();

    private String classId;

    //title
    private TextView titleTv;
    private LinearLayout backLayout;

    private ListView listView;
    private ClassListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_garden_class_list);
        init();
    }

    private void init (){
        backLayout = (LinearLayout) findViewById(R.id.include_common_title_layout);
        backLayout.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.include_common_title_tv);
        titleTv.setText("选择班级");

        listView = (ListView) findViewById(R.id.class_list_listview);
        listView.setOnItemClickListener(this);
        // 检测网络是否可用
        if (!NetworkUtils.isAvailable(this)) {
            ToastUtils.showMessage(R.string.network_isnot_available);
        } else {
            classList = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("classLists");
            if(classList!= null && classList.size() > 0 ){
                adapter = new ClassListAdapter(getApplicationContext(), classList);
                listView.setAdapter(adapter);
            }
        }
    }

    private void setUpView(){

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // String.valueOf turns a missing key into the text "null" rather than throwing.
        if (classList != null && classList.size() > 0) {
            HashMap<String, Object> hashMap = classList.get(position);
            String className = String.valueOf(hashMap.get("name"));
            String classId = String.valueOf(hashMap.get("id"));
            String classRole = String.valueOf(hashMap.get("classRole"));
            String classType = String.valueOf(hashMap.get("classType"));
            intent.putExtra("className",className);
            intent.putExtra("classId",classId);
            intent.putExtra("classRole",classRole);
            intent.putExtra("classType",classType);
            intent.setAction(Constant.ACTION_SELECT_CLASS);
            // The choice goes out through LocalBroadcastManager, so only receivers registered in
            // this app's process get it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The title bar layout acts as the back button.
            case R.id.include_common_title_layout:
                finish();
                break;
            default:
                break;
        }
    }
}
