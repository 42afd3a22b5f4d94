/*
 * Maps 383 names to fixed int identifiers of the form 0x7f0eXXXX, so other code can refer to an
 * identifier by name instead of by number. The class holds no state and no methods. Each field is
 * public static final with a literal initializer, which makes it a constant variable that the Java
 * compiler copies into every class that reads it. Because of that inlining, editing a value here
 * changes nothing in callers that are already compiled until they are rebuilt. Reading a field
 * also does not by itself trigger initialization of this class.
 */
package moe.telnefen.bulumanga.v2;

/**
 * Marked final and holding only static members, so it cannot be subclassed and no instance is
 * needed to read a value; callers write R$id.name.
 */
public final class R$id {
  /**
   * Every value in this class has the upper half 0x7f0e and differs only in its lower 16 bits,
   * which run from 0x0000 to 0x017e across the 383 fields. The top byte 0x7f leaves the int sign
   * bit clear, so every value is positive. For example, 0x7f0e0130 here is 2131624240 in decimal,
   * which is how an int prints by default.
   */
  public static final int action0=0x7f0e0130;
  public static final int action_bar=0x7f0e005a;
  /**
   * Holds the smallest value in the class, 0x7f0e0000, which is 32526 × 65536 = 2131623936. Any
   * other field's decimal value is this base plus its lower 16 bits, so action_bar's 0x7f0e005a is
   * 2131623936 + 90 = 2131624026.
   */
  public static final int action_bar_activity_content=0x7f0e0000;
  public static final int action_bar_container=0x7f0e0059;
  public static final int action_bar_root=0x7f0e0055;
  public static final int action_bar_spinner=0x7f0e0001;
  public static final int action_bar_subtitle=0x7f0e003b;
  public static final int action_bar_title=0x7f0e003a;
  public static final int action_context_bar=0x7f0e005b;
  public static final int action_divider=0x7f0e0134;
  /**
   * Listing order follows the names, not the values. action_edit_progress (0x017a) comes after
   * action_edit (0x017b) yet is one lower, so neither iteration nor comparison can rely on listing
   * order matching numeric order.
   */
  public static final int action_edit=0x7f0e017b;
  public static final int action_edit_progress=0x7f0e017a;
  public static final int action_favorite=0x7f0e0178;
  public static final int action_grid=0x7f0e017c;
  public static final int action_menu_divider=0x7f0e0002;
  public static final int action_menu_presenter=0x7f0e0003;
  public static final int action_mode_bar=0x7f0e0057;
  public static final int action_mode_bar_stub=0x7f0e0056;
  public static final int action_mode_close_button=0x7f0e003c;
  public static final int action_search=0x7f0e017d;
  public static final int action_select=0x7f0e0179;
  /**
   * At 0x7f0e017e (2131624318), this is the largest value here. The seven action_ entries from
   * action_favorite to action_sort fill 0x0178 through 0x017e, the top of the range.
   */
  public static final int action_sort=0x7f0e017e;
  public static final int activity_chooser_view_content=0x7f0e003d;
  public static final int alertTitle=0x7f0e0049;
  public static final int always=0x7f0e0033;
  public static final int anchor=0x7f0e0077;
  public static final int appbar_layout=0x7f0e006f;
  public static final int background=0x7f0e013c;
  public static final int beginning=0x7f0e0031;
  public static final int bottom=0x7f0e001d;
  public static final int bottom_bar=0x7f0e0078;
  /**
   * Being constant expressions, these btn_ values can serve directly as case labels in a switch on
   * an int. Labels in one switch must differ, and any two fields whose hex literals differ
   * qualify, such as btn_detail_read at 0x0098 and btn_detail_read_text at 0x0099.
   */
  public static final int btn_chapter_grid=0x7f0e00c3;
  public static final int btn_delete=0x7f0e00bb;
  public static final int btn_detail_download=0x7f0e009a;
  public static final int btn_detail_read=0x7f0e0098;
  public static final int btn_detail_read_text=0x7f0e0099;
  public static final int btn_dialog_cancel=0x7f0e011d;
  public static final int btn_download=0x7f0e009c;
  public static final int btn_main_feature=0x7f0e0079;
  public static final int btn_main_more=0x7f0e0114;
  public static final int btn_network_failure_check_network=0x7f0e0118;
  public static final int btn_network_failure_refresh=0x7f0e0119;
  public static final int btn_resume=0x7f0e00d5;
  public static final int btn_search_failure_check_network=0x7f0e0166;
  public static final int btn_search_failure_refresh=0x7f0e0167;
  public static final int btn_seq=0x7f0e00de;
  public static final int buttonPanel=0x7f0e0044;
  public static final int cancel_action=0x7f0e0131;
  public static final int cardview=0x7f0e00c2;
  public static final int cb_select=0x7f0e00ba;
  public static final int center=0x7f0e001e;
  public static final int center_horizontal=0x7f0e001f;
  public static final int center_vertical=0x7f0e0020;
  public static final int checkbox=0x7f0e0052;
  public static final int chronometer=0x7f0e0136;
  public static final int clip_horizontal=0x7f0e002c;
  public static final int clip_vertical=0x7f0e002d;
  public static final int collapseActionView=0x7f0e0034;
  /**
   * content (0x0126, low half 294) and contentPanel (0x004a, low half 74) are far apart
   * numerically. A name that extends another name does not give a nearby value; refresh (0x006d)
   * and refresh_layout (0x00b9) show the same gap.
   */
  public static final int content=0x7f0e0126;
  public static final int contentPanel=0x7f0e004a;
  public static final int coordinator_layout=0x7f0e006e;
  public static final int custom=0x7f0e0050;
  public static final int customPanel=0x7f0e004f;
  public static final int customProgressView=0x7f0e014e;
  public static final int decor_content_parent=0x7f0e0058;
  public static final int default_activity_button=0x7f0e0040;
  public static final int design_bottom_sheet=0x7f0e00a8;
  public static final int design_menu_item_action_area=0x7f0e00af;
  public static final int design_menu_item_action_area_stub=0x7f0e00ae;
  public static final int design_menu_item_text=0x7f0e00ad;
  public static final int design_navigation_view=0x7f0e00ac;
  public static final int detail_info_recycler_view=0x7f0e00b1;
  public static final int disableHome=0x7f0e000e;
  public static final int edit_query=0x7f0e005c;
  public static final int embedded=0x7f0e007b;
  public static final int end=0x7f0e0021;
  public static final int end_padder=0x7f0e013b;
  public static final int enterAlways=0x7f0e0015;
  public static final int enterAlwaysCollapsed=0x7f0e0016;
  public static final int exitUntilCollapsed=0x7f0e0017;
  public static final int expand_activities_button=0x7f0e003e;
  public static final int expanded_menu=0x7f0e0051;
  public static final int fill=0x7f0e002e;
  public static final int fill_horizontal=0x7f0e002f;
  public static final int fill_vertical=0x7f0e0022;
  public static final int fixed=0x7f0e0038;
  public static final int fl_content=0x7f0e007d;
  public static final int fl_cover=0x7f0e00d8;
  public static final int fl_search_content=0x7f0e008d;
  public static final int fl_title=0x7f0e00db;
  public static final int fragment=0x7f0e007a;
  public static final int fragment_detail_download=0x7f0e0073;
  public static final int fragment_main_favorite=0x7f0e00b8;
  public static final int fragment_manga=0x7f0e0075;
  public static final int grid_view=0x7f0e0113;
  public static final int header=0x7f0e00b2;
  /**
   * Low halves 0x0000 through 0x000a belong to names scattered across the alphabet:
   * action_bar_activity_content, action_bar_spinner, home at 0x0004, progress_circular, up at
   * 0x0009, view_offset_helper and others. A value's place in the range therefore says nothing
   * about where its name sits in this listing.
   */
  public static final int home=0x7f0e0004;
  public static final int homeAsUp=0x7f0e000f;
  public static final int ib_reading_back=0x7f0e014a;
  public static final int ib_reading_download=0x7f0e014d;
  public static final int ib_reading_end_back=0x7f0e0088;
  public static final int ib_reading_nextchapter=0x7f0e0157;
  public static final int ib_reading_overflow=0x7f0e014c;
  public static final int ib_reading_prechapter=0x7f0e0155;
  /**
   * Placed among the ib_reading_ fields rather than by name. Its value 0x7f0e0156 (2131624278)
   * lies between ib_reading_prechapter at 0x0155 and ib_reading_nextchapter at 0x0157, so these
   * three values are consecutive.
   */
  public static final int seekBar_pages=0x7f0e0156;
  public static final int icon=0x7f0e0042;
  public static final int icon_frame=0x7f0e00a3;
  public static final int ifRoom=0x7f0e0035;
  public static final int image=0x7f0e003f;
  public static final int info=0x7f0e013a;
  public static final int item_cover=0x7f0e00e2;
  public static final int item_img=0x7f0e0112;
  public static final int item_title=0x7f0e00e3;
  public static final int item_touch_helper_previous_elevation=0x7f0e0005;
  public static final int item_update=0x7f0e00e4;
  public static final int iv_badge=0x7f0e00c5;
  public static final int iv_chapter_bookmark=0x7f0e00c4;
  public static final int iv_cover=0x7f0e0092;
  public static final int iv_edit=0x7f0e00d2;
  public static final int iv_favourite_edit=0x7f0e010c;
  public static final int iv_mask=0x7f0e0142;
  public static final int iv_more=0x7f0e00d4;
  public static final int iv_reading_end_add_favourite_icon=0x7f0e00a1;
  public static final int iv_reading_end_manga_status=0x7f0e009d;
  public static final int iv_search_result_cover=0x7f0e00f5;
  public static final int iv_seq_control=0x7f0e00d6;
  public static final int left=0x7f0e0023;
  public static final int line=0x7f0e00b3;
  public static final int line1=0x7f0e0135;
  public static final int line3=0x7f0e0138;
  public static final int list=0x7f0e00a5;
  public static final int listMode=0x7f0e000b;
  public static final int list_container=0x7f0e00a4;
  public static final int list_item=0x7f0e0041;
  public static final int ll_action=0x7f0e00d1;
  public static final int ll_custom_dialog=0x7f0e011a;
  public static final int ll_edit=0x7f0e00b6;
  public static final int ll_favourite_edit=0x7f0e010b;
  public static final int ll_favourite_grid=0x7f0e010e;
  public static final int ll_item_title=0x7f0e00d9;
  public static final int ll_online_suggestion=0x7f0e015b;
  public static final int ll_pop=0x7f0e013d;
  public static final int ll_preference_reading_brightness=0x7f0e0147;
  public static final int ll_reader_lightness=0x7f0e0158;
  public static final int ll_reader_vertical=0x7f0e00be;
  public static final int ll_reading_end_add_favourite=0x7f0e00a0;
  public static final int ll_recent_search=0x7f0e015e;
  public static final int ll_recommend_btn_search_in_english=0x7f0e00f1;
  /**
   * The three ll_search_recommend_result_ values are consecutive (0x00ea, 0x00eb and 0x00ec), so
   * _1 + 2 equals _3 for these literals. Nothing in the class ties them together, and changing any
   * one literal ends that relation.
   */
  public static final int ll_search_recommend_result_1=0x7f0e00ea;
  public static final int ll_search_recommend_result_2=0x7f0e00eb;
  public static final int ll_search_recommend_result_3=0x7f0e00ec;
  public static final int ll_search_recommend_result_header_en=0x7f0e00ed;
  public static final int ll_search_recommend_result_header_id=0x7f0e00ee;
  public static final int ll_search_result_footer_id=0x7f0e00fa;
  public static final int ll_search_result_footer_normal=0x7f0e00fb;
  public static final int ll_status=0x7f0e00cd;
  /**
   * The storage entries form two runs of four with a fixed step. ll_storage_0, rb_storage0,
   * tv_title0 and tv_summary0 are 0x011e to 0x0121. ll_storage_1, rb_storage1, tv_title1 and
   * tv_summary1 are 0x0122 to 0x0125. Each _1 field is therefore its _0 counterpart plus 4; for
   * example, 0x011e + 4 = 0x0122.
   */
  public static final int ll_storage_0=0x7f0e011e;
  public static final int ll_storage_1=0x7f0e0122;
  public static final int ll_without_search_result=0x7f0e0160;
  public static final int ll_you_may_like=0x7f0e00f3;
  public static final int loading=0x7f0e006a;
  public static final int lv_button_list=0x7f0e0107;
  public static final int lv_dialog_content=0x7f0e011c;
  public static final int lv_online_suggestion=0x7f0e015d;
  public static final int lv_progress=0x7f0e0104;
  public static final int lv_recent_search=0x7f0e015f;
  public static final int media_actions=0x7f0e0133;
  public static final int message=0x7f0e0129;
  public static final int middle=0x7f0e0032;
  public static final int mini=0x7f0e0030;
  public static final int more=0x7f0e0111;
  public static final int multiply=0x7f0e0027;
  public static final int navigation_header_container=0x7f0e00ab;
  public static final int never=0x7f0e0036;
  public static final int none=0x7f0e0010;
  public static final int normal=0x7f0e000c;
  public static final int origin_search_text_suggestion=0x7f0e015c;
  public static final int pager=0x7f0e0076;
  public static final int parallax=0x7f0e001b;
  public static final int parentPanel=0x7f0e0046;
  public static final int pb_progress=0x7f0e0105;
  public static final int pb_search_result_loading=0x7f0e00fc;
  public static final int pin=0x7f0e001c;
  public static final int progress_circular=0x7f0e0006;
  public static final int progress_horizontal=0x7f0e0007;
  public static final int progressbar=0x7f0e0090;
  public static final int radio=0x7f0e0054;
  public static final int radioGroup=0x7f0e0150;
  public static final int radio_btn=0x7f0e00df;
  public static final int rb_cancel=0x7f0e008c;
  public static final int rb_complete=0x7f0e0146;
  public static final int rb_hot=0x7f0e0144;
  public static final int rb_lastest=0x7f0e0145;
  /**
   * radioGroup at 0x0150 is followed in value by rb_reading_resource, rb_reading_mode,
   * rb_reading_brightness and rb_reading_phone_orientation at 0x0151 to 0x0154. The listing
   * interleaves these with other names, so the run shows only in the literals.
   */
  public static final int rb_reading_brightness=0x7f0e0153;
  public static final int rb_reading_mode=0x7f0e0152;
  public static final int rb_reading_phone_orientation=0x7f0e0154;
  public static final int rb_reading_resource=0x7f0e0151;
  public static final int rb_recent_search_content=0x7f0e00e9;
  public static final int rb_storage0=0x7f0e011f;
  public static final int rb_storage1=0x7f0e0123;
  public static final int reader_screen_film=0x7f0e0084;
  public static final int recycler_grid=0x7f0e0074;
  public static final int recycler_list=0x7f0e0069;
  public static final int recycler_view_search_result=0x7f0e0163;
  public static final int recycler_view_search_result_recommend=0x7f0e0161;
  public static final int refresh=0x7f0e006d;
  public static final int refresh_layout=0x7f0e00b9;
  /**
   * rg_sort is 0x0143, and rb_hot, rb_lastest and rb_complete follow it directly at 0x0144, 0x0145
   * and 0x0146.
   */
  public static final int rg_sort=0x7f0e0143;
  public static final int right=0x7f0e0024;
  public static final int rl_bottom_tab=0x7f0e00b7;
  public static final int rl_content=0x7f0e012f;
  public static final int rl_detail_content=0x7f0e0091;
  public static final int rl_download=0x7f0e012e;
  public static final int rl_end_page=0x7f0e00c1;
  public static final int rl_network_failure=0x7f0e0116;
  public static final int rl_read=0x7f0e012d;
  public static final int rl_reader_bottom=0x7f0e007e;
  public static final int rl_reader_bottom_controller=0x7f0e014f;
  public static final int rl_reader_root_view=0x7f0e007c;
  public static final int rl_reading_end_rootview=0x7f0e0086;
  public static final int rl_reading_loading=0x7f0e00bd;
  public static final int rl_search_loading=0x7f0e008e;
  public static final int rl_search_loading_more=0x7f0e00f9;
  public static final int rl_search_result=0x7f0e0162;
  public static final int rl_search_result_failure=0x7f0e0164;
  public static final int rl_search_result_item=0x7f0e00f4;
  public static final int rl_title=0x7f0e012a;
  public static final int sc_wifi=0x7f0e0108;
  public static final int screen=0x7f0e0028;
  public static final int scroll=0x7f0e0018;
  public static final int scrollIndicatorDown=0x7f0e004e;
  public static final int scrollIndicatorUp=0x7f0e004b;
  public static final int scrollView=0x7f0e004c;
  public static final int scrollable=0x7f0e0039;
  public static final int search_badge=0x7f0e005e;
  public static final int search_bar=0x7f0e005d;
  public static final int search_button=0x7f0e005f;
  public static final int search_close_btn=0x7f0e0064;
  public static final int search_edit_frame=0x7f0e0060;
  public static final int search_go_btn=0x7f0e0066;
  public static final int search_mag_icon=0x7f0e0061;
  public static final int search_plate=0x7f0e0062;
  public static final int search_src_text=0x7f0e0063;
  public static final int search_view=0x7f0e008b;
  public static final int search_voice_btn=0x7f0e0067;
  public static final int seekBar_brightness=0x7f0e0159;
  public static final int seekbar_preference_brightness=0x7f0e0148;
  public static final int select_dialog_listview=0x7f0e0068;
  public static final int shortcut=0x7f0e0053;
  public static final int showCustom=0x7f0e0011;
  public static final int showHome=0x7f0e0012;
  public static final int showTitle=0x7f0e0013;
  public static final int sideBar=0x7f0e00b4;
  public static final int snackbar_action=0x7f0e00aa;
  public static final int snackbar_text=0x7f0e00a9;
  public static final int snap=0x7f0e0019;
  public static final int spacer=0x7f0e0045;
  public static final int speatate=0x7f0e012c;
  public static final int split_action_bar=0x7f0e0008;
  public static final int src_atop=0x7f0e0029;
  public static final int src_in=0x7f0e002a;
  public static final int src_over=0x7f0e002b;
  public static final int start=0x7f0e0025;
  public static final int status_bar_latest_event_content=0x7f0e0132;
  public static final int submit_area=0x7f0e0065;
  public static final int switchWidget=0x7f0e00a6;
  public static final int tabMode=0x7f0e000d;
  public static final int tabs=0x7f0e0071;
  public static final int test_pager=0x7f0e008f;
  public static final int text=0x7f0e0139;
  public static final int text2=0x7f0e0137;
  public static final int textSpacerNoButtons=0x7f0e004d;
  public static final int time=0x7f0e0127;
  public static final int title=0x7f0e0043;
  public static final int title_template=0x7f0e0048;
  public static final int toolbar=0x7f0e006b;
  public static final int toolbar_layout=0x7f0e0070;
  public static final int toolbar_reader=0x7f0e0149;
  public static final int toolbar_reading_end=0x7f0e0087;
  public static final int toolbar_result=0x7f0e008a;
  public static final int top=0x7f0e0026;
  public static final int topPanel=0x7f0e0047;
  public static final int touch_outside=0x7f0e00a7;
  public static final int tv_alphabet=0x7f0e013e;
  public static final int tv_author=0x7f0e0094;
  public static final int tv_badge=0x7f0e0115;
  public static final int tv_category=0x7f0e0110;
  public static final int tv_chapter=0x7f0e00cf;
  public static final int tv_content=0x7f0e0103;
  public static final int tv_count=0x7f0e00dd;
  public static final int tv_default=0x7f0e013f;
  public static final int tv_dialog_title=0x7f0e011b;
  public static final int tv_download=0x7f0e00b0;
  public static final int tv_favourite_edit=0x7f0e010d;
  public static final int tv_follow_system_brightness=0x7f0e015a;
  public static final int tv_genre=0x7f0e0095;
  public static final int tv_genres_content=0x7f0e00c8;
  public static final int tv_genres_title=0x7f0e00c7;
  public static final int tv_hide=0x7f0e00dc;
  public static final int tv_info=0x7f0e0141;
  public static final int tv_like=0x7f0e0140;
  public static final int tv_loading=0x7f0e00e1;
  public static final int tv_name=0x7f0e00ce;
  public static final int tv_network_failure=0x7f0e0117;
  public static final int tv_online_suggestion=0x7f0e00e6;
  public static final int tv_pause=0x7f0e010a;
  public static final int tv_progress=0x7f0e0106;
  public static final int tv_rank=0x7f0e010f;
  /**
   * tv_reader_bottom_time (0x007f), v_reader_bottom_battery (0x0080),
   * tv_reader_bottom_network_status (0x0081), tv_reader_bottom_chapter_status (0x0082) and
   * tv_reader_bottom_page_status (0x0083) form one run of five. rl_reader_bottom sits just below
   * at 0x007e.
   */
  public static final int tv_reader_bottom_chapter_status=0x7f0e0082;
  public static final int tv_reader_bottom_network_status=0x7f0e0081;
  public static final int tv_reader_bottom_page_status=0x7f0e0083;
  public static final int tv_reader_bottom_time=0x7f0e007f;
  public static final int tv_reader_reading_mode_tips=0x7f0e0085;
  public static final int tv_reader_toolbar_title=0x7f0e014b;
  public static final int tv_reading_add_favourite=0x7f0e00a2;
  public static final int tv_reading_end_manga_status_summary=0x7f0e009f;
  public static final int tv_reading_end_manga_status_title=0x7f0e009e;
  public static final int tv_reading_end_title=0x7f0e0089;
  public static final int tv_recent_search_category_title=0x7f0e00e7;
  public static final int tv_recent_search_content=0x7f0e00e8;
  public static final int tv_recommend_body_text_id=0x7f0e00f0;
  public static final int tv_recommend_btn_search_in_english=0x7f0e00f2;
  public static final int tv_recommend_header_text_id=0x7f0e00ef;
  public static final int tv_release_content=0x7f0e00cc;
  public static final int tv_release_title=0x7f0e00cb;
  public static final int tv_resource=0x7f0e009b;
  /**
   * The four footer values run 0x00fd, 0x00fe, 0x00ff and 0x0100, which is 253 to 256 in the lower
   * half. A test that masks only the lowest byte (value & 0xff) would see 253, 254, 255 and then 0
   * for _4, so only whole-int comparison tells them apart correctly.
   */
  public static final int tv_search_list_footer_1=0x7f0e00fd;
  public static final int tv_search_list_footer_2=0x7f0e00fe;
  public static final int tv_search_list_footer_3=0x7f0e00ff;
  public static final int tv_search_list_footer_4=0x7f0e0100;
  public static final int tv_search_result_author=0x7f0e00f7;
  public static final int tv_search_result_failure=0x7f0e0165;
  public static final int tv_search_result_name=0x7f0e00f6;
  public static final int tv_search_result_update_time=0x7f0e00f8;
  public static final int tv_section=0x7f0e00da;
  public static final int tv_size=0x7f0e00d0;
  public static final int tv_source=0x7f0e0097;
  public static final int tv_source_title=0x7f0e0101;
  public static final int tv_speed=0x7f0e00d3;
  public static final int tv_status=0x7f0e0096;
  public static final int tv_summary=0x7f0e00e0;
  public static final int tv_summary0=0x7f0e0121;
  public static final int tv_summary1=0x7f0e0125;
  public static final int tv_summary_content=0x7f0e00ca;
  public static final int tv_summary_title=0x7f0e00c9;
  public static final int tv_tab=0x7f0e0102;
  public static final int tv_text=0x7f0e00c6;
  public static final int tv_time=0x7f0e012b;
  public static final int tv_title=0x7f0e0093;
  public static final int tv_title0=0x7f0e0120;
  public static final int tv_title1=0x7f0e0124;
  public static final int tv_toast=0x7f0e00b5;
  public static final int tv_toolbar_title=0x7f0e006c;
  public static final int tv_update=0x7f0e00e5;
  public static final int tv_upgrade=0x7f0e0128;
  public static final int tv_wifi=0x7f0e0109;
  /**
   * The umeng_common_ values fill 0x0168 through 0x016f and the umeng_update_ values fill 0x0170
   * through 0x0177, sixteen consecutive entries in all. Within each run, value order does not
   * follow the names: umeng_common_title is 0x016d while umeng_common_progress_text is 0x016e and
   * umeng_common_progress_bar is 0x016f.
   */
  public static final int umeng_common_icon_view=0x7f0e0168;
  public static final int umeng_common_notification=0x7f0e016c;
  public static final int umeng_common_notification_controller=0x7f0e0169;
  public static final int umeng_common_progress_bar=0x7f0e016f;
  public static final int umeng_common_progress_text=0x7f0e016e;
  public static final int umeng_common_rich_notification_cancel=0x7f0e016b;
  public static final int umeng_common_rich_notification_continue=0x7f0e016a;
  public static final int umeng_common_title=0x7f0e016d;
  public static final int umeng_update_content=0x7f0e0173;
  public static final int umeng_update_frame=0x7f0e0170;
  public static final int umeng_update_id_cancel=0x7f0e0176;
  public static final int umeng_update_id_check=0x7f0e0174;
  public static final int umeng_update_id_close=0x7f0e0172;
  public static final int umeng_update_id_ignore=0x7f0e0177;
  public static final int umeng_update_id_ok=0x7f0e0175;
  public static final int umeng_update_wifi_indicator=0x7f0e0171;
  public static final int up=0x7f0e0009;
  public static final int useLogo=0x7f0e0014;
  public static final int v_cover_film=0x7f0e00d7;
  public static final int v_reader_bottom_battery=0x7f0e0080;
  public static final int view_divider=0x7f0e00c0;
  public static final int view_offset_helper=0x7f0e000a;
  /**
   * view_pager (0x0072) and viewpager (0x00bc) are separate fields with separate values. The same
   * holds for seekBar_brightness (0x0159) and seekbar_preference_brightness (0x0148). Java names
   * are sensitive to case and underscores, so each reference selects exactly one of them.
   */
  public static final int view_pager=0x7f0e0072;
  public static final int viewpager=0x7f0e00bc;
  public static final int withText=0x7f0e0037;
  public static final int wrap_content=0x7f0e001a;
  /**
   * Last in the listing but not the last value. 0x7f0e00bf (2131624127) falls mid-range, between
   * ll_reader_vertical at 0x00be and view_divider at 0x00c0.
   */
  public static final int zoomlistview=0x7f0e00bf;
}
