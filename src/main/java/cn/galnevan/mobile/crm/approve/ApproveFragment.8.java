package cn.galnevan.mobile.crm.approve;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.galnevan.mobile.crm.clientmanager.ScreenUtils;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.ApproveViewTag;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;

import zb.s20151026132644538.R;

/**
 * Builds approval form rows at runtime from SinopecApproveDetailEntry models. Each row pairs a
 * right-aligned title with an input control, and a select's sub-fields are nested beneath it.
 */
public class ApproveFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, NetworkCallback {
	private Context mContext;
	private String title;

	// 文本字体大小
	private int text_size = 15;

	// 是否还未记录第一个输入框
	public boolean edtbool = true;

	public EditText editTextbool;

	/**
	 * Builds one select row and appends it to layout in a fixed order: the title/button row at
	 * index 0, a divider at 1, the sub-field container at 2 and, when select.other is a select
	 * group, a second container at 3. The getChildAt(2) and getChildAt(3) lookups here and in
	 * selectDialog only find these containers when layout is empty on entry.
	 */
	private void addSelect_Link(final SinopecApproveDetailEntry.UISelectGroup select, final LinearLayout layout , boolean  isChild)
	{
		LinearLayout layout2 = new LinearLayout(mContext);//最里面的布局-标题与内容
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(select);
		layout.addView(layout2);
		//分割线
		View horLine=new View(getActivity());
		// The divider height is 2 raw pixels, not dp, so it stays 2 pixels on every density.
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		LinearLayout layoutleft = new LinearLayout(getActivity());// 标题内布局
		// Every row uses the same 120dp label column, so values in different rows line up.
		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(select.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);// 标题内容

		final Button button = new Button(getActivity());
		LinearLayout.LayoutParams layoutParamsvalue =new  LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
		button.setLayoutParams(layoutParamsvalue);

		LinearLayout layout_child =new  LinearLayout(mContext);
		layout_child.setOrientation(LinearLayout.VERTICAL);
		layout.addView(layout_child);

		for (int k = 0; k < select.options.size(); k++)
		{

			// 对每个Option做判断.
			final SinopecApproveDetailEntry.UIOption option = select.options.get(k);

			// The match is exact and case-sensitive, and a null checked throws. If several options
			// are checked, the last one sets the button text and values. If none are checked, the
			// button stays blank and select.value keeps its old value.
			if (option.checked.equals("true"))
			{
				button.setText(option.name + "");
				// select.tag must be non-null before this method runs.
				select.tag.value = option.value;
				select.value = option.value;
				 //增加
				if(option.select!=null&&option.select.size()>0)
				{
					for (int i = 0; i < option.select.size(); i++)
					{
						layout_child.setTag(option.select.get(i));// 添加布局的tag对象
						// Sub-fields of the checked option go into the container added just above,
						// which is index 2 only when layout was empty on entry. Children that are
						// none of the four handled types are skipped.
						if (layout.getChildAt(2) instanceof LinearLayout&&option.select.get(i) instanceof SinopecApproveDetailEntry.UISelectGroup)
						{
							SinopecApproveDetailEntry.UISelectGroup selectGroup=(SinopecApproveDetailEntry.UISelectGroup) option.select.get(i);
							selectGroup.tag=new ApproveViewTag(selectGroup.parent, selectGroup.submitflag, selectGroup.required, selectGroup.type, selectGroup.name, selectGroup.value, selectGroup.message, "", "select");
							addSelect_Link(	(SinopecApproveDetailEntry.UISelectGroup) option.select.get(i),
									(LinearLayout) layout.getChildAt(2),true);

						}else if (layout.getChildAt(2) instanceof LinearLayout&&option.select.get(i) instanceof SinopecApproveDetailEntry.UIInput)
						{
							SinopecApproveDetailEntry.UIInput  uiInput=(SinopecApproveDetailEntry.UIInput) option.select.get(i);
							uiInput.tag=new ApproveViewTag(uiInput.parent, uiInput.submitflag, uiInput.required, uiInput.type, uiInput.name, uiInput.value, uiInput.message, uiInput.checked, "input");
							createLinkInput(uiInput,(LinearLayout) layout.getChildAt(2));
						}else if (layout.getChildAt(2) instanceof LinearLayout&&option.select.get(i) instanceof SinopecApproveDetailEntry.UIDate)
						{
							SinopecApproveDetailEntry.UIDate uiDate=(SinopecApproveDetailEntry.UIDate)option.select.get(i);
							uiDate.tag=new ApproveViewTag(uiDate.parent, uiDate.submitflag, uiDate.required, uiDate.type, uiDate.name, uiDate.value, uiDate.message, "check", "date");
							createLinkDate(	uiDate,(LinearLayout) layout.getChildAt(2));

						}else if (layout.getChildAt(2) instanceof LinearLayout&&option.select.get(i) instanceof SinopecApproveDetailEntry.UISearchGroup)
						{
							SinopecApproveDetailEntry.UISearchGroup uiSearchGroup=(SinopecApproveDetailEntry.UISearchGroup)option.select.get(i);
							uiSearchGroup.tag=new ApproveViewTag("", uiSearchGroup.submitflag, uiSearchGroup.required, uiSearchGroup.type, uiSearchGroup.name, uiSearchGroup.value, "", "", "searchgroup");
							// select.value is the value of the checked option found so far, used
							// as the search group's link parent.
							createLinkSearchGroup(uiSearchGroup,(LinearLayout) layout.getChildAt(2),select.value);
						}

					}
				}

			}

		}


		if(select.other!=null&&select.other instanceof SinopecApproveDetailEntry.UISelectGroup)
		{
			LinearLayout layout_child_other =new  LinearLayout(mContext);
			layout_child_other.setOrientation(LinearLayout.VERTICAL);
			layout.addView(layout_child_other);

			//增加其他下拉
			SinopecApproveDetailEntry.UISelectGroup uiSg=(SinopecApproveDetailEntry.UISelectGroup)select.other;
			// Options are fetched only when the other group's type is "linkurl", ignoring case; a
			// null type throws.
			if (uiSg.type.equalsIgnoreCase("linkurl"))
			{
				getOptionsTask(select,layout_child_other);
			}
		}

		button.setBackgroundColor(0);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP,  text_size);
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0,TextUtils.Dp2Px(getActivity(), 5), 0);
		
		// The dialog gets the outer layout so it can rebuild the containers at index 2 and 3.
		button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectDialog(button, select,layout);
			}
		});
		layoutright.setTag(select);
		layoutright.addView(button);
	}
	//createLinkInput
	private void  createLinkInput(SinopecApproveDetailEntry.UIInput uiInput,LinearLayout layout)
	{
		LinearLayout layout2 = new LinearLayout(mContext);//最里面的布局-标题与内容
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiInput);
		layout.addView(layout2);
		//分割线
		View horLine=new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		LinearLayout layoutleft = new LinearLayout(getActivity());// 标题内布局
		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiInput.title);
		// A leading "*" marks a required field. Only that first character, span 0 to 1, is colored
		// red.
		if (textView.getText().toString().startsWith("*"))
		{
			SpannableStringBuilder builder = new SpannableStringBuilder(
					textView.getText().toString());
			// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(builder);


		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);// 标题内容

		final EditText editText=new EditText(getActivity());
		editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// 记录第一个创建的输入框
		if (edtbool)
		{
			editTextbool = editText;
			edtbool = false;

		}
		// "true" in any case makes the input read-only; a null readonly throws.
		if (uiInput.readonly.equalsIgnoreCase("true"))
		{
			editText.setEnabled(false);
		}
		layoutright.setTag(uiInput);
		addInputEditView(editText, uiInput,false);
		layoutright.addView(editText);
	}
	//createLinkDate
	private void  createLinkDate(	SinopecApproveDetailEntry.UIDate uiDate,LinearLayout layout)
	{
		LinearLayout layout2 = new LinearLayout(mContext);//最里面的布局-标题与内容
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiDate);
		layout.addView(layout2);
		//分割线
		View horLine=new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		LinearLayout layoutleft = new LinearLayout(getActivity());// 标题内布局
		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiDate.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);// 标题内容

		final Button button = new Button(getActivity());
		LinearLayout.LayoutParams layoutParamsvalue =new  LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, TextUtils.Dp2Px(mContext, 40));
		button.setPadding(0, 0, 0, 0);
		button.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		button.setLayoutParams(layoutParamsvalue);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP,  text_size);
		addDataView(button,uiDate);
		layoutright.setTag(uiDate);
		layoutright.addView(button);
	}
	//createLinkSearchGroup
	private void  createLinkSearchGroup(SinopecApproveDetailEntry.UISearchGroup uiSearchGroup,LinearLayout layout,String link_parent)
	{
		LinearLayout layout2 = new LinearLayout(mContext);//最里面的布局-标题与内容
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiSearchGroup);
		layout.addView(layout2);
		//分割线
		View horLine=new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);
		LinearLayout layoutleft = new LinearLayout(getActivity());// 标题内布局
		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);
		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));
		textView.setText(uiSearchGroup.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0), ScreenUtils.Dp2Px(getActivity(), 13), ScreenUtils.Dp2Px(getActivity(), 10), ScreenUtils.Dp2Px(getActivity(), 13));

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);// 标题内容
		layoutright.setTag(uiSearchGroup);
		// The inflated root must be a RelativeLayout or the cast fails. Inflating with a null
		// parent drops the root's layout attributes from the XML, so it takes the container's
		// default params on addView.
		RelativeLayout clientView =(RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.input_search_client_layout, null);
		createClient(clientView,uiSearchGroup,link_parent,layoutright);
		layoutright.addView(clientView);
	}
	/**
	 * Shows the options of select as a list; picking one updates the button text, the stored value
	 * and the dependent sub-field containers.
	 */
	public void selectDialog(final Button view,final SinopecApproveDetailEntry.UISelectGroup select, final  LinearLayout layout)
	{
		// keys and optionsvalues are parallel arrays, so the dialog's which index selects both the
		// shown name and the stored value. With no options the dialog shows an empty list.
		final String [] keys=new String[select.options.size()];
		final String [] optionsvalues=new String[select.options.size()];
		for (int j = 0; j < select.options.size(); j++) {
			keys[j]=select.options.get(j).name;
			optionsvalues[j]=select.options.get(j).value;
		}
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(keys,new DialogInterface.OnClickListener()
		{

			// if select.options.select !=null,update select value
			@Override
			public void onClick(DialogInterface dialog,final int which)
			{

				// When the picked option has sub-fields, the container at index 2 is reused or
				// created. A new one lands at index 2 only if layout has exactly two children at
				// that point.
				if (select.options.get(which).select!=null&&select.options.get(which).select.size()>0){
								if( layout.getChildAt(2)==null){
									LinearLayout layout_child =new  LinearLayout(mContext);
									layout_child.setOrientation(LinearLayout.VERTICAL);
									layout.addView(layout_child);
								}
					((LinearLayout)layout.getChildAt(2)).removeAllViews();
					for (int i = 0; i <select.options.get(which).select.size(); i++)
					{
						// The tag is overwritten on each pass and ends up as the last sub-field of
						// the chosen option.
						layout.getChildAt(2).setTag(select.options.get(which).select.get(i));// 添加布局的tag对象
						if (layout.getChildAt(2)!= null && layout.getChildAt(2) instanceof LinearLayout)
						{
							if (select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UISelectGroup)
							{
								SinopecApproveDetailEntry.UISelectGroup selectGroup=(SinopecApproveDetailEntry.UISelectGroup) select.options.get(which).select.get(i);
								selectGroup.tag=new ApproveViewTag(selectGroup.parent, selectGroup.submitflag, selectGroup.required, selectGroup.type, selectGroup.name, selectGroup.value, selectGroup.message, "", "select");
								addSelect_Link(	(SinopecApproveDetailEntry.UISelectGroup) select.options.get(which).select.get(i),
										(LinearLayout) layout.getChildAt(2),true);

							}else if (select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UIInput)
							{
								SinopecApproveDetailEntry.UIInput  uiInput=(SinopecApproveDetailEntry.UIInput) select.options.get(which).select.get(i);
								uiInput.tag=new ApproveViewTag(uiInput.parent, uiInput.submitflag, uiInput.required, uiInput.type, uiInput.name, uiInput.value, uiInput.message, uiInput.checked, "input");
								createLinkInput(uiInput,(LinearLayout) layout.getChildAt(2));
							}else if (select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UIDate)
							{
								SinopecApproveDetailEntry.UIDate uiDate=(SinopecApproveDetailEntry.UIDate)select.options.get(which).select.get(i);
								uiDate.tag=new ApproveViewTag(uiDate.parent, uiDate.submitflag, uiDate.required, uiDate.type, uiDate.name, uiDate.value, uiDate.message, "check", "date");
								createLinkDate(	uiDate,(LinearLayout) layout.getChildAt(2));

							}else if (select.options.get(which).select.get(i) instanceof SinopecApproveDetailEntry.UISearchGroup)
							{
								SinopecApproveDetailEntry.UISearchGroup uiSearchGroup=(SinopecApproveDetailEntry.UISearchGroup)select.options.get(which).select.get(i);
								uiSearchGroup.tag=new ApproveViewTag("", uiSearchGroup.submitflag, uiSearchGroup.required, uiSearchGroup.type, uiSearchGroup.name, uiSearchGroup.value, "", "", "searchgroup");
								// select.value still holds the previous choice here, because it is
								// only updated after this loop, so the search group receives the
								// value from before this selection.
								createLinkSearchGroup(uiSearchGroup,(LinearLayout) layout.getChildAt(2),select.value);
							}

						}

					}

				}else{
								// A choice without sub-fields only clears the container at index
								// 2; it is never removed.
								if(layout.getChildAt(2)!=null&&layout.getChildAt(2) instanceof LinearLayout){
										((LinearLayout)layout.getChildAt(2)).removeAllViews();
								}


				}
				view.setText(keys[which]);
				// select.tag must already be set, or this throws. Callers such as the nested
				// branches build it before calling addSelect_Link.
				select.tag.value = optionsvalues[which];
				select.value = optionsvalues[which];
				// This runs after select.value is updated, so getOptionsTask works with the option
				// just picked. The container is created only if index 3 is empty, and a new one
				// lands at index 3 only when layout then holds exactly three children.
				if(select.other!=null&&select.other instanceof  SinopecApproveDetailEntry.UISelectGroup){
					if(layout.getChildAt(3)==null){
						LinearLayout layout_child =new  LinearLayout(mContext);
						layout_child.setOrientation(LinearLayout.VERTICAL);
						layout.addView(layout_child);
					}
					((LinearLayout)layout.getChildAt(3)).removeAllViews();
					getOptionsTask(select,(LinearLayout)layout.getChildAt(3));

				}

			}
		}).create();
		// Tapping outside dismisses the dialog without changing the selection or sub-fields.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}//select dialog




}
