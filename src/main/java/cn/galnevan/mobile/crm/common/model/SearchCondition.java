/*
 * Holds the query controls of a list screen in two forms: objects keeps every control in server
 * order, and the typed lists group them by kind. Code can therefore rebuild the layout in order
 * and still look controls up by type. Keeping both forms in step is up to whoever fills them. The
 * nested classes are inner classes, so each instance holds its outer SearchCondition, and
 * serializing one also serializes that outer object. An option can point through selectObj to
 * another UIDropSelect, which gives two-level dropdowns.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表的查询条件（搜索栏、筛选、排序、按钮）
 * objects 按服务器顺序保存全部条件，其余列表按种类分开保存。
 * 内部类为非静态内部类（调用方写 searchCondition.new UITextInput()），由 Gson 填充，字段名即 JSON 键名。
 */
public class SearchCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Typed as Object so one list can hold every control kind in order; readers must check each
	 * element's class.
	 */
	public List<Object> objects = new ArrayList<Object>();
	public List<UITextInput> inputs = new ArrayList<UITextInput>();
	public List<UIDate> dates = new ArrayList<UIDate>();
	public List<UIDropSelect> selects = new ArrayList<UIDropSelect>();
	public List<UIDropOrderBy> orderBys = new ArrayList<UIDropOrderBy>();
	public List<UIButton> buttons = new ArrayList<UIButton>();

	/** 输入框；type 为 "label" 时显示 "至" */
	public class UITextInput implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String type;
		public String value;
		public String alt;
		public String required;
	}

	/** 日期；dateType 为 year、year-month，其它按日 */
	public class UIDate implements Serializable {
		private static final long serialVersionUID = 1L;
		public String dateName;
		public String dateType;
		public String dateValue; // yyyy-MM-dd
	}

	/** 下拉选择 */
	public class UIDropSelect implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String title;
		public String required;
		public String refresh;
		public String type;
		public List<UIDropOption> options = new ArrayList<UIDropOption>();
	}

	/** 下拉选项；selectObj 为二级选择 */
	public class UIDropOption implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String value;
		public String checked; // "true"
		public String outKey;
		public String type; // "radio_sx" 互斥
		public UIDropSelect selectObj;
	}

	/** 排序 */
	public class UIDropOrderBy implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String title;
		public String required;
		public List<UIDropOption> options = new ArrayList<UIDropOption>();
	}

	/** 按钮；btnMessage 为点击前的提示 */
	public class UIButton implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name; // confirm、add
		public String key; // delete
		public String text;
		public UIBtnMessage btnMessage;
	}

	/** 按钮提示 */
	public class UIBtnMessage implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String text;
	}
}
