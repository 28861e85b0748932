package com.meldavo.guoguo.utils;

import static org.junit.Assert.assertEquals;

import com.meldavo.guoguo.model.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinyinSortTest {

	/** 与CityListActivity.filledData相同：取拼音首字母，不是字母的归到"#" */
	private static SortModel sortModel(String name) {
		SortModel model = new SortModel();
		model.setName(name);
		String sortString = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		model.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
		return model;
	}

	@Test
	public void citiesSortByInitialWithOthersLast() {
		assertEquals("jns", CharacterParser.getInstance().getSelling("济南市"));
		List<SortModel> list = new ArrayList<SortModel>();
		for (String name : new String[]{"1号院", "淄博市", "济南市", "Abc", "北京市", "泰安市", "阿城"}) {
			list.add(sortModel(name));
		}
		Collections.sort(list, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (SortModel model : list) {
			order.append(model.getSortLetters()).append(model.getName()).append(' ');
		}
		assertEquals("AAbc A阿城 B北京市 J济南市 T泰安市 Z淄博市 #1号院 ", order.toString());
	}
}
