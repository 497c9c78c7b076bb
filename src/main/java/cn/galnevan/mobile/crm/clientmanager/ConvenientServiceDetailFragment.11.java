package cn.galnevan.mobile.crm.clientmanager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIOption;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISearchGroup;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelectGroup;
import cn.galnevan.mobile.crm.utils.AESUtils;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.DataCollectionUtils;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import zb.s20151026132644538.R;

/**
 * 便捷服务详情
 */
public class ConvenientServiceDetailFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener ,NetworkCallback{

    /**
     * Holds the first plain EditText built by createLinkInput; phone, email and phone_m rows never
     * fill it.
     */
    public EditText editTextbool;
    PickerView hours_pv;
    private Context mContext;
    PickerView minute_pv;
    private DialogFragment overlayProgress;
    private String title;
    /**
     * Page ID sent with the linked-options request; stays empty until something assigns it.
     */
    private String linkUrlPageID = "";
    /**
     * Encryption type used both to send the linked-options request and to decrypt its reply.
     */
    private String linkEType = "";
    /**
     * Text size in sp shared by every row label and input built here.
     */
    private int text_size = 15;
    /**
     * Stays true only until the first plain EditText is captured, so later inputs never replace
     * editTextbool.
     */
    public boolean edtbool = true;


 
	/**
	 * Builds one form row: a 120dp right-aligned label, an input filling the rest, and a 2px
	 * divider added below the row. Rows of type "hidden" add nothing to the layout.
	 */
	private void createLinkInput(final UIInput view,
			final LinearLayout layout) {
	
		if (!view.type.equalsIgnoreCase("hidden")) {
			LinearLayout layout2 = new LinearLayout(mContext);
			layout2.setOrientation(LinearLayout.HORIZONTAL);
			layout2.setTag(view);
			layout.addView(layout2);

			View horLine = new View(getActivity());
			horLine.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2));
			horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			layout.addView(horLine);

			LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
					ScreenUtils.Dp2Px(getActivity(), 120),
					LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout layoutleft = new LinearLayout(getActivity());
			layoutleft.setLayoutParams(paramsleft);
			layoutleft.setOrientation(LinearLayout.HORIZONTAL);
			layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout2.addView(layoutleft);

			TextView textView = new TextView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.RIGHT);
			layoutleft.addView(textView);

			textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));

			textView.setText(view.title);
			
			// A leading "*" marks the field as required; only that first character is colored red.
			if (textView.getText().toString().startsWith("*")) {
				SpannableStringBuilder builder = new SpannableStringBuilder(
						textView.getText().toString());
				ForegroundColorSpan redSpan = new ForegroundColorSpan( Color.RED);
				builder.setSpan(redSpan, 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(builder);
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
					ScreenUtils.Dp2Px(getActivity(), 13),
					ScreenUtils.Dp2Px(getActivity(), 10),
					ScreenUtils.Dp2Px(getActivity(), 13));

			LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout layoutright = new LinearLayout(getActivity());
			layoutright.setLayoutParams(paramsright);
			layoutright.setOrientation(LinearLayout.VERTICAL);
			layoutright.setGravity(Gravity.CENTER_VERTICAL);
			layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout2.addView(layoutright);

			// These three types use the inflated phone layout instead of a plain EditText.
			if ("phone".equalsIgnoreCase(view.type)
					|| "email".equalsIgnoreCase(view.type)
					|| "phone_m".equalsIgnoreCase(view.type)) {
				final RelativeLayout phoneView = (RelativeLayout) getActivity()
						.getLayoutInflater().inflate(
								R.layout.input_phone_edit_layout, null);
				addInput_PhoneEditView(phoneView, view);

				layoutright.addView(phoneView);

			} else {
				EditText editText = new EditText(getActivity());
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				editText.setLayoutParams(params2);
				
				// Only the first plain input ever reaches this branch while edtbool is true.
				if (edtbool) {
					editTextbool = editText;
					edtbool = false;
				}
				
				// Unlike the checked flag on options, readonly is matched ignoring case.
				if (view.readonly.equalsIgnoreCase("true")) {
					editText.setEnabled(false);
				}

				// The right column carries the same model as the row, so it can be read from
				// either view.
				layoutright.setTag(view);
				
				addInputEditView(editText, view, false);
				layoutright.addView(editText);
			}
		}
	}

	/**
	 * Builds a date row with the same label and divider layout; addDataView wires the 40dp button
	 * to the date model.
	 */
	private void createLinkDate(UIDate view, LinearLayout layout) {
		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(view);
		layout.addView(layout2);

		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutleft = new LinearLayout(getActivity());
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);

		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));

		textView.setText(view.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
				ScreenUtils.Dp2Px(getActivity(), 13),
				ScreenUtils.Dp2Px(getActivity(), 10),
				ScreenUtils.Dp2Px(getActivity(), 13));
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan( Color.RED);
			builder.setSpan(redSpan, 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(builder);
		}

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);

		final Button button = new Button(getActivity());
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				TextUtils.Dp2Px(mContext, 40));
		button.setPadding(0, 0, 0, 0);
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		button.setLayoutParams(params2);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

		addDataView(button, view);

		layoutright.setTag(view);
		layoutright.addView(button);

	}

	/**
	 * Builds a search row around the inflated client layout. createClient receives the right
	 * column so it can act on the row it lives in.
	 */
	private void createLinkSearchGroup(final UISearchGroup view,
			LinearLayout layout, String link_parent, boolean isLink) {
		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(view);
		layout.addView(layout2);

		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout.addView(horLine);

		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutleft = new LinearLayout(getActivity());
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);

		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));

		textView.setText(view.title);
		// In link mode a non-empty view.text replaces the title, and the required-field check
		// below runs on that replacement.
		if (isLink) {
			if (!TextUtils.isEmpty(view.text)) {
				textView.setText(view.text);
			}
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
				ScreenUtils.Dp2Px(getActivity(), 13),
				ScreenUtils.Dp2Px(getActivity(), 10),
				ScreenUtils.Dp2Px(getActivity(), 13));
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan( Color.RED);
			builder.setSpan(redSpan, 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(builder);
		}

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);

		layoutright.setTag(view);

		final RelativeLayout clientView = (RelativeLayout) getActivity()
				.getLayoutInflater().inflate(
						R.layout.input_search_client_layout, null);

		createClient(clientView, view, link_parent, layoutright);

		layoutright.addView(clientView);
	}

	/**
	 * Kept as a field so the OK and Cancel listeners can dismiss the dialog.
	 */
	AlertDialog dialog_time = null;

	/**
	 * Shows an hour and minute picker and writes the chosen "HH:mm" to view.value, view.tag.value
	 * and the button text. Cancel leaves all three unchanged.
	 */
	private void createTime(final UIDate view, final Button button) {
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.time_dialog, null);

		final TextView time_tv = (TextView) layout.findViewById(R.id.time_tv);
		time_tv.setText(view.value);

		dialog_time = new AlertDialog.Builder(mContext).create();
		dialog_time.setView(layout, 0, 0, 0, 0);
		dialog_time.show();
		// The 350dp by 300dp size is set after show().
		dialog_time.getWindow().setLayout(TextUtils.Dp2Px(mContext, 350),
				TextUtils.Dp2Px(mContext, 300));
		minute_pv = (PickerView) layout.findViewById(R.id.minute_pv);
		hours_pv = (PickerView) layout.findViewById(R.id.second_pv);
		List<String> minute_list = new ArrayList<String>();
		List<String> hours_list = new ArrayList<String>();

		// Hour labels run from "00" to "24", zero-padded to two digits.
		for (int i = 0; i < 25; i++) {
			hours_list.add(i < 10 ? "0" + i : "" + i);
		}

		// "minute" offers every minute from "00" to "59", "halfminute" offers only "00" and "30".
		// Any other type leaves the minute picker empty.
		if (view.type.equalsIgnoreCase("minute")) {
			for (int i = 0; i < 60; i++) {
				minute_list.add(i < 10 ? "0" + i : "" + i);
			}
		} else if (view.type.equalsIgnoreCase("halfminute")) {
			minute_list.add("00");
			minute_list.add("30");
		}

		hours_pv.setData(hours_list);
		minute_pv.setData(minute_list);

		String mHour;
		String mMinute;
		String[] strarray;
		// With no stored value the picker starts at the current time. A stored value must contain
		// ":": "09:30" gives hour "09" and minute "30", but a value without a colon fails at
		// strarray[1].
		if (TextUtils.isEmpty(view.value)) {
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");// 设置日期格式

			strarray = df.format(new Date()).split(":");
		} else {
			strarray = view.value.split(":");

		}
		mHour = strarray[0];
		mMinute = strarray[1];

		hours_pv.setSelected(mHour);
		if (view.type.equalsIgnoreCase("minute")) {
			minute_pv.setSelected(mMinute);
		} else if (view.type.equalsIgnoreCase("halfminute")) {
			minute_pv.setSelected("00");
		}

		Button ok_btn = (Button) layout.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String timeString = hours_pv.getSelectData() + ":"
						+ minute_pv.getSelectData();

				view.value = timeString;
				view.tag.value = timeString;
				button.setText(timeString);

				dialog_time.dismiss();
			}

		});

		Button cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_time.dismiss();
			}
		});

	}

	/**
	 * Builds a select row whose button opens selectDialog. The button starts with the checked
	 * option's name and copies that option's value into the model.
	 */
	private void createSelectGroup_LinkUrl(
			final UISelectGroup uiSg,
			final LinearLayout layout_child_other) {
		LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setTag(uiSg);
		layout_child_other.addView(layout2);

		View horLine = new View(getActivity());
		horLine.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		layout_child_other.addView(horLine);

		LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
				ScreenUtils.Dp2Px(getActivity(), 120),
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutleft = new LinearLayout(getActivity());
		layoutleft.setLayoutParams(paramsleft);
		layoutleft.setOrientation(LinearLayout.HORIZONTAL);
		layoutleft.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutleft);

		TextView textView = new TextView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.RIGHT);
		layoutleft.addView(textView);

		textView.setTextColor(getResources().getColor(R.color.text_form_fist_td));

		textView.setText(uiSg.title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0),
				ScreenUtils.Dp2Px(getActivity(), 13),
				ScreenUtils.Dp2Px(getActivity(), 10),
				ScreenUtils.Dp2Px(getActivity(), 13));
		if (textView.getText().toString().startsWith("*")) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					textView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan( Color.RED);
			builder.setSpan(redSpan, 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(builder);
		}

		LinearLayout.LayoutParams paramsright = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layoutright = new LinearLayout(getActivity());
		layoutright.setLayoutParams(paramsright);
		layoutright.setOrientation(LinearLayout.VERTICAL);
		layoutright.setGravity(Gravity.CENTER_VERTICAL);
		layoutright.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout2.addView(layoutright);

		layoutright.setTag(uiSg);

		final Button button = new Button(getActivity());
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				TextUtils.Dp2Px(mContext, 40));
		button.setLayoutParams(params2);
		button.setBackgroundColor(0);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		button.setBackgroundResource(R.drawable.approve_list_edittext2);
		button.setPadding(TextUtils.Dp2Px(getActivity(), 5), 0,
				TextUtils.Dp2Px(getActivity(), 5), 0);

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDialog(button, uiSg,
						layout_child_other);
			}
		});

		// If several options are checked, the last one in the list sets the text and value. The
		// match on "true" is case-sensitive.
		for (int k = 0; k < uiSg.options.size(); k++) {
			UIOption option = uiSg.options.get(k);
			if (option.checked.equals("true")) {
				button.setText(option.name + "");
				uiSg.tag.value = option.value;
				uiSg.value = option.value;

			}

		}

		layoutright.setTag(uiSg);
		layoutright.addView(button);
	}

	/**
	 * Loads the options for the linked child select group on a background thread, then builds that
	 * group's row under layout_child_other.
	 */
	private void getOptionsTask(final UISelectGroup uiGroup,
			final LinearLayout layout_child_other) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Dismissed allowing state loss because the reply may arrive after the fragment's
				// state has been saved.
				if (overlayProgress != null) {
					overlayProgress.dismissAllowingStateLoss();
				}

				// Only an empty reply counts as failure; anything else is decrypted with linkEType
				// and parsed as options.
				if (!result.equalsIgnoreCase("")) {
					String decryption = AESUtils.encryptionType(result.toString(), linkEType, false);
					List<UIOption> options = DataParseJsonUtil
							.getLinkOptions(decryption);

					// The parent's other field must hold a UISelectGroup, or this cast throws.
					UISelectGroup uichild_Group = (UISelectGroup) uiGroup.other;
					// The old list is emptied before the field is replaced, so any other reference
					// to it also sees no options.
					uichild_Group.options.clear();
					uichild_Group.options = options;

					// A new row is added on every successful load; rows from earlier loads are not
					// removed here.
					createSelectGroup_LinkUrl(uichild_Group,
							layout_child_other);
				} else {
					Toast.makeText(mContext, "获取选项信息失败", Toast.LENGTH_SHORT)
							.show();
				}

			}

			@Override
			protected String doInBackground(Void... params) {
				// The request body is a JSON array of two pairs: key1 holds the parent's selected
				// value, and key2 holds the parent's name.
				JSONArray array = new JSONArray();

				JSONObject obj = new JSONObject();

				try {
					obj.put("key", "key1");

					obj.put("value", uiGroup.value);

					JSONObject obj1 = new JSONObject();

					obj1.put("key", "key2");
					obj1.put("value", uiGroup.name);

					array.put(obj);
					array.put(obj1);

				} catch (Exception e) {
					e.printStackTrace();
				}

				String result = DataCollectionUtils.getLinkOptions(
						array.toString(), linkEType, linkUrlPageID);

				return result;
			}

			@Override
			protected void onPreExecute() {
				// The loading dialog is stored in overlayProgress so onPostExecute can dismiss it.
				overlayProgress = AlertUtils.showDialog(getActivity(),
						getString(R.string.info_loading), null);
			}

		}.execute();
	}

}
