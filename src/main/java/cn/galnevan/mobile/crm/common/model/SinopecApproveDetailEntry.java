/*
 * Holds one form screen parsed from a server response. form carries the fields shown to the user
 * and operater carries the approval route; each is a list of tables made of rows and cells, and a
 * cell's sinopecViews holds control objects of the inner UI classes. XmlParserUtils.getApproveList
 * fills this tree from XML by matching attribute names to public fields, and there it creates only
 * input, date and user controls. Every inner class is non-static, so each control is made through
 * an existing entry (entry.new UIInput()) and keeps a hidden reference to it. Serializing any
 * control therefore also serializes its whole enclosing entry. The list fields start as empty
 * ArrayLists, so loops over them need no null check unless a list is replaced.
 */
package cn.galnevan.mobile.crm.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 表单详情（审批、录入、查看共用）
 * form 为要显示的表单，operater 为审批路由（下一步、审批人、意见）；
 * 提交返回时 result："" 正常，"0" 失败，"1" 成功，message 为服务器提示。
 * 各控件类为非静态内部类（调用方写 entry.new UIOption()），都可序列化（放入 Bundle、FileCache）。
 * 由 Gson 填充的控件，其字段名即 JSON 键名。
 */
public class SinopecApproveDetailEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both are created with the entry, so form and operater are non-null right after construction.
	 * getApproveList fills form's attributes in place and replaces its sinopecTables.
	 */
	public SinopecForm form = new SinopecForm();
	public SinopecOperater operater = new SinopecOperater();
	/**
	 * Null on a fresh entry. The XML parsers set it to the trimmed text of the first result
	 * element found anywhere in the document, or "" when there is none.
	 */
	public String result;
	public String message;
	/**
	 * getApproveDialog sets this to true only when result is exactly "1"; "0", "" and any other
	 * text give false.
	 */
	public boolean submitFlag;

	/** 表单 */
	public class SinopecForm implements Serializable {
		private static final long serialVersionUID = 1L;
		public String isEdit; // "true" 时显示提交按钮
		public String showButton; // 提交按钮文字
		public String step;
		public String title;
		public String view; // 如 "attendancesubmit"
		/**
		 * Replaced as a whole by XmlParserUtils.tables when the response has a form element;
		 * otherwise it stays the initial empty list.
		 */
		public List<SinopecTable> sinopecTables = new ArrayList<SinopecTable>();
	}

	/** 审批路由 */
	public class SinopecOperater implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Filled the same way from the operation element's tables, and left empty when the
		 * response has no operation element.
		 */
		public List<SinopecTable> sinopecTables = new ArrayList<SinopecTable>();
	}

	/** 表格 */
	public class SinopecTable implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String title;
		/**
		 * Type and EditField keep their capitals. XML filling matches names case-insensitively, so
		 * a type or editfield attribute also lands in these fields.
		 */
		public String Type;
		public String EditField;
		public String columns; // 列数，2 为 名称/值 两列
		public String expand; // "true" 或 "" 为展开
		/**
		 * XML filling only sets String, int and boolean fields, so rowstyle stays null after
		 * XmlParserUtils parses a table.
		 */
		public SinopecRowStyle rowstyle;
		/**
		 * Rows are kept in document order; only direct tr children of the table element are
		 * collected.
		 */
		public List<SinopecTR> trs = new ArrayList<SinopecTR>();
	}

	/** 行样式：rowNum 行的背景色 color 为 "r,g,b" */
	public class SinopecRowStyle implements Serializable {
		private static final long serialVersionUID = 1L;
		public String rowNum;
		public String color;
	}

	/** 行 */
	public class SinopecTR implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String parent;
		public String parentid; // 隐藏的子行，由 UIOption.requiredid 控制显示
		/**
		 * Zero-based position among the tr elements of its table. The parser assigns it after
		 * fill, so any rownumber attribute is overwritten; for example, the third row gets 2.
		 */
		public int rowNumber;
		/**
		 * Set from a checked attribute: "true" in any case or "1" gives true, and any other value
		 * gives false.
		 */
		public boolean checked;
		public List<SinopecTD> tds = new ArrayList<SinopecTD>();
	}

	/** 单元格：纯文字为 content，控件放在 sinopecViews */
	public class SinopecTD implements Serializable {
		private static final long serialVersionUID = 1L;
		public String content;
		/**
		 * Holds the cell's controls in document order as plain Objects. The XML parser only adds
		 * UIInput, UIDate and UIUser, so callers must test the runtime class before casting.
		 */
		public List<Object> sinopecViews = new ArrayList<Object>();
	}

	/** 输入框 */
	public class UIInput implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String value;
		public String title;
		public String type; // text, textarea, radio, checkbox, phone, map, file, mack, hidden, label ...
		public String alt;
		public String parent;
		public String submitflag;
		public String required;
		public String message;
		public String checked;
		public String readonly;
		public String regex;
		public String regexmessage;
		public String closevalue;
		/**
		 * Parsed with Integer.parseInt from a matching attribute. A non-numeric value is logged
		 * and leaves the field at 0.
		 */
		public int index;
		public ApproveViewTag tag;
	}

	/** 只读显示 */
	public class UIShow implements Serializable {
		private static final long serialVersionUID = 1L;
		public String type; // phone, email, star, html
		public String value;
		public boolean readonly;
	}

	/** 下拉选择 */
	public class UISelect implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String value;
		public String type;
		public String submitflag;
		public String required;
		public String message;
		public List<UIOption> options = new ArrayList<UIOption>();
		public ApproveViewTag tag;
	}

	/** 选项；select 为选中此项时的子控件 */
	public class UIOption implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String value;
		public String checked; // "true" / "false" / ""
		public String requiredid;
		public String readonly;
		/**
		 * Untyped child controls that belong to this option; nothing in the XML parser fills this
		 * list.
		 */
		public List<Object> select = new ArrayList<Object>();
	}

	/** 日期 */
	public class UIDate implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String value;
		public String title;
		public String type; // date, minute, halfminute, time
		public String parent;
		public String submitflag;
		public String required;
		public String message;
		/**
		 * message and Message both match the same attribute when names are compared
		 * case-insensitively, so an XML message attribute is copied into both fields.
		 */
		public String Message;
		public String latecontrol;
		public String earlycontrol;
		public String current; // "true" 时默认为当前时间
		public ApproveViewTag tag;
	}

	/** 选择组（单选、多选、联动） */
	public class UISelectGroup implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String value;
		public String title;
		public String type; // radio_bool, checkgroup, link, radio, checkbox, radio_switch, hidden, linkurl
		public String column;
		public String readonly;
		public String parent;
		public String submitflag;
		public String required;
		public String message;
		public String alt;
		public String closevalue;
		public List<UIOption> options = new ArrayList<UIOption>();
		public Object other; // UIInput 或 UISelectGroup
		public int index;
		public ApproveViewTag tag;
	}

	/** 搜索选择（客户、联系人、明细） */
	public class UISearchGroup implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String value;
		public String title;
		public String type; // radio, checkgroup, detail
		public String text; // 选择界面标题
		public String submitflag;
		public String required;
		public String message;
		public List<Object> other = new ArrayList<Object>();
		public ApproveViewTag tag;
	}

	/** 树形搜索选择 */
	public class UISearchGroupTree implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String value;
		public String type;
		public String submitflag;
		public String required;
		public String message;
		public List<Object> other = new ArrayList<Object>();
		public ApproveViewTag tag;
	}

	/** 星级评价 + 评语 */
	public class UIEmulate implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String value;
		public String name;
		public String type;
		public String alt;
		public String text;
		public String readonly;
		public String parent;
		public String submitflag;
		public String required;
		public String message;
		public String checked;
		/**
		 * An int filled by parsing; a blank or non-numeric attribute leaves it at 0.
		 */
		public int minshow;
		public boolean showtext;
		public ApproveViewTag tag;
	}

	/** 图片列表 */
	public class UIImageList implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String type; // "unrealistic" 可拍照上传，其它只显示
		public String maxSize;
		public String name;
		public String value;
		public String submitflag;
		public String required;
		public String message;
		public List<UIImageItem> imageItems = new ArrayList<UIImageItem>();
		public ApproveViewTag tag;
	}

	/** 图片 */
	public class UIImageItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String src;
	}

	/** 选人 */
	public class UIUser implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String title;
		public String type; // user, group, hidden
		public String name;
		public String value;
		public String parent;
		public String submitflag;
		public String required;
		public String message;
		public String alt;
		public String closevalue;
		/**
		 * The JSON key default cannot be a Java field name, so Gson reads it (or mDefault) into
		 * mDefault and writes it back as default. The XML filler matches field names only, so only
		 * an attribute named mDefault reaches this field.
		 */
		@SerializedName(value = "default", alternate = { "mDefault" })
		public String mDefault; // "true" 时可点选人按钮
		public String filter; // 选人树的根 id
		public String userchoice;
		public String multi;
		public String isreplace;
		/**
		 * XmlParserUtils.control fills this list from the user element's option children before it
		 * copies the element's own attributes.
		 */
		public List<UIOption> options = new ArrayList<UIOption>();
		public int index;
		public ApproveViewTag tag;
	}

	/** 常用语（审批意见） */
	public class UICommonphrase implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String title;
		public String type; // approvalopinion, textarea, hidden
		public String name;
		public String value;
		/**
		 * Same key mapping as UIUser.mDefault: Gson reads default or mDefault, and the XML filler
		 * only matches mDefault.
		 */
		@SerializedName(value = "default", alternate = { "mDefault" })
		public String mDefault;
		public String parent;
		public String submitflag;
		public String required;
		public String message;
		public String alt;
		public String closevalue;
		public int index;
		public ApproveViewTag tag;
	}

	/** 按钮 */
	public class UIButton implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String value;
		/**
		 * Readonly has a capital R. Gson maps the exact key Readonly, while the XML filler also
		 * accepts readonly in any case.
		 */
		public String Readonly;
	}

	/** 路由下拉框 */
	public class UIDropSelect implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String type;
		public String name;
		public String value;
		public String parent;
		public String submitflag;
		public String required;
		public String message;
		public String alt;
		/**
		 * Unlike the other selects, the options here are UIDropOption, which carry only name,
		 * value and checked.
		 */
		public List<UIDropOption> options = new ArrayList<UIDropOption>();
		public int index;
		public ApproveViewTag tag;
	}

	/** 路由下拉选项 */
	public class UIDropOption implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String value;
		public String checked;
	}
}
