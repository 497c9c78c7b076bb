/*
 * Java side of a native TIFF decoder; its libraries load when the class initializes, and the
 * getters take no handle, so they read state the native side keeps between calls.
 */
package cn.galnevan.mobile.crm.utils;

public class TiffDecoder {
	static {
		System.loadLibrary("tiff");
		System.loadLibrary("tiffdecoder");
	}

	public static native int nativeTiffOpen(String filename);

	public static native int nativeTiffGetWidth();

	public static native int nativeTiffGetHeight();

	public static native int nativeTiffGetLength();

	public static native int[] nativeTiffGetBytes();

	public static native void nativeTiffClose();
}
