package cn.galnevan.mobile.crm.clientmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTD;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTR;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.SinopecTable;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIButton;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIEmulate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zb.s20151026132644538.R;

public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements OnClickListener
		,AdapterView.OnItemClickListener, NetworkCallback  {
	private Context mContext;
	private LinearLayout button_content_layout;
	private SinopecApproveDetailEntry detailEntry;
	public List<UIDate> uiDateList=new ArrayList<UIDate>();
	public List<Button> uiDateButtonList=new ArrayList<Button>();
	private String title;
	private int text_size=15;
	CommonTab tab;
	private SinopecMenuModule menuModule;
	private String parentID = "";
	private String tabID = "";
	private String pID = "";

	/**
	 * Copies edited text back into the model object. UIInput updates both value and tag.value.
	 * UIEmulate updates only tag.text. Any other object type is ignored.
	 */
	public class MyTextWatcher implements TextWatcher {

		private Object object;

		public MyTextWatcher(Object obj) {
			this.object = obj;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (object instanceof UIInput) {
				UIInput instance = (UIInput) object;
				instance.value=s.toString();
				instance.tag.value=s.toString();
			} else if (object instanceof UIEmulate) {
				UIEmulate instance = (UIEmulate) object;
				instance.tag.text = s.toString();
			}
		}
	}
	/**
	 * maplinear is keyed by table index and is used by the expand/collapse toggle. childMap holds
	 * the first row seen for each parentid.
	 */
	public Map<Integer, LinearLayout> maplinear = new HashMap<Integer, LinearLayout>();
	public Map<String, LinearLayout> childMap=new HashMap<String,LinearLayout>();
	public void creatViewThreadMoreView(final LinearLayout ll_left,final LinearLayout ll_content,List<SinopecTR> sinopecTRs){
		ll_left.removeAllViews();
		ll_content.removeAllViews();
		int maxWidthRight=0;
		for(int i=0;i<sinopecTRs.size();i++){

			SinopecTR sinopecTR = sinopecTRs.get(i);
			for(int j=0;j<sinopecTR.tds.size();j++){

				SinopecTD sinopecTD=sinopecTR.tds.get(j);

				if(TextUtils.isEmpty(sinopecTD.content)){
					if(sinopecTD.sinopecViews.size()==0){
						continue;
					}
					if(i==0) {
						// If the first row's first cell has no text but has views, the left column
						// is collapsed to zero width.
						ll_left.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT));
					}
					if(sinopecTD.sinopecViews.get(0) instanceof UIInput && ((UIInput)sinopecTD.sinopecViews.get(0)).value.length()/7>0 && maxWidthRight<((UIInput)sinopecTD.sinopecViews.get(0)).value.length()/7) {
						maxWidthRight=((UIInput)sinopecTD.sinopecViews.get(0)).value.length() / 7 ;
					}
				}else{
					if(sinopecTD.content.length()/7>0 && maxWidthRight<sinopecTD.content.length()/7){
						maxWidthRight=sinopecTD.content.length()/7;
					}
				}

			}
		}

		// first cell of each row goes into the left column
		List<SinopecTD> sinopectdList=new ArrayList<>();
		for(int i=0;i<sinopecTRs.size();i++){
			SinopecTR sinopecTR = sinopecTRs.get(i);
			if(sinopecTR.tds.size()>0){
				sinopectdList.add(sinopecTR.tds.get(0));
			}
		}
		// remaining cells of each row go into the scrolling content
		List<List<SinopecTD>> rightList=new ArrayList<>();
		// Rows with a single cell add nothing here, so these indexes follow sinopectdList only
		// while every row has two or more cells.
		for(int i=0;i<sinopecTRs.size();i++){
			SinopecTR sinopecTR = sinopecTRs.get(i);
			List<SinopecTD> list=new ArrayList<>();
			if(sinopecTR.tds.size()>1){
				for(int j=1;j<sinopecTR.tds.size();j++){
					list.add(sinopecTR.tds.get(j));
				}
				rightList.add(list);
			}

		}

		for(int i=0;i<sinopectdList.size();i++){

			final int index=i;
			SinopecTD sinopecTD=sinopectdList.get(i);
			final TextView textView = new TextView(getActivity());
			// The left cell has a fixed 120 dp width. Its measured height later sets the height of
			// the whole row on the right.
			textView.setLayoutParams(new LayoutParams(TextUtils.Dp2Px(getActivity(),120),LayoutParams.WRAP_CONTENT));
			textView.setPadding(0, TextUtils.Dp2Px(getActivity(), 10), 0, TextUtils.Dp2Px(getActivity(), 10));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
			ll_left.addView(textView);

			if(sinopecTD.sinopecViews.size()==0){
				textView.setText(sinopecTD.content.contains("(html)")?replaceHtml(sinopecTD.content):sinopecTD.content);
				textView.setBackgroundColor(Color.parseColor("#ebf1ff"));
				textView.setTextColor(Color.parseColor("#3773c0"));
				textView.setTag(null);
			} else {
				if (sinopecTD.sinopecViews.get(0) instanceof UIInput) {
					UIInput uiInput = (UIInput) sinopecTD.sinopecViews.get(0);
					// Inputs of type "text" get no input view in the left column. They are edited
					// as EditTexts in the right-hand row instead.
					if (!"text".equalsIgnoreCase(uiInput.type)) {
						addInputView(textView, uiInput);
					}
				}
			}

			// the row's content is built once the left cell has been measured
			textView.post(new Runnable() {
				@Override
				public void run() {
					ViewTreeObserver vto = textView.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							int height = textView.getMeasuredHeight();
							int width = textView.getMeasuredWidth();
							// The first layout pass can report zero width. The listener then stays
							// registered and tries again on the next pass.
							if(width==0){
								return;
							}
							// Each row's cells are built only after its left cell has a real size,
							// so the cells take that cell's width and height. This lookup assumes
							// rightList has an entry at the same index, which holds only while
							// every row has at least two cells.
							addScrollView(ll_content, rightList.get(index), width, height,index);
							// The listener is removed only after a successful build, so each row
							// is added to ll_content once.
							textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					});
				}
			});

			View view=new View(getActivity());
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			ll_left.addView(view);
		}
	}
	/**
	 * Builds one horizontal row of cells for the right side. Every cell takes the left cell's
	 * width, and the row takes its height so both columns stay aligned. A 1 px divider follows
	 * each cell, and a full-width 1 px line follows the row.
	 */
	public void addScrollView(final LinearLayout layout,List<SinopecTD> list,int width,int height,final int index){

		LinearLayout ll_first=new LinearLayout(getActivity());
		ll_first.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,height));
		ll_first.setOrientation(LinearLayout.HORIZONTAL);
		ll_first.setGravity(Gravity.CENTER);
		layout.addView(ll_first);
		for(int i=0;i<list.size();i++){
			SinopecTD sinopecTD=list.get(i);
			if(sinopecTD.sinopecViews.size()==0) {
				final TextView textView = new TextView(getActivity());
				textView.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(TextUtils.Dp2Px(getActivity(),10),0,TextUtils.Dp2Px(getActivity(),10),0);

				textView.setText(sinopecTD.content.contains("(html)")?replaceHtml(sinopecTD.content):sinopecTD.content);

				textView.setTextColor(Color.BLACK);
				textView.setTag(null);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,text_size);
				ll_first.addView(textView);
				// Lets text that is too long for the fixed cell width scroll inside the cell.
				textView.setMovementMethod(new ScrollingMovementMethod());
			}else {
				if (sinopecTD.sinopecViews.get(0) instanceof UIInput) {

					UIInput uiInput = (UIInput) sinopecTD.sinopecViews.get(0);
					if ("text".equalsIgnoreCase(uiInput.type)) {
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LayoutParams(width, height));
						editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
						editText.setText(uiInput.value);
						editText.setGravity(Gravity.CENTER);
						if(uiInput.alt!=null&&!uiInput.alt.equals("")) {
							editText.setHint(uiInput.alt);
						}else{
							editText.setHint("请输入");
						}
						editText.setTextColor(Color.BLACK);
						editText.setBackgroundColor(Color.rgb(255, 247, 234)); // 设置背景
						ll_first.addView(editText);
						// The watcher writes every edit back into uiInput, so the model always
						// holds the current text.
						editText.addTextChangedListener(new MyTextWatcher(uiInput));

					} else {
						final TextView textView = new TextView(getActivity());
						textView.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
						textView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setText(sinopecTD.content.contains("(html)")?replaceHtml(sinopecTD.content):sinopecTD.content);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
						textView.setTextColor(Color.BLACK);
						textView.setGravity(Gravity.CENTER);
						ll_first.addView(textView);
						addInputView(textView, uiInput);

						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only a view with a tag opens the input screen. An untagged cell
								// ignores clicks.
								if (v.getTag()!=null){
									startFragmentView((UIInput) v.getTag());
								}
							}
						});
					}
				}

				if (sinopecTD.sinopecViews.get(0) instanceof UIDate) {
					final UIDate date = (UIDate) sinopecTD.sinopecViews.get(0);
					Button button = new Button(getActivity());
					LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,TextUtils.Dp2Px(mContext,40f));
					// These margins are raw pixels, not dp.
					layoutParams.setMargins(3,3,3,3);
					button.setLayoutParams(layoutParams);
					button.setGravity(Gravity.CENTER);
					button.setTextColor(Color.BLACK);
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					ll_first.addView(button);
					button.setBackgroundResource(R.drawable.approve_list_edittext2);
					addDataView(button, date);
					// The date id is stored as the tag, and the button and its UIDate are appended
					// together. Index k in uiDateButtonList therefore matches index k in
					// uiDateList.
					button.setTag(date.id);
					uiDateButtonList.add(button);
					uiDateList.add(date);
				}

			}

			View view=new View(getActivity());
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(1, height);
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			ll_first.addView(view);

		}

		View view=new View(getActivity());
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(params1);
		view.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(view);
	}

	/**
	 * 增加表格
	 */
	public RelativeLayout addGroupLayout(LinearLayout totalLayout,
			final int i) {
		RelativeLayout groupLayout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams groupTextParamsframe = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		groupLayout.setBackgroundColor(Color.parseColor("#EBF1FF"));
		groupLayout.setLayoutParams(groupTextParamsframe);
		totalLayout.addView(groupLayout);
		TextView groupTextView = new TextView(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		groupTextView.setLayoutParams(lp);
		groupTextView.setPadding(TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10), TextUtils.Dp2Px(getActivity(), 10));
		groupTextView.setTextColor(Color.parseColor("#3773c0"));
		groupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		groupTextView.setText(detailEntry.form.sinopecTables.get(i).title);
		groupLayout.addView(groupTextView);
		final ImageView groupImageView2 = new ImageView(getActivity());
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp1.setMargins(0, 0, TextUtils.Dp2Px(getActivity(), 10), 0);
		// An expand value of "true" or "" shows the expanded icon. Any other value shows the
		// collapsed icon.
		if (detailEntry.form.sinopecTables.get(i).expand.equals("true")
				|| detailEntry.form.sinopecTables.get(i).expand.equals("")) {
			groupImageView2.setBackgroundResource(R.drawable.mail_add);
		} else {

			groupImageView2.setBackgroundResource(R.drawable.mail_noadd);
		}
		groupImageView2.setLayoutParams(lp1);
		groupLayout.addView(groupImageView2);
		groupImageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle needs maplinear to hold a layout for index i by the time the icon is
				// tapped.
				if (maplinear.get(i).getVisibility() == View.VISIBLE) {
					maplinear.get(i).setVisibility(View.GONE);
					groupImageView2.setBackgroundResource(R.drawable.mail_noadd);
				} else {
					maplinear.get(i).setVisibility(View.VISIBLE);
					groupImageView2.setBackgroundResource(R.drawable.mail_add);
				}
			}
		});
		return groupLayout;
	}

	/**
	 * 增加表格内容
	 */
	public void addChildLayoutNew(SinopecTable sinopecTable,
			LinearLayout childLayout) {

		// A "bottombutton" table draws nothing into childLayout. Only its UIButton views are
		// turned into full-width buttons in button_content_layout, and then the method returns.
		if (!TextUtils.isEmpty(sinopecTable.Type)&&sinopecTable.Type.equalsIgnoreCase("bottombutton")){
			button_content_layout.setVisibility(View.VISIBLE);
			for(int j=0;j<sinopecTable.trs.size();j++){
				SinopecTR sinopecTR = sinopecTable.trs.get(j);
				for(int i=0;i<sinopecTR.tds.size();i++){
					SinopecTD sinopecTD=sinopecTR.tds.get(i);
					if(sinopecTD.sinopecViews!=null&&sinopecTD.sinopecViews.size()>0){
						for(int j1=0;j1<sinopecTD.sinopecViews.size();j1++){
							if(sinopecTD.sinopecViews.get(j1) instanceof UIButton){
								final UIButton uiButton=(UIButton)sinopecTD.sinopecViews.get(j1);

								LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext,45f));
								params.leftMargin=TextUtils.Dp2Px(mContext,10);
								params.rightMargin=TextUtils.Dp2Px(mContext,10);
								params.topMargin=TextUtils.Dp2Px(mContext,5);
								params.bottomMargin=TextUtils.Dp2Px(mContext,5);

								Button button=new Button(mContext);
								button.setLayoutParams(params);
								// A Readonly value of "true" (any case) gives a disabled button
								// with the inactive background.
								if(uiButton.Readonly.equalsIgnoreCase("true")){
									button.setBackgroundResource(R.drawable.step_btn_false_bg);
									button.setEnabled(false);
								}else{
									button.setBackgroundResource(R.drawable.step_btn_true_bg);
									button.setEnabled(true);
								}
								button.setText(uiButton.title);
								button.setTextColor(getResources().getColor(R.color.white));
								button.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
								button_content_layout.addView(button);
								button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// "title" is written twice. The fragment receives the
										// later value, menuModule.caption.
										Bundle bundle=new Bundle();
										bundle.putString("parentID", parentID);
										bundle.putString("title", "");
										bundle.putBoolean("isEdit",false);
										bundle.putString("pID", pID);
										bundle.putString("ID", uiButton.value);
										bundle.putString("tabID", tabID);
										bundle.putString("step", "0");
										bundle.putString("title",menuModule.caption);

										bundle.putSerializable("tab", tab);
										bundle.putSerializable("entry", menuModule);
										// Opens a new instance of this same fragment for the
										// button's value at step "0". It then broadcasts
										// "ListRefreshBroadcastReceiver_step" with the same tab
										// and entry so listening lists can refresh.
										ConvenientServiceAboutSubmitFragment fragment=new ConvenientServiceAboutSubmitFragment();
										fragment.setArguments(bundle);

										((ActivityInTab)mContext).navigateTo_new(fragment);

										Intent intent = new Intent();
										intent.setAction("ListRefreshBroadcastReceiver_step");
										intent.putExtra("tab",tab);
										intent.putExtra("tabID",tabID);
										intent.putExtra("entry",menuModule);
										getActivity().sendBroadcast(intent);
									}
								});
							}
						}
					}
				}
			}
			return;
		}
		// rowstyle.color must be exactly three comma-separated integers, such as "255,247,234"
		// giving Color.rgb(255, 247, 234). Any other count leaves the background unchanged. A part
		// that is not a plain integer, for example one with a space, makes parseInt throw.
		int[] rgbColors=null;
		if (sinopecTable.rowstyle != null&&sinopecTable.rowstyle.rowNum!=null&&!TextUtils.isEmpty(sinopecTable.rowstyle.color)) {
			String[] rgbColorStrs = sinopecTable.rowstyle.color.split(",");
			if (rgbColorStrs != null && rgbColorStrs.length == 3) {
				rgbColors = new int[3];
				for (int i = 0; i < rgbColorStrs.length; i++) {
					rgbColors[i] = Integer.parseInt(rgbColorStrs[i]);
				}
			}
		}


		for (int j = 0; j < sinopecTable.trs.size(); j++) {

			SinopecTR sinopecTR = sinopecTable.trs.get(j);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			childLayout.addView(layout);

			if (rgbColors != null) {
					// The colour is set on the whole table container, not on this row.
					childLayout.setBackgroundColor(Color.rgb(
							rgbColors[0], rgbColors[1], rgbColors[2]));
			}
			// Only the first row for each non-empty parentid is hidden and recorded in childMap.
			// Later rows with the same parentid stay visible.
			if (sinopecTR.parentid != null&&!sinopecTR.parentid.equals("")&&childMap.get(sinopecTR.parentid)==null) {
				layout.setVisibility(View.GONE);
				childMap.put(sinopecTR.parentid, layout);
			}

			// One cell spans the row and uses column index -1. Two cells become a 120 dp label
			// beside a flexible value column. Three or more cells share the screen width equally,
			// for example 1080 px / 3 = 360 px each.
			int sinopecTRColoumns= sinopecTR.tds.size();
			switch (sinopecTRColoumns){
				case 1:
					SinopecTD sinopecTD=sinopecTR.tds.get(0);
					layout.setGravity(Gravity.CENTER_VERTICAL);
					layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					addColoumnLayoutView(childLayout, sinopecTD, layout, -1);
					break;
				case 2:
					LinearLayout.LayoutParams paramslift=new LinearLayout.LayoutParams(ScreenUtils.Dp2Px(getActivity(),120), LayoutParams.MATCH_PARENT);
					LinearLayout layoutlift=new LinearLayout(getActivity());
					layoutlift.setLayoutParams(paramslift);
					layoutlift.setOrientation(LinearLayout.HORIZONTAL);
					layoutlift.setBackgroundColor(Color.parseColor("#FFFFFF"));
					layout.addView(layoutlift);

					addColoumnLayoutView(childLayout,sinopecTR.tds.get(0),layoutlift,0);

					LinearLayout.LayoutParams paramsright=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					LinearLayout layoutright=new LinearLayout(getActivity());
					layoutright.setLayoutParams(paramsright);
					layoutright.setOrientation(LinearLayout.VERTICAL);
					layoutright.setGravity(Gravity.CENTER_VERTICAL);
					layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
					layout.addView(layoutright);

					addColoumnLayoutView(childLayout,sinopecTR.tds.get(1),layoutright,1);
					break;
				default:
					for (int i=0;i<sinopecTRColoumns;i++) {
						// Integer division drops the remainder, so the columns can total a few
						// pixels less than the screen width.
						int coloumnLayoutWidth= ScreenUtils.getScreenWidth(getActivity())/sinopecTRColoumns;
						LinearLayout coloumn_layout = new LinearLayout(getActivity());
						coloumn_layout.setLayoutParams(new LinearLayout.LayoutParams(coloumnLayoutWidth, LayoutParams.MATCH_PARENT));
						coloumn_layout.setOrientation(LinearLayout.HORIZONTAL);
						coloumn_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
						layout.addView(coloumn_layout);
						addColoumnLayoutView(childLayout,sinopecTR.tds.get(i),coloumn_layout,i);
					}
					break;
			}
		}
	}
}
