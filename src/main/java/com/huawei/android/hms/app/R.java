package com.huawei.android.hms.app;

public final class R {
    public static final class anim {
        public static final int hw_cloud_dialog_in = 2130772007;
        public static final int hw_cloud_dialog_out = 2130772008;
    }

    public static final class attr {
        public static final int HwCloudAlertDialogStyle = 2130968576;
        public static final int allowStacking = 2130968616;
        public static final int buttonIconDimen = 2130968728;
        public static final int buttonPanelSideLayout = 2130968729;
        public static final int layout = 2130969173;
        public static final int listItemLayout = 2130969264;
        public static final int listLayout = 2130969265;
        public static final int multiChoiceItemLayout = 2130969391;
        public static final int paddingBottomNoButtons = 2130969411;
        public static final int paddingTopNoTitle = 2130969417;
        public static final int showTitle = 2130969543;
        public static final int singleChoiceItemLayout = 2130969546;
    }

    public static final class color {
        public static final int emui_color_gray_1;
        public static final int emui_color_gray_10;
        public static final int emui_color_gray_7;
        public static final int hw_cloud_watch_dialog_button_text_color = 2131100062;
        public static final int hw_cloud_watch_dialog_button_normal = 2131100060;
        public static final int upsdk_color_gray_1 = 2131100349;
        public static final int upsdk_color_gray_7 = 2131100351;
        public static final int hw_cloud_dialog_title_text_color = 2131100059;
        public static final int hw_cloud_dialog_button_strong_text_color = 2131100054;
        public static final int hw_cloud_dialog_button_text_color = 2131100055;
        public static final int hw_cloud_dialog_button_error = 2131100050;
        public static final int hw_cloud_watch_dialog_button_pressed = 2131100061;
        public static final int hw_cloud_dialog_button_pressed = 2131100052;
        public static final int hw_cloud_dialog_msg = 2131100057;
        public static final int hw_cloud_dialog_bg = 2131100049;
        public static final int hw_cloud_dialog_button_normal = 2131100051;
        public static final int upsdk_color_gray_10 = 2131100350;
        public static final int hw_cloud_dialog_button_strong = 2131100053;
        public static final int hw_cloud_dialog_list_divider = 2131100056;
        public static final int hw_cloud_dialog_subtitle_text_color = 2131100058;

        static {
            emui_color_gray_1 = 2131099947;
            emui_color_gray_10 = 2131099948;
            emui_color_gray_7 = 2131099949;
        }
    }

    public static final class dimen {
        public static final int hw_cloud_dialog_button_margin = 2131165898;
        public static final int hw_cloud_list_padding_top_no_title = 2131165922;
        public static final int hw_cloud_dialog_button_text_size = 2131165901;
        public static final int hw_cloud_dialog_button_padding_dimen = 2131165899;
        public static final int hw_cloud_select_dialog_padding_start_material = 2131165926;
        public static final int upsdk_master_body_2 = 2131166241;
        public static final int hw_cloud_dialog_button_vertical_divider_bottom_height = 2131165902;
        public static final int hw_cloud_listpreferred_item_height_small = 2131165925;
        public static final int hw_cloud_dialog_corner_radius = 2131165904;
        public static final int upsdk_master_subtitle = 2131166242;
        public static final int hw_cloud_dialog_title_text_size = 2131165919;
        public static final int hw_cloud_list_padding_bottom_no_buttons = 2131165921;
        public static final int hw_cloud_dialog_margin_bottom = 2131165906;
        public static final int hw_cloud_dialog_item_text_size = 2131165905;
        public static final int hw_cloud_dialog_title_bottom_padding = 2131165914;
        public static final int hw_cloud_dialog_margin_start = 2131165908;
        public static final int hw_cloud_dialog_button_corner_radius = 2131165893;
        public static final int hw_cloud_dialog_button_space_min = 2131165900;
        public static final int hw_cloud_dialog_title_layout_min_height = 2131165916;
        public static final int hw_cloud_list_preferred_item_padding_left = 2131165923;
        public static final int hw_cloud_dialog_margin_end = 2131165907;
        public static final int hw_cloud_dialog_title_layout_max_height = 2131165915;
        public static final int hw_cloud_dialog_button_vertical_divider_height = 2131165903;
        public static final int hw_cloud_dialog_title_right_padding = 2131165918;
        public static final int hw_cloud_dialog_preferred_padding = 2131165911;
        public static final int upsdk_margin_m = 2131166239;
        public static final int hw_cloud_list_preferred_item_padding_right = 2131165924;
        public static final int hw_cloud_dialog_title_top_padding = 2131165920;
        public static final int hw_cloud_alert_dialog_button_dimen = 2131165892;
        public static final int hw_cloud_dialog_min_button_text_size = 2131165909;
        public static final int hw_cloud_dialog_button_horizontal_divider_strong_width = 2131165896;
        public static final int hw_cloud_dialog_title_left_padding = 2131165917;
        public static final int hw_cloud_dialog_subtitle_text_size = 2131165913;
        public static final int hw_cloud_dialog_button_insert_dimen = 2131165897;
        public static final int hw_cloud_dialog_button_divider_width = 2131165895;
        public static final int hw_cloud_dialog_button_divider_height = 2131165894;
        public static final int upsdk_margin_xs = 2131166240;
        public static final int upsdk_margin_l = 2131166238;
        public static final int hw_cloud_dialog_msg_text_size = 2131165910;
        public static final int hw_cloud_dialog_space_dimen = 2131165912;
    }

    public static final class drawable {
        public static final int hw_cloud_dialog_button_bg = 2131231077;
        public static final int upsdk_third_download_bg = 2131231639;
        public static final int hw_cloud_dialog_bg = 2131231076;
        public static final int hw_cloud_dialog_button_normal = 2131231081;
        public static final int hw_cloud_dialog_button_bg_blue = 2131231078;
        public static final int dialog_origin_shape = 2131231062;
        public static final int hw_cloud_dialog_button_bg_without_insert_blue = 2131231080;
        public static final int hw_cloud_dialog_button_bg_without_insert = 2131231079;
        public static final int hms_core_icon = 2131231071;
        public static final int hw_cloud_dialog_button_pressed = 2131231083;
        public static final int hw_cloud_dialog_button_normal_blue = 2131231082;
        public static final int upsdk_cancel_pressed_bg = 2131231638;
        public static final int hw_cloud_dialog_divider = 2131231085;
        public static final int dialog_insert_bg = 2131231061;
        public static final int hw_cloud_dialog_insert = 2131231086;
        public static final int upsdk_cancel_bg = 2131231636;
        public static final int upsdk_cancel_normal = 2131231637;
        public static final int hw_cloud_dialog_button_pressed_blue = 2131231084;
    }

    public static final class id {
        public static final int cancel_bg = 2131296598;
        public static final int install = 2131297146;
        public static final int allsize_textview = 2131296399;
        public static final int version_layout = 2131299638;
        public static final int content_layout = 2131296699;
        public static final int cancel_imageview = 2131296601;
        public static final int name_layout = 2131297948;
        public static final int scrollView = 2131298564;
        public static final int subTitle = 2131298710;
        public static final int spacer = 2131298668;
        public static final int contentPanel = 2131296697;
        public static final int title_template = 2131298822;
        public static final int button_container = 2131296546;
        public static final int custom = 2131296708;
        public static final int textSpacerNoTitle = 2131298777;
        public static final int size_layout = 2131298654;
        public static final int hms_progress_text = 2131297060;
        public static final int select_dialog_listview = 2131298609;
        public static final int download_info_progress = 2131296819;
        public static final int version_textview = 2131299640;
        public static final int customPanel = 2131296709;
        public static final int message = 2131297878;
        public static final int enable_service_text;
        public static final int alertTitle = 2131296391;
        public static final int scroll_layout = 2131298565;
        public static final int topPanel = 2131298830;
        public static final int scrollIndicatorDown = 2131298562;
        public static final int cancel = 2131296595;
        public static final int action = 2131296327;
        public static final int name_textview = 2131297949;
        public static final int title = 2131298818;
        public static final int third_app_dl_progressbar = 2131298798;
        public static final int update_dialog_button = 2131299569;
        public static final int third_app_warn_text = 2131298799;
        public static final int hms_progress_bar = 2131297059;
        public static final int hms_message_text = 2131297058;
        public static final int divider = 2131296816;
        public static final int parentPanel = 2131298088;
        public static final int textSpacerNoButtons = 2131298776;
        public static final int third_app_dl_progress_text = 2131298797;
        public static final int buttonPanel = 2131296545;
        public static final int appsize_textview = 2131296406;
        public static final int scrollIndicatorUp = 2131298563;
        public static final int content_textview = 2131296700;
        public static final int titleDividerNoCustom = 2131298819;

        static {
            enable_service_text = 2131296850;
        }
    }

    public static final class layout {
        public static final int hw_cloud_alert_dialog_button_bar_material = 2131493256;
        public static final int hw_cloud_select_dialog_singlechoice_material = 2131493262;
        public static final int hms_installer_progress_dialog_watch = 2131493252;
        public static final int hms_installer_update_dialog_watch = 2131493253;
        public static final int hw_cloud_alert_dialog_material = 2131493257;
        public static final int upsdk_ota_update_view = 2131493593;
        public static final int hms_download_progress = 2131493251;
        public static final int activity_endisable_service;
        public static final int hw_cloud_select_dialog_multichoice_material = 2131493261;
        public static final int upsdk_app_dl_progress_dialog = 2131493592;
        public static final int hw_cloud_select_dialog_material = 2131493260;
        public static final int hw_cloud_alert_dialog_title_material = 2131493258;
        public static final int hw_cloud_select_dialog_item_material = 2131493259;

        static {
            activity_endisable_service = 2131492963;
        }
    }

    public static final class string {
        public static final int upsdk_ota_app_name = 2131758626;
        public static final int hms_install = 2131757011;
        public static final int app_name = 2131755485;
        public static final int upsdk_cancel = 2131758619;
        public static final int upsdk_update_check_no_new_version = 2131758635;
        public static final int upsdk_ota_force_cancel_new = 2131758628;
        public static final int ag_sdk_cbg_root = 2131755158;
        public static final int hms_update_message_new = 2131757024;
        public static final int upsdk_checking_update_prompt = 2131758620;
        public static final int hms_update_title_new = 2131757027;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131758634;
        public static final int hms_retry = 2131757019;
        public static final int upsdk_choice_update = 2131758621;
        public static final int upsdk_appstore_install = 2131758618;
        public static final int hms_download_failure = 2131757007;
        public static final int hms_cancel_install_message = 2131757002;
        public static final int hms_install_confirm_message = 2131757013;
        public static final int hms_downloading_loading = 2131757010;
        public static final int hms_cancel_after_cancel = 2131757001;
        public static final int upsdk_app_size = 2131758616;
        public static final int hms_checking = 2131757004;
        public static final int hms_install_after_cancel = 2131757012;
        public static final int upsdk_third_app_dl_install_failed = 2131758633;
        public static final int upsdk_app_version = 2131758617;
        public static final int upsdk_app_download_installing = 2131758615;
        public static final int upsdk_mobile_dld_warn = 2131758624;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131758632;
        public static final int upsdk_no_available_network_prompt_toast = 2131758625;
        public static final int hms_update_continue = 2131757022;
        public static final int upsdk_ota_notify_updatebtn = 2131758629;
        public static final int upsdk_ota_title = 2131758630;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131758623;
        public static final int upsdk_detail = 2131758622;
        public static final int hms_cancel = 2131757000;
        public static final int hms_update_message = 2131757023;
        public static final int upsdk_app_download_info_new = 2131758614;
        public static final int upsdk_storage_utils = 2131758631;
        public static final int hms_check_failure = 2131757003;
        public static final int hms_bindfaildlg_message;
        public static final int upsdk_ota_cancel = 2131758627;
        public static final int hms_update_nettype = 2131757025;
        public static final int hms_abort_message = 2131756996;
        public static final int hms_spoof_hints;
        public static final int hms_update_title = 2131757026;
        public static final int hms_install_message = 2131757014;
        public static final int hms_bindfaildlg_title;
        public static final int hms_abort = 2131756995;
        public static final int hms_confirm;
        public static final int hms_update = 2131757021;
        public static final int hms_is_spoof;
        public static final int hms_download_retry = 2131757009;
        public static final int hms_apk_not_installed_hints;
        public static final int hms_download_no_space = 2131757008;

        static {
            hms_apk_not_installed_hints = 2131756997;
            hms_bindfaildlg_message = 2131756998;
            hms_bindfaildlg_title = 2131756999;
            hms_confirm = 2131757005;
            hms_is_spoof = 2131757015;
            hms_spoof_hints = 2131757020;
        }
    }

    public static final class style {
        public static final int HwCloudAlertDialogSubTitle = 2131820833;
        public static final int HwCloudAlertDialogButton = 2131820831;
        public static final int HwCloudAlertDialogTitle = 2131820834;
        public static final int HwCloudDialogWindowAnim = 2131820836;
        public static final int HwCloudDialogButtonStyle = 2131820835;
        public static final int HwCloudAlertDialogMessage = 2131820832;
        public static final int Base_Translucent;
        public static final int HwCloudAlertDialog = 2131820830;
        public static final int HwCloudListView = 2131820837;
        public static final int WatchDialog = 2131821147;

        static {
            Base_Translucent = 2131820776;
        }
    }

    public static final class styleable {
        public static final int[] HwCloudAlertDialog = {R.attr.buttonIconDimen, R.attr.buttonPanelSideLayout, R.attr.layout, R.attr.listItemLayout, R.attr.listLayout, R.attr.multiChoiceItemLayout, R.attr.showTitle, R.attr.singleChoiceItemLayout};
        public static final int HwCloudAlertDialog_singleChoiceItemLayout = 7;
        public static final int HwCloudAlertDialog_buttonIconDimen = 0;
        public static final int HwCloudAlertDialog_buttonPanelSideLayout = 1;
        public static final int HwCloudAlertDialog_listItemLayout = 3;
        public static final int HwCloudAlertDialog_listLayout = 4;
        public static final int[] HwCloudButtonBarLayout = {R.attr.allowStacking};
        public static final int HwCloudAlertDialog_multiChoiceItemLayout = 5;
        public static final int HwCloudAlertDialog_layout = 2;
        public static final int HwCloudButtonBarLayout_allowStacking = 0;
        public static final int[] HwCloudRecycleListView = {R.attr.paddingBottomNoButtons, R.attr.paddingTopNoTitle};
        public static final int HwCloudRecycleListView_paddingBottomNoButtons = 0;
        public static final int HwCloudAlertDialog_showTitle = 6;
        public static final int HwCloudRecycleListView_paddingTopNoTitle = 1;
    }
}
