/*
 * Fetches attachments and thumbnails over HTTP and opens them in a viewer, while showing one
 * shared progress dialog. The request helpers build the same JSON body: a one-entry dictionary
 * holding the path, plus a page id. They either hand that body to the application's request method
 * or post it on the calling thread. downLoadRealPdf runs on an AsyncTask: it shows the dialog,
 * streams the file to a temp file on external storage, dismisses the dialog and picks a viewer
 * from the file's MIME type. The static _pd field is shared by every progress call, so only one
 * dialog exists at a time.
 */
package cn.galnevan.mobile.crm.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import cn.com.welrolix.utils.ProxyCheck;
import cn.galnevan.mobile.crm.common.control.ImageActivity;
import cn.galnevan.mobile.crm.common.control.OpenTifActivity;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.artifex.mupdf.MuPDFActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtils {

	/**
	 * Shared dialog, null whenever none is open; set only in showProgress and cleared by
	 * dismissProgress or by the cancel listener.
	 */
	public static ProgressDialog _pd;

	public static boolean clickFlag = true;


	public static void showProgress(final String title, final String message,
			final AsyncTask<?, ?, ?> task, final Activity mContext) {
		// Only the first call builds a dialog; later calls while one exists just show it again, so
		// their title, message and task are ignored and back cancels only the task given first.
		if (_pd == null) {
			if (null != mContext && !mContext.equals("")) {

				_pd = ProgressDialog.show(mContext, title, message);
				_pd.setCanceledOnTouchOutside(false);
				// Back can cancel the dialog but a tap outside cannot.
				_pd.setCancelable(true);
				_pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// If _pd already points to a newer dialog when this listener runs, the
						// identity check leaves that one alone.
						if (_pd == dialog) {
							_pd = null;
						}
						if (null != task) {
							// cancel(true) may interrupt the worker thread, and a cancelled
							// AsyncTask skips onPostExecute, so no viewer is opened.
							task.cancel(true);
						}

					}
				});
			}
		} else {
			_pd.show();
		}
	}

	public static void dismissProgress() {
		if (_pd != null && _pd.isShowing()) {
			// cancel() rather than dismiss() also fires the cancel listener, which calls
			// cancel(true) on the attached task; from onPostExecute that task has already
			// finished, so this has no effect.
			_pd.cancel();
			_pd = null;
		}
	}
	
	public static void downloadIntranetFile(NetworkCallback callback,Activity mContext, String path1, String path2, String pageId){
		// The dialog opened here is not closed in this method; it stays up until something calls
		// dismissProgress.
		showProgress("提示", "正在解析地址...", null, mContext);
		JSONObject param = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", "key1");
			// The one-argument encode uses the platform default charset.
			obj.put("value",URLEncoder.encode(path1));
			array.put(obj);
			param.put("dictionary", array);
			param.put("pageid", pageId);
			param.put("appid","YOUR_APP_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("==downloadIntranetFile="+param.toString());
		// Hands the body, connection id, callback and path2 to the application's request method;
		// nothing is returned here.
		MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID, callback, param,path2);
	}
	
	public static void downloadIntranetFile_New(NetworkCallback callback,Activity mContext, String path1, String path2, String pageId,String etype){
		showProgress("提示", "正在解析地址...", null, mContext);
		JSONObject param = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		JSONObject jsonObj = new JSONObject();
		try {
			obj.put("key", "key1");
			obj.put("value",URLEncoder.encode(path1));
			array.put(obj);
			
			// Unlike downloadIntranetFile, the dictionary array is not sent as plain JSON but
			// passed as a string to AESUtils.encryptionType with etype, and the result goes under
			// edata.
			jsonObj.put("edata", AESUtils.encryptionType(array.toString(), etype, true));
	 		jsonObj.put("pageid",pageId);
	 		jsonObj.put("appid","YOUR_APP_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("==downloadIntranetFile="+param.toString());
		// jsonObj, not param, is what gets sent.
		MobileApplication.getInstance().request(ConnectionID.SINOPEC_GET_DWOLOAD_FILE_URL_ID, callback, jsonObj,path2);
	}
	
	//获得连接
	public static String getHttpGetPDFUrl(String path1,String path2, String pageId) throws Exception {
		// The POST runs on the calling thread, so this must not be called from the main thread,
		// where Android rejects network access.
		HttpClient httpClient = ProxyCheck.myHttpClient();
		HttpPost httpPost = new HttpPost(path2);
		httpPost.setHeader("EquipType","Android");
		httpPost.setHeader("EquipSN",Constants.deviceId);
		httpPost.setHeader("Cookie", Constants.cookie);
		httpPost.setHeader("appid", "YOUR_APP_ID");
		JSONObject param = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", "key1");
			obj.put("value",URLEncoder.encode(path1));
			array.put(obj);
			param.put("dictionary", array);
			param.put("pageid", pageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("==getHttpGetPDFUrl="+param.toString());
		StringEntity se = new StringEntity(param.toString(), "UTF-8");
		httpPost.setEntity(se);
		// The content type is set after attaching the entity, which still works because it changes
		// the same object before execute.
		se.setContentType("application/json");
		LogUtil.getInstance().e("==========getHttpGetPDFUrl=tupian=="+httpPost.getURI().toString());
		HttpResponse httpResponse = httpClient.execute(httpPost);
		// Returns the body as UTF-8 text whatever the status code; I/O failures propagate to the
		// caller.
		return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
	}
	
	public static String toUrlcode(String url){
		try {
			url=URLEncoder.encode(url,"utf-8").replaceAll("\\+", "%20")
				.replace("%3A", ":")
				.replace("%2F", "/")
				.replace("%3F", "?")
				.replace("%3D", "=")
				.replace("%26", "&")
				.replace("%23", "#")
				.replace("%21", "!")
				.replace("%40", "@")
				.replace("%28", "(")
				.replace("%24", "$")
				.replace("%29", ")")
				.replace("%3B", ";")
				.replace("%25", "%");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// On the exception path the input comes back unencoded.
		return url;
	}
	
	public static void openFile(Context context, String filepath) {
		String type = getMIMEType(filepath);
		// NEW_TASK is added so a non-Activity context can start the viewer.
		Intent intent = new Intent();

		/* 取得Intent要执行的动作 */
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		File f = new File(filepath);

		/* 设定intent的data和Type属性 */
		intent.setDataAndType(/* uri */Uri.fromFile(f), /* type */type);

		// When no installed app handles the URI and type, the user gets a short toast instead of a
		// crash.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			ToastUtil.showShort(context,
					"没有找到相应的程序来打开文件");
		}
	}

	/**
	 * 根据文件路径判断文件的格式
	 * 
	 * @param filepath
	 * @return
	 */
	private static String getMIMEType(String filepath) {
		String end = filepath
				.substring(filepath.lastIndexOf(".") + 1,
						filepath.length()).toLowerCase();
		String type = "";
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			/* 音频 */
			type = "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4") || end.equals("avi")) {
			/* 视频 */
			type = "video/*";
		} else if (end.equalsIgnoreCase("jpg") || end.equals("gif")
				|| end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			/* 图片 */
			type = "image/*";
		} else if (end.equals("tif")) {
			type = "tif/*";
		} else if (end.equals("txt")) {
			type = "text/plain";
		} else if (end.equals("htm") || end.equals("html")) {
			type = "text/html";
		} else if (end.equals("pdf")) {
			type = "application/pdf";
		} else if (end.equals("ppt")) {
			type = "application/vnd.ms-powerpoint";
		} else if (end.equals("chm")) {
			type = "application/x-chm";
		} else if (end.equals("doc") || end.equals("docx")) {
			type = "application/msword";
		} else if (end.equals("xls") || end.equals("xlsx")) {
			type = "application/vnd.ms-excel";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			// Any other extension, such as tiff or pptx, gets the wildcard type.
			type = "*/*";
		}
		return type;
	}
	
	
	public static InputStream getInputStream2(String path, String prm1, String pageId) throws Exception{
		
		// Same headers and body as getHttpGetPDFUrl, except that prm1 goes in without URL
		// encoding.
		HttpClient httpClient = ProxyCheck.myHttpClient();
		HttpPost httpPost = new HttpPost(path);
		httpPost.setHeader("EquipType","Android");
		httpPost.setHeader("EquipSN",Constants.deviceId);
		httpPost.setHeader("Cookie",Constants.cookie);
		httpPost.setHeader("appid", "YOUR_APP_ID");
		JSONObject param = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", "key1");
			obj.put("value",prm1);
			array.put(obj);
			param.put("dictionary", array);
			param.put("pageid", pageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().e("==getInputStream2="+param.toString());
		StringEntity se = new StringEntity(param.toString(), "UTF-8");
		httpPost.setEntity(se);
		se.setContentType("application/json");
		HttpResponse httpResponse = httpClient.execute(httpPost);
		LogUtil.getInstance().e("==========getInputStream2==="+httpPost.getURI().toString());
		LogUtil.getInstance().e("=="+httpResponse.getStatusLine().getStatusCode());
		InputStream inputStream = null;
		// Any status other than 200 yields null rather than an exception, so callers must check
		// for null; on success the caller owns the stream and must close it.
		if(httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK){
			inputStream = httpResponse.getEntity().getContent();
		}
		return inputStream;
		
	}
	
	public static void downLoadRealPdf(final String path,final Activity mContext) {

		// The path is handed to execute and read back as params[0] on the worker thread.
		new AsyncTask<String, Void, File>() {

			@Override
			protected void onPostExecute(File result) {
				super.onPostExecute(result);

				DownloadUtils.dismissProgress();
				// A null or zero-length file means the download failed.
				if (result != null && result.length() > 0) {
					
					String type = getMIMEType(result.getPath());
					
					if(type.contains("pdf")){
						// 创建URi
						Uri uri = Uri.parse(result.getPath());
						Intent intent = new Intent(mContext,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						mContext.startActivity(intent);
						
					}else if(type.contains("image")){
						
							Intent intent = new Intent(mContext, ImageActivity.class);
							intent.putExtra("url", "file://"+result);
							mContext.startActivity(intent);
						
					}else if(type.contains("tif")){
						
						// A fixed path is opened instead of result; it matches because
						// doInBackground saves a tif download under this same temp.tif name.
						File filetif = new File(Environment.getExternalStorageDirectory(), "docviewer/oa/temp.tif");
						Intent imageIntent = new Intent( mContext , OpenTifActivity.class);
						Uri data = Uri.fromFile(filetif);
						imageIntent.setData(data);
						mContext.startActivity(imageIntent);
					} else{
						openFile(mContext, result.getPath());
					}

				} else {

					Toast.makeText(mContext,
							"加载失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// Passing this lets back on the dialog cancel the download.
				DownloadUtils.showProgress("提示", "正在加载附件...",
						this, mContext);

			}

			@Override
			protected File doInBackground(String... params) {
				String path = params[0];
				File file;
				FileOutputStream fos = null;
				InputStream in = null;
				LogUtil.getInstance().e("====download======="+path);
				try {
					Thread.sleep(1000);

					// This URL object only supplies the file part for the extension; the GET below
					// encodes the path again the same way.
					URL url = new URL(toUrlcode(path));
					
					HttpClient httpClient = ProxyCheck.myHttpClient();
					HttpGet get = new HttpGet(toUrlcode(path));
					HttpResponse response = httpClient.execute(get);
					HttpEntity entity = response.getEntity();
					in = entity.getContent();
					
					FileCache.getDownloadPath();
					// getFile includes the query, so the regex drops anything after ? or /.
					// Example: /files/report.pdf?v=2 gives pdf?v=2, then pdf.
					String fileExtra = url.getFile().substring(
							url.getFile().lastIndexOf('.') + 1).replaceAll("[?/].*", "");
					// Every download reuses temp.<ext>, so a new file of the same type overwrites
					// the last one.
					file = new File(Environment.getExternalStorageDirectory(),
							"docviewer/oa/temp." + fileExtra);
					file.getParentFile().mkdirs();
					fos = new FileOutputStream(file);
					int len = 0;
					byte[] buffer = new byte[1024];
					while((len = in.read(buffer)) != -1){
						fos.write(buffer, 0, len);
					}
					fos.close();
					in.close();
					return file;
					
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including an interrupted sleep, closes what was opened and
					// falls through to null, which onPostExecute reports as a failed load.
					if(fos != null){
						try {
							fos.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					if(in != null){
						try {
							in.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
				return null;
			}
		}.execute(new String[] { path });
	}
	
	public static byte[] getThemesThumbnail(String path) {
		LogUtil.getInstance().e("=getThemesThumbnail=="+path);
		InputStream is =null;
		ByteArrayOutputStream outStream =null;
		try {
			// Connects with 30-second connect and read timeouts and follows redirects, then
			// buffers the whole body in memory.
			HttpURLConnection conn = ProxyCheck.myHttpURLConnection(path);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			conn.setInstanceFollowRedirects(true);
			 outStream = new ByteArrayOutputStream();
			 is = conn.getInputStream();
			byte[] data = new byte[1024];
			int count = -1;
			while ((count = is.read(data)) != -1) {
				outStream.write(data, 0, count);
			}
			// The array is built before finally closes the streams; any exception is swallowed and
			// gives null.
			return outStream.toByteArray();
		} catch (Exception e) {
		} finally {
			if(null!=outStream){
				try {
					outStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if(null!=is){
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return null;
	}
}
