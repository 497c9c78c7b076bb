package cn.galnevan.mobile.crm.clientmanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.contact.ContactBelongFragment;
import cn.galnevan.mobile.crm.contact.ContactBelongFragment_MultiSelect;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * Builds the form cells of a submit page from SinopecTD entries. Child pages opened from here
 * reach the active cell through the static fields below.
 */
public class ConvenientServiceAboutSubmitFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener, NetworkCallback {

	private SinopecMenuModule menuModule;

	// 用于记录时间类型的UITable
	public List<SinopecApproveDetailEntry.UIDate> uiDateList = new ArrayList<SinopecApproveDetailEntry.UIDate>();
	// 用于记录时间Button列表
	public List<Button> uiDateButtonList = new ArrayList<Button>();

	private int text_size = 15;
	private Context mContext;
	private String title;

	/**
	 * Static, so they hold whichever cell was clicked last. Each click overwrites them before the
	 * next page opens.
	 */
	public static TextView currenTextViewAddress, currenTextViewClient;// 地址标签textview
	private SinopecApproveDetailEntry.UIImageList uiImageList;// 取照片的对象的引用
	// UISearchGroup 对象的引用
	public static SinopecApproveDetailEntry.UISearchGroup currentUISearchGroup;
	/**
	 * Set together with currentUISearchGroup on each click, so a page opened for a search group
	 * finds the container that belongs to that group.
	 */
	public static LinearLayout currentUISearchGroupLayout = null;
	public static SinopecApproveDetailEntry.UIInput currentUIInput;// uiinput引用

	// 第一个创建的输入框
	public EditText editTextbool;
	/**
	 * Stays true until the first "text" or "textarea" EditText is built. After that, editTextbool
	 * keeps pointing at that first field.
	 */
	public boolean edtbool = true;
	// 已选选项的requiredid列表
	public List<String> prentidList = new ArrayList<String>();
	/**
	 * Collects the containers made for "link" select groups.
	 */
	List<View> view_List = new ArrayList<View>();

	/**
	 * Fills one column of a row. j == 0 draws a right-aligned label and j == -1 a left-aligned
	 * label. Any other j draws the value column. With no sinopecViews the content is shown as
	 * text; otherwise each view type gets its own widget. Early returns skip the remaining views
	 * of this TD and the bottom divider.
	 */
	private void addColoumnLayoutView(LinearLayout childLayout,
			SinopecApproveDetailEntry.SinopecTD sinopecTD,
			LinearLayout coloumnLayout, int j) {
		if (sinopecTD.sinopecViews == null
				|| sinopecTD.sinopecViews.size() == 0) {
			if (j == 0 || j == -1) {
				// 创建第一列的TextView,字体颜色不一样，需要设置下
				TextView textView = new TextView(getActivity());
				textView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				if (j == 0) {
					textView.setGravity(Gravity.RIGHT);
				} else {
					textView.setGravity(Gravity.LEFT);
				}
				coloumnLayout.addView(textView);
				textView.setTextColor(getResources().getColor(
						R.color.text_form_fist_td));
				// Only content containing "(html)" goes through replaceHtml.
				textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);

				// Only the first character is coloured, so "*名称" shows a red "*" and a normal
				// "名称".
				if (textView.getText().toString().startsWith("*")) {

					SpannableStringBuilder style = new SpannableStringBuilder(
							textView.getText().toString());
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.RED);
					style.setSpan(redSpan, 0, 1,
							android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(style);
				}

				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				textView.setPadding(ScreenUtils.Dp2Px(getActivity(), 0.0f),
						ScreenUtils.Dp2Px(getActivity(), 13.0f),
						ScreenUtils.Dp2Px(getActivity(), 10.0f),
						ScreenUtils.Dp2Px(getActivity(), 13.0f));
				textView.setTag(null);
			} else {
				// 创建第二列的TextView,字体颜色不一样，需要设置下
				if (sinopecTD.content.contains("(html)")) {

					// "(html)" is tested before "(image)", so content holding both is shown as a
					// web view.
					createWebView(coloumnLayout, sinopecTD.content);
				} else if (sinopecTD.content.contains("(image)")) {

					createImageWebView(coloumnLayout, sinopecTD.content);
				} else {

					TextView textView = new TextView(getActivity());
					textView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					coloumnLayout.addView(textView);
					textView.setText(sinopecTD.content.contains("(html)") ? replaceHtml(sinopecTD.content) : sinopecTD.content);
					textView.setTextColor(getResources().getColor(
							R.color.text_td_not_edit));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					textView.setPadding(
							ScreenUtils.Dp2Px(getActivity(), 5.0f),
							ScreenUtils.Dp2Px(getActivity(), 13.0f),
							ScreenUtils.Dp2Px(getActivity(), 10.0f),
							ScreenUtils.Dp2Px(getActivity(), 10.0f));
					textView.setTag(null);
				}
			}
		} else {
			// 动态创建第二列每一个单元cell(UIView)
			for (int k = 0; k < sinopecTD.sinopecViews.size(); k++) {
				View inflate;
				if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UIEmulate) {
					// With a non-null root, View.inflate attaches the layout and returns that
					// root. So inflate is coloumnLayout, and id lookups run over the whole column.
					inflate = View.inflate(mContext,
							R.layout.item_of_address_list_detail_ratingbar,
							coloumnLayout);
					SinopecApproveDetailEntry.UIEmulate uiSg = (SinopecApproveDetailEntry.UIEmulate) sinopecTD.sinopecViews
							.get(k);
					addUIEmulate(inflate, uiSg);
				} else if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UISelectGroup) {
					SinopecApproveDetailEntry.UISelectGroup uiSg = (SinopecApproveDetailEntry.UISelectGroup) sinopecTD.sinopecViews
							.get(k);

					if ("radio_bool".equals(uiSg.type)) {
						createYorN(coloumnLayout, uiSg);
					} else if ("checkgroup".equals(uiSg.type)) {

						createCheckBox(coloumnLayout, uiSg);

					} else if ("link".equals(uiSg.type)) {

						LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						LinearLayout right_edit = new LinearLayout(
								getActivity());
						right_edit.setLayoutParams(layoutParam);
						right_edit.setOrientation(LinearLayout.VERTICAL);
						right_edit.setGravity(Gravity.CENTER_VERTICAL);
						right_edit.setFocusable(true);
						right_edit.setFocusableInTouchMode(true);
						view_List.add(right_edit);

						coloumnLayout.addView(right_edit);
						addSelect_Link(uiSg, right_edit, false);
						// A link group ends the column here. Later views in this TD and the bottom
						// divider are not added.
						return;
					} else {

						inflate = View
								.inflate(
										mContext,
										R.layout.layout_single_multi_checkbox_group,
										coloumnLayout);
						SingleMultiCheckboxGroup2 smcGroup = (SingleMultiCheckboxGroup2) inflate
								.findViewById(R.id.smcGroup);
						addUISelectGroup(smcGroup, uiSg);
					}

				} else if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UISearchGroup) {
					final SinopecApproveDetailEntry.UISearchGroup uiSg = (SinopecApproveDetailEntry.UISearchGroup) sinopecTD.sinopecViews
							.get(k);
					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayout right_edit = new LinearLayout(getActivity());
					right_edit.setLayoutParams(layoutParam);
					right_edit.setOrientation(LinearLayout.VERTICAL);
					right_edit.setGravity(Gravity.CENTER_VERTICAL);
					right_edit.setFocusable(true);
					right_edit.setFocusableInTouchMode(true);
					// Inflated without a parent, so the XML root's layout params are not applied;
					// the view is added to coloumnLayout afterwards.
					RelativeLayout view = (RelativeLayout) getActivity()
							.getLayoutInflater().inflate(
									R.layout.input_search_client_layout, null);
					createClient(view, uiSg, "", right_edit);
					coloumnLayout.addView(view);

					// When the group has "other" entries, a divider and right_edit go into the row
					// container below this row, and the return skips the normal divider. Without
					// "other" entries, right_edit is never attached.
					if (uiSg.other != null && uiSg.other.size() > 0) {

						View viewx = new View(getActivity());
						viewx.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 1));
						viewx.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
						childLayout.addView(viewx);
						childLayout.addView(right_edit);
						return;
					}

				} else if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UIInput) {
					SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) sinopecTD.sinopecViews
							.get(k);
					// 根据UITextField类型选用不同的EditText
					if ("text".equalsIgnoreCase(uiInput.type)) {
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						// Records only the first editable text field built by this fragment.
						if (edtbool) {
							editTextbool = editText;
							edtbool = false;
						}
						addInputEditView(editText, uiInput, false);
						coloumnLayout.addView(editText);
					} else if ("textarea".equalsIgnoreCase(uiInput.type)) {
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						if (edtbool) {
							editTextbool = editText;
							edtbool = false;
						}
						addInputEditView(editText, uiInput, false);
						coloumnLayout.addView(editText);
					} else if ("radio".equalsIgnoreCase(uiInput.type)) {
						TextView textView = new TextView(getActivity());
						textView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						addInputView(textView, uiInput);
						coloumnLayout.addView(textView);
					} else if ("phone".equalsIgnoreCase(uiInput.type)
							|| "email".equalsIgnoreCase(uiInput.type)
							|| "phone_m".equalsIgnoreCase(uiInput.type)) {// 电话or 邮箱
						RelativeLayout view = (RelativeLayout) getActivity()
								.getLayoutInflater().inflate(
										R.layout.input_phone_edit_layout, null);
						addInput_PhoneEditView(view, uiInput);
						coloumnLayout.addView(view);

					} else if ("hidden".equalsIgnoreCase(uiInput.type)) {
						// Hidden inputs draw nothing. The return also drops the bottom divider and
						// any later views in this TD.
						return;
					} else if ("map".equalsIgnoreCase(uiInput.type)) {// 定位
						RelativeLayout view = (RelativeLayout) getActivity()
								.getLayoutInflater().inflate(
										R.layout.input_map_layout, null);
						createMap(view, uiInput);
						coloumnLayout.addView(view);
					} else if ("file".equalsIgnoreCase(uiInput.type)) {// 文件选择

						TextView textView = new TextView(getActivity());
						textView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						coloumnLayout.addView(textView);
						addInputView(textView, uiInput);

					} else if ("mack".equalsIgnoreCase(uiInput.type)) {

						RelativeLayout view = (RelativeLayout) getActivity()
								.getLayoutInflater().inflate(
										R.layout.input_mack_layout, null);
						addInput_Voiceinput(view, uiInput);
						coloumnLayout.addView(view);

					}
				} else if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UIDate) {// 时间选择器
					SinopecApproveDetailEntry.UIDate date = (SinopecApproveDetailEntry.UIDate) sinopecTD.sinopecViews
							.get(k);
					Button button = new Button(getActivity());
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							TextUtils.Dp2Px(mContext, 40.0f));
					button.setPadding(0, 0, 0, 0);
					button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					button.setLayoutParams(layoutParams);
					button.setBackgroundResource(R.drawable.approve_list_edittext2);
					button.setTextColor(Color.BLACK);
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					addDataView(button, date);
					coloumnLayout.addView(button);
					// The tag carries the date id. uiDateButtonList and uiDateList grow together,
					// so the same index refers to the same date.
					button.setTag(date.id);
					uiDateButtonList.add(button);
					uiDateList.add(date);
				} else if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UIShow) {
					SinopecApproveDetailEntry.UIShow uiShow = (SinopecApproveDetailEntry.UIShow) sinopecTD.sinopecViews
							.get(k);
					if ("phone".equalsIgnoreCase(uiShow.type)) {
						inflate = View.inflate(mContext,
								R.layout.td_phonenum, coloumnLayout);
						addPhoneView(inflate, uiShow);
					} else if ("email".equalsIgnoreCase(uiShow.type)) {// 邮箱
						inflate = View
								.inflate(mContext, R.layout.td_email, coloumnLayout);
						addEmailView(inflate, uiShow);
					} else if ("star".equalsIgnoreCase(uiShow.type)) {// 评星
						inflate = View.inflate(mContext,
								R.layout.td_ratingbar, coloumnLayout);
						RatingBar rBar = (RatingBar) inflate
								.findViewById(R.id.ratingBar);
						addRatingBar(rBar, uiShow);
						// A rating bar right-aligns the whole column.
						coloumnLayout.setGravity(Gravity.RIGHT
								| Gravity.CENTER_VERTICAL);
					} else if ("html".equalsIgnoreCase(uiShow.type)) {

						createShowWebView(coloumnLayout, uiShow);
					}
				} else if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UISelect) {// 下拉选择
					final SinopecApproveDetailEntry.UISelect select = (SinopecApproveDetailEntry.UISelect) sinopecTD.sinopecViews
							.get(k);
					final Button button = new Button(getActivity());
					button.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							TextUtils.Dp2Px(mContext, 40.0f)));
					SinopecApproveDetailEntry.UIOption option;
					// 显示已选中的选项，并记录其requiredid
					for (int i = 0; i < select.options.size(); i++) {
						option = select.options.get(i);
						if (option.checked.equals("true")) {
							button.setText(String.valueOf(option.name));
							select.tag.value = option.value;
							if (prentidList.size() > 0) {
								if (!prentidList.contains(option.requiredid)) {
									prentidList.add(option.requiredid);
								}
								continue;
							}
							prentidList.add(option.requiredid);
						}
					}
					// 没有选中项时取最后一个选项
					if (button.getText().toString().equals("")) {
						option = select.options.get(select.options.size() - 1);
						if (option.checked.equals("true")) {
							button.setText(String.valueOf(option.name));
							select.tag.value = option.value;
							if (prentidList.size() > 0) {
								if (!prentidList.contains(option.requiredid)) {
									prentidList.add(option.requiredid);
								}
							} else {
								prentidList.add(option.requiredid);
							}
						}
						if (option.checked == null || option.checked.equals("")) {
							button.setText(String.valueOf(option.name));
							select.tag.value = option.value;
							if (prentidList.size() > 0) {
								if (!prentidList.contains(option.requiredid)) {
									prentidList.add(option.requiredid);
								}
							} else {
								prentidList.add(option.requiredid);
							}
						}
					}
					button.setBackgroundColor(Color.TRANSPARENT);
					button.setTextColor(Color.BLACK);
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					button.setBackgroundResource(R.drawable.approve_list_edittext2);
					button.setPadding(TextUtils.Dp2Px(getActivity(), 5.0f), 0,
							TextUtils.Dp2Px(getActivity(), 5.0f), 0);
					// The listener captures this button and select, so the dialog updates the cell
					// it came from.
					button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							selectDialog(button, select);
						}
					});
					coloumnLayout.addView(button);
				}
				// A separate if rather than else-if. This local shadows the field uiImageList,
				// which stays unchanged here.
				if (sinopecTD.sinopecViews.get(k) instanceof SinopecApproveDetailEntry.UIImageList) {
					SinopecApproveDetailEntry.UIImageList uiImageList = (SinopecApproveDetailEntry.UIImageList) sinopecTD.sinopecViews
							.get(k);
					createImage(coloumnLayout, uiImageList);
				}
			}

		}

		// 行底部分割线
		View horLine = new View(getActivity());
		// One-pixel divider closing the row. It is reached only when no branch above returned.
		horLine.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		horLine.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		childLayout.addView(horLine);
	}

	/**
	 * The label and the icon do the same thing. The input and its label are stored in static
	 * fields before the map page opens, so that page can reach them.
	 */
	private void createMap(RelativeLayout view,
			final SinopecApproveDetailEntry.UIInput uiInput) {
		final TextView textView = (TextView) view.findViewById(R.id.map_tv);
		if (!TextUtils.isEmpty(uiInput.title)) {
			textView.setText(uiInput.title.trim());
		}
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		ImageView map_iv = (ImageView) view.findViewById(R.id.map_img);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				currentUIInput = uiInput;
				currenTextViewAddress = textView;
				ConvenientServiceMapFragment clientFragment = new ConvenientServiceMapFragment();
				Bundle bundle = new Bundle();
				// The UIInput is also passed in the arguments under "uiInput".
				bundle.putSerializable("uiInput", uiInput);
				clientFragment.setArguments(bundle);

				((ActivityInTab) mContext).startNewActivity2(clientFragment,
						getActivity());

			}
		});
		map_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentUIInput = uiInput;
				currenTextViewAddress = textView;
				ConvenientServiceMapFragment clientFragment = new ConvenientServiceMapFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("uiInput", uiInput);
				clientFragment.setArguments(bundle);

				((ActivityInTab) mContext).startNewActivity2(clientFragment,
						getActivity());

			}
		});

	}

	/**
	 * Wires a search-group cell. link_parent is only passed on to the page opened on click. Inputs
	 * from "other" go into layout2, which is attached to layout only when "other" is non-empty.
	 */
	private void createClient(RelativeLayout view,
			final SinopecApproveDetailEntry.UISearchGroup uiSearchGroup, final String link_parent, final LinearLayout layout) {
		final TextView textView = (TextView) view.findViewById(R.id.client_tv);
		if (!TextUtils.isEmpty(uiSearchGroup.title)) {

			textView.setText(uiSearchGroup.title.trim());
		}
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		final LinearLayout layout2 = new LinearLayout(mContext);
		layout2.setOrientation(LinearLayout.VERTICAL);

		if (uiSearchGroup.other != null && uiSearchGroup.other.size() > 0) {
			layout.addView(layout2);
			// With both a value and a name already set, the other fields come from
			// getSearchSelectOtherTask. Otherwise they are built locally from the UIInput entries
			// in "other"; entries of other types are skipped.
			if (!uiSearchGroup.value.equalsIgnoreCase("") && !uiSearchGroup.name.equalsIgnoreCase("")) {
				getSearchSelectOtherTask(uiSearchGroup,layout2);

			}  else {
				for (int k = 0; k < uiSearchGroup.other.size(); k++) {
					Object object = uiSearchGroup.other.get(k);
					if (object instanceof SinopecApproveDetailEntry.UIInput) {
						SinopecApproveDetailEntry.UIInput uiInput = (SinopecApproveDetailEntry.UIInput) object;
						createLinkInput(uiInput,layout2);
					}
				}
			}

		}

		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Static references are updated before the page opens, so the page works on this
				// group's label and container.
				currentUISearchGroup = uiSearchGroup;
				currenTextViewClient = textView;
				currentUISearchGroupLayout = layout2;
				Fragment f = null;
				// "radio" opens the single-select contact page and "checkgroup" the multi-select
				// one. "detail" opens another instance of this fragment.
				if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
					f = new ContactBelongFragment();
				} else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
					f = new ContactBelongFragment_MultiSelect();
				} else if (uiSearchGroup.type.equalsIgnoreCase("detail")) {
					f = new ConvenientServiceAboutSubmitFragment();
				}
				Bundle bundle = new Bundle();
				// The page gets the menu module, the group and link_parent under "entry",
				// "uisearchgroup" and "link_parent".
				bundle.putSerializable("entry", menuModule);
				bundle.putSerializable("uisearchgroup", uiSearchGroup);
				bundle.putString("link_parent",link_parent);
				f.setArguments(bundle);

				((ActivityInTab) mContext).startNewActivity2(f, getActivity());

			}
		});
		ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
		// Same action as tapping the label.
		iv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentUISearchGroup = uiSearchGroup;
				currenTextViewClient = textView;
				currentUISearchGroupLayout = layout2;
				Fragment f = null;
				if (uiSearchGroup.type.equalsIgnoreCase("radio")) {
					f = new ContactBelongFragment();
				} else if (uiSearchGroup.type.equalsIgnoreCase("checkgroup")) {
					f = new ContactBelongFragment_MultiSelect();
				} else if (uiSearchGroup.type.equalsIgnoreCase("detail")) {
					f = new ConvenientServiceAboutSubmitFragment();
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("entry", menuModule);
				bundle.putSerializable("uisearchgroup", uiSearchGroup);
				bundle.putString("link_parent",link_parent);

				f.setArguments(bundle);

				((ActivityInTab) mContext).startNewActivity2(f, getActivity());

			}
		});

	}
}
