package elnetro.it.issa;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int textColorError = 0x7f030365;

        private attr() {
        }
    }

    public static final class color {
        public static final int azure = 0x7f05001d;
        public static final int black = 0x7f050022;
        public static final int blue = 0x7f050023;
        public static final int blue_selected = 0x7f050024;
        public static final int blue_unselected = 0x7f050025;
        public static final int colorAccent = 0x7f050037;
        public static final int colorPrimary = 0x7f050038;
        public static final int colorPrimaryDark = 0x7f050039;
        public static final int dark_gray = 0x7f050056;
        public static final int dark_gray_2 = 0x7f050057;
        public static final int highlight_color = 0x7f050086;
        public static final int light_azure = 0x7f050089;
        public static final int light_blue = 0x7f05008a;
        public static final int light_gray = 0x7f05008b;
        public static final int light_gray_2 = 0x7f05008c;
        public static final int light_gray_3 = 0x7f05008d;
        public static final int red = 0x7f0500e8;
        public static final int white = 0x7f0500f9;

        private color() {
        }
    }

    public static final class dimen {
        public static final int default_detail_header_height = 0x7f06006f;
        public static final int default_detail_map_height = 0x7f060070;
        public static final int default_memb_card_height = 0x7f060072;
        public static final int default_profile_image_size = 0x7f060073;
        public static final int default_toolbar_height = 0x7f060074;
        public static final int filter_end_height = 0x7f0600a8;
        public static final int filter_start_height = 0x7f0600a9;
        public static final int font_size_large = 0x7f0600aa;
        public static final int font_size_medium = 0x7f0600ab;
        public static final int font_size_menu = 0x7f0600ac;
        public static final int font_size_normal = 0x7f0600ad;
        public static final int font_size_small = 0x7f0600ae;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bolloissa = 0x7f070058;
        public static final int circle_shape_bg = 0x7f070061;
        public static final int discount_button_bg = 0x7f070093;
        public static final int event_placeholder = 0x7f070094;
        public static final int fb_button_bg = 0x7f070095;
        public static final int filter_button_bg = 0x7f070096;
        public static final int filter_element_bg = 0x7f070097;
        public static final int ic_add = 0x7f07009a;
        public static final int ic_arrow_back = 0x7f07009b;
        public static final int ic_arrow_forward = 0x7f07009c;
        public static final int ic_clear = 0x7f07009e;
        public static final int ic_date_range = 0x7f0700a0;
        public static final int ic_delete = 0x7f0700a1;
        public static final int ic_facebook = 0x7f0700a3;
        public static final int ic_filter = 0x7f0700a4;
        public static final int ic_hamburger = 0x7f0700a5;
        public static final int ic_launcher_background = 0x7f0700a8;
        public static final int ic_launcher_foreground = 0x7f0700a9;
        public static final int ic_location = 0x7f0700aa;
        public static final int ic_lock = 0x7f0700ab;
        public static final int ic_people = 0x7f0700b3;
        public static final int ic_person = 0x7f0700b4;
        public static final int ic_phone = 0x7f0700b5;
        public static final int ic_shopping_cart = 0x7f0700b6;
        public static final int ic_time = 0x7f0700b7;
        public static final int icon_color_selector = 0x7f0700b8;
        public static final int issa = 0x7f0700b9;
        public static final int issa_splash = 0x7f0700ba;
        public static final int lesson_calendar_bg = 0x7f0700bb;
        public static final int membership_active_bg = 0x7f0700bc;
        public static final int membership_front_bg = 0x7f0700bd;
        public static final int membership_not_active_bg = 0x7f0700be;
        public static final int membership_title_bg = 0x7f0700bf;
        public static final int payment_block_bg = 0x7f0700d6;
        public static final int paypal_logo = 0x7f0700d7;
        public static final int price_block_bg = 0x7f0700d8;
        public static final int profile_bg = 0x7f0700d9;
        public static final int progress_login_bg = 0x7f0700da;
        public static final int splash_screen = 0x7f0700db;
        public static final int subscribe_bg = 0x7f0700dc;
        public static final int tab_color_selector = 0x7f0700dd;
        public static final int toolbar_bg = 0x7f0700e0;
        public static final int user_image_placeholder = 0x7f0700e3;

        private drawable() {
        }
    }

    public static final class id {
        public static final int accept_term_btn = 0x7f08000f;
        public static final int add_address_btn = 0x7f080049;
        public static final int add_address_fab = 0x7f08004a;
        public static final int address_select_btn = 0x7f08004b;
        public static final int appbar = 0x7f080057;
        public static final int apply_discount_btn = 0x7f080058;
        public static final int apply_filter = 0x7f080059;
        public static final int at_place = 0x7f08005c;
        public static final int back_option = 0x7f080062;
        public static final int checkBox_address_default = 0x7f080082;
        public static final int checkBox_newsletter = 0x7f080083;
        public static final int checkBox_personal = 0x7f080084;
        public static final int checkBox_privacy = 0x7f080085;
        public static final int confirm_code_btn = 0x7f08009f;
        public static final int confirm_psw_btn = 0x7f0800a0;
        public static final int container = 0x7f0800a3;
        public static final int container_boarding = 0x7f0800a4;
        public static final int container_btn = 0x7f0800a5;
        public static final int container_count_shopping = 0x7f0800a6;
        public static final int container_date = 0x7f0800a7;
        public static final int container_dateFrom = 0x7f0800a8;
        public static final int container_dateTo = 0x7f0800a9;
        public static final int container_detail_program = 0x7f0800aa;
        public static final int container_discount = 0x7f0800ab;
        public static final int container_home = 0x7f0800ac;
        public static final int container_lessons_calendar = 0x7f0800ad;
        public static final int container_login = 0x7f0800ae;
        public static final int container_logout = 0x7f0800af;
        public static final int container_membership = 0x7f0800b0;
        public static final int container_page = 0x7f0800b1;
        public static final int container_phone = 0x7f0800b2;
        public static final int container_privacy = 0x7f0800b3;
        public static final int container_profile = 0x7f0800b4;
        public static final int container_progress = 0x7f0800b5;
        public static final int container_rate = 0x7f0800b6;
        public static final int container_rateal_payment = 0x7f0800b7;
        public static final int container_recipients = 0x7f0800b8;
        public static final int container_row_rate = 0x7f0800b9;
        public static final int container_shopping_cart = 0x7f0800ba;
        public static final int container_spinner_info = 0x7f0800bb;
        public static final int container_spinner_place = 0x7f0800bc;
        public static final int container_spinner_typology = 0x7f0800bd;
        public static final int container_text = 0x7f0800be;
        public static final int container_title = 0x7f0800bf;
        public static final int container_unic_payment = 0x7f0800c0;
        public static final int container_verify_code = 0x7f0800c1;
        public static final int description_membership = 0x7f0800d3;
        public static final int detail_btn = 0x7f0800d9;
        public static final int editText_address = 0x7f0800ef;
        public static final int editText_address_cap = 0x7f0800f0;
        public static final int editText_address_cf = 0x7f0800f1;
        public static final int editText_address_city = 0x7f0800f2;
        public static final int editText_address_name = 0x7f0800f3;
        public static final int editText_address_note = 0x7f0800f4;
        public static final int editText_address_number = 0x7f0800f5;
        public static final int editText_address_prov = 0x7f0800f6;
        public static final int editText_address_ragsoc = 0x7f0800f7;
        public static final int editText_address_surnname = 0x7f0800f8;
        public static final int editText_address_vat = 0x7f0800f9;
        public static final int editText_confirm_psw = 0x7f0800fa;
        public static final int editText_discount = 0x7f0800fb;
        public static final int editText_email = 0x7f0800fc;
        public static final int editText_name = 0x7f0800fd;
        public static final int editText_number_1 = 0x7f0800fe;
        public static final int editText_number_2 = 0x7f0800ff;
        public static final int editText_number_3 = 0x7f080100;
        public static final int editText_number_4 = 0x7f080101;
        public static final int editText_phone = 0x7f080102;
        public static final int editText_psw = 0x7f080103;
        public static final int editText_surname = 0x7f080104;
        public static final int editText_usn = 0x7f080105;
        public static final int empty_view = 0x7f080107;
        public static final int event_date = 0x7f08010c;
        public static final int event_image = 0x7f08010d;
        public static final int event_location = 0x7f08010e;
        public static final int event_sit = 0x7f08010f;
        public static final int event_time = 0x7f080110;
        public static final int event_title = 0x7f080111;
        public static final int filter_close_btn = 0x7f08011a;
        public static final int filter_layout = 0x7f08011b;
        public static final int filter_open_btn = 0x7f08011c;
        public static final int go_to_bill_btn = 0x7f080127;
        public static final int go_to_payment_btn = 0x7f080128;
        public static final int go_to_summary_btn = 0x7f080129;
        public static final int header_image = 0x7f080130;
        public static final int image = 0x7f08013d;
        public static final int imageView_arrow = 0x7f08013e;
        public static final int imageView_qrcode = 0x7f08013f;
        public static final int imageView_userPhoto = 0x7f080140;
        public static final int info_attendance = 0x7f080144;
        public static final int info_certification = 0x7f080145;
        public static final int info_closed = 0x7f080146;
        public static final int info_cpr = 0x7f080147;
        public static final int info_level = 0x7f080148;
        public static final int info_note = 0x7f080149;
        public static final int info_sit = 0x7f08014a;
        public static final int info_time = 0x7f08014b;
        public static final int lesson_date = 0x7f080159;
        public static final int lesson_number = 0x7f08015a;
        public static final int line_container = 0x7f08015e;
        public static final int location_icon = 0x7f080162;
        public static final int location_information = 0x7f080163;
        public static final int login_btn = 0x7f080164;
        public static final int login_button = 0x7f080165;
        public static final int login_fb_btn = 0x7f080166;
        public static final int logo = 0x7f080167;
        public static final int map = 0x7f080168;
        public static final int membership_info = 0x7f08016d;
        public static final int membership_number = 0x7f08016e;
        public static final int menu_option = 0x7f08016f;
        public static final int method_title = 0x7f080171;
        public static final int order_date = 0x7f0801a1;
        public static final int order_number = 0x7f0801a2;
        public static final int order_price = 0x7f0801a3;
        public static final int pay_btn = 0x7f0801b5;
        public static final int pay_now_btn = 0x7f0801b6;
        public static final int payment_title = 0x7f0801b7;
        public static final int paypal_btn = 0x7f0801b8;
        public static final int proceed_order_btn = 0x7f0801bf;
        public static final int product_image = 0x7f0801c0;
        public static final int product_iva = 0x7f0801c1;
        public static final int product_location = 0x7f0801c2;
        public static final int product_price = 0x7f0801c3;
        public static final int product_title = 0x7f0801c4;
        public static final int profile_image = 0x7f0801c5;
        public static final int progress_bar = 0x7f0801c6;
        public static final int progress_bar_discount = 0x7f0801c7;
        public static final int progress_loading = 0x7f0801ca;
        public static final int rateal_solution_btn = 0x7f0801cc;
        public static final int recyclerView_address = 0x7f0801cf;
        public static final int recyclerView_articles = 0x7f0801d0;
        public static final int recyclerView_event = 0x7f0801d1;
        public static final int recyclerView_order = 0x7f0801d2;
        public static final int recyclerView_products = 0x7f0801d3;
        public static final int refresh = 0x7f0801d4;
        public static final int register_btn = 0x7f0801d5;
        public static final int reset_filter = 0x7f0801d6;
        public static final int row_container = 0x7f0801dc;
        public static final int row_primary = 0x7f0801dd;
        public static final int save_order_btn = 0x7f0801e0;
        public static final int scrollView = 0x7f0801e8;
        public static final int separator_bill = 0x7f0801f6;
        public static final int separator_pay_complete = 0x7f0801f7;
        public static final int separator_payment = 0x7f0801f8;
        public static final int separator_payment_method = 0x7f0801f9;
        public static final int separator_rate = 0x7f0801fa;
        public static final int separator_shipment = 0x7f0801fb;
        public static final int simple_text = 0x7f080202;
        public static final int sit_icon = 0x7f080204;
        public static final int spinner_address_nation = 0x7f080211;
        public static final int spinner_address_person_type = 0x7f080212;
        public static final int spinner_address_region = 0x7f080213;
        public static final int spinner_address_type = 0x7f080214;
        public static final int spinner_dialing_code = 0x7f080215;
        public static final int spinner_info_issa = 0x7f080216;
        public static final int spinner_place = 0x7f080217;
        public static final int spinner_typology = 0x7f080218;
        public static final int subscribe_btn_bottom = 0x7f08022d;
        public static final int subscribe_btn_top = 0x7f08022e;
        public static final int tabs = 0x7f080231;
        public static final int text = 0x7f080242;
        public static final int textView_address = 0x7f080248;
        public static final int textView_address_cap = 0x7f080249;
        public static final int textView_address_cf = 0x7f08024a;
        public static final int textView_address_city = 0x7f08024b;
        public static final int textView_address_info = 0x7f08024c;
        public static final int textView_address_name = 0x7f08024d;
        public static final int textView_address_nation = 0x7f08024e;
        public static final int textView_address_note = 0x7f08024f;
        public static final int textView_address_number = 0x7f080250;
        public static final int textView_address_person_type = 0x7f080251;
        public static final int textView_address_prov = 0x7f080252;
        public static final int textView_address_ragsoc = 0x7f080253;
        public static final int textView_address_region = 0x7f080254;
        public static final int textView_address_surname = 0x7f080255;
        public static final int textView_address_type = 0x7f080256;
        public static final int textView_address_vat = 0x7f080257;
        public static final int textView_alternative = 0x7f080258;
        public static final int textView_available_sit = 0x7f080259;
        public static final int textView_back_to_login = 0x7f08025a;
        public static final int textView_biblio = 0x7f08025b;
        public static final int textView_bibliography = 0x7f08025c;
        public static final int textView_bill = 0x7f08025d;
        public static final int textView_boarding = 0x7f08025e;
        public static final int textView_calendar = 0x7f08025f;
        public static final int textView_certification = 0x7f080260;
        public static final int textView_change_psw = 0x7f080261;
        public static final int textView_check_newsletter = 0x7f080262;
        public static final int textView_check_personal = 0x7f080263;
        public static final int textView_check_privacy = 0x7f080264;
        public static final int textView_confirm_register = 0x7f080265;
        public static final int textView_count = 0x7f080266;
        public static final int textView_dateFrom = 0x7f080267;
        public static final int textView_dateTo = 0x7f080268;
        public static final int textView_date_range = 0x7f080269;
        public static final int textView_day = 0x7f08026a;
        public static final int textView_description = 0x7f08026b;
        public static final int textView_discount = 0x7f08026c;
        public static final int textView_discount_title = 0x7f08026d;
        public static final int textView_discount_value = 0x7f08026e;
        public static final int textView_end_register = 0x7f08026f;
        public static final int textView_facebook = 0x7f080270;
        public static final int textView_forgot_data = 0x7f080271;
        public static final int textView_header = 0x7f080272;
        public static final int textView_home = 0x7f080273;
        public static final int textView_import = 0x7f080274;
        public static final int textView_info = 0x7f080275;
        public static final int textView_lesson_time = 0x7f080276;
        public static final int textView_level = 0x7f080277;
        public static final int textView_location = 0x7f080278;
        public static final int textView_login = 0x7f080279;
        public static final int textView_logout = 0x7f08027a;
        public static final int textView_mandatory = 0x7f08027b;
        public static final int textView_membership = 0x7f08027c;
        public static final int textView_method = 0x7f08027d;
        public static final int textView_month = 0x7f08027e;
        public static final int textView_msg_1 = 0x7f08027f;
        public static final int textView_msg_2 = 0x7f080280;
        public static final int textView_note = 0x7f080281;
        public static final int textView_order_date = 0x7f080282;
        public static final int textView_order_number = 0x7f080283;
        public static final int textView_order_price = 0x7f080284;
        public static final int textView_pay_complete = 0x7f080285;
        public static final int textView_payment = 0x7f080286;
        public static final int textView_place = 0x7f080287;
        public static final int textView_price_1 = 0x7f080288;
        public static final int textView_price_2 = 0x7f080289;
        public static final int textView_privacy = 0x7f08028a;
        public static final int textView_profile = 0x7f08028b;
        public static final int textView_program = 0x7f08028c;
        public static final int textView_program_area = 0x7f08028d;
        public static final int textView_program_date = 0x7f08028e;
        public static final int textView_program_spokeman = 0x7f08028f;
        public static final int textView_program_time = 0x7f080290;
        public static final int textView_program_title = 0x7f080291;
        public static final int textView_rate_info = 0x7f080292;
        public static final int textView_rate_price = 0x7f080293;
        public static final int textView_recipients = 0x7f080294;
        public static final int textView_register = 0x7f080295;
        public static final int textView_req = 0x7f080296;
        public static final int textView_required_cpr = 0x7f080297;
        public static final int textView_requirements = 0x7f080298;
        public static final int textView_send_again = 0x7f080299;
        public static final int textView_shipment = 0x7f08029a;
        public static final int textView_term_content = 0x7f08029b;
        public static final int textView_term_title = 0x7f08029c;
        public static final int textView_title = 0x7f08029d;
        public static final int textView_title_bill = 0x7f08029e;
        public static final int textView_title_method = 0x7f08029f;
        public static final int textView_title_pay_complete = 0x7f0802a0;
        public static final int textView_title_payment = 0x7f0802a1;
        public static final int textView_title_rate = 0x7f0802a2;
        public static final int textView_title_shipment = 0x7f0802a3;
        public static final int textView_total = 0x7f0802a4;
        public static final int textView_typology = 0x7f0802a5;
        public static final int textView_unic_price = 0x7f0802a6;
        public static final int textView_userNameSurname = 0x7f0802a7;
        public static final int text_after = 0x7f0802a8;
        public static final int text_before = 0x7f0802a9;
        public static final int time_icon = 0x7f0802b3;
        public static final int toolbar = 0x7f0802b8;
        public static final int unic_solution_btn = 0x7f0802c5;
        public static final int vertical_text_card = 0x7f0802cc;
        public static final int viewpager = 0x7f0802d3;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_address = 0x7f0b001c;
        public static final int activity_detail = 0x7f0b001d;
        public static final int activity_login = 0x7f0b001e;
        public static final int activity_main = 0x7f0b001f;
        public static final int activity_menu = 0x7f0b0020;
        public static final int activity_shopping_cart = 0x7f0b0021;
        public static final int activity_term_condition = 0x7f0b0022;
        public static final int address_item = 0x7f0b0023;
        public static final int conv_program_item_layout = 0x7f0b002b;
        public static final int event_item = 0x7f0b003c;
        public static final int filter_end_layout = 0x7f0b003d;
        public static final int filter_start_layout = 0x7f0b003e;
        public static final int fragment_archived_event = 0x7f0b003f;
        public static final int fragment_bill_address = 0x7f0b0040;
        public static final int fragment_boarding = 0x7f0b0041;
        public static final int fragment_change_password = 0x7f0b0042;
        public static final int fragment_checkout = 0x7f0b0043;
        public static final int fragment_confirm_registration = 0x7f0b0044;
        public static final int fragment_convention_detail = 0x7f0b0045;
        public static final int fragment_event = 0x7f0b0046;
        public static final int fragment_exam_detail = 0x7f0b0047;
        public static final int fragment_future_event = 0x7f0b0048;
        public static final int fragment_login = 0x7f0b0049;
        public static final int fragment_my_event = 0x7f0b004a;
        public static final int fragment_order = 0x7f0b004b;
        public static final int fragment_order_detail = 0x7f0b004c;
        public static final int fragment_payment = 0x7f0b004d;
        public static final int fragment_profile = 0x7f0b004e;
        public static final int fragment_register = 0x7f0b004f;
        public static final int fragment_seminar_detail = 0x7f0b0050;
        public static final int fragment_ship_address = 0x7f0b0051;
        public static final int fragment_shopping_cart = 0x7f0b0052;
        public static final int fragment_summary_cart = 0x7f0b0053;
        public static final int fragment_training_detail = 0x7f0b0054;
        public static final int lesson_calendar_item_layout = 0x7f0b0055;
        public static final int my_event_item = 0x7f0b0072;
        public static final int order_item = 0x7f0b0083;
        public static final int product_item = 0x7f0b0084;
        public static final int program_item_layout = 0x7f0b0085;
        public static final int progress_bar = 0x7f0b0086;
        public static final int progress_loading = 0x7f0b0087;
        public static final int row_rate_layout = 0x7f0b0088;
        public static final int shopping_cart_item = 0x7f0b008c;
        public static final int shopping_cart_layout = 0x7f0b008d;
        public static final int simple_item_layout = 0x7f0b008e;
        public static final int toolbar = 0x7f0b009c;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0c0000;
        public static final int ic_launcher_android = 0x7f0c0001;
        public static final int ic_launcher_android_round = 0x7f0c0002;
        public static final int ic_launcher_issa = 0x7f0c0003;
        public static final int ic_launcher_issa_round = 0x7f0c0004;
        public static final int ic_launcher_round = 0x7f0c0005;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int accept_privacy = 0x7f0f001b;
        public static final int accept_term_condition = 0x7f0f001c;
        public static final int acquired_credits = 0x7f0f001d;
        public static final int add_address = 0x7f0f001e;
        public static final int add_bill_address = 0x7f0f001f;
        public static final int add_send_address = 0x7f0f0020;
        public static final int add_to_cart = 0x7f0f0021;
        public static final int address = 0x7f0f0022;
        public static final int address_billing_required = 0x7f0f0023;
        public static final int address_cap = 0x7f0f0024;
        public static final int address_cf = 0x7f0f0025;
        public static final int address_city = 0x7f0f0026;
        public static final int address_confirmed = 0x7f0f0027;
        public static final int address_default = 0x7f0f0028;
        public static final int address_form_required = 0x7f0f0029;
        public static final int address_name = 0x7f0f002a;
        public static final int address_nation = 0x7f0f002b;
        public static final int address_note = 0x7f0f002c;
        public static final int address_number = 0x7f0f002d;
        public static final int address_person_type = 0x7f0f002e;
        public static final int address_prov = 0x7f0f002f;
        public static final int address_ragsoc = 0x7f0f0030;
        public static final int address_region = 0x7f0f0031;
        public static final int address_shipment_required = 0x7f0f0032;
        public static final int address_surname = 0x7f0f0033;
        public static final int address_type = 0x7f0f0034;
        public static final int address_vat = 0x7f0f0035;
        public static final int alternative_login = 0x7f0f0036;
        public static final int app_name = 0x7f0f0038;
        public static final int apply = 0x7f0f003b;
        public static final int area = 0x7f0f003c;
        public static final int available_sit = 0x7f0f003d;
        public static final int back_to_login = 0x7f0f003e;
        public static final int bibliography = 0x7f0f003f;
        public static final int billing = 0x7f0f0040;
        public static final int boarding = 0x7f0f0041;
        public static final int book_required_msg = 0x7f0f0042;
        public static final int cart_not_available = 0x7f0f0044;
        public static final int cart_section = 0x7f0f0045;
        public static final int certifications = 0x7f0f0046;
        public static final int change_password = 0x7f0f0047;
        public static final int checkout = 0x7f0f004b;
        public static final int code_sent_successfully = 0x7f0f004e;
        public static final int code_verified = 0x7f0f004f;
        public static final int confirm = 0x7f0f007a;
        public static final int confirm_code = 0x7f0f007b;
        public static final int confirm_password_field = 0x7f0f007c;
        public static final int confirm_psw_info = 0x7f0f007d;
        public static final int confirm_registration = 0x7f0f007e;
        public static final int confirm_registration_info = 0x7f0f007f;
        public static final int convention_program = 0x7f0f0080;
        public static final int coupon_not_valid = 0x7f0f0082;
        public static final int date = 0x7f0f0083;
        public static final int date_from = 0x7f0f0084;
        public static final int date_range_placeholder = 0x7f0f0085;
        public static final int date_title = 0x7f0f0086;
        public static final int date_to = 0x7f0f0087;
        public static final int default_web_client_id = 0x7f0f0088;
        public static final int detail = 0x7f0f008a;
        public static final int details = 0x7f0f008b;
        public static final int discount = 0x7f0f008c;
        public static final int discount_code = 0x7f0f008d;
        public static final int discount_placeholder = 0x7f0f008e;
        public static final int email_field = 0x7f0f008f;
        public static final int enter_pass = 0x7f0f0090;
        public static final int euro_placeholder = 0x7f0f0092;
        public static final int event_location_online = 0x7f0f0093;
        public static final int event_no_available_sit = 0x7f0f0094;
        public static final int event_no_limit_sit = 0x7f0f0095;
        public static final int event_sit_placeholder = 0x7f0f0096;
        public static final int event_time_placeholder = 0x7f0f0097;
        public static final int events = 0x7f0f0098;
        public static final int facebook = 0x7f0f009c;
        public static final int facebook_app_id = 0x7f0f009d;
        public static final int fb_login_protocol_scheme = 0x7f0f00a1;
        public static final int filter = 0x7f0f00a3;
        public static final int foreign_shipment_msg = 0x7f0f00a4;
        public static final int forgot_data = 0x7f0f00a5;
        public static final int formation = 0x7f0f00a6;
        public static final int gcm_defaultSenderId = 0x7f0f00a7;
        public static final int general_error = 0x7f0f00a8;
        public static final int go_to_bill_address = 0x7f0f00a9;
        public static final int go_to_payment = 0x7f0f00aa;
        public static final int go_to_summary = 0x7f0f00ab;
        public static final int google_api_key = 0x7f0f00ac;
        public static final int google_app_id = 0x7f0f00ad;
        public static final int google_crash_reporting_api_key = 0x7f0f00ae;
        public static final int google_maps_key = 0x7f0f00af;
        public static final int google_storage_bucket = 0x7f0f00b0;
        public static final int hello_blank_fragment = 0x7f0f00b1;
        public static final int home = 0x7f0f00b3;
        public static final int how_join_us = 0x7f0f00b4;
        public static final int incorrect_code = 0x7f0f00b6;
        public static final int incorrect_data = 0x7f0f00b7;
        public static final int indicated_for = 0x7f0f00b8;
        public static final int lesson_number_placeholder = 0x7f0f00b9;
        public static final int lessons_calendar = 0x7f0f00ba;
        public static final int lessons_time = 0x7f0f00bb;
        public static final int level = 0x7f0f00bc;
        public static final int loading = 0x7f0f00c6;
        public static final int loading_login = 0x7f0f00c7;
        public static final int location = 0x7f0f00c8;
        public static final int location_from = 0x7f0f00c9;
        public static final int location_info_placeholder = 0x7f0f00ca;
        public static final int login = 0x7f0f00cf;
        public static final int logout = 0x7f0f00d0;
        public static final int mandatory_attendance = 0x7f0f00d1;
        public static final int membership_active = 0x7f0f00d2;
        public static final int membership_active_placeholder = 0x7f0f00d3;
        public static final int membership_card = 0x7f0f00d4;
        public static final int membership_contact = 0x7f0f00d5;
        public static final int membership_expired = 0x7f0f00d6;
        public static final int membership_expired_placeholder = 0x7f0f00d7;
        public static final int membership_info = 0x7f0f00d8;
        public static final int membership_required_msg = 0x7f0f00d9;
        public static final int my_formation = 0x7f0f00fc;
        public static final int name_field = 0x7f0f00fd;
        public static final int name_surname_placeholder = 0x7f0f00fe;
        public static final int new_address = 0x7f0f00ff;
        public static final int new_user_register = 0x7f0f0100;
        public static final int no_events_available = 0x7f0f0101;
        public static final int no_internet_connection = 0x7f0f0102;
        public static final int no_orders = 0x7f0f0103;
        public static final int no_product_shopping_cart = 0x7f0f0104;
        public static final int no_result = 0x7f0f0105;
        public static final int note = 0x7f0f0107;
        public static final int order_confirmed = 0x7f0f010a;
        public static final int order_payment_confirmed = 0x7f0f010b;
        public static final int order_placeholder = 0x7f0f010c;
        public static final int order_title = 0x7f0f010d;
        public static final int orders = 0x7f0f010e;
        public static final int partecipate_events = 0x7f0f010f;
        public static final int password = 0x7f0f0110;
        public static final int password_confirmed = 0x7f0f0111;
        public static final int password_field = 0x7f0f0112;
        public static final int pay_now = 0x7f0f0118;
        public static final int payment_method = 0x7f0f0119;
        public static final int payment_state = 0x7f0f011a;
        public static final int paypal_method = 0x7f0f011b;
        public static final int personal_data_auth = 0x7f0f011f;
        public static final int phone_field = 0x7f0f0120;
        public static final int place = 0x7f0f0121;
        public static final int price_title = 0x7f0f0122;
        public static final int privacy = 0x7f0f0123;
        public static final int proceed_order = 0x7f0f0124;
        public static final int product_already_insert = 0x7f0f0125;
        public static final int product_insert = 0x7f0f0126;
        public static final int product_iva = 0x7f0f0127;
        public static final int product_name = 0x7f0f0128;
        public static final int product_price = 0x7f0f0129;
        public static final int profile = 0x7f0f012a;
        public static final int program_time_placeholder = 0x7f0f012b;
        public static final int project_id = 0x7f0f012c;
        public static final int rate_title_placeholder = 0x7f0f012d;
        public static final int rateal_payment = 0x7f0f012e;
        public static final int rateal_solution = 0x7f0f012f;
        public static final int recipients = 0x7f0f0130;
        public static final int register_now = 0x7f0f0131;
        public static final int registration = 0x7f0f0132;
        public static final int registration_closing = 0x7f0f0133;
        public static final int registration_closing_exam = 0x7f0f0134;
        public static final int registration_incorrect_data = 0x7f0f0135;
        public static final int registration_info = 0x7f0f0136;
        public static final int required_cpr = 0x7f0f0137;
        public static final int requirements = 0x7f0f0138;
        public static final int reset_filter = 0x7f0f0139;
        public static final int save = 0x7f0f013a;
        public static final int save_loading = 0x7f0f013b;
        public static final int select = 0x7f0f013d;
        public static final int seminar_program = 0x7f0f013e;
        public static final int shipment = 0x7f0f013f;
        public static final int sms_send_again = 0x7f0f0140;
        public static final int spokeman = 0x7f0f0141;
        public static final int subscribe = 0x7f0f0143;
        public static final int subscribe_newsletter = 0x7f0f0144;
        public static final int subscribed = 0x7f0f0145;
        public static final int subscription_events = 0x7f0f0146;
        public static final int surname_field = 0x7f0f0147;
        public static final int tab_bill_address = 0x7f0f0148;
        public static final int tab_payment = 0x7f0f0149;
        public static final int tab_ship_address = 0x7f0f014a;
        public static final int tab_summary = 0x7f0f014b;
        public static final int time = 0x7f0f014c;
        public static final int title = 0x7f0f014d;
        public static final int total = 0x7f0f014e;
        public static final int training_program = 0x7f0f014f;
        public static final int typology = 0x7f0f0150;
        public static final int unic_solution_payment = 0x7f0f0151;
        public static final int user_cancel_payment = 0x7f0f0152;
        public static final int username = 0x7f0f0153;
        public static final int verify_privacy = 0x7f0f0154;
        public static final int view_invoice = 0x7f0f0155;
        public static final int wait = 0x7f0f0156;
        public static final int warning = 0x7f0f0157;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 0x7f100008;
        public static final int AppTheme_AlertDialogTheme = 0x7f100009;
        public static final int AppTheme_NoActionBar = 0x7f10000a;
        public static final int AppTheme_SplashTheme = 0x7f10000b;
        public static final int DatePickerDialogStyle = 0x7f1000e1;
        public static final int SectionTab = 0x7f10010c;
        public static final int SectionTab_TextAppearance = 0x7f10010d;

        private style() {
        }
    }

    public static final class xml {
        public static final int global_tracker = 0x7f120000;

        private xml() {
        }
    }
}
