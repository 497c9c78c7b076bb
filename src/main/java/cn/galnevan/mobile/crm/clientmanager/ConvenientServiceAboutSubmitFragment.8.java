package cn.galnevan.mobile.crm.clientmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIOption;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISearchGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelectGroup;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;

import zb.s20151026132644538.R;

/**
 * Builds form rows for linked fields. A select group's chosen option decides which input, date,
 * search group or nested select rows appear under it.
 */
public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements OnClickListener,OnItemClickListener, NetworkCallback{

	private Context mContext;
	
	/**
	 * Text size in sp for labels and buttons.
	 */
	private int text_size = 15;
	/**
	 * Stays true until the first EditText is created. After that, editTextbool keeps pointing to
	 * that first field.
	 */
	public boolean edtbool = true;
	public EditText editTextbool;
	private String title;
	private void addSelect_Link(final UISelectGroup select,
			final LinearLayout layout,boolean isChild) {
			LinearLayout layout2 = new LinearLayout(mContext);
			layout2.setOrientation(LinearLayout.HORIZONTAL);
			layout2.setTag(select);
			layout.addView(layout2);
			View horLine = new View(getActivity());
			// The divider height is 2 raw pixels, not scaled by density.
			horLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
			horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			layout.addView(horLine);
		LinearLayout layoutleft = new LinearLayout(this.getActivity());
		// The label column has a fixed width, so labels line up across rows. The right column
		// takes what is left.
		layoutleft.setLayoutParams(new LayoutParams(
				ScreenUtils.Dp2Px(this.getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);
		
		TextView textView = new TextView(this.getActivity());
		textView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(select.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(this.getActivity(), 0),
				ScreenUtils.Dp2Px(this.getActivity(), 13),
				ScreenUtils.Dp2Px(this.getActivity(), 10),
				ScreenUtils.Dp2Px(this.getActivity(), 13));
		// A leading "*" marks a required field, and only that one character is coloured red. For
		// "*Name" the span covers [0, 1).
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder unitBuilder = new SpannableStringBuilder(
					textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			unitBuilder.setSpan(redSpan, 0, "*".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(unitBuilder);
		}
		//开始右面布局的
		LayoutParams paramsright = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(this.getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);
		
		final Button button = new Button(this.getActivity());
		LayoutParams parambt = new LayoutParams(
				LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
		button.setLayoutParams(parambt);
		
		int len = select.options.size();
		LinearLayout layout_child = new LinearLayout(mContext);
		layout_child.setOrientation(LinearLayout.VERTICAL);
		layout.addView(layout_child);
		for (int k = 0; k < len; k++) {
			UIOption option = select.options.get(k);
			// Compares case-sensitively against "true", and a null checked throws. If several
			// options are checked, the last one sets the button text and value, and every checked
			// option adds its sub-fields.
			if(option.checked.equals("true")){
				button.setText(option.name+"");
				select.tag.value=option.value;
				select.value= option.value;
				if (option.select!=null&&option.select.size()>0) {
					for (int i = 0; i < option.select.size(); i++) {
						// Overwritten on each pass, so the container ends up tagged with the last
						// sub-field.
						layout_child.setTag(option.select.get(i));
						if (layout.getChildAt(2) != null&&layout.getChildAt(2) instanceof LinearLayout) {
							if (option.select.get(i) instanceof UISelectGroup) {
								UISelectGroup uiSg=(UISelectGroup) option.select.get(i);
								uiSg.tag=new ApproveViewTag(uiSg.parent, uiSg.submitflag, uiSg.required, uiSg.type, uiSg.name, uiSg.value, uiSg.message,"", "select");
								// Nested selects recurse into the same child container. Each one
								// appends its own row, divider and child containers after the rows
								// already there.
								addSelect_Link((UISelectGroup) option.select.get(i), (LinearLayout)layout.getChildAt(2),true);
							} else if(option.select.get(i) instanceof UIInput){
								UIInput input=(UIInput) option.select.get(i);
								input.tag=new ApproveViewTag(input.parent, input.submitflag, input.required, input.type, input.name, input.value, input.message, input.checked, "input");
								createLinkInput(input, (LinearLayout) layout.getChildAt(2));
							}else if(option.select.get(i) instanceof UIDate){
								UIDate date=(UIDate) option.select.get(i);
								// Date tags always carry "check" in the checked slot instead of a
								// field from the model.
								date.tag=new ApproveViewTag(date.parent, date.submitflag, date.required, date.type, date.name, date.value, date.message,"check", "date");
								createLinkDate(date, (LinearLayout)layout.getChildAt(2));
							}else if (option.select.get(i) instanceof UISearchGroup) {
								UISearchGroup uiSearchGroup = (UISearchGroup) option.select.get(i);
								// Search group tags take an empty parent instead of
								// uiSearchGroup.parent.
								uiSearchGroup.tag = new ApproveViewTag("", uiSearchGroup.submitflag,
										uiSearchGroup.required, uiSearchGroup.type, uiSearchGroup.name,
										uiSearchGroup.value, uiSearchGroup.message,"", "searchgroup");
								createLinkSearchGroup(uiSearchGroup, (LinearLayout)layout.getChildAt(2), select.value);
							}
						}
					}
				}
			}
		}
		
		//如果下级为selectgroup 就添加子布局
		if (select.other!=null&&select.other instanceof UISelectGroup) {
			LinearLayout layout_child_other = new LinearLayout(mContext);
			layout_child_other.setOrientation(LinearLayout.VERTICAL);
			layout.addView(layout_child_other);
			UISelectGroup uiSg=(UISelectGroup) select.other;
			// A linkurl group with no options yet gets them through getOptionsTask into the
			// index-3 container. Any other group is built at once from the options it already has.
			if (uiSg.type.equalsIgnoreCase("linkurl") && (uiSg.options==null||uiSg.options.size()==0)) {
				getOptionsTask(select, layout_child_other);
			}else {
				createSelectGroup_LinkUrl(uiSg, layout_child_other);
			}
		}
		button.setBackgroundColor(0x00000000);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		button.setGravity(Gravity.LEFT | Gravity.CENTER);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0, TextUtils.Dp2Px(getActivity(), 5), 0);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectDialog(button, select, layout);
			}
		});
			layoutright.setTag(select);
			layoutright.addView(button);
	}
	
	public void selectDialog(final Button view, final UISelectGroup select, final LinearLayout layout) {
		// keys and optionsvalues run parallel to select.options, so the dialog's which indexes all
		// three alike.
		final String[] keys=new String[select.options.size()];
		final String[] optionsvalues=new String[select.options.size()];
		for (int j = 0; j <select.options.size(); j++) {
			keys[j]= select.options.get(j).name;
			optionsvalues[j]=select.options.get(j).value;
		}
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(keys, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					if (select.options.get(which).select!=null&&select.options.get(which).select.size()>0) {
						// Creates the index-2 container when the row was built with no checked
						// sub-fields. It lands at index 2 only if the row and divider are the sole
						// children.
						if (layout.getChildAt(2)==null) {
							LinearLayout layout_child = new LinearLayout(mContext);
							layout_child.setOrientation(LinearLayout.VERTICAL);
							layout.addView(layout_child);
						}
						((LinearLayout)layout.getChildAt(2)).removeAllViews();
						for (int i = 0; i <select.options.get(which).select.size(); i++) {
							layout.getChildAt(2).setTag(select.options.get(which).select.get(i));
							if (layout.getChildAt(2) != null&&layout.getChildAt(2) instanceof LinearLayout) {
								if (select.options.get(which).select.get(i) instanceof UISelectGroup) {
									UISelectGroup select_group=(UISelectGroup) select.options.get(which).select.get(i);
									select_group.tag=new ApproveViewTag(select_group.parent, select_group.submitflag, select_group.required, select_group.type, select_group.name, select_group.value, select_group.message,"", "select");
									addSelect_Link((UISelectGroup) select.options.get(which).select.get(i), (LinearLayout) layout.getChildAt(2),true);
								} else if(select.options.get(which).select.get(i) instanceof UIInput){
									UIInput select_input=(UIInput) select.options.get(which).select.get(i);
									select_input.tag=new ApproveViewTag(select_input.parent, select_input.submitflag, select_input.required, select_input.type, select_input.name, select_input.value, select_input.message,select_input.checked, "input");
									createLinkInput(select_input, (LinearLayout) layout.getChildAt(2));
								}else if(select.options.get(which).select.get(i) instanceof UIDate){
									UIDate select_date=(UIDate) select.options.get(which).select.get(i);
									select_date.tag=new ApproveViewTag(select_date.parent, select_date.submitflag, select_date.required, select_date.type, select_date.name, select_date.value, select_date.message,"check", "date");
									createLinkDate(select_date, (LinearLayout) layout.getChildAt(2));
								}else if (select.options.get(which).select.get(i) instanceof UISearchGroup) {
									UISearchGroup uiSearchGroup = (UISearchGroup) select.options.get(which).select.get(i);
									uiSearchGroup.tag = new ApproveViewTag("", uiSearchGroup.submitflag,
											uiSearchGroup.required, uiSearchGroup.type, uiSearchGroup.name,
											uiSearchGroup.value, "","", "searchgroup");
									createLinkSearchGroup(uiSearchGroup, (LinearLayout) layout.getChildAt(2), select.value);
								}
							}
						}
					}else {
						// The new option has no sub-fields, so those of the old option are removed
						// and nothing takes their place.
						if (layout.getChildAt(2) != null&&layout.getChildAt(2) instanceof LinearLayout) {
							((LinearLayout)layout.getChildAt(2)).removeAllViews();
						}
					}
				view.setText(keys[which]);
				// The tag and the model hold the same value, and both are updated together on
				// every pick.
				select.tag.value= optionsvalues[which];
				select.value=  optionsvalues[which];
				if (select.other!=null&&select.other instanceof UISelectGroup) {
					if (layout.getChildAt(3)==null) {
						LinearLayout layout_child = new LinearLayout(mContext);
						layout_child.setOrientation(LinearLayout.VERTICAL);
						layout.addView(layout_child);
					}
					((LinearLayout)layout.getChildAt(3)).removeAllViews();
					getOptionsTask(select, (LinearLayout) layout.getChildAt(3));
				}
			}
		}).create();
		// Tapping outside closes the dialog and leaves the current selection and sub-fields
		// unchanged.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	private void createLinkInput(final UIInput uiInput,final LinearLayout layout) {
		// Hidden inputs add no row, divider or tag at all.
		if (!uiInput.type.equalsIgnoreCase("hidden")) {
			LinearLayout layout2 = new LinearLayout(mContext);
			layout2.setOrientation(LinearLayout.HORIZONTAL);
			layout2.setTag(uiInput);
			layout.addView(layout2);
			View horLine = new View(getActivity());
			horLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
			horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			layout.addView(horLine);
		LinearLayout layoutleft = new LinearLayout(this.getActivity());
		layoutleft.setLayoutParams(new LayoutParams(
				ScreenUtils.Dp2Px(this.getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);
		
		TextView textView = new TextView(this.getActivity());
		textView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiInput.title);
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder unitBuilder = new SpannableStringBuilder(
					textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			unitBuilder.setSpan(redSpan, 0, "*".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(unitBuilder);
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(this.getActivity(), 0),
				ScreenUtils.Dp2Px(this.getActivity(), 13),
				ScreenUtils.Dp2Px(this.getActivity(), 10),
				ScreenUtils.Dp2Px(this.getActivity(), 13));
		
		LayoutParams paramsright = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(this.getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);
		EditText editText = new EditText(this.getActivity());
		editText.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Only the first visible input is captured. Later inputs leave editTextbool unchanged.
		if (edtbool) {
			editTextbool = editText;
			edtbool = false;
		}
		// Case-insensitive match, so "TRUE" also disables editing. A null readonly throws.
		if (uiInput.readonly.equalsIgnoreCase("true")) {
			editText.setEnabled(false);
		}
		layoutright.setTag(uiInput);
			addInputEditView(editText, uiInput, false);
		layoutright.addView(editText);
		}
	}
	
	/**
	 * Unlike inputs, date rows are always shown, and there is no hidden type check.
	 */
	private void createLinkDate(UIDate uiDate,LinearLayout layout) {
		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiDate);
		layout.addView(layout2);
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);
		
		LinearLayout layoutleft = new LinearLayout(this.getActivity());
		layoutleft.setLayoutParams(new LayoutParams(
				ScreenUtils.Dp2Px(this.getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);
		
		TextView textView = new TextView(this.getActivity());
		textView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiDate.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(this.getActivity(), 0),
				ScreenUtils.Dp2Px(this.getActivity(), 13),
				ScreenUtils.Dp2Px(this.getActivity(), 10),
				ScreenUtils.Dp2Px(this.getActivity(), 13));
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder unitBuilder = new SpannableStringBuilder(
					textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			unitBuilder.setSpan(redSpan, 0, "*".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(unitBuilder);
		}
		//开始右面布局的
		LayoutParams paramsright = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(this.getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);
		
		
		final Button button = new Button(this.getActivity());
		LayoutParams parambt = new LayoutParams(
				LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
		button.setPadding(0, 0, 0, 0);
		button.setGravity(Gravity.LEFT | Gravity.CENTER);
		button.setLayoutParams(parambt);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		addDataView(button,uiDate );
		layoutright.setTag(uiDate);
		layoutright.addView(button);
	}
	
	/**
	 * link_parent is the value chosen in the parent select, which is passed on to createClient.
	 */
	private void createLinkSearchGroup(final UISearchGroup uiSearchGroup ,final LinearLayout layout ,String link_parent) {
		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiSearchGroup);
		layout.addView(layout2);
		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);
		LinearLayout layoutleft = new LinearLayout(this.getActivity());
		layoutleft.setLayoutParams(new LayoutParams(ScreenUtils.Dp2Px(this.getActivity(), 120), LayoutParams.MATCH_PARENT));
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);
		TextView textView = new TextView(this.getActivity());
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiSearchGroup.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(this.getActivity(), 0), ScreenUtils.Dp2Px(this.getActivity(), 13),ScreenUtils.Dp2Px(this.getActivity(), 10),
				ScreenUtils.Dp2Px(this.getActivity(), 13));
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder unitBuilder = new SpannableStringBuilder(textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			unitBuilder.setSpan(redSpan, 0, "*".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(unitBuilder);
		}
		//开始右面布局的
		LayoutParams layoutParamRight = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(this.getActivity());
		layoutright.setLayoutParams(layoutParamRight);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);
		// The container is tagged before createClient runs, so that method can already find the
		// model on it.
		layoutright.setTag(uiSearchGroup);
		// Inflating with a null root drops the root layout parameters set in the XML. The view
		// then takes the defaults of the container it is added to.
		RelativeLayout clientView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_search_client_layout, null);
		createClient(clientView, uiSearchGroup, link_parent, layoutright);
		layoutright.addView(clientView);
	}
	
	
	
}
