/*
 * Shows the second level of a region picker: it lists the rows whose parent_id is the province id
 * passed in the arguments. Tapping a row either opens DistrictFragment for it or ends the hosting
 * activity with it as the result. initView reads the "province" and "id" arguments, loads the rows
 * through getCityFromDB and binds them to the list view, and the tap handler then reads the same
 * list by position. getCityFromDB also sets endFlag, which makes that choice in onItemClick.
 * onCreateView stores this fragment in ProvinceChoiceActivity.currFragment, and onItemClick passes
 * that value on when it opens the next level.
 */
package com.meldavo.guoguo.fragment.buydevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CityAdapter;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.model.City;
import com.meldavo.guoguo.ui.buydevice.ProvinceChoiceActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 市/区
 */
public class CityFragment extends GuoBaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View view;
	/**
	 * Rows shown in the list, in the adapter's order; onItemClick indexes it by the tapped
	 * position, so it must stay in step with the adapter.
	 */
	private List<City> cityList;
	private ListView cityListView;
	private Button backBtn;
	private TextView titleView;
	private CityAdapter listAdapter;
	private  String provinceId;
	private  String provinceName;
	/**
	 * Chooses the action in onItemClick: false opens DistrictFragment, true returns the tapped row
	 * as the final result. Only getCityFromDB sets it.
	 */
	private Boolean endFlag = false;
	private DbUtils dbUtils;

	protected static Fragment beforeFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_city_list, container, false);
		// Set before initView, so that when onItemClick passes currFragment it passes this
		// fragment.
		ProvinceChoiceActivity.currFragment = this;
		initView();
		return view;
	}

	@Override
	protected void initView() {
		// The database handle must be set before getCityFromDB runs below.
		dbUtils = GGApplication.getDbUtils();
		backBtn = (Button) view.findViewById(R.id.include_title_head_back);
		titleView = (TextView) view.findViewById(R.id.include_title_head_title);
		titleView.setText(getString(R.string.city_input));
		provinceName = getArguments().getString("province");
		cityListView = (ListView) view.findViewById(R.id.city_list);
		// The "id" argument from ProvinceFragment is the parent_id used in the query and must be
		// read before getCityFromDB; "province" is only forwarded.
		provinceId = getArguments().getString("id");
		cityList = getCityFromDB(provinceId);
		listAdapter = new CityAdapter(getActivity(), cityList);
		cityListView.setAdapter(listAdapter);

		backBtn.setOnClickListener(this);
		cityListView.setOnItemClickListener(this);
	}

	/**
	 * Takes each child row of the province, and replaces any row named "市辖区" or "县" with that
	 * row's own children. It writes the cityList field and returns the same list. Example:
	 * children A ("市辖区", id 11) and B (any other name); A's three children are added, then B,
	 * giving four rows. endFlag ends false because B is examined last. On a DbException the trace
	 * is printed and the rows gathered so far are returned.
	 */
	private List<City> getCityFromDB(String provinceId) {
		cityList = new ArrayList<City>();
		List<City> tempList = null;
		try {
			tempList = dbUtils.findAll(Selector.from(City.class)
					.where(WhereBuilder.b("parent_id", "=", provinceId)));
			// A null result counts as no rows, so the loop is skipped and the adapter gets an
			// empty list.
			if(tempList==null){
				tempList = new ArrayList<City>();
			}
			// The for-each keeps its iterator over the first query's list, so reassigning tempList
			// inside the loop changes only what gets added, not which rows are visited.
			for(City city:tempList){
				if("市辖区".equals(city.getCityName())){
					tempList = dbUtils.findAll(Selector.from(City.class)
							.where(WhereBuilder.b("parent_id", "=", city.getId())));
					if(tempList!=null){
						cityList.addAll(tempList);
					}
					// endFlag is rewritten for every row, so after the loop it holds the value set
					// for the last row visited.
					endFlag = true;
				}else if("县".equals(city.getCityName())){
					tempList = dbUtils.findAll(Selector.from(City.class)
							.where(WhereBuilder.b("parent_id", "=", city.getId())));
					if(tempList!=null){
						cityList.addAll(tempList);
					}
					endFlag = true;
				}else{
					endFlag = false;
					cityList.add(city);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cityList;
	}

	private List<City> getCity(String provinceId) {
		List<City> resultList = new ArrayList<City>();
		try {
			XmlPullParser xrpCity = Xml.newPullParser();
			xrpCity.setInput(getActivity().getAssets().open("Cities.xml"),
					"UTF-8");
			while (xrpCity.getEventType() != XmlPullParser.END_DOCUMENT) { // 遍历所有的节点
				if (xrpCity.getEventType() == XmlPullParser.START_TAG) {
					String name = xrpCity.getName();
					if ("City".equals(name)) {
						String pId = xrpCity.getAttributeValue(2);
						String cityId = xrpCity.getAttributeValue(0);
						if(provinceId.equals(pId)){
							City city = new City();
							city.setPid(pId);
							city.setId(cityId);
							city.setCityName(xrpCity.nextText());
							resultList.add(city);
						}
					}
				}
				xrpCity.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			resultList = null;
		} catch (IOException e) {
			e.printStackTrace();
			resultList = null;
		}
		return resultList;
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back button is handled; it hands off to the activity's back
		// handling.
		switch (v.getId()) {
		case R.id.include_title_head_back:
			getActivity().onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When false, opens the next level with the tapped row's id as its parent id, and forwards
		// the province name and id so the district level can put them in its result.
		if(!endFlag){
			DistrictFragment districtFragment = new DistrictFragment();
			Bundle bundle = new Bundle();
			bundle.putString("province", provinceName);
			bundle.putString("provinceId", provinceId);
			bundle.putString("id", cityList.get(position).getId());
			bundle.putString("city", cityList.get(position).getCityName());
			districtFragment.setArguments(bundle);
			gotoSubFrgament(districtFragment, ProvinceChoiceActivity.currFragment);
		}else{
			// When endFlag is true, the tapped row is the final region: cityId and regionId both
			// carry its id, and the activity ends with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("province", provinceName);
			intent.putExtra("city",  cityList.get(position).getCityName());
			intent.putExtra("provinceId", provinceId);
			intent.putExtra("cityId",  cityList.get(position).getId());
			intent.putExtra("regionId", cityList.get(position).getId());
			getActivity().setResult(getActivity().RESULT_OK, intent);
			getActivity().finish();
		}
	}

}
