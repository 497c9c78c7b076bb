/*
 * Feeds hand-written JSON replies through DataParseJsonUtil's static parsers and asserts on the
 * bean trees they return. Each reply is written with single quotes and passed through json first.
 * The tests share no state and need no Android runner. The form test also round-trips its result
 * through Java serialization.
 */
package cn.galnevan.mobile.crm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import cn.galnevan.mobile.crm.analysis.StaAnalysisEntity;
import cn.galnevan.mobile.crm.clientmanager.CommonListComponentBean;
import cn.galnevan.mobile.crm.clientmanager.ScreenAndOrderbyOfCM;
import cn.galnevan.mobile.crm.clientmanager.SearchSelectData;
import cn.galnevan.mobile.crm.clientmanager.SearchAndListItemOfCMBean;
import cn.galnevan.mobile.crm.common.model.MobileNewListAndSearch;
import cn.galnevan.mobile.crm.common.model.SearchCondition;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;

/**
 * The parsers that turn the server's JSON into the form, list and search-bar beans, on replies
 * shaped as the server sends them (keys in single quotes here for readability).
 */
public class DataParseJsonUtilTest {

	/**
	 * Every single quote becomes a double quote, so test values cannot contain an apostrophe. For
	 * example, {'a':'b'} becomes {"a":"b"}.
	 */
	private static String json(String s) {
		return s.replace('\'', '"');
	}

	/** 10095: a form's rows become cells; each component object becomes its control class. */
	@Test
	public void detailFormCellsBecomeControls() throws Exception {
		// Five rows, each [label, component]. The "operation" part holds the approval route table
		// that is read into operater.
		SinopecApproveDetailEntry entry = DataParseJsonUtil.getConvenientServiceDetailFromJson(json("{"
				+ "'form':{'isEdit':'true','showButton':'提交','title':'客户','data':[{'title':'基本信息','type':'','rows':["
				+ " ['客户名称',{'componentType':'input','type':'text','name':'khmc','submitflag':'form','required':'true'}],"
				+ " ['客户类型',{'componentType':'select','name':'khlx','value':'1','options':[{'name':'普通','value':'1'},{'name':'重要','value':'2'}]}],"
				+ " ['是否成交',{'componentType':'selectGroup','type':'radio','name':'sfcj','other':{'componentType':'input','name':'qt'},"
				+ "   'options':[{'name':'是','value':'1','select':[{'componentType':'date','type':'date','name':'cjrq'}]},{'name':'否','value':'0','select':[{'componentType':'selectGroup','name':'yy','options':[{'name':'价格','value':'p'}]}]}]}],"
				+ " ['联系人',{'componentType':'searchSelect','type':'radio','name':'lxr','other':[{'componentType':'input','type':'hidden','name':'lxrid'}]}],"
				+ " ['星级',{'componentType':'emulate','name':'xj','minshow':'2','showtext':'true'}]]}]},"
				+ "'operation':{'table':[{'title':'审批','rows':[[{'componentType':'user','name':'spr','default':'true','filter':'d1'}]]}]}}"));

		// isEdit stays the string "true" rather than a boolean.
		assertEquals("true", entry.form.isEdit);
		SinopecApproveDetailEntry.SinopecTable table = entry.form.sinopecTables.get(0);
		assertEquals("基本信息", table.title);
		// There is one tr per row. In each tr, td 0 carries the label in content and td 1 carries
		// the parsed controls in sinopecViews.
		assertEquals(5, table.trs.size());
		assertEquals("客户名称", table.trs.get(0).tds.get(0).content);
		// The componentType picks the class: "input" becomes UIInput, keeping name and submitflag.
		SinopecApproveDetailEntry.UIInput input = (SinopecApproveDetailEntry.UIInput) table.trs.get(0).tds.get(1).sinopecViews.get(0);
		assertEquals("khmc", input.name);
		assertEquals("form", input.submitflag);
		SinopecApproveDetailEntry.UISelect select = (SinopecApproveDetailEntry.UISelect) table.trs.get(1).tds.get(1).sinopecViews.get(0);
		assertEquals("重要", select.options.get(1).name);
		SinopecApproveDetailEntry.UISelectGroup group = (SinopecApproveDetailEntry.UISelectGroup) table.trs.get(2).tds.get(1).sinopecViews.get(0);
		assertEquals("qt", ((SinopecApproveDetailEntry.UIInput) group.other).name);
		// The last element of the option's select list is read, so the check holds whatever the
		// parser may place before it.
		Object child = group.options.get(0).select.get(group.options.get(0).select.size() - 1);
		assertEquals("cjrq", ((SinopecApproveDetailEntry.UIDate) child).name);
		// a linked group under an option: its options need no "select" of their own
		Object linked = group.options.get(1).select.get(group.options.get(1).select.size() - 1);
		// The option here has no "select" key of its own, and parsing still succeeds.
		assertEquals("价格", ((SinopecApproveDetailEntry.UISelectGroup) linked).options.get(0).name);
		// For searchSelect, "other" is an array, so it is a list. In selectGroup above, it was a
		// single object.
		SinopecApproveDetailEntry.UISearchGroup search = (SinopecApproveDetailEntry.UISearchGroup) table.trs.get(3).tds.get(1).sinopecViews.get(0);
		assertEquals("lxrid", ((SinopecApproveDetailEntry.UIInput) search.other.get(0)).name);
		SinopecApproveDetailEntry.UIEmulate emulate = (SinopecApproveDetailEntry.UIEmulate) table.trs.get(4).tds.get(1).sinopecViews.get(0);
		// minshow "2" is converted to the int 2, and showtext "true" to a boolean.
		assertEquals(2, emulate.minshow);
		assertTrue(emulate.showtext);

		// the route tables, and the "default" key of a user picker
		SinopecApproveDetailEntry.UIUser user = (SinopecApproveDetailEntry.UIUser) entry.operater.sinopecTables.get(0).trs.get(0).tds.get(0).sinopecViews.get(0);
		// The JSON key "default" is stored in mDefault, since default is a reserved word in Java.
		assertEquals("true", user.mDefault);
		assertEquals("d1", user.filter);

		// the route screen reads the form back from the serialized cache
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeObject fails unless every object in the tree is Serializable, including the nested
		// controls.
		new ObjectOutputStream(bytes).writeObject(entry);
		SinopecApproveDetailEntry back = (SinopecApproveDetailEntry) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The nested user picker survives the round trip with its name intact.
		assertEquals("spr", ((SinopecApproveDetailEntry.UIUser) back.operater.sinopecTables.get(0).trs.get(0).tds.get(0).sinopecViews.get(0)).name);
	}

	/** A submit or detail reply with a result is an error: only result and message are kept. */
	@Test
	public void detailErrorReplyKeepsResultAndMessage() {
		// The reply has both "result" and a form with one table.
		SinopecApproveDetailEntry entry = DataParseJsonUtil.getConvenientServiceDetailFromJson(json(
				"{'result':'0','message':'没有权限','form':{'data':[{'title':'x','rows':[]}]}}"));
		assertEquals("0", entry.result);
		assertEquals("没有权限", entry.message);
		// The table from the form is not parsed when "result" is present.
		assertEquals(0, entry.form.sinopecTables.size());
	}

	/** A linked select's options, and the fields a picked customer fills in the form. */
	@Test
	public void linkedOptionsAndPickedCustomerFields() {
		// getLinkOptions returns the options in order, so index 1 is "南区".
		assertEquals("南区", DataParseJsonUtil.getLinkOptions(json("{'options':[{'name':'北区','value':'n'},{'name':'南区','value':'s'}]}")).get(1).name);
		// "other" entries keep their value and their own options, and "controls" are parsed like
		// form components.
		SearchSelectData data = DataParseJsonUtil.getSearchSelectOther_Data(json("{'other':[{'id':'lxdh','value':'13800000000',"
				+ "'options':[{'name':'张三','value':'z'}]}],'controls':[{'componentType':'input','type':'text','name':'dz','value':'北京'}]}"));
		assertEquals("13800000000", data.other.get(0).value);
		assertEquals("张三", data.other.get(0).options.get(0).name);
		assertEquals("北京", ((SinopecApproveDetailEntry.UIInput) data.controls.get(0)).value);
	}

	/** 10092: the client list and its search bar, conditions in the server's order. */
	@Test
	public void clientListAndSearchBar() {
		SearchAndListItemOfCMBean bean = DataParseJsonUtil.getClientManagerListDataFromJson(json("{'pageType':'list',"
				+ "'list':[{'id':'c1','title':'甲公司'},{'id':'c2','title':'乙公司'}],"
				+ "'search':[{'componentType':'input','name':'khmc','alt':'客户名称'},"
				+ "{'componentType':'date','dateName':'cjsj','dateType':'year-month'},"
				+ "{'componentType':'select','name':'khlx','title':'类型','options':[{'name':'全部','value':'','checked':'true'},{'name':'重要','value':'2'}]}]}"));
		assertEquals(2, bean.cmList.size());
		SearchCondition c = bean.conditions;
		// objects holds all three conditions in server order. The per-type lists (inputs, dates,
		// selects) hold the same conditions split by kind.
		assertEquals(3, c.objects.size());
		assertTrue(c.objects.get(1) instanceof SearchCondition.UIDate);
		// The date condition uses dateName and dateType, not name, and dateType is kept as given.
		assertEquals("year-month", c.dates.get(0).dateType);
		assertEquals("2", c.selects.get(0).options.get(1).value);
		assertEquals("khmc", c.inputs.get(0).name);
	}

	/** 10105: a screen option opens a second-level select whose options carry its name as key. */
	@Test
	public void screenOptionsCarryTheirOutputKey() {
		ScreenAndOrderbyOfCM bean = DataParseJsonUtil.getClientManagerScreenConditionsFromJson(json("{'list':[],"
				+ "'search':[{'componentType':'selectGroup','name':'sx','title':'筛选','options':[{'name':'地区','value':'dq',"
				+ "   'select':{'name':'area','type':'radio_sx','options':[{'name':'东区','value':'e'},{'name':'西区','value':'w'}]}}]}],"
				+ "'OrderBy':[{'componentType':'select','name':'order','options':[{'name':'时间','value':'time','checked':'true'}]}]}"));
		// The path runs from the first select (sx) to its first option (地区), then to that option's
		// selectObj (area) and its second option.
		SearchCondition.UIDropOption west = bean.searchConditions.selects.get(0).options.get(0).selectObj.options.get(1);
		// Each option carries outKey and type copied from the select that owns it: "area" and
		// "radio_sx" here.
		assertEquals("area", west.outKey);
		assertEquals("radio_sx", west.type);
		assertEquals("w", west.value);
		// Order-by options likewise carry their select's name, "order", as outKey.
		SearchCondition.UIDropOption byTime = bean.orderByConditions.selects.get(0).options.get(0);
		assertEquals("order", byTime.outKey);
		// The reply marks this option checked "true", and the test expects checked to come back as
		// an empty string.
		assertEquals("", byTime.checked);
	}

	/** 10094: a child list item's summary is either text or a list of show controls. */
	@Test
	public void serviceListSummaries() {
		// Item 1 has a text summery, and item 2 has an array of show controls.
		MobileNewListAndSearch list = DataParseJsonUtil.getConvenientServiceListDataFromJson(json("{'list':["
				+ "{'id':'1','title':'回访','subTitle':'2015-10-26','summery':'已完成'},"
				+ "{'id':'2','title':'报价','summery':[{'componentType':'show','type':'phone','value':'13800000000'}]}],"
				+ "'search':[{'componentType':'input','name':'gjz'}]}"));
		// A string summery is kept as text, and subTitle is read into subtitle.
		assertEquals("已完成", list.list.get(0).summery);
		assertEquals("2015-10-26", list.list.get(0).subtitle);
		// An array summery goes into the item's list as UIShow controls.
		assertEquals("13800000000", ((SinopecApproveDetailEntry.UIShow) list.list.get(1).list.get(0)).value);
		assertEquals("gjz", list.conditions.inputs.get(0).name);
	}

	/** The approval and grid lists: a list object with its items, and no list at all. */
	@Test
	public void commonList() {
		// Here "list" is an object with its own fields and a "data" array, not an array of items.
		CommonListComponentBean bean = DataParseJsonUtil.getCommonListDataFromJson(json("{'list':{'dt':'comm','it':'a','m':'ACC001',"
				+ "'data':[{'id':'t1','title':'请假','m':'ACC001'}]},'search':[{'componentType':'select','name':'zt','options':[{'name':'待办','value':'0'}]}]}"));
		assertEquals("t1", bean.objOfList.data.get(0).id);
		assertEquals("zt", bean.conditions.selects.get(0).name);
		// The input "{}" has no quotes to convert. Without a "list" key, objOfList stays null.
		assertNull(DataParseJsonUtil.getCommonListDataFromJson("{}").objOfList);
	}

	/** 10106: report groups with their pages and sub-groups. */
	@Test
	public void reportGroups() {
		// Groups nest: each group has pages and may hold sub-groups under its own "group" key.
		StaAnalysisEntity entity = DataParseJsonUtil.getStaAnalysisGroupFromJson(json("{'url':['http://r/1'],'group':[{'name':'销售','icon':'i.png',"
				+ "'pages':[{'name':'月报','uriPath':'http://r/m'}],'group':[{'name':'区域','pages':[]}]}]}"));
		assertEquals("http://r/1", entity.url.get(0));
		assertEquals("http://r/m", entity.group.get(0).pages.get(0).uriPath);
		assertEquals("区域", entity.group.get(0).group.get(0).name);
	}
}
