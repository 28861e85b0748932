/*
 * Shows the first level of the region picker: it lists the rows whose level column equals 2. A tap
 * opens CityFragment for the chosen row. initView loads the rows through getProvinceFromDB and
 * binds them to the list view, and onItemClick reads the tapped row by position from that same
 * list. The row's id and name travel to CityFragment as the "id" and "province" arguments.
 * onCreateView records this fragment in ProvinceChoiceActivity.currFragment before initView, and
 * onItemClick passes that value when it opens the next level.
 */
package com.meldavo.guoguo.fragment.buydevice;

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
import com.meldavo.guoguo.model.Province;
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
 * 省/直辖市
 */
public class ProvinceFragment extends GuoBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View view;

    private DbUtils dbUtils;

    private ListView cityListView;

    private Button backBtn;

    private TextView titleView;

    /**
     * Province rows, typed as City because they are read through the same City mapping as the
     * lower levels; onItemClick indexes this list by position.
     */
    private List<City> provinceList;

    private CityAdapter listAdapter;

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
    public void initView() {
        // The database handle must be set before getProvinceFromDB is called below.
        dbUtils = GGApplication.getDbUtils();
        backBtn = (Button) view.findViewById(R.id.include_title_head_back);
        titleView = (TextView) view.findViewById(R.id.include_title_head_title);
        titleView.setText(getString(R.string.province_input));
        provinceList = getProvinceFromDB();
        cityListView = (ListView) view.findViewById(R.id.city_list);
        listAdapter = new CityAdapter(getActivity(), provinceList);
        cityListView.setAdapter(listAdapter);
        cityListView.setOnItemClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * Returns every row whose level equals 2, in query order. On a DbException the trace is
     * printed and null is returned.
     */
    private List<City> getProvinceFromDB() {
        List<City> cityList = null;
        try {
            cityList = dbUtils.findAll(Selector.from(City.class).where(WhereBuilder.b("level", "=", 2)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cityList;
    }

    private List<Province> getProvince() {
        List<Province> resultList = new ArrayList<Province>();
        try {
            XmlPullParser xrpCity = Xml.newPullParser();
            xrpCity.setInput(getActivity().getAssets().open("Provinces.xml"), "UTF-8");
            while (xrpCity.getEventType() != XmlPullParser.END_DOCUMENT) { // 遍历所有的节点
                if (xrpCity.getEventType() == XmlPullParser.START_TAG) {
                    String name = xrpCity.getName();
                    if ("Province".equals(name)) {
                        String provinceId = xrpCity.getAttributeValue(0);
                        Province province = new Province();
                        province.provinceName = xrpCity.nextText();
                        province.id = provinceId;
                        resultList.add(province);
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
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Bundle bundle = new Bundle();
        CityFragment cityFragment = new CityFragment();
        // The id becomes the parent_id that CityFragment filters on; the name is forwarded through
        // the later levels into the final result intent.
        bundle.putString("id", provinceList.get(position).getId());
        bundle.putString("province", provinceList.get(position).getCityName());
        cityFragment.setArguments(bundle);
        gotoSubFrgament(cityFragment, ProvinceChoiceActivity.currFragment);
    }

    @Override
    public void onClick(View v) {
        // The back button both runs the activity's back handling and finishes the activity, so
        // leaving the first level ends the hosting activity.
        switch (v.getId()) {
            case R.id.include_title_head_back:
                getActivity().onBackPressed();
                getActivity().finish();
                break;
        }
    }
}
