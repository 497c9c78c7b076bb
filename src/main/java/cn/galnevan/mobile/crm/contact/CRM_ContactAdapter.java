/*
 * Binds a list of ClientManagerListBean entries into contact rows, each showing its title, an
 * optional subtitle, and an uppercase letter header only above the first row of its letter group.
 * SectionIndexer is implemented by using the uppercased first character of each entry's
 * firstletter as the section number. The holder from getViewHolder gets its views in
 * initAdapterView and is refilled for each row in setHolderContent.
 */
package cn.galnevan.mobile.crm.contact;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.galnevan.mobile.crm.clientmanager.ClientManagerListBean;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.utils.TextUtils;

import java.util.Locale;

import zb.s20151026132644538.R;

public class CRM_ContactAdapter extends ArrowIMBaseAdapter<ClientManagerListBean> implements
		SectionIndexer {

	public CRM_ContactAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.item_crm_contact;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans from the start and returns the first index whose firstletter uppercases to the
		// section character, or -1 if none does; e.g. firstletters "a","b","b" with section 'B'
		// give 1. An empty firstletter makes charAt(0) throw.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).firstletter;
			char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
			if (firstChar == section)
				return i;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code itself, e.g. "zhang" gives 'Z', which is 90.
		return list.get(position).firstletter.toUpperCase(Locale.ENGLISH)
				.charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	protected void initAdapterView(ViewHolder holder, View view) {
		ContactHolder contactHolder = (ContactHolder) holder;
		contactHolder.head_img = (CircleImageView) view
				.findViewById(R.id.head_contact_item);
		contactHolder.head_img.setUseDefaultStyle(true);
		// The avatar view is found but kept hidden, so rows show text only.
		contactHolder.head_img.setVisibility(View.GONE);
		contactHolder.content = (TextView) view
				.findViewById(R.id.contactitem_catalog);
		contactHolder.name = (TextView) view
				.findViewById(R.id.name_contact_item);
		contactHolder.loginName = (TextView) view.findViewById(R.id.loginName_contact_item);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new ContactHolder();
	}

	@Override
	protected void setHolderContent(ViewHolder holder, int position) {
		ContactHolder contactHolder = (ContactHolder) holder;
		if (list != null) {
			ClientManagerListBean item = list.get(position);
			if (item != null) {
				int section = getSectionForPosition(position);
				// Only the first row of a section shows the header; with rows "a","b","b", rows 0
				// and 1 show "A" and "B", and row 2 hides it.
				if (position == getPositionForSection(section)) {
					contactHolder.content.setVisibility(View.VISIBLE);
					contactHolder.content.setText(item.firstletter
							.toUpperCase(Locale.ENGLISH));
				} else {
					contactHolder.content.setVisibility(View.GONE);
				}
				contactHolder.name.setText(item.title);
				// An empty subtitle hides the second line instead of leaving a blank TextView.
				if (TextUtils.isEmpty(item.subTitle)) {
					contactHolder.loginName.setVisibility(View.GONE);
				} else {
					contactHolder.loginName.setText(item.subTitle);
					contactHolder.loginName.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private class ContactHolder extends ViewHolder {
		private CircleImageView head_img;
		private TextView name;
		private TextView content;
		private TextView loginName;
	}
}
