/*
 * Looks up the named getter on Camera.Parameters at run time and invokes it. Null parameters, or
 * any failure during lookup or the call, return null instead of throwing, so callers must treat
 * null as sizes unknown.
 */
package cn.galnevan.mobile.crm.im.utils.media.video;

import android.hardware.Camera;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 通过反射读取相机支持的尺寸（旧系统上没有这些方法时返回 null）
 */
public class SupportedSizesReflect {

	public static List<Camera.Size> getSupportedPictureSizes(Camera.Parameters parameters) {
		return getSizes(parameters, "getSupportedPictureSizes");
	}

	public static List<Camera.Size> getSupportedPreviewSizes(Camera.Parameters parameters) {
		return getSizes(parameters, "getSupportedPreviewSizes");
	}

	@SuppressWarnings("unchecked")
	private static List<Camera.Size> getSizes(Camera.Parameters parameters, String name) {
		if (parameters == null) {
			return null;
		}
		try {
			Method method = Camera.Parameters.class.getMethod(name);
			return (List<Camera.Size>) method.invoke(parameters);
		} catch (Exception e) {
			return null;
		}
	}
}
