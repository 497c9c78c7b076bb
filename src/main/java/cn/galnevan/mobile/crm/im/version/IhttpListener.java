/*
 * Callbacks for HttpProcessor.execute: start, progress, a parsed result of type T, or a failure;
 * execute never calls onLoading.
 */
package cn.galnevan.mobile.crm.im.version;

import com.lidroid.xutils.exception.HttpException;

/**
 * @ClassName: IhttpListener 
 * @Description:http请求结果回调
 * @param <T>
 */
public interface IhttpListener<T> {
	void onStart();
	void onLoading(long total, long current, boolean isUploading);
	void onSuccess(T obj);
	void onFailure(HttpException exception, String msg);
}
