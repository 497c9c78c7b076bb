/*
 * Intent extra keys and marker values shared with ImageCropAct, which reads the source path,
 * target path and crop type, and returns CROP_SUCCESS as its result code.
 */
package cn.galnevan.mobile.crm.im.support.cropview;

/**
 * 给相机与裁剪组件的参数
 */

public class CropViewConfig
{
	public final static String sourceFileAbs = "sourceFileAbs"; //原图绝对路径
	public final static String cropFileAbs = "cropFileAbs";    //裁剪完成保存文件路径
	public final static String CROP_TYPE = "cropType";  //区分是从拍照还是相册
	public final static int CROP_FROM_ALBUM = 963;  //标识从相册中选择照片
	public final static int CROP_FROM_CAMERA = 987; //标识是通过拍照获取的照片
	public final static int CROP_SUCCESS = 10478963;  //裁剪成功返回值
	public static final String cropCodeResult = "cropCodeResult"; // 返回的值
}
