/*
 * Serializable menu module with a caption, image names, a class code and a list of ContactMenuPage
 * pages that starts empty. originalDoc defaults to "1".
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactMenuModule implements Serializable {
	private static final long serialVersionUID = 1L;

	public String barImg1;
	public String barImg2;
	public String bgImg;
	public String caption;
	public String id;
	public String itemImg1;
	public String itemImg2;
	public String mClass;
	public String originalDoc = "1";
	public List<ContactMenuPage> menuPages = new ArrayList<ContactMenuPage>();
}
