/*
 * Backs list screens with a generic adapter that keeps its rows in a List<T> and leaves layout,
 * holder creation, view lookup and binding to four abstract hooks called from getView. An optional
 * IBaseAdapterListener can name one view per row for a click listener. That listener is kept in a
 * view tag so recycled rows only need their position updated. Helper methods fill ImageViews from
 * either a web URL or a local path, with default drawables when the address is empty.
 * setHeaderIconDisplay also keeps a file cache of avatars, which bitmapCallback fills once a
 * download completes.
 */
package cn.galnevan.mobile.crm.im.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.galnevan.mobile.crm.utils.ImageUtils;
import cn.galnevan.mobile.crm.utils.ImgUtil;
import cn.galnevan.mobile.crm.utils.StringUtils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 	BaseAdapter基类，建议用都用这个就不用写ViewHolder
 *
 * @param <T> 列表数据对应的 bean 类
 */
public abstract class ArrowIMBaseAdapter <T> extends BaseAdapter {

	/**
	 * Context used for inflation, BitmapUtils instances and the system service lookup in the
	 * constructor.
	 */
	protected Context CTX;
	/**
	 * Backing rows; setData replaces its contents rather than the list object, so getData returns
	 * the same instance the adapter reads.
	 */
	protected List<T> list;
	protected LayoutInflater inflater;
	/**
	 * When null, getView wires no click listener and calls no onClick.
	 */
	protected IBaseAdapterListener adapterListener;

	protected BitmapUtils bitmapUtils;
	
	public ArrowIMBaseAdapter(Context ctx){
		CTX = ctx;
		list = new ArrayList<T>();
		// The LayoutInflater is fetched once here and reused for every new row in getView.
		bitmapUtils = new BitmapUtils(ctx);
		inflater = (LayoutInflater) CTX.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** 设置列表数据 */
	@SuppressWarnings("unchecked")
	public void setData(Collection<? extends T> data) {
		// A null data argument leaves the current rows and the list unchanged, and no refresh is
		// sent. An empty collection clears the list and does notify.
		if (list == null) {
			list = new ArrayList<T>();
		}
		if (data != null) {
			list.clear();
			list.addAll((Collection<? extends T>) data);
			notifyDataSetChanged();
		}
	}

	/** 获取列表数据 */
	public List<T> getData(){
		// Callers get the live internal list, so changes made through it show only after
		// notifyDataSetChanged.
		return list !=null ?  list : null;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so it shifts whenever rows are inserted or removed before it.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates the layout, builds the holder, lets the subclass find its views, and
		// stores the holder as the view's plain tag.
		if (convertView == null) {
			convertView = inflater.inflate(getContentViewResource(),parent,false);
			viewHolder = getViewHolder();
			initAdapterView(viewHolder, convertView);
			convertView.setTag(viewHolder);
			// The click listener is attached only to rows created after setAdapterListener was
			// called. It is stored under the keyed tag getListenerId so that a recycled row can
			// find it again.
			if(adapterListener!=null){
				BaseOnClickListener onClickListener = new BaseOnClickListener();
				onClickListener.setAdapterListener(adapterListener);
				onClickListener.setViewHolder(viewHolder);
				onClickListener.setPosition(position);
				adapterListener.getListenerView(viewHolder).setOnClickListener(onClickListener);
				convertView.setTag(adapterListener.getListenerId(viewHolder), onClickListener);
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			if(adapterListener!=null){
				// A recycled row keeps its listener but now shows another position, so only the
				// position is updated. The null check covers rows inflated before a listener was
				// set.
				BaseOnClickListener onClickListener = (BaseOnClickListener) convertView.getTag(adapterListener.getListenerId(viewHolder));
				if (onClickListener != null) {
					onClickListener.setPosition(position);
				}
			}
		}
		if(adapterListener!=null){
			// This runs on every bind, not on a tap, so subclasses can adjust the listener view
			// for each position.
			adapterListener.onClick(convertView, viewHolder, position);
		}
		setHolderContent(viewHolder, position);
		return convertView;
	}

	/** 返回ViewHolder */
	protected abstract ViewHolder getViewHolder();

	/** 返回viewHolder布局的Layout资源id */
	protected abstract int getContentViewResource();

	/** 初始化adapter画面view */
	protected abstract void initAdapterView(ViewHolder viewHolder, View convertView);

	/** 设置View内容 */
	protected abstract void setHolderContent(ViewHolder viewHolder, int position);

	
	public void setAdapterListener(IBaseAdapterListener listener){
		this.adapterListener = listener;
	}
	
	public interface IBaseAdapterListener {
		/** 返回保存监听器的tag Id */
		int getListenerId(ViewHolder viewHolder);

		/** 返回设置监听器的View */
		View getListenerView(ViewHolder viewHolder);

		/** do onClick */
		void onClick(View convertView, ViewHolder viewHolder, int position);
	}
	/**
	 * Any address containing "http" anywhere is sent to BitmapUtils to load from cache or network.
	 * Other non-empty strings are read as local file paths through ImgUtil. An empty address shows
	 * the avatar or group default depending on isHead.
	 */
	protected void setImageViewContent(ImageView imageView, String imgUrl,boolean isHead) {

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
	
	
	protected void setHeaderIconDisplaynew(ImageView imageView, String imgUrl, boolean isHead){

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
	 * The completion step saves the downloaded bitmap under the ImageView's tag. So the tag must
	 * be set before display is called, as setHeaderIconDisplay does.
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
				
			// For a URL ending in ".../photo.jpg", fileName is "photo.jpg" and headname keeps the
			// dot, "photo.". With user id 42, the cache path becomes
			// "/sdcard/im/headCache/42-photo..png".
			String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
			String headname = fileName.substring(0, fileName.lastIndexOf(".") + 1);
			final String BASE_PHOTO_DIR = "/sdcard/im/headCache/";
			String fileAbs = BASE_PHOTO_DIR + useridString +"-"+headname + ".png";
			final File photoFile = new File(fileAbs);
			// The same user-and-name key is set as the tag, and bitmapCallback reads it to name
			// the saved file.
			imageView.setTag(new StringBuilder(String.valueOf(useridString)).append("-")
					.append(headname).toString());
			// Lookup order is the cached file first, then a decode of imgUrl as a local path, and
			// only if that returns null a network load that saves its result.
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
