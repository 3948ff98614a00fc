package com.google.firebase.firebase_common;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130903288;

        public static final int fontProviderAuthority = 2130903290;

        public static final int fontProviderCerts = 2130903291;

        public static final int fontProviderFetchStrategy = 2130903292;

        public static final int fontProviderFetchTimeout = 2130903293;

        public static final int fontProviderPackage = 2130903294;

        public static final int fontProviderQuery = 2130903295;

        public static final int fontStyle = 2130903296;

        public static final int fontWeight = 2130903298;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131034271;

        public static final int notification_icon_bg_color = 2131034272;

        public static final int notification_material_background_media_default_color = 2131034273;

        public static final int primary_text_default_material_dark = 2131034281;

        public static final int ripple_material_light = 2131034286;

        public static final int secondary_text_default_material_dark = 2131034287;

        public static final int secondary_text_default_material_light = 2131034288;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131099732;

        public static final int compat_button_inset_vertical_material = 2131099733;

        public static final int compat_button_padding_horizontal_material = 2131099734;

        public static final int compat_button_padding_vertical_material = 2131099735;

        public static final int compat_control_corner_material = 2131099736;

        public static final int notification_action_icon_size = 2131099879;

        public static final int notification_action_text_size = 2131099880;

        public static final int notification_big_circle_margin = 2131099881;

        public static final int notification_content_margin_start = 2131099882;

        public static final int notification_large_icon_height = 2131099883;

        public static final int notification_large_icon_width = 2131099884;

        public static final int notification_main_column_padding_top = 2131099885;

        public static final int notification_media_narrow_margin = 2131099886;

        public static final int notification_right_icon_size = 2131099887;

        public static final int notification_right_side_padding_top = 2131099888;

        public static final int notification_small_icon_background_padding = 2131099889;

        public static final int notification_small_icon_size_as_large = 2131099890;

        public static final int notification_subtext_size = 2131099891;

        public static final int notification_top_pad = 2131099892;

        public static final int notification_top_pad_large_text = 2131099893;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131165502;

        public static final int notification_bg = 2131165503;

        public static final int notification_bg_low = 2131165504;

        public static final int notification_bg_low_normal = 2131165505;

        public static final int notification_bg_low_pressed = 2131165506;

        public static final int notification_bg_normal = 2131165507;

        public static final int notification_bg_normal_pressed = 2131165508;

        public static final int notification_icon_background = 2131165509;

        public static final int notification_template_icon_bg = 2131165510;

        public static final int notification_template_icon_low_bg = 2131165511;

        public static final int notification_tile_bg = 2131165512;

        public static final int notify_panel_notification_icon_bg = 2131165513;
    }



    public static final class id {
        private id() {
        }

        public static final int action0 = 2131230730;

        public static final int action_container = 2131230741;

        public static final int action_divider = 2131230743;

        public static final int action_image = 2131230745;

        public static final int action_text = 2131230756;

        public static final int actions = 2131230757;

        public static final int async = 2131230785;

        public static final int blocking = 2131230796;

        public static final int cancel_action = 2131230807;

        public static final int chronometer = 2131230814;



        public static final int end_padder = 2131230908;



        public static final int forever = 2131230941;





        public static final int icon = 2131230963;

        public static final int icon_group = 2131230965;

        public static final int info = 2131230980;

        public static final int italic = 2131230981;

        public static final int line1 = 2131230999;

        public static final int line3 = 2131231000;



        public static final int media_actions = 2131231026;

        public static final int normal = 2131231078;

        public static final int notification_background = 2131231079;

        public static final int notification_main_column = 2131231080;

        public static final int notification_main_column_container = 2131231081;

        public static final int right_icon = 2131231143;

        public static final int right_side = 2131231144;





        public static final int status_bar_latest_event_content = 2131231221;





        public static final int text = 2131231243;

        public static final int text2 = 2131231244;

        public static final int time = 2131231257;

        public static final int title = 2131231260;




    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131296260;

        public static final int google_play_services_version = 2131296264;

        public static final int status_bar_notification_info_maxnum = 2131296274;





    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131427495;

        public static final int notification_action_tombstone = 2131427496;

        public static final int notification_media_action = 2131427497;

        public static final int notification_media_cancel_action = 2131427498;

        public static final int notification_template_big_media = 2131427499;

        public static final int notification_template_big_media_custom = 2131427500;

        public static final int notification_template_big_media_narrow = 2131427501;

        public static final int notification_template_big_media_narrow_custom = 2131427502;

        public static final int notification_template_custom_big = 2131427503;

        public static final int notification_template_icon_group = 2131427504;

        public static final int notification_template_lines_media = 2131427505;

        public static final int notification_template_media = 2131427506;

        public static final int notification_template_media_custom = 2131427507;

        public static final int notification_template_part_chronometer = 2131427508;

        public static final int notification_template_part_time = 2131427509;
    }

    public static final class string {
        private string() {
        }

        public static final int common_google_play_services_unknown_issue = 2131689585;

        public static final int status_bar_notification_info_overflow = 2131689800;



    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131755318;

        public static final int TextAppearance_Compat_Notification_Info = 2131755319;

        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755320;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131755321;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755322;

        public static final int TextAppearance_Compat_Notification_Media = 2131755323;

        public static final int TextAppearance_Compat_Notification_Time = 2131755324;

        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755325;

        public static final int TextAppearance_Compat_Notification_Title = 2131755326;

        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755327;

        public static final int Widget_Compat_NotificationActionContainer = 2131755493;

        public static final int Widget_Compat_NotificationActionText = 2131755494;


    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = { 2130903290, 2130903291, 2130903292, 2130903293, 2130903294, 2130903295 };

        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903288, 2130903296, 2130903297, 2130903298, 2130903598 };

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_ttcIndex = 3;

        public static final int FontFamilyFont_font = 5;

        public static final int FontFamilyFont_fontStyle = 6;

        public static final int FontFamilyFont_fontVariationSettings = 7;

        public static final int FontFamilyFont_fontWeight = 8;

        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;
    }
}
