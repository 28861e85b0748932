/*
 * Shows the user's orders as six pages in a sliding tab view, split into two groups of three that
 * two buttons switch between. Each group uses one fragment type, and each page in a group gets one
 * of the status strings "0", "1" and "2". Pressing a button restyles both buttons and jumps to the
 * first page of its group. The page listener restyles them on every page selection, so button look
 * and visible page stay in step. All setup happens in initView, which onCreate calls after setting
 * the layout; initData does nothing.
 */
package com.meldavo.guoguo.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.my.OrderFragmentForKlxz;
import com.meldavo.guoguo.fragment.my.OrderFragmentForKlxzXiziben;
import com.meldavo.guoguo.ui.base.GuoBaseFragmentActivity;
import com.meldavo.guoguo.view.GuoSlidingTabView;
import com.meldavo.guoguo.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends GuoBaseFragmentActivity implements
		View.OnClickListener{
	private TextView titleView;
	private Button backBtn;
	private int offset = 0;
	private int currIndex = 0;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private TextView tearchTv,foreignTv,nationalTv;
	private Button order_rb1;
	private Button order_rb2;
	private int selectedColor;
	private int unSelectedColor;
	private PagerSlidingTabStrip tabStrip;
	GuoSlidingTabView mAbSlidingTabView;
	private ImageView imageView;
	private int bmpW;
	private static final int pageSize = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		// 标题
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("我的订单");
		// 返回按钮
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		 // The tab view pairs each label in tabTexts with the fragment at the same index, so the
		 // two lists built below must keep the same order and length.
		 mAbSlidingTabView = (GuoSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		 order_rb1 = (Button) findViewById(R.id.order_rb1);
		 order_rb2 = (Button) findViewById(R.id.order_rb2);
		 order_rb1.setOnClickListener(this);
		 order_rb2.setOnClickListener(this);

		  // Pages 0 to 2 use OrderFragmentForKlxzXiziben and pages 3 to 5 use
		  // OrderFragmentForKlxz. Within each group the status strings "0", "1" and "2" line up
		  // with the labels 全部, 待付款 and 已完成.
		  OrderFragmentForKlxzXiziben orderFragment1 = new OrderFragmentForKlxzXiziben();
		  orderFragment1.setEoStatus("0");
		  List<Fragment> mFragments = new ArrayList<Fragment>();
		  mFragments.add(orderFragment1);
			      
		  OrderFragmentForKlxzXiziben orderFragment2 = new OrderFragmentForKlxzXiziben();
		  orderFragment2.setEoStatus("1");
		  mFragments.add(orderFragment2);
			      
		  OrderFragmentForKlxzXiziben orderFragment3 = new OrderFragmentForKlxzXiziben();
		  orderFragment3.setEoStatus("2");
		  mFragments.add(orderFragment3);
		  
		  OrderFragmentForKlxz klxz1 = new OrderFragmentForKlxz();
		  klxz1.setEoStatus("0");
		  mFragments.add(klxz1);
		  
		  OrderFragmentForKlxz klxz2 = new OrderFragmentForKlxz();
		  klxz2.setEoStatus("1");
		  mFragments.add(klxz2);
		  
		  OrderFragmentForKlxz klxz3 = new OrderFragmentForKlxz();
		  klxz3.setEoStatus("2");
		  mFragments.add(klxz3);
			      
		  List<String> tabTexts = new ArrayList<String>();
		  tabTexts.add("全部");
		  tabTexts.add("待付款");
		  tabTexts.add("已完成");
		  tabTexts.add("全部");
		  tabTexts.add("待付款");
		  tabTexts.add("已完成");
		  mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		  
		  // 前三页属于第一个按钮，后三页属于第二个按钮
		  mAbSlidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						// Indices 3 to 5 are the second group. For example, swiping to page 4
						// gives order_rb2 shape_bg2 with white text and order_rb1 shape_bg1 with
						// light blue text, the same look onClick sets for order_rb2.
						if (position>2) {
							order_rb1.setBackgroundResource(R.drawable.shape_bg1);
							order_rb2.setBackgroundResource(R.drawable.shape_bg2);
							order_rb1.setTextColor(getResources().getColor(R.color.klxz_light_blue));
							order_rb2.setTextColor(getResources().getColor(R.color.white));
						}else{
							order_rb1.setBackgroundResource(R.drawable.shape_bg2);
							order_rb2.setBackgroundResource(R.drawable.shape_bg1);
							order_rb1.setTextColor(getResources().getColor(R.color.white));
							order_rb2.setTextColor(getResources().getColor(R.color.klxz_light_blue));
						}
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
						
					}
				});
	}
	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			onBackPressed();
			break;
		// Each button restyles both buttons so the pressed one shows shape_bg2 and white text,
		// then jumps to the first page of its group: page 0 here, page 3 for order_rb2.
		case R.id.order_rb1:
			order_rb1.setBackgroundResource(R.drawable.shape_bg2);
			order_rb2.setBackgroundResource(R.drawable.shape_bg1);
			order_rb1.setTextColor(getResources().getColor(R.color.white));
			order_rb2.setTextColor(getResources().getColor(R.color.klxz_light_blue));
			mAbSlidingTabView.setCurrentItem(0);
			break;
		case R.id.order_rb2:
			order_rb1.setBackgroundResource(R.drawable.shape_bg1);
			order_rb2.setBackgroundResource(R.drawable.shape_bg2);
			order_rb1.setTextColor(getResources().getColor(R.color.klxz_light_blue));
			order_rb2.setTextColor(getResources().getColor(R.color.white));
			mAbSlidingTabView.setCurrentItem(3);
			
			break;
		default:
			break;
		}
	}
	
}
