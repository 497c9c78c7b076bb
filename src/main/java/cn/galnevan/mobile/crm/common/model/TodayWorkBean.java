package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;

/**
 * 首页今日待办的一项（Gson 填充，字段名即 JSON 键名）：
 * title 名称，num 待办数，m 点击后打开的应用（与菜单的 remark 对应），img 图标
 */
public class TodayWorkBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String num;
	public String m;
	public String img;
}
