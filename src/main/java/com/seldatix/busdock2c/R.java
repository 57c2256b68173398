package com.seldatix.busdock2c;

public final class R {

	/**
	 * 常量动画
	 */
	
	public static final class anim{
		/** 打开fragment动画 */
		public static final int fragment_pop_top_enter = 2130968576;
		/** 关闭fragment动画 */
		public static final int fragment_pop_top_exit = 2130968577;
		/** 打开Activity动画 */
		public static final int fragment_top_enter = 2130968578;
		/** 关闭Activity动画*/
		public static final int fragment_top_exit = 2130968579;
		/** 一帧一帧的动画*/
		public static final int frame = 2130968580;
		/** 从上向下的动画*/
		public static final int in_translate_top = 2130968581;
		/** 旋转动画*/
		public static final int rotate = 2130968582;
	}
	/**
     * Attribute declare-styleable in attrs.xml	自定义属性
    */
    public static final class attr {
    	public static final int	icon = 2130771968;
	    public static final int	color = 2130771969;
	    public static final int	text = 2130771970;
	    public static final int	text_size = 2130771971;
	    
	    //圆形ImageView的属性
	    public static final int	border_thickness = 2130771972;
	    public static final int	border_inside_color = 2130771973;
	    public static final int	border_outside_color = 2130771974;
    }
	public static final class color {
		/** banner黑色背景 */
		public static final int black_2B2B2B=2131034133;
		/** 主调的灰色背景 */
		public static final int gray_5C5C5C=2131034135;
		/** 灰白色背景 */
		public static final int busdoc_bg_dark_white=2131034115;
		/** 主调的灰色背景 */
		public static final int busdock_bg_color = 2131034112;
		/** 白色背景 */
		public static final int busdock_bg_color_white = 2131034113;
		/** 白色背景2 */
		public static final int busdock_bg_white=2131034114;
		/** 深黑 */
		public static final int busdock_dark_black=2131034125;
		/** 中间色 */
		public static final int busdock_light_black=2131034126;
		/** 线条色 */
		public static final int busdock_line_color = 2131034116;
		/** 按钮的绿色 */
		public static final int busdock_green=2131034122;
		/** 按钮的绿色－按压状态 */
		public static final int busdock_green_press=2131034123;
		/** 橙色 */
		public static final int busdock_orange=2131034124;
		/** 输入框提示色 */
		public static final int busdock_texthint_color = 2131034117;
		/** 字体色一 */
		public static final int busdock_text_color = 2131034118;
		public static final int busdock_text1_color = 2131034119;
		public static final int busdock_text2_color = 2131034120;
		/** 橙色 */
		public static final int busdock_text3_color = 2131034121;
		/** 含有优惠券条背景色 */
		public static final int busdock_ticket_bg=2131034129;
		/** 白色字体 */
		public static final int busdock_bg_white2=2131034127;
		/** 字体颜色 */
		public static final int busdock_ziti=2131034128;
		/** 标题颜色 */
		public static final int busdock_bg_title=2131034130;
		/** 内容颜色 */
		public static final int busdock_bg_content=2131034131;
		/** 点标注画圆圈*/
		public static final int busdock_circle_red=2131034132;
		  /** 深灰*/
		public static final int gray_5D5D5D=2131034134;
		/** 橘黄色*/
		public static final int orange=2131034136;
		/** 红色*/
		public static final int red_FF2D51=2131034137;
		/** 红色*/
		public static final int busdock_red=2131034138;
		/** 个人中心余额颜色*/
		public static final int orange_ffa400=2131034139;
		public static final int button_normal_color = 2131034141;
		public static final int tb_munion_item_force = 2131034140;
	}

	public static final class drawable {
		/** 列表滚动到头后，显示正在获取更多的图片 */
		public static final int progress_circular = 2130837583;
		/** 添加图标 */
		public static final int add = 2130837504;
		/** app头像 */
		public static final int icon = 2130837553;
		/** 加载时的背景图 */
		public static final int splash = 2130837621;
		/** 设置App启动图标*/
		public static final int launch = 2130837559;
		/** 设置更大的App启动图标*/
		public static final int launch_big = 2130837560;
		
		public static final int alipay = 2130837505;
		public static final int alipaygray = 2130837506;
		public static final int arrow = 2130837507;
		public static final int back = 2130837508;
		public static final int backcircle = 2130837509;
		public static final int banner_1 = 2130837510;
		public static final int banner_2 = 2130837511;
		public static final int bg_custom_dialog = 2130837512;
		public static final int btn_shape = 2130837513;
		public static final int button_press1 = 2130837514;
		public static final int button_selector = 2130837515;
		public static final int button_unpress1 = 2130837516;
		public static final int buy = 2130837517;
		public static final int calendarback = 2130837518;
		public static final int case1 = 2130837519;
		public static final int case2 = 2130837520;
		public static final int cashticket_left_black = 2130837521;
		public static final int cashticket_left_red = 2130837522;
		public static final int circle_add = 2130837523;
		public static final int city_icon = 2130837524;
		public static final int clear = 2130837525;
		public static final int clock = 2130837526;
		public static final int code = 2130837527;
		public static final int company = 2130837528;
		public static final int dark_blue_btn = 2130837529;
		public static final int dark_blue_btn_f = 2130837530;
		public static final int dark_blue_btn_n = 2130837531;
		public static final int dark_green_btn = 2130837532;
		public static final int dark_green_btn_f = 2130837533;
		public static final int dark_green_btn_n = 2130837534;
		public static final int deletetext = 2130837535;
		public static final int destination = 2130837536;
		public static final int dialog_cancel_bg = 2130837537;
		public static final int dialog_cancel_bg_normal = 2130837538;
		public static final int dialog_cancel_bg_pressed = 2130837539;
		public static final int dialog_ok_bg = 2130837540;
		public static final int dialog_ok_bg_normal = 2130837541;
		public static final int dialog_ok_bg_pressed = 2130837542;
		public static final int dot = 2130837543;
		public static final int dot_dark = 2130837544;
		public static final int dot_light = 2130837545;
		public static final int end_icon = 2130837546;
		public static final int exchange = 2130837547;
		public static final int go = 2130837548;
		public static final int gps_bus = 2130837549;
		public static final int home = 2130837550;
		public static final int hongbao = 2130837551;
		public static final int ic_launcher = 2130837552;
		public static final int icon_point = 2130837554;
		public static final int icon_point_pre = 2130837555;
		public static final int index_item_btn_rl = 2130837556;
		public static final int instruction = 2130837557;
		public static final int item_share = 2130837558;
		public static final int line = 2130837561;
		public static final int loading = 2130837562;
		public static final int location_icon = 2130837563;
		public static final int logo = 2130837564;
		public static final int me = 2130837565;
		public static final int me_addr = 2130837566;
		public static final int me_bg = 2130837567;
		public static final int me_dingzhi = 2130837568;
		public static final int me_me = 2130837569;
		public static final int me_more = 2130837570;
		public static final int me_right = 2130837571;
		public static final int me_suggestion = 2130837572;
		public static final int msg = 2130837573;
		public static final int myorder = 2130837574;
		public static final int mysms = 2130837575;
		public static final int offchose = 2130837576;
		public static final int onchose = 2130837577;
		public static final int open = 2130837578;
		public static final int open_big = 2130837579;
		public static final int pic = 2130837580;
		public static final int position_selector = 2130837581;
		public static final int price = 2130837582;
		public static final int progress_loading2 = 2130837584;
		public static final int progress_loading_image_01 = 2130837585;
		public static final int progress_loading_image_02 = 2130837586;
		public static final int progress_loading_image_03 = 2130837587;
		public static final int progress_loading_image_04 = 2130837588;
		public static final int pullload = 2130837589;
		public static final int qq = 2130837590;
		public static final int qzone = 2130837591;
		public static final int redpacket = 2130837592;
		public static final int refresh = 2130837593;
		public static final int rg_bg = 2130837594;
		public static final int rg_busdock = 2130837595;
		public static final int ride_diliver = 2130837596;
		public static final int rl_advice_bg = 2130837597;
		public static final int rl_advice_picture_bg = 2130837598;
		public static final int rl_button = 2130837599;
		public static final int rl_button_red = 2130837600;
		public static final int rl_detail_bg = 2130837601;
		public static final int rl_detail_bg2 = 2130837602;
		public static final int rl_exitplace = 2130837603;
		public static final int rl_item_btn = 2130837604;
		public static final int rl_layout = 2130837605;
		public static final int rl_query_route = 2130837606;
		public static final int rl_search = 2130837607;
		public static final int round = 2130837608;
		public static final int search = 2130837609;
		public static final int shape = 2130837610;
		public static final int shareicon = 2130837611;
		public static final int sign_up = 2130837612;
		public static final int signup = 2130837613;
		public static final int signup_big = 2130837614;
		public static final int signup_gray = 2130837615;
		public static final int sina_weibo = 2130837616;
		public static final int singlego = 2130837617;
		public static final int sp1 = 2130837618;
		public static final int sp2 = 2130837619;
		public static final int sp3 = 2130837620;
		public static final int star = 2130837622;
		public static final int start_icon = 2130837623;
		public static final int startplace = 2130837624;
		public static final int suggest_add = 2130837625;
		public static final int tb_munion_icon = 2130837626;
		public static final int tb_munion_item_selector = 2130837627;
		public static final int tengxun_weibo = 2130837628;
		public static final int ticket = 2130837629;
		public static final int title = 2130837630;
		public static final int to = 2130837631;
		public static final int umeng_common_gradient_green = 2130837632;
		public static final int umeng_common_gradient_orange = 2130837633;
		public static final int umeng_common_gradient_red = 2130837634;
		public static final int umeng_update_btn_check_off_focused_holo_light = 2130837635;
		public static final int umeng_update_btn_check_off_holo_light = 2130837636;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837637;
		public static final int umeng_update_btn_check_on_focused_holo_light = 2130837638;
		public static final int umeng_update_btn_check_on_holo_light = 2130837639;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837640;
		public static final int umeng_update_button_cancel_bg_focused = 2130837641;
		public static final int umeng_update_button_cancel_bg_normal = 2130837642;
		public static final int umeng_update_button_cancel_bg_selector = 2130837643;
		public static final int umeng_update_button_cancel_bg_tap = 2130837644;
		public static final int umeng_update_button_check_selector = 2130837645;
		public static final int umeng_update_button_close_bg_selector = 2130837646;
		public static final int umeng_update_button_ok_bg_focused = 2130837647;
		public static final int umeng_update_button_ok_bg_normal = 2130837648;
		public static final int umeng_update_button_ok_bg_selector = 2130837649;
		public static final int umeng_update_button_ok_bg_tap = 2130837650;
		public static final int umeng_update_close_bg_normal = 2130837651;
		public static final int umeng_update_close_bg_tap = 2130837652;
		public static final int umeng_update_dialog_bg = 2130837653;
		public static final int umeng_update_title_bg = 2130837654;
		public static final int umeng_update_wifi_disable = 2130837655;
		public static final int unlaunch = 2130837656;
		public static final int unopen = 2130837657;
		public static final int unopen_big = 2130837658;
		public static final int weixin = 2130837659;
		public static final int weixin_pengyouquan = 2130837660;
		public static final int whats_new_start_btn = 2130837661;
		public static final int wheel_bg = 2130837662;
		public static final int wheel_bg_1 = 2130837663;
		public static final int wheel_select = 2130837664;
		public static final int wheel_title = 2130837665;
		public static final int wxchat = 2130837666;
		public static final int wxchatgray = 2130837667;
	}
	
	public static final class id {
		public static final int ImageView01 = 2131230922;
		public static final int ImageView02 = 2131230936;
		public static final int ImageView03 = 2131230940;
		public static final int ImageView04 = 2131230945;
		public static final int ImageView07 = 2131230932;
		public static final int TextView02 = 2131230907;
		public static final int TextView03 = 2131230908;
		public static final int TextView04 = 2131230938;
		public static final int TextView05 = 2131230942;
		public static final int TextView06 = 2131230935;
		public static final int TextView07 = 2131230931;
		public static final int TextView08 = 2131230944;
		public static final int TextView09 = 2131230946;
		public static final int TextView1 = 2131231099;
		public static final int ad_image = 2131231112;
		public static final int address_list = 2131230815;
		public static final int advice_btn_submit = 2131230742;
		public static final int advise_et_input = 2131230735;
		public static final int apply = 2131230888;
		public static final int bar_iv_add = 2131230817;
		public static final int bottpm_layout = 2131230751;
		public static final int bt_cancel = 2131230854;
		public static final int bt_continue = 2131231009;
		public static final int bt_ok = 2131230855;
		public static final int bt_rebuy = 2131230994;
		public static final int bt_wpo_pay = 2131231148;
		public static final int btn_cancel = 2131231111;
		public static final int btn_commit = 2131230814;
		public static final int btn_exit = 2131230959;
		public static final int btn_panel = 2131230852;
		public static final int btn_routedetail = 2131230800;
		public static final int btn_sign_up = 2131230780;
		public static final int btn_start = 2131230788;
		public static final int btn_ticket = 2131231117;
		public static final int cancelBtn = 2131230838;
		public static final int choice_one_text = 2131230851;
		public static final int choose_album = 2131230835;
		public static final int choose_cam = 2131230836;
		public static final int choose_cancel = 2131230837;
		public static final int cityitem_tv_city = 2131231062;
		public static final int citylist = 2131230844;
		public static final int count = 2131231069;
		public static final int custom_btn_start = 2131230767;
		public static final int day_buy_btn = 2131230778;
		public static final int distance = 2131230799;
		public static final int diy_icon = 2131230770;
		public static final int diy_share = 2131230859;
		public static final int diy_time = 2131230858;
		public static final int diy_tv_end = 2131230861;
		public static final int diy_tv_monery = 2131230862;
		public static final int diy_tv_signup = 2131230863;
		public static final int diy_tv_start = 2131230860;
		public static final int end = 2131230796;
		public static final int et_destination = 2131230784;
		public static final int et_editplace = 2131230752;
		public static final int et_search = 2131230722;
		public static final int et_startplace = 2131230782;
		public static final int et_time = 2131230787;
		public static final int fragment_city_icon = 2131230867;
		public static final int fragment_container = 2131230976;
		public static final int fragment_cycle_viewpager_content = 2131230879;
		public static final int fragment_line_1 = 2131230875;
		public static final int fragment_line_2 = 2131230878;
		public static final int fragment_titilebar = 2131230866;
		public static final int fragment_tv_itembar = 2131230868;
		public static final int go_off = 2131230791;
		public static final int go_time = 2131230792;
		public static final int goshare = 2131230869;
		public static final int id_indicator_one = 2131230755;
		public static final int id_indicator_three = 2131230757;
		public static final int id_indicator_two = 2131230756;
		public static final int id_viewpager = 2131230753;
		public static final int im1 = 2131230771;
		public static final int im_back = 2131230979;
		public static final int im_myorder_back = 2131230971;
		public static final int im_pay_back = 2131231034;
		public static final int imageView1 = 2131230794;
		public static final int imageView3 = 2131230927;
		public static final int imageView4 = 2131230934;
		public static final int imageView5 = 2131230939;
		public static final int imageView6 = 2131230943;
		public static final int imageView7 = 2131230929;
		public static final int image_indicator = 2131231138;
		public static final int index_tv_allTime = 2131230891;
		public static final int index_tv_destination = 2131230886;
		public static final int index_tv_line = 2131230890;
		public static final int index_tv_long = 2131230889;
		public static final int index_tv_money = 2131230887;
		public static final int index_tv_startplace = 2131230885;
		public static final int index_tv_time = 2131230884;
		public static final int iv_addpicture = 2131230736;
		public static final int iv_alipy = 2131231053;
		public static final int iv_back = 2131230721;
		public static final int iv_bottom_line1 = 2131230974;
		public static final int iv_bottom_line2 = 2131230975;
		public static final int iv_calendarback = 2131230819;
		public static final int iv_circle_green2 = 2131230831;
		public static final int iv_circle_green3 = 2131230833;
		public static final int iv_clear = 2131230848;
		public static final int iv_clearhome = 2131230807;
		public static final int iv_clearwork = 2131230812;
		public static final int iv_code = 2131230801;
		public static final int iv_company = 2131230809;
		public static final int iv_dele_des = 2131230785;
		public static final int iv_dele_start = 2131230783;
		public static final int iv_delete_des = 2131230871;
		public static final int iv_delete_start = 2131230870;
		public static final int iv_exchange = 2131230786;
		public static final int iv_gps_bus = 2131230899;
		public static final int iv_home = 2131230804;
		public static final int iv_icon_destination = 2131230746;
		public static final int iv_icon_signup = 2131231103;
		public static final int iv_icon_startplace = 2131230744;
		public static final int iv_left = 2131230828;
		public static final int iv_location1 = 2131230894;
		public static final int iv_location2 = 2131230895;
		public static final int iv_p1 = 2131230738;
		public static final int iv_p2 = 2131230739;
		public static final int iv_p3 = 2131230740;
		public static final int iv_p4 = 2131230741;
		public static final int iv_pay = 2131231044;
		public static final int iv_poi_destination = 2131231030;
		public static final int iv_poi_startplace = 2131231027;
		public static final int iv_star = 2131230846;
		public static final int iv_start_weibo = 2131231150;
		public static final int iv_ticket = 2131230823;
		public static final int iv_wpo_destination = 2131231146;
		public static final int iv_wpo_startplace = 2131231143;
		public static final int iv_wx = 2131231049;
		public static final int label_time = 2131230769;
		public static final int lay_alipy = 2131231050;
		public static final int lay_alldays = 2131231021;
		public static final int lay_allmoney = 2131231019;
		public static final int lay_backgroud = 2131231095;
		public static final int lay_destination = 2131230773;
		public static final int lay_entity = 2131231011;
		public static final int lay_hongbao = 2131231054;
		public static final int lay_item = 2131231012;
		public static final int lay_redpackage = 2131231043;
		public static final int lay_startplace = 2131230772;
		public static final int lay_waitpay = 2131231141;
		public static final int lay_wx = 2131231046;
		public static final int layout1 = 2131230821;
		public static final int layout_bottom = 2131230765;
		public static final int layout_viewager_content = 2131231135;
		public static final int layout_viewpager_indicator = 2131231137;
		public static final int left_btn = 2131230857;
		public static final int line = 2131230781;
		public static final int line_1_v = 2131230727;
		public static final int line_2_v = 2131230729;
		public static final int line_hcenter = 2131230726;
		public static final int linear = 2131230818;
		public static final int ll = 2131230797;
		public static final int ll_company = 2131230810;
		public static final int ll_deadline = 2131230881;
		public static final int ll_home = 2131230805;
		public static final int ll_location = 2131231118;
		public static final int ll_picture = 2131230737;
		public static final int ll_ticket_item = 2131231098;
		public static final int ll_voucherintro = 2131230864;
		public static final int loading = 2131231116;
		public static final int loadingIv = 2131231067;
		public static final int loadingTv = 2131231068;
		public static final int lv_paiedorder = 2131230978;
		public static final int mListView = 2131230725;
		public static final int mListView_msg = 2131230970;
		public static final int mListView_ride = 2131231097;
		public static final int mListView_route = 2131231071;
		public static final int mPullRefreshView = 2131230865;
		public static final int mPullRefreshView_msg = 2131230969;
		public static final int mPullRefreshView_ride = 2131231096;
		public static final int mPullRefreshView_route = 2131231070;
		public static final int mWheelView = 2131230840;
		public static final int main_btn = 2131230822;
		public static final int main_dp = 2131230820;
		public static final int map = 2131230724;
		public static final int map_layout = 2131230723;
		public static final int me_header = 2131230917;
		public static final int me_headername = 2131230918;
		public static final int me_line_1 = 2131230921;
		public static final int minute = 2131230798;
		public static final int msg_ckbox = 2131230965;
		public static final int msg_iv_back = 2131230968;
		public static final int msg_iv_title = 2131230903;
		public static final int msg_rl_1 = 2131230960;
		public static final int msg_rl_2 = 2131230961;
		public static final int msg_tv_arrive = 2131230904;
		public static final int msg_tv_beg = 2131230964;
		public static final int msg_tv_start = 2131230905;
		public static final int msg_tv_time = 2131230963;
		public static final int msg_tv_title = 2131230962;
		public static final int mylinearlout = 2131230754;
		public static final int myorder_mPullRefreshView = 2131230977;
		public static final int navigationbar_title = 2131231104;
		public static final int number_plate = 2131230790;
		public static final int od_allmoney = 2131231004;
		public static final int od_alltime = 2131230999;
		public static final int od_days = 2131231005;
		public static final int od_destination = 2131230997;
		public static final int od_distance = 2131231000;
		public static final int od_lastpay = 2131231007;
		public static final int od_orderid = 2131231002;
		public static final int od_ordertime = 2131231001;
		public static final int od_paytype = 2131231003;
		public static final int od_redpacket = 2131231006;
		public static final int od_startplace = 2131230996;
		public static final int od_starttime = 2131230995;
		public static final int od_status = 2131231008;
		public static final int od_ticketprice = 2131230998;
		public static final int okBtn = 2131230839;
		public static final int owp_alldistance = 2131231018;
		public static final int owp_allmoney = 2131231020;
		public static final int owp_alltime = 2131231017;
		public static final int owp_date = 2131231024;
		public static final int owp_days = 2131231022;
		public static final int owp_destination = 2131231015;
		public static final int owp_startplace = 2131231014;
		public static final int owp_starttime = 2131231013;
		public static final int owp_ticketprice = 2131231016;
		public static final int pay_alltime = 2131231039;
		public static final int pay_destination = 2131231037;
		public static final int pay_im2 = 2131231047;
		public static final int pay_im3 = 2131231051;
		public static final int pay_im4 = 2131231055;
		public static final int pay_startplace = 2131231036;
		public static final int pay_starttime = 2131231035;
		public static final int pay_tvalipy = 2131231052;
		public static final int pay_tvredpacket = 2131231056;
		public static final int pay_tvwx = 2131231048;
		public static final int paydetail_distance = 2131231040;
		public static final int paydetail_money = 2131231041;
		public static final int paydetail_number = 2131231042;
		public static final int paydetail_price = 2131231038;
		public static final int paydetail_sure = 2131231057;
		public static final int poi_icon = 2131231058;
		public static final int poi_item_btn = 2131231060;
		public static final int pop_address = 2131231065;
		public static final int pop_icon = 2131231064;
		public static final int pop_listview = 2131231066;
		public static final int pop_time = 2131231063;
		public static final int price = 2131230928;
		public static final int progress_frame = 2131231114;
		public static final int promoter_frame = 2131231113;
		public static final int query_btn = 2131230872;
		public static final int query_btn_start = 2131230768;
		public static final int query_line_1 = 2131230760;
		public static final int query_line_2 = 2131230763;
		public static final int query_viewpager = 2131230766;
		public static final int rc_again = 2131231094;
		public static final int rc_allmoney = 2131231089;
		public static final int rc_alltime = 2131231084;
		public static final int rc_days = 2131231090;
		public static final int rc_destination = 2131231082;
		public static final int rc_distance = 2131231085;
		public static final int rc_lastpay = 2131231092;
		public static final int rc_orderid = 2131231087;
		public static final int rc_ordertime = 2131231086;
		public static final int rc_paytype = 2131231088;
		public static final int rc_redpacket = 2131231091;
		public static final int rc_refund = 2131231093;
		public static final int rc_startplace = 2131231081;
		public static final int rc_starttime = 2131231080;
		public static final int rc_ticketprice = 2131231083;
		public static final int recommend_line = 2131230880;
		public static final int refund_date = 2131231078;
		public static final int relative1 = 2131230947;
		public static final int relative2 = 2131230949;
		public static final int relative3 = 2131230951;
		public static final int relative4 = 2131230953;
		public static final int relative5 = 2131230955;
		public static final int relative6 = 2131230957;
		public static final int relativeLayout = 2131230937;
		public static final int relativeLayout1 = 2131230916;
		public static final int relativeLayout4 = 2131230925;
		public static final int relativeLayout5 = 2131230933;
		public static final int relativeLayout6 = 2131230941;
		public static final int relativeLayout7 = 2131230930;
		public static final int rg_btn = 2131230912;
		public static final int rg_btn_getCode = 2131230909;
		public static final int rg_ed_code = 2131230910;
		public static final int rg_et_phone = 2131230915;
		public static final int rg_tv_phone = 2131230914;
		public static final int ride_rl_piaojia = 2131230919;
		public static final int ride_time = 2131231100;
		public static final int ride_tv_end = 2131230911;
		public static final int ride_tv_linetime = 2131230775;
		public static final int ride_tv_long = 2131230777;
		public static final int ride_tv_monery = 2131230774;
		public static final int ride_tv_ordertime = 2131231102;
		public static final int ride_tv_start = 2131231101;
		public static final int right_btn = 2131230856;
		public static final int rl1 = 2131230892;
		public static final int rl2 = 2131230897;
		public static final int rl_code = 2131230906;
		public static final int rl_commit = 2131230813;
		public static final int rl_home = 2131230803;
		public static final int rl_hongbao = 2131230923;
		public static final int rl_meorder = 2131230920;
		public static final int rl_phone = 2131230913;
		public static final int rl_setalpha = 2131230827;
		public static final int rl_work = 2131230808;
		public static final int rod_allmoney = 2131230989;
		public static final int rod_alltime = 2131230984;
		public static final int rod_days = 2131230990;
		public static final int rod_destination = 2131230982;
		public static final int rod_distance = 2131230985;
		public static final int rod_lastpay = 2131230992;
		public static final int rod_orderid = 2131230987;
		public static final int rod_ordertime = 2131230986;
		public static final int rod_paytype = 2131230988;
		public static final int rod_redpacket = 2131230991;
		public static final int rod_startplace = 2131230981;
		public static final int rod_starttime = 2131230980;
		public static final int rod_status = 2131230993;
		public static final int rod_ticketprice = 2131230983;
		public static final int route_improve = 2131230728;
		public static final int share_qq_friend = 2131231108;
		public static final int share_qq_kj = 2131231105;
		public static final int share_txwb = 2131231110;
		public static final int share_wxhy = 2131231109;
		public static final int share_wxpyq = 2131231106;
		public static final int share_xlwb = 2131231107;
		public static final int show = 2131230779;
		public static final int sign = 2131230830;
		public static final int sro_alldistance = 2131231077;
		public static final int sro_alltime = 2131231076;
		public static final int sro_destination = 2131231074;
		public static final int sro_startplace = 2131231073;
		public static final int sro_starttime = 2131231072;
		public static final int sro_ticketprice = 2131231075;
		public static final int start = 2131230795;
		public static final int starttime = 2131230793;
		public static final int status_msg = 2131231115;
		public static final int sure_refund = 2131231079;
		public static final int tab_layout = 2131230758;
		public static final int textView1 = 2131230966;
		public static final int textView2 = 2131230967;
		public static final int textView5 = 2131230924;
		public static final int titile = 2131231010;
		public static final int title = 2131230802;
		public static final int title_choices = 2131230849;
		public static final int top_layout = 2131230720;
		public static final int tv = 2131230776;
		public static final int tv_aboutus = 2131230956;
		public static final int tv_address = 2131230847;
		public static final int tv_alltime = 2131230749;
		public static final int tv_back_route = 2131230762;
		public static final int tv_back_text = 2131230764;
		public static final int tv_bus = 2131230731;
		public static final int tv_busdistance = 2131230900;
		public static final int tv_busminute = 2131230901;
		public static final int tv_cashticketprice = 2131230829;
		public static final int tv_cityitem = 2131230845;
		public static final int tv_clear = 2131231061;
		public static final int tv_com_route = 2131230874;
		public static final int tv_common_route = 2131230873;
		public static final int tv_company = 2131230811;
		public static final int tv_currentcity = 2131230843;
		public static final int tv_date = 2131231023;
		public static final int tv_day = 2131230826;
		public static final int tv_destination = 2131230747;
		public static final int tv_distance = 2131230750;
		public static final int tv_drivev = 2131230733;
		public static final int tv_function = 2131230730;
		public static final int tv_go_route = 2131230759;
		public static final int tv_go_text = 2131230761;
		public static final int tv_home = 2131230806;
		public static final int tv_limit = 2131230832;
		public static final int tv_line = 2131230898;
		public static final int tv_line1 = 2131230926;
		public static final int tv_numOfsignup = 2131230789;
		public static final int tv_online = 2131230902;
		public static final int tv_orderpay = 2131230734;
		public static final int tv_other = 2131230732;
		public static final int tv_paied = 2131230972;
		public static final int tv_pay_discount = 2131231045;
		public static final int tv_placename = 2131231059;
		public static final int tv_poi_destination = 2131231031;
		public static final int tv_poi_ordernumber = 2131231025;
		public static final int tv_poi_ordertime = 2131231033;
		public static final int tv_poi_price1 = 2131231029;
		public static final int tv_poi_price2 = 2131231032;
		public static final int tv_poi_startplace = 2131231028;
		public static final int tv_poi_starttime = 2131231026;
		public static final int tv_pos = 2131230896;
		public static final int tv_pos_time = 2131230893;
		public static final int tv_price = 2131230748;
		public static final int tv_question = 2131230948;
		public static final int tv_rec_route = 2131230876;
		public static final int tv_rec_text = 2131230877;
		public static final int tv_rule = 2131230825;
		public static final int tv_startplace = 2131230745;
		public static final int tv_ticket_daterange = 2131230834;
		public static final int tv_ticket_rule = 2131230952;
		public static final int tv_ticketprice = 2131230824;
		public static final int tv_time = 2131230743;
		public static final int tv_title = 2131230816;
		public static final int tv_use_rule = 2131230954;
		public static final int tv_userguide = 2131230950;
		public static final int tv_version_update = 2131230958;
		public static final int tv_voucherdeadline = 2131230882;
		public static final int tv_waitpay = 2131230973;
		public static final int tv_wpo_destination = 2131231147;
		public static final int tv_wpo_number = 2131231139;
		public static final int tv_wpo_ordernumber = 2131231140;
		public static final int tv_wpo_ordertime = 2131231149;
		public static final int tv_wpo_price1 = 2131231145;
		public static final int tv_wpo_startplace = 2131231144;
		public static final int tv_wpo_starttime = 2131231142;
		public static final int two_btn_panel = 2131230853;
		public static final int two_choices_layout = 2131230850;
		public static final int umeng_common_icon_view = 2131231119;
		public static final int umeng_common_notification = 2131231123;
		public static final int umeng_common_notification_controller = 2131231120;
		public static final int umeng_common_progress_bar = 2131231126;
		public static final int umeng_common_progress_text = 2131231125;
		public static final int umeng_common_rich_notification_cancel = 2131231122;
		public static final int umeng_common_rich_notification_continue = 2131231121;
		public static final int umeng_common_title = 2131231124;
		public static final int umeng_update_content = 2131231130;
		public static final int umeng_update_frame = 2131231127;
		public static final int umeng_update_id_cancel = 2131231133;
		public static final int umeng_update_id_check = 2131231131;
		public static final int umeng_update_id_close = 2131231129;
		public static final int umeng_update_id_ignore = 2131231134;
		public static final int umeng_update_id_ok = 2131231132;
		public static final int umeng_update_wifi_indicator = 2131231128;
		public static final int viewPager = 2131231136;
		public static final int viewpager = 2131230883;
		public static final int wheelView1 = 2131230841;
		public static final int wheelView2 = 2131230842;
	}
	/**
	 * String_dimen
	 */
	public static final class dimen {
		/** 弹窗宽度 */
		public static final int popupwindow_width=2131099648;
		/**activity边沿 */
		public static final int activity_horizontal_margin = 2131099649;
		public static final int activity_vertical_margin = 2131099650;
		public static final int busdock_text_19dp=2131099660;
		public static final int busdock_text_18dp=2131099659;
		public static final int busdock_text_17dp=2131099658;
		public static final int busdock_text_16dp=2131099657;
		public static final int busdock_text_15dp=2131099656;
		public static final int busdock_text_14dp=2131099655;
		public static final int busdock_text_13dp=2131099654;
		public static final int busdock_text_12dp=2131099653;
		public static final int busdock_text_10dp=2131099652;
		public static final int busdock_text_8dp=2131099651;
		public static final int height=2131099662;
		public static final int text_size=2131099661;
		public static final int view_padding = 2131099663;
		public static final int view_small_padding = 2131099664;
	}
	
	/**
	 * 常量字符
	 */
	public static final class string {
		public static final int action_settings = 2131165186;
		public static final int app_name = 2131165184;
		public static final int hello_world = 2131165185;
		public static final int tab_buy= 2131165187;
		public static final int tab_go= 2131165188;
		public static final int tab_me= 2131165189;
		
		
		public static final int paydetail_time=2131165190;
		public static final int paydetail_price=2131165191;
		public static final int paydetail_allprice=2131165193;
		public static final int paydetail_redpacket=2131165195;
		public static final int paydetail_number=2131165194;
		public static final int paydetail_method=2131165196;
		public static final int paydetail_wx=2131165197;
		public static final int paydetail_alipy=2131165198;
		public static final int paydetail_sure=2131165199;
		public static final int paydetail_titil=2131165200;
		public static final int paydetail=2131165192;
		
		public static final int ticketchoice_title=2131165201;
		public static final int ticketchoice_btn_surepay=2131165202;
		public static final int ticketchoice_addbus=2131165203;
		public static final int ticketchoice_rule=2131165204;
		public static final int ticketchoice_priceandday=2131165205;
		public static final int ticketchoice_ticketprice=2131165206;
		
		
		public static final int orderdetail_titil=2131165207;
		public static final int orderdetail_ordertime=2131165208;
		public static final int orderdetail_number=2131165209;
		public static final int orderdetail_redpacket=2131165210;
		public static final int orderdetail_pay=2131165211;
		public static final int orderdetail_quit=2131165212;
		public static final int orderdetail_cancel=2131165213;
		public static final int orderdetail_continue=2131165214;
		public static final int orderdetail_rebuy=2131165215;
		public static final int orderdetail_replay=2131165216;
		public static final int orderdetail_paystatus=2131165230;
		public static final int orderdetail_shallpay=2131165227;
		
		public static final int paiedorder_item_number=2131165217;
		public static final int paiedorder_item_ordertime=2131165218;
		public static final int waitpayorder_item=2131165219;
		public static final int waitpayorder_item_pay=2131165220;
		public static final int item_date=2131165225;
		public static final int myorder_title=2131165221;
		public static final int myorder_paied=2131165222;
		
		public static final int cancled=2131165226;
		public static final int refund_sure=2131165223;
		public static final int refund_date=2131165224;
		public static final int share_app=2131165228;
		public static final int share_serveapp=2131165229;
		
		public static final int UMAppUpdate = 2131165256;
		public static final int UMBreak_Network = 2131165248;
		public static final int UMDialog_InstallAPK = 2131165260;
		public static final int UMGprsCondition = 2131165254;
		public static final int UMIgnore = 2131165258;
		public static final int UMNewVersion = 2131165250;
		public static final int UMNotNow = 2131165257;
		public static final int UMTargetSize = 2131165253;
		public static final int UMToast_IsUpdating = 2131165259;
		public static final int UMUpdateCheck = 2131165261;
		public static final int UMUpdateContent = 2131165251;
		public static final int UMUpdateNow = 2131165255;
		public static final int UMUpdateSize = 2131165252;
		public static final int UMUpdateTitle = 2131165249;
		
		public static final int voucherintro = 2131165231;
		
		public static final int tb_munion_tip_download_prefix = 2131165232;
		
		public static final int umeng_common_action_info_exist=2131165233;
		public static final int umeng_common_info_interrupt=2131165234;
		public static final int umeng_common_action_pause=2131165235;
		public static final int umeng_common_action_continue=2131165236;
		public static final int umeng_common_action_cancel=2131165237;
		public static final int umeng_common_download_notification_prefix=2131165238;
		public static final int umeng_common_pause_notification_prefix=2131165239;
		public static final int umeng_common_start_download_notification=2131165240;
		public static final int umeng_common_start_patch_notification=2131165241;
		public static final int umeng_common_network_break_alert=2131165242;
		public static final int umeng_common_download_failed=2131165243;
		public static final int umeng_common_download_finish=2131165244;
		
		public static final int umeng_common_patch_finish=2131165245;
		public static final int umeng_common_silent_download_finish=2131165246;
		public static final int umeng_common_icon=2131165247;
	}

	public static final class layout {
		/** 选择日期的页面布局*/
		public static final int choose_date = 2130903061;
		/** 启动页面的布局*/
		public static final int splash = 2130903104;
		/** 个人中心页面的布局*/
		public static final int me = 2130903079;
		/** 首页的布局文件 */
		public static final int fragment_index = 2130903069;
		/** 添加乘车地址页面的布局*/
		public static final int address = 2130903056;
		/** 添加乘车地址页面的布局*/
		public static final int commonaddress = 2130903064;
		/**登陆页面* */
		public static final int login = 2130903078;
		/**fragment_history_voucher* */
		public static final int fragment_history_voucher = 2130903068;
		/**fragment_inuse_voucher* */
		public static final int fragment_inuse_voucher = 2130903073;
		/**location* */
		public static final int location = 2130903077;
		/**selection上车地点* */
		public static final int activity_address_select = 2130903040;
		/**意见反馈 * */
		public static final int activity_advice = 2130903041;
		/**查询出的路线* */
		public static final int activity_queryresult = 2130903048;
		/**我的优惠券* */
		public static final int activity_myvoucher = 2130903047;
		/**乘客导览* */
		public static final int guide = 2130903075;
		/**广告页* */
		public static final int activity_ticket = 2130903055;
		/**我的订单* */
		public static final int myorder = 2130903083;
		/**热门线路* */
		public static final int recommend_route = 2130903097;
		/**路线详情* */
		public static final int activity_routedetail = 2130903049;
		/**添加自定路线* */
		public static final int activity_startroute = 2130903053;
		/**添加自定路线* */
		public static final int activity_startroute_map = 2130903054;
		/**热门路线的item* */
		public static final int ticket_routedetail = 2130903107;
		/**选择城市* */
		public static final int city = 2130903062;
		/**弹出对话框* */
		public static final int dialog = 2130903065;
		/**弹出popupwindow* */
		public static final int popupwindow_citylist = 2130903094;
		
		/**주문*/
		public static final int activity_buy = 2130903043;
		/**查询条件*/
		public static final int activity_editplace = 2130903044;
		/**主页活动页*/
		public static final int activity_main = 2130903045;
		
		/**微信支付详情*/
		public static final int paydetail = 2130903089;
		/**优惠价cashticket */
		public static final int cashticket = 2130903059;
		public static final int orderdetail_cancel= 2130903085;
		public static final int orderdetail_wait = 2130903086;
		public static final int orderdetail_waitpay= 2130903087;
		
		/** 城市item条 */
		public static final int city_item=2130903063;
		/** popupwindow布局 */
		public static final int popup_cityitem=2130903091;
		
		public static final int msg_item = 2130903081;
		
		/**
		 * 分享布局
		 */
		public static final int share_layout = 2130903103;
		public static final int refund_choice = 2130903099;
		public static final int refund = 2130903098;
		public static final int bar_title = 2130903057;
		public static final int activity_advise2 = 2130903042;
		public static final int dialog_city = 2130903066;
		public static final int view_cycle_viewpager_contet = 2130903111;
		public static final int view_cycle_viewpager_indicator = 2130903112;
		public static final int fragment_index2 = 2130903070;
		public static final int fragment_index3 = 2130903071;
		public static final int diy_route_item = 2130903067;
		public static final int waitpayorder_item = 2130903113;
		public static final int fragment_index_v2 = 2130903072;
		public static final int tb_munion_adview =2130903106;
		public static final int tb_munion_aditem =2130903105;
		
		public static final int activity_shareroute =2130903051;
		public static final int fragment_open =2130903074;
		public static final int view_banner =2130903110;
		public static final int activity_routedetail1 =2130903050;
		
		public static final int paiedorder_item =2130903088;
		
		//umeng sdk
		public static final int umeng_update_dialog =2130903109;
		public static final int umeng_common_download_notification =2130903108;

		/** 乘车记录 */
		public static final int ride = 2130903100;
		/** 乘车记录的item*/
		public static final int ride_item = 2130903101;
		/** 系统消息*/
		public static final int mymsg =2130903082;
		/** 线路详情通用布局*/
		public static final int popup_routedetail =2130903092;
		/** 线路详情布局item*/
		public static final int popup_routedetail_item =2130903093;
		
		public static final int activity_mycustom = 2130903046;
		public static final int activity_sign_up = 2130903052;
		public static final int calendar = 2130903058;
		public static final int choose_avatar = 2130903060;
		public static final int index_item = 2130903076;
		public static final int more = 2130903080;
		public static final int myorder_listview = 2130903084;
		public static final int pois_item = 2130903090;
		public static final int progress_dialog = 2130903095;
		public static final int queryresult_item = 2130903096;
		public static final int route_item_sign_up = 2130903102;
		public static final int webview = 2130903114;
		public static final int what_new_one = 2130903115;
		public static final int what_new_three = 2130903116;
		public static final int what_new_two = 2130903117;
	}

	/**
	 * 自定义属性
	 */
	public static final class styleable {
		public static final int ChangeColorIconView_color = 1;
		public static final int ChangeColorIconView_icon = 0;
		public static final int ChangeColorIconView_text = 2;
		public static final int ChangeColorIconView_text_size = 3;
		//圆形ImageView的属性
		public static final int roundedimageview_border_inside_color = 1;
		public static final int roundedimageview_border_outside_color = 2;
		public static final int roundedimageview_border_thickness = 0;
		public static final int[] ChangeColorIconView = {2130771968, 2130771969, 2130771970, 2130771971};
		public static final int[] roundedimageview = {2130771972, 2130771973, 2130771974};
	}
}
