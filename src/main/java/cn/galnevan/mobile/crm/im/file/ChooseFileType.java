package cn.galnevan.mobile.crm.im.file;

/**
 * 选择文件类型常量
 */
public class ChooseFileType {


	/***
	 * callback return 文件数据key
	 */
	public static final String FILE_GET_KEY = "fileList";
	public static final String IMAGE_GET_KEY = "imageList";
	public static final String VIDEO_GET_KEY = "videoList";

	/**
	 * use file user code
	 *
	 * callback means file
	 *
	 * diff self-define
	 */
	public static final int FILE_CODE = 888;
	public static final int IMAGE_CODE = 777;
	public static final int VIDEO_CODE = 999;

	/**
	 * Intent extra that carries FILE_CODE or IMAGE_CODE; AlbumPhotoAct uses it to choose the
	 * result key and the result code.
	 */
	public static final String CHOOSE_IMAGE_KEY = "chooseImageKey";
}
