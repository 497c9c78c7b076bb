/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which can't be had: HTTP requests on a background
 * thread (HttpURLConnection), with the RequestCallBack calls posted to the main thread. send
 * answers the body as text; a GET answer is kept for the cache expiry (60 s unless configured)
 * and a repeated GET of the same URL within it is answered from there. download writes the body
 * to the target file; autoResume continues a partial file with a Range request, autoRename
 * renames the file to the name the server's Content-Disposition gives. A status of 300 or more
 * is a failure with that status as the exception code.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * send and download return nothing in this stub, so a started request cannot be cancelled by its
 * caller and runs until it succeeds or fails. In xUtils, both methods return an HttpHandler
 * through which the request can be cancelled.
 */
public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;
	private static final long LOADING_RATE = 1000;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/** url -> { expiry time, body } of earlier GET answers. */
	private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

	private long currentRequestExpiry = 60 * 1000;

	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		this.currentRequestExpiry = currRequestExpiry;
		return this;
	}

	public void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		final String fullUrl = params == null ? url : params.appendTo(url);
		final long expiry = currentRequestExpiry;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				start(callBack);
				String cached = cached(fullUrl);
				if (cached != null) {
					success(callBack, new ResponseInfo<String>(200, cached));
					return;
				}
				HttpURLConnection conn = null;
				try {
					conn = open(fullUrl, method.name());
					int status = conn.getResponseCode();
					if (status >= 300) {
						fail(callBack, conn);
						return;
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(conn, body, 0, callBack);
					String text = new String(body.toByteArray(), charset(conn));
					synchronized (CACHE) {
						CACHE.put(fullUrl, new Object[] { System.currentTimeMillis() + expiry, text });
					}
					success(callBack, new ResponseInfo<String>(status, text));
				} catch (IOException e) {
					fail(callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	public void download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				start(callBack);
				File file = new File(target);
				HttpURLConnection conn = null;
				try {
					File dir = file.getParentFile();
					if (dir != null && !dir.exists()) {
						dir.mkdirs();
					}
					long have = autoResume && file.isFile() ? file.length() : 0;
					conn = open(url, "GET");
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int status = conn.getResponseCode();
					if (status == 416 && have > 0) {
						// the partial file is already whole
						success(callBack, new ResponseInfo<File>(status, file));
						return;
					}
					if (status >= 300) {
						fail(callBack, conn);
						return;
					}
					boolean append = status == 206;
					OutputStream out = new FileOutputStream(file, append);
					try {
						copy(conn, out, append ? have : 0, callBack);
					} finally {
						out.close();
					}
					if (autoRename) {
						file = rename(file, conn.getHeaderField("Content-Disposition"));
					}
					success(callBack, new ResponseInfo<File>(status, file));
				} catch (IOException e) {
					fail(callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method);
		return conn;
	}

	private static String cached(String url) {
		synchronized (CACHE) {
			Object[] entry = CACHE.get(url);
			if (entry == null) {
				return null;
			}
			if ((Long) entry[0] < System.currentTimeMillis()) {
				CACHE.remove(url);
				return null;
			}
			return (String) entry[1];
		}
	}

	/** Copies the body to out, reporting progress; done is what the target already held. */
	private static void copy(HttpURLConnection conn, OutputStream out, long done, final RequestCallBack<?> callBack)
			throws IOException {
		long length = conn.getContentLengthLong();
		long total = length < 0 ? length : length + done;
		long current = done;
		loading(callBack, total, current);
		long last = SystemClock.uptimeMillis();
		InputStream in = conn.getInputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				long now = SystemClock.uptimeMillis();
				if (now - last >= LOADING_RATE) {
					last = now;
					loading(callBack, total, current);
				}
			}
		} finally {
			in.close();
		}
		loading(callBack, total, current);
	}

	private static String charset(HttpURLConnection conn) {
		String type = conn.getContentType();
		if (type != null) {
			Matcher m = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(type);
			if (m.find()) {
				return m.group(1);
			}
		}
		return "UTF-8";
	}

	private static File rename(File file, String disposition) {
		if (disposition == null) {
			return file;
		}
		Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
		if (!m.find() || TextUtils.isEmpty(m.group(1).trim())) {
			return file;
		}
		String name = m.group(1).trim();
		File renamed = new File(file.getParentFile(), name);
		while (renamed.exists() && !renamed.equals(file)) {
			renamed = new File(file.getParentFile(), System.currentTimeMillis() + name);
		}
		return file.renameTo(renamed) ? renamed : file;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void start(final RequestCallBack<?> callBack) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private static void loading(final RequestCallBack<?> callBack, final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static <T> void success(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static void fail(RequestCallBack<?> callBack, HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		String reason = conn.getResponseMessage();
		fail(callBack, new HttpException(status, reason), reason);
	}

	private static void fail(RequestCallBack<?> callBack, IOException e) {
		fail(callBack, new HttpException(e), e.getMessage());
	}

	private static void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
