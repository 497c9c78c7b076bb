/*
 * Stand-in for afinal (net.tsz.afinal), which can't be had: fetches the bytes of an image URL
 * for FinalBitmap (null when it can't).
 */
package net.tsz.afinal.bitmap.download;

public interface Downloader {

	byte[] download(String urlString);
}
