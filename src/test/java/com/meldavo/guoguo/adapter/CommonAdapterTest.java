package com.meldavo.guoguo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

	@Test
	public void recycledRowIsRefilledWithItsNewPosition() {
		List<City> cities = new ArrayList<City>();
		for (String name : new String[]{"济南市", "历城区"}) {
			City city = new City();
			city.setCityName(name);
			cities.add(city);
		}
		CityAdapter adapter = new CityAdapter(RuntimeEnvironment.getApplication(), cities);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());

		View row = adapter.getView(0, null, parent);
		assertEquals("济南市", ((TextView) row.findViewById(R.id.cityName)).getText().toString());

		View recycled = adapter.getView(1, row, parent);
		assertSame(row, recycled);
		assertEquals("历城区", ((TextView) recycled.findViewById(R.id.cityName)).getText().toString());
		assertEquals(1, ((ViewHolder) recycled.getTag()).getmPostion());
	}
}
