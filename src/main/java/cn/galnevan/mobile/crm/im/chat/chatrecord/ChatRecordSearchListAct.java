/*
 * Searches one conversation's stored text messages for the keyword typed into the search box and
 * lists the matches. Tapping a match opens ChatRecordAct for that message. initView colours the
 * header from the skin or a fallback blue, wires the adapter and reads the ChatRecordBean from the
 * intent. Every edit of the search text writes the keyword into that shared bean. loadData then
 * queries MessageManager, replaces list and switches between the result list and the no-result
 * view.
 */
package cn.galnevan.mobile.crm.im.chat.chatrecord;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galnevan.mobile.crm.im.GlobalConfig;
import cn.galnevan.mobile.crm.im.base.ArrowIMBaseActivity;
import cn.galnevan.mobile.crm.im.support.xlistview.XListView;
import cn.galnevan.mobile.crm.utils.SkinUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.MessageManager;
import com.clcong.arrow.core.buf.db.bean.ChatInfo;
import com.clcong.arrow.core.message.MessageFormat;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zb.s20151026132644538.R;

/**
 * 聊天记录列表
 */
@SuppressLint("NewApi")
public class ChatRecordSearchListAct extends ArrowIMBaseActivity
		implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Views bound by resource id through xUtils' ViewInject; initView uses them directly, so they
	 * must already be injected when it runs.
	 */
	@ViewInject(R.id.bt_left)
	private Button bt_left;
	@ViewInject(R.id.rl_bottom_title)
	private RelativeLayout layout;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv)
	private ListView lv;
	@ViewInject(R.id.search_edit)
	private EditText search_edit;
	@ViewInject(R.id.xlv)
	private XListView xlv;
	@ViewInject(R.id.search_non_layout)
	private RelativeLayout search_non_layout;
	
	/**
	 * Supplies the skin folder name and path that decide the header background.
	 */
	private MobileApplication application;

	private ChatRecordSearchAdapter adapter;

	/**
	 * Current search results; item clicks index into it, so it must always be the same list last
	 * given to the adapter.
	 */
	private List<ChatInfo> list = new ArrayList<ChatInfo>();

	/**
	 * Comes from the intent and carries user id, target id, type and name; its keyword is
	 * overwritten on each text change.
	 */
	private ChatRecordBean chatRecordBean;

	@Override
	protected int getContentViewID() {
		return R.layout.r_record_search;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView(Bundle savedInstanceState) {
		application = (MobileApplication) CTX.getApplication();
		// An empty folderName means no skin, so the default blue is used. Otherwise
		// menu_status_bg.png is read from folderPath, for example
		// "<folderPath>/menu_status_bg.png", and blue is used again when that drawable comes back
		// null.
		if (application.folderName.equals("")) {
			layout.setBackgroundColor(Color.parseColor("#2982e7"));
		} else {
			Drawable drawable = SkinUtils.getSkinBitmapDrawable(CTX,
					application.folderPath + File.separator + "menu_status_bg.png");
			if(drawable==null){
				layout.setBackgroundColor(Color.parseColor("#2982e7"));
			}else{
				layout.setBackground(drawable);
			}
		}
		xlv.setPullLoadEnable(true);
		xlv.setPullRefreshEnable(true);
		// Pull-to-refresh and load-more on xlv are delivered to this activity's onRefresh and
		// onLoadMore.
		xlv.setXListViewListener(this);
		
		adapter = new ChatRecordSearchAdapter(CTX);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(itemClickListener);

		tv_title.setText("查找聊天内容");
		bt_left.setVisibility(View.VISIBLE);

		// finish() inside initIntentData does not return from initView, so the text watcher below
		// is still attached.
		initIntentData();

		search_edit.addTextChangedListener(new MyTextWatcher());
	}
	@Override
	protected void setListener() {
		super.setListener();
		bt_left.setOnClickListener(this);
	}
	/**
	 * Reads the bean stored under "chat_record_bean"; without it the error is logged and the
	 * activity finishes.
	 */
	private void initIntentData() {
		chatRecordBean = (ChatRecordBean) getIntent().getSerializableExtra("chat_record_bean");
		if (chatRecordBean == null) {
			Log.e("ChatRecordSearchListAct",
					"参数错误，必须使用ChatRecordIntent和ChatRecordBean");
			finish();
		}

	}

	/**
	 * Runs one search with the bean's current keyword. Only MessageFormat.TEXT messages are
	 * requested, with the page size from GlobalConfig.
	 */
	private void loadData() {
		MessageManager messageManager = MessageManager.instance();

		// Every type other than SINGLE, which here means GROUP, is searched as a group chat.
		boolean isGroup = ChatRecordType.SINGLE != chatRecordBean
				.getChatRecordType();
		try {
			// The list is replaced as a whole, so positions in item clicks match what the adapter
			// shows. If the service is not bound, the results are cleared.
			list = messageManager.searchMessage(this,
					chatRecordBean.getUserId(), chatRecordBean.getTargetId(),
					chatRecordBean.getKeyWord(), MessageFormat.TEXT,
					GlobalConfig.getChatRecordPageSize(CTX), isGroup);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
			list = new ArrayList<ChatInfo>();
		}
		adapter.setData(list);
		// An empty result hides the list and shows search_non_layout; any hit does the reverse.
		if(list.size()>0){
			lv.setVisibility(View.VISIBLE);
			search_non_layout.setVisibility(View.GONE);
		}else{
			lv.setVisibility(View.GONE);
			search_non_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a new bean instead of changing chatRecordBean, copying the search context and adding
	 * the tapped message's time.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ChatRecordBean bean = new ChatRecordBean();
			bean.setKeyWord(chatRecordBean.getKeyWord());
			bean.setChatRecordType(chatRecordBean.getChatRecordType());
			bean.setUserId(chatRecordBean.getUserId());
			bean.setTargetId(chatRecordBean.getTargetId());
			bean.setUserName(chatRecordBean.getUserName());
			// position is valid in list because loadData hands the adapter this same list.
			bean.setRecordTime(list.get(position).getMillis());

			ChatRecordIntent chatRecordIntent = new ChatRecordIntent(CTX, ChatRecordAct.class, bean);
			startActivity(chatRecordIntent.getIntent());
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_text_menu, menu);
		// Retitles the last inflated menu item; selection has no handling of its own and goes to
		// the superclass.
		menu.getItem(menu.size() - 1).setTitle("搜索");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		return super.onOptionsItemSelected(menu);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Only afterTextChanged acts; the other two callbacks are empty.
	 */
	public class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any non-empty text starts a new search at once, so each keystroke queries again.
			if(s.toString()!=null&&!s.toString().equals("")){
				String keyWord = s.toString();
				chatRecordBean.setKeyWord(keyWord);

				loadData();
			}else{
				// Clearing the box empties the results and hides the no-result view, so a blank
				// box shows neither a hit nor a "not found" state.
				list = new ArrayList<ChatInfo>();
				adapter.setData(list);
				search_non_layout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the left title button is handled; it closes the screen.
		switch (v.getId()) {
			case R.id.bt_left:
				finish();
				break;
		}
	}
}
