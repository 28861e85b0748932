package com.ixdetec.sop.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseParserTest {

	@Test
	public void parsesSuccessAndErrorAnswers() {
		ApiResponseObject<EmoticonPackage> ok = ApiResponseParser.parseResponse("{\"error_code\":0,\"data\":"
				+ "{\"guid\":\"p1\",\"name\":\"开心\",\"createtime\":1000,\"is_emoji\":true,\"emoticions\":"
				+ "[{\"guid\":\"e1\",\"emo_text\":\"笑\",\"emo_code\":\"smile\",\"thumbail\":\"t.png\","
				+ "\"tags\":[{\"guid\":\"g1\",\"label\":\"乐\"}]}]}}", EmoticonPackage.class);
		assertEquals(0, ok.getErrorCode());
		assertEquals("开心", ok.getData().getName());
		assertEquals(new Date(1000), ok.getData().getCreatetime());
		assertTrue(ok.getData().getIs_emoji());
		Emoticon emoticon = ok.getData().getEmoticions().get(0);
		assertEquals("笑", emoticon.getEmoText());
		assertNull(emoticon.getMainImage());

		ApiResponseObject<EmoticonPackage> error = ApiResponseParser.parseResponse(
				"{\"error_code\":10001,\"message\":\"app_id无效\"}", EmoticonPackage.class);
		assertEquals(10001, error.getErrorCode());
		assertNull(error.getData());
	}
}
