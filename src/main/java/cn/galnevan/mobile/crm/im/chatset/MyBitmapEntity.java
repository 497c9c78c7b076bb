/*
 * Plain tile rectangle in pixels: the top-left corner and size of one member picture.
 */
package cn.galnevan.mobile.crm.im.chatset;

/**
 * 群头像拼图中一个成员头像的位置和大小
 */
public class MyBitmapEntity {

	public float x;
	public float y;
	public float width;
	public float height;
}
