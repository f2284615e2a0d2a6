package com.norvivia;

public final class R {

    public static final class array {
        public static int auto_snooze_time_options = 2130903040;
        public static int snooze_time_options = 2130903041;
        public static int snooze_unit = 2130903042;
        public static int week_days = 2130903043;
        public static int week_days_short = 2130903044;

        private array() {
        }
    }

    public static final class color {
        public static int darkGray = 2131099734;
        public static int darkGreen = 2131099735;
        public static int ic_launcher_background = 2131099818;
        public static int ic_launcher_staging_background = 2131099819;
        public static int lightGray = 2131099828;
        public static int lighterGray = 2131099832;
        public static int offWhite = 2131100346;
        public static int orange = 2131100350;
        public static int primary = 2131100363;
        public static int silverGray = 2131100390;
        public static int textColor = 2131100410;
        public static int transparent = 2131100415;
        public static int yellow = 2131100421;

        private color() {
        }
    }

    public static final class drawable {
        public static int __node_modules_reactnativecalendars_src_calendar_img_next = 2131230726;
        public static int __node_modules_reactnativecalendars_src_calendar_img_previous = 2131230727;
        public static int __node_modules_reactnativecalendars_src_img_down = 2131230728;
        public static int __node_modules_reactnativecalendars_src_img_up = 2131230729;
        public static int __node_modules_reactnativecountrypickermodal_lib_assets_images_close = 2131230730;
        public static int __node_modules_reactnativecountrypickermodal_lib_assets_images_closeios = 2131230731;
        public static int __node_modules_reactnativepellricheditor_img_blockquote = 2131230732;
        public static int __node_modules_reactnativepellricheditor_img_bold = 2131230733;
        public static int __node_modules_reactnativepellricheditor_img_checkbox = 2131230734;
        public static int __node_modules_reactnativepellricheditor_img_code = 2131230735;
        public static int __node_modules_reactnativepellricheditor_img_fontsize = 2131230736;
        public static int __node_modules_reactnativepellricheditor_img_image = 2131230737;
        public static int __node_modules_reactnativepellricheditor_img_indent = 2131230738;
        public static int __node_modules_reactnativepellricheditor_img_italic = 2131230739;
        public static int __node_modules_reactnativepellricheditor_img_justify_center = 2131230740;
        public static int __node_modules_reactnativepellricheditor_img_justify_full = 2131230741;
        public static int __node_modules_reactnativepellricheditor_img_justify_left = 2131230742;
        public static int __node_modules_reactnativepellricheditor_img_justify_right = 2131230743;
        public static int __node_modules_reactnativepellricheditor_img_keyboard = 2131230744;
        public static int __node_modules_reactnativepellricheditor_img_line = 2131230745;
        public static int __node_modules_reactnativepellricheditor_img_link = 2131230746;
        public static int __node_modules_reactnativepellricheditor_img_ol = 2131230747;
        public static int __node_modules_reactnativepellricheditor_img_outdent = 2131230748;
        public static int __node_modules_reactnativepellricheditor_img_redo = 2131230749;
        public static int __node_modules_reactnativepellricheditor_img_remove_format = 2131230750;
        public static int __node_modules_reactnativepellricheditor_img_strikethrough = 2131230751;
        public static int __node_modules_reactnativepellricheditor_img_subscript = 2131230752;
        public static int __node_modules_reactnativepellricheditor_img_superscript = 2131230753;
        public static int __node_modules_reactnativepellricheditor_img_table = 2131230754;
        public static int __node_modules_reactnativepellricheditor_img_ul = 2131230755;
        public static int __node_modules_reactnativepellricheditor_img_underline = 2131230756;
        public static int __node_modules_reactnativepellricheditor_img_undo = 2131230757;
        public static int __node_modules_reactnativepellricheditor_img_video = 2131230758;
        public static int __node_modules_reactnativeratings_dist_images_airbnbstar = 2131230759;
        public static int __node_modules_reactnativeratings_dist_images_airbnbstarselected = 2131230760;
        public static int __node_modules_reactnativeratings_dist_images_bell = 2131230761;
        public static int __node_modules_reactnativeratings_dist_images_heart = 2131230762;
        public static int __node_modules_reactnativeratings_dist_images_rocket = 2131230763;
        public static int __node_modules_reactnativeratings_dist_images_star = 2131230764;
        public static int __node_modules_reactnavigation_elements_src_assets_backicon = 2131230765;
        public static int __node_modules_reactnavigation_elements_src_assets_backiconmask = 2131230766;
        public static int _galarmres_img_announcealarmtitle = 2131230767;
        public static int _galarmres_img_brokenlink = 2131230768;
        public static int _galarmres_img_categories = 2131230769;
        public static int _galarmres_img_confetti = 2131230770;
        public static int _galarmres_img_create_first_group = 2131230771;
        public static int _galarmres_img_crown = 2131230772;
        public static int _galarmres_img_fb = 2131230773;
        public static int _galarmres_img_galarm = 2131230774;
        public static int _galarmres_img_galarm_bg = 2131230775;
        public static int _galarmres_img_galarm_bg_dark = 2131230776;
        public static int _galarmres_img_galarm_family = 2131230777;
        public static int _galarmres_img_galarm_logo = 2131230778;
        public static int _galarmres_img_galarm_logoios = 2131230779;
        public static int _galarmres_img_galarmalert = 2131230780;
        public static int _galarmres_img_galarmtip = 2131230781;
        public static int _galarmres_img_highfive = 2131230782;
        public static int _galarmres_img_ic_add = 2131230783;
        public static int _galarmres_img_ic_advanced_settings = 2131230784;
        public static int _galarmres_img_ic_alarm = 2131230785;
        public static int _galarmres_img_ic_alarm_off = 2131230786;
        public static int _galarmres_img_ic_alarm_on = 2131230787;
        public static int _galarmres_img_ic_all = 2131230788;
        public static int _galarmres_img_ic_allios = 2131230789;
        public static int _galarmres_img_ic_app_language = 2131230790;
        public static int _galarmres_img_ic_arrow_back = 2131230791;
        public static int _galarmres_img_ic_buddy_alarm_big = 2131230792;
        public static int _galarmres_img_ic_buddy_alarm_small = 2131230793;
        public static int _galarmres_img_ic_category_view = 2131230794;
        public static int _galarmres_img_ic_chat = 2131230795;
        public static int _galarmres_img_ic_check = 2131230796;
        public static int _galarmres_img_ic_check_circle = 2131230797;
        public static int _galarmres_img_ic_close = 2131230798;
        public static int _galarmres_img_ic_cross_circle = 2131230799;
        public static int _galarmres_img_ic_date = 2131230800;
        public static int _galarmres_img_ic_delete_tall = 2131230801;
        public static int _galarmres_img_ic_done = 2131230802;
        public static int _galarmres_img_ic_done_all = 2131230803;
        public static int _galarmres_img_ic_expired = 2131230804;
        public static int _galarmres_img_ic_expiredios = 2131230805;
        public static int _galarmres_img_ic_feedback = 2131230806;
        public static int _galarmres_img_ic_find = 2131230807;
        public static int _galarmres_img_ic_galarm_web = 2131230808;
        public static int _galarmres_img_ic_group = 2131230809;
        public static int _galarmres_img_ic_group_alarm_big = 2131230810;
        public static int _galarmres_img_ic_group_alarm_small = 2131230811;
        public static int _galarmres_img_ic_group_avatar = 2131230812;
        public static int _galarmres_img_ic_help = 2131230813;
        public static int _galarmres_img_ic_instant_alarm = 2131230814;
        public static int _galarmres_img_ic_more_details = 2131230815;
        public static int _galarmres_img_ic_more_vert = 2131230816;
        public static int _galarmres_img_ic_nc_chat = 2131230817;
        public static int _galarmres_img_ic_nc_chatios = 2131230818;
        public static int _galarmres_img_ic_nc_pending_alarms = 2131230819;
        public static int _galarmres_img_ic_nc_pending_alarmsios = 2131230820;
        public static int _galarmres_img_ic_nc_system_notifications = 2131230821;
        public static int _galarmres_img_ic_nc_system_notificationsios = 2131230822;
        public static int _galarmres_img_ic_new = 2131230823;
        public static int _galarmres_img_ic_notes = 2131230824;
        public static int _galarmres_img_ic_notification = 2131230825;
        public static int _galarmres_img_ic_pause = 2131230826;
        public static int _galarmres_img_ic_person = 2131230827;
        public static int _galarmres_img_ic_personal_alarm_big = 2131230828;
        public static int _galarmres_img_ic_personal_alarm_small = 2131230829;
        public static int _galarmres_img_ic_photo_camera = 2131230830;
        public static int _galarmres_img_ic_play = 2131230831;
        public static int _galarmres_img_ic_pre_reminder = 2131230832;
        public static int _galarmres_img_ic_premium = 2131230833;
        public static int _galarmres_img_ic_question_circle = 2131230834;
        public static int _galarmres_img_ic_quick_alarm = 2131230835;
        public static int _galarmres_img_ic_refresh = 2131230836;
        public static int _galarmres_img_ic_repeat = 2131230837;
        public static int _galarmres_img_ic_restore = 2131230838;
        public static int _galarmres_img_ic_send = 2131230839;
        public static int _galarmres_img_ic_settings = 2131230840;
        public static int _galarmres_img_ic_share = 2131230841;
        public static int _galarmres_img_ic_share_app = 2131230842;
        public static int _galarmres_img_ic_sleep = 2131230843;
        public static int _galarmres_img_ic_snooze = 2131230844;
        public static int _galarmres_img_ic_snooze_summary = 2131230845;
        public static int _galarmres_img_ic_social_media = 2131230846;
        public static int _galarmres_img_ic_sound_vibration = 2131230847;
        public static int _galarmres_img_ic_swap_vert = 2131230848;
        public static int _galarmres_img_ic_theme = 2131230849;
        public static int _galarmres_img_ic_thumb_down = 2131230850;
        public static int _galarmres_img_ic_thumb_up = 2131230851;
        public static int _galarmres_img_ic_time = 2131230852;
        public static int _galarmres_img_ic_timer = 2131230853;
        public static int _galarmres_img_ic_timezone = 2131230854;
        public static int _galarmres_img_ic_title = 2131230855;
        public static int _galarmres_img_ic_user_avatar = 2131230856;
        public static int _galarmres_img_ic_volume = 2131230857;
        public static int _galarmres_img_ic_volume_off = 2131230858;
        public static int _galarmres_img_instagram = 2131230859;
        public static int _galarmres_img_medium = 2131230860;
        public static int _galarmres_img_no_notifications = 2131230861;
        public static int _galarmres_img_onboarding_es_onboarding1 = 2131230862;
        public static int _galarmres_img_onboarding_es_onboarding2 = 2131230863;
        public static int _galarmres_img_onboarding_es_onboarding3 = 2131230864;
        public static int _galarmres_img_onboarding_es_onboarding4 = 2131230865;
        public static int _galarmres_img_onboarding_hi_onboarding1 = 2131230866;
        public static int _galarmres_img_onboarding_hi_onboarding2 = 2131230867;
        public static int _galarmres_img_onboarding_hi_onboarding3 = 2131230868;
        public static int _galarmres_img_onboarding_hi_onboarding4 = 2131230869;
        public static int _galarmres_img_onboarding_onboarding1 = 2131230870;
        public static int _galarmres_img_onboarding_onboarding2 = 2131230871;
        public static int _galarmres_img_onboarding_onboarding3 = 2131230872;
        public static int _galarmres_img_onboarding_onboarding4 = 2131230873;
        public static int _galarmres_img_premium_features_ic_alarm_photo = 2131230874;
        public static int _galarmres_img_premium_features_ic_announce_title = 2131230875;
        public static int _galarmres_img_premium_features_ic_calendar_view = 2131230876;
        public static int _galarmres_img_premium_features_ic_categories = 2131230877;
        public static int _galarmres_img_premium_features_ic_change_number = 2131230878;
        public static int _galarmres_img_premium_features_ic_group = 2131230879;
        public static int _galarmres_img_premium_features_ic_pre_reminder = 2131230880;
        public static int _galarmres_img_premium_features_ic_repetition = 2131230881;
        public static int _galarmres_img_premium_features_ic_ringtones = 2131230882;
        public static int _galarmres_img_premium_features_ic_share = 2131230883;
        public static int _galarmres_img_premium_features_ic_speaker = 2131230884;
        public static int _galarmres_img_premium_features_ic_task_list = 2131230885;
        public static int _galarmres_img_quote = 2131230886;
        public static int _galarmres_img_recycle = 2131230887;
        public static int _galarmres_img_share_with_friends = 2131230888;
        public static int _galarmres_img_sharealarm = 2131230889;
        public static int _galarmres_img_timezone = 2131230890;
        public static int _galarmres_img_todolist = 2131230891;
        public static int _galarmres_img_tutorial_tutorial1 = 2131230892;
        public static int _galarmres_img_tutorial_tutorial2 = 2131230893;
        public static int _galarmres_img_tutorial_tutorial3 = 2131230894;
        public static int _galarmres_img_tutorial_tutorial4 = 2131230895;
        public static int _galarmres_img_tutorial_tutorial5 = 2131230896;
        public static int _galarmres_img_twitter = 2131230897;
        public static int _galarmres_img_update_now = 2131230898;
        public static int _galarmres_img_welcomealarms = 2131230899;
        public static int _galarmres_img_whats_new = 2131230900;
        public static int _galarmres_img_youtube = 2131230901;
        public static int _galarmres_img_zoomout = 2131230902;
        public static int alarm_list_widget_preview = 2131230982;
        public static int alarm_quick_action = 2131230983;
        public static int app_widget_background = 2131230984;
        public static int app_widget_main_background = 2131230985;
        public static int app_widget_title_background = 2131230986;
        public static int background = 2131230990;
        public static int dialog_button_background_full_screen = 2131231025;
        public static int dialog_button_background_notification = 2131231026;
        public static int done_button_background = 2131231027;
        public static int done_button_color = 2131231028;
        public static int galarm = 2131231029;
        public static int galarm_white = 2131231030;
        public static int ic_baseline_add_24 = 2131231034;
        public static int ic_baseline_check_24 = 2131231035;
        public static int ic_baseline_view_list_24 = 2131231036;
        public static int ic_close = 2131231044;
        public static int ic_dropdown = 2131231045;
        public static int ic_launcher_foreground = 2131231047;
        public static int ic_launcher_staging_foreground = 2131231048;
        public static int list_divider = 2131231060;
        public static int quick_reminder_quick_action = 2131231115;
        public static int rn_edit_text_material = 2131231117;
        public static int snooze_button_background = 2131231121;
        public static int snooze_button_color = 2131231122;
        public static int splash = 2131231124;
        public static int view_button_background = 2131231129;
        public static int view_button_color = 2131231130;

        private drawable() {
        }
    }

    public static final class id {
        public static int LinearLayout = 2131296261;
        public static int alarm_list_widget_empty_view = 2131296338;
        public static int alertTitle = 2131296339;
        public static int appStatus = 2131296345;
        public static int app_icon = 2131296346;
        public static int app_title = 2131296347;
        public static int check = 2131296384;
        public static int close = 2131296399;
        public static int confirm = 2131296402;
        public static int dismiss = 2131296433;
        public static int done = 2131296434;
        public static int itsTimeLabel = 2131296514;
        public static int messageTextView = 2131296583;
        public static int new_alarm_icon = 2131296625;
        public static int preReminderTitle = 2131296651;
        public static int snooze = 2131296710;
        public static int snoozeUnitOptions = 2131296711;
        public static int snoozeValueOptions = 2131296712;
        public static int statusMessage = 2131296731;
        public static int text_view_duration = 2131296767;
        public static int text_view_unit = 2131296768;
        public static int time = 2131296776;
        public static int view = 2131296800;
        public static int widgetItemAlarmDate = 2131296811;
        public static int widgetItemAlarmName = 2131296812;
        public static int widgetItemContainer = 2131296813;
        public static int widgetListView = 2131296814;

        private id() {
        }
    }

    public static final class integer {
        public static int react_native_dev_server_port = 2131361845;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_pre_reminder_full_screen = 2131492892;
        public static int alarm_list_item = 2131492893;
        public static int alarm_list_widget = 2131492894;
        public static int animated_status_message = 2131492895;
        public static int custom_snooze_options_dialog_full_screen_view_layout = 2131492900;
        public static int custom_snooze_options_dialog_notification_view_layout = 2131492901;
        public static int full_screen_alert_with_button = 2131492920;
        public static int full_screen_alert_with_slider = 2131492921;
        public static int snooze_options_dialog_main_view = 2131493018;
        public static int splash = 2131493019;
        public static int status_message = 2131493021;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
        public static int ic_launcher_staging = 2131558402;
        public static int ic_launcher_staging_round = 2131558403;
        public static int ic_notification = 2131558404;

        private mipmap() {
        }
    }

    public static final class plurals {
        public static int snoozeDurationInDays = 2131623937;
        public static int snoozeDurationInHours = 2131623938;
        public static int snoozeDurationInMinutes = 2131623939;

        private plurals() {
        }
    }

    public static final class raw {
        public static int beep_oncall = 2131689472;
        public static int beep_xylo = 2131689473;
        public static int beeps = 2131689474;
        public static int bollywood_nights = 2131689475;
        public static int gentle_reminder = 2131689480;
        public static int himalayan_piper = 2131689481;
        public static int holiday_joy = 2131689482;
        public static int hollywood_adventure = 2131689483;
        public static int horizon = 2131689484;
        public static int melody = 2131689485;
        public static int morning_rooster = 2131689486;
        public static int morning_sunshine = 2131689487;
        public static int old_school_ring = 2131689488;
        public static int summer_soft = 2131689489;
        public static int sweet_sea = 2131689490;
        public static int symphony = 2131689491;

        private raw() {
        }
    }

    public static final class string {
        public static int aesKey = 2131755035;
        public static int alarmTitle = 2131755036;
        public static int alarmWillRingNextOn = 2131755037;
        public static int alarmWillRingNextOnDayDateTime = 2131755038;
        public static int alarmWillRingNextOnToday = 2131755039;
        public static int alarmWillRingNextOnTomorrow = 2131755040;
        public static int alarm_alert_confirm = 2131755041;
        public static int alarm_alert_done = 2131755042;
        public static int alarm_close_text = 2131755043;
        public static int alarm_close_text_uc = 2131755044;
        public static int alarm_confirm_text = 2131755045;
        public static int alarm_confirm_text_uc = 2131755046;
        public static int alarm_dismissed = 2131755047;
        public static int alarm_done_text = 2131755048;
        public static int alarm_done_text_uc = 2131755049;
        public static int alarm_ringing_message = 2131755050;
        public static int alarm_snooze_message = 2131755051;
        public static int alarm_snooze_status_message = 2131755052;
        public static int alarm_snooze_text = 2131755053;
        public static int alarm_snooze_text_uc = 2131755054;
        public static int alarm_view_text = 2131755055;
        public static int alarm_view_text_uc = 2131755056;
        public static int apiKey = 2131755061;
        public static int appId = 2131755062;
        public static int app_name = 2131755063;
        public static int app_not_running_message_confirm = 2131755064;
        public static int app_not_running_message_done = 2131755065;
        public static int app_not_running_message_notification_action = 2131755066;
        public static int app_not_running_message_remote_fetch = 2131755067;
        public static int app_not_running_message_view = 2131755068;
        public static int authDomain = 2131755070;
        public static int battery_optimization_already_disabled = 2131755071;
        public static int build_config_package = 2131755074;
        public static int cancel = 2131755082;
        public static int chooseDifferentDuration = 2131755113;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131755115;
        public static int config = 2131755135;
        public static int databaseURL = 2131755137;
        public static int default_web_client_id = 2131755138;
        public static int duration = 2131755139;
        public static int durationPlaceholder = 2131755140;
        public static int dynamicLinkDomain = 2131755141;
        public static int empty_alarms_string = 2131755142;
        public static int exit_message = 2131755144;
        public static int firebase_database_url = 2131755152;
        public static int full_screen_intent_already_allowed = 2131755153;
        public static int gcm_defaultSenderId = 2131755154;
        public static int google_api_key = 2131755155;
        public static int google_app_id = 2131755156;
        public static int google_crash_reporting_api_key = 2131755157;
        public static int google_storage_bucket = 2131755158;
        public static int messagingSenderId = 2131755213;
        public static int minutes = 2131755214;
        public static int missed = 2131755215;
        public static int newAlarmLong = 2131755252;
        public static int newAlarmShort = 2131755253;
        public static int newTimerLong = 2131755254;
        public static int newTimerShort = 2131755255;
        public static int overlay_permission_already_enabled = 2131755257;
        public static int preReminder = 2131755263;
        public static int processing_alarm_action = 2131755264;
        public static int projectId = 2131755266;
        public static int project_id = 2131755267;
        public static int schedule_exact_alarms_already_disabled = 2131755270;
        public static int selectDays = 2131755273;
        public static int selectHours = 2131755274;
        public static int selectMinutes = 2131755275;
        public static int snoozing = 2131755277;
        public static int specificDate = 2131755278;
        public static int specifySnoozeInterval = 2131755279;
        public static int specifySnoozeUnit = 2131755280;
        public static int stop_alarm = 2131755290;
        public static int storageBucket = 2131755291;
        public static int todaysDate = 2131755295;
        public static int tomorrowsDate = 2131755296;
        public static int unableToLaunchFullScreen = 2131755298;
        public static int unableToScheduleAlarm = 2131755299;
        public static int unit = 2131755300;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820554;
        public static int AppTheme_AppBarOverlay = 2131820555;
        public static int AppTheme_PopupOverlay = 2131820556;
        public static int DateTimePickerTheme = 2131820830;
        public static int Theme_App_Starting = 2131821084;
        public static int alarm_action_activity = 2131821664;
        public static int full_screen_alarm_alert = 2131821665;
        public static int pre_reminder_full_screen_alert = 2131821666;
        public static int snooze_dialog_alert = 2131821668;
        public static int snooze_dialog_full_screen_alert = 2131821669;

        private style() {
        }
    }

    public static final class xml {
        public static int galarm_alarm_list_app_widget = 2131951619;
        public static int locales_config = 2131951622;

        private xml() {
        }
    }

    private R() {
    }
}
