package com.bradelin.RatingScreen;

/**
 * Every value follows the Android resource ID layout 0xPPTTEEEE. The top byte 0x7f is the
 * application package, the next byte is the resource type, and the low 16 bits are the entry index
 * within that type. Each nested class uses one type byte throughout, so an id from one class never
 * equals an id from another.
 */
public final class R {
    /**
     * Each value must equal the id that the resource table assigns to the same name. A lookup with
     * a stale number finds a different view, or returns null when no view carries it. Every field
     * is a static final int with a constant initializer, so Java copies the value into each class
     * that reads it. A changed number therefore reaches callers only after they are recompiled.
     */
    public static final class id {
        /**
         * Example: 0x7f0c0111 splits into package 0x7f, type 0x0c and entry 0x0111, which is entry
         * 273 among the view ids.
         */
        public static final int action0 = 0x7f0c0111;
        public static final int action_bar = 0x7f0c0077;
        /**
         * Entry index 0 still yields the nonzero id 0x7f0c0000. Android reserves the id 0 to mean
         * "no resource".
         */
        public static final int action_bar_activity_content = 0x7f0c0000;
        public static final int action_bar_container = 0x7f0c0076;
        public static final int action_bar_root = 0x7f0c0072;
        public static final int action_bar_spinner = 0x7f0c0001;
        public static final int action_bar_subtitle = 0x7f0c0055;
        public static final int action_bar_title = 0x7f0c0054;
        public static final int action_container = 0x7f0c010d;
        public static final int action_context_bar = 0x7f0c0078;
        public static final int action_divider = 0x7f0c0115;
        public static final int action_image = 0x7f0c010e;
        public static final int action_menu_divider = 0x7f0c0002;
        public static final int action_menu_presenter = 0x7f0c0003;
        public static final int action_mode_bar = 0x7f0c0074;
        public static final int action_mode_bar_stub = 0x7f0c0073;
        public static final int action_mode_close_button = 0x7f0c0056;
        public static final int action_text = 0x7f0c010f;
        public static final int actions = 0x7f0c011e;
        public static final int activity_chooser_view_content = 0x7f0c0057;
        public static final int add = 0x7f0c0023;
        public static final int adView = 0x7f0c009e;
        public static final int alertTitle = 0x7f0c006b;
        public static final int all = 0x7f0c0011;
        public static final int always = 0x7f0c0040;
        public static final int appname = 0x7f0c00a0;
        public static final int basic = 0x7f0c0012;
        public static final int beginning = 0x7f0c003c;
        public static final int bottom = 0x7f0c002b;
        public static final int button = 0x7f0c0050;
        public static final int buttonPanel = 0x7f0c005e;
        public static final int cancel_action = 0x7f0c0112;
        public static final int chains = 0x7f0c0013;
        public static final int checkbox = 0x7f0c006e;
        public static final int chronometer = 0x7f0c011a;
        public static final int close = 0x7f0c009d;
        public static final int collapseActionView = 0x7f0c0041;
        public static final int contentPanel = 0x7f0c0061;
        public static final int custom = 0x7f0c0068;
        public static final int customPanel = 0x7f0c0067;
        public static final int decor_content_parent = 0x7f0c0075;
        public static final int default_activity_button = 0x7f0c005a;
        public static final int disableHome = 0x7f0c0018;
        public static final int edit_query = 0x7f0c0079;
        public static final int end = 0x7f0c002f;
        public static final int end_padder = 0x7f0c0122;
        public static final int enjoy = 0x7f0c009f;
        public static final int expand_activities_button = 0x7f0c0058;
        public static final int expanded_menu = 0x7f0c006d;
        public static final int home = 0x7f0c0005;
        public static final int homeAsUp = 0x7f0c0019;
        public static final int icon = 0x7f0c005c;
        public static final int icon_group = 0x7f0c011f;
        public static final int ifRoom = 0x7f0c0042;
        public static final int image = 0x7f0c0059;
        public static final int info = 0x7f0c011b;
        public static final int line1 = 0x7f0c00b4;
        public static final int line3 = 0x7f0c00ad;
        public static final int listMode = 0x7f0c0015;
        public static final int list_item = 0x7f0c005b;
        public static final int media_actions = 0x7f0c0114;
        public static final int middle = 0x7f0c003d;
        public static final int multiply = 0x7f0c0024;
        public static final int never = 0x7f0c0043;
        public static final int none = 0x7f0c0014;
        public static final int normal = 0x7f0c0016;
        public static final int notification_background = 0x7f0c011d;
        public static final int notification_main_column = 0x7f0c0117;
        public static final int notification_main_column_container = 0x7f0c0116;
        public static final int packed = 0x7f0c000f;
        public static final int parent = 0x7f0c000c;
        public static final int parentPanel = 0x7f0c0060;
        public static final int progress_circular = 0x7f0c0007;
        public static final int progress_horizontal = 0x7f0c0008;
        public static final int radio = 0x7f0c0070;
        public static final int relative_show = 0x7f0c009c;
        public static final int right_icon = 0x7f0c011c;
        public static final int right_side = 0x7f0c0118;
        public static final int screen = 0x7f0c0025;
        public static final int scrollIndicatorDown = 0x7f0c0066;
        public static final int scrollIndicatorUp = 0x7f0c0062;
        public static final int scrollView = 0x7f0c0063;
        public static final int search_badge = 0x7f0c007b;
        public static final int search_bar = 0x7f0c007a;
        public static final int search_button = 0x7f0c007c;
        public static final int search_close_btn = 0x7f0c0081;
        public static final int search_edit_frame = 0x7f0c007d;
        public static final int search_go_btn = 0x7f0c0083;
        public static final int search_mag_icon = 0x7f0c007e;
        public static final int search_plate = 0x7f0c007f;
        public static final int search_src_text = 0x7f0c0080;
        public static final int search_voice_btn = 0x7f0c0084;
        public static final int select_dialog_listview = 0x7f0c0085;
        public static final int shortcut = 0x7f0c006f;
        public static final int showCustom = 0x7f0c001a;
        public static final int showHome = 0x7f0c001b;
        public static final int showTitle = 0x7f0c001c;
        public static final int spacer = 0x7f0c005f;
        public static final int split_action_bar = 0x7f0c0009;
        public static final int spread = 0x7f0c000d;
        public static final int spread_inside = 0x7f0c0010;
        public static final int src_atop = 0x7f0c0026;
        public static final int src_in = 0x7f0c0027;
        public static final int src_over = 0x7f0c0028;
        public static final int status_bar_latest_event_content = 0x7f0c0113;
        public static final int submenuarrow = 0x7f0c0071;
        public static final int submit_area = 0x7f0c0082;
        public static final int subtext1 = 0x7f0c00a1;
        public static final int subtext_link = 0x7f0c00a2;
        public static final int tabMode = 0x7f0c0017;
        public static final int text = 0x7f0c0121;
        public static final int text2 = 0x7f0c0120;
        public static final int textSpacerNoButtons = 0x7f0c0065;
        public static final int textSpacerNoTitle = 0x7f0c0064;
        public static final int time = 0x7f0c0119;
        public static final int title = 0x7f0c005d;
        public static final int titleDividerNoCustom = 0x7f0c006c;
        public static final int title_template = 0x7f0c006a;
        public static final int top = 0x7f0c0034;
        public static final int topPanel = 0x7f0c0069;
        public static final int up = 0x7f0c000a;
        public static final int useLogo = 0x7f0c001d;
        public static final int withText = 0x7f0c0044;
        public static final int wrap = 0x7f0c000e;
        public static final int wrap_content = 0x7f0c0029;
    }

    /**
     * All string ids share the type byte 0x06. Their low 16 bits must stay distinct within this
     * class, because two names with one number would resolve to the same string.
     */
    public static final class string {
        public static final int AppTheme = 0x7f06003b;
        public static final int abc_action_bar_home_description = 0x7f060000;
        public static final int abc_action_bar_home_description_format = 0x7f060001;
        public static final int abc_action_bar_home_subtitle_description_format = 0x7f060002;
        public static final int abc_action_bar_up_description = 0x7f060003;
        public static final int abc_action_menu_overflow_description = 0x7f060004;
        public static final int abc_action_mode_done = 0x7f060005;
        public static final int abc_activity_chooser_view_see_all = 0x7f060006;
        public static final int abc_activitychooserview_choose_application = 0x7f060007;
        public static final int abc_capital_off = 0x7f060008;
        public static final int abc_capital_on = 0x7f060009;
        public static final int abc_font_family_body_1_material = 0x7f06003c;
        public static final int abc_font_family_body_2_material = 0x7f06003d;
        public static final int abc_font_family_button_material = 0x7f06003e;
        public static final int abc_font_family_caption_material = 0x7f06003f;
        public static final int abc_font_family_display_1_material = 0x7f060040;
        public static final int abc_font_family_display_2_material = 0x7f060041;
        public static final int abc_font_family_display_3_material = 0x7f060042;
        public static final int abc_font_family_display_4_material = 0x7f060043;
        public static final int abc_font_family_headline_material = 0x7f060044;
        public static final int abc_font_family_menu_material = 0x7f060045;
        public static final int abc_font_family_subhead_material = 0x7f060046;
        public static final int abc_font_family_title_material = 0x7f060047;
        public static final int abc_search_hint = 0x7f06000a;
        public static final int abc_searchview_description_clear = 0x7f06000b;
        public static final int abc_searchview_description_query = 0x7f06000c;
        public static final int abc_searchview_description_search = 0x7f06000d;
        public static final int abc_searchview_description_submit = 0x7f06000e;
        public static final int abc_searchview_description_voice = 0x7f06000f;
        public static final int abc_shareactionprovider_share_with = 0x7f060010;
        public static final int abc_shareactionprovider_share_with_application = 0x7f060011;
        public static final int abc_toolbar_collapse_description = 0x7f060012;
        public static final int app_name = 0x7f06004e;
        public static final int common_google_play_services_unknown_issue = 0x7f06001b;
        public static final int search_menu_title = 0x7f06002d;
        public static final int status_bar_notification_info_overflow = 0x7f06002e;
    }

    /**
     * All layout ids share the type byte 0x03. Every id here is a plain int, so passing a layout
     * id where a view or string id is expected compiles without error. The mismatch shows only
     * when the resource is looked up.
     */
    public static final class layout {
        public static final int abc_action_bar_title_item = 0x7f030000;
        public static final int abc_action_bar_up_container = 0x7f030001;
        public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
        public static final int abc_action_menu_item_layout = 0x7f030003;
        public static final int abc_action_menu_layout = 0x7f030004;
        public static final int abc_action_mode_bar = 0x7f030005;
        public static final int abc_action_mode_close_item_material = 0x7f030006;
        public static final int abc_activity_chooser_view = 0x7f030007;
        public static final int abc_activity_chooser_view_list_item = 0x7f030008;
        public static final int abc_alert_dialog_button_bar_material = 0x7f030009;
        public static final int abc_alert_dialog_material = 0x7f03000a;
        public static final int abc_alert_dialog_title_material = 0x7f03000b;
        public static final int abc_dialog_title_material = 0x7f03000c;
        public static final int abc_expanded_menu_layout = 0x7f03000d;
        public static final int abc_list_menu_item_checkbox = 0x7f03000e;
        public static final int abc_list_menu_item_icon = 0x7f03000f;
        public static final int abc_list_menu_item_layout = 0x7f030010;
        public static final int abc_list_menu_item_radio = 0x7f030011;
        public static final int abc_popup_menu_header_item_layout = 0x7f030012;
        public static final int abc_popup_menu_item_layout = 0x7f030013;
        public static final int abc_screen_content_include = 0x7f030014;
        public static final int abc_screen_simple = 0x7f030015;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f030016;
        public static final int abc_screen_toolbar = 0x7f030017;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f030018;
        public static final int abc_search_view = 0x7f030019;
        public static final int abc_select_dialog_material = 0x7f03001a;
        public static final int activity_my = 0x7f03001d;
        public static final int activity_show_ = 0x7f030020;
        public static final int notification_action = 0x7f030048;
        public static final int notification_action_tombstone = 0x7f030049;
        public static final int notification_media_action = 0x7f03004b;
        public static final int notification_media_cancel_action = 0x7f03004c;
        public static final int notification_template_big_media = 0x7f03004d;
        public static final int notification_template_big_media_custom = 0x7f03004e;
        public static final int notification_template_big_media_narrow = 0x7f03004f;
        public static final int notification_template_big_media_narrow_custom = 0x7f030050;
        public static final int notification_template_custom_big = 0x7f030051;
        public static final int notification_template_icon_group = 0x7f030052;
        public static final int notification_template_lines_media = 0x7f030053;
        public static final int notification_template_media = 0x7f030054;
        public static final int notification_template_media_custom = 0x7f030055;
        public static final int notification_template_part_chronometer = 0x7f030056;
        public static final int notification_template_part_time = 0x7f030057;
        public static final int select_dialog_item_material = 0x7f030063;
        public static final int select_dialog_multichoice_material = 0x7f030064;
        public static final int select_dialog_singlechoice_material = 0x7f030065;
        public static final int support_simple_spinner_dropdown_item = 0x7f030067;
    }
}
