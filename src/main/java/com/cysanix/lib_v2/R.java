package com.cysanix.lib_v2;

public final class R {
    public static final class anim {
        public static final int page_enter_anim = 2130968580;
        public static final int page_exit_anim = 2130968581;
        public static final int page_stay_orig = 2130968582;
        public static final int slide_in_bottom = 2130968587;
        public static final int slide_out_bottom = 2130968590;
    }

    public static final class attr {
        public static final int centerCircleReaius = 2130771984;
        public static final int halfAnimationTime = 2130771988;
        public static final int halfCenterCircleColor = 2130771987;
        public static final int halfCircleProgress = 2130771980;
        public static final int halfPointerColor = 2130771986;
        public static final int halfProgressColor = 2130771985;
        public static final int leftDrawable = 2130772027;
        public static final int leftText = 2130772023;
        public static final int leftTextColor = 2130772024;
        public static final int leftTextMargin = 2130772025;
        public static final int leftTextSize = 2130772026;
        public static final int lineSplitHeight = 2130772044;
        public static final int offset = 2130772050;
        public static final int pointerLength = 2130771983;
        public static final int pointerWidth = 2130771982;
        public static final int progressWidth = 2130771981;
        public static final int rightDrawable = 2130772032;
        public static final int rightText = 2130772028;
        public static final int rightTextColor = 2130772029;
        public static final int rightTextMargin = 2130772030;
        public static final int rightTextSize = 2130772031;
        public static final int splitLineColor = 2130772048;
        public static final int textColorFirst = 2130772045;
        public static final int textColorSecond = 2130772046;
        public static final int textColorThird = 2130772047;
        public static final int textGravity = 2130772051;
        public static final int textSize = 2130772049;
        public static final int titleColor = 2130772034;
        public static final int titleTextSize = 2130772035;
        public static final int toggle_animation_time = 2130772018;
        public static final int toggle_circle_border_width = 2130772017;
        public static final int toggle_click_color = 2130772015;
        public static final int toggle_text_off = 2130772022;
        public static final int toggle_text_on = 2130772021;
        public static final int toggle_text_scale_range = 2130772019;
        public static final int toggle_text_size = 2130772020;
        public static final int toggle_unclick_color = 2130772016;
        public static final int topTitle = 2130772033;
    }

    public static final class color {
        public static final int dark_orange = 2131165207;
        public static final int deep_gray = 2131165208;
        public static final int deep_s_gray = 2131165209;
        public static final int deep_ss_gray = 2131165210;
        public static final int gray = 2131165212;
        public static final int gray_444444 = 2131165213;
        public static final int gray_c5c6ca = 2131165214;
        public static final int grey_6f444444 = 2131165219;
        public static final int grey_d4d4d4 = 2131165223;
        public static final int light_gray = 2131165234;
        public static final int light_s_gray = 2131165235;
        public static final int orange = 2131165236;
        public static final int orange_cc5b10 = 2131165237;
        public static final int orange_ff7214 = 2131165239;
        public static final int orange_ffa514 = 2131165240;
        public static final int picker_bar_bg = 2131165244;
        public static final int red_eb4949 = 2131165246;
        public static final int split_line_gray = 2131165248;
        public static final int translucent_80_dark = 2131165249;
        public static final int white = 2131165251;
        public static final int white_ffffff = 2131165256;
    }

    public static final class dimen {
        public static final int common_height_120 = 2131230726;
        public static final int common_height_44 = 2131230753;
        public static final int common_title_size12 = 2131230777;
        public static final int common_title_size13 = 2131230778;
        public static final int common_title_size14 = 2131230779;
        public static final int common_title_size16 = 2131230780;
        public static final int common_title_size17 = 2131230781;
        public static final int common_title_size18 = 2131230782;
        public static final int common_title_size22 = 2131230784;
        public static final int common_title_size30 = 2131230786;
        public static final int common_width_10 = 2131230791;
        public static final int common_width_14 = 2131230798;
        public static final int common_width_2 = 2131230806;
        public static final int common_width_24 = 2131230811;
        public static final int common_width_240 = 2131230812;
        public static final int common_width_32 = 2131230820;
        public static final int common_width_34 = 2131230821;
        public static final int common_width_50 = 2131230829;
        public static final int common_width_64 = 2131230835;
        public static final int common_width_8 = 2131230841;
        public static final int horizontal_spacing15 = 2131230854;
        public static final int wheel_line_split_height = 2131230915;
    }

    public static final class drawable {
        public static final int color_selector_white_ffffff_to_grey_d4d4d4 = 2130837699;
        public static final int common_link_click = 2130837762;
        public static final int common_link_refresh_rotate = 2130837766;
        public static final int common_link_refresh_white = 2130837767;
        public static final int common_title_fanhui = 2130837788;
        public static final int common_title_fanhui_focus = 2130837789;
        public static final int common_title_fanhui_selector = 2130837793;
        public static final int ic_launcher = 2130837860;
        public static final int salary_dial_bg = 2130838022;
        public static final int textcolor_selector = 2130838039;
    }

    public static final class id {
        public static final int cancelButton = 2131296374;
        public static final int center = 2131296270;
        public static final int fragment = 2131296497;
        public static final int left = 2131296271;
        public static final int left_action = 2131296256;
        public static final int ll_dialog_remind = 2131296367;
        public static final int loading_view_progress = 2131296714;
        public static final int loading_view_progress_message = 2131296715;
        public static final int middle_view = 2131296257;
        public static final int right = 2131296272;
        public static final int settingButton = 2131296373;
        public static final int topview_app_title = 2131296258;
        public static final int topview_left_view = 2131296259;
        public static final int topview_right_view = 2131296260;
        public static final int wheelViewDay = 2131296491;
        public static final int wheelViewMonth = 2131296490;
        public static final int wheelViewYear = 2131296489;
    }

    public static final class integer {
        public static final int anim_time = 2131361792;
    }

    public static final class layout {
        public static final int date_choice = 2130903096;
        public static final int fragment_container = 2130903098;
        public static final int loading_view = 2130903135;
        public static final int year_and_month_choice = 2130903252;
    }

    public static final class string {
        public static final int app_name = 2131034682;
        public static final int button_cancel = 2131034136;
        public static final int button_sure = 2131034137;
        public static final int day = 2131034779;
        public static final int month = 2131034914;
        public static final int toggle_button_off = 2131034578;
        public static final int toggle_button_on = 2131034579;
        public static final int year = 2131035343;
    }

    public static final class style {
        public static final int app_base_heme = 2131099652;
        public static final int app_theme = 2131099653;
        public static final int date_animation = 2131099727;
        public static final int notify_confirm_dialog_theme = 2131099733;
    }

    public static final class styleable {
        public static final int[] HalfCircleProgressBar = new int[] { R.attr.halfCircleProgress, R.attr.progressWidth, R.attr.pointerWidth, R.attr.pointerLength, R.attr.centerCircleReaius, R.attr.halfProgressColor, R.attr.halfPointerColor, R.attr.halfCenterCircleColor, R.attr.halfAnimationTime };
        public static final int HalfCircleProgressBar_centerCircleReaius = 4;
        public static final int HalfCircleProgressBar_halfAnimationTime = 8;
        public static final int HalfCircleProgressBar_halfCenterCircleColor = 7;
        public static final int HalfCircleProgressBar_halfCircleProgress = 0;
        public static final int HalfCircleProgressBar_halfPointerColor = 6;
        public static final int HalfCircleProgressBar_halfProgressColor = 5;
        public static final int HalfCircleProgressBar_pointerLength = 3;
        public static final int HalfCircleProgressBar_pointerWidth = 2;
        public static final int HalfCircleProgressBar_progressWidth = 1;
        public static final int[] ToggleButton = new int[] { R.attr.toggle_click_color, R.attr.toggle_unclick_color, R.attr.toggle_circle_border_width, R.attr.toggle_animation_time, R.attr.toggle_text_scale_range, R.attr.toggle_text_size, R.attr.toggle_text_on, R.attr.toggle_text_off };
        public static final int ToggleButton_toggle_animation_time = 3;
        public static final int ToggleButton_toggle_circle_border_width = 2;
        public static final int ToggleButton_toggle_click_color = 0;
        public static final int ToggleButton_toggle_text_off = 7;
        public static final int ToggleButton_toggle_text_on = 6;
        public static final int ToggleButton_toggle_text_scale_range = 4;
        public static final int ToggleButton_toggle_text_size = 5;
        public static final int ToggleButton_toggle_unclick_color = 1;
        public static final int[] commonTopView = new int[] { R.attr.leftText, R.attr.leftTextColor, R.attr.leftTextMargin, R.attr.leftTextSize, R.attr.leftDrawable, R.attr.rightText, R.attr.rightTextColor, R.attr.rightTextMargin, R.attr.rightTextSize, R.attr.rightDrawable, R.attr.topTitle, R.attr.titleColor, R.attr.titleTextSize };
        public static final int commonTopView_leftDrawable = 4;
        public static final int commonTopView_leftText = 0;
        public static final int commonTopView_leftTextColor = 1;
        public static final int commonTopView_leftTextMargin = 2;
        public static final int commonTopView_leftTextSize = 3;
        public static final int commonTopView_rightDrawable = 9;
        public static final int commonTopView_rightText = 5;
        public static final int commonTopView_rightTextColor = 6;
        public static final int commonTopView_rightTextMargin = 7;
        public static final int commonTopView_rightTextSize = 8;
        public static final int commonTopView_titleColor = 11;
        public static final int commonTopView_titleTextSize = 12;
        public static final int commonTopView_topTitle = 10;
        public static final int[] wheel = new int[] { R.attr.lineSplitHeight, R.attr.textColorFirst, R.attr.textColorSecond, R.attr.textColorThird, R.attr.splitLineColor, R.attr.textSize, R.attr.offset, R.attr.textGravity };
        public static final int wheel_lineSplitHeight = 0;
        public static final int wheel_offset = 6;
        public static final int wheel_splitLineColor = 4;
        public static final int wheel_textColorFirst = 1;
        public static final int wheel_textColorSecond = 2;
        public static final int wheel_textColorThird = 3;
        public static final int wheel_textGravity = 7;
        public static final int wheel_textSize = 5;
    }
}
