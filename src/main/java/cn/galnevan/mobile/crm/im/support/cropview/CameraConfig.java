/*
 * Request codes for picking a photo from the album or the camera.
 */
package cn.galnevan.mobile.crm.im.support.cropview;

public class CameraConfig
{
	public final static int CALL_ALBUM = 3001; //从相册中选择照片
	public final static int CALL_CAMERA = 7001; //照照片
}
