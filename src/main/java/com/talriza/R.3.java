package com.talriza;

/**
 * Wrapper class for the Android resource identifiers generated from the
 * application resource files.
 */
public final class R {

    /**
     * View resources.
     */
    public static final class id {

        public static final int linearLayout_cityChoice = 0x7f0a0182;

        public static final int linearLayout_login = 0x7f0a022f;

        public static final int linearLayout_loginOrReg = 0x7f0a0512;

        public static final int linearLayout_mylocation = 0x7f0a0404;

        public static final int linearLayout_orderItem = 0x7f0a038d;

        public static final int linearLayout_question = 0x7f0a016a;

        public static final int linearLayout_rememberPwd = 0x7f0a0233;

        public static final int linearLayout_search = 0x7f0a0101;

        public static final int linearLayout_shopModel = 0x7f0a0184;

        public static final int linearLayout_shopModelList = 0x7f0a018d;

        public static final int linearLayout_storeInfo = 0x7f0a04b4;

        public static final int linearLayout_userCenter = 0x7f0a050e;

        public static final int linearLayout_userCenterHasLogin = 0x7f0a0526;

        public static final int list = 0x7f0a03ef;

        public static final int listView = 0x7f0a0243;

        public static final int listView_ordergroup_bydate = 0x7f0a0387;

        public static final int listView_ordergroup_byshop = 0x7f0a0389;

        public static final int listView_userHelp = 0x7f0a0549;

        public static final int list_follow = 0x7f0a011a;

        public static final int list_layout = 0x7f0a04e9;

        public static final int list_notice = 0x7f0a02af;

        public static final int list_poly = 0x7f0a024b;

        public static final int list_search = 0x7f0a0105;

        public static final int list_search_2 = 0x7f0a0107;

        public static final int ll = 0x7f0a03eb;

        public static final int ll0 = 0x7f0a054a;

        public static final int ll1 = 0x7f0a0555;

        public static final int ll2 = 0x7f0a0568;

        public static final int llApprais = 0x7f0a04ae;

        public static final int llTopTitle = 0x7f0a0412;

        public static final int ll_Call = 0x7f0a00d4;

        public static final int ll_bo = 0x7f0a039a;

        public static final int ll_bootom = 0x7f0a0097;

        public static final int ll_bottom = 0x7f0a009b;

        public static final int ll_bottom_btns = 0x7f0a00a9;

        public static final int ll_canshow = 0x7f0a0330;

        public static final int ll_center = 0x7f0a00a1;

        public static final int ll_circleMenu = 0x7f0a009f;

        public static final int ll_comment_repost = 0x7f0a04fe;

        public static final int ll_content = 0x7f0a0337;

        public static final int ll_controlPanel = 0x7f0a009c;

        public static final int ll_controlspanel = 0x7f0a00da;

        public static final int ll_drink_item = 0x7f0a0118;

        public static final int ll_food_item = 0x7f0a012b;

        public static final int ll_food_list = 0x7f0a0322;

        public static final int ll_isstick = 0x7f0a04f6;

        public static final int ll_itemsearch = 0x7f0a01e7;

        public static final int ll_left = 0x7f0a039f;

        public static final int ll_list_comments = 0x7f0a0502;

        public static final int ll_middle = 0x7f0a03a2;

        public static final int ll_order_info = 0x7f0a001d;

        public static final int ll_personal_tailor_detail = 0x7f0a03e8;

        public static final int ll_priceArea = 0x7f0a0158;

        public static final int ll_right = 0x7f0a03a5;

        public static final int ll_root = 0x7f0a0096;

        public static final int ll_seekbars = 0x7f0a00dc;

        public static final int ll_time = 0x7f0a03a8;

        public static final int ll_title_component = 0x7f0a00d2;

        public static final int ll_tonumber = 0x7f0a0326;

        public static final int ll_top = 0x7f0a01cd;

        public static final int ll_topay = 0x7f0a032b;

        public static final int ll_ttop = 0x7f0a02a7;

        public static final int ll_usertop = 0x7f0a0518;

        public static final int llr_layout = 0x7f0a02aa;

        public static final int llr_phonestate = 0x7f0a0344;

        public static final int llt_address = 0x7f0a02c0;

        public static final int llt_answer0 = 0x7f0a03f2;

        public static final int llt_answer1 = 0x7f0a03f4;

        public static final int llt_answer2 = 0x7f0a03f5;

        public static final int llt_answer3 = 0x7f0a0323;

        public static final int llt_answer4 = 0x7f0a03f7;

        public static final int llt_bottom = 0x7f0a02cd;

        public static final int llt_content = 0x7f0a0025;

        public static final int llt_content_condiment = 0x7f0a0023;

        public static final int llt_content_drink = 0x7f0a0024;

        public static final int llt_content_food = 0x7f0a0022;

        public static final int llt_drawbackoperator = 0x7f0a01a3;

        public static final int llt_err = 0x7f0a0543;

        public static final int llt_fans = 0x7f0a0270;

        public static final int llt_follow = 0x7f0a026e;

        public static final int llt_group_address_book = 0x7f0a02cc;

        public static final int llt_head_city = 0x7f0a02c2;

        public static final int llt_icon = 0x7f0a0246;

        public static final int llt_icon_content = 0x7f0a0245;

        public static final int llt_intelligentOrderShake = 0x7f0a01cc;

        public static final int llt_lv = 0x7f0a0439;

        public static final int llt_more = 0x7f0a02d3;

        public static final int llt_name = 0x7f0a0277;

        public static final int llt_num = 0x7f0a027c;

        public static final int llt_online = 0x7f0a02be;

        public static final int llt_order_btn = 0x7f0a0383;

        public static final int llt_question = 0x7f0a03f1;

        public static final int llt_questions = 0x7f0a03f0;

        public static final int llt_queue = 0x7f0a0411;

        public static final int llt_queued = 0x7f0a0430;

        public static final int llt_queuing = 0x7f0a0418;

        public static final int llt_state = 0x7f0a019e;

        public static final int llt_store_btn = 0x7f0a0181;

        public static final int llt_talk = 0x7f0a026c;

        public static final int llt_useredit = 0x7f0a050d;

        public static final int lly1 = 0x7f0a03d0;

        public static final int lly2 = 0x7f0a03d7;

        public static final int lly_01 = 0x7f0a007e;

        public static final int lly_address = 0x7f0a034f;

        public static final int lly_addressline = 0x7f0a034e;

        public static final int lly_admin = 0x7f0a02c9;

        public static final int lly_all_content = 0x7f0a00b6;

        public static final int lly_all_content2 = 0x7f0a00e8;

        public static final int lly_all_content3 = 0x7f0a00e6;

        public static final int lly_all_content4 = 0x7f0a00e7;

        public static final int lly_all_guodi = 0x7f0a011f;

        public static final int lly_all_jiushui = 0x7f0a0123;

        public static final int lly_all_recommend_food = 0x7f0a0125;

        public static final int lly_all_xiaoliao = 0x7f0a0121;

        public static final int lly_appraise_content = 0x7f0a04c4;

        public static final int lly_bottom = 0x7f0a0366;

        public static final int lly_btn_orderseat = 0x7f0a04c0;

        public static final int lly_btn_queue = 0x7f0a04be;

        public static final int lly_buttons = 0x7f0a033a;

        public static final int lly_cancel = 0x7f0a0081;

        public static final int lly_canvas_prompt = 0x7f0a0069;

        public static final int lly_choosetime = 0x7f0a035a;

        public static final int lly_code_info = 0x7f0a0072;

        public static final int lly_code_info2 = 0x7f0a0076;

        public static final int lly_codeline = 0x7f0a0343;

        public static final int lly_comfirm = 0x7f0a006d;

        public static final int lly_common_delivery = 0x7f0a0349;

        public static final int lly_confom_totalfoodprice = 0x7f0a0311;

        public static final int lly_conform_content = 0x7f0a02ea;

        public static final int lly_conform_foodfee = 0x7f0a0314;

        public static final int lly_conform_selected = 0x7f0a030b;

        public static final int lly_conform_total = 0x7f0a02e8;

        public static final int lly_content = 0x7f0a003f;

        public static final int lly_delivery_cost = 0x7f0a0354;

        public static final int lly_dianzan = 0x7f0a0172;

        public static final int lly_drawback = 0x7f0a0398;

        public static final int lly_fee = 0x7f0a02eb;

        public static final int lly_feedbackable = 0x7f0a0396;

        public static final int lly_first = 0x7f0a035f;

        public static final int lly_food = 0x7f0a0124;

        public static final int lly_food_item = 0x7f0a0216;

        public static final int lly_go_shop = 0x7f0a0352;

        public static final int lly_group_logo = 0x7f0a0263;

        public static final int lly_guodi = 0x7f0a011e;

        public static final int lly_guodi_item = 0x7f0a020e;

        public static final int lly_half_piece = 0x7f0a0057;

        public static final int lly_hisaddress = 0x7f0a034c;

        public static final int lly_image = 0x7f0a04f8;

        public static final int lly_img = 0x7f0a0080;

        public static final int lly_info = 0x7f0a007a;

        public static final int lly_intelligentOrder = 0x7f0a01d7;

        public static final int lly_invoice = 0x7f0a02ff;

        public static final int lly_jiushui = 0x7f0a0122;

        public static final int lly_laofen_ordercontent = 0x7f0a0200;

        public static final int lly_left = 0x7f0a0114;

        public static final int lly_max_desk = 0x7f0a025b;

        public static final int lly_max_nodesk = 0x7f0a025f;

        public static final int lly_maxshop = 0x7f0a02c7;

        public static final int lly_menu_content = 0x7f0a0339;

        public static final int lly_menu_up = 0x7f0a02f1;

        public static final int lly_mid_desk = 0x7f0a0255;

        public static final int lly_mid_nodesk = 0x7f0a0259;

        public static final int lly_min_desk = 0x7f0a024f;

        public static final int lly_min_nodesk = 0x7f0a0253;

        public static final int lly_more_apprais = 0x7f0a04b2;

        public static final int lly_name_title = 0x7f0a04f7;

        public static final int lly_order_seat = 0x7f0a035d;

        public static final int lly_ordertype = 0x7f0a01a5;

        public static final int lly_pay = 0x7f0a0394;

        public static final int lly_payselect = 0x7f0a03da;

        public static final int lly_personal = 0x7f0a01e2;

        public static final int lly_personal_questions = 0x7f0a02ad;

        public static final int lly_phoneNumber = 0x7f0a0351;

        public static final int lly_pic = 0x7f0a007f;

        public static final int lly_print_preview = 0x7f0a0082;

        public static final int lly_queue_store = 0x7f0a024e;

        public static final int lly_seat_type = 0x7f0a03b5;

        public static final int lly_second = 0x7f0a0363;

        public static final int lly_servicefee = 0x7f0a02ef;

        public static final int lly_show_food_list = 0x7f0a0332;

        public static final int lly_submit = 0x7f0a04cf;

        public static final int lly_suggest = 0x7f0a01b9;

        public static final int lly_takeout_fee = 0x7f0a01b4;

        public static final int lly_title = 0x7f0a0261;

        public static final int lly_top = 0x7f0a0460;

        public static final int lly_userinfor = 0x7f0a04ba;

        public static final int lly_wait_paihao = 0x7f0a0281;

        public static final int lly_xiaoliao = 0x7f0a0120;

        public static final int load_more_tv = 0x7f0a0228;

        public static final int load_more_view = 0x7f0a0227;

        public static final int loading = 0x7f0a01c4;

        public static final int loading_layout = 0x7f0a0229;

        public static final int login_btn = 0x7f0a0581;

        public static final int logoImageView = 0x7f0a048e;

        public static final int lv_appraisal = 0x7f0a0497;

        public static final int lv_content = 0x7f0a0154;

        public static final int lv_dish_cus = 0x7f0a04d8;

        public static final int lv_foodlist = 0x7f0a01fc;

        public static final int lv_hipolymore = 0x7f0a017f;

        public static final int lv_history = 0x7f0a019c;

        public static final int lv_meal_list = 0x7f0a0202;

        public static final int lv_nearby_shop = 0x7f0a0276;

        public static final int lv_queue = 0x7f0a043a;

        public static final int lv_setmeal = 0x7f0a046d;

        public static final int mainRelLayout = 0x7f0a047d;

        public static final int man_btn = 0x7f0a0470;

        public static final int mapview_nearby = 0x7f0a0286;

        public static final int mblogFace_gridview = 0x7f0a00cd;

        public static final int meal_info = 0x7f0a0044;

        public static final int meal_name = 0x7f0a005d;

        public static final int mealname = 0x7f0a032c;

        public static final int mealnamenum = 0x7f0a032d;

        public static final int mealprice = 0x7f0a032e;

        public static final int menuDetialList = 0x7f0a019a;

        public static final int menu_vPager = 0x7f0a0192;

        public static final int menunum = 0x7f0a0041;

        public static final int mid_wheel = 0x7f0a023f;

        public static final int mine_diy_lly = 0x7f0a05a5;

        public static final int mine_diy_text = 0x7f0a05a6;

        public static final int mlv_private = 0x7f0a040c;

        public static final int money = 0x7f0a004b;

        public static final int multy = 0x7f0a0241;

        public static final int myimage_view = 0x7f0a021a;

        public static final int name = 0x7f0a0342;

        public static final int nameTextView = 0x7f0a048f;

        public static final int newsort = 0x7f0a0493;

        public static final int next_img = 0x7f0a0194;

        public static final int no_guodi = 0x7f0a03ea;

        public static final int now_paihao_type_lly = 0x7f0a01b0;

        public static final int nowpay = 0x7f0a02de;

        public static final int okImageView = 0x7f0a048c;

        public static final int one_lly = 0x7f0a004e;

        public static final int online_city_name = 0x7f0a02b7;

        public static final int online_city_phone = 0x7f0a02b8;

        public static final int orderNum = 0x7f0a019d;

        public static final int order_address = 0x7f0a0304;

        public static final int order_group_date = 0x7f0a0386;

        public static final int order_group_shop = 0x7f0a0388;

        public static final int order_name = 0x7f0a0306;

        public static final int order_num = 0x7f0a0305;

        public static final int order_phone = 0x7f0a0307;

        public static final int order_set = 0x7f0a03c6;

        public static final int order_set_bt = 0x7f0a03ca;

        public static final int order_set_tv = 0x7f0a03c7;

        public static final int order_set_tv1 = 0x7f0a03c8;

        public static final int order_set_tv2 = 0x7f0a03c9;

        public static final int order_set_wv = 0x7f0a03c5;

        public static final int order_stores = 0x7f0a0303;

        public static final int order_time = 0x7f0a0308;

        public static final int ordermoney = 0x7f0a019b;

        public static final int orderpersonNum = 0x7f0a01a7;

        public static final int orderstate = 0x7f0a019f;

        public static final int ordertime = 0x7f0a01a0;

        public static final int ordertype = 0x7f0a01a6;

        public static final int other = 0x7f0a00b5;

        public static final int pager = 0x7f0a01c5;

        public static final int pager_layout = 0x7f0a04a1;

        public static final int paihao_type_lly = 0x7f0a01ae;

        public static final int panorama = 0x7f0a0190;

        public static final int parking_info = 0x7f0a03b9;

        public static final int part = 0x7f0a005e;

        public static final int pay_lly = 0x7f0a02dc;

        public static final int paytype = 0x7f0a02dd;

        public static final int personal_check = 0x7f0a03df;

        public static final int personnum = 0x7f0a028e;

        public static final int phone = 0x7f0a04c7;

        public static final int phone_et = 0x7f0a057e;

        public static final int phone_list = 0x7f0a03f9;

        public static final int phone_text_item = 0x7f0a03fa;

        public static final int phoneform = 0x7f0a03ba;

        public static final int phonestate = 0x7f0a03bd;

        public static final int photo_img = 0x7f0a057d;

        public static final int pop_store_info = 0x7f0a00f7;

        public static final int preview_view = 0x7f0a0094;

        public static final int previous_img = 0x7f0a0193;

        public static final int qq_login_img = 0x7f0a0239;

        public static final int query_list = 0x7f0a018f;

        public static final int queue_number = 0x7f0a028d;

        public static final int queue_number0 = 0x7f0a0295;

        public static final int queue_number1 = 0x7f0a029c;

        public static final int queue_number2 = 0x7f0a02a3;

        public static final int queue_tableinfo = 0x7f0a028c;

        public static final int queue_tableinfo0 = 0x7f0a0292;

        public static final int queue_tableinfo1 = 0x7f0a0299;

        public static final int queue_tableinfo2 = 0x7f0a02a0;

        public static final int queue_text1 = 0x7f0a028b;

        public static final int queue_type = 0x7f0a028a;

        public static final int quit = 0x7f0a0007;

        public static final int radioButton1 = 0x7f0a0575;

        public static final int radioButton2 = 0x7f0a0576;

        public static final int radioDinner = 0x7f0a0441;

        public static final int radioFemale = 0x7f0a03b8;

        public static final int radioGroup = 0x7f0a033e;

        public static final int radioGroupCooker = 0x7f0a01e4;

        public static final int radioGroupInvoice = 0x7f0a02fc;

        public static final int radioGroupSex = 0x7f0a03b6;

        public static final int radioGroupTableType = 0x7f0a03af;

        public static final int radioGroup_sex = 0x7f0a0574;

        public static final int radioLunch = 0x7f0a0440;

        public static final int radioMale = 0x7f0a03b7;

        public static final int radioNight = 0x7f0a0442;

        public static final int radioNo = 0x7f0a03be;

        public static final int radioYes = 0x7f0a01e5;

        public static final int radiogroup = 0x7f0a0152;

        public static final int radiotable1 = 0x7f0a03b1;

        public static final int radiotable2 = 0x7f0a03b0;

        public static final int rb_activity = 0x7f0a0171;

        public static final int rb_appraisal_environment = 0x7f0a0495;

        public static final int rb_appraisal_service = 0x7f0a0494;

        public static final int rb_appraisal_taste = 0x7f0a0496;

        public static final int rb_chafingdish = 0x7f0a0018;

        public static final int rb_common_delivery = 0x7f0a033f;

        public static final int rb_complain = 0x7f0a04ca;

        public static final int rb_conditment = 0x7f0a001a;

        public static final int rb_drink = 0x7f0a001b;

        public static final int rb_environment = 0x7f0a04b0;

        public static final int rb_food = 0x7f0a0019;

        public static final int rb_friendtalk = 0x7f0a0506;

        public static final int rb_go_shop = 0x7f0a0340;

        public static final int rb_hiactivitys = 0x7f0a0505;

        public static final int rb_it = 0x7f0a04cd;

        public static final int rb_mytalk = 0x7f0a0507;

        public static final int rb_notice = 0x7f0a0170;

        public static final int rb_other = 0x7f0a04ce;

        public static final int rb_praise = 0x7f0a04cb;

        public static final int rb_service = 0x7f0a04af;

        public static final int rb_set_meal = 0x7f0a037a;

        public static final int rb_sugetion = 0x7f0a04cc;

        public static final int rb_talk = 0x7f0a0504;

        public static final int rb_talk_laosong = 0x7f0a04e0;

        public static final int rb_talk_random = 0x7f0a04df;

        public static final int rb_talk_tiaoliao = 0x7f0a04e1;

        public static final int rb_taste = 0x7f0a04b1;

        public static final int rbtn_costomized = 0x7f0a00bb;

        public static final int rbtn_my = 0x7f0a00bc;

        public static final int recommend_all_content = 0x7f0a004a;

        public static final int recommend_btn_minus = 0x7f0a0063;

        public static final int recommend_btn_nums = 0x7f0a0064;

        public static final int recommend_btn_plus = 0x7f0a0065;

        public static final int recommend_name = 0x7f0a0049;

        public static final int recommend_tv_name = 0x7f0a005f;

        public static final int recommend_tv_one_counts = 0x7f0a0062;

        public static final int recommend_tv_one_piece = 0x7f0a0061;

        public static final int recommend_tv_price = 0x7f0a0060;

        public static final int relativeLayout_dingdan = 0x7f0a0513;

        public static final int relativeLayout_shopModelMap = 0x7f0a0188;

        public static final int relativeLayout_userCenterItem = 0x7f0a0031;

        public static final int renren_login_img = 0x7f0a023b;

        public static final int repast1 = 0x7f0a0452;

        public static final int repast2 = 0x7f0a0450;

        public static final int repast3 = 0x7f0a0451;

        public static final int repast4 = 0x7f0a044f;

        public static final int restart_preview = 0x7f0a0008;

        public static final int return_scan_result = 0x7f0a0009;

        public static final int rg_answer = 0x7f0a03f3;

        public static final int rg_appraise = 0x7f0a04c9;

        public static final int rg_contextus = 0x7f0a00ea;

        public static final int rg_dish_kind = 0x7f0a00ba;

        public static final int rg_icon_content = 0x7f0a0503;

        public static final int rg_laofen_title = 0x7f0a01f8;

        public static final int rg_markType = 0x7f0a043f;

        public static final int rg_message = 0x7f0a016f;

        public static final int rg_nav_content = 0x7f0a00ab;

        public static final int rg_order_menu = 0x7f0a0017;

        public static final int rg_order_seat_indicators = 0x7f0a01c6;

        public static final int rg_talk = 0x7f0a04de;

        public static final int right2Button = 0x7f0a0161;

        public static final int right2VoiceButton = 0x7f0a0160;

        public static final int rightBtn = 0x7f0a00ff;

        public static final int rightButton = 0x7f0a0162;

        public static final int rightButtonTip = 0x7f0a0164;

        public static final int right_wheel = 0x7f0a0240;

        public static final int rlAlertUserLogin = 0x7f0a002a;

        public static final int rlOnlineServicePanl = 0x7f0a00eb;

        public static final int rlOrderDinnerInfoRoot = 0x7f0a0341;

        public static final int rl_activity = 0x7f0a0372;

        public static final int rl_address = 0x7f0a036c;

        public static final int rl_app = 0x7f0a0369;

        public static final int rl_bottom = 0x7f0a0155;

        public static final int rl_buttom = 0x7f0a0524;

        public static final int rl_choose = 0x7f0a01d0;

        public static final int rl_content = 0x7f0a04d1;

        public static final int rl_farm = 0x7f0a0367;

        public static final int rl_footer_container = 0x7f0a00be;

        public static final int rl_hishop = 0x7f0a0370;

        public static final int rl_islogin = 0x7f0a0516;

        public static final int rl_item_container = 0x7f0a01eb;

        public static final int rl_message = 0x7f0a04e2;

        public static final int rl_nav = 0x7f0a0116;

        public static final int rl_oderseat_type = 0x7f0a03b3;

        public static final int rl_personal_tailor_detail = 0x7f0a00f3;

        public static final int rl_table_type = 0x7f0a03ad;

        public static final int rl_title = 0x7f0a0153;

        public static final int rl_tonumber = 0x7f0a0334;

        public static final int rl_top = 0x7f0a03ed;

        public static final int rl_top_container = 0x7f0a04d2;

        public static final int rl_user_cardbag = 0x7f0a052e;

        public static final int rl_user_contextus = 0x7f0a053f;

        public static final int rl_user_coupon = 0x7f0a052b;

        public static final int rl_user_friends = 0x7f0a053c;

        public static final int rl_user_image = 0x7f0a0539;

        public static final int rl_user_memarry = 0x7f0a0536;

        public static final int rl_user_order = 0x7f0a0527;

        public static final int rl_user_queue = 0x7f0a0529;

        public static final int rl_user_score = 0x7f0a0531;

        public static final int rl_user_talk = 0x7f0a0533;

        public static final int rlt_01 = 0x7f0a006b;

        public static final int rlt_02 = 0x7f0a0073;

        public static final int rlt_address_daoh = 0x7f0a04a9;

        public static final int rlt_check_note = 0x7f0a0358;

        public static final int rlt_conform = 0x7f0a001c;

        public static final int rlt_conform_checkBox = 0x7f0a030e;

        public static final int rlt_conform_feeinfo = 0x7f0a0313;

        public static final int rlt_conform_foodinfo = 0x7f0a0309;

        public static final int rlt_conform_head = 0x7f0a02da;

        public static final int rlt_content = 0x7f0a03cf;

        public static final int rlt_game_chihuo = 0x7f0a0140;

        public static final int rlt_game_farm = 0x7f0a0134;

        public static final int rlt_game_pincai = 0x7f0a0138;

        public static final int rlt_game_yaoyaole = 0x7f0a013c;

        public static final int rlt_img = 0x7f0a0078;

        public static final int rlt_intellgentorderson = 0x7f0a01da;

        public static final int rlt_intelligentOrderson1 = 0x7f0a01de;

        public static final int rlt_left = 0x7f0a012d;

        public static final int rlt_maproot = 0x7f0a0100;

        public static final int rlt_maxdesk = 0x7f0a025d;

        public static final int rlt_mdesk = 0x7f0a0257;

        public static final int rlt_nums = 0x7f0a045d;

        public static final int rlt_pan = 0x7f0a0463;

        public static final int rlt_replay = 0x7f0a04f1;

        public static final int rlt_seasoning = 0x7f0a0466;

        public static final int rlt_selectshop = 0x7f0a0353;

        public static final int rlt_shakeback = 0x7f0a01c8;

        public static final int rlt_summary_detail = 0x7f0a04ac;

        public static final int rlt_talk = 0x7f0a0407;

        public static final int rlt_talk_item = 0x7f0a0406;

        public static final int rlt_title = 0x7f0a0066;

        public static final int rlt_togo = 0x7f0a032a;

        public static final int rlt_updateversin = 0x7f0a00ef;

        public static final int rlt_use_cardpay = 0x7f0a03de;

        public static final int rlt_use_redbag = 0x7f0a03d3;

        public static final int rlt_userinfo = 0x7f0a0517;

        public static final int rlt_xdesk = 0x7f0a0251;

        public static final int rlv_comment = 0x7f0a04dd;

        public static final int rlv_mytalk = 0x7f0a0130;

        public static final int rlv_notify = 0x7f0a02b1;

        public static final int rlv_online_service = 0x7f0a02d6;

        public static final int rlv_private_list = 0x7f0a02c6;

        public static final int rlv_talk = 0x7f0a012e;

        public static final int rlv_talk_laosong = 0x7f0a04e5;

        public static final int rlv_talk_random = 0x7f0a04e4;

        public static final int rlv_talk_tiaoliao = 0x7f0a04e6;

        public static final int rly_detail = 0x7f0a0208;

        public static final int rly_firstpoly = 0x7f0a017c;

        public static final int rly_level = 0x7f0a051d;

        public static final int rly_level2 = 0x7f0a0520;

        public static final int rly_title = 0x7f0a03c1;

        public static final int rly_zuqiu = 0x7f0a04f5;

        public static final int rphone = 0x7f0a03bb;

        public static final int rv_root = 0x7f0a0336;

        public static final int sc_view = 0x7f0a04a0;

        public static final int screenshot = 0x7f0a0476;

        public static final int scroll = 0x7f0a0115;

        public static final int search_book_contents_failed = 0x7f0a000a;

        public static final int search_book_contents_succeeded = 0x7f0a000b;

        public static final int search_btn = 0x7f0a0456;

        public static final int search_edit = 0x7f0a0455;

        public static final int search_list = 0x7f0a0457;

        public static final int seatbut = 0x7f0a045c;

        public static final int seatgroup = 0x7f0a045b;
    }
}
