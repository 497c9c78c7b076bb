/*
 * Gives fragments a common base that inflates a layout, injects its views with xUtils ViewUtils,
 * and runs initView and setListener. Each instance is registered with ArrowIMActManager from
 * onCreate until onDestroy. Its context comes from the subclass through initContext during
 * onAttach, so helpers that use CTX need the fragment to be attached. It also offers a shared
 * progress dialog that is dismissed in onDestroyView, and page navigation with a right-to-left
 * slide animation. It has image helpers, including an avatar file cache under the same
 * tag-and-callback scheme as the adapter.
 */
package cn.galnevan.mobile.crm.im.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.ImgUtil;
import cn.galnevan.mobile.crm.utils.StringUtils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zb.s20151026132644538.R;

/**
 * 	BaseFragment 自定义封装
 */
public abstract class ArrowIMBaseFragment extends Fragment{
	
	protected View rootView;

	/**
	 * Set in onAttach from initContext. skip casts it to Activity when closing, so subclasses that
	 * use that option must return their Activity.
	 */
	protected Context CTX;
	
	/**
	 * Tracks whether the shared progressDialog was last shown or dismissed through these helpers.
	 */
	protected boolean isProgressShowing = false;
	protected ProgressDialog progressDialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy, so the manager holds this fragment only during its
		// created lifetime.
		ArrowIMActManager.add(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		CTX = initContext();
	} 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the subclass returns false, the first inflated view is kept and returned again on
		// later calls. initView and setListener run only once in that case.
		if(!isInvalidateView()){
			if(rootView == null){
				rootView = inflater.inflate(getContentViewID(), container, false);
				// the presenter used to injectView layout
				ViewUtils.inject(this, rootView);
				initView(rootView);
				setListener(rootView);
			}
			// A View can have only one parent, so the cached root is detached from its old
			// container before it is handed back for reuse.
			ViewGroup parent = (ViewGroup)rootView.getParent(); 
			if(parent != null){
				parent.removeView(rootView);  
			} 
			return rootView;
		}else{
			// In this branch a fresh root replaces the old one each time, and injection and setup
			// run again against it.
			rootView = inflater.inflate(getContentViewID(), container, false);
			// the presenter used to injectView layout
			ViewUtils.inject(this, rootView);
			initView(rootView);
			setListener(rootView);
			return rootView;
		}
		
		
	}
	
	/** 如果此View不需要每次都重新刷新View视图则重写此方法返回false 否则返回true */
	protected abstract boolean isInvalidateView() ;

	/** 获得CTX */
	protected abstract Context initContext();

	/** 返回 View 对应layout Id*/
	protected abstract int getContentViewID();

	/** 初始化首页中所有 View 控件 */
	protected abstract void initView(View contentView);

	/** 设置全部View监听器 */
	protected void setListener(View contentView){}

	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    }
	/**
	 * 
	 * @param imageView
	 * @param imgUrl
	 * @param defaultIcon  地址为空时显示的资源id
	 */
	protected void setImageViewContent(ImageView imageView, String imgUrl, int defaultIcon) {
		// Unlike the adapter version, any non-empty address goes straight to BitmapUtils with no
		// "http" test. An empty one decodes the defaultIcon resource.
		BitmapUtils utils = new BitmapUtils(CTX);
		if(!StringUtils.isEmpty(imgUrl)){
			utils.display(imageView, imgUrl);
		}else{
			imageView.setImageBitmap(ImageUtils.readBitmap(CTX, defaultIcon));
		}
	}

    /**
	 * 跳转到指定页面
	 * 
	 * @param clazz
	 * @param isCloseSelf
	 *            是否关闭当前页面
	 */
	public void skip(Class<?> clazz, boolean isCloseSelf) {
		Intent intent = new Intent(CTX, clazz);
		// This calls the overridden startActivity below, so the slide transition applies.
		startActivity(intent);
		if (isCloseSelf)
			((Activity) CTX).finish();
	}
	
	/** 显示默认等待框 */
	public void showProgressDialog() {
		showProgressDialog(CTX, "", "正在加载，请稍等...");
	}

	/**
	 * 显示progressDialog
	 * 
	 * @param title
	 * @param message
	 */
	public void showProgressDialog(String title, String message) {
		showProgressDialog(CTX, title, message);
	}
	
	public void showProgressDialog(Context context, String title, String message) {
		// A single dialog is created lazily and reused. Later calls only re-show it when hidden,
		// and they keep the first title and message. It can be cancelled with back but not by
		// touching outside.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, title, message);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			isProgressShowing = true;
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
			isProgressShowing = true;
		}
	}

	/** 隐藏 ProgressDialog */
	public void dismissProgressDialog() {

		// Dismissal is wrapped so that a failure, such as the window already being gone, is only
		// logged.
		if (progressDialog != null)
			try { 
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					isProgressShowing = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	public String dateToStrLong(Date dateDate) {
		// A new formatter is made for each call, with a 24-hour "yyyy-MM-dd HH:mm:ss" pattern in
		// the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		return formatter.format(dateDate);
	}
	

	
	
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Closes any showing dialog when the view is torn down, so it does not outlive the layout
    	// it covers.
    	dismissProgressDialog();
    }
	@Override
	public void onDestroy() {
		super.onDestroy(); 
		ArrowIMActManager.remove(this);
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// getActivity() must be non-null here, so these overrides need the fragment to be
		// attached.
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 
	 * @param imageView
	 * @param imgUrl
	 * @param isHead  地址为空时是否显示头像默认图
	 */
		protected void setHeaderIconDisplaynew(ImageView imageView, String imgUrl, boolean isHead){
	
			// An address counts as a network address if "http" appears anywhere in it. Other
			// non-empty values are decoded as local file paths.
			if(!StringUtils.isEmpty(imgUrl)){
				if(imgUrl.contains("http")){//网络地址  从缓存或网络加载
					BitmapUtils bUtils = new BitmapUtils(CTX);
					bUtils.display(imageView, imgUrl);
				}else {//本地路径直接读取
					imageView.setImageBitmap(ImgUtil.getSmallBitmap(imgUrl));
				}
			}else{
				if(isHead){
					imageView.setImageResource(R.drawable.mini_avatar);
				}else {
					imageView.setImageResource(R.drawable.default_group_bg);
				}
				
			}
		
			
		}
	
	/**
	 * Saves each completed download to the file named by the ImageView's tag. setHeaderIconDisplay
	 * sets that tag before starting the load.
	 */
	BitmapLoadCallBack<ImageView> bitmapCallback = new BitmapLoadCallBack<ImageView>() {
	
		@Override
		public void onLoadStarted(ImageView container, String uri,
				BitmapDisplayConfig config) {		
			super.onLoadStarted(container, uri, config);
	
		}
	
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			container.setImageBitmap(bitmap);
			ImageUtils.saveBitmapToSDCardHead(bitmap, container.getTag().toString());
		}
	
		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			
		}
	};
	
	protected void setHeaderIconDisplay(ImageView imageView, String imgUrl,
			String useridString, boolean isHead) {
		if (StringUtils.isEmpty(imgUrl) ) {
			if(isHead){
				imageView.setImageResource(R.drawable.mini_avatar);
			}else {
				imageView.setImageResource(R.drawable.default_group_bg);
			}
		} else {
				
			String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
			// Unlike the adapter, the key takes the extension plus the hex hashCode of the full
			// URL. For ".../photo.jpg" with user 42, the path becomes
			// "/sdcard/im/headCache/42-jpg-<hex>.png", so different URLs with the same file name
			// get separate entries.
			String headname = fileName.substring(fileName.lastIndexOf(".") + 1) + "-" + Integer.toHexString(imgUrl.hashCode());
			final String BASE_PHOTO_DIR = "/sdcard/im/headCache/";
			String fileAbs = BASE_PHOTO_DIR + useridString +"-"+headname + ".png";
			final File photoFile = new File(fileAbs);
			imageView.setTag(new StringBuilder(String.valueOf(useridString)).append("-")
					.append(headname).toString());
			// A cached file is used first. Failing that, imgUrl is tried as a local path, and only
			// then is it downloaded, with the callback saving the result.
			if (photoFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(fileAbs);				
				imageView.setImageBitmap(bitmap);
			}else {
					
				Bitmap bitmap = ImgUtil.getSmallBitmap(imgUrl);
				if(bitmap == null){//本地没有  就从缓存或网络加载
					BitmapUtils bUtils = new BitmapUtils(CTX);
					bUtils.display(imageView, imgUrl, bitmapCallback);
				}else {//如果包含就从本地获取
					
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
	
}
