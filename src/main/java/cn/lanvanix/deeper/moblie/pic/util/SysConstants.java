/*
 * Builds the cache, image, temp and upload directory paths when the class loads, from
 * Utils.savePath() plus the Constants.home_cache folder, and holds image size constants.
 */
package cn.lanvanix.deeper.moblie.pic.util;

import cn.galnevan.mobile.crm.constants.Constants;

public class SysConstants {

	
	/** 文件路径 */
	public static final String DATA_DIR_ROOT = Utils.savePath() + "/" + Constants.home_cache;//文件存放根目录
	public static final String FILE_DIR_ROOT = DATA_DIR_ROOT + "/img/";//图片目录
	public static final String FILE_DIR_TEMP = DATA_DIR_ROOT + "/temp/";//临时目录
	public static final String FILE_upload_ROOT = DATA_DIR_ROOT + "/uploads/";//上传目录
	/**
	 * The head image folder sits directly under the save path, not inside the cache root.
	 */
	public static final String DCIM_HEAD_IMG = Utils.savePath() + "/" +"head/crm_img/";
	
	/**IMAGEIMPLESIZE_1024*/
	public static final int IMAGEIMPLESIZE_1024 = 1024;
	/**IMAGEIMPLESIZE_2048*/
	public static final int IMAGEIMPLESIZE_2048 = 2048;
	public static final int IMAGEIMPLESIZE_256 = 512;

}
