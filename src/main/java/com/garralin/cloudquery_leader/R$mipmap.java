package com.garralin.cloudquery_leader;

/**
 * Resource ids for the mipmap type. Each value follows the Android 0xPPTTEEEE layout: 0x7f is the
 * application package, 0x0b the type, and the low four hex digits the entry index. The ids are
 * resolved against the packaged resource table. An edited value therefore points at a different
 * entry or at none, and a lookup then throws Resources.NotFoundException or shows the wrong image.
 */
public final class R$mipmap {
    /**
     * Entries are numbered from 0x0000 in name order with no gaps, so all_color_sign_1 to _5 hold
     * indices 0 to 4. Adding or renaming any resource can shift every later index. Code should
     * refer to these fields, never to the literal numbers, and an id stored by one build may not
     * match another build.
     */
    public static final int all_color_sign_1=0x7f0b0000;
    public static final int all_color_sign_2=0x7f0b0001;
    public static final int all_color_sign_3=0x7f0b0002;
    public static final int all_color_sign_4=0x7f0b0003;
    public static final int all_color_sign_5=0x7f0b0004;
    /**
     * The _btm_ set follows the plain set at indices 5 to 9 with the same 1 to 5 suffixes.
     * Matching suffixes differ by exactly 5 here, but nothing keeps that offset when resources
     * change.
     */
    public static final int all_color_sign_btm_1=0x7f0b0005;
    public static final int all_color_sign_btm_2=0x7f0b0006;
    public static final int all_color_sign_btm_3=0x7f0b0007;
    public static final int all_color_sign_btm_4=0x7f0b0008;
    public static final int all_color_sign_btm_5=0x7f0b0009;
    /**
     * The _bts_ set takes indices 0x0a to 0x0e, and its offset from the sets above depends only on
     * the current sort order.
     */
    public static final int all_color_sign_bts_1=0x7f0b000a;
    public static final int all_color_sign_bts_2=0x7f0b000b;
    public static final int all_color_sign_bts_3=0x7f0b000c;
    public static final int all_color_sign_bts_4=0x7f0b000d;
    public static final int all_color_sign_bts_5=0x7f0b000e;
    public static final int bg_rectangle=0x7f0b000f;
    public static final int bg_splash_mid=0x7f0b0010;
    public static final int blue_white_bg=0x7f0b0011;
    public static final int cloud_query_point_big=0x7f0b0012;
    public static final int cloud_query_point_big_normal=0x7f0b0013;
    public static final int cloud_query_point_big_pressed=0x7f0b0014;
    public static final int cloud_query_point_small_normal=0x7f0b0015;
    public static final int cloud_query_point_small_pressed=0x7f0b0016;
    public static final int cloud_query_polygon_big=0x7f0b0017;
    public static final int cloud_query_polygon_big_normal=0x7f0b0018;
    public static final int cloud_query_polygon_big_pressed=0x7f0b0019;
    public static final int cloud_query_polygon_small_normal=0x7f0b001a;
    public static final int cloud_query_polygon_small_pressed=0x7f0b001b;
    /**
     * color_chose_sign_1 to _5 sit at 0x1c to 0x20, far from the all_color_sign sets. Pair them by
     * name, not by arithmetic on the ids.
     */
    public static final int color_chose_sign_1=0x7f0b001c;
    public static final int color_chose_sign_2=0x7f0b001d;
    public static final int color_chose_sign_3=0x7f0b001e;
    public static final int color_chose_sign_4=0x7f0b001f;
    public static final int color_chose_sign_5=0x7f0b0020;
    public static final int content_icon2=0x7f0b0021;
    public static final int delete_icon=0x7f0b0022;
    public static final int drop=0x7f0b0023;
    public static final int expert_support_normal=0x7f0b0024;
    public static final int expert_support_pressed=0x7f0b0025;
    public static final int gray_white_bg=0x7f0b0026;
    public static final int help_android=0x7f0b0027;
    public static final int help_phone=0x7f0b0028;
    public static final int help_phone_number=0x7f0b0029;
    public static final int help_photo=0x7f0b002a;
    public static final int help_severity=0x7f0b002b;
    public static final int ic_camera_black=0x7f0b002c;
    public static final int ic_launcher=0x7f0b002d;
    public static final int ic_launcher_round=0x7f0b002e;
    public static final int ic_msg_black=0x7f0b002f;
    public static final int ic_pic_blue=0x7f0b0030;
    public static final int ic_plot_black=0x7f0b0031;
    public static final int icon_add=0x7f0b0032;
    public static final int icon_add2=0x7f0b0033;
    public static final int icon_add_person=0x7f0b0034;
    public static final int icon_add_rose=0x7f0b0035;
    public static final int icon_add_round=0x7f0b0036;
    public static final int icon_album=0x7f0b0037;
    public static final int icon_answer=0x7f0b0038;
    public static final int icon_app_name=0x7f0b0039;
    public static final int icon_app_name_right=0x7f0b003a;
    public static final int icon_arrow_left_round=0x7f0b003b;
    public static final int icon_arrow_left_round_big=0x7f0b003c;
    public static final int icon_arrow_right_blue=0x7f0b003d;
    public static final int icon_arrow_right_roud=0x7f0b003e;
    public static final int icon_arrow_right_round_big=0x7f0b003f;
    public static final int icon_camera=0x7f0b0040;
    public static final int icon_camera_green=0x7f0b0041;
    public static final int icon_center=0x7f0b0042;
    public static final int icon_check_rec_normal_blue=0x7f0b0043;
    public static final int icon_check_rec_sel_blue=0x7f0b0044;
    public static final int icon_cloud=0x7f0b0045;
    public static final int icon_cloud_bg=0x7f0b0046;
    public static final int icon_cloud_query=0x7f0b0047;
    public static final int icon_cloud_query_point=0x7f0b0048;
    public static final int icon_cloud_query_polygon=0x7f0b0049;
    public static final int icon_comprehensive=0x7f0b004a;
    public static final int icon_config=0x7f0b004b;
    public static final int icon_contacts=0x7f0b004c;
    public static final int icon_contacts2=0x7f0b004d;
    public static final int icon_create_workmate=0x7f0b004e;
    public static final int icon_database=0x7f0b004f;
    public static final int icon_databse_gray=0x7f0b0050;
    public static final int icon_dcjz=0x7f0b0051;
    public static final int icon_default=0x7f0b0052;
    public static final int icon_delete=0x7f0b0053;
    public static final int icon_dlrd=0x7f0b0054;
    public static final int icon_download_blue=0x7f0b0055;
    public static final int icon_edit=0x7f0b0056;
    public static final int icon_expert_support=0x7f0b0057;
    public static final int icon_focus_normal=0x7f0b0058;
    public static final int icon_focus_normal_red=0x7f0b0059;
    public static final int icon_focus_pressed=0x7f0b005a;
    public static final int icon_focus_pressed_red=0x7f0b005b;
    public static final int icon_folder_blue=0x7f0b005c;
    public static final int icon_friends_circle=0x7f0b005d;
    public static final int icon_head=0x7f0b005e;
    public static final int icon_head_normal=0x7f0b005f;
    public static final int icon_head_pressed=0x7f0b0060;
    public static final int icon_help=0x7f0b0061;
    public static final int icon_help2=0x7f0b0062;
    public static final int icon_land_sample=0x7f0b0063;
    public static final int icon_loading=0x7f0b0064;
    public static final int icon_locate_area=0x7f0b0065;
    public static final int icon_locate_report_close=0x7f0b0066;
    public static final int icon_locate_report_open=0x7f0b0067;
    public static final int icon_map_white=0x7f0b0068;
    public static final int icon_modifypwd=0x7f0b0069;
    public static final int icon_more=0x7f0b006a;
    public static final int icon_msg_new=0x7f0b006b;
    public static final int icon_mytask_finish=0x7f0b006c;
    public static final int icon_mytask_todo=0x7f0b006d;
    public static final int icon_new_contacts=0x7f0b006e;
    public static final int icon_news_locate=0x7f0b006f;
    public static final int icon_news_media=0x7f0b0070;
    public static final int icon_news_msg=0x7f0b0071;
    public static final int icon_news_shape=0x7f0b0072;
    public static final int icon_notice1=0x7f0b0073;
    public static final int icon_notice2=0x7f0b0074;
    public static final int icon_notice_red=0x7f0b0075;
    public static final int icon_open=0x7f0b0076;
    public static final int icon_pdf2=0x7f0b0077;
    public static final int icon_person=0x7f0b0078;
    public static final int icon_person_enabled=0x7f0b0079;
    public static final int icon_person_not_enabled=0x7f0b007a;
    public static final int icon_person_offline=0x7f0b007b;
    public static final int icon_personinfo2=0x7f0b007c;
    public static final int icon_platform=0x7f0b007d;
    public static final int icon_qrcode=0x7f0b007e;
    public static final int icon_quick_snap=0x7f0b007f;
    public static final int icon_restore=0x7f0b0080;
    public static final int icon_sample_pic_leftbtn=0x7f0b0081;
    public static final int icon_sample_pic_rightbtn=0x7f0b0082;
    public static final int icon_scan=0x7f0b0083;
    public static final int icon_search_blue=0x7f0b0084;
    public static final int icon_setting=0x7f0b0085;
    public static final int icon_slide_close_blue=0x7f0b0086;
    public static final int icon_slide_open_blue=0x7f0b0087;
    public static final int icon_sobot2=0x7f0b0088;
    public static final int icon_take_photo=0x7f0b0089;
    public static final int icon_test=0x7f0b008a;
    public static final int icon_thumb_down_normal=0x7f0b008b;
    public static final int icon_thumb_down_sel=0x7f0b008c;
    public static final int icon_thumb_up_normal=0x7f0b008d;
    public static final int icon_thumb_up_sel=0x7f0b008e;
    public static final int icon_user_layer=0x7f0b008f;
    public static final int icon_user_qr=0x7f0b0090;
    public static final int icon_user_version=0x7f0b0091;
    public static final int icon_work_group=0x7f0b0092;
    public static final int icon_work_platform=0x7f0b0093;
    public static final int icon_workmate=0x7f0b0094;
    public static final int invite=0x7f0b0095;
    public static final int land_sample_normal=0x7f0b0096;
    public static final int land_sample_pressed=0x7f0b0097;
    public static final int log_logo7=0x7f0b0098;
    public static final int log_logo8=0x7f0b0099;
    public static final int log_logo9=0x7f0b009a;
    public static final int login_bg=0x7f0b009b;
    public static final int login_cloud=0x7f0b009c;
    public static final int login_cloud2=0x7f0b009d;
    public static final int login_name=0x7f0b009e;
    public static final int login_name2=0x7f0b009f;
    public static final int logo3=0x7f0b00a0;
    public static final int logo4=0x7f0b00a1;
    public static final int logo5=0x7f0b00a2;
    public static final int logo6=0x7f0b00a3;
    public static final int logo7=0x7f0b00a4;
    public static final int logo8=0x7f0b00a5;
    public static final int mark_point_new=0x7f0b00a6;
    public static final int rise=0x7f0b00a7;
    public static final int shadow_gap=0x7f0b00a8;
    public static final int sign_icon=0x7f0b00a9;
    public static final int sign_view_img=0x7f0b00aa;
    public static final int sort=0x7f0b00ab;
    public static final int splash_0=0x7f0b00ac;
    public static final int splash_login=0x7f0b00ad;
    public static final int star_1=0x7f0b00ae;
    /**
     * star_10 sits between star_1 and star_2 because the names sort as text, so the ids do not
     * rise with the numeric suffix. Here star_10 is 0x7f0b00af and star_2 is 0x7f0b00b0. Computing
     * an id as star_1 plus an offset gives the wrong image from star_2 onward.
     */
    public static final int star_10=0x7f0b00af;
    public static final int star_2=0x7f0b00b0;
    public static final int star_3=0x7f0b00b1;
    public static final int star_4=0x7f0b00b2;
    public static final int star_5=0x7f0b00b3;
    public static final int star_6=0x7f0b00b4;
    public static final int star_7=0x7f0b00b5;
    public static final int star_8=0x7f0b00b6;
    public static final int star_9=0x7f0b00b7;
    public static final int text_splash_botton_unit_gray=0x7f0b00b8;
    public static final int text_splash_center=0x7f0b00b9;
    public static final int top_search_bg=0x7f0b00ba;
    public static final int user=0x7f0b00bb;
    public static final int user_advert=0x7f0b00bc;
    /**
     * user_pic is the last entry at index 0xbd (189), so this type holds 190 ids, 0x00 through
     * 0xbd.
     */
    public static final int user_pic=0x7f0b00bd;

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private R$mipmap() {
    }
}
