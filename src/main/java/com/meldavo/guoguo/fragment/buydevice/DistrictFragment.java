/*
 * Shows the last level of the region picker: it lists the child rows of the city id passed in the
 * arguments. A tap ends the hosting activity with the full selection. initView reads the province
 * and city names and ids that CityFragment forwarded, loads the rows through getDistrictFromDB and
 * binds them to the list view. onItemClick returns those forwarded values together with the tapped
 * row's name and id. onCreateView sets the database handle and records this fragment in
 * ProvinceChoiceActivity.currFragment before initView runs.
 */
package com.meldavo.guoguo.fragment.buydevice;

import android.content.Intent;
import android.os.Bundle;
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
import com.meldavo.guoguo.model.District;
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
 * 地区/县
 */
public class DistrictFragment extends GuoBaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View view;
	private TextView titleView;
	/**
	 * Rows shown in the list, in the adapter's order; onItemClick reads the tapped row by
	 * position.
	 */
	private List<City> cityList;
	private ListView cityListView;
	private Button backBtn;
	private CityAdapter listAdapter;
	/**
	 * These four values are copied unchanged from the arguments into the result intent.
	 */
	private String cityId;
	private String cityName;
	private String provinceId;
	private String provinceName;
	private DbUtils dbUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_city_list, container, false);
		ProvinceChoiceActivity.currFragment = this;
		// Set before initView, because initView loads the rows from the database.
		dbUtils = GGApplication.getDbUtils();
		initView();
		return view;
	}

	@Override
	protected void initView() {
		backBtn = (Button) view.findViewById(R.id.include_title_head_back);
		titleView = (TextView) view.findViewById(R.id.include_title_head_title);
		titleView.setText(getString(R.string.district_input));
		cityListView = (ListView) view.findViewById(R.id.city_list);
		cityName = getArguments().getString("city");
		// The "id" argument is the chosen city's id and serves as the parent_id in the query.
		cityId = getArguments().getString("id");
		provinceId = getArguments().getString("provinceId");
		provinceName = getArguments().getString("province");
		cityList = getDistrictFromDB(cityId);
		listAdapter = new CityAdapter(getActivity(), cityList);
		cityListView.setAdapter(listAdapter);
		cityListView.setOnItemClickListener(this);
		backBtn.setOnClickListener(this);
	}

	/**
	 * Selects rows whose parent_id equals id, drops any row named "市辖区" and keeps the rest in
	 * query order. Example: children "市辖区", X and Y give the list [X, Y]. On a DbException the
	 * trace is printed and whatever was collected is returned, which may be empty.
	 */
	private List<City> getDistrictFromDB(String id) {
		List<City> cityList = new ArrayList<City>();
		List<City> districtList = new ArrayList<City>();
		try {
			districtList = dbUtils.findAll(Selector.from(City.class)
					.where(WhereBuilder.b("parent_id", "=", id)));
			for (City city : districtList) {
				if("市辖区".equals(city.getCityName())){
					continue;
				}else{
					cityList.add(city);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cityList;
	}

	private List<District> getDistrict(String cityName) {
		List<District> resultList = new ArrayList<District>();
		try {
			XmlPullParser xrpCity = Xml.newPullParser();
			xrpCity.setInput(getActivity().getAssets()
					.open("Districts.xml"), "UTF-8");
			while (xrpCity.getEventType() != XmlPullParser.END_DOCUMENT) { // 遍历所有的节点
				if (xrpCity.getEventType() == XmlPullParser.START_TAG) {
					String name = xrpCity.getName();
					if ("District".equals(name)) {
						String cityId = xrpCity.getAttributeValue(2);
						String districtId = xrpCity.getAttributeValue(0);
						if(this.cityId.equals(cityId)){
							District district = new District();
							district.districtName=xrpCity.nextText();
							district.id=districtId;
							resultList.add(district);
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

	/**
	 * Every tap ends the selection. Province and city values come from the arguments, and
	 * districtId and regionId both carry the tapped row's id. The activity then ends with
	 * RESULT_OK, so the caller receives one intent holding all three levels.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("province", provinceName);
		intent.putExtra("city", cityName);
		intent.putExtra("provinceId", provinceId);
		intent.putExtra("cityId", cityId);
		intent.putExtra("district",  cityList.get(position).getCityName());
		intent.putExtra("districtId", cityList.get(position).getId());
		intent.putExtra("regionId", cityList.get(position).getId());

		getActivity().setResult(getActivity().RESULT_OK, intent);
		getActivity().finish();
	}
}
