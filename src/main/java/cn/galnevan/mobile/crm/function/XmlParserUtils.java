/*
 * Parses the server's XML replies into model beans. Each public method turns the text into a DOM
 * root with root(); when the text is blank or not XML, root() returns null and the method works on
 * an empty document. The lookup helpers treat a null parent as empty and match names
 * case-insensitively, and first and text search all descendants rather than only direct children.
 * fill copies an element's attributes into the bean's public fields of the same name. The list
 * parsers write their results into the shared DataCache maps.
 */
package cn.galnevan.mobile.crm.function;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import cn.galnevan.mobile.crm.analysis.GroupOfStaAnalysisEntity;
import cn.galnevan.mobile.crm.analysis.PageOfStaAnalysisEntity;
import cn.galnevan.mobile.crm.common.control.PhraseInfo;
import cn.galnevan.mobile.crm.common.model.AboutDetail;
import cn.galnevan.mobile.crm.common.model.ApproveTab;
import cn.galnevan.mobile.crm.common.model.ChildAccountsBean;
import cn.galnevan.mobile.crm.common.model.LoginMessage;
import cn.galnevan.mobile.crm.common.model.SearchCondition;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SkinImgInfo;
import cn.galnevan.mobile.crm.common.model.SoftInfo;
import cn.galnevan.mobile.crm.common.model.Task;
import cn.galnevan.mobile.crm.utils.DataCache;
import cn.galnevan.mobile.crm.utils.LogUtil;
import cn.galnevan.mobile.crm.utils.StreamUtils;

/**
 * 服务器 XML 应答的解析。标签名、属性名不区分大小写；取不到的文本为 ""。
 * 各方法的注释写明它读取的 XML 形式（根元素名不限，下称 root）。
 */
public class XmlParserUtils {

	// ------------------------------------------------------------------ 登录、结果

	/**
	 * 登录应答（10001、10086）：
	 * <root><result>1</result><message/><devrole>0</devrole><imuserid>7</imuserid>
	 * <imusername/><imusericon/><imappid>1</imappid><phone/><mobile/><isBreak>false</isBreak></root>
	 * result 为 "1" 时成功；失败时 message 为提示，"10" 表示密钥错误。
	 */
	public static LoginMessage getLogin(String xml) {
		LoginMessage login = new LoginMessage();
		// When root is null, every text call below returns "", so a failed parse gives a
		// LoginMessage whose fields are all "".
		Element root = root(xml);
		login.setResult(text(root, "result"));
		login.setMessage(text(root, "message"));
		login.setDevrole(text(root, "devrole"));
		login.setImuserid(text(root, "imuserid"));
		login.setImusername(text(root, "imusername"));
		login.setImusericon(text(root, "imusericon"));
		login.setImappid(text(root, "imappid"));
		login.setPhone(text(root, "phone"));
		login.setMobile(text(root, "mobile"));
		login.setIsBreak(text(root, "isBreak"));
		return login;
	}

	/**
	 * 登录时需先绑定手机：与 getLogin 同样的形式，message 为 "CheckUserMobile"，mobile 为待绑定的手机号
	 */
	public static LoginMessage getLoginCheckMobile(String xml) {
		return getLogin(xml);
	}

	/**
	 * 结果应答：<root><result>1</result><message>提示或验证码</message></root>，
	 * 返回 {result, message}（"1" 成功，"0" 失败）
	 */
	public static String[] setPersonInfo(InputStream in) {
		Element root = root(StreamUtils.retrieveContent(in));
		// Returns a two-element array. A missing element gives "", and a message element nested at
		// any depth counts because text searches all descendants.
		return new String[] { text(root, "result"), text(root, "message") };
	}

	/** 保存邮箱的应答，形式同 setPersonInfo */
	public static String[] setEmailPersonInfo(InputStream in) {
		return setPersonInfo(in);
	}

	/** 提交类应答（形式同 setPersonInfo）：result 为 "1" 时 submitFlag 为 true */
	public static SinopecApproveDetailEntry getApproveDialog(String xml) {
		SinopecApproveDetailEntry entry = new SinopecApproveDetailEntry();
		Element root = root(xml);
		entry.result = text(root, "result");
		entry.message = text(root, "message");
		// text trims its result, so " 1 " also counts as success.
		entry.submitFlag = "1".equals(entry.result);
		return entry;
	}

	/** 考勤提交（10044）的应答，形式同 getApproveDialog */
	public static SinopecApproveDetailEntry getReceiveAttendanceSubmit(String xml) {
		return getApproveDialog(xml);
	}

	// ------------------------------------------------------------------ 版本、主题、关于

	/**
	 * 版本检查（10002），与 DataCollectionUtils.receiverUpdateData 读取的形式相同：
	 * <Software progid="..." version="1.2.0" downloadurl="..." forced="0"><updatelog>说明</updatelog></Software>
	 * 没有 Software 时返回 null；forced 为空时为 "0"
	 */
	public static SoftInfo receiverUpdateData(String xml) {
		// all includes the element itself, so a root named Software, as in the form shown above,
		// is found directly; "software" matches too.
		Element software = first(root(xml), "Software");
		if (software == null) {
			return null;
		}
		SoftInfo info = new SoftInfo();
		info.setProgID(attr(software, "progid"));
		info.setVersion(attr(software, "version"));
		info.setDownloadUrl(attr(software, "downloadurl"));
		String forced = attr(software, "forced");
		// An absent attribute and an empty one both come back as "", so both are stored as "0".
		info.setForced(forced.length() == 0 ? "0" : forced);
		info.setUpdateLog(text(software, "updatelog"));
		return info;
	}

	/**
	 * 主题列表（10042），与 DataCollectionUtils.getThemesData 读取的形式相同：
	 * <root><theme title="" utid="" version="" size="" thumbnail1="" thumbnail2="" url="" textcolor="" textcolor1=""/>...</root>
	 */
	public static List<SkinImgInfo> getthemesdata(String xml) {
		List<SkinImgInfo> list = new ArrayList<SkinImgInfo>();
		// Theme elements are collected at any depth, in document order.
		for (Element theme : all(root(xml), "theme")) {
			SkinImgInfo info = new SkinImgInfo();
			fill(info, theme);
			list.add(info);
		}
		return list;
	}

	/**
	 * 关于（10054）：<root><name/><version/><abstracts/><biglogo>相对地址</biglogo></root>
	 */
	public static AboutDetail getAppDetailAbout(String xml) {
		Element root = root(xml);
		AboutDetail about = new AboutDetail();
		about.setName(text(root, "name"));
		about.setVersion(text(root, "version"));
		about.setAbstracts(text(root, "abstracts"));
		about.setBiglogo(text(root, "biglogo"));
		return about;
	}

	// ------------------------------------------------------------------ 子账号、常用语、报表

	/**
	 * 子账号（10041）：<root><account><id/><bsId/><bsName/><detaname/><detapassWord/></account>...</root>
	 * 清空后填入两个列表：names 为每个子账号显示的业务系统名称，list 为对应的子账号
	 */
	public static void getCheckChildAccounts(String xml, List<String> names, ArrayList<ChildAccountsBean> list,
			ChildAccountsBean accounts, String bsName) {
		// Both lists are cleared and then grown together, so names.get(i) is the bsName of
		// list.get(i).
		names.clear();
		list.clear();
		for (Element account : all(root(xml), "account")) {
			// Each account gets a new bean. The accounts and bsName arguments are reassigned only
			// as locals, so the caller's references do not change.
			accounts = new ChildAccountsBean();
			accounts.setId(text(account, "id"));
			accounts.setBsId(text(account, "bsId"));
			bsName = text(account, "bsName");
			accounts.setBsName(bsName);
			accounts.setDetaname(text(account, "detaname"));
			accounts.setDetapassWord(text(account, "detapassWord"));
			names.add(bsName);
			list.add(accounts);
		}
	}

	/** 添加、删除常用语的应答（10048），形式同 setPersonInfo */
	public static PhraseInfo getAddCommonData(String xml) {
		Element root = root(xml);
		PhraseInfo info = new PhraseInfo();
		info.result = text(root, "result");
		info.message = text(root, "message");
		return info;
	}

	/**
	 * 常用语列表（10049）为 JSON：{"list":[{"id":"1","Text":"同意"},...]}；解析不了时返回 null
	 */
	public static List<PhraseInfo> getDataDailyForJSON(String json) {
		try {
			// When the list key is missing or the JSON is malformed, JSONException is thrown and
			// handled by the catch below.
			String list = new JSONObject(json).getJSONArray("list").toString();
			// The anonymous TypeToken keeps the generic type List<PhraseInfo> available to Gson at
			// runtime.
			return new Gson().fromJson(list, new TypeToken<List<PhraseInfo>>() {
			}.getType());
		} catch (Exception e) {
			// Any failure returns null, not an empty list, so callers must handle null.
			LogUtil.getInstance().e("getDataDailyForJSON: " + e);
			return null;
		}
	}

	/** 旧版常用语列表：<root><Text>同意</Text>...</root> */
	public static List<String> getDataDaily(String xml) {
		List<String> list = new ArrayList<String>();
		// Text elements are collected at any depth; their content is trimmed, and an empty element
		// adds "".
		for (Element text : all(root(xml), "Text")) {
			list.add(text.getTextContent().trim());
		}
		return list;
	}

	/**
	 * 报表目录（10106 的 XML 形式，与 JSON 形式的 group/pages 对应）：
	 * <root><group name="" icon=""><group .../><page name="" uriPath=""/></group>...</root>
	 */
	public static List<GroupOfStaAnalysisEntity> getReportData(String xml) {
		Element root = root(xml);
		// Unlike most parsers here, this one returns null on bad input rather than an empty list.
		return root == null ? null : reportGroups(root);
	}

	private static List<GroupOfStaAnalysisEntity> reportGroups(Element parent) {
		List<GroupOfStaAnalysisEntity> groups = new ArrayList<GroupOfStaAnalysisEntity>();
		// Only direct group children are read, and each nested level recurses once, so the result
		// mirrors the nesting; a group with no subgroups gets an empty list.
		for (Element g : children(parent, "group")) {
			GroupOfStaAnalysisEntity group = new GroupOfStaAnalysisEntity();
			fill(group, g);
			group.group = reportGroups(g);
			for (Element p : children(g, "page")) {
				PageOfStaAnalysisEntity page = new PageOfStaAnalysisEntity();
				fill(page, p);
				group.pages.add(page);
			}
			groups.add(group);
		}
		return groups;
	}

	// ------------------------------------------------------------------ 列表模块（考勤）

	/**
	 * 标签页（10013）：
	 * <root><tab id="" title="" type="" pageType="" IsAdd="">
	 *   <search>查询条件（见 searchCondition）</search>
	 *   <operate><button key="delete" name="confirm" text="删除"><message title="" text=""/></button></operate>
	 * </tab>...</root>
	 */
	public static List<ApproveTab> getApproveTabCondiTion(String xml) {
		List<ApproveTab> tabs = new ArrayList<ApproveTab>();
		// tab elements are collected at any depth in document order, each becoming one ApproveTab.
		for (Element t : all(root(xml), "tab")) {
			ApproveTab tab = new ApproveTab();
			fill(tab, t);
			// first searches the tab's descendants, so the first search element at any depth is
			// used.
			Element search = first(t, "search");
			if (search != null) {
				searchCondition(tab.searchCondition, search);
			}
			Element operate = first(t, "operate");
			if (operate != null) {
				for (Element b : children(operate, "button")) {
					// The tab's own SearchCondition is the enclosing instance for these buttons,
					// because UIButton is created through condition.new.
					tab.listOperateItem.buttons.add(button(tab.searchCondition, b));
				}
			}
			tabs.add(tab);
		}
		return tabs;
	}

	/**
	 * 查询条件，元素名即组件类型、属性名即字段名（与 JSON 的 componentType 相同）：
	 * <input name="" type="" value="" alt="" required=""/>、<date name="" dateName="" dateType="" dateValue=""/>、
	 * <select name="" title="" required="" refresh="" type=""><option name="" value="" checked="" outKey="" type=""/></select>、
	 * <orderby name="" title="" required=""><option .../></orderby>、<button .../>
	 */
	private static void searchCondition(SearchCondition condition, Element search) {
		// Only direct children are read. Unknown tags are skipped silently.
		for (Element c : children(search, null)) {
			String type = c.getTagName();
			if ("input".equalsIgnoreCase(type)) {
				SearchCondition.UITextInput input = condition.new UITextInput();
				fill(input, c);
				condition.inputs.add(input);
				// Each control goes both into its typed list and into objects, and objects keeps
				// the document order across all types.
				condition.objects.add(input);
			} else if ("date".equalsIgnoreCase(type)) {
				SearchCondition.UIDate date = condition.new UIDate();
				fill(date, c);
				condition.dates.add(date);
				condition.objects.add(date);
			} else if ("select".equalsIgnoreCase(type)) {
				SearchCondition.UIDropSelect select = condition.new UIDropSelect();
				fill(select, c);
				select.options = dropOptions(condition, c, select);
				condition.selects.add(select);
				condition.objects.add(select);
			} else if ("orderby".equalsIgnoreCase(type)) {
				SearchCondition.UIDropOrderBy orderBy = condition.new UIDropOrderBy();
				fill(orderBy, c);
				orderBy.options = dropOptions(condition, c, null);
				condition.orderBys.add(orderBy);
				condition.objects.add(orderBy);
			} else if ("button".equalsIgnoreCase(type)) {
				// Buttons are added to buttons only, not to objects.
				condition.buttons.add(button(condition, c));
			}
		}
	}

	private static List<SearchCondition.UIDropOption> dropOptions(SearchCondition condition, Element parent,
			SearchCondition.UIDropSelect select) {
		List<SearchCondition.UIDropOption> options = new ArrayList<SearchCondition.UIDropOption>();
		for (Element o : children(parent, "option")) {
			SearchCondition.UIDropOption option = condition.new UIDropOption();
			fill(option, o);
			// Each option points back to its select; for orderby options, select is null.
			option.selectObj = select;
			options.add(option);
		}
		return options;
	}

	private static SearchCondition.UIButton button(SearchCondition condition, Element b) {
		SearchCondition.UIButton button = condition.new UIButton();
		fill(button, b);
		// The first message element at any depth under the button is used.
		Element message = first(b, "message");
		if (message != null) {
			button.btnMessage = condition.new UIBtnMessage();
			fill(button.btnMessage, message);
		}
		return button;
	}

	/**
	 * 列表（10012），存入 DataCache.sinopecApproveList2[caption + tabId]：
	 * <root><form view="" isEdit="" showButton="" step="" title="">
	 *   <table id="" title="" Type="" EditField="" columns="" expand="">
	 *     <tr id="" parent="" checked="false"><td>文字</td><td><input name="" type="" value="" .../></td></tr>...
	 *   </table>
	 * </form><operation><table>...</table></operation></root>
	 * td 中的控件：input、date、user（可含 option），属性名即字段名。
	 * form 的 view 为 "attendancesubmit" 时为考勤提交表单（第一行名称、第二行值）。
	 */
	public static void getreceiveApproveTabList2(String xml, String caption, String tabId) {
		// The key is a plain concatenation, for example "Approve" + "2" gives "Approve2".
		// Different pairs such as "a"+"12" and "a1"+"2" share a key, and the later put replaces
		// the earlier one.
		DataCache.sinopecApproveList2.put(caption + tabId, getApproveList(xml));
	}

	/** 同 getreceiveApproveTabList2 的形式，每一行为一个 Task，存入 DataCache.sinopecApproveList[caption + tabId] */
	public static void getreceiveApproveTabList(String xml, String caption, String tabId) {
		ArrayList<Task> tasks = new ArrayList<Task>();
		// Every tr at any depth is counted, including rows under operation. For example, three
		// form rows and one operation row give four Tasks.
		for (int i = all(root(xml), "tr").size(); i > 0; i--) {
			tasks.add(new Task());
		}
		DataCache.sinopecApproveList.put(caption + tabId, tasks);
	}

	private static SinopecApproveDetailEntry getApproveList(String xml) {
		SinopecApproveDetailEntry entry = new SinopecApproveDetailEntry();
		Element root = root(xml);
		// Both come from the first matching element anywhere in the document, or "" when there is
		// none.
		entry.result = text(root, "result");
		entry.message = text(root, "message");
		Element form = first(root, "form");
		if (form != null) {
			// The form's attributes fill the existing form object, and then its default table list
			// is replaced.
			fill(entry.form, form);
			entry.form.sinopecTables = tables(entry, form);
		}
		Element operation = first(root, "operation");
		if (operation != null) {
			entry.operater.sinopecTables = tables(entry, operation);
		}
		return entry;
	}

	private static List<SinopecApproveDetailEntry.SinopecTable> tables(SinopecApproveDetailEntry entry, Element parent) {
		List<SinopecApproveDetailEntry.SinopecTable> tables = new ArrayList<SinopecApproveDetailEntry.SinopecTable>();
		for (Element t : children(parent, "table")) {
			SinopecApproveDetailEntry.SinopecTable table = entry.new SinopecTable();
			fill(table, t);
			// The counter restarts at 0 for each table.
			int rowNumber = 0;
			for (Element r : children(t, "tr")) {
				SinopecApproveDetailEntry.SinopecTR tr = entry.new SinopecTR();
				fill(tr, r);
				// This runs after fill, so a rowNumber attribute cannot override the position.
				tr.rowNumber = rowNumber++;
				for (Element d : children(r, "td")) {
					SinopecApproveDetailEntry.SinopecTD td = entry.new SinopecTD();
					// Only the td's own text nodes are kept, trimmed, so the attribute-only
					// controls add nothing to content.
					td.content = ownText(d);
					for (Element c : children(d, null)) {
						// control returns null for tags it does not know, and those are dropped
						// here.
						Object view = control(entry, c);
						if (view != null) {
							td.sinopecViews.add(view);
						}
					}
					tr.tds.add(td);
				}
				table.trs.add(tr);
			}
			tables.add(table);
		}
		return tables;
	}

	private static Object control(SinopecApproveDetailEntry entry, Element c) {
		String type = c.getTagName();
		Object view;
		if ("input".equalsIgnoreCase(type)) {
			view = entry.new UIInput();
		} else if ("date".equalsIgnoreCase(type)) {
			view = entry.new UIDate();
		} else if ("user".equalsIgnoreCase(type)) {
			SinopecApproveDetailEntry.UIUser user = entry.new UIUser();
			// The options are read from direct option children. fill below touches only the user
			// element's attributes, so the list is not affected.
			for (Element o : children(c, "option")) {
				SinopecApproveDetailEntry.UIOption option = entry.new UIOption();
				fill(option, o);
				user.options.add(option);
			}
			view = user;
		} else {
			// Tags other than input, date and user produce no control.
			return null;
		}
		// fill runs once for all three kinds, after any options are collected.
		fill(view, c);
		return view;
	}

	/**
	 * 待办数（10015）：<root><tab id="标签 id" count="3"/>...</root>，每项为 {id, count}
	 */
	public static List<String[]> getReceiveApproveNumber(String xml) {
		List<String[]> list = new ArrayList<String[]>();
		for (Element tab : all(root(xml), "tab")) {
			// The count stays a string and is not parsed; missing attributes give "".
			list.add(new String[] { attr(tab, "id"), attr(tab, "count") });
		}
		return list;
	}

	// ------------------------------------------------------------------ XML 工具

	/** 根元素；不是 XML 时为 null（各方法按空文档处理） */
	static Element root(String xml) {
		// Null or blank input returns null without logging anything.
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		try {
			// A new factory is made on each call with default settings, which are not
			// namespace-aware, so getTagName returns the prefixed name.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Trimming lets input that has whitespace before an XML declaration still parse, since
			// a declaration must come first.
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())))
					.getDocumentElement();
		} catch (Exception e) {
			// Parse errors are logged and turned into null, which callers then handle as an empty
			// document.
			LogUtil.getInstance().e("XmlParserUtils: " + e);
			return null;
		}
	}

	/** 直接子元素，name 为 null 时取全部 */
	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		if (parent == null) {
			return list;
		}
		// The loop walks the sibling chain, so text and comment nodes are skipped and only
		// elements are kept.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equalsIgnoreCase(((Element) n).getTagName()))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** 自身及全部后代中名为 name 的元素，按文档顺序 */
	static List<Element> all(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		if (parent == null) {
			return list;
		}
		// name must be non-null here, unlike in children. The parent comes first when it matches,
		// followed by its descendants.
		if (name.equalsIgnoreCase(parent.getTagName())) {
			list.add(parent);
		}
		// getElementsByTagName("*") returns every descendant in document order, without the parent
		// itself.
		NodeList nodes = parent.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			if (name.equalsIgnoreCase(((Element) nodes.item(i)).getTagName())) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	static Element first(Element parent, String name) {
		List<Element> list = all(parent, name);
		// The first element in document order may be nested deeply rather than be a direct child.
		// For example, in <root><tab><message/></tab><message>x</message></root> it returns the
		// empty one.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 第一个名为 name 的元素的文本 */
	static String text(Element parent, String name) {
		Element e = first(parent, name);
		// getTextContent joins all descendant text, and the result is trimmed.
		return e == null ? "" : e.getTextContent().trim();
	}

	/** 元素自身的文本（不含子元素的文本） */
	private static String ownText(Element e) {
		StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			// CDATA sections count as text alongside plain text nodes.
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(n.getNodeValue());
			}
		}
		return text.toString().trim();
	}

	static String attr(Element e, String name) {
		// e must be non-null. The first attribute matching case-insensitively wins.
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			if (name.equalsIgnoreCase(attrs.item(i).getNodeName())) {
				return attrs.item(i).getNodeValue();
			}
		}
		// Missing and empty attributes both give "", so callers cannot tell the two apart.
		return "";
	}

	/** 把元素的属性填入 bean 的同名（不区分大小写）公有字段：String、int、boolean */
	static void fill(Object bean, Element e) {
		// Only attributes that are present change fields; absent ones leave whatever the bean
		// held, which is why XmlParserLogic blanks String fields first.
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			String name = attrs.item(i).getNodeName();
			String value = attrs.item(i).getNodeValue();
			// Every public field whose name matches ignoring case is set, so two fields such as
			// message and Message both receive the value.
			for (Field field : bean.getClass().getFields()) {
				if (!field.getName().equalsIgnoreCase(name)) {
					continue;
				}
				try {
					if (field.getType() == String.class) {
						field.set(bean, value);
					} else if (field.getType() == int.class) {
						// For example, " 3 " becomes 3, while "abc" throws; the error is logged
						// below and the field keeps its old value.
						field.setInt(bean, Integer.parseInt(value.trim()));
					} else if (field.getType() == boolean.class) {
						// "TRUE" and "1" give true; anything else, including "yes" or "", gives
						// false. Fields of other types, such as lists and objects, are ignored.
						field.setBoolean(bean, "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
					}
				} catch (Exception ex) {
					// The failure is logged per attribute, and the loop continues with the
					// remaining fields and attributes.
					LogUtil.getInstance().e("XmlParserUtils: " + name + "=" + value);
				}
			}
		}
	}
}
