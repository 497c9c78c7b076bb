package cn.galnevan.mobile.crm.im.refreshreceiver;

// 后台广播管理的广播接收者的常量.
public class BackReceiverConfig {

	// 更新群Icon
	public static final String UPDATE_GROUP_ICON_TYPE = "update_group_icon_type";

	// 转发消息
	public static final String TURN_MESSAGE_TYPE = "turn_message_type";

	// 更改设置
	public static final String SETTING_TYPE = "setting_value_type";

	// 好友通知
	public static final String FRIEND_NOTIFY_TYPE = "friend_notify_type";

	// 群组通知
	public static final String GROUP_NOTIFY_TYPE = "group_notify_type";

	// @其他人消息
	public static final String SEND_AT_MESSAGE_TYPE = "send_at_message_type";

	// 定位@消息
	public static final String POSITION_AT_MESSAGE_TYPE = "position_at_message_type";

	// 匹配的类型 Key
	public static final String TYPE_KEY = "refresh_receiver_key";

	// 匹配的 bundle Key.
	public static final String BUNDLE = "refresh_bundle";

	// BackReceiver 的 action.
	public static final String ACTION = "refresh_receiver_action";

	// TurnMessage 的 key.
	public static final String TURN_MESSAGE_BK = "turn_message_bk";

	// AtMessage 的 key.
	public static final String SEND_AT_MESSAGE_BK = "at_message_bk";

	// PositionAtMessage 的 key.
	public static final String POSITION_AT_MESSAGE_BK = "position_at_message_bk";

}
