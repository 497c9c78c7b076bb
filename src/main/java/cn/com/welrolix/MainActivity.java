/*
 * Registers the device for push on launch and starts the push service. onCreate sets the layout,
 * runs UpdateTokenTask on a background thread and then starts PushService without waiting for the
 * upload. The task calls updateToken, which posts five form fields to the token URL and reads the
 * XML reply for a success flag. onPostExecute shows a toast only when that flag is true.
 * setHttpParams is a separate helper that attaches a JSON body to a given POST.
 */
package cn.com.welrolix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.widget.Toast;

import cn.com.welrolix.application.MobileApplication;
import cn.com.welrolix.utils.ProxyCheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;

import zb.s20151026132644538.R;

public class MainActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The upload does blocking network I/O, so it runs on the AsyncTask worker thread rather
		// than the UI thread.
		new UpdateTokenTask().execute();
		
		System.out.println("======activity===oncreate=====");
		Intent intent_push = new Intent(MainActivity.this, PushService.class);
		startService(intent_push);
	}
	
	/**
	 * Takes no real parameters; the Boolean result carries updateToken's outcome back to the UI
	 * thread.
	 */
	class UpdateTokenTask extends AsyncTask<String, Void, Boolean>{

		/**
		 * DEVICE_ID is read here, on the worker thread. With package "cn.com.welrolix" and
		 * DEVICE_ID "abc123", the token sent is "cn.com.welrolixabc123". While DEVICE_ID is still
		 * empty, the token is just the package name.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			// The push token is the package name followed by the device id. For example,
			// "cn.com.welrolix" and "abc123" give "cn.com.pushserviceabc123". IsApp is "1" and
			// IsProduction is empty.
			return updateToken(MainActivity.this.getPackageName()+MobileApplication.DEVICE_ID, MobileApplication.DEVICE_ID, "1", MainActivity.this.getPackageName(), "");
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, which is why the toast can be shown here; a false result
			// shows nothing.
			if(result!=null){
				if(result){
					Toast.makeText(MainActivity.this, "token成功", Toast.LENGTH_LONG).show();
				}
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * 上传token
	 */
	public static  boolean updateToken(String PushToken,String DeviceCode,String IsApp, String SCode,String IsProduction){
			// Stays false on a non-200 status, on any exception, or when no message element reads
			// "1".
			boolean isSucess = false;
			HttpClient client = ProxyCheck.myHttpClient();
	        // The endpoint is Constant.URL_UpdateToken used as a format string, with BASE_URL_OLD
	        // substituted into it.
	        HttpPost httpPost = new HttpPost(String.format(Constant.URL_UpdateToken, Constant.BASE_URL_OLD));
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        nameValuePairs.add(new BasicNameValuePair("PushToken", PushToken));
	        nameValuePairs.add(new BasicNameValuePair("DeviceCode", DeviceCode));
	        nameValuePairs.add(new BasicNameValuePair("IsApp", IsApp));
	        nameValuePairs.add(new BasicNameValuePair("SCode", SCode));
	        nameValuePairs.add(new BasicNameValuePair("IsProduction", IsProduction));
	        
	        InputStream is =null;
	        try{
		        // The five pairs are form-encoded as UTF-8 in the order they were added.
		        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		        HttpResponse response = client.execute(httpPost);
		        if (200 == response.getStatusLine().getStatusCode()) {
				     HttpEntity httpEntity = response.getEntity();
				     is = httpEntity.getContent(); 

			         XmlPullParser parser = Xml.newPullParser();
			         parser.setInput(is, HTTP.UTF_8); 
			         int eventType = parser.getEventType();
			         // Walks every pull event until the end of the document. Any message tag,
			         // matched case-insensitively, whose text is exactly "1" sets the flag, and a
			         // later message with other text does not clear it.
			         while (eventType != XmlPullParser.END_DOCUMENT) {
						   switch (eventType) {
						   case XmlPullParser.START_TAG:
						     if ("message".equalsIgnoreCase(parser.getName())) {
							        // nextText returns the element's text and leaves the parser on
							        // its end tag, so the parser.next() below continues from
							        // there.
							        String isSuccess = parser.nextText();
							        if("1".equals(isSuccess)){
							        	isSucess = true;
							        }
						     }
						   break;
						   }
						   eventType = parser.next();
		         }
			    }else{
		        	int status = response.getStatusLine().getStatusCode();
		        }
	        }catch(Exception e){
	        }finally{
	        	// Runs on success and on failure; a close error is ignored so the computed result
	        	// is still returned.
	        	try {
	        		if(is!=null){
	        			is.close();
	        		}
				} catch (IOException e) {
				}
	        }
	        return isSucess;
	}
	
	/**
	 * Sends param as a UTF-8 body typed application/json on the same HttpPost and returns that
	 * object for chaining. A null param throws NullPointerException, because param.toString() is
	 * called.
	 */
	public static HttpPost setHttpParams(String param, HttpPost httpPost) {
        try {
            StringEntity stringEntity = new StringEntity(param.toString(), "utf-8");
            httpPost.setEntity(stringEntity);
            stringEntity.setContentType("application/json");
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        return httpPost;
    }
}
