/*
 * Shows the image at the intent's "url" in a WebView by wrapping it in a one-tag HTML page. The
 * image width is picked from the screen width, and the height is the measured height of the image
 * layout. Zoom controls are enabled and caching is turned off. The back control and the first
 * press of the back key clear the WebView cache before the screen closes.
 */
package cn.galnevan.mobile.crm.common.control;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import zb.s20151026132644538.R;

public class ImageActivity extends BaseActivity {
	private WebView imageWebView;
	private String url;
	private LinearLayout doc_back;
	private LinearLayout layout;
	private int screenWidthDip;
	private String width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_open);
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidthDip = dm.widthPixels; // 屏幕宽（像素）
        
        // Width buckets use screenWidth: e.g. 720 gives "340", 1080 gives "300", and 320, 480 or
        // anything above 1080 gives "260".
        if(screenWidth<=800&&screenWidth>480){
        	width="340";
        }else if(screenWidth<=480&&screenWidth>320){
        	width="260";
        }else if(screenWidth<=1080&&screenWidth>800){
        	width="300";
        }else if(screenWidth<=320){
        	width="260";
        }else{
        	width="260";
        }	
		imageWebView = (WebView) findViewById(R.id.imageWebView);
		doc_back = (LinearLayout) findViewById(R.id.doc_back);
		url = getIntent().getStringExtra("url");
		layout = (LinearLayout) findViewById(R.id.image_layout);
		
		ViewTreeObserver vto2 = layout.getViewTreeObserver();
        // The layout's height is only known after a layout pass, so the HTML is built in this
        // listener. Removing the listener first makes the page load run only once.
        vto2.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener (){
            @Override
            public void onGlobalLayout(){
            	layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        	    int h= layout.getHeight();
        	    int w = Integer.parseInt(width);
	    		// The image is given a fixed width and the layout's full height, so its aspect
	    		// ratio is not kept.
	    		String data = "<HTML><IMG src=\""+url+"\" width="+w+" height="+h+" />";				
				imageWebView.loadDataWithBaseURL(url,data, "text/html", "utf-8",null);
				imageWebView.getSettings().setBuiltInZoomControls(true);
				imageWebView.getSettings().setSupportZoom(true);
				imageWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		        imageWebView.setSaveEnabled(true);
            }
        });
		
		
		doc_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageWebView.clearCache(true);
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back press (repeat count 0) clears the cache; the superclass then handles
		// the key as usual.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            imageWebView.clearCache(true);
        }
		return super.onKeyDown(keyCode, event);
	}
}
