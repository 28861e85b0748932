package com.letv.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.letv.ads.bean.AdElementMime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdSDKManagerProxyTest {

	@Test
	public void withoutPluginJarAnswersDefaults() {
		Context context = RuntimeEnvironment.getApplication();
		AdSDKManagerProxy proxy = AdSDKManagerProxy.getInstance(context);
		proxy.initAd(context, new HashMap<String, String>());
		proxy.setShowAd(true);

		assertFalse(proxy.isShowAd());
		assertNull(proxy.getAD(context, new HashMap<String, String>()));
		assertNull(proxy.getAdEventListener());
		assertNull(proxy.getClickThroughCombine(new AdElementMime()));
		PatchAdInteractProxy.getInstance(context).setAdParameter(context, new HashMap<String, String>());
	}
}
