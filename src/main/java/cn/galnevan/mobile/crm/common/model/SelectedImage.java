/*
 * Mutable holder that pairs an image path with its decoded bitmap, its Attachment record and a
 * deletable flag. Unlike the model beans around it, it is not Serializable.
 */
package cn.galnevan.mobile.crm.common.model;

import android.graphics.Bitmap;

/**
 * 表单图片列表中的一张图：本地或服务器路径、缩略图、附件，deletable 为可删除（新拍或新选的图）
 */
public class SelectedImage {

	public String imagePath;
	public Bitmap bitmap;
	public Attachment attachment;
	public boolean deletable;

	public SelectedImage(String imagePath, Bitmap bitmap, Attachment attachment, boolean deletable) {
		this.imagePath = imagePath;
		this.bitmap = bitmap;
		this.attachment = attachment;
		this.deletable = deletable;
	}
}
