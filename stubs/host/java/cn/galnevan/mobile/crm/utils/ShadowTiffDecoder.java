/*
 * Stand-in for the native libraries tiff and tiffdecoder behind the app's TiffDecoder, which can't
 * be had (no build of them for this host): the host's (Robolectric's) shadow of TiffDecoder, named in
 * robolectric.properties. It loads no library and reads the TIFF file with the JDK's TIFF reader
 * (javax.imageio); the getters answer for the file last opened, as the native ones do.
 */
package cn.galnevan.mobile.crm.utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TiffDecoder.class)
public class ShadowTiffDecoder {

	private static BufferedImage image;

	@Implementation
	protected static void __staticInitializer__() {
	}

	/** 0 when the file is opened, -1 when it can't be read as an image. */
	@Implementation
	protected static int nativeTiffOpen(String filename) {
		try {
			image = ImageIO.read(new File(filename));
		} catch (IOException e) {
			image = null;
		}
		return image == null ? -1 : 0;
	}

	@Implementation
	protected static int nativeTiffGetWidth() {
		return image == null ? 0 : image.getWidth();
	}

	@Implementation
	protected static int nativeTiffGetHeight() {
		return image == null ? 0 : image.getHeight();
	}

	/** The pixels, ARGB, row by row. */
	@Implementation
	protected static int[] nativeTiffGetBytes() {
		return image == null ? new int[0] : image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}
}
