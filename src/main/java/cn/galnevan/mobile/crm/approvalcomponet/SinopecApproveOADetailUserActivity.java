/*
 * Lets the user pick users from the options of a UIUser passed in the intent extra "uiuser".
 * onCreate binds the buttons and calls createOptions, which builds one row per option with a title
 * and a checkbox. Each checkbox click keeps option.checked, uiUser.tag.checked and the
 * uiUser.options list in step. The OK button drops unchecked options and returns the rest under
 * "options" with result code 1, or a null intent when none remain. The back controls finish
 * without setting a result.
 */
package cn.galnevan.mobile.crm.approvalcomponet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseActivity;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.utils.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zb.s20151026132644538.R;

/**
 * 审批人员选择页面
 */
@SuppressLint({"ValidFragment","SetJavaScriptEnabled"})
public class SinopecApproveOADetailUserActivity extends BaseActivity implements View.OnClickListener {

	// A single instance is shared by every option checkbox, so the 20 px rightMargin set in
	// createOptions applies to all of them.
	private LinearLayout.LayoutParams wwParams;
	private LinearLayout.LayoutParams fwParams;
	private RelativeLayout bt_left;
	private CheckBox cb_left;
	
	private LinearLayout ll_options;
	private Map<ApproveViewTag,List<CheckBox>> checkboxMap = new HashMap<ApproveViewTag,List<CheckBox>>();
	private Button bt_ok;
	
	private SinopecApproveDetailEntry.UIUser uiUser;
	private String separator = ";#";
	
	private Activity mContext;

	public SinopecApproveOADetailUserActivity() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_approve_detail_user);
		
		mContext = this;
		
		Intent intent = getIntent();
		// The activity must be started with this extra; createOptions and the OK handler read
		// uiUser without a null check.
		uiUser = (SinopecApproveDetailEntry.UIUser) intent.getSerializableExtra("uiuser");
		
		wwParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		fwParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		bt_left = (RelativeLayout)findViewById(R.id.bt_left);
		bt_left.setOnClickListener(this);		
		cb_left = (CheckBox)findViewById(R.id.cb_left);		
		cb_left.setOnClickListener(this);
		
		ll_options = (LinearLayout)findViewById(R.id.ll_options_uesr);
		
		createOptions(ll_options, uiUser);
		
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == cb_left.getId() || arg0.getId() == bt_left.getId()) {
			finish();
		} else if(arg0.getId() ==bt_ok.getId()){
			// Walks from the end so that removing an entry does not shift the indices still to be
			// visited; for example, options [A, B, C] with only B checked leaves [B].
			for (int i = uiUser.options.size() - 1; i >= 0; i--) {
				if (!"true".equalsIgnoreCase(uiUser.options.get(i).checked)) {
					uiUser.options.remove(i);
				}
			}
			if(uiUser.options.size() != 0){
				Intent data = new Intent();
				// The cast needs the list's runtime class to implement Serializable, or it throws
				// ClassCastException.
				data.putExtra("options", (Serializable)uiUser.options);
				setResult(1,data);
			}else{
				setResult(1,null);
			}
			finish();
		}
		
	}
	
	public void createOptions(LinearLayout container,SinopecApproveDetailEntry.UIUser uiUser){
		// With no options the method returns before clearing the container, so any existing rows
		// stay.
		if(uiUser.options==null || uiUser.options.size() == 0)
			return;
		
		container.removeAllViews();
		
		checkboxMap.remove(uiUser.tag);
		
		for (int i = 0; i < uiUser.options.size(); i++) {
			// A 2 px divider goes before and after each row, so n options give 2n dividers, with
			// two stacked between neighbouring rows.
			addDivider(container);
			
			final SinopecApproveDetailEntry.UIOption option = uiUser.options.get(i);
			LinearLayout ll = new LinearLayout(mContext);
			ll.setLayoutParams(fwParams);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			// Padding is 15, 5, 10 and 5 dp for left, top, right and bottom, converted to pixels
			// by Dp2Px.
			ll.setPadding(TextUtils.Dp2Px(mContext, 15), TextUtils.Dp2Px(mContext, 5), TextUtils.Dp2Px(mContext, 10), TextUtils.Dp2Px(mContext, 5));
			container.addView(ll);
			
			TextView tv_title = new TextView(mContext);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1f);
			tv_title.setLayoutParams(params1);
			tv_title.setText(option.name);
			tv_title.setTextSize(18);
			ll.addView(tv_title);
			
			final CheckBox checkBox = new CheckBox(mContext);
			checkBox.setButtonDrawable(newSelectorDrable(mContext,R.drawable.approve_router_unchecked,R.drawable.approve_router_checked));
			wwParams.rightMargin = 20;
			checkBox.setLayoutParams(wwParams);
			checkBox.setTag(option);
			ll.addView(checkBox);
			addDivider(container);
			
			// A readonly option is forced checked, and its touch listener consumes every touch so
			// the box cannot be toggled. Its checked flag is set to "true", so the OK button keeps
			// it.
			if("true".equalsIgnoreCase(option.readonly)){
				checkBox.setChecked(true);
				checkBox.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				option.checked = "true";
			}else{
				checkBox.setChecked("true".equalsIgnoreCase(option.checked));
			}
			
			checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checking a box sets the flags to "true" and re-adds the option if it is
					// absent; unchecking removes it, so toggling B in [A, B, C] off and then on
					// leaves [A, C, B]. uiUser.tag.checked follows the last clicked box.
					if(checkBox.isChecked()){
						option.checked = "true";
						uiUser.tag.checked = "true";
						if(!uiUser.options.contains(option)){
							uiUser.options.add(option);
						}
					}else{
						option.checked = "false";
						uiUser.tag.checked = "false";
						uiUser.options.remove(option);
					}
				}
			});
			
		}
	}
	
	public void addDivider(LinearLayout parent){
		View view = new View(mContext);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2));
		view.setBackgroundResource(R.drawable.approve_router_hor_line);
		parent.addView(view);
	}
	
	
	public StateListDrawable newSelectorDrable(Context mContext,int normalDrable, int selected) {

		StateListDrawable bg = new StateListDrawable();
		Drawable normal = mContext.getResources().getDrawable(normalDrable);
		Drawable pressed = mContext.getResources().getDrawable(selected);

		// StateListDrawable uses the first entry whose states match, so the empty state set, which
		// draws the unchecked image, must come last as the fallback.
		bg.addState(new int[]{android.R.attr.state_selected}, pressed);
		bg.addState(new int[]{android.R.attr.state_checked}, pressed);
		bg.addState(new int[]{android.R.attr.state_pressed},pressed);
		bg.addState(new int[]{}, normal);

		return bg;

	}

}
