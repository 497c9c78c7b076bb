/*
 * Data holder for one album: its image count, name and images.
 */
package cn.galnevan.mobile.crm.im.file.pic;

import java.util.List;

public class ImageBucket {
  public int count = 0;					/** 相册中图片总数 */
  public String bucketName;				/** 相册名称 */
  public List<ImageBean> imageList;	/** 图片列表 */
}
