/*
 * Binds friend notifications (NotifyInfo items) to list rows. The base adapter takes the layout
 * from getContentViewResource, creates a FriendNotifyHolder, lets initAdapterView look up its
 * views, then calls setHolderContent for each position, which fills the header, name, action text,
 * time, icon, remark and button. Rows holding an AddFriendsRequest show a button whose label and
 * enabled state follow the notify status; rows holding a ResultOfAddFriendsRequest hide it. The
 * adapter registers itself as its own listener, so taps on the button reach onClick, which hands
 * the holder, item and position to the caller's agree listener. buttonArray keeps each bound
 * button by position so updateButtonStatus can relabel the one tagged with a given notify id.
 */
package cn.galnevan.mobile.crm.im.contact.friend.notify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.base.ArrowIMBaseAdapter;
import cn.galnevan.mobile.crm.im.base.ViewHolder;
import cn.galnevan.mobile.crm.im.support.circleview.CircleImageView;
import cn.galnevan.mobile.crm.utils.DateUtil;
import cn.galnevan.mobile.crm.utils.DensityUtil;
import cn.galnevan.mobile.crm.utils.StringUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.buf.db.bean.NotifyInfo;
import com.clcong.arrow.core.buf.db.bean.NotifyStatus;
import com.clcong.arrow.core.message.notify.friend.AddFriendsRequest;
import com.clcong.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;

import zb.s20151026132644538.R;

/** 
 * 
 * 功能描述：通知adpter
 * 
 */
public class FriendNotifyListAdapter extends ArrowIMBaseAdapter<NotifyInfo> implements ArrowIMBaseAdapter.IBaseAdapterListener {
	/**
	 * Receives button taps from onClick; while it is null, taps do nothing.
	 */
	private IOnFriendNotifyListAgreeListener friendNotifyListAgreeListener;
	/**
	 * Maps a list position to the button last bound at that position; filled in setHolderContent
	 * and read by updateButtonStatus.
	 */
	private SparseArray<Button> buttonArray = new SparseArray<Button>();
	private MobileApplication application;
	private int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;
	private LinearLayout.LayoutParams contentLayoutParams = null;
	/**
	 * Value in dp, turned into pixels with DensityUtil.dip2px in setDesDisplay.
	 */
	private int contentLayoutMargin = 15;
	/**
	 * Colour string for the header and the WAITING button background; null or empty falls back to
	 * #2982e7. It goes to Color.parseColor, which throws IllegalArgumentException for strings it
	 * can't parse.
	 */
	private String folname = "";

	public FriendNotifyListAdapter(Context context, String string) {
		super(context);
		// Registering this adapter as the base adapter's listener is what routes button taps to
		// onClick and makes the base adapter call getListenerView and getListenerId.
		super.setAdapterListener(this);
		this.folname = string;
	}

	public void setFriendNotifyListAgreeListener(IOnFriendNotifyListAgreeListener friendNotifyListAgreeListener) {
		this.friendNotifyListAgreeListener = friendNotifyListAgreeListener;
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.f_new_friend_notify_item;
	}

	@Override
	protected void initAdapterView(ViewHolder viewHolder, View convertView) {
		FriendNotifyHolder holder = (FriendNotifyHolder) viewHolder;
		holder.notify_type_tv = (TextView) convertView.findViewById(R.id.notify_type_tv);
		holder.notify_time_tv = (TextView) convertView.findViewById(R.id.notify_time_tv);

		holder.action = (TextView) convertView.findViewById(R.id.action);
		holder.name = (TextView) convertView.findViewById(R.id.name);

		holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);

		holder.des_tv = (TextView) convertView.findViewById(R.id.des_tv);
		holder.des_layout = (LinearLayout) convertView.findViewById(R.id.des_layout);
		holder.Icon = (CircleImageView) convertView.findViewById(R.id.Icon);
		holder.Icon.setUseDefaultStyle(true);

		holder.button = (Button) convertView.findViewById(R.id.button);
		// Saved once per inflated view so a WAITING row can restore the original text colours
		// after a reused view was greyed for AGREE, DISAGREE or IGONE.
		holder.buttonTextColors = holder.button.getTextColors();
		holder.top_layout = (RelativeLayout) convertView.findViewById(R.id.top_layout);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new FriendNotifyHolder();
	}

	@Override
	protected void setHolderContent(ViewHolder viewHolder, final int position) {
		FriendNotifyHolder holder = (FriendNotifyHolder) viewHolder;
		final NotifyInfo info = list.get(position);

		// The tag holds the notify id, which updateButtonStatus compares against.
		holder.button.setTag(info.getNotifyId());
		buttonArray.put(position, holder.button);
		if (folname != null && !folname.equals("")) {
			holder.top_layout.setBackgroundColor(Color.parseColor(folname));
		} else {
			holder.top_layout.setBackgroundColor(Color.parseColor("#2982e7"));
		}
		// Header and content are set on every bind because the holder may come from a row of
		// another message type.
		setTopTitleDisplay(position, holder, info);
		setContentDisplay(position, holder, info);
	}

	private void setContentDisplay(int position, FriendNotifyHolder holder, NotifyInfo info) {

		String content = "";
		String strTime = "";
		String strName = "";
		int userId = 0;
		String actionContent = "";
		String strIcon = "";

		if (info == null) {
			return;
		}
		// Only the two friend message types fill the row; for any other message the views keep
		// whatever a reused holder held before.
		if (info.getMessage() instanceof AddFriendsRequest) {
			AddFriendsRequest msg = (AddFriendsRequest) info.getMessage();
			content = msg.getContent();
			actionContent = "申请加您为好友";
			strTime = DateUtil.getDate(msg.getDateTime());
			userId = msg.getSourceId();

		} else if (info.getMessage() instanceof ResultOfAddFriendsRequest) {
			ResultOfAddFriendsRequest msg = (ResultOfAddFriendsRequest) info.getMessage();
			content = msg.getContent();
			// The action text follows the notify status; any status other than AGREE or DISAGREE
			// leaves it empty.
			if (info.getNotifyStatus() == NotifyStatus.AGREE) {
				actionContent = "同意了您的好友请求";
			} else if (info.getNotifyStatus() == NotifyStatus.DISAGREE) {
				actionContent = "拒绝了您的好友请求";
			}
			strTime = DateUtil.getDate(msg.getDateTime());
			userId = msg.getSourceId();

		} else {
			return;
		}
		strName = info.getFriendName();
		strIcon = info.getFriendIcon();

		holder.action.setText(actionContent);
		holder.name.setText(strName);
		holder.des_tv.setText(content);
		holder.notify_time_tv.setText(strTime);

		super.setImageViewContent(holder.Icon, strIcon, true);

		FriendNotifyNode node = new FriendNotifyNode();
		node.setNotifyId(info.getNotifyId());
		node.setUserId(userId);

		// 设置备注显示
		setDesDisplay(holder, content);

		// 设置按钮显示内容
		setButtonDisplay(holder, info);

	}

	@SuppressLint({"NewApi", "ResourceAsColor"})
	private void setButtonDisplay(FriendNotifyHolder holder, NotifyInfo info) {

		if (info.getMessage() instanceof AddFriendsRequest) {
			NotifyStatus status = info.getNotifyStatus();
			// Each of WAITING, AGREE, DISAGREE and IGONE sets visibility, enabled state, colours
			// and text; any other status leaves the button as the reused view had it.
			switch (status) {
			case WAITING:
				// 待同意状态
				if (folname != null && !folname.equals("")) {
					holder.button.setBackgroundColor(Color.parseColor(folname));
				} else {
					holder.button.setBackgroundColor(Color.parseColor("#2982e7"));
				}
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setEnabled(true);
				holder.button.setTextColor(holder.buttonTextColors);
				holder.button.setText("接受");
				break;
			case AGREE:
				// 同意状态
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setEnabled(false);
				// Done states drop the background and grey the text. WAITING sets a new background
				// and restores the original text colour.
				holder.button.setBackground(null);
				holder.button.setTextColor(CTX.getResources().getColor(R.color.text_gray));
				holder.button.setText("已添加");
				break;
			case DISAGREE:
				// 拒绝状态
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setEnabled(false);
				holder.button.setBackground(null);
				holder.button.setTextColor(CTX.getResources().getColor(R.color.text_gray));
				holder.button.setText("已拒绝");
				break;

			case IGONE:
				// 忽略状态
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setEnabled(false);
				holder.button.setBackground(null);
				holder.button.setTextColor(CTX.getResources().getColor(R.color.text_gray));
				holder.button.setText("已忽略");
				break;

			default:
				break;
			}

		} else if (info.getMessage() instanceof ResultOfAddFriendsRequest) {
			// INVISIBLE, unlike GONE, keeps the button's space in the row layout.
			holder.button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置头部类型显示
	 * 
	 * @param position
	 * @param holder
	 * @param info
	 */
	private void setTopTitleDisplay(int position, FriendNotifyHolder holder, NotifyInfo info) {

		if (info.getMessage() instanceof AddFriendsRequest) {
			holder.notify_type_tv.setText("好友请求");
		} else if (info.getMessage() instanceof ResultOfAddFriendsRequest) {
			holder.notify_type_tv.setText("通知");
		}

	}

	/**
	 * 更新button显示
	 * 
	 * @param id
	 */
	public void updateButtonStatus(String id) {
		// Walks keys 0 to size()-1 and, for each stored button whose tag equals id, sets the added
		// label and disables it.
		for (int i = 0; i < buttonArray.size(); i++) {
			Button bt = buttonArray.get(i);
			if (bt != null && bt.getTag() != null) {
				if (bt.getTag().equals(id)) {
					bt.setText("已添加");
					bt.setEnabled(false);
				}
			}
		}
		// Rebinding visible rows runs setButtonDisplay again, so the label shown afterwards comes
		// from each NotifyInfo status, not from the text set above.
		notifyDataSetChanged();
	}

	/**
	 * 设置备注显示
	 * 
	 * @param holder
	 * @param des
	 */
	private void setDesDisplay(FriendNotifyHolder holder, String des) {
		// New params on each call, since they are applied to the content_layout of whichever row
		// is being bound.
		contentLayoutParams = new LinearLayout.LayoutParams(wrap, wrap);

		// With no remark the remark layout is GONE and content_layout gets 15 dp above and below;
		// with a remark it gets only the 15 dp top margin and the remark is shown.
		if (StringUtils.isEmpty(des)) {
			contentLayoutParams
					.setMargins(0, DensityUtil.dip2px(CTX, contentLayoutMargin), 0, DensityUtil.dip2px(CTX, contentLayoutMargin));
			holder.content_layout.setLayoutParams(contentLayoutParams);
			holder.des_layout.setVisibility(View.GONE);
		} else {
			contentLayoutParams.setMargins(0, DensityUtil.dip2px(CTX, contentLayoutMargin), 0, 0);
			holder.content_layout.setLayoutParams(contentLayoutParams);
			holder.des_layout.setVisibility(View.VISIBLE);
			holder.des_tv.setText(des);
		}
	}

	/**
	 * Per-row view cache; button is protected so the agree listener can change it directly.
	 */
	protected class FriendNotifyHolder extends ViewHolder {
		private TextView action;
		private TextView name;
		private TextView des_tv;
		private CircleImageView Icon;
		private TextView notify_type_tv;
		private TextView notify_time_tv;
		protected Button button;
		private ColorStateList buttonTextColors;
		private RelativeLayout content_layout;
		private LinearLayout des_layout;
		private RelativeLayout top_layout;
	}

	/**
	 * Implemented by the caller to act on a button tap; it receives the holder so it can update
	 * that row's button.
	 */
	public interface IOnFriendNotifyListAgreeListener {
		void setFriendNotifyAgreeDisplay(FriendNotifyHolder holder, NotifyInfo info, int postion);
	}

	@Override
	public void onClick(View v, ViewHolder viewHolder, int position) {
		FriendNotifyHolder holder = (FriendNotifyHolder) viewHolder;
		switch (v.getId()) {
		// Only the button is wired for clicks (see getListenerView), so other ids fall through to
		// default.
		case R.id.button:
			NotifyInfo info = list.get(position);
			if (this.friendNotifyListAgreeListener != null) {
				this.friendNotifyListAgreeListener.setFriendNotifyAgreeDisplay(holder, info, position);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getListenerId(ViewHolder viewHolder) {
		FriendNotifyHolder holder = (FriendNotifyHolder) viewHolder;
		return holder.button.getId();
	}

	@Override
	public View getListenerView(ViewHolder viewHolder) {
		FriendNotifyHolder holder = (FriendNotifyHolder) viewHolder;
		return holder.button;
	}
}
