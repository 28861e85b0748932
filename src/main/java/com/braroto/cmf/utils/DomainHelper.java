package com.braroto.cmf.utils;

/**
 * <b>功能：</b>CMF 服务的地址<br>
 */
public class DomainHelper {
	private static final String G3_DOMAIN = "g3.cmf.example";
	private static final String LOG_DOMAIN = "log.cmf.example";
	private static final DomainHelper sInstance = new DomainHelper();

	public static DomainHelper getInstance() {
		return sInstance;
	}

	/**
	 * 查询地域信息(geo, desc)
	 */
	public String getG3CnRUrl() {
		return "http://" + G3_DOMAIN + "/r?format=1";
	}

	/**
	 * 查询日志上报任务，后接参数
	 */
	public String getLogTaskUrl() {
		return "http://" + LOG_DOMAIN + "/logtask?";
	}

	/**
	 * 申请日志上报会话(服务码)
	 */
	public String getLogConnectionUrl() {
		return "http://" + G3_DOMAIN + "/log/connection";
	}

	/**
	 * 把地址的域名换成 G3 域名
	 */
	public String replaceG3Domain(String url) {
		return url.replaceFirst("//[^/]+", "//" + G3_DOMAIN);
	}

	public String getLogUploadUrl() {
		return "http://" + LOG_DOMAIN + "/log/upload";
	}

	/**
	 * 崩溃日志上报，后接参数
	 */
	public String getCmfCrashUrl() {
		return "http://" + LOG_DOMAIN + "/crash/upload?";
	}
}
