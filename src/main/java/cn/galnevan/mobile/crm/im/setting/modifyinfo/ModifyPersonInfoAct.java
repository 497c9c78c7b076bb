/*
 * Screen with one text field that edits a value passed in through the launching Intent. initView
 * runs initData first, which reads the ModifyPersonBean stored under
 * ModifyPersonIntent.MODIFY_PERSON_BEAN and, if it is missing, shows an error toast and closes the
 * screen. Only when the bean is present does setContent fill the field. The options menu is
 * inflated from a resource, and item clicks go to the base class.
 */
package cn.galnevan.mobile.crm.im.setting.modifyinfo;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.utils.ToastUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import zb.s20151026132644538.R;

public class ModifyPersonInfoAct extends ArrowIMBaseActivity {

	@Override
	protected int getContentViewID() {
		super.setHiddehSoftInput(false);
		return R.layout.modify_person_info_act;
	}
	
	@ViewInject(R.id.content_modify)
	private EditText content_modify;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		initData();
		// finish() does not stop this method, so without this return setContent would dereference
		// a null bean.
		if (modifyPersonBean == null) {
			return;
		}
		setContent();
	}

	private void setContent() {
		content_modify.setHint(modifyPersonBean.getTitle());
		content_modify.setText(modifyPersonBean.getUserName());
		// Selecting the whole prefilled name means the first keystroke replaces it rather than
		// adding to it.
		content_modify.selectAll();
	}

	private void initData() {
		modifyPersonBean = (ModifyPersonBean) this.getIntent().getSerializableExtra(ModifyPersonIntent.MODIFY_PERSON_BEAN);
		if (modifyPersonBean == null) {
			ToastUtil.showLong(CTX, "参数有误!");
			this.finish();
		}
	}
	
	/**
	 * Set once by initData and read by setContent.
	 */
	private ModifyPersonBean modifyPersonBean;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.modify_person_info_menu, menu);
		
		// The base class result decides whether the inflated menu is shown.
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单选择事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);

	}
}
