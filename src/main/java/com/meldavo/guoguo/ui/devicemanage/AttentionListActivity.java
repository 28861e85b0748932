/*
 * Lists the followers of one device in a swipe-menu list with pull-down refresh. A follower can be
 * deleted by swiping, or added through AttentionAddActivity. initData builds both URLs, reads the
 * device from the intent and the user from preferences, binds the adapter to the shared list, and
 * then does the first load. Each load posts pageNum 1 with pageSize 10000, so the whole set
 * arrives in one page and the list is rebuilt in place. A successful delete, or an add screen
 * returning RESULT "Add", triggers the same reload.
 */
package com.meldavo.guoguo.ui.devicemanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.AttentionModelAdapter;
import com.meldavo.guoguo.model.AttentionModel;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表
 */
public class AttentionListActivity extends GuoBaseActivity implements View.OnClickListener ,AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
	private SwipeMenuListView listView;
	/**
	 * Shared with the adapter. It is cleared and refilled rather than replaced, so the adapter
	 * always sees this same object.
	 */
	private List<AttentionModel> list;
	private AttentionModelAdapter attentionModelAdapter;
	
	private Button btnAdd;
	private Button backBtn;
	private TextView titleView;
	
	private AbPullToRefreshView abPullToRefreshView;
	
	/**
	 * Request code for AttentionAddActivity, matched again in onActivityResult.
	 */
	private final int RESULT_ADD = 401;
	
	private User user;
	private Gson gson;
	private String url = "";
	
	private String delUrl;
	AbHttpUtil mAbHttpUtil;
	private DeviceModel deviceModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		listView = (SwipeMenuListView) findViewById(R.id.list_view);
		
		abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		// Load-more is off because each refresh already fetches every follower; only the header
		// refresh listener is registered.
		abPullToRefreshView.setLoadMoreEnable(false);
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        
        
        // Each row gets exactly one swipe item, so a menu click with index 0 is the delete action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // Orange delete button, 90 dp wide, converted to pixels for the current screen
                // density.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                        0x7F, 0x00)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle("删除");
                menu.addMenuItem(deleteItem);
            }
        };
        
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                case 0:
                    // position indexes the same list the adapter draws, so it selects the swiped
                    // follower.
                    AttentionModel attentionModel = list.get(position);
                    doDel(attentionModel);
                    break;
                }

            }
        });
        
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
		
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("关注列表");
	}
	
	/**
	 * Posts createUser and the follower's id to delUrl. On success the whole list is reloaded from
	 * the server instead of the row being removed locally. Any other result toasts the server's
	 * msg and leaves the row in place.
	 */
	private void doDel(AttentionModel attentionModel){
	    
	    AbRequestParams params = new AbRequestParams();
	    params.put("createUser", user.getUserId());
	    params.put("id", attentionModel.getId());
	    mAbHttpUtil.post(delUrl, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {}

            @Override
            public void onFinish() {}

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // Malformed JSON, or a reply without result, is only logged; the list is not
                    // changed.
                    JSONObject dataJson = new JSONObject(content);
                    String result = dataJson.getString("result");
                    if("success".equals(result)){
                        doRefreshData();
                    }else{
                        String msg = dataJson.getString("msg");
                        ToastUtils.showMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtils.showMessage(error.getMessage());
            }
        });
	}
	
	/**
	 * Replaces the list contents with the server's current followers for this user and device. The
	 * fixed page size of 10000 makes paging irrelevant here.
	 */
	private void doRefreshData(){
        AbRequestParams params = new AbRequestParams();
        params.put("pageNum", "1");
        params.put("pageSize", "10000");
        params.put("createUser", user.getUserId());
        params.put("eiId", deviceModel.getEqId());
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {}

            @Override
            public void onFinish() {
                // The adapter is notified and the pull-down spinner is stopped here, after
                // onSuccess has rebuilt the list.
                attentionModelAdapter.notifyDataSetChanged();
                abPullToRefreshView.onHeaderRefreshFinish();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject dataJson = new JSONObject(content);
                    // pageList is read before result is checked, so a reply missing pageList
                    // throws and is only logged, leaving the earlier rows on screen.
                    String pageList_json = dataJson.getString("pageList");
                    String result = dataJson.getString("result");
                    if("success".equals(result)){
                        // The list is cleared only after a successful result, so a failed reply
                        // keeps the old rows. For example, a reply with two entries leaves exactly
                        // two rows.
                        list.clear();
                        List<Map<String, Object>> listMap = JSONUtil.getlistForJson(pageList_json);
                        for (Map<String, Object> map : listMap) {
                            AttentionModel attentionModel = new AttentionModel();
                            // Each entry must hold relation, followerTel and id. map.get returns
                            // null for an absent key, and calling toString on that null throws.
                            attentionModel.setAppellation(map.get("relation").toString());
                            attentionModel.setPhoneNumber(map.get("followerTel").toString());
                            attentionModel.setId(map.get("id").toString());
                            list.add(attentionModel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                abPullToRefreshView.onHeaderRefreshFinish();
                ToastUtils.showMessage(error.getMessage());
            }
        });
	}
	

	@Override
	protected void initData() {
	    // delUrl and url are both baseUrl joined with a path string resource.
	    delUrl = getString(R.string.baseUrl) + getString(R.string.url_attention_del);
		deviceModel = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		user = (User) PreferencesUtils.getObject(this, "user");
		url = getString(R.string.baseUrl) + getString(R.string.url_attention_list);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		
		// The list and adapter must exist before doRefreshData, whose callbacks clear the list and
		// notify the adapter.
		list = new ArrayList<AttentionModel>();
		attentionModelAdapter = new AttentionModelAdapter(this, list);
		listView.setAdapter(attentionModelAdapter);
		
		doRefreshData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			onBackPressed();
			break;
		case R.id.btn_add:
			// Passes the same device on so the add screen can send its eiId.
			Bundle bundle = new Bundle();
			bundle.putSerializable("deviceModel", deviceModel);
			openActivityForResult(AttentionAddActivity.class, bundle, RESULT_ADD);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Converts dp to pixels with the display density. For example, 90 dp at density 2.0 gives 180
	 * px; any fraction is dropped by the int cast.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

	/**
	 * Left empty because load-more is switched off in initView.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
       // A pull-down reloads the full list, the same way a delete or add does.
       doRefreshData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		// Only RESULT_OK counts. A back press on the add screen returns RESULT_CANCELED, so
  		// nothing is reloaded.
  		if (resultCode == Activity.RESULT_OK) {
  			switch (requestCode) {
  			case RESULT_ADD:
  			    if("Add".equalsIgnoreCase(data.getStringExtra("RESULT"))){
  			        doRefreshData();
  			    }
  				break;
  			default:
  				break;
  			}
  		}
  	}
}
