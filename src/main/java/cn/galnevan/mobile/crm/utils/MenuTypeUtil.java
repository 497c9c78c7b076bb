/*
 * Maps free-text menu settings to enum constants, matching case-insensitively after trimming, and
 * falls back to LIST for layouts and PICWORD for item templates when the text is null or matches
 * nothing.
 */
package cn.galnevan.mobile.crm.utils;

import cn.galnevan.mobile.crm.common.control.MenuDisplayType;
import cn.galnevan.mobile.crm.common.control.MenuType;

/**
 * 由菜单的 layout、itemTemplate 文本得到菜单布局与显示方式
 */
public class MenuTypeUtil {

	/**
	 * "bottom"、"top"、"left"、"list"，"sodoku"/"squared" 为九宫格；其它按列表
	 */
	public static MenuType chooseMenuType(String layout) {
		if (layout == null) {
			return MenuType.LIST;
		}
		String name = layout.trim().toLowerCase();
		// Checked before the loop, so both spellings give SQUARED whatever constant names MenuType
		// declares.
		if ("sodoku".equals(name) || "squared".equals(name)) {
			return MenuType.SQUARED;
		}
		for (MenuType type : MenuType.values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return MenuType.LIST;
	}

	/**
	 * "picword"（图片加文字）、"picture"、"word"；其它按图片加文字
	 */
	public static MenuDisplayType chooseMenuDisplayType(String itemTemplate) {
		if (itemTemplate != null) {
			for (MenuDisplayType type : MenuDisplayType.values()) {
				// Only trimmed, not lower-cased; equalsIgnoreCase covers case, so " Word " matches
				// a constant named WORD.
				if (type.name().equalsIgnoreCase(itemTemplate.trim())) {
					return type;
				}
			}
		}
		return MenuDisplayType.PICWORD;
	}
}
