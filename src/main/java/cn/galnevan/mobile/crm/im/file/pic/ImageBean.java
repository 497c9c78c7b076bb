/*
 * Serializable record for one album image: the source path, an optional thumbnail path and a
 * selection flag, with public fields that AlbumHelper writes directly.
 */
package cn.galnevan.mobile.crm.im.file.pic;

import java.io.Serializable;

/**
 * 相册中的一张图片：原图路径、缩略图路径、是否选中（图片列表作为 Serializable 参数传递）
 */
public class ImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imagePath;
	public String thumbnailPath;
	public boolean isSelected = false;

	public String getImagePath() {
		return imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}
}
