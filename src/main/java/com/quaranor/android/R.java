package com.quaranor.android;

public final class R {
	public static final class styleable {
		public static final int[] CommonProgressBar = { 
			0x7f010000, 
			0x7f010001, 
			0x7f010002, 
			0x7f010003, 
			0x7f010004, 
			0x7f010005 
			};
		public static final int CommonProgressBar_progressPercent = 0x00000000;
		public static final int CommonProgressBar_progressMaxPercent = 0x00000001;
		public static final int CommonProgressBar_progressColor = 0x00000002;
		public static final int CommonProgressBar_progressBgColor = 0x00000003;
		public static final int CommonProgressBar_progressCorners = 0x00000004;
		public static final int CommonProgressBar_progressHeight = 0x00000005;
		
		public static final int[] CustomIndicator = { 
			0x7f010006, 
			0x7f010007, 
			0x7f010008, 
			0x7f010009, 
			0x7f01000a, 
			0x7f01000b 
			};
		public static final int CustomIndicator_indic_count = 0x00000000;
		public static final int CustomIndicator_width = 0x00000001;
		public static final int CustomIndicator_margin = 0x00000002;
		public static final int CustomIndicator_height = 0x00000003;
		public static final int CustomIndicator_normal_icon = 0x00000004;
		public static final int CustomIndicator_selected_icon = 0x00000005;
		
		public static final int[] HalfCircleProgressBar = { 
			0x7f01000c, 
			0x7f01000d, 
			0x7f01000e, 
			0x7f01000f, 
			0x7f010010, 
			0x7f010011, 
			0x7f010012, 
			0x7f010013, 
			0x7f010014 
			};
		public static final int HalfCircleProgressBar_halfCircleProgress = 0x00000000;
		public static final int HalfCircleProgressBar_progressWidth = 0x00000001;
		public static final int HalfCircleProgressBar_pointerWidth = 0x00000002;
		public static final int HalfCircleProgressBar_pointerLength = 0x00000003;
		public static final int HalfCircleProgressBar_centerCircleReaius = 0x00000004;
		public static final int HalfCircleProgressBar_halfProgressColor = 0x00000005;
		public static final int HalfCircleProgressBar_halfPointerColor = 0x00000006;
		public static final int HalfCircleProgressBar_halfCenterCircleColor = 0x00000007;
		public static final int HalfCircleProgressBar_halfAnimationTime = 0x00000008;

		public static final int[] HorizontalListView = { 
			0x010100e0, 
			0x01010129, 
			0x010103a5, 
			0x7f010015 
			};
		public static final int HorizontalListView_android_fadingEdgeLength = 0x00000000;
		public static final int HorizontalListView_android_divider = 0x00000001;
		public static final int HorizontalListView_android_requiresFadingEdge = 0x00000002;
		public static final int HorizontalListView_dividerWidth = 0x00000003;

		public static final int[] PullToRefresh = { 
			0x7f010016, 
			0x7f010017, 
			0x7f010018, 
			0x7f010019, 
			0x7f01001a, 
			0x7f01001b, 
			0x7f01001c, 
			0x7f01001d, 
			0x7f01001e, 
			0x7f01001f, 
			0x7f010020, 
			0x7f010021, 
			0x7f010022, 
			0x7f010023, 
			0x7f010024, 
			0x7f010025, 
			0x7f010026, 
			0x7f010027, 
			0x7f010028 
			};
		public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000010;
		public static final int PullToRefresh_ptrAnimationStyle = 0x0000000c;
		public static final int PullToRefresh_ptrDrawable = 0x00000006;
		public static final int PullToRefresh_ptrDrawableBottom = 0x00000012;
		public static final int PullToRefresh_ptrDrawableEnd = 0x00000008;
		public static final int PullToRefresh_ptrDrawableStart = 0x00000007;
		public static final int PullToRefresh_ptrDrawableTop = 0x00000011;
		public static final int PullToRefresh_ptrHeaderBackground = 0x00000001;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000003;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 0x0000000a;
		public static final int PullToRefresh_ptrHeaderTextColor = 0x00000002;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000e;
		public static final int PullToRefresh_ptrMode = 0x00000004;
		public static final int PullToRefresh_ptrOverScroll = 0x00000009;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0x00000000;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x0000000d;
		public static final int PullToRefresh_ptrShowIndicator = 0x00000005;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x0000000b;

		public static final int[] RoundImageView = { 
			0x7f010029, 
			0x7f01002a
			};
		public static final int RoundImageView_roundHeight = 0x00000001;
		public static final int RoundImageView_roundWidth = 0x00000000;

		public static final int[] TagCloudLayout = { 
			0x7f01002b, 
			0x7f01002c, 
			0x7f01002d,
			0x7f01002e
			};
		public static final int TagCloudLayout_lineSpacing = 0x00000000;
		public static final int TagCloudLayout_tagSpacing = 0x00000001;
		public static final int TagCloudLayout_isFixed = 0x00000002;
		public static final int TagCloudLayout_columnSize = 0x00000003;

		public static final int[] ToggleButton = { 
			0x7f01002f, 
			0x7f010030, 
			0x7f010031, 
			0x7f010032, 
			0x7f010033, 
			0x7f010034, 
			0x7f010035, 
			0x7f010036 
			};
		public static final int ToggleButton_toggle_animation_time = 0x00000003;
		public static final int ToggleButton_toggle_circle_border_width = 0x00000002;
		public static final int ToggleButton_toggle_click_color = 0x00000000;
		public static final int ToggleButton_toggle_text_off = 0x00000007;
		public static final int ToggleButton_toggle_text_on = 0x00000006;
		public static final int ToggleButton_toggle_text_scale_range = 0x00000004;
		public static final int ToggleButton_toggle_text_size = 0x00000005;
		public static final int ToggleButton_toggle_unclick_color = 0x00000001;

		public static final int[] commonTopView = { 
			0x7f010037, 
			0x7f010038, 
			0x7f010039, 
			0x7f01003a, 
			0x7f01003b, 
			0x7f01003c, 
			0x7f01003d, 
			0x7f01003e, 
			0x7f01003f, 
			0x7f010040, 
			0x7f010041, 
			0x7f010042, 
			0x7f010043 
			};
		public static final int commonTopView_leftDrawable = 0x00000004;
		public static final int commonTopView_leftText = 0x00000000;
		public static final int commonTopView_leftTextColor = 0x00000001;
		public static final int commonTopView_leftTextMargin = 0x00000002;
		public static final int commonTopView_leftTextSize = 0x00000003;
		public static final int commonTopView_rightDrawable = 0x00000009;
		public static final int commonTopView_rightText = 0x00000005;
		public static final int commonTopView_rightTextColor = 0x00000006;
		public static final int commonTopView_rightTextMargin = 0x00000007;
		public static final int commonTopView_rightTextSize = 0x00000008;
		public static final int commonTopView_titleColor = 0x0000000b;
		public static final int commonTopView_titleTextSize = 0x0000000c;
		public static final int commonTopView_topTitle = 0x0000000a;

		public static final int[] commonlistview = { 
			0x7f010044, 
			0x7f010045
			};
		public static final int commonlistview_count = 0x00000000;
		public static final int commonlistview_targets = 0x00000001;

		public static final int[] customGifMoveViewTheme = { 
			0x7f010046 
			};
		public static final int customGifMoveViewTheme_gifMoviewViewStyle = 0x00000000;

		public static final int[] gifMoviewView = { 
			0x7f010047,
			0x7f010048 
			};
		public static final int gifMoviewView_gif = 0x00000000;
		public static final int gifMoviewView_paused = 0x00000001;

		public static final int[] resumeItemStub = { 
			0x7f010049, 
			0x7f01004a, 
			0x7f01004b 
			};
		public static final int resumeItemStub_stubLayout = 0x00000002;
		public static final int resumeItemStub_stubTitle = 0x00000000;
		public static final int resumeItemStub_stubTitleDrawable = 0x00000001;

		public static final int[] wheel = {
                0x7f01004c, 
                0x7f01004d, 
                0x7f01004e, 
                0x7f01004f, 
                0x7f010050, 
                0x7f010051, 
                0x7f010052, 
                0x7f010053 
                };
		public static final int wheel_lineSplitHeight = 0x00000000;
        public static final int wheel_offset = 0x00000006;
        public static final int wheel_splitLineColor = 0x00000004;
        public static final int wheel_textColorFirst = 0x00000001;
        public static final int wheel_textColorSecond = 0x00000002;
        public static final int wheel_textColorThird = 0x00000003;
        public static final int wheel_textGravity = 0x00000007;
        public static final int wheel_textSize = 0x00000005;
	}

	public static final class style {
		public static final int alipaysdk_AlertDialog = 2131099649;
		public static final int alipaysdk_AppBaseTheme = 2131099648;
		public static final int alipaysdk_AppTheme = 2131099650;
		public static final int animation_activity = 2131099651;
		public static final int app_base_heme = 2131099652;
		public static final int app_theme = 2131099653;
		public static final int app_theme_all_activity_style = 2131099654;
		public static final int app_theme_homepage_style = 2131099655;
		public static final int app_theme_register_translucent_style = 2131099656;
		public static final int app_theme_translucent_style = 2131099657;
		public static final int campus_tab_bar_textview_style = 2131099658;
		public static final int checkbox_common_default_style = 2131099659;
		public static final int checkbox_common_single_style = 2131099660;
		public static final int common_bottom_operation_layout_style = 2131099661;
		public static final int common_bubble_style = 2131099662;
		public static final int common_bule_add_bt_text_cell_selector = 2131099663;
		public static final int common_bule_text_cell_selector = 2131099664;
		public static final int common_detail_tab_btn_style = 2131099665;
		public static final int common_detailview_left_title_style = 2131099666;
		public static final int common_detailview_lines_value_style = 2131099667;
		public static final int common_detailview_right_value_style = 2131099668;
		public static final int common_detailview_single_value_style = 2131099669;
		public static final int common_detailview_title_style = 2131099670;
		public static final int common_double_icon_relativelayout_style = 2131099671;
		public static final int common_fill_listview_style = 2131099672;
		public static final int common_get_identify_code_btn_style = 2131099673;
		public static final int common_grey_line_white_bg_style = 2131099674;
		public static final int common_grey_single_line_listview_style = 2131099675;
		public static final int common_height_12dp_divider_view_style = 2131099676;
		public static final int common_horizontal_divider_line_marginleft15_style = 2131099677;
		public static final int common_horizontal_divider_line_style = 2131099678;
		public static final int common_input_lines_edittext_style = 2131099679;
		public static final int common_input_lines_length_style = 2131099680;
		public static final int common_input_password_show_style = 2131099681;
		public static final int common_input_single_cleaner_style = 2131099682;
		public static final int common_input_single_editext_fill_style = 2131099683;
		public static final int common_input_single_edittext_style = 2131099684;
		public static final int common_input_single_layout_style = 2131099685;
		public static final int common_item_job_added_service_detail_left_textsize16_style = 2131099686;
		public static final int common_item_job_salary_textsize_style = 2131099687;
		public static final int common_item_left_job_added_service_detail_textsize12_darkthingrey_style = 2131099688;
		public static final int common_item_left_textsize12_darkthingrey_style = 2131099689;
		public static final int common_item_left_textsize14_style = 2131099690;
		public static final int common_item_left_textsize16_style = 2131099691;
		public static final int common_item_left_textsize_style = 2131099692;
		public static final int common_item_linearlayout_style = 2131099693;
		public static final int common_item_right_textsize_darkthingrey_style = 2131099694;
		public static final int common_item_right_textsize_thingrey_style = 2131099695;
		public static final int common_left_icon_style = 2131099696;
		public static final int common_listitem_arrow_style = 2131099697;
		public static final int common_listview__tips_style = 2131099698;
		public static final int common_listview_title_left_style = 2131099699;
		public static final int common_listview_title_right_style = 2131099700;
		public static final int common_operation_bar_style = 2131099701;
		public static final int common_orange_added_service_detail_btn_style = 2131099702;
		public static final int common_orange_btn_style = 2131099703;
		public static final int common_orange_error_btn_style = 2131099704;
		public static final int common_single_grey_line_white_bg_style = 2131099705;
		public static final int common_single_icon_left_textview_style = 2131099706;
		public static final int common_single_item_layout_style = 2131099707;
		public static final int common_single_left_textview_style = 2131099708;
		public static final int common_single_right_textview_style = 2131099709;
		public static final int common_single_textview_style = 2131099710;
		public static final int common_text_input_textview_style = 2131099711;
		public static final int common_top_center_bigtitle_drawable_style = 2131099712;
		public static final int common_top_center_bigtitle_style = 2131099713;
		public static final int common_top_center_smalltitle_style = 2131099714;
		public static final int common_top_layout_style = 2131099715;
		public static final int common_top_left_white_title_style = 2131099716;
		public static final int common_top_right_orange_title_style = 2131099717;
		public static final int common_top_view_left_style = 2131099718;
		public static final int common_top_view_right_imagebutton_style = 2131099719;
		public static final int common_top_view_right_style = 2131099720;
		public static final int common_top_white_layout_style = 2131099721;
		public static final int common_vertical_divider_line_style = 2131099722;
		public static final int common_wrap_listview_margintop16_style = 2131099723;
		public static final int common_wrap_listview_style = 2131099724;
		public static final int custom_progress_dialog = 2131099725;
		public static final int data_dict_picker_open_style = 2131099726;
		public static final int date_animation = 2131099727;
		public static final int dialog_fullscreen = 2131099728;
		public static final int dialog_window_anim = 2131099729;
		public static final int gif_movie_view_style = 2131099730;
		public static final int homepage_searchbar_input_layout_style = 2131099731;
		public static final int job_detail_text_style = 2131099732;
		public static final int notify_confirm_dialog_theme = 2131099733;
		public static final int radio_button_status_style = 2131099734;
		public static final int radio_group_style = 2131099735;
		public static final int radiobutton_common_single_style = 2131099736;
		public static final int resume_check_input_tips_style = 2131099737;
		public static final int resume_home_animation_activity = 2131099738;
		public static final int resume_input_edittext_style = 2131099739;
		public static final int resume_input_icon_style = 2131099740;
		public static final int resume_input_single_layout_style = 2131099741;
		public static final int resume_item_arrow_icon_style = 2131099742;
		public static final int resume_item_arrow_title_style = 2131099743;
		public static final int resume_item_arrow_value_style = 2131099744;
		public static final int resume_item_edit_text_style = 2131099745;
		public static final int resume_save_and_done_btn_style = 2131099746;
		public static final int resume_top_left_title_style = 2131099747;
		public static final int resume_top_right_title_style = 2131099748;
		public static final int searchbar_input_cleaner_style = 2131099749;
		public static final int searchbar_input_edittext_style = 2131099750;
		public static final int searchbar_input_edittext_without_drawableleft_style = 2131099751;
		public static final int searchbar_input_layout_style = 2131099752;
		public static final int searchbar_layout_style = 2131099753;
		public static final int share_activity_animation = 2131099754;
		public static final int share_activity_theme = 2131099755;
		public static final int toggle_button_style = 2131099756;
	}
	
	public static final class string {		
		public static final int activity_home_title_added_services = 2131034583;
		public static final int activity_home_title_campus_department = 2131034584;
		public static final int activity_home_title_campus_recruitment = 2131034585;
		public static final int activity_home_title_campus_search = 2131034586;
		public static final int activity_home_title_famouscompany_intern = 2131034587;
		public static final int activity_home_title_hr_message = 2131034588;
		public static final int activity_home_title_job_apply = 2131034589;
		public static final int activity_home_title_job_favorites = 2131034590;
		public static final int activity_home_title_job_recommend = 2131034591;
		public static final int activity_home_title_job_search = 2131034592;
		public static final int activity_home_title_job_strategy = 2131034593;
		public static final int activity_home_title_more = 2131034594;
		public static final int activity_home_title_my51job = 2131034595;
		public static final int activity_home_title_my_51job = 2131034596;
		public static final int activity_home_title_resume_center = 2131034597;
		public static final int activity_home_title_resume_viewed = 2131034598;
		public static final int activity_home_title_salary_query = 2131034599;
		public static final int activity_title_about_us = 2131034600;
		public static final int activity_title_account_setting = 2131034601;
		public static final int activity_title_advice_feedback = 2131034602;
		public static final int activity_title_campus_department_search = 2131034603;
		public static final int activity_title_campus_famouscompany_addsymbol = 2131034604;
		public static final int activity_title_campus_groupdetail = 2131034605;
		public static final int activity_title_campus_share = 2131034606;
		public static final int activity_title_company_alljob = 2131034607;
		public static final int activity_title_company_detail = 2131034608;
		public static final int activity_title_company_info = 2131034609;
		public static final int activity_title_company_message = 2131034610;
		public static final int activity_title_debug_settings = 2131034611;
		public static final int activity_title_default_text = 2131034612;
		public static final int activity_title_diagnosis = 2131034613;
		public static final int activity_title_dict_data = 2131034614;
		public static final int activity_title_edu_work_form = 2131034615;
		public static final int activity_title_fans_bigbitmap = 2131034616;
		public static final int activity_title_inform_job = 2131034617;
		public static final int activity_title_job_detail_page = 2131034618;
		public static final int activity_title_job_info = 2131034619;
		public static final int activity_title_job_result_eliminate = 2131034620;
		public static final int activity_title_job_search_result = 2131034621;
		public static final int activity_title_job_sift_page = 2131034622;
		public static final int activity_title_knowthyself_resume_match = 2131034623;
		public static final int activity_title_konw_thyself = 2131034624;
		public static final int activity_title_login_url_dialog = 2131034625;
		public static final int activity_title_modify_email = 2131034626;
		public static final int activity_title_modify_mobile = 2131034627;
		public static final int activity_title_modify_password = 2131034628;
		public static final int activity_title_my51job_school_letter = 2131034629;
		public static final int activity_title_my_51job_buy_service_list = 2131034630;
		public static final int activity_title_my_51job_my_order = 2131034631;
		public static final int activity_title_my_order_pay = 2131034632;
		public static final int activity_title_myresume_resume_rename = 2131034112;
		public static final int activity_title_news_detail_page = 2131034633;
		public static final int activity_title_news_more_page = 2131034634;
		public static final int activity_title_news_search_result = 2131034635;
		public static final int activity_title_no_back_tip_dialog = 2131034636;
		public static final int activity_title_notify_confirm_dialog = 2131034637;
		public static final int activity_title_other_app_share = 2131034638;
		public static final int activity_title_personal_center = 2131034639;
		public static final int activity_title_resume_campus_post = 2131034113;
		public static final int activity_title_resume_check = 2131034640;
		public static final int activity_title_resume_creat_with_paste_title = 2131034114;
		public static final int activity_title_resume_description = 2131034115;
		public static final int activity_title_resume_edu = 2131034116;
		public static final int activity_title_resume_first_create = 2131034641;
		public static final int activity_title_resume_info = 2131034117;
		public static final int activity_title_resume_job_intent = 2131034118;
		public static final int activity_title_resume_language_level = 2131034119;
		public static final int activity_title_resume_languageability = 2131034120;
		public static final int activity_title_resume_majordescription = 2131034121;
		public static final int activity_title_resume_performance = 2131034122;
		public static final int activity_title_resume_persontag = 2131034642;
		public static final int activity_title_resume_postdescription = 2131034123;
		public static final int activity_title_resume_practice_experience = 2131034124;
		public static final int activity_title_resume_practicedescription = 2131034125;
		public static final int activity_title_resume_preview = 2131034643;
		public static final int activity_title_resume_preview_en = 2131034644;
		public static final int activity_title_resume_projectdetail = 2131034645;
		public static final int activity_title_resume_projectescription = 2131034126;
		public static final int activity_title_resume_salary_detail = 2131034127;
		public static final int activity_title_resume_selfevaluation = 2131034128;
		public static final int activity_title_resume_student_award = 2131034129;
		public static final int activity_title_resume_student_award_detail = 2131034646;
		public static final int activity_title_resume_student_campus_post_detail = 2131034647;
		public static final int activity_title_resume_student_practice_experience_detail = 2131034648;
		public static final int activity_title_resume_talentaddtional = 2131034130;
		public static final int activity_title_resume_tradescription = 2131034131;
		public static final int activity_title_resume_tradetail = 2131034132;
		public static final int activity_title_resume_training = 2131034133;
		public static final int activity_title_resume_work = 2131034134;
		public static final int activity_title_resume_workdescription = 2131034135;
		public static final int activity_title_resume_workdetail = 2131034649;
		public static final int activity_title_salary_query_report = 2131034650;
		public static final int activity_title_school = 2131034651;
		public static final int activity_title_school_apply_list = 2131034652;
		public static final int activity_title_school_report_detail = 2131034653;
		public static final int activity_title_search = 2131034654;
		public static final int activity_title_service_banner_details = 2131034655;
		public static final int activity_title_service_details = 2131034656;
		public static final int activity_title_service_package = 2131034657;
		public static final int activity_title_service_pay = 2131034658;
		public static final int activity_title_share = 2131034659;
		public static final int activity_title_tip_dialog = 2131034660;
		public static final int activity_title_user_forgetpass = 2131034661;
		public static final int activity_title_user_help = 2131034662;
		public static final int activity_title_user_login = 2131034663;
		public static final int activity_title_user_register = 2131034664;
		public static final int activity_title_user_skin_setting = 2131034665;
	
		public static final int alipaysdk_cancel = 2131034666;
		public static final int alipaysdk_cancel_install_alipay = 2131034667;
		public static final int alipaysdk_cancel_install_msp = 2131034668;
		public static final int alipaysdk_confirm_title = 2131034669;
		public static final int alipaysdk_content_description_icon = 2131034670;
		public static final int alipaysdk_download = 2131034671;
		public static final int alipaysdk_download_fail = 2131034672;
		public static final int alipaysdk_ensure = 2131034673;
		public static final int alipaysdk_install_alipay = 2131034674;
		public static final int alipaysdk_install_msp = 2131034675;
		public static final int alipaysdk_know = 2131034676;
		public static final int alipaysdk_processing = 2131034677;
		public static final int alipaysdk_redo = 2131034678;
		public static final int alipaysdk_refresh = 2131034679;
		public static final int app_home_hint_keywords = 2131034680;
		public static final int app_home_title_city_prefix = 2131034681;
		public static final int app_name = 2131034682;
		public static final int app_pull_service_url = 2131034683;
		public static final int builtin_map_nav = 2131034684;
		public static final int builtin_map_not_found = 2131034685;
		
		public static final int button_cancel = 2131034136;
		public static final int button_sure = 2131034137;
		
		public static final int campus_department_agriculture_title = 2131034686;
		public static final int campus_department_economics_title = 2131034687;
		public static final int campus_department_education_title = 2131034688;
		public static final int campus_department_engineering_title = 2131034689;
		public static final int campus_department_history_title = 2131034690;
		public static final int campus_department_law_title = 2131034691;
		
	}
}
