package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 常见问题的一条（Gson 填充，字段名即 JSON 键名）：question 为分组行，answer 为展开后的子行
 */
public class GroupOfFAQEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String question;
	public String answer;
}
