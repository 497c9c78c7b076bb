package cn.galnevan.mobile.crm.clientmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;
import cn.galnevan.mobile.crm.common.model.SinopecMenuModule;
import cn.galnevan.mobile.crm.trunk.ActivityInTab;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zb.s20151026132644538.R;

public class ConvenientServiceDetailFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, NetworkCallback {
	private Context mContext;
	private SinopecApproveDetailEntry detailEntry;
	private LinearLayout ll_content;
	CommonTab tab;
	private String title;
	public List<SinopecApproveDetailEntry.UIDate> uiDateList = new ArrayList<SinopecApproveDetailEntry.UIDate>();
	public List<Button> uiDateButtonList = new ArrayList<Button>();
	private int text_size = 15;
	private boolean isDemandPerDay = false;
	public Map<Integer, LinearLayout> maplinear = new HashMap<Integer, LinearLayout>();
	public Map<String, LinearLayout> childMap = new HashMap<String, LinearLayout>();
	public List<String> prentidList = new ArrayList<String>();
	private SinopecMenuModule menuModule;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			if (tab != null && tab.name != null && tab.tabid != null) {
				// The key is menu caption + tab name + tab id. Removing it from both maps discards
				// what was entered for this tab, so going back does not leave stale submit or
				// required entries.
				ConvenientServiceFragment.submitMap.remove("" + menuModule.caption + tab.name + tab.tabid);
				ConvenientServiceFragment.requiredMap.remove("" + menuModule.caption + tab.name + tab.tabid);
			}
			backPrecious();
			break;
		case R.id.tv_right:
			// For "SMS_Send" the right button opens the client manager screen instead of
			// committing, and the return keeps commitRatings from running.
			if (menuModule.mClass.equalsIgnoreCase("SMS_Send")) {
				ClientManagerFragment cClientManagerFragment = new ClientManagerFragment();
				Bundle mBundle3 = new Bundle();
				mBundle3.putSerializable("entry", menuModule);
				cClientManagerFragment.setArguments(mBundle3);
				((ActivityInTab) mContext).startNewActivity2(cClientManagerFragment,getActivity());
				return;
			}
			commitRatings();
			break;
		default:
			break;
		}
	}

	public class MyTextWatcher implements TextWatcher {
		private Object object;

		public MyTextWatcher(Object object) {
			this.object = object;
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
			// Typed text is written back into the model object so it is there at submit time.
			// UIInput keeps it in both value and tag.value, UIEmulate only in tag.text, and any
			// other object is ignored.
			if (object instanceof SinopecApproveDetailEntry.UIInput) {
				SinopecApproveDetailEntry.UIInput mUIInput = (SinopecApproveDetailEntry.UIInput) object;
				mUIInput.value = s.toString();
				mUIInput.tag.value = s.toString();
			} else if (object instanceof SinopecApproveDetailEntry.UIEmulate) {
				SinopecApproveDetailEntry.UIEmulate mUIEmulate = (SinopecApproveDetailEntry.UIEmulate) object;
				mUIEmulate.tag.text = s.toString();
			}
		}

	}

	@SuppressLint("ResourceAsColor")
	private void createWidget() {
		if (detailEntry != null) {
			for (int j = 0; j < detailEntry.form.sinopecTables.size(); j++) {
				LinearLayout totalLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				int top = 0;
				int left = 0;
				// Margins apply only when isDemandPerDay is set, and the first table gets no top
				// margin so the list starts flush.
				if (isDemandPerDay) {
					if (j != 0) {
						top = getResources().getDimensionPixelSize(
								R.dimen.table_vertical_spacing_of_cs);
					}
					left = getResources().getDimensionPixelSize(
							R.dimen.padding_horizontal_spacing_of_cs);
				}
				totalParams.setMargins(left, top, left, 0);
				totalLayout.setLayoutParams(totalParams);
				totalLayout.setOrientation(LinearLayout.VERTICAL);
				ll_content.addView(totalLayout);
				// columns must be a numeric string, or parseInt throws. Tables with fewer than two
				// columns get an empty child layout.
				int tabTDs = Integer.parseInt(detailEntry.form.sinopecTables
						.get(j).columns);
				final LinearLayout childLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				childLayout.setLayoutParams(childLayoutParams);
				childLayout.setOrientation(LinearLayout.VERTICAL);
				totalLayout.addView(childLayout);
				// 两列的表格按行添加，多于两列的表格使用左右滑动布局
				if (tabTDs == 2) {
					addChildLayoutNew(detailEntry.form.sinopecTables.get(j),
							childLayout);
				}
				if (tabTDs > 2) {
					LinearLayout view = (LinearLayout) getActivity()
							.getLayoutInflater().inflate(
									R.layout.scroll_view_approve, null);
					final LinearLayout ll_scroll = (LinearLayout) view
							.findViewById(R.id.ll_scroll);
					final LinearLayout ll_scrll_left = (LinearLayout) view
							.findViewById(R.id.ll_scrll_left);
					final LinearLayout ll_content = (LinearLayout) view
							.findViewById(R.id.ll_content);
					// ll_scroll is detached from its inflated parent first, because a view can
					// have only one parent. This local ll_content hides the field of the same
					// name.
					view.removeView(ll_scroll);
					childLayout.addView(ll_scroll);
					creatViewThreadMoreView(ll_scrll_left, ll_content,
							detailEntry.form.sinopecTables.get(j).trs);
				}
				// The first child layout stored for a table index is kept, and later calls do not
				// replace it.
				if (maplinear.get(j) == null) {
					maplinear.put(j, childLayout);
				}
				// An expand of "true" or "" shows the table, and any other value hides it.
				// addGroupLayout uses the same rule for its icon.
				if (detailEntry.form.sinopecTables.get(j).expand.equals("true")
						|| detailEntry.form.sinopecTables.get(j).expand
								.equals("")) {
					maplinear.get(j).setVisibility(View.VISIBLE);
				} else {
					maplinear.get(j).setVisibility(View.GONE);
				}
			}
			// Only child layouts whose key appears in prentidList are made visible.
			for (int i = 0; i < prentidList.size(); i++) {
				String id = prentidList.get(i);
				Set<String> keys = childMap.keySet();
				for (String key : keys) {
					if (key.equals(id)) {
						childMap.get(key).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	
	/**
	 * 分开添加左边列表控件与右边滑动内容控件
	 */
	public void creatViewThreadMoreView(final LinearLayout ll_left,
			final LinearLayout ll_content,
			final List<SinopecApproveDetailEntry.SinopecTR> trs) {
		ll_left.removeAllViews();
		ll_content.removeAllViews();

		int len = 0;

		for (int i = 0; i < trs.size(); i++) {
			final SinopecApproveDetailEntry.SinopecTR mSinopecTR = trs.get(i);

			for (int j = 0; j < mSinopecTR.tds.size(); j++) {
				SinopecApproveDetailEntry.SinopecTD mTD = mSinopecTR.tds.get(j);
				if (TextUtils.isEmpty(mTD.content)) {
					if (mTD.sinopecViews.size() == 0) {
						// 啥都没有，不处理
					} else {
						// When the first row has a view but no content, the left column is given a
						// width of 0.
						if (i == 0) {
							ll_left.setLayoutParams(new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.MATCH_PARENT));
						}
						if (mTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput) {
							SinopecApproveDetailEntry.UIInput mUIInput = (SinopecApproveDetailEntry.UIInput) mTD.sinopecViews.get(0);
							if ((mUIInput.value.length() / 7) > 0
									&& len < (mUIInput.value.length() / 7)) {
								len = (mUIInput.value.length() / 7);
							}
						}
					}
				} else {
					if ((mTD.content.length() / 7) > 0
							&& len < (mTD.content.length() / 7)) {
						len = (mTD.content.length() / 7);
					}
				}
			}
		}

		
		// The first cell of each row goes to the fixed left column, and rows with no cells are
		// skipped.
		List<SinopecApproveDetailEntry.SinopecTD> mSinopecTDs = new ArrayList<SinopecApproveDetailEntry.SinopecTD>();
		for (int i = 0; i < trs.size(); i++) {
			final SinopecApproveDetailEntry.SinopecTR mSinopecTR = trs.get(i);
			if((mSinopecTR).tds.size()>0){
				mSinopecTDs.add((mSinopecTR).tds.get(0));
			}
		}

		// Rows with fewer than two cells add no entry here. Index i on the left matches row i only
		// while every row has at least two cells.
		final List<List<SinopecApproveDetailEntry.SinopecTD>> mTableRigthSinopecTDs = new ArrayList<List<SinopecApproveDetailEntry.SinopecTD>>();
		for (int i = 0; i < trs.size(); i++) {
			final SinopecApproveDetailEntry.SinopecTR mSinopecTR = trs.get(i);
			List<SinopecApproveDetailEntry.SinopecTD> tDs = new ArrayList<SinopecApproveDetailEntry.SinopecTD>();
			if((mSinopecTR).tds.size()>1){
				for(int j = 1 ;j < (mSinopecTR).tds.size();j++ ){
					tDs.add((mSinopecTR).tds.get(j));
				}
				mTableRigthSinopecTDs.add(tDs);
			}
		}

		for (int i = 0; i < mSinopecTDs.size(); i++) {
			final int index = i;
			final  SinopecApproveDetailEntry.SinopecTD mSinopecTD = mSinopecTDs.get(i);

			final 	TextView textView = new TextView(getActivity());
			textView.setLayoutParams(new LinearLayout.LayoutParams(TextUtils
					.Dp2Px(getActivity(), 120), LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setPadding(0, TextUtils.Dp2Px(getActivity(), 10), 0,
					TextUtils.Dp2Px(getActivity(), 10));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			ll_left.addView(textView);
			if (mSinopecTD.sinopecViews.size() == 0) {
				// Content that contains "(html)" is passed through replaceHtml, and any other
				// content is shown as is.
				textView.setText(mSinopecTD.content.contains("(html)") ? replaceHtml(mSinopecTD.content) : mSinopecTD.content);
				textView.setBackgroundColor(Color.parseColor("#ebf1ff"));
				textView.setTextColor(Color.parseColor("#3773c0"));
				textView.setTag(null);
			} else {
				if (mSinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput) {
					SinopecApproveDetailEntry.UIInput mUIInput = (SinopecApproveDetailEntry.UIInput) mSinopecTD.sinopecViews.get(0);
					if (!"text".equalsIgnoreCase(mUIInput.type)) {
						addInputView(textView, mUIInput);
					}
				}
			}
			// The measured size is known only after layout, so the right-hand row is built from
			// inside a global layout callback. It takes the left cell's height, which keeps both
			// sides aligned row by row.
			textView.post(new Runnable() {
				public void run() {
					ViewTreeObserver vto = textView.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {

							int height = textView.getMeasuredHeight();
							int width = textView.getMeasuredWidth();

							// A width of 0 means this view is not laid out yet, so the listener
							// waits. It is removed once the row is built so the row is added only
							// once.
							if (width != 0) {
								addScrollView(ll_content, mTableRigthSinopecTDs.get(index), width, height,index);
								textView.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}
						}
					});

				}
			});

			View view = new View(getActivity());
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			view.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			ll_left.addView(view);
		}

	}

	/**
	 * TableScrollView
	 */
	public void addScrollView(final LinearLayout ll_content,
			final List<SinopecApproveDetailEntry.SinopecTD> mSinopecTDs, final int width,
			final int height, int indexTR) {
		LinearLayout ll_first = new LinearLayout(getActivity());
		ll_first.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height));
		ll_first.setOrientation(LinearLayout.HORIZONTAL);
		ll_first.setGravity(Gravity.CENTER);
		ll_content.addView(ll_first);
		
		for (int i = 0; i < mSinopecTDs.size(); i++) {
			final SinopecApproveDetailEntry.SinopecTD mSinopecTD = mSinopecTDs.get(i);
			// A cell with no views shows its content. A cell whose first view is neither UIInput
			// nor UIDate gets only its divider.
			if (mSinopecTD.sinopecViews.size() == 0) {
				TextView textView = new TextView(getActivity());
				textView.setLayoutParams(new LinearLayout.LayoutParams(width,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(
						TextUtils.Dp2Px(getActivity(), 10),
						0,
						TextUtils.Dp2Px(getActivity(), 10),
						0);
				textView.setText(mSinopecTD.content.contains("(html)") ? replaceHtml(mSinopecTD.content) : mSinopecTD.content);
				textView.setTextColor(Color.BLACK);
				textView.setTag(null);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
				ll_first.addView(textView);
				// 进行滑动监听设置
				textView.setMovementMethod(new ScrollingMovementMethod());
			} else {
				if (mSinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIInput) {
					SinopecApproveDetailEntry.UIInput mUIInput = (SinopecApproveDetailEntry.UIInput) mSinopecTD.sinopecViews.get(0);
					if (!"text".equalsIgnoreCase(mUIInput.type)) {
						final 	TextView textView = new TextView(getActivity());
						textView.setLayoutParams(new LinearLayout.LayoutParams(width,
								LinearLayout.LayoutParams.MATCH_PARENT));
						textView.setPadding(
								TextUtils.Dp2Px(getActivity(), 10),
								TextUtils.Dp2Px(getActivity(), 10),
								TextUtils.Dp2Px(getActivity(), 10),
								TextUtils.Dp2Px(getActivity(), 10));
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setText(mSinopecTD.content.contains("(html)") ? replaceHtml(mSinopecTD.content) : mSinopecTD.content);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								text_size);
						textView.setTextColor(Color.BLACK);
						textView.setGravity(Gravity.CENTER);
						ll_first.addView(textView);
						addInputView(textView, mUIInput);
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The click does nothing unless the view carries a tag, which is
								// passed on as the UIInput.
								if (v.getTag() != null) {
									startFragmentView((SinopecApproveDetailEntry.UIInput) v
											.getTag());
								}
							}
						});
					} else {
						EditText editText = new EditText(getActivity());
						editText.setLayoutParams(new LinearLayout.LayoutParams(width,
								height));
						editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								text_size);
						editText.setText(mUIInput.value);
						editText.setGravity(Gravity.CENTER);
						// A null or empty alt falls back to the default hint.
						if (mUIInput.alt != null && !mUIInput.alt.equals("")) {
							editText.setHint(mUIInput.alt);
						} else {
							editText.setHint("请输入");
						}
						editText.setTextColor(Color.BLACK);
						editText.setBackgroundColor(Color.rgb(255, 247, 234));
						ll_first.addView(editText);
						// Edits go straight into mUIInput through MyTextWatcher, so no separate
						// read-back from the EditText is needed.
						editText.addTextChangedListener(new MyTextWatcher(
								mUIInput));
					}
				}
				if (mSinopecTD.sinopecViews.get(0) instanceof SinopecApproveDetailEntry.UIDate) {
					final SinopecApproveDetailEntry.UIDate mUIDate = (SinopecApproveDetailEntry.UIDate) mSinopecTD.sinopecViews.get(0);
					Button data = new Button(getActivity());
					LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							TextUtils.Dp2Px(mContext, 40));
					linearParams.setMargins(3, 3, 3, 3);
					data.setLayoutParams(linearParams);
					data.setGravity(Gravity.CENTER);
					data.setTextColor(Color.BLACK);
					data.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
					ll_first.addView(data);
					data.setBackgroundResource(R.drawable.approve_list_edittext2);
					addDataView(data, mUIDate);
					// The date button is tagged with the date id. uiDateButtonList and uiDateList
					// grow together, so the same index refers to a button and its UIDate.
					data.setTag(mUIDate.id);

					uiDateButtonList.add(data);
					uiDateList.add(mUIDate);
				}
			}

			View view1 = new View(getActivity());
			view1.setLayoutParams(new LinearLayout.LayoutParams(1,
					height));
			view1.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
			ll_first.addView(view1);
		}

		// A full-width 1px line closes each row.
		View view = new View(getActivity());
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundResource(R.drawable.shape_matters_router_child_divider);
		ll_content.addView(view);
	}

	/**
	 * Builds a table header with its title and an expand icon. mail_add marks the expanded state
	 * and mail_noadd the collapsed one.
	 */
	public RelativeLayout addGroupLayout(LinearLayout totalLayout, final int i) {
		RelativeLayout groupLayout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams groupTextParamsframe = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		groupLayout.setBackgroundColor(Color.parseColor("#EBF1FF"));
		groupLayout.setLayoutParams(groupTextParamsframe);
		totalLayout.addView(groupLayout);
		TextView groupTextView = new TextView(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		groupTextView.setLayoutParams(lp);
		groupTextView.setPadding( TextUtils.Dp2Px(getActivity(), 10),
				TextUtils.Dp2Px(getActivity(), 10),
				TextUtils.Dp2Px(getActivity(), 10),
				TextUtils.Dp2Px(getActivity(), 10));
		groupTextView.setTextColor(Color.parseColor("#3773c0"));
		groupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		groupTextView.setText(detailEntry.form.sinopecTables.get(i).title);
		groupLayout.addView(groupTextView);
		final ImageView groupImageView2 = new ImageView(getActivity());
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp1.setMargins(0, 0, TextUtils.Dp2Px(getActivity(), 10),
				0);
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
				// This needs maplinear to hold index i, which createWidget fills. The click flips
				// the table's visibility and the icon together.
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

}
