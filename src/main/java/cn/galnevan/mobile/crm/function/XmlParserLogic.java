/*
 * Turns menu XML into SinopecMenu trees. Each entry point reads the stream into a string and
 * parses it with XmlParserUtils.root; when that gives no root element, it returns false or null.
 * menu and items walk the tree recursively. Each bean first has its public String fields set to
 * "", then attributes with matching names overwrite them, so absent attributes read as "".
 * receiverBeanMainMenuLists also rewrites the shared DataCache id lists.
 */
package cn.galnevan.mobile.crm.function;

import org.w3c.dom.Element;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import cn.galnevan.mobile.crm.common.model.SinopecMenu;
import cn.galnevan.mobile.crm.common.model.SinopecMenuGroup;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.common.model.SinopecMenuPage;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.MenuAuthType;
import cn.galnevan.mobile.crm.utils.StreamUtils;

/**
 * 菜单（10050）与菜单权限（10052）的解析。菜单 XML：
 * <menu version="1.0" layout="bottom" columns="4" itemTemplate="picword">
 *   <beforemenus><id>工作台上的菜单 id</id>...</beforemenus>
 *   <aftermenus><id>“更多”中的菜单 id</id>...</aftermenus>
 *   <group id="" caption="" layout="list" rows="" columns="" itemTemplate="" itemImg1="" itemImg2=""
 *          barImg1="" barImg2="" bgImg="" subModuleId="" notification="1">
 *     <module id="" caption="" mClass="ACC006" remark="" itemImg1="" itemImg2="" isShow="1"
 *             notification="1" isGroupModule="false">
 *       <page id="页面 id" code="list" caption="" etype="加密类型"/>...
 *     </module>
 *     <group>...</group>（可嵌套）
 *   </group>
 *   <module>...</module>
 * </menu>
 * 属性名即 bean 的字段名；没有给出的文本属性为 ""。
 */
public class XmlParserLogic {

	/** 菜单的 version 是否比 cVersion 新 */
	public static boolean getUpdataCache(InputStream in, float cVersion) {
		Element root = XmlParserUtils.root(StreamUtils.retrieveContent(in));
		if (root == null) {
			return false;
		}
		try {
			// For example, version "1.2" against 1.1f gives true, and "1.10" against 1.1f gives
			// false because both parse to the same float. A missing version parses "" and is
			// treated as not newer.
			return Float.parseFloat(XmlParserUtils.attr(root, "version").trim()) > cVersion;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 菜单树；有 beforemenus / aftermenus 时同时设置 DataCache.beforemenuList / aftermenuList
	 */
	public static SinopecMenu receiverBeanMainMenuLists(InputStream in) {
		Element root = XmlParserUtils.root(StreamUtils.retrieveContent(in));
		if (root == null) {
			return null;
		}
		SinopecMenu menu = menu(root);
		// This runs after the tree is built. Each id list is cleared and refilled only when its
		// element exists, so a response without beforemenus keeps the previous list.
		ids(root, "beforemenus", DataCache.beforemenuList);
		ids(root, "aftermenus", DataCache.aftermenuList);
		return menu;
	}

	/**
	 * 菜单权限：<menu authtype="MATCHMENU">（NONEMENU、ALLMENU、MATCHMENU）下为有权限的 group / module（只需 id，
	 * group 下没有子项时表示整组有权限）
	 */
	public static SinopecMenu receiveMenuAuth(InputStream in) {
		Element root = XmlParserUtils.root(StreamUtils.retrieveContent(in));
		if (root == null) {
			return null;
		}
		SinopecMenu menu = menu(root);
		try {
			// A missing authtype, or any value that is not a constant name after upper-casing,
			// throws IllegalArgumentException and falls back to ALLMENU.
			menu.menuAuthType = MenuAuthType.valueOf(XmlParserUtils.attr(root, "authtype").trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			menu.menuAuthType = MenuAuthType.ALLMENU;
		}
		return menu;
	}

	private static SinopecMenu menu(Element root) {
		SinopecMenu menu = new SinopecMenu();
		// blank must run before fill, because fill only touches fields whose attributes are
		// present.
		blank(menu);
		XmlParserUtils.fill(menu, root);
		// No group is passed at the top level, so top-level modules go into menuObject only.
		items(root, menu.menuObject, null);
		return menu;
	}

	/** group、module 按文档顺序加入 list；group 下的 module 另加入 group.menuModules */
	private static void items(Element parent, List<Object> list, SinopecMenuGroup group) {
		// Every direct child element is visited. Tags other than group and module, such as
		// beforemenus, aftermenus or a stray page, are skipped.
		for (Element e : XmlParserUtils.children(parent, null)) {
			if ("group".equalsIgnoreCase(e.getTagName())) {
				SinopecMenuGroup g = new SinopecMenuGroup();
				blank(g);
				XmlParserUtils.fill(g, e);
				// The recursion passes the nested group itself, so in group A > group B > module
				// M, M goes into B.menuobjObjects and B.menuModules, while A.menuModules stays
				// empty.
				items(e, g.menuobjObjects, g);
				list.add(g);
			} else if ("module".equalsIgnoreCase(e.getTagName())) {
				SinopecMenuModule m = new SinopecMenuModule();
				blank(m);
				XmlParserUtils.fill(m, e);
				// Only page elements directly under the module are read, in document order.
				for (Element p : XmlParserUtils.children(e, "page")) {
					SinopecMenuPage page = new SinopecMenuPage();
					blank(page);
					XmlParserUtils.fill(page, p);
					m.menuPages.add(page);
				}
				list.add(m);
				if (group != null) {
					group.menuModules.add(m);
				}
			}
		}
	}

	private static void ids(Element root, String name, List<String> target) {
		// first searches all descendants, so the first matching element anywhere under root is
		// used, not only a direct child.
		Element e = XmlParserUtils.first(root, name);
		if (e == null) {
			return;
		}
		target.clear();
		for (Element id : XmlParserUtils.children(e, "id")) {
			// Each id is trimmed text; an empty id element adds "".
			target.add(id.getTextContent().trim());
		}
	}

	/** 文本字段先置为 "" */
	private static void blank(Object bean) {
		// getFields covers public fields, inherited ones included. Only String fields are reset;
		// ints, booleans and lists keep their initial values.
		for (Field field : bean.getClass().getFields()) {
			if (field.getType() == String.class) {
				try {
					field.set(bean, "");
				} catch (IllegalAccessException e) {
				}
			}
		}
	}
}
