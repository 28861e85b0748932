package com.braroto.cmf;

import android.content.Context;

/**
 * <b>功能：</b>CMF 的公共入口：应用上下文、CDE 服务信息<br>
 */
public class CmfHelper {
	private static final CmfHelper sInstance = new CmfHelper();

	private Context mContext;

	public static CmfHelper getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 本应用不带 CDE 服务，没有版本号
	 */
	public String getCdeVersion() {
		return null;
	}

	/**
	 * 本应用不带 CDE 服务，端口为 0（无效）
	 */
	public long getCdePort() {
		return 0;
	}
}
