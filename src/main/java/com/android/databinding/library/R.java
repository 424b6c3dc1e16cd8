package com.android.databinding.library;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131361889;
        public static final int notification_action_tombstone = 2131361890;
        public static final int notification_template_custom_big = 2131361897;
        public static final int notification_template_icon_group = 2131361898;
        public static final int notification_template_part_chronometer = 2131361902;
        public static final int notification_template_part_time = 2131361903;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131624361;
    }


    public static final class id {
        private id() {
        }

        public static final int action_container = 2131230741;
        public static final int action_divider = 2131230744;
        public static final int action_image = 2131230745;
        public static final int action_text = 2131230752;
        public static final int actions = 2131230753;
        public static final int async = 2131230775;
        public static final int blocking = 2131230781;
        public static final int chronometer = 2131230831;
        public static final int dataBinding = 2131230850;
        public static final int forever = 2131230904;
        public static final int icon = 2131230913;
        public static final int icon_group = 2131230914;
        public static final int info = 2131230934;
        public static final int italic = 2131230936;
        public static final int line1 = 2131231000;
        public static final int line3 = 2131231001;
        public static final int normal = 2131231096;
        public static final int notification_background = 2131231099;
        public static final int notification_main_column = 2131231100;
        public static final int notification_main_column_container = 2131231101;
        public static final int right_icon = 2131231141;
        public static final int right_side = 2131231142;
        public static final int text = 2131231243;
        public static final int text2 = 2131231244;
        public static final int time = 2131231251;
        public static final int title = 2131231253;
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130903262;
        public static final int fontProviderAuthority = 2130903264;
        public static final int fontProviderCerts = 2130903265;
        public static final int fontProviderFetchStrategy = 2130903266;
        public static final int fontProviderFetchTimeout = 2130903267;
        public static final int fontProviderPackage = 2130903268;
        public static final int fontProviderQuery = 2130903269;
        public static final int fontStyle = 2130903270;
        public static final int fontWeight = 2130903272;


    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131165603;
        public static final int notification_bg = 2131165604;
        public static final int notification_bg_low = 2131165605;
        public static final int notification_bg_low_normal = 2131165606;
        public static final int notification_bg_low_pressed = 2131165607;
        public static final int notification_bg_normal = 2131165608;
        public static final int notification_bg_normal_pressed = 2131165609;
        public static final int notification_icon_background = 2131165610;
        public static final int notification_template_icon_bg = 2131165611;
        public static final int notification_template_icon_low_bg = 2131165612;
        public static final int notification_tile_bg = 2131165613;
        public static final int notify_panel_notification_icon_bg = 2131165614;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131689734;
        public static final int TextAppearance_Compat_Notification_Info = 2131689735;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689737;
        public static final int TextAppearance_Compat_Notification_Time = 2131689740;
        public static final int TextAppearance_Compat_Notification_Title = 2131689742;
        public static final int Widget_Compat_NotificationActionContainer = 2131689863;
        public static final int Widget_Compat_NotificationActionText = 2131689864;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131296266;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131099724;
        public static final int compat_button_inset_vertical_material = 2131099725;
        public static final int compat_button_padding_horizontal_material = 2131099726;
        public static final int compat_button_padding_vertical_material = 2131099727;
        public static final int compat_control_corner_material = 2131099728;
        public static final int notification_action_icon_size = 2131100179;
        public static final int notification_action_text_size = 2131100180;
        public static final int notification_big_circle_margin = 2131100181;
        public static final int notification_content_margin_start = 2131100182;
        public static final int notification_large_icon_height = 2131100183;
        public static final int notification_large_icon_width = 2131100184;
        public static final int notification_main_column_padding_top = 2131100185;
        public static final int notification_media_narrow_margin = 2131100186;
        public static final int notification_right_icon_size = 2131100187;
        public static final int notification_right_side_padding_top = 2131100188;
        public static final int notification_small_icon_background_padding = 2131100189;
        public static final int notification_small_icon_size_as_large = 2131100190;
        public static final int notification_subtext_size = 2131100191;
        public static final int notification_top_pad = 2131100192;
        public static final int notification_top_pad_large_text = 2131100193;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131034285;
        public static final int notification_icon_bg_color = 2131034286;
        public static final int ripple_material_light = 2131034315;
        public static final int secondary_text_default_material_light = 2131034317;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {2130903264, 2130903265, 2130903266, 2130903267, 2130903268, 2130903269};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903262, 2130903270, 2130903271, 2130903272, 2130903607};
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
    }
}
