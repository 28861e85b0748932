package com.meldavo.guoguo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {

	@Test
	public void serverAnswerMapKeepsNestedJsonForSecondParse() {
		Map<String, Object> map = JSONUtil.getMapForJson(
				"{\"code\":\"0000\",\"msg\":\"成功\",\"result\":[{\"id\":7,\"name\":\"济南市\",\"createTime\":1481500800000}]}");
		assertEquals("0000", String.valueOf(map.get("code")));
		assertEquals("成功", map.get("msg"));

		List<Map<String, Object>> list = JSONUtil.getlistForJson(String.valueOf(map.get("result")));
		assertEquals(1, list.size());
		assertEquals("济南市", list.get(0).get("name"));
		assertEquals("7", list.get(0).get("id").toString());
		// 时间戳按Long取出（adapter里 (Long) map.get("createTime")）
		assertEquals(1481500800000L, ((Long) list.get(0).get("createTime")).longValue());
	}

	@Test
	public void listOfStrings() {
		assertEquals(Arrays.asList("a.png", "b.png"), JSONUtil.getliststrForJson("[\"a.png\",\"b.png\"]"));
	}

	@Test
	public void badJsonGivesNull() {
		assertNull(JSONUtil.getMapForJson("<html>404</html>"));
		assertNull(JSONUtil.getlistForJson(null));
		assertNull(JSONUtil.getliststrForJson("{\"code\":\"0000\"}"));
	}
}
