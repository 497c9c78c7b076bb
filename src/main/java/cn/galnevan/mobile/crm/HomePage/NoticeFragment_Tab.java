/*
 * Fetches the user's message list and shows one swipeable tab per message category. setupView
 * starts the request behind a progress dialog. onSuccess parses the reply and flattens each
 * category into date-header and message rows. initTabLayout then serializes each category's rows
 * to JSON and hands them to a NoticeFragment_TabDetail page. Both callbacks dismiss the dialog.
 * The host ANewActivity's back gesture is kept on only for the first tab and turned back on when
 * the fragment detaches.
 */
package cn.galnevan.mobile.crm.HomePage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.mobile.crm.clientmanager.ANewActivity;
import cn.galnevan.mobile.crm.clientmanager.JsonUtil;
import cn.galnevan.mobile.crm.common.control.BaseFragment;
import cn.galnevan.mobile.crm.common.model.CommonNoticeItemDomian;
import cn.galnevan.mobile.crm.common.model.MsgGbTime;
import cn.galnevan.mobile.crm.common.model.MsgItem;
import cn.galnevan.mobile.crm.common.model.MsgNotice;
import cn.galnevan.mobile.crm.common.model.NoticeItemFor2Level;
import cn.galnevan.mobile.crm.constants.Constants;
import cn.galnevan.mobile.crm.utils.AlertUtils;
import cn.galnevan.mobile.crm.utils.ConnectionID;
import cn.galnevan.mobile.crm.utils.ConnectionUrl;
import cn.galnevan.mobile.crm.utils.DataParseJsonUtil;
import cn.galnevan.mobile.crm.utils.NetworkCallback;
import cn.galnevan.mobile.crm.utils.TextUtils;
import cn.lanvanix.deeper.moblie.MobileApplication;

import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import zb.s20151026132644538.R;

public class NoticeFragment_Tab extends BaseFragment implements NetworkCallback {
	private String httpUrl = ConnectionUrl.SINOPEC_MESSAGE_URL;
	private Context context;
	private DialogFragment overlayProgress;
	private List<NoticeItemFor2Level> showList;
	private ViewPager viewPager;
	private FragmentPagerItemAdapter adapter;
	private SmartTabLayout mTabLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_convenient_service,
				container, false);
		Bundle bundle = this.getArguments();//获取Bundle
		// getArguments is dereferenced without a check, so arguments must be set before the view
		// is created. A missing or empty "httpUrl" keeps the default message URL.
		httpUrl = TextUtils.isEmpty(bundle.getString("httpUrl")) ? httpUrl
				: bundle.getString("httpUrl");
		((TextView) getActivity().findViewById(R.id.tv_title)).setText("消息");	
		setupView(v);
		return v;
	}

	private void setupView(View v) {
		context = getActivity();
		viewPager = (ViewPager) v.findViewById(R.id.pager);
		// Keeps up to five pages alive on each side of the current one. Swiping back to a tab then
		// reuses its view instead of creating it again and rerunning its load task.
		viewPager.setOffscreenPageLimit(5);
		mTabLayout = (SmartTabLayout) v.findViewById(R.id.smartTabLayout);
		
		mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The back gesture is on only while the first tab is selected and off on every
				// other tab. context must be an ANewActivity, or the cast throws.
				if(position == 0){
					((ANewActivity)context).setNeedBackGesture(true);					
				}else{
					((ANewActivity)context).setNeedBackGesture(false);					
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {					
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {					
			}
		});
		getGetNoticeList();
	}

	private void getGetNoticeList() {
		overlayProgress = AlertUtils.showDialog(getActivity(),
				getString(R.string.info_loading), null);
		JSONObject obj = new JSONObject();
		try {
			obj.put("EquipSN", Constants.deviceId);
			obj.put("EquipType", "Android");
			obj.put("AppId", "zb.s20151026132644538");
			obj.put("DeviceCode", MobileApplication.getInstance().deviceId);
			obj.put("PushMessageType", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Constants.isStoreCookie = true;
		// The reply comes back asynchronously through onSuccess or onException with the id
		// GET_MESSAGE_COUNT_OR_LIST. The request body identifies the device, platform and app,
		// with PushMessageType "0".
		MobileApplication.getInstance().request(ConnectionID.GET_MESSAGE_COUNT_OR_LIST, NoticeFragment_Tab.this,
				obj, null);		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initTabLayout(){
		FragmentPagerItems.Creator creator = FragmentPagerItems.with(context);
		Class<? extends Fragment> clazz = NoticeFragment_TabDetail.class;
		// Gives each category one tab titled with its name. Its rows are passed as a JSON array
		// under "listdata", which NoticeFragment_TabDetail reads back with Gson.
		for (NoticeItemFor2Level item : showList) {
			Bundle bundle = new Bundle();
			String listDataJson = new Gson().toJson(item.subTypeList);
			bundle.putString("listdata",listDataJson);
			creator.add(item.title, clazz, bundle);
		}

		// The reply can arrive after the fragment has left its activity, so the pager adapter is
		// attached only while getActivity is non-null. Child fragments are managed by
		// getChildFragmentManager.
		if (getActivity() != null) {
			adapter = new FragmentPagerItemAdapter(getChildFragmentManager(),
					creator.create());
			viewPager.setAdapter(adapter);		
			mTabLayout.setViewPager(viewPager);
		}
	}
	
	
	/**
	 * Time groups are walked from last to first. For example, with groups t1 (message m0) and t2
	 * (messages m1, m2), subTypeList becomes t2 header (type 1), m1, m2 (type 2), then t1 header,
	 * m0. There is no category row here because the category becomes the tab title instead.
	 */
	private List<NoticeItemFor2Level> getShowListOfMsgNotice(
			List<MsgNotice> result) {

		List<NoticeItemFor2Level> allList = new ArrayList<NoticeItemFor2Level>();

		for (MsgNotice msgNotice : result) {
			NoticeItemFor2Level notice4Tab = new NoticeItemFor2Level(msgNotice.getCategoryName());
			List<MsgGbTime> MsgGbTimes = msgNotice.getMsgGbTime();
			int iTotal = MsgGbTimes.size();
			for (int i = iTotal - 1; i >= 0; i--) {
				List<CommonNoticeItemDomian> groupList = new ArrayList<CommonNoticeItemDomian>();
				groupList.add(new CommonNoticeItemDomian(MsgGbTimes.get(i).getDatetime(), 1));
				List<MsgItem> items = MsgGbTimes.get(i).getMsgItem();
				for (MsgItem itemMsg : items) {
					groupList.add(new CommonNoticeItemDomian(itemMsg.getMessage(), itemMsg.getUrl(),2));
				}
				notice4Tab.subTypeList.addAll(groupList);
			}
			allList.add(notice4Tab);
		}
		return allList;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// Turns the back gesture back on in case the fragment leaves while a later tab had
		// switched it off.
		super.onDetach();
		((ANewActivity)context).setNeedBackGesture(true);
	}

	@Override
	public void onSuccess(int callbackId, Object callbackMsg) {
		// The dialog is dismissed before the reply is checked, so it closes on every outcome.
		// dismissAllowingStateLoss is used because the reply may arrive after the activity's state
		// has been saved.
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		switch (callbackId) {
		case ConnectionID.GET_MESSAGE_COUNT_OR_LIST:
			if (callbackMsg != null && !callbackMsg.equals("")
					&& JsonUtil.isGoodJson(callbackMsg.toString())) {
				List<MsgNotice> dataList = DataParseJsonUtil.getNoticeDataOfComponentListFromJson(callbackMsg.toString());
				if(dataList != null){
					showList = getShowListOfMsgNotice(dataList);
					initTabLayout();
				}
			} else if (callbackMsg == null && getActivity() != null) {
				// A request id that sendRequest does not map gives null.
				Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onException(int callbackId, Throwable callbackMsg) {
		if (overlayProgress != null) {
			overlayProgress.dismissAllowingStateLoss();
		}
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean isValidate() {
		return true;
	}
}
