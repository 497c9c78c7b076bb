package cn.galnevan.mobile.crm.approve;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.galnevan.mobile.crm.clientmanager.DateTimePickDialogUtil;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIDate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIEmulate;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIInput;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UISelect;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry.UIShow;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DownloadUtils;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zb.s20151026132644538.R;

public class ApproveFragment extends BaseFragment implements OnClickListener, OnItemClickListener, NetworkCallback{
	private Context mContext;

	/**
	 * The date click handlers search these lists to find a linked date field. Each button is
	 * matched to its field by its tag, which holds the UIDate id.
	 */
	public List<UIDate> uiDateList = new ArrayList<UIDate>();
	public List<Button> uiDateButtonList = new ArrayList<Button>();
	private int text_size = 15;

	/**
	 * Copies the edited text into the bound model after every change. A UIInput gets both value
	 * and tag.value, a UIEmulate gets only tag.text, and any other object is ignored.
	 */
	public class MyTextWatcher implements TextWatcher {
		private Object object;

		public MyTextWatcher(Object object) {
			this.object = object;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }

		@Override
		public void afterTextChanged(Editable s) {
			if (object instanceof UIInput) {
				UIInput uiInput = (UIInput)object;
				uiInput.value = s.toString();
				uiInput.tag.value = s.toString();
			} else if (object instanceof UIEmulate) {
				UIEmulate uiEmulate = (UIEmulate)object;
				uiEmulate.tag.text= s.toString();
			}
		}
	}

	// 评分
	private void addRatingBar(RatingBar rBar, UIShow uiShow) {
		// Stays 0 when value is null or not an integer, because parseInt throws and the exception
		// is swallowed, so the bar shows empty instead of crashing.
		int count = 0;
		try {
			 count = Integer.parseInt(uiShow.value);
		} catch (Exception e) { }
		rBar.setProgress(count);
		rBar.setIndeterminate(uiShow.readonly);
	}

	/**
	 * Renders a UIInput as non-editable text. Only form, html, url and file types keep the model
	 * as the tag, so only those respond to a click.
	 */
	private void addInputView(TextView edit, UIInput uiInput) {
		edit.setPadding(TextUtils.Dp2Px(getActivity(), 10F), TextUtils.Dp2Px(getActivity(), 10F), TextUtils.Dp2Px(getActivity(), 10F), TextUtils.Dp2Px(getActivity(), 10F));
		if (uiInput.value != null)
			edit.setText(uiInput.value.trim());
		edit.setTextColor(Color.BLACK);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		// The tag is cleared first so plain and label types fall through the click listener with
		// nothing to open.
		edit.setTag(null);
		if("form".equalsIgnoreCase(uiInput.type) || "html".equalsIgnoreCase(uiInput.type) || "url".equalsIgnoreCase(uiInput.type)) {
			edit.setTextColor(Color.BLUE);
			if (uiInput.title != null && !uiInput.title.equals(""))
				edit.setText(uiInput.title.trim());
			else 
				edit.setText(uiInput.value);
			edit.setTag(uiInput);
		} else if("label".equalsIgnoreCase(uiInput.type)) {
			edit.setTextColor(Color.parseColor("#3773c0"));
			edit.setText(uiInput.title.trim());
		} else if("file".equalsIgnoreCase(uiInput.type)) {
			edit.setTextColor(Color.BLUE);
			if (uiInput.title != null && !uiInput.title.equals(""))
				edit.setText(uiInput.title.trim());
			else {
				// 无标题时显示路径中的文件名
				String []sourceStrArray = uiInput.value.split("/");
				edit.setText(sourceStrArray[sourceStrArray.length-1]);
			}
			edit.setTag(uiInput);	
		}
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					startFragmentView((UIInput)v.getTag());
				}
			}
		});
	}
	
	private String attachementPageId;
	private String attachementEType;
	
	public void startFragmentView(UIInput uiInput) {
		if("form".equalsIgnoreCase(uiInput.type) || "html".equalsIgnoreCase(uiInput.type) || "url".equalsIgnoreCase(uiInput.type)) {
		} else if("file".equalsIgnoreCase(uiInput.type)) {
			// The shared flag is cleared before the download starts, so further taps are ignored
			// while it stays false.
			if (DownloadUtils.clickFlag) { 
				DownloadUtils.clickFlag = false;
				DownloadUtils.downloadIntranetFile_New(this,getActivity(),
						uiInput.value,
						ConnectionUrl.SINOPEC_GET_BASE_CONTENTNT_URL,
						attachementPageId,
						attachementEType);
			}
		}
	}
	
	private String title;
	
	// 根据html文件，取得我们需要的格式化数据
	private String replaceHtml(String html) {
		// replaceAll takes a regex, so the parentheses are escaped to strip the literal "(html)"
		// marker before converting to plain text.
		html = html.replaceAll("\\(html\\)", "");
		String message = Html.fromHtml(html).toString();
		return message;
	}
	
	public Map<String, LinearLayout> childMap = new HashMap<>();
	
	/**
	 * A "date" value is read as year-month-day and any other type as hour:minute. An empty value
	 * is replaced with the current date or time and written back into the model.
	 */
	private void addDataView(Button button, final UIDate date) {
		if (date.type.equals("date")) {
			if (button instanceof Button) {
				final Button button2 = (Button) button;
				button2.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				if (TextUtils.isEmpty(date.value)) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					date.value = df.format(new Date());
				}
				// The partner lookup in the click handler compares this tag against UIDate ids.
				button2.setTag(date.id);
				String[] strarray = date.value.split("-");
                // The value must hold at least three dash-separated integers, or parsing or
                // indexing throws here.
                final int mYear = Integer.parseInt(strarray[0]);
                final int mMonth = Integer.parseInt(strarray[1]);
                final int mDay = Integer.parseInt(strarray[2]);
                button2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A field with latecontrol or earlycontrol uses the linked picker, bounded
						// by the partner field's current value. When both are set, earlycontrol
						// wins because its loop runs second and overwrites the bound and
						// direction.
						if (!TextUtils.isEmpty(date.latecontrol) || !TextUtils.isEmpty(date.earlycontrol)) {
							String timeflag ="";
							UIDate tmpDate = null;
							Button tmpButton = null;

							boolean smallorbig = true;
							if (!TextUtils.isEmpty(date.latecontrol)) {
								smallorbig = true;
								for (UIDate uiDate : uiDateList) {
									// Ids match case-insensitively. If several fields match, the
									// last one in the list is used.
									if (!TextUtils.isEmpty(uiDate.id) && date.latecontrol.equalsIgnoreCase(uiDate.id)) {
										timeflag =  uiDate.tag.value;
										tmpDate = uiDate;
										for (Button button : uiDateButtonList) {
											if (button.getTag().toString().equalsIgnoreCase(uiDate.id)) {
												tmpButton = button;
											}
										}
									} 
								}
							}
							if (!TextUtils.isEmpty(date.earlycontrol)) {
								smallorbig = false;
								for (UIDate uiDate : uiDateList) {
									if (!TextUtils.isEmpty(uiDate.id) && date.earlycontrol.equalsIgnoreCase(uiDate.id)) {
										timeflag =  uiDate.tag.value;
										tmpDate = uiDate;
										for (Button button : uiDateButtonList) {
											if (button.getTag().toString().equalsIgnoreCase(uiDate.id)) {
												tmpButton = button;
											}
										}
									} 
								}
							}
							// The button text is split on "-" and rejoined with year, month and
							// day characters as the helper's starting value.
							String []str = button2.getText().toString().split("-");
							String time = str[0] + "年" + str[1] + "月" + str[2] + "日";
							DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
									getActivity(), time, timeflag, smallorbig, tmpDate, tmpButton);
							dateTimePicKDialog.dateTimePicKDialog(button2, date);
						} else {
							DatePickerDialog dpd = new DatePickerDialog(
									getActivity(), 
									new DatePickerDialog.OnDateSetListener() {
										@Override
										public void onDateSet(DatePicker view, int year,
												int monthOfYear, int dayOfMonth) {
												Calendar c = Calendar.getInstance();
												c.set(year, monthOfYear, dayOfMonth); 
												button2.setText(DateFormat.format("yyy-MM-dd", c));  
												date.value = button2.getText().toString();
												date.tag.value = button2.getText().toString();
										}
								}, mYear, mMonth - 1, mDay);
							dpd.show();
						}
					}
				});
                // Parsed numbers lose leading zeros, and only the day is padded back, so parts 7
                // and 5 give "7-05".
                button2.setText(mYear + "-" + mMonth + "-" +
						((mDay < 10) ? ("0" + mDay) : mDay));
			}
		} else {
			if (button instanceof Button) {
				final Button button2 = (Button) button;
				button2.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				if (TextUtils.isEmpty(date.value)) {
					SimpleDateFormat df = new SimpleDateFormat("HH:mm");
					date.value = df.format(new Date());
				}
				// The value must hold at least two colon-separated integers.
				String[] strarray = date.value.split(":");
                final int mHour = Integer.parseInt(strarray[0]);
                final int mMinute = Integer.parseInt(strarray[1]);
                button2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						createTime(date, button2);
					}
                });
                if (date.type.equalsIgnoreCase("minute")) {
                	 // Pads the minute to two digits, so 9 and 5 give "9:05". Types other than the
                	 // two handled here leave the button text unset.
                	 button2.setText(mHour + ":" + ((mMinute < 10) ? ("0" + mMinute) : mMinute));
                } else if (date.type.equalsIgnoreCase("halfminute")) {
                	button2.setText(mHour + ":" + ((mMinute == 0) ? mMinute : "30"));
                }
			}
		}
	}

	/**
	 * String.matches needs the whole text to match, so the pattern "\\d+" rejects "12a".
	 */
	private boolean checkString(String string, UIInput uiInput) {
		if (string.matches(uiInput.regex)) {
			return true;
		} else
			return false;
	}

	/**
	 * Each option's name is the label, its value goes into select.tag.value, and its requiredid is
	 * a key into childMap.
	 */
	public void selectDialog(final Button view, final UISelect select) {
		final String[] keys = new String[select.options.size()];
		final String[] values = new String[select.options.size()];
		final String[] optionsvalues = new String[select.options.size()];
		for (int j = 0; j < select.options.size(); j++) {
			keys[j] = select.options.get(j).name;
			values[j] = select.options.get(j).requiredid;
			optionsvalues[j] =  select.options.get(j).value;
		}
		AlertDialog mDialog = new AlertDialog.Builder(getActivity())
				.setItems(keys, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						view.setText(keys[which]);
						select.tag.value = optionsvalues[which];
						String child;
						// 先隐藏所有选项对应的子布局
						for (int j = 0; j < values.length; j++) {
							child = values[j];
							for (String childMap_ : childMap.keySet()) {
								if (child.equals(childMap_)) {
									childMap.get(childMap_).setVisibility(View.GONE);
								}
							}
						}
						// 再显示所选项对应的子布局
						child = values[which];
						for (String childMap_ : childMap.keySet()) {
							if (child.equals(childMap_)) {
								childMap.get(childMap_).setVisibility(View.VISIBLE);
							}
						}
					}
				}).create();
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}
	
	@SuppressLint("NewApi")
	private void addInputEditView(EditText edit, UIInput uiInput, boolean l) {
		edit.setTextColor(getResources().getColor(R.color.text_td_edit));
		edit.setBackgroundColor(Color.WHITE);
		if (l) {
			edit.setBackground(getResources().getDrawable(R.drawable.details_bg));
			edit.setPadding(TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 1F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 1F));
		} else {
			edit.setPadding(TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F));
		}
		edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		if(!TextUtils.isEmpty(uiInput.value))
			edit.setText(uiInput.value.trim());
		edit.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		edit.setMinLines("text".equals(uiInput.type) ? 1 : 3);
		String font = "#4C4948";
		edit.setHintTextColor(Color.parseColor(font));
		
		if (uiInput.alt != null && !uiInput.alt.equals(""))
			edit.setHint(uiInput.alt);
		else
			edit.setHint("请输入");
		// readonly is a string and only "true", in any case, disables editing.
		if (uiInput.readonly.equalsIgnoreCase("true")) {
			edit.setEnabled(false); // 只读的
		} 
		// This later call replaces the hint colour set above.
		edit.setHintTextColor(Color.parseColor("#e6e6e6"));
		// The focus listener reads the model back from this tag.
		edit.setTag(uiInput);
		MyTextWatcher textWatcher = new MyTextWatcher(uiInput);
		edit.addTextChangedListener(textWatcher);
		// Validation runs only when focus leaves the field. A regex ending in "false" stores the
		// trimmed text unchecked. Empty text or a full match is stored, and a mismatch shows
		// regexmessage in a dialog.
		edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!v.hasFocus()) {
					final UIInput uiInput = (UIInput)v.getTag();
					EditText et = (EditText)v;
					String mString = et.getText().toString().trim();
					if (!"".endsWith(uiInput.regex)) {
						if (uiInput.regex.endsWith("false")) {
							if (mString.length() + 1 > 0) {
								uiInput.value = mString.toString();
								uiInput.tag.value = mString.toString();
							}
						} else {
							if (mString.length() > 0) {
								if (checkString(mString.toString(), uiInput)) {
									uiInput.value = mString.toString();
									uiInput.tag.value = mString.toString();
								} else { 
									new AlertDialog.Builder(getActivity())
											.setTitle("提示").setMessage(uiInput.regexmessage)
											.setPositiveButton("确定", null).show();
								}
							} else {
								uiInput.value = mString.toString();
								uiInput.tag.value = mString.toString();
							}
						}
					}
				}
			}
		});
	}

	private void addInput_PhoneEditView(RelativeLayout layout, final UIInput uiInput) {
		// The layout must contain phone_edit and call_img.
		final EditText edit = (EditText) layout.findViewById(R.id.phone_edit);
		ImageView call_img = (ImageView) layout.findViewById(R.id.call_img);
		call_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String acceptor = edit.getText().toString().trim();
				// Empty text shows uiInput.message. Without the CALL_PHONE permission, a tap does
				// nothing.
				if (!acceptor.isEmpty()) {
					PackageManager mPackageManager = mContext.getPackageManager();
					if (mPackageManager.checkPermission(Manifest.permission.CALL_PHONE,
							mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
						  Intent intent = new Intent(Intent.ACTION_CALL,
							  Uri.parse("tel:" + acceptor));
						  startActivity(intent);
					}
				} else {
					Toast.makeText(mContext, uiInput.message, Toast.LENGTH_LONG).show();
				}
			}
		});
		edit.setTextColor(Color.BLACK);
		edit.setPadding(TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F));
		edit.setBackgroundColor(Color.WHITE);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		if(!TextUtils.isEmpty(uiInput.value))
			edit.setText(uiInput.value.trim());
		String font = "#4C4948";
		edit.setHintTextColor(Color.parseColor(font));
		if (uiInput.alt != null && !uiInput.alt.equals(""))
			edit.setHint(uiInput.alt);
		else
			edit.setHint("请输入");
		edit.setHintTextColor(Color.parseColor("#e6e6e6"));
		edit.setTag(uiInput);
		MyTextWatcher textWatcher = new MyTextWatcher(uiInput);
		edit.addTextChangedListener(textWatcher);
		edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!v.hasFocus()) {
					final UIInput uiInput = (UIInput) v.getTag();
					EditText et = (EditText) v;
					String mString = et.getText().toString().trim();
					if (!"".endsWith(uiInput.regex)) {
						if (uiInput.regex.endsWith("false")) {
							if (mString.length() + 1 > 0) {
								uiInput.value = mString.toString();
								uiInput.tag.value = mString.toString();
							}
						} else {
							if (mString.length() > 0) {
								if (checkString(mString.toString(), uiInput)) {
									uiInput.value = mString.toString();
									uiInput.tag.value = mString.toString();
								} else {
									new AlertDialog.Builder(getActivity())
											.setTitle("提示")
											.setMessage(uiInput.regexmessage)
											.setPositiveButton("确定", null)
											.show();
								}
							} else {
								uiInput.value = mString.toString();
								uiInput.tag.value = mString.toString();
							}
						}
					}
				}
			}
		});
	}

	private void createImageWebView(LinearLayout layoutright, String strContent) {
		WebView webView = new WebView(getActivity());
		// Image content gets a fixed 100dp height, while the plain HTML view wraps its content.
		webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, TextUtils.Dp2Px(getActivity(), 100F)));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setPadding(TextUtils.Dp2Px(getActivity(), 10F), TextUtils.Dp2Px(getActivity(), 10F), TextUtils.Dp2Px(getActivity(), 10F), TextUtils.Dp2Px(getActivity(), 10F));
		webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		strContent = replaceImageWebView(strContent);
		webView.loadDataWithBaseURL(null, strContent, "text/html", "UTF-8",null);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		layoutright.addView(webView);
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//通知父布局，本View处理点击事件
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}
	
	private void createWebView(LinearLayout layoutright, String strContent) {
		WebView webView = new WebView(getActivity());
		webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setPadding(TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F), TextUtils.Dp2Px(getActivity(), 5F));
		webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		strContent = replaceHtmlWebView(strContent);
		webView.loadDataWithBaseURL(null, strContent, "text/html", "UTF-8",null);
		webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		layoutright.addView(webView);
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//通知父布局，本View处理点击事件
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

}
