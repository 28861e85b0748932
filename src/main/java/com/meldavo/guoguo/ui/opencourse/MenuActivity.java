/*
 * Shows every course subcategory in one grid, built by flattening the childList of each top-level
 * category returned by a single request. Each item gets a local icon when its code appears in the
 * menu array, which lines up by index with menuIds. Tapping an item opens CourseMoreListActivity
 * with that item's id and name and type "menu", which hides that page's head view.
 */
package com.meldavo.guoguo.ui.opencourse;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.MenuGridAdapter;
import com.meldavo.guoguo.model.MenuModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description:查看全部页面 </p>
 */
public class MenuActivity extends GuoBaseActivity implements 
	View.OnClickListener,AdapterView.OnItemClickListener{
	//页面标题
	private TextView titileView;
	//返回按钮和菜单
	private ImageButton backBtn,menuBtn;
	//分类列表请求url
	private String urlMenu;
	//GridView
	private GridView gridView;
	//适配器
	private MenuGridAdapter menuGridAdapter;
	//分类列表会加载到此
	private List<MenuModel> menuModelList;
	//保存本地静态资源的引用
    private int[] menuIds = {
            R.mipmap.guoxuezhihui,R.mipmap.shicijianshang,R.mipmap.shufahuihua,
            R.mipmap.wushu,R.mipmap.shaoerxinli,R.mipmap.fumuqinzi,R.mipmap.xiaoyuanjiaoyu,
            R.mipmap.shehuiguanai,R.mipmap.gewuyueqi,R.mipmap.qileiyizhi,R.mipmap.zongyibiaoyan,
            R.mipmap.tesepeixun,R.mipmap.yuwen,R.mipmap.shuxue,R.mipmap.yingyu,
            R.mipmap.shidizheng,R.mipmap.lihuasheng,R.mipmap.qita};
    //保存本地Menu简单的分类结构
    private String[] menu = {"005","006","007","008","009","010","011",
        		"012","019","020","021","022","013","014",
        		"015","017","016","018"
        		};
	/**
	 * <p>Description: 初始化</p>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_grid);
		initView();
		initData();
	}
	/**
	 * <p>Description: 初始化布局</p>
	 */
	@Override
	protected void initView() {
		titileView = (TextView) findViewById(R.id.include_title_head_title);
		// The page title is fixed rather than taken from an intent extra.
		titileView.setText("全部分类");
		backBtn  = (ImageButton) findViewById(R.id.include_title_head_back);
		menuBtn = (ImageButton) findViewById(R.id.menu_id);
		//隐藏该menu按钮
		menuBtn.setVisibility(View.GONE);
		backBtn.setOnClickListener(this);
		menuModelList = new ArrayList<MenuModel>();
		gridView = (GridView) findViewById(R.id.menu_grid);
		menuGridAdapter = new MenuGridAdapter(this, menuModelList);
		gridView.setAdapter(menuGridAdapter);
		gridView.setOnItemClickListener(this);
	}
	/**
	 * <p>Description: 初始化数据数据</p>
	 */
	@Override
	protected void initData() {
		urlMenu = getString(R.string.baseUrl)+getString(R.string.url_course_search_all);
		// Loads once on creation; the page offers no pull-to-refresh.
		doRefreshData();
	}
	/**
	 * <p>Description: 定位本地的默认的menu，返回menuId对应的位置用于引用指定menuId的小图片</p>
	 * @param menu
	 * @param name
	 * @return
	 */
	private int getMenuPosition(String[] menu, String name){
		//如果不存在的话，返回-1
		int indexMenu = -1;
		// A linear scan that keeps the last match; the 18 codes are distinct, so at most one
		// matches, for example "013" gives index 12 and hence the 13th icon in menuIds.
		for (int i = 0; i < menu.length; i++) {
			if (name.equals(menu[i])) {
				indexMenu = i;
			}
		}
		return indexMenu;
	}
	/**
	 * <p>Description: 访问网络，刷新数据</p>
	 */
	private void doRefreshData() {
        // The request carries no parameters; the address alone selects the full category tree.
        AbRequestParams params = new AbRequestParams();
        mAbHttpUtil.post(urlMenu, params, new AbStringHttpResponseListener(){
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					//json数据结果信息
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if ("0000".equals(code)) {
						//全部清空,该列表在这里是成员变量,也就是每一个对象
						menuModelList.clear();
						String result = jsonObject.getString("result");
						List<Map<String, Object>> listMap = JSONUtil.getlistForJson(result);
						for(int i = 0; i < listMap.size(); i++){
							//取出第i个对象的子分类列表
							List<Map<String, Object>> childListMap = JSONUtil.getlistForJson(listMap.get(i).get("childList").toString());
							for(int j = 0; j < childListMap.size(); j++){
								//新建一个menuModel，并且赋值，由于menu对象放进menuModelList之后它可以是一个引用但是这里
								//是新建对象，所以每次是在一个新建的对象的基础之上进行修改的
								MenuModel menuModel = new MenuModel();
								//赋值name
								menuModel.setMenu(childListMap.get(j).get("name").toString());
								//赋值id
								menuModel.setId(childListMap.get(j).get("id").toString());
								//赋值code，用来配置数据
								menuModel.setMenuCode(childListMap.get(j).get("code").toString());
								// Codes not found in menu (-1) leave the model's icon unset, so
								// the adapter gets no local resource for that item.
								if(getMenuPosition(menu, childListMap.get(j).get("code").toString()) != -1){
									menuModel.setMenuResId(menuIds[getMenuPosition(menu, childListMap.get(j).get("code").toString())]);
								}
								menuModelList.add(menuModel);
							}
						}
						//刷新适配器
						menuGridAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}
			@Override
			public void onFinish() {
			}
			
		});
		
	}
	/**
	 * <p>Description: 点击事件，处理返回按钮 </p>
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//选中某个menu后，进入到列表页
		Bundle bundle = new Bundle();
		bundle.putString("id", menuModelList.get(position).getId());
		bundle.putString("title", menuModelList.get(position).getMenu());
		// Tells CourseMoreListActivity to hide its head view when opened from this page.
		bundle.putString("type","menu");
		openActivity(CourseMoreListActivity.class,bundle);
	}

}
