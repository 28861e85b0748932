package com.braroto.cmf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

/**
 * <b>功能：</b>网络工具：HTTP 请求、网络类型、MAC 和 IP 地址<br>
 */
public class NetworkUtils {
	private static final int POST_TIMEOUT = 10; // 秒
	private static final long RETRY_INTERVAL = 1000;

	private static int sNetworkType = -1;

	/**
	 * @param retry 失败时是否重试
	 * @param connectTimeout 连接超时(秒)
	 * @param readTimeout 读取超时(秒)
	 * @param retryTime 重试的总时长(秒)
	 * @return 应答内容，失败时为 null
	 */
	public static String doHttpGet(String url, boolean retry, int connectTimeout, int readTimeout, int retryTime) {
		long deadline = System.currentTimeMillis() + retryTime * 1000L;
		String result = doHttpRequest(url, null, connectTimeout, readTimeout);
		while (result == null && retry && System.currentTimeMillis() + RETRY_INTERVAL < deadline) {
			try {
				Thread.sleep(RETRY_INTERVAL);
			} catch (InterruptedException e) {
				return null;
			}
			result = doHttpRequest(url, null, connectTimeout, readTimeout);
		}
		return result;
	}

	/**
	 * @param retry 失败时是否重试一次
	 * @return 应答内容，失败时为 null
	 */
	public static String doHttpPost(String url, String data, boolean retry) {
		String result = doHttpRequest(url, data, POST_TIMEOUT, POST_TIMEOUT);
		if (result == null && retry) {
			result = doHttpRequest(url, data, POST_TIMEOUT, POST_TIMEOUT);
		}
		return result;
	}

	private static String doHttpRequest(String url, String postData, int connectTimeout, int readTimeout) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(connectTimeout * 1000);
			connection.setReadTimeout(readTimeout * 1000);
			if (postData != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(postData.getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.i("request(%s) response code(%s)", url, connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			Logger.i("request(%s) failed(%s)", url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 检测当前网络类型，之后由 isEthernetNetwork()/isWifiNetwork() 读取
	 */
	public static void detectNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		sNetworkType = (info != null && info.isConnected()) ? info.getType() : -1;
	}

	public static boolean isEthernetNetwork() {
		return sNetworkType == ConnectivityManager.TYPE_ETHERNET;
	}

	public static boolean isWifiNetwork() {
		return sNetworkType == ConnectivityManager.TYPE_WIFI;
	}

	public static String getEthMac(String separator) {
		return getMac("eth0", separator);
	}

	public static String getWlanMac(String separator) {
		return getMac("wlan0", separator);
	}

	private static String getMac(String interfaceName, String separator) {
		try {
			NetworkInterface ni = NetworkInterface.getByName(interfaceName);
			byte[] mac = ni == null ? null : ni.getHardwareAddress();
			if (mac == null) {
				return null;
			}
			StringBuilder builder = new StringBuilder();
			for (byte b : mac) {
				if (builder.length() > 0) {
					builder.append(separator);
				}
				builder.append(String.format("%02X", b));
			}
			return builder.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 本机第一个非回环的 IPv4 地址
	 */
	public static String getIP() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		return null;
	}
}
