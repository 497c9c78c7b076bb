/*
 * Sends one HTTP request through xUtils and turns the text reply into an object of the caller's
 * class with Gson. execute first builds query parameters with mapToQueryParameter and checks the
 * URL and target class. It then sends the request and passes the start, success and failure events
 * on to an IhttpListener. A reply that Gson cannot parse is reported to the listener as a failure,
 * wrapped in an HttpException.
 */
package cn.galnevan.mobile.crm.im.version;

import android.content.Context;
import android.util.Log;

import cn.galnevan.mobile.crm.utils.StringUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: HttpProcessor
 * @Description:封装http请求过程
 */
public class HttpProcessor
{

	private static final String clazzName = "HttpProcessor";

	// 将Map转换为 URL 查询参数
	public static RequestParams mapToQueryParameter(HashMap<String, String> params)
	{
		// A null or empty map gives null rather than an empty RequestParams, so the request is
		// sent with no parameters.
		RequestParams qurryParams = null;
		if (params == null || params.size() == 0)
		{
			return qurryParams;
		}

		qurryParams = new RequestParams();
		Set<Map.Entry<String, String>> entrys = params.entrySet();
		String key, value;
		for (Iterator<Map.Entry<String, String>> it = entrys.iterator(); it.hasNext();)
		{
			Map.Entry<String, String> entry = it.next();
			key = entry.getKey();
			value = entry.getValue();
			// Every entry becomes a URL query parameter, whatever HTTP method the caller chose for
			// execute.
			qurryParams.addQueryStringParameter(key, value);
		}

		return qurryParams;
	}

	public static <T> void execute(Context context, HttpRequest.HttpMethod method, String url,
			HashMap<String, String> params, final Class<T> clzz, final IhttpListener<T> callBack)
	{

		// An empty URL ends the call here, after logging, and no listener method is called.
		if (StringUtils.isEmpty(url))
		{
			Log.e(clazzName, "请求地址为空!");
			return;
		}

		RequestParams qurryParams = null;

		// 1.将请求参数变成 URL
		qurryParams = mapToQueryParameter(params);

		// A null target class also ends the call silently, after the parameters were already
		// built, because there would be nothing to parse the reply into.
		if (clzz == null)
		{
			return;
		}

		Log.e(clazzName, "请求地址：\n" + url);
		Log.e(clazzName, "请求参数：\n" + params);
		Log.e(clazzName, "请求方式：\npost");

		// 3.http请求具体逻辑
		HttpUtils mHTTPClient = new HttpUtils();

		mHTTPClient.configCurrentHttpCacheExpiry(10000);// 设置缓存有效期 10 s, 期间重复请求同一地址直接读取缓存.

		mHTTPClient.send(method, url, qurryParams, new RequestCallBack<String>()
		{

			// 请求开始
			@Override
			public void onStart()
			{
				if (callBack != null)
				{
					callBack.onStart();
				}
			}

			// 请求处理成功
			@Override
			public void onSuccess(ResponseInfo<String> data)
			{
				// 返回值是 Java Bean 的 JSON 字符串.
				String value = data.result;
				Log.e(clazzName, "返回值：\n" + value);

				T clzzObj = null;
				try
				{
					// Parsing happens once for each reply; any exception from Gson goes to the
					// catch below instead of reaching the listener's onSuccess.
					clzzObj = new Gson().fromJson(value, clzz);

				} catch (Exception e)
				{
					e.printStackTrace();
					Log.e(clazzName, "onSuccess 返回值解析异常 请检查!");
					if (callBack != null)
					{
						// The parse exception is wrapped in an HttpException so the listener gets
						// one failure signature for both network and parse errors.
						callBack.onFailure(new HttpException(e), e.getMessage());
					}
					return;
				}

				// If parsing throws, onFailure is called above; a null result without an exception
				// calls neither onSuccess nor onFailure.
				if (callBack != null && clzzObj != null)
				{
					callBack.onSuccess(clzzObj);
				}

			}

			// 请求进行中
			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				super.onLoading(total, current, isUploading);
			}

			// 请求失败
			@Override
			public void onFailure(HttpException exception, String msg)
			{
				// Network failures are logged with the xUtils exception code and then passed on to
				// the listener unchanged.
				Log.e(clazzName, "onFailure\nexceptionCode\n" + exception.getExceptionCode() + "\n" + msg);
				if (callBack != null)
				{
					callBack.onFailure(exception, msg);
				}
			}
		});
	}

}
