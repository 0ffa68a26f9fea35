package com.quaranor.android;

public final class R {

    public static final class string {
        
        public static final int usermanager_login_hint_username = 2131035246;//账户名
        
        //登录错误提示信息 ============================================================================
        public static final int usermanager_login_tips_should_login = 2131035255;// 登陆后才可享受此功能
        public static final int usermanager_login_tips_applyjobs_should_login_now = 2131035249;//申请职位前请先登录
        public static final int usermanager_register_tips_username_must_input = 2131035286;// 用户名必须填写
        public static final int usermanager_register_tips_email_must_input = 2131035283;// 邮箱必须填写！
        
        /**标题*/
        public static final int usermanager_register_title_username = 2131035289;   //用户名
        public static final int usermanager_register_title_password_confrim = 2131035288;// 确认密码
        public static final int usermanager_login_button_login = 2131035243;    //登录
        /** 页面UI上的提示信息 */
        public static final int usermanager_register_hint_username = 2131035280;    //用户名
        public static final int usermanager_register_hint_password_confirm = 2131035279;    //再次确认密码
        public static final int usermanager_register_hint_email = 2131035277;
        public static final int usermanager_register_hint_code = 2131035276;    //输入验证码
        public static final int usermanager_register_hint_mobile = 2131035278;
        
        /** 标题 */
        public static final int usermanager_register_top_title_txt = 2131035290;    //注册
        public static final int usermanager_register_by_email = 2131035274;        //邮箱注册
        public static final int usermanager_register_by_mobile = 2131035275;        //手机号注册
        public static final int usermanager_register_title_email = 2131035287;    //邮箱    
        public static final int usermanager_register_mobile_title_txt = 2131035282;    //手机号  
        
        
        //错误信息
        public static final int usermanager_register_tips_mobile_identify_input = 2131035284;// 手机验证码必须填写
        public static final int  usermanager_register_tips_mobile_must_input = 2131035285;         //手机号必须填写
        
        //登陆
        /** 忘记密码 */
        public static final int usermanager_login_forgot_bymobile        = 2131035245; //通过手机找回密码
        public static final int usermanager_login_forgot_byemail         = 2131035244; //通过邮箱找回密码
       
        /** 密码 */
        public static final int usermanager_password_hint_current_password          = 2131035263; // 当前密码
        public static final int usermanager_password_hint_new_password              = 2131035264; // 新密码
        public static final int usermanager_password_hint_new_password_confirm      = 2131035265; // 重复新密码
        /**  密码提示的错误信息  ================================================================== */
        public static final int usermanager_password_tips_old_must_input          = 2131035269;    // 你必须输入旧密码
        public static final int usermanager_password_tips_new_must_input          = 2131035267;    // 你必须输入新密码
        public static final int usermanager_password_tips_affirm_must_input       = 2131035266;    // 你必须确认新密码
        public static final int usermanager_password_tips_re_must_input           = 2131035270;
        public static final int usermanager_password_tips_not_fit                 = 2131035268; // 两次输入的新密码必须一致

        /** 标题 （密码）*/
        public static final int usermanager_password_title_current_password         = 2131035271; // 当前密码
        public static final int usermanager_password_title_new_password              = 2131035272; // 新密码
        public static final int usermanager_password_title_new_password_confirm      = 2131035273; // 再次输入新密码
        
        //邮箱
        /**邮箱提提示错误信息*/
        public static final int usermanager_email_email_error              = 2131035236;    // 邮箱格式不正确
        public static final int usermanager_login_title_password                = 2131035257; // 密码
        public static final int usermanager_login_title_username                = 2131035258;
        public static final int usermanager_login_info_forgetpass                 = 2131035247; // 忘记密码  
        public static final int usermanager_email_title_new_email                 = 2131035242; // 邮箱
        /** 手机  */
        public static final int usermanager_mobile_title_new_mobile               = 2131035262; // 手机
        
        /**手机post提示错误信息*/
        public static final int usermanager_mobile_mobile_error           = 2131035261;                     //手机号格式不正确
        
        public static final int toggle_button_off = 2131034578;
        public static final int toggle_button_on = 2131034579;
        
      //网络异常
        public static final int webpage_network_exception = 2131034582;
        
        /**=============================城市及定位==============================*/
        /*************  地图需要用到的公共字符串  **********************************************************/
        public static final int util_map_no_address_info_format = 2131035304; // 没有解析出具体地址
        public static final int util_map_can_not_start_map = 2131035303; // 无法启动地图客户端
        
        /*************  定位接口工具类字符串   ************************************************************/
        public static final int util_location_change_msg_server = 2131035295; // 切换城市弹框信息
        public static final int util_location_change            = 2131035294; // 切换
        public static final int util_location_tips              = 2131035301; // 提示
        
        public static final int util_location_error_msg     = 2131034580; // 未连接网络,默认地点为无锡市
        public static final int util_location_error_msg_no_newwork  = 2131034581; // 当前无网络,默认地点为无锡市
        
        public static final int util_location_too_large_tips    = 2131035302; // 所定位的坐标范围太大
        public static final int util_location_home_error_msg    = 2131035300; // 无法获取您当前的位置信息，“默认地点为无锡市”。
        
        //日期
        public static final int year = 2131035343;
        
        public static final int util_view_from_map              = 2131035329; // 从地图查看
        public static final int util_location_default_area_name = 2131035299; // 地点
        public static final int util_location_default_area_code = 2131035296; // 地点
        public static final int util_location_default_area_job_name = 2131035298; // 默认的招聘地
        public static final int util_location_default_area_job_code = 2131035297; // 默认的招聘地                 
        
      //分享  
        public static final int  util_share_sina_authorize_title = 2131035319;// 新浪微博授权界面
        public static final int  util_share_accredit_success= 2131035306;// 授权
        public static final int  util_share_accredit_fail= 2131035305;// 授权
        public static final int  util_share_attention_watting_tips =2131035307;
        public static final int  util_share_button_text= 2131035311;
        public static final int util_share_button_attention= 2131035309;
        public static final int util_share_button_attention_later= 2131035310;
        public static final int util_share_failed = 2131035317; // 分享失败
        public static final int util_share_tips_submit_success = 2131035327;// 提交成功
        public static final int util_share_weibo = 2131035328;// 微博
        
        /*************  版本更新工具类字符串   **************************************************************/
        public static final int version_check_tips_new_version      = 2131035338;    // 发现最新版本
        public static final int version_check_tips_has_new_version = 2131035337;      // 有新版本了
        public static final int version_check_tips_going_now        = 2131035336;    // 现在就去更新吗？
        public static final int version_check_tips_download_success_install     = 2131035334;    // 下载完成，点击安装。
        public static final int version_check_tips_force_upgrade                = 2131035335;
        public static final int version_check_button_confirm_upgrade            = 2131035332;    // 现在更新
        public static final int version_check_button_cancel_upgrade             = 2131035331;    // 残忍拒绝
        public static final int version_check_button_force_upgrade              = 2131035333;    // 升级
        //分享
        public static final int   util_share_email_but_choose_client= 2131035313;
        public static final int   util_share_default_share_text= 2131035312;
        public static final int   util_share_text_mail= 2131035321;
        public static final int   weibo_author_network_notconnect = 2131035341;//网络无连接
        public static final int   util_share_text_sina = 2131035323;//新浪微博
        public static final int   util_share_text_qq_friend = 2131035322;//QQ好友
        public static final int   util_share_text_wx = 2131035325;//微信好友
        public static final int   util_share_text_wx_timeline = 2131035326;//微信朋友圈
        public static final int   util_share_text_sms = 2131035324;//短信
        public static final int   util_share_message_not_has_function = 2131035318;// 短信分享不支持该功能
        public static final int   webpage_unknown_exception = 2131035339;//提供商在链接中附带了一个无效的错误代码
        public static final int   webpage_url_analysis_error = 2131035340;//url信息无法解析
        
        public static final int   util_share_errcode_qq_not_exist = 2131035315;//未安装qq，分享失败
        public static final int   util_share_errcode_wx_not_exist = 2131035316;//未安装微信，分享失败
        public static final int   util_share_errcode_friend_not_exist = 2131035314;//未安装该好友，分享失败
        
        //推送
        public static final int   themore_pushsetting_push_unknow_error= 2131035234;
        
        
        /************** 招聘动态  ******************/
        public static final int   work_news_search_title_format= 2131035342;
        
        
        /** 微信分享字段 */
        public static final int   util_share_but_no_network_to_authorize = 2131035308;//网络不佳，请尝试重新授权

        /** 手机号修改验证码提示信息 */
        public static final int   usermanager_register_identify_code=2131035281;//验证码
        public static final int   usermanager_email_identify_error=2131035237;//验证码
        public static final int   usermanager_mobile_identify_error=2131035260;//验证码
        public static final int usermanager_email_title_identifying_code_hint = 2131035240; //输入验证码
        public static final int usermanager_email_title_modify_hint_txt = 2131035241; //邮箱修改验证码提示信息
        
        public static final int   usermanager_email_modify_success=2131035239;//邮箱修改成功
        public static final int   usermanager_email_modify_failed=2131035238;//邮箱修改失败
        
        /** 手机号修改提示信息 */
        public static final int   usermanager_mobile_change_title_bind_txt=2131035259;//请输入新手机号码以完成手机绑定
        
        /** 重置密码 */
        public static final int   usermanager_reset_hint_img_verifycode=2131035291;//请输入图中验证码
        public static final int   usermanager_login_text_reset_password=2131035248;//重置密码
        public static final int   usermanager_reset_verifyImgcode= 2131035293;
        public static final int   usermanager_login_tips_password_must_input= 2131035253;
        public static final int   usermanager_login_tips_username_must_input= 2131035256;
        public static final int   usermanager_reset_hint_message_verifycode= 2131035292;
        public static final int   usermanager_login_tips_logining= 2131035252;
        public static final int   usermanager_login_tips_reset_password= 2131035254;
        public static final int   usermanager_login_tips_code_picture_must_input= 2131035251;
        public static final int   usermanager_login_tips_code_must_input= 2131035250;
        public static final int   usermanager_edittext_hint= 2131035235;
        
        
      //切换
        public static final int   util_share_sina_weibo= 2131035320;//切换新浪微博
        
        public static final int   valuablebook_no_cache_no_net_tips_two= 2131035330;//网络连接错误：下载推荐表需要已与网络连接
    }

    public static final class menu {
        public static final int app_home_layout   = 2131427328;
        public static final int back_to_home   = 2131427329;
    }

    public static final class layout {        
        //地图
        public static final int activity_builtin_map = 2130903040; // 内置地图
        public static final int activity_company_black_list_layout = 2130903041;
        public static final int activity_resume_expect_salary = 2130903042; // 期望薪资界面
        public static final int ad_cycle_view                          = 2130903043;
        public static final int alipaysdk_alipay                       = 2130903044;
        public static final int alipaysdk_alipay_title                 = 2130903045;
        public static final int alipaysdk_dialog_alert                 = 2130903046;
        
        /** 主页相关格子界面 */
        public static final int app_home_layout                        = 2130903047;
        public static final int app_home_scorll_layout                 = 2130903048;
        public static final int bigbitmap_show                         = 2130903049;

        public static final int builtin_map_infowindow_view                   = 2130903050;
        public static final int campus_famouscompany_search_list_item = 2130903051;                           //单位在本校的招聘信息列表
        public static final int campus_group_detail                           = 2130903052;                   // 群组详情
        public static final int campus_recruitment                    = 2130903053;                           // 单位在本校的招聘信息列表
        public static final int campus_recruitment_gridview           = 2130903054;                           // 单位在本校的招聘信息列表
        
        public static final int commom_home_textview_layout                        = 2130903055;                 // 单文本控件
        public static final int common_advert_single_textview_arraw_line_layout    = 2130903056;                 // 公共的广告栏
        public static final int common_confirm_dialog_view = 2130903057;
        public static final int common_date_dialog_view                      = 2130903058;                       // 自定义日期弹出窗口对话框布局
        public static final int common_dialog_operation_select                        = 2130903059;            // 多选对话框
        public static final int common_dialog_operation_select_item                        = 2130903060;       // 多选对话框
        public static final int common_double_text_with_edit_layout                = 2130903061;            // 一个text一个edittext
        public static final int common_double_textview_and_icon_layout             = 2130903062;            // 两个textview加一个icon
        

        /** 用户中心 */
        public static final int common_double_textview_arraw_line_jobs_layout      = 2130903063; // 公共的两个textview再加一个箭头
        
        public static final int common_double_textview_arraw_line_layout           = 2130903064; // 公共的两个textview再加两个textview
        public static final int common_home_loading_cell                                    = 2130903065;   // 遮罩层：异步加载正在加载图层
        
         
        /** 主页 更多菜单中的用户设置切换 */
        public static final int common_icon_double_textview_new_arraw_layout        = 2130903066; // 公共的两个textview再加两个textview
        
        public static final int common_icon_single_textview_arraw_layout           = 2130903067; // 公共的单独textview加一个箭头

        public static final int common_icon_single_textview_layout                 = 2130903068; // 公共的左icon右边单独的textview
        public static final int common_left_icon_double_left_textview_layout       = 2130903069;
        public static final int common_listview_empty_tip_cell = 2130903070;
        public static final int common_listview_head_tip                           = 2130903071;                 // 列表加载更多提示
        public static final int common_listview_loading_cell                       = 2130903072;                 // 列表页面加载过程异步加载
        public static final int common_photo_preview                               = 2130903073;                 // 共有预览照片布局
        public static final int common_popup_list_view                             = 2130903074;                 // 公共的列表布局
        public static final int common_popup_list_view_item                        = 2130903075;                 // 公共的列表item
        public static final int common_problem                                     = 2130903076;                 // 常见问题
        public static final int common_progress_bar_layout                         = 2130903077;                 // 公共的进度条
        public static final int common_search_popup                        = 2130903078;                           // 搜索的弹出框
        public static final int common_select_tab                                           = 2130903079;
        public static final int common_service_detail                      = 2130903080;
        public static final int common_single_imageview_banner_item_layout         = 2130903081;            // 单一的图片的布局
        public static final int common_single_textview_arraw_line_divider_layout   = 2130903082;            // 只有一个文本
        public static final int common_single_textview_arraw_line_layout           = 2130903083;            // 只有一个文本
        public static final int common_single_textview_checkbox_layout             = 2130903084;            // 只有一个文本框加一个勾选器

        public static final int common_single_textview_line_layout                 = 2130903085;                 // 单一的文本布局
        public static final int common_tab_filter_view_layout                      = 2130903086;                 // tab下拉显示view
        public static final int common_tab_pop_view_layout                         = 2130903087;                 // tabpop页面显示view
        public static final int common_top_double_tab_view_layout                  = 2130903088;                 // 例如招聘会时换tab使用
        public static final int common_top_view                                             = 2130903089;

        public static final int common_top_white_view = 2130903090;
        public static final int company_all_jobs                              = 2130903091;
        public static final int company_all_jobs_item                         = 2130903092;
        public static final int company_detail                        = 2130903093;                            // 单位详情
        public static final int company_detail_page                        = 2130903094;                            // 单位详情
        public static final int company_joblist_header_cell_layout = 2130903095;
        public static final int date_choice                                        = 2130903096;                 // 时间选择器布局
        
        public static final int download_notify_dialog 						 = 2130903097;
        public static final int fragment_container                                 = 2130903098;
        public static final int fragment_user_email_register                       = 2130903099;
        public static final int fragment_user_mobile_register                      = 2130903100;
        public static final int fragment_user_register_set_password                = 2130903101;
        public static final int frame_header_view_layout                           = 2130903102;
        public static final int home_gridview_item                                 = 2130903103;
        public static final int home_personal_center_arraw_line_layout             = 2130903104;
        public static final int horizontal_listview_first_item                     = 2130903105;
        public static final int horizontal_listview_item                           = 2130903106;
        
        public static final int job_apply_item                                     = 2130903107; //申请职位列表item
        public static final int job_detail            = 2130903108; // 职位详情数据页面
        public static final int job_detail_knowthyself_bottom_line_layout   = 2130903109; // 性格详情数据页面
        public static final int job_detail_knowthyself_match = 2130903110; // 性格模块
        public static final int job_detail_knowthyself_match_competition_detail_item   = 2130903111; // 性格详情数据页面
        public static final int job_detail_knowthyself_match_competition_item = 2130903112; // 性格模块
        public static final int job_detail_knowthyself_match_resume_item   = 2130903113; // 性格详情数据页面
        public static final int job_detail_knowthyself_not_buy            = 2130903114; // 性格详情数据页面
        public static final int job_detail_page       = 2130903115; //“职位详情” UI
        public static final int job_detail_tab_view_layout                          = 2130903116;
        
        public static final int job_favorites_item                       	= 2130903117; //我收藏的item
        public static final int job_manager_letter_item       = 2130903118; //日志界面item
        public static final int job_manager_school_letter_item       = 2130903119; //日志界面item
         
        public static final int job_resume_view_item                    = 2130903120; // 谁看过我item
        public static final int job_resume_viewed_free_foot                    = 2130903121; // 谁看过我item
        public static final int job_resume_viewed_layout                    = 2130903122; // 谁看过我item
        
        //搜索---------
        public static final int job_search = 2130903123; // 工作搜索
        public static final int job_search_filter = 2130903124; // 搜索过滤
        public static final int job_search_item_history = 2130903125; // 搜索历史数据
        public static final int job_search_keywords_associate                   = 2130903126;            // 搜索关键字联想布局
        public static final int job_search_keywords_eliminate                   = 2130903127; // 关键字排除布局
        public static final int job_search_keywords_eliminate_item = 2130903128; // 关键字排除listview的item
        public static final int job_search_loaction_filter_listview_item = 2130903129;                          // 工作搜索 地点选择选择的item
        public static final int job_search_location_filter_layout = 2130903130; // 搜索位置过滤
        //搜索---------end
        public static final int job_search_result = 2130903131;
        public static final int job_search_result_item = 2130903132;
        public static final int job_tip_background_view_layout = 2130903133; // 提示小气球模板

        public static final int keywords_associate_list_header_layout           = 2130903134;            // 联想搜索时list显示的头
        public static final int loading_view = 2130903135; //加载

        //我的51job
        public static final int my_51job = 2130903136;
        public static final int my_51job_added_service = 2130903137;
        public static final int my_51job_added_service_banner = 2130903138; // 51增值服务代金(流量)界面
        public static final int my_51job_added_service_detail = 2130903139; // 购买列表详情
        public static final int my_51job_added_service_item = 2130903140;
        public static final int my_51job_added_service_package = 2130903141;
        public static final int my_51job_added_service_package_item = 2130903142;
        public static final int my_51job_added_service_pay_info = 2130903143; // 给用户发的已付款通知之类小黄条
        public static final int my_51job_headlistview_layout = 2130903144;
        
        public static final int my_51job_my_service_arrow = 2130903145; // 我的服务_箭头
        public static final int my_51job_my_service_auth_education = 2130903146; // 教育认证
        public static final int my_51job_my_service_auth_idcard = 2130903147; // 个人认证
        public static final int my_51job_my_service_edittext = 2130903148; // 自适应edittext
        public static final int my_51job_my_service_item = 2130903149; // 主服务页圆点item
        public static final int my_51job_my_service_photo_preview = 2130903150; // 提交认证_点击预览预览
        public static final int my_51job_my_service_photoimage = 2130903151; // 提交认证_选择照片
        public static final int my_51job_my_service_radiogroup = 2130903152; // 提交认证_证件类型选择
        public static final int my_51job_my_service_select_resume = 2130903153; // 选择简历
        public static final int my_51job_my_service_textview = 2130903154; // 三个textview的控件
        public static final int my_51job_service_buy_list = 2130903155; // 我的服务_购买列表
        public static final int my_51job_service_buy_list_item = 2130903156;
        public static final int my_51job_service_buy_mes_item = 2130903157;
        public static final int my_51job_service_buy_pay_mes_item = 2130903158;
        public static final int my_51job_service_my_order = 2130903159; // 我的订单界面
        public static final int my_51job_service_my_order_item = 2130903160;

        public static final int my_resume_basic_info = 2130903161;                  // 简历的头部基础信息
        public static final int my_resume_career_objective_listview_layout = 2130903162;
        public static final int my_resume_detail_item_arrow = 2130903163; //个人信息item arrow
        public static final int my_resume_detail_item_bind_modify = 2130903164;
        public static final int my_resume_detail_item_radiogroup = 2130903165;
        public static final int my_resume_detail_item_single_edittext = 2130903166;
        public static final int my_resume_detail_item_texteditor = 2130903167;

        public static final int my_resume_detail_listview_layout = 2130903168;
        public static final int my_resume_first_basic_title = 2130903169;         // 新建简历的标题
        public static final int my_resume_first_create_layout = 2130903170;     // 新建简历的第一步
        public static final int my_resume_first_edu_title = 2130903171;         // 新建简历的第三步
        public static final int my_resume_first_intension_title = 2130903172; // 新建简历的第四步
        public static final int my_resume_first_work_title = 2130903173; // 新建简历的第二歩
        public static final int my_resume_list_campus_info_layout = 2130903174; // 简历上的校园信息布局

        public static final int my_resume_list_item = 2130903175; // 简历列表的item
        public static final int my_resume_list_listview_layout = 2130903176; // 简历列表的第一页
        public static final int my_resume_person_tag = 2130903177; // 个人标签
        public static final int my_resume_relate_work_experience = 2130903178;

        public static final int my_resume_relatework_list_item = 2130903179;
        public static final int my_resume_rename = 2130903180;
        public static final int my_resume_resume_description = 2130903181;
        public static final int my_resume_resume_description_example_cell = 2130903182;
        public static final int my_resume_resume_preview = 2130903183; // 预览

        public static final int my_resume_salary_detail = 2130903184;
        public static final int my_resume_year_salary_layout = 2130903185;

        public static final int my_service_identify_education_resume_info_item = 2130903186;
        public static final int my_service_identify_education_resume_name_item = 2130903187;
        public static final int news_detail = 2130903188;
        public static final int news_home = 2130903189;
        public static final int news_more = 2130903190;
        public static final int notify_confirm_dialog = 2130903191;
        public static final int open_image_layout = 2130903192;
        public static final int personal_center_home = 2130903193;
        public static final int photo_show_pager_item = 2130903194;

        public static final int pull_to_refresh_header_horizontal = 2130903195;
        public static final int pull_to_refresh_header_vertical     = 2130903196;
        public static final int pullto_scrool_layout                = 2130903197;
        public static final int register_select_tab                 = 2130903198;

        public static final int resume_common_cell                  = 2130903199;   // 我要写简历cell视图
        public static final int resume_creat_with_paste             = 2130903200;

        public static final int resume_home                 = 2130903201;   // 我要写简历首页
        public static final int resume_home_common_cell     = 2130903202;   // 我要写简历首页cell视图
        public static final int resume_home_information     = 2130903203;   // 我要写简历首页基本信息cell视图
        public static final int resume_home_school_situation    = 2130903204;
        public static final int resume_home_view            = 2130903205;   // 我要写简历分数视图
        public static final int resume_intention_cell       = 2130903206;   // 我要写简历意向cell视图
        public static final int resume_item_stub            = 2130903207;   // 我要写简历展开项的空视图
        public static final int resume_settings             = 2130903208;
        public static final int resume_single_textview_checkbox_layout = 2130903209;
        public static final int resume_star_layout          = 2130903210;

        // 页面
        public static final int salary_query                                 = 2130903211;// 薪资查询
        public static final int salary_query_double_textview_layout          = 2130903212;
        public static final int salary_query_report                          = 2130903213;
        public static final int salary_query_yearly_salary_cell            = 2130903214;
        
        //分享
        public static final int share_dialog                                 = 2130903215;
        public static final int share_dialog_item                                 = 2130903216;
        public static final int the_more                                = 2130903217;   // 更多页面
        public static final int the_more_about_us                                 = 2130903218; // 更多页_关于我们
        public static final int the_more_about_us_item                                 = 2130903219; // 更多页_关于我们列表item
        public static final int the_more_account_settings                                = 2130903220; // 账号设置
        public static final int the_more_app_suggest                                 = 2130903221;
        public static final int the_more_app_suggest_item                                 = 2130903222;
        public static final int the_more_change_skin                                 = 2130903223;
        public static final int the_more_debug_settings                                 = 2130903224;
        public static final int the_more_diagnosis                                  = 2130903225;
        public static final int the_more_diagnosis_item                  = 2130903226; // 诊断工具item
        public static final int the_more_diagnosis_section             = 2130903227; // 诊断段落
        public static final int the_more_feed_back                                 = 2130903228; // 意见反馈
        public static final int tipdialog_activity_layout                                = 2130903229; // 对话框
        public static final int twelve_height_view                                 = 2130903230; // 12dp高度的view
        public static final int ui_content_share_item = 2130903231;
        public static final int ui_data_dict_area             = 2130903232;            //地点选择下拉框
        public static final int ui_data_dict_item    = 2130903233;
        public static final int ui_data_dict_section         = 2130903234;
        public static final int ui_dict_data_general   = 2130903235;           // 过滤数据界面
        public static final int ui_filter_dict_item                                 = 2130903236;          
        public static final int ui_first_user_tips             = 2130903237; //首次使用引导
        public static final int ui_inform_company    = 2130903238;

        public static final int ui_modify_user_email               = 2130903239; // 修改邮箱
        public static final int ui_modify_user_mobile              = 2130903240; // 修改手机
        public static final int ui_modify_user_password            = 2130903241; // 修改密码
        public static final int ui_muti_dict_data_filter_general   = 2130903242;
        public static final int ui_muti_dict_data_general          = 2130903243;

        public static final int ui_muti_dict_filter_item                                 = 2130903244;        // 工作搜索多文本过滤显示的item
        public static final int ui_muti_dict_select_item     = 2130903245;         // 多个地点选择item       
        public static final int ui_user_help             = 2130903246; //新手引导
        public static final int ui_user_help_page             = 2130903247; //新手引导界面
        public static final int ui_user_login       = 2130903248; // 登录界面
        public static final int ui_weibo_authorize    = 2130903249;
        public static final int ui_weibo_send       = 2130903250;
        
        
        public static final int vw_header             = 2130903251;
        public static final int year_and_month_choice          = 2130903252;    // 详细工作经历日期选择视图
        public static final int year_choice                     = 2130903253;
    }

    public static final class integer {
        public static final int anim_time                       = 2131361792;
        public static final int anim_time600                    = 2131361793;
    }

    public static final class id {
        public static final int SearchButton = 2131296657;
        public static final int aboutList_linkInfor = 2131297013;
        public static final int ad_layout = 2131296895;
        public static final int ad_rl = 2131296292;
        public static final int add_content = 2131296842;
        public static final int add_exp = 2131296841;
        public static final int add_keyword = 2131296668;
        public static final int add_keyword_bt = 2131296669;
        public static final int add_pic_add = 2131296843;
        public static final int add_tag_bt = 2131296853;
        public static final int add_tag_ly = 2131296856;
        public static final int added_divide_top = 2131296857;
        public static final int added_tag = 2131296859;
        public static final int address_layout = 2131296690;
        public static final int adv_pager = 2131296293;
        public static final int advice_content = 2131297030;
        public static final int advice_user_contact_way = 2131297035;
        public static final int alipay_type_radiobtn = 2131296751;
        public static final int alipaysdk_AlipayTitle = 2131296297;
        public static final int alipaysdk_btn_refresh = 2131296298;
        public static final int alipaysdk_dialog_button_group = 2131296303;
        public static final int alipaysdk_dialog_content_view = 2131296302;
        public static final int alipaysdk_dialog_divider = 2131296300;
        public static final int alipaysdk_dialog_message = 2131296301;
        public static final int alipaysdk_dialog_split_v = 2131296305;
        public static final int alipaysdk_dialog_title = 2131296299;
        public static final int alipaysdk_left_button = 2131296304;
        public static final int alipaysdk_mainView = 2131296295;
        public static final int alipaysdk_webView = 2131296296;
        public static final int alipaysdk_right_button = 2131296306;
        public static final int app_home_button_jobsearch_keywords = 2131296313;
        public static final int app_home_button_jobsearch_keywords_bg = 2131296312;
        public static final int app_home_city_layout = 2131296310;
        public static final int app_home_grid_image = 2131296536;
        public static final int app_home_grid_title = 2131296538;
        public static final int app_home_image_advert_left = 2131296328;
        public static final int app_home_image_advert_rigth = 2131296329;
        public static final int app_home_new = 2131296537;
    }
}
