/*
 * Builds Apache HttpClient instances and HttpURLConnection instances. Each routes through the
 * http.proxyHost and http.proxyPort system properties when a host is set, and connects directly
 * otherwise. Both kinds get 30-second connect and read timeouts. The properties are read again on
 * every call, so a proxy change applies to the next connection created.
 */
package cn.com.welrolix.utils;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 按系统代理设置创建 HTTP 连接：设置了 http.proxyHost 时经代理访问，否则直连
 */
public class ProxyCheck {

	private static final int TIME_OUT = 30 * 1000;

	private static String proxyHost() {
		String host = System.getProperty("http.proxyHost");
		// An empty host string counts the same as an unset one, meaning no proxy.
		return host == null || host.length() == 0 ? null : host;
	}

	private static int proxyPort() {
		try {
			return Integer.parseInt(System.getProperty("http.proxyPort"));
		} catch (Exception e) {
			// A missing or non-numeric port falls back to 80, so a host of "proxy" with no port
			// connects to proxy:80.
			return 80;
		}
	}

	public static HttpClient myHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, TIME_OUT);
		DefaultHttpClient client = new DefaultHttpClient(params);
		if (proxyHost() != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost(), proxyPort()));
		}
		return client;
	}

	public static HttpURLConnection myHttpURLConnection(String url) throws Exception {
		HttpURLConnection conn;
		if (proxyHost() != null) {
			conn = (HttpURLConnection) new URL(url).openConnection(
					new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost(), proxyPort())));
		} else {
			conn = (HttpURLConnection) new URL(url).openConnection();
		}
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		return conn;
	}
}
