package com.meldavo.guoguo.ui.buydevice;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends GuoTestBase {

	private static List<Marker> markers(MapView map) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : map.getMap().getOverlays()) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	@Test
	public void devicePositionIsShownAsAMarker() throws Exception {
		login("u1", "parent");
		answer(R.string.url_device_list, "{\"code\":\"0000\",\"result\":[{\"useName\":\"小明\",\"serialNum\":\"S1\","
				+ "\"eqId\":\"E1\",\"useId\":\"U1\"}]}");
		answer(R.string.url_map_show, "{\"result\":\"success\",\"dataObj\":{\"elX\":\"117.12\",\"elY\":\"36.65\"}}");
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		final MapView map = (MapView) activity.findViewById(R.id.bmapView);

		waitFor(() -> markers(map).size() == 1);
		assertEquals("S1", server.last(activity.getString(R.string.url_map_show)).params.get("eiImei"));
		Marker marker = markers(map).get(0);
		assertEquals(36.65, marker.getPosition().latitude, 1e-6);
		assertEquals(117.12, marker.getPosition().longitude, 1e-6);
	}
}
