package zb.s20151026132644538;

public final class R {

	public static final class style {
		public static final int mine_about_options = 2131361829;
		public static final int ActivityStyle = 2131361832;
		public static final int placeholder = 2131361890;
		public static final int AnimBottom = 2131361891;

		public static final int Animations = 2131361877;
		public static final int Animations_PopDownMenu = 2131361879;
		public static final int Animations_PopDownMenu_Center = 2131361880;
		public static final int Animations_PopDownMenu_Left = 2131361881;
		public static final int Animations_PopDownMenu_Reflect = 2131361883;
		public static final int Animations_PopDownMenu_Right = 2131361882;
		public static final int Animations_PopUpMenu = 2131361884;
		public static final int Animations_PopUpMenu_Center = 2131361885;
		public static final int Animations_PopUpMenu_Left = 2131361886;
		public static final int Animations_PopUpMenu_Reflect = 2131361888;
		public static final int Animations_PopUpMenu_Right = 2131361887;

		public static final int PopupWindowAnimation = 2131361914;
		public static final int ProgressHUD = 2131361899;
		public static final int share_animstyle = 2131361916;
		public static final int zero_wrap = 2131361925;
		public static final int match_wrap = 2131361802;
		public static final int wrap_match = 2131361801;
		public static final int work_match_wrap = 2131361926;
		public static final int SpinnerStyle = 2131361826;
		public static final int note_name_text = 2131361892;

		public static final int search_HalfTransparent = 2131361824;
		public static final int chat_text_date_style = 2131361797;
		public static final int chat_text_name_style = 2131361798;
		public static final int style_activity_in_tab_title = 2131361838;
		public static final int dot_style = 2131361837;
		public static final int style_approve_list_title = 2131361833;
		public static final int style_approve_list_sub_title = 2131361834;
		public static final int style_approve_list_time = 2131361835;
		public static final int style_approve_tab_text = 2131361841;
		public static final int style_common_edittext_layout = 2131361905;
		public static final int style_contact_list_item = 2131361859;
		public static final int transparentFrameWindowStyle = 2131361896;
		public static final int contact_nav_style = 2131361818;

		public static final int main_nav_style = 2131361815;
		public static final int list_notify_cancel_btn = 2131361894;
		public static final int notify_view_divider = 2131361895;
		public static final int main_tab_bottom = 2131361831;
		public static final int LongRedButton = 2131361805;
		public static final int LongRedButton_blue = 2131361806;
		public static final int AppTheme = 2131361924;
		public static final int NormalRedButton = 2131361807;
		public static final int common_list_head_size = 2131361808;
		public static final int session_nav_style = 2131361816;
		public static final int homepage_nav_style = 2131361817;
		public static final int workbench_nav_style = 2131361819;
		public static final int friends_nav_style = 2131361820;
		public static final int MediaController_SeekBar = 2131361792;
		public static final int MediaController_Text = 2131361793;

		public static final int MyDialog = 2131361794;
		public static final int dialog = 2131361812;
		public static final int list_notify_view = 2131361893;
		public static final int group_list_top_radio_left = 2131361813;
		public static final int group_list_top_radio_right = 2131361814;
		public static final int chating_bubble_marginLeft = 2131361795;
		public static final int chating_bubble_marginRight = 2131361796;
		public static final int item_chatNotifationStyle = 2131361799;
		public static final int Small_btn = 2131361809;
		public static final int CustomCheckboxTheme = 2131361810;
		public static final int friend_state_tv_style = 2131361811;

		public static final int personalcenter_nav_style = 2131361821;
		public static final int edittext_layout_4_drive_travel = 2131361898;
		
		public static final int tab_nav = 2131361867;
		public static final int week_text = 2131361868;
		public static final int intranet_item_title = 2131361864;
		public static final int meeting_row_padding = 2131361874;
		public static final int crm_options = 2131361913;
		public static final int more_text = 2131361875;
		public static final int main_menu_animstyle = 2131361897;
		public static final int fragment_detail_of_address_list = 2131361900;
		public static final int item_detail_content_intranet = 2131361870;
		public static final int item_of_address_list = 2131361902;
		public static final int style_approve_tab_text_number = 2131361839;
		public static final int schedule_tab = 2131361889;
		public static final int ArrowIM_V_Theme = 2131361917;
		public static final int dialog_overlay = 2131361866;
		public static final int AppBaseTheme = 2131361827;
		public static final int ArrowIM_Theme = 2131361830;
		public static final int ArrowIM_V_NoActionBar_Theme = 2131361918;
		public static final int ArrowIM_MenuTextStyle = 2131361922;
		public static final int ArrowIM_ActionBarStyle = 2131361920;
		public static final int ArrowIM_ActionBarTitleTextStyle = 2131361921;
		public static final int ArrowIM_ActivityAnimation = 2131361923;

		public static final int dialog_update = 2131361915;
		public static final int style_intranet_tab_text = 2131361840;
		public static final int style_approve_tab_title = 2131361836;
		public static final int style_approve_detail_attachement = 2131361842;
		public static final int style_approve_route_text = 2131361844;
		public static final int style_contact_list_item_detail = 2131361858;
		public static final int myRatingBar = 2131361901;
		public static final int style_bi_list_item = 2131361862;
		public static final int style_contact_list = 2131361860;
		public static final int style_approve_detail_input = 2131361843;
		public static final int item_detail_title_intranet = 2131361869;
		public static final int checkbox_of_commponet_gridinfo = 2131361906;
		public static final int item_of_address_list_imagebtn = 2131361904;
		public static final int style_left_menu_title = 2131361849;
		public static final int style_approve_detail_group_text = 2131361846;
		public static final int style_wireliess_list = 2131361852;
		public static final int mail_text = 2131361853;
		public static final int style_bi_list = 2131361861;
		public static final int style_left_menu_activity = 2131361848;
		public static final int style_approve_title_next = 2131361847;
		public static final int item_detail_content = 2131361872;
		public static final int style_vedio_list = 2131361855;
		public static final int NoActionBar_Theme_Default = 2131361919;
		public static final int btn_black_dialog = 2131361910;
		public static final int checked_button = 2131361908;
		public static final int common_divider = 2131361804;
		public static final int fragment_faq_of_list = 2131361828;
		public static final int intranet_item_date = 2131361865;
		public static final int item_bg_of_modify_password = 2131361911;
		public static final int item_detail_title = 2131361871;
		public static final int item_of_address_list_textview = 2131361903;
		public static final int line_of_gridinfo = 2131361909;
		public static final int mail_text_content = 2131361854;
		public static final int match = 2131361803;
		public static final int more_text_content = 2131361876;
		public static final int mycheckbox_of_commponet_gridinfo = 2131361907;
		public static final int notify_detail_btn = 2131361823;
		public static final int profile_options = 2131361912;
		public static final int schedule_row_padding = 2131361873;
		public static final int sessionDeleteDialogStyle = 2131361825;
		public static final int style_approve_detail_group_item = 2131361845;
		public static final int style_document_list = 2131361857;
		public static final int style_document_list_tree = 2131361856;
		public static final int style_left_menu_item = 2131361850;
		public static final int style_metting_list = 2131361863;
		public static final int style_more_list = 2131361851;
		public static final int style_search_radio_button = 2131361878;
		public static final int work_nav_style = 2131361822;
		public static final int wrap = 2131361800;
	}

	public static final class styleable {
		public static final int[] SlidingMenu = { 0x7f01001b, 0x7f01001c,
				0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
				0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
				0x7f010027, 0x7f010028 };
		public static final int[] myCheckBox = { 0x7f010030, 0x7f010031,
				0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
				0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b };
		public static final int[] RecyclerView = { 0x010100c4, 0x7f01002c,
				0x7f01002d, 0x7f01002e, 0x7f01002f };
		public static final int[] LoginContainer = { 0x7f010029, 0x7f01002a };
		public static final int[] Emojicon = { 0x7f01002b };
		public static final int[] CircleImageView = { 0x7f01004b, 0x7f01004c,
				0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050 };
		public static final int[] SlideBottomPanel = { 0x7f010043, 0x7f010044,
				0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
				0x7f01004a };
		public static final int[] SingleMultiCheckboxGroup = { 0x7f01003c,
				0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
				0x7f010042 };
		public static final int[] stl_SmartTabLayout = { 0x7f010000,
				0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
				0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
				0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
				0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
				0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
				0x7f01001a };

		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_selectorDrawable = 13;
		public static final int myCheckBox_button = 0;
		public static final int myCheckBox_button_checked = 1;
		public static final int myCheckBox_arrow_none = 2;
		public static final int myCheckBox_arrow_unchecked = 3;
		public static final int myCheckBox_arrow_checked = 4;
		public static final int myCheckBox_text = 5;
		public static final int myCheckBox_type = 6;
		public static final int myCheckBox_text_color = 7;
		public static final int myCheckBox_text_color_checked = 8;
		public static final int myCheckBox_showArrow = 9;
		public static final int myCheckBox_changeBackground = 10;
		public static final int myCheckBox_isright = 11;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 1;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_stackFromEnd = 4;
		public static final int LoginContainer_marginBottom = 0;
		public static final int LoginContainer_rootBackground = 1;
		public static final int Emojicon_emojiconSize = 0;
		public static final int CircleImageView_civ_border_width = 0;
		public static final int CircleImageView_civ_border_color = 1;
		public static final int CircleImageView_civ_border_overlay = 2;
		public static final int CircleImageView_civ_fill_color = 3;
		public static final int CircleImageView_border_width = 4;
		public static final int CircleImageView_border_color = 5;
		public static final int SingleMultiCheckboxGroup_child_margin_horizontal = 0;
		public static final int SingleMultiCheckboxGroup_child_margin_vertical = 1;
		public static final int SingleMultiCheckboxGroup_child_layout = 2;
		public static final int SingleMultiCheckboxGroup_child_count = 3;
		public static final int SingleMultiCheckboxGroup_child_values = 4;
		public static final int SingleMultiCheckboxGroup_single_choice = 5;
		public static final int SingleMultiCheckboxGroup_gravity = 6;
		public static final int SlideBottomPanel_sbp_background_layout = 0;
		public static final int SlideBottomPanel_sbp_title_height_no_display = 1;
		public static final int SlideBottomPanel_sbp_panel_height = 2;
		public static final int SlideBottomPanel_sbp_boundary = 3;
		public static final int SlideBottomPanel_sbp_move_distance_trigger = 4;
		public static final int SlideBottomPanel_sbp_animation_duration = 5;
		public static final int SlideBottomPanel_sbp_fade = 6;
		public static final int SlideBottomPanel_sbp_hide_panel_title = 7;
		public static final int stl_SmartTabLayout_stl_indicatorAlwaysInCenter = 0;
		public static final int stl_SmartTabLayout_stl_indicatorWithoutPadding = 1;
		public static final int stl_SmartTabLayout_stl_indicatorInFront = 2;
		public static final int stl_SmartTabLayout_stl_indicatorInterpolation = 3;
		public static final int stl_SmartTabLayout_stl_indicatorGravity = 4;
		public static final int stl_SmartTabLayout_stl_indicatorColor = 5;
		public static final int stl_SmartTabLayout_stl_indicatorColors = 6;
		public static final int stl_SmartTabLayout_stl_indicatorThickness = 7;
		public static final int stl_SmartTabLayout_stl_indicatorCornerRadius = 8;
		public static final int stl_SmartTabLayout_stl_overlineColor = 9;
		public static final int stl_SmartTabLayout_stl_overlineThickness = 10;
		public static final int stl_SmartTabLayout_stl_underlineColor = 11;
		public static final int stl_SmartTabLayout_stl_underlineThickness = 12;
		public static final int stl_SmartTabLayout_stl_dividerColor = 13;
		public static final int stl_SmartTabLayout_stl_dividerColors = 14;
		public static final int stl_SmartTabLayout_stl_dividerThickness = 15;
		public static final int stl_SmartTabLayout_stl_defaultTabBackground = 16;
		public static final int stl_SmartTabLayout_stl_defaultTabTextAllCaps = 17;
		public static final int stl_SmartTabLayout_stl_defaultTabTextColor = 18;
		public static final int stl_SmartTabLayout_stl_defaultTabTextSize = 19;
		public static final int stl_SmartTabLayout_stl_defaultTabTextHorizontalPadding = 20;
		public static final int stl_SmartTabLayout_stl_defaultTabTextMinWidth = 21;
		public static final int stl_SmartTabLayout_stl_customTabTextLayoutId = 22;
		public static final int stl_SmartTabLayout_stl_customTabTextViewId = 23;
		public static final int stl_SmartTabLayout_stl_distributeEvenly = 24;
		public static final int stl_SmartTabLayout_stl_clickable = 25;
		public static final int stl_SmartTabLayout_stl_currentTextColor = 26;

	}
	public static final class xml {
		public static final int device_admin_sample = 0x7f060000;
		public static final int number = 0x7f060001;
		public static final int options = 0x7f060002;
		public static final int qwerty = 0x7f060003;
		public static final int symbols = 0x7f060004;
	}
}
