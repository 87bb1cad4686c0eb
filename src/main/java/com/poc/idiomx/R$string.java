/*
 * Maps each of 657 names to a distinct int, with values rising by exactly one from 2131755008 to
 * 2131755664 in the order the fields are written, so any field's value is 2131755008 plus its
 * zero-based position. Nothing here holds text, runs logic or keeps mutable state: every field is
 * a static final int set from a literal, and the private constructor leaves the constants as the
 * class's only use. Because such fields are compile-time constants, javac copies their values into
 * every class that reads them, so a changed number reaches a caller only once that caller is
 * recompiled as well.
 */
package com.poc.idiomx;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor
 * instantiated; callers reach the constants statically, as R$string.app_name, and since '$' is an
 * ordinary identifier character in Java the class name must be written exactly as shown.
 */
public final class R$string {
  /**
   * Lowest value in the table and the base of the numbering. Worked example: app_name is the 50th
   * field, index 49, so its value is 2131755008 + 49 = 2131755057, which matches its initializer;
   * the same sum checks any other field.
   */
  public static final int a_cache = 2131755008;

  public static final int a_delay = 2131755009;

  /**
   * The abc_ fields run contiguously from 2131755010 to 2131755036, 27 values, ordered by the
   * characters of their names (activity_chooser before activitychooserview because the
   * underscore's code is lower than 'c'), so adjacency in value reflects spelling only.
   */
  public static final int abc_action_bar_home_description = 2131755010;

  public static final int abc_action_bar_up_description = 2131755011;

  public static final int abc_action_menu_overflow_description = 2131755012;

  public static final int abc_action_mode_done = 2131755013;

  public static final int abc_activity_chooser_view_see_all = 2131755014;

  public static final int abc_activitychooserview_choose_application = 2131755015;

  public static final int abc_capital_off = 2131755016;

  public static final int abc_capital_on = 2131755017;

  public static final int abc_menu_alt_shortcut_label = 2131755018;

  public static final int abc_menu_ctrl_shortcut_label = 2131755019;

  public static final int abc_menu_delete_shortcut_label = 2131755020;

  public static final int abc_menu_enter_shortcut_label = 2131755021;

  public static final int abc_menu_function_shortcut_label = 2131755022;

  public static final int abc_menu_meta_shortcut_label = 2131755023;

  public static final int abc_menu_shift_shortcut_label = 2131755024;

  public static final int abc_menu_space_shortcut_label = 2131755025;

  public static final int abc_menu_sym_shortcut_label = 2131755026;

  public static final int abc_prepend_shortcut_label = 2131755027;

  public static final int abc_search_hint = 2131755028;

  public static final int abc_searchview_description_clear = 2131755029;

  public static final int abc_searchview_description_query = 2131755030;

  public static final int abc_searchview_description_search = 2131755031;

  public static final int abc_searchview_description_submit = 2131755032;

  public static final int abc_searchview_description_voice = 2131755033;

  public static final int abc_shareactionprovider_share_with = 2131755034;

  public static final int abc_shareactionprovider_share_with_application = 2131755035;

  public static final int abc_toolbar_collapse_description = 2131755036;

  /**
   * about_pen and about_pen_desc are adjacent at 2131755037 and 2131755038; a name that extends
   * another with a suffix sorts right after it, a pattern that recurs with app_name,
   * daemon_account_name and privacy_content.
   */
  public static final int about_pen = 2131755037;

  public static final int about_pen_desc = 2131755038;

  public static final int account_info = 2131755039;

  public static final int account_title = 2131755040;

  public static final int account_tourist = 2131755041;

  public static final int account_user_id = 2131755042;

  public static final int account_user_name = 2131755043;

  /**
   * The four ad_activation_guide_dialog_ values, 2131755044 to 2131755047, follow the letters of
   * their suffixes (cancel, installed, open, top); code that needs a particular sequence of them
   * must list the constants explicitly instead of stepping through values.
   */
  public static final int ad_activation_guide_dialog_cancel = 2131755044;

  public static final int ad_activation_guide_dialog_installed = 2131755045;

  public static final int ad_activation_guide_dialog_open = 2131755046;

  public static final int ad_activation_guide_dialog_top = 2131755047;

  public static final int ad_click_tip = 2131755048;

  public static final int ad_count_down = 2131755049;

  public static final int ad_jump_tips = 2131755050;

  public static final int ad_notification_message_open_app = 2131755051;

  /**
   * aenc_init (2131755052), liveAEncInit (2131755283), venc_init (2131755586) and liveVEncInit
   * (2131755306) are four separate ids; similar spelling in snake case and camel case does not
   * make them aliases, and replacing one with another changes which entry is looked up.
   */
  public static final int aenc_init = 2131755052;

  public static final int after_first_frame_decode = 2131755053;

  public static final int aout_info = 2131755054;

  /**
   * api_key and api_key_test take consecutive values, 2131755055 and 2131755056. The same pairing
   * of a name with a _test twin recurs for coin_host, commerce_access_key, commerce_product_key,
   * des_key, quiz_host, secret_key, user_host and user_value_host; each twin is its own field, so
   * selecting it means naming that field, not adding one to its partner's value, which stops
   * working as soon as a name sorting between the two is added.
   */
  public static final int api_key = 2131755055;

  public static final int api_key_test = 2131755056;

  /**
   * app_name and its seven suffixed variants occupy 2131755057 to 2131755064, eight values in the
   * alphabetical order of their suffixes; nothing in the class relates them, so which one is read
   * depends entirely on the field a caller names.
   */
  public static final int app_name = 2131755057;

  public static final int app_name_huawei = 2131755058;

  public static final int app_name_oppo = 2131755059;

  public static final int app_name_qihu = 2131755060;

  public static final int app_name_toutiao = 2131755061;

  public static final int app_name_vivo = 2131755062;

  public static final int app_name_xiaomi = 2131755063;

  public static final int app_name_yingyongbao = 2131755064;

  public static final int appbar_scrolling_view_behavior = 2131755065;

  public static final int audio_codec = 2131755066;

  public static final int auth_failed = 2131755067;

  /**
   * Like every field here, baidu_app_id holds only an int id, as do gdt_app_id, ks_app_id,
   * ta_app_id, tt_app_id, wechat_app_id and the key and secret fields; none of them contains the
   * text its name refers to, which has to be resolved from the id elsewhere.
   */
  public static final int baidu_app_id = 2131755068;

  public static final int basic_info = 2131755069;

  public static final int bottom_sheet_behavior = 2131755070;

  public static final int bottomsheet_action_expand_halfway = 2131755071;

  public static final int box_opened_failed = 2131755072;

  public static final int cache_buffer_ds_info = 2131755073;

  public static final int cache_enabled = 2131755074;

  public static final int cache_http_connect_ms = 2131755075;

  public static final int cache_total_room = 2131755076;

  public static final int cache_type_info = 2131755077;

  public static final int cached_total = 2131755078;

  public static final int cash_envelope_desc = 2131755079;

  public static final int cash_envelope_tips = 2131755080;

  public static final int cash_envelope_title = 2131755081;

  /**
   * The thirteen cfg_commerce_ fields span 2131755082 to 2131755094 and are distinct from the
   * commerce_ fields further down that share a suffix. The distance between partners is not fixed:
   * cfg_commerce_cid (2131755086) and commerce_cid (2131755108) are 22 apart, while
   * cfg_commerce_data_channel (2131755091) and commerce_data_channel (2131755112) are 21 apart.
   */
  public static final int cfg_commerce_ab_protocol = 2131755082;

  public static final int cfg_commerce_ad_domain = 2131755083;

  public static final int cfg_commerce_ad_request_access_key = 2131755084;

  public static final int cfg_commerce_ad_request_product_key = 2131755085;

  public static final int cfg_commerce_cid = 2131755086;

  public static final int cfg_commerce_cost_api_key = 2131755087;

  public static final int cfg_commerce_cost_api_secret = 2131755088;

  public static final int cfg_commerce_cost_des_key = 2131755089;

  public static final int cfg_commerce_custom_domain = 2131755090;

  public static final int cfg_commerce_data_channel = 2131755091;

  public static final int cfg_commerce_entrance_id = 2131755092;

  public static final int cfg_commerce_tt_app_id = 2131755093;

  public static final int cfg_commerce_uroi_domain = 2131755094;

  public static final int character_counter_content_description = 2131755095;

  public static final int character_counter_overflowed_content_description = 2131755096;

  public static final int character_counter_pattern = 2131755097;

  public static final int chip_text = 2131755098;

  public static final int clear_text_end_icon_content_description = 2131755099;

  public static final int coin_envelope_title = 2131755100;

  public static final int coin_host = 2131755101;

  public static final int coin_host_test = 2131755102;

  public static final int coin_name = 2131755103;

  public static final int coin_reward_add_coin = 2131755104;

  public static final int comment = 2131755105;

  public static final int commerce_access_key = 2131755106;

  public static final int commerce_access_key_test = 2131755107;

  public static final int commerce_cid = 2131755108;

  public static final int commerce_cost_api_key = 2131755109;

  public static final int commerce_cost_api_secret = 2131755110;

  public static final int commerce_cost_des_key = 2131755111;

  public static final int commerce_data_channel = 2131755112;

  public static final int commerce_product_key = 2131755113;

  public static final int commerce_product_key_test = 2131755114;

  public static final int connect_time = 2131755115;

  public static final int consume_game_gold_symbol = 2131755116;

  public static final int consume_gold_symbol = 2131755117;

  public static final int continue_earn_money = 2131755118;

  /**
   * continue_play_unlock_quiz_reward1 to reward4 are consecutive, so reward n has the value
   * 2131755118 + n for n from 1 to 4; reward3 is 2131755121. An n of 0 or 5 in this sum lands on
   * continue_earn_money or csd_account_label, not on a further reward entry.
   */
  public static final int continue_play_unlock_quiz_reward1 = 2131755119;

  public static final int continue_play_unlock_quiz_reward2 = 2131755120;

  public static final int continue_play_unlock_quiz_reward3 = 2131755121;

  public static final int continue_play_unlock_quiz_reward4 = 2131755122;

  public static final int csd_account_label = 2131755123;

  public static final int csd_account_name = 2131755124;

  public static final int csd_account_type = 2131755125;

  public static final int csd_assist_process_name = 2131755126;

  public static final int csd_surfacTrans_label = 2131755127;

  public static final int current_read_uri = 2131755128;

  public static final int current_state = 2131755129;

  /**
   * daemon_account_name (2131755130) and daemon_account_name_new (2131755131) are two entries with
   * their own ids; the _new suffix does not make the second stand in for the first.
   */
  public static final int daemon_account_name = 2131755130;

  public static final int daemon_account_name_new = 2131755131;

  public static final int daily_answer_count = 2131755132;

  public static final int daily_float_box_obtain_count = 2131755133;

  public static final int daily_limited_obtain_count = 2131755134;

  public static final int daily_sign_in = 2131755135;

  public static final int daily_task_title = 2131755136;

  public static final int daily_time_limit_obtain_count = 2131755137;

  public static final int default_filedownloader_notification_content = 2131755138;

  public static final int default_filedownloader_notification_title = 2131755139;

  public static final int default_na_value = 2131755140;

  public static final int des_key = 2131755141;

  public static final int des_key_test = 2131755142;

  public static final int desksetting_net_error = 2131755143;

  /**
   * dns_analyze_time (2131755144) and liveFirstScreenTimeDnsAnalyze (2131755293) are independent
   * ids, as are first_frame_render (2131755153) and liveFirstScreenTimeRender (2131755299); the
   * lowercase and camel-case groups are not one set listed twice.
   */
  public static final int dns_analyze_time = 2131755144;

  public static final int dropped_duration = 2131755145;

  public static final int envelope_opened_failed = 2131755146;

  public static final int error_icon_content_description = 2131755147;

  public static final int exposed_dropdown_menu_content_description = 2131755148;

  public static final int fab_transformation_scrim_behavior = 2131755149;

  public static final int fab_transformation_sheet_behavior = 2131755150;

  public static final int feed_back_email = 2131755151;

  public static final int find_stream_info = 2131755152;

  public static final int first_frame_render = 2131755153;

  public static final int first_receiver_pen_ink = 2131755154;

  public static final int first_screen_time = 2131755155;

  public static final int floating_box_dialog_get_reward = 2131755156;

  public static final int floating_box_dialog_get_reward_directly = 2131755157;

  public static final int floating_box_dialog_quick_click = 2131755158;

  public static final int floating_box_get_reward_failed = 2131755159;

  public static final int font_chinese = 2131755160;

  public static final int font_latin = 2131755161;

  public static final int fps = 2131755162;

  public static final int free_get_reward = 2131755163;

  public static final int ftp_update = 2131755164;

  /**
   * game_completed_tips_1 and game_completed_tips_2 (2131755165, 2131755166) put an underscore
   * before the digit, unlike the reward1, level1 and title1 series elsewhere; code that builds a
   * field name from a prefix and a number has to follow each series' own spelling.
   */
  public static final int game_completed_tips_1 = 2131755165;

  public static final int game_completed_tips_2 = 2131755166;

  public static final int game_init_data_tip = 2131755167;

  public static final int gdt_app_id = 2131755168;

  public static final int give_up = 2131755169;

  public static final int growth_task_title = 2131755170;

  public static final int hide_bottom_view_on_scroll_behavior = 2131755171;

  public static final int host = 2131755172;

  public static final int host_info = 2131755173;

  /**
   * hours_ago (2131755174), just_now (2131755199) and minutes_ago (2131755335) sit far apart
   * because placement follows spelling, so their values carry no time order: comparing them
   * numerically ranks hours_ago below just_now.
   */
  public static final int hours_ago = 2131755174;

  public static final int house_reward_title = 2131755175;

  public static final int how_to_complete_game = 2131755176;

  public static final int how_to_complete_game_desc = 2131755177;

  public static final int http_1st_pkt_time = 2131755178;

  public static final int icon_content_description = 2131755179;

  public static final int idiom_answer_correct = 2131755180;

  public static final int idiom_answer_wrong = 2131755181;

  public static final int idiom_collection_item_stroke_text_color = 2131755182;

  public static final int idiom_dictionary_empty_list = 2131755183;

  public static final int idiom_explain_desc = 2131755184;

  public static final int idiom_explain_title = 2131755185;

  public static final int idiom_guess_explain_desc = 2131755186;

  public static final int idiom_meaning = 2131755187;

  public static final int idiom_parsing = 2131755188;

  public static final int ignore_upgrade = 2131755189;

  public static final int init_data_error = 2131755190;

  public static final int install_app = 2131755191;

  /**
   * isLiveAdaptive (2131755192) precedes is_playing (2131755193) because ordering goes by
   * character code, in which capital letters come before the underscore; the same rule is what
   * places the camel-case live fields among the lowercase names.
   */
  public static final int isLiveAdaptive = 2131755192;

  public static final int is_playing = 2131755193;

  public static final int item_view_role_description = 2131755194;

  /**
   * The four jg_channel_name_p_ values run default, high, low, min (2131755195 to 2131755198) by
   * spelling, so the numbers do not rank the levels their suffixes name; the comparison high < low
   * holds for the ids and says nothing about the entries.
   */
  public static final int jg_channel_name_p_default = 2131755195;

  public static final int jg_channel_name_p_high = 2131755196;

  public static final int jg_channel_name_p_low = 2131755197;

  public static final int jg_channel_name_p_min = 2131755198;

  public static final int just_now = 2131755199;

  public static final int keepliave_app_name = 2131755200;

  public static final int ks_app_id = 2131755201;

  /**
   * The 69 ksad_ fields form the largest contiguous group, 2131755202 through 2131755270. Because
   * values are consecutive in field order, a name inserted inside this block can keep that rule
   * only if every later value, from last_error to the end, moves up by one, which is why stale
   * inlined copies in callers become wrong.
   */
  public static final int ksad_ad_default_adDescription_normal = 2131755202;

  public static final int ksad_ad_default_author = 2131755203;

  public static final int ksad_ad_default_username = 2131755204;

  public static final int ksad_ad_default_username_normal = 2131755205;

  public static final int ksad_ad_function_disable = 2131755206;

  public static final int ksad_buy_good = 2131755207;

  public static final int ksad_click_immediate = 2131755208;

  public static final int ksad_click_to_next_video = 2131755209;

  public static final int ksad_data_error_toast = 2131755210;

  public static final int ksad_deep_link_dialog_content = 2131755211;

  public static final int ksad_default_no_more_tip_or_toast_txt = 2131755212;

  public static final int ksad_download_kwai_waiting = 2131755213;

  public static final int ksad_draw_ad_force_look_count_down_format = 2131755214;

  public static final int ksad_entry_tab_like_format = 2131755215;

  public static final int ksad_half_page_loading_error_tip = 2131755216;

  public static final int ksad_half_page_loading_no_comment_tip = 2131755217;

  public static final int ksad_half_page_loading_no_related_tip = 2131755218;

  public static final int ksad_has_joined_blacklist = 2131755219;

  public static final int ksad_has_removed_blacklist = 2131755220;

  public static final int ksad_home_banner_installed_format = 2131755221;

  public static final int ksad_home_banner_uninstalled_format = 2131755222;

  public static final int ksad_in_blacklist = 2131755223;

  public static final int ksad_install_tips = 2131755224;

  public static final int ksad_launch_tips = 2131755225;

  public static final int ksad_look_related_button = 2131755226;

  public static final int ksad_look_related_title = 2131755227;

  public static final int ksad_network_dataFlow_tip = 2131755228;

  public static final int ksad_network_error_toast = 2131755229;

  public static final int ksad_news_expand_tip = 2131755230;

  public static final int ksad_news_feed_title = 2131755231;

  public static final int ksad_no_title_common_dialog_negativebtn_title = 2131755232;

  public static final int ksad_no_title_common_dialog_positivebtn_title = 2131755233;

  public static final int ksad_operation_failed_tips = 2131755234;

  public static final int ksad_out_blacklist = 2131755235;

  public static final int ksad_page_load_more_tip = 2131755236;

  public static final int ksad_page_load_no_more_tip = 2131755237;

  public static final int ksad_page_loading_data_error_sub_title = 2131755238;

  public static final int ksad_page_loading_data_error_title = 2131755239;

  public static final int ksad_page_loading_data_limit_error_title = 2131755240;

  public static final int ksad_page_loading_error_retry = 2131755241;

  public static final int ksad_page_loading_network_error_sub_title = 2131755242;

  public static final int ksad_page_loading_network_error_title = 2131755243;

  public static final int ksad_page_loading_no_more_data_error_title = 2131755244;

  public static final int ksad_photo_hot_enter_label_text = 2131755245;

  public static final int ksad_photo_hot_enter_watch_count_format = 2131755246;

  public static final int ksad_photo_hot_scroll_more_hot_label = 2131755247;

  public static final int ksad_progress_panel_text_format = 2131755248;

  public static final int ksad_request_install_content = 2131755249;

  public static final int ksad_request_install_nagative = 2131755250;

  public static final int ksad_request_install_positive = 2131755251;

  public static final int ksad_request_install_title = 2131755252;

  public static final int ksad_return_back = 2131755253;

  public static final int ksad_reward_default_tip = 2131755254;

  public static final int ksad_reward_playable_load_error_toast = 2131755255;

  public static final int ksad_reward_success_tip = 2131755256;

  public static final int ksad_shield_relief = 2131755257;

  public static final int ksad_shield_tip = 2131755258;

  public static final int ksad_slide_left_tips = 2131755259;

  public static final int ksad_slide_up_tips = 2131755260;

  public static final int ksad_trend_is_no_valid = 2131755261;

  public static final int ksad_trend_list_item_photo_count_format = 2131755262;

  public static final int ksad_trend_list_panel_title = 2131755263;

  public static final int ksad_trend_title_info_format = 2131755264;

  public static final int ksad_tube_enter_title = 2131755265;

  public static final int ksad_tube_no_more_tip = 2131755266;

  public static final int ksad_tube_recommend_title = 2131755267;

  public static final int ksad_video_no_found = 2131755268;

  public static final int ksad_video_pos_id = 2131755269;

  public static final int ksad_watch_next_video = 2131755270;

  public static final int last_error = 2131755271;

  public static final int level_unit = 2131755272;

  public static final int level_up_reward_dialog_cancel = 2131755273;

  public static final int level_up_reward_dialog_title = 2131755274;

  public static final int level_up_reward_earn_failed = 2131755275;

  /**
   * limit_red_envelopes (2131755276) and limited_time_red_envelopes (2131755282) are unrelated ids
   * despite the shared stem; five other limited_time_ fields sort between them.
   */
  public static final int limit_red_envelopes = 2131755276;

  public static final int limited_time_envelope_title = 2131755277;

  public static final int limited_time_obtain_reward = 2131755278;

  public static final int limited_time_obtain_time_notup = 2131755279;

  public static final int limited_time_red_envelope_desc = 2131755280;

  public static final int limited_time_red_envelope_next_desc = 2131755281;

  public static final int limited_time_red_envelopes = 2131755282;

  /**
   * The 27 camel-case live fields run from liveAEncInit at 2131755283 to liveVideoTotalBytes at
   * 2131755309. Being compile-time constants, they, like every field here, are valid as case
   * labels in a switch over an id.
   */
  public static final int liveAEncInit = 2131755283;

  public static final int liveAudioBufLen = 2131755284;

  public static final int liveAudioBufTime = 2131755285;

  public static final int liveAudioTotalBytes = 2131755286;

  public static final int liveBandwidth = 2131755287;

  public static final int liveComment = 2131755288;

  public static final int liveDroppedTotal = 2131755289;

  public static final int liveE2EDelay = 2131755290;

  /**
   * The twelve liveFirstScreenTime fields, 2131755291 to 2131755302, are in alphabetical order, so
   * liveFirstScreenTimeTotal (2131755301) falls between StreamFind and WaitForPlay; walking their
   * values does not visit them in any stage sequence their names suggest.
   */
  public static final int liveFirstScreenTimeCodecOpen = 2131755291;

  public static final int liveFirstScreenTimeDecode = 2131755292;

  public static final int liveFirstScreenTimeDnsAnalyze = 2131755293;

  public static final int liveFirstScreenTimeDroppedDuration = 2131755294;

  public static final int liveFirstScreenTimeHttpConnect = 2131755295;

  public static final int liveFirstScreenTimeInputOpen = 2131755296;

  public static final int liveFirstScreenTimePktRecv = 2131755297;

  public static final int liveFirstScreenTimePreDecode = 2131755298;

  public static final int liveFirstScreenTimeRender = 2131755299;

  public static final int liveFirstScreenTimeStreamFind = 2131755300;

  public static final int liveFirstScreenTimeTotal = 2131755301;

  public static final int liveFirstScreenTimeWaitForPlay = 2131755302;

  public static final int liveHostInfo = 2131755303;

  public static final int livePlayingBitrate = 2131755304;

  public static final int liveVEncDynamic = 2131755305;

  public static final int liveVEncInit = 2131755306;

  public static final int liveVideoBufLen = 2131755307;

  public static final int liveVideoBufTime = 2131755308;

  public static final int liveVideoTotalBytes = 2131755309;

  public static final int loading_data = 2131755310;

  public static final int loading_video = 2131755311;

  public static final int login_visitor = 2131755312;

  public static final int main_btn_title = 2131755313;

  public static final int main_btn_title_examine = 2131755314;

  /**
   * The twenty material_ fields occupy 2131755315 to 2131755334, followed by minutes_ago,
   * money_symbol and the most_ entries before the mtrl_ block begins.
   */
  public static final int material_clock_display_divider = 2131755315;

  public static final int material_clock_toggle_content_description = 2131755316;

  public static final int material_hour_selection = 2131755317;

  public static final int material_hour_suffix = 2131755318;

  public static final int material_minute_selection = 2131755319;

  public static final int material_minute_suffix = 2131755320;

  public static final int material_motion_easing_accelerated = 2131755321;

  public static final int material_motion_easing_decelerated = 2131755322;

  public static final int material_motion_easing_emphasized = 2131755323;

  public static final int material_motion_easing_linear = 2131755324;

  public static final int material_motion_easing_standard = 2131755325;

  public static final int material_slider_range_end = 2131755326;

  public static final int material_slider_range_start = 2131755327;

  /**
   * material_timepicker_am is 2131755328 and material_timepicker_pm is 2131755332, four apart with
   * the clock-mode, hour and minute entries between; switching between the two means naming both
   * constants, not adding an offset.
   */
  public static final int material_timepicker_am = 2131755328;

  public static final int material_timepicker_clock_mode_description = 2131755329;

  public static final int material_timepicker_hour = 2131755330;

  public static final int material_timepicker_minute = 2131755331;

  public static final int material_timepicker_pm = 2131755332;

  public static final int material_timepicker_select_time = 2131755333;

  public static final int material_timepicker_text_input_mode_description = 2131755334;

  public static final int minutes_ago = 2131755335;

  public static final int money_symbol = 2131755336;

  public static final int most_coin = 2131755337;

  public static final int most_reward1 = 2131755338;

  public static final int most_reward2 = 2131755339;

  /**
   * The 35 mtrl_ fields span 2131755340 to 2131755374; all but the first four are mtrl_picker_
   * entries.
   */
  public static final int mtrl_badge_numberless_content_description = 2131755340;

  public static final int mtrl_chip_close_icon_content_description = 2131755341;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131755342;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131755343;

  /**
   * mtrl_picker_a11y_next_month (2131755344) precedes prev_month (2131755345) only by spelling, so
   * moving from one id to the other by plus or minus one does not correspond to a direction.
   */
  public static final int mtrl_picker_a11y_next_month = 2131755344;

  public static final int mtrl_picker_a11y_prev_month = 2131755345;

  public static final int mtrl_picker_announce_current_selection = 2131755346;

  public static final int mtrl_picker_cancel = 2131755347;

  public static final int mtrl_picker_confirm = 2131755348;

  public static final int mtrl_picker_date_header_selected = 2131755349;

  public static final int mtrl_picker_date_header_title = 2131755350;

  public static final int mtrl_picker_date_header_unselected = 2131755351;

  public static final int mtrl_picker_day_of_week_column_header = 2131755352;

  public static final int mtrl_picker_invalid_format = 2131755353;

  public static final int mtrl_picker_invalid_format_example = 2131755354;

  public static final int mtrl_picker_invalid_format_use = 2131755355;

  public static final int mtrl_picker_invalid_range = 2131755356;

  public static final int mtrl_picker_navigate_to_year_description = 2131755357;

  public static final int mtrl_picker_out_of_range = 2131755358;

  public static final int mtrl_picker_range_header_only_end_selected = 2131755359;

  public static final int mtrl_picker_range_header_only_start_selected = 2131755360;

  public static final int mtrl_picker_range_header_selected = 2131755361;

  public static final int mtrl_picker_range_header_title = 2131755362;

  public static final int mtrl_picker_range_header_unselected = 2131755363;

  public static final int mtrl_picker_save = 2131755364;

  public static final int mtrl_picker_text_input_date_hint = 2131755365;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131755366;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131755367;

  public static final int mtrl_picker_text_input_day_abbr = 2131755368;

  public static final int mtrl_picker_text_input_month_abbr = 2131755369;

  public static final int mtrl_picker_text_input_year_abbr = 2131755370;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755371;

  public static final int mtrl_picker_toggle_to_day_selection = 2131755372;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131755373;

  public static final int mtrl_picker_toggle_to_year_selection = 2131755374;

  public static final int multi_get_reward = 2131755375;

  public static final int nav_app_bar_navigate_up_description = 2131755376;

  public static final int nav_app_bar_open_drawer_description = 2131755377;

  public static final int network_error = 2131755378;

  public static final int network_wrong = 2131755379;

  public static final int new_user_gift_title = 2131755380;

  public static final int no_googlemarket_tip = 2131755381;

  public static final int no_pen_ink = 2131755382;

  public static final int normal_get_reward = 2131755383;

  public static final int normal_reward_tip = 2131755384;

  public static final int notification_click_tips = 2131755385;

  public static final int notification_content = 2131755386;

  public static final int open_decoder = 2131755387;

  public static final int open_input = 2131755388;

  public static final int over_question = 2131755389;

  public static final int password_toggle_content_description = 2131755390;

  public static final int path_password_eye = 2131755391;

  public static final int path_password_eye_mask_strike_through = 2131755392;

  public static final int path_password_eye_mask_visible = 2131755393;

  public static final int path_password_strike_through = 2131755394;

  /**
   * The nine pen_ink_ fields span 2131755395 to 2131755403, while first_receiver_pen_ink
   * (2131755154) and no_pen_ink (2131755382) share the words but sit elsewhere, since only the
   * leading characters decide placement.
   */
  public static final int pen_ink_all_received = 2131755395;

  public static final int pen_ink_desc_content = 2131755396;

  public static final int pen_ink_desc_title = 2131755397;

  public static final int pen_ink_full = 2131755398;

  public static final int pen_ink_get_rule_content = 2131755399;

  public static final int pen_ink_get_rule_title = 2131755400;

  public static final int pen_ink_received_fail = 2131755401;

  public static final int pen_ink_recovery = 2131755402;

  public static final int pen_ink_rule_title = 2131755403;

  /**
   * The six permission_tips_ fields interleave plain and title_ entries by spelling: find_location
   * is 2131755404 with its title at 2131755406, read_phone_state is 2131755405 with its title at
   * 2131755407, but write_external_storage is 2131755409 with its title at 2131755408. No single
   * offset turns one id into its title's id, so each pair must be named explicitly.
   */
  public static final int permission_tips_find_location = 2131755404;

  public static final int permission_tips_read_phone_state = 2131755405;

  public static final int permission_tips_title_find_location = 2131755406;

  public static final int permission_tips_title_read_phone_state = 2131755407;

  public static final int permission_tips_title_write_external_storage = 2131755408;

  public static final int permission_tips_write_external_storage = 2131755409;

  public static final int person = 2131755410;

  public static final int person_level_upgrade_title = 2131755411;

  /**
   * person_name_level1 to level8 are consecutive, so level n maps to 2131755411 + n for n from 1
   * to 8; level5 is 2131755416. n = 0 gives person_level_upgrade_title and n = 9 gives
   * person_upgrade_fail, so a level outside 1 to 8 in this sum silently yields a different entry
   * rather than an error.
   */
  public static final int person_name_level1 = 2131755412;

  public static final int person_name_level2 = 2131755413;

  public static final int person_name_level3 = 2131755414;

  public static final int person_name_level4 = 2131755415;

  public static final int person_name_level5 = 2131755416;

  public static final int person_name_level6 = 2131755417;

  public static final int person_name_level7 = 2131755418;

  public static final int person_name_level8 = 2131755419;

  public static final int person_upgrade_fail = 2131755420;

  public static final int player_config_info = 2131755421;

  public static final int pre_first_frame_decode = 2131755422;

  public static final int pre_load_finish = 2131755423;

  /**
   * The eight privacy_ fields span 2131755424 to 2131755431; setting_privacy_policy (2131755466)
   * is a separate id from privacy_policy (2131755429), not a second name for it.
   */
  public static final int privacy_agreement = 2131755424;

  public static final int privacy_cancel = 2131755425;

  public static final int privacy_confirm = 2131755426;

  public static final int privacy_content = 2131755427;

  public static final int privacy_content2 = 2131755428;

  public static final int privacy_policy = 2131755429;

  public static final int privacy_tips = 2131755430;

  public static final int privacy_title = 2131755431;

  /**
   * miscStringPu has the value 2131755432, directly after privacy_title and before
   * quiz_complete_mission_tips_envelope; its own spelling does not fit that slot, so locating an
   * id by where a name would sort fails for this field.
   */
  public static final int miscStringPu = 2131755432;

  public static final int quiz_complete_mission_tips_envelope = 2131755433;

  public static final int quiz_complete_mission_tips_house_level = 2131755434;

  public static final int quiz_complete_mission_tips_person_level = 2131755435;

  /**
   * quiz_guide_level1 to level3 are 2131755435 + n, so level2 is 2131755437; n = 0 yields
   * quiz_complete_mission_tips_person_level and n = 4 yields quiz_host.
   */
  public static final int quiz_guide_level1 = 2131755436;

  public static final int quiz_guide_level2 = 2131755437;

  public static final int quiz_guide_level3 = 2131755438;

  public static final int quiz_host = 2131755439;

  public static final int quiz_host_test = 2131755440;

  public static final int quiz_mission_reward_limited_tips = 2131755441;

  public static final int quiz_title = 2131755442;

  public static final int red_envelopes_desc = 2131755443;

  /**
   * The nine regression_ fields span 2131755444 to 2131755452, with the three dlg_ entries first
   * and the today and yesterday totals last purely by spelling.
   */
  public static final int regression_dlg_desc = 2131755444;

  public static final int regression_dlg_tips = 2131755445;

  public static final int regression_dlg_title = 2131755446;

  public static final int regression_not_received = 2131755447;

  public static final int regression_not_reward = 2131755448;

  public static final int regression_received = 2131755449;

  public static final int regression_title = 2131755450;

  public static final int regression_today_reward_total = 2131755451;

  public static final int regression_yesterday_reward_total = 2131755452;

  public static final int reload = 2131755453;

  public static final int reopen_count = 2131755454;

  public static final int retry = 2131755455;

  public static final int rule_description = 2131755456;

  public static final int search_menu_title = 2131755457;

  public static final int secret_key = 2131755458;

  public static final int secret_key_test = 2131755459;

  public static final int section_cache_not_used = 2131755460;

  public static final int section_cache_used = 2131755461;

  public static final int server_ip = 2131755462;

  public static final int setting_about_privacy_url = 2131755463;

  public static final int setting_about_user_agreement_url = 2131755464;

  public static final int setting_feedback = 2131755465;

  public static final int setting_privacy_policy = 2131755466;

  public static final int setting_title = 2131755467;

  public static final int setting_user_agreement = 2131755468;

  /**
   * The seven sign fields run from 2131755469 to 2131755475, with the bare name sign first, since
   * a name sorts ahead of every name that extends it.
   */
  public static final int sign = 2131755469;

  public static final int sign_advanced = 2131755470;

  public static final int sign_already = 2131755471;

  public static final int sign_failed = 2131755472;

  public static final int sign_normal = 2131755473;

  public static final int sign_success = 2131755474;

  public static final int sign_title = 2131755475;

  public static final int splash_text_color = 2131755476;

  public static final int splash_tips = 2131755477;

  /**
   * The nine srl_ fields span 2131755478 to 2131755486; the seven srl_footer_ entries run failed,
   * finish, loading, nothing, pulling, refreshing, release by spelling, not in any state
   * progression.
   */
  public static final int srl_component_falsify = 2131755478;

  public static final int srl_content_empty = 2131755479;

  public static final int srl_footer_failed = 2131755480;

  public static final int srl_footer_finish = 2131755481;

  public static final int srl_footer_loading = 2131755482;

  public static final int srl_footer_nothing = 2131755483;

  public static final int srl_footer_pulling = 2131755484;

  public static final int srl_footer_refreshing = 2131755485;

  public static final int srl_footer_release = 2131755486;

  public static final int start = 2131755487;

  public static final int statistics_host = 2131755488;

  public static final int status_bar_notification_info_overflow = 2131755489;

  public static final int success = 2131755490;

  public static final int ta_app_id = 2131755491;

  public static final int ta_url = 2131755492;

  /**
   * tab_idiom and its four suffixed forms hold 2131755493 to 2131755497 and tab_video follows at
   * 2131755498; the values give no tab order, only the alphabetical one.
   */
  public static final int tab_idiom = 2131755493;

  public static final int tab_idiom_collection = 2131755494;

  public static final int tab_idiom_dictionary = 2131755495;

  public static final int tab_idiom_guess = 2131755496;

  public static final int tab_idiom_setting = 2131755497;

  public static final int tab_video = 2131755498;

  public static final int task_item_answer_progress = 2131755499;

  public static final int task_item_answer_title = 2131755500;

  public static final int task_item_receiver = 2131755501;

  public static final int task_item_reward_received = 2131755502;

  public static final int task_red_envelopes = 2131755503;

  public static final int test_order_des = 2131755504;

  public static final int today_all_received = 2131755505;

  /**
   * tt_app_id (2131755506) sorts before the 49 tt_appdownloader_ fields (2131755507 to 2131755555)
   * because the underscore's code is lower than that of 'd'; the twelve tt_mediation_ fields
   * follow at 2131755556 to 2131755567.
   */
  public static final int tt_app_id = 2131755506;

  public static final int tt_appdownloader_button_cancel_download = 2131755507;

  public static final int tt_appdownloader_button_queue_for_wifi = 2131755508;

  public static final int tt_appdownloader_button_start_now = 2131755509;

  public static final int tt_appdownloader_download_percent = 2131755510;

  public static final int tt_appdownloader_download_remaining = 2131755511;

  public static final int tt_appdownloader_download_unknown_title = 2131755512;

  /**
   * duration_hours, duration_minutes and duration_seconds (2131755513 to 2131755515) fall largest
   * unit first only by spelling; the values are ids, not unit sizes or multipliers, and carry no
   * meaning in duration arithmetic.
   */
  public static final int tt_appdownloader_duration_hours = 2131755513;

  public static final int tt_appdownloader_duration_minutes = 2131755514;

  public static final int tt_appdownloader_duration_seconds = 2131755515;

  public static final int tt_appdownloader_jump_unknown_source = 2131755516;

  public static final int tt_appdownloader_label_cancel = 2131755517;

  public static final int tt_appdownloader_label_cancel_directly = 2131755518;

  public static final int tt_appdownloader_label_ok = 2131755519;

  public static final int tt_appdownloader_label_reserve_wifi = 2131755520;

  public static final int tt_appdownloader_notification_download = 2131755521;

  public static final int tt_appdownloader_notification_download_complete_open = 2131755522;

  public static final int tt_appdownloader_notification_download_complete_with_install = 2131755523;

  public static final int tt_appdownloader_notification_download_complete_without_install = 2131755524;

  public static final int tt_appdownloader_notification_download_continue = 2131755525;

  public static final int tt_appdownloader_notification_download_delete = 2131755526;

  public static final int tt_appdownloader_notification_download_failed = 2131755527;

  public static final int tt_appdownloader_notification_download_install = 2131755528;

  public static final int tt_appdownloader_notification_download_open = 2131755529;

  public static final int tt_appdownloader_notification_download_pause = 2131755530;

  public static final int tt_appdownloader_notification_download_restart = 2131755531;

  public static final int tt_appdownloader_notification_download_resume = 2131755532;

  public static final int tt_appdownloader_notification_download_space_failed = 2131755533;

  public static final int tt_appdownloader_notification_download_waiting_net = 2131755534;

  public static final int tt_appdownloader_notification_download_waiting_wifi = 2131755535;

  public static final int tt_appdownloader_notification_downloading = 2131755536;

  public static final int tt_appdownloader_notification_install_finished_open = 2131755537;

  public static final int tt_appdownloader_notification_insufficient_space_error = 2131755538;

  public static final int tt_appdownloader_notification_need_wifi_for_size = 2131755539;

  public static final int tt_appdownloader_notification_no_internet_error = 2131755540;

  public static final int tt_appdownloader_notification_no_wifi_and_in_net = 2131755541;

  public static final int tt_appdownloader_notification_paused_in_background = 2131755542;

  public static final int tt_appdownloader_notification_pausing = 2131755543;

  public static final int tt_appdownloader_notification_prepare = 2131755544;

  public static final int tt_appdownloader_notification_request_btn_no = 2131755545;

  public static final int tt_appdownloader_notification_request_btn_yes = 2131755546;

  public static final int tt_appdownloader_notification_request_message = 2131755547;

  public static final int tt_appdownloader_notification_request_title = 2131755548;

  public static final int tt_appdownloader_notification_waiting_download_complete_handler = 2131755549;

  public static final int tt_appdownloader_resume_in_wifi = 2131755550;

  public static final int tt_appdownloader_tip = 2131755551;

  public static final int tt_appdownloader_wifi_recommended_body = 2131755552;

  public static final int tt_appdownloader_wifi_recommended_title = 2131755553;

  public static final int tt_appdownloader_wifi_required_body = 2131755554;

  public static final int tt_appdownloader_wifi_required_title = 2131755555;

  public static final int tt_mediation_format_adapter_name = 2131755556;

  public static final int tt_mediation_format_error_msg = 2131755557;

  public static final int tt_mediation_format_no_ad_error_msg = 2131755558;

  public static final int tt_mediation_format_setting_error_msg = 2131755559;

  public static final int tt_mediation_format_show_success_msg = 2131755560;

  public static final int tt_mediation_format_success_msg = 2131755561;

  public static final int tt_mediation_label_cancel = 2131755562;

  public static final int tt_mediation_label_ok = 2131755563;

  public static final int tt_mediation_permission_denied = 2131755564;

  public static final int tt_mediation_request_permission_descript_external_storage = 2131755565;

  public static final int tt_mediation_request_permission_descript_location = 2131755566;

  public static final int tt_mediation_request_permission_descript_read_phone_state = 2131755567;

  /**
   * The five turntable_ fields take 2131755568 to 2131755572, with the reward entries ordered
   * cash, coin, withdraw by spelling.
   */
  public static final int turntable_cash = 2131755568;

  public static final int turntable_reward_cash = 2131755569;

  public static final int turntable_reward_coin = 2131755570;

  public static final int turntable_reward_withdraw = 2131755571;

  public static final int turntable_vido_tip = 2131755572;

  public static final int uninstalled_wechat = 2131755573;

  public static final int use_pre_load = 2131755574;

  public static final int user_agreement = 2131755575;

  public static final int user_host = 2131755576;

  public static final int user_host_test = 2131755577;

  public static final int user_retain_content = 2131755578;

  public static final int user_retain_title = 2131755579;

  public static final int user_value_host = 2131755580;

  public static final int user_value_host_test = 2131755581;

  /**
   * v_cache (2131755582) and v_delay (2131755583) mirror a_cache (2131755008) and a_delay
   * (2131755009): in each pair cache is one below delay and the pairs are 574 apart, but only
   * because 572 other names sort between them, so that gap is not something to rely on.
   */
  public static final int v_cache = 2131755582;

  public static final int v_delay = 2131755583;

  public static final int vdec = 2131755584;

  public static final int venc_dynamic = 2131755585;

  public static final int venc_init = 2131755586;

  public static final int video_codec = 2131755587;

  public static final int wait_for_ad = 2131755588;

  public static final int wechat_app_id = 2131755589;

  public static final int wechat_bas_been_bound = 2131755590;

  /**
   * The 38 withdraw_ fields span 2131755591 to 2131755628, with numbered variants placed right
   * after their unnumbered stems, as with withdraw_cash_num and withdraw_cash_num2.
   */
  public static final int withdraw_balance = 2131755591;

  public static final int withdraw_can_receive = 2131755592;

  public static final int withdraw_can_withdraw = 2131755593;

  public static final int withdraw_cash = 2131755594;

  public static final int withdraw_cash_num = 2131755595;

  public static final int withdraw_cash_num2 = 2131755596;

  public static final int withdraw_cash_progress_done = 2131755597;

  public static final int withdraw_cash_progress_tip = 2131755598;

  public static final int withdraw_draw_now = 2131755599;

  /**
   * withdraw_error is 2131755600 and withdraw_error1 to withdraw_error8 follow as 2131755600 + n,
   * so withdraw_error5 is 2131755605; n = 0 returns the unnumbered withdraw_error itself and n = 9
   * reaches withdraw_finish at 2131755609.
   */
  public static final int withdraw_error = 2131755600;

  public static final int withdraw_error1 = 2131755601;

  public static final int withdraw_error2 = 2131755602;

  public static final int withdraw_error3 = 2131755603;

  public static final int withdraw_error4 = 2131755604;

  public static final int withdraw_error5 = 2131755605;

  public static final int withdraw_error6 = 2131755606;

  public static final int withdraw_error7 = 2131755607;

  public static final int withdraw_error8 = 2131755608;

  public static final int withdraw_finish = 2131755609;

  public static final int withdraw_keep_earn = 2131755610;

  public static final int withdraw_login_tip = 2131755611;

  public static final int withdraw_money = 2131755612;

  public static final int withdraw_money_text = 2131755613;

  public static final int withdraw_not_finish = 2131755614;

  public static final int withdraw_now = 2131755615;

  public static final int withdraw_progress_finish = 2131755616;

  public static final int withdraw_progress_limit = 2131755617;

  public static final int withdraw_progress_tip = 2131755618;

  public static final int withdraw_progress_tip2 = 2131755619;

  public static final int withdraw_receive = 2131755620;

  public static final int withdraw_sign_tip = 2131755621;

  public static final int withdraw_success = 2131755622;

  public static final int withdraw_tip = 2131755623;

  public static final int withdraw_title = 2131755624;

  public static final int withdraw_title_reward = 2131755625;

  public static final int withdraw_try_again = 2131755626;

  public static final int withdraw_wechat_title = 2131755627;

  public static final int withdraw_withdraw_now = 2131755628;

  /**
   * The 29 word_guess_ fields span 2131755629 to 2131755657; inside them word_guess_rule_content n
   * is 2131755647 + n for n from 1 to 3, where n = 0 would be word_guess_reward_title.
   */
  public static final int word_guess = 2131755629;

  public static final int word_guess_coins = 2131755630;

  public static final int word_guess_continue = 2131755631;

  public static final int word_guess_fail_title = 2131755632;

  public static final int word_guess_game_hit_count = 2131755633;

  public static final int word_guess_game_requirement = 2131755634;

  public static final int word_guess_get_coins = 2131755635;

  public static final int word_guess_insist_quit = 2131755636;

  public static final int word_guess_load_fail = 2131755637;

  public static final int word_guess_loading = 2131755638;

  public static final int word_guess_over_play_count = 2131755639;

  public static final int word_guess_pass_btn = 2131755640;

  public static final int word_guess_pass_title = 2131755641;

  public static final int word_guess_pause_title = 2131755642;

  public static final int word_guess_quit = 2131755643;

  public static final int word_guess_restart = 2131755644;

  public static final int word_guess_resurrection = 2131755645;

  public static final int word_guess_retain_title = 2131755646;

  public static final int word_guess_reward_title = 2131755647;

  public static final int word_guess_rule_content1 = 2131755648;

  public static final int word_guess_rule_content2 = 2131755649;

  public static final int word_guess_rule_content3 = 2131755650;

  public static final int word_guess_rule_title = 2131755651;

  public static final int word_guess_splash_desc = 2131755652;

  public static final int word_guess_transition_start = 2131755653;

  /**
   * word_guess_transition_title1 to title4 are 2131755653 + n, so title1 is 2131755654; n = 0
   * lands on word_guess_transition_start and n = 5 on miscStringZe15, the first of the trailing
   * misc group.
   */
  public static final int word_guess_transition_title1 = 2131755654;

  public static final int word_guess_transition_title2 = 2131755655;

  public static final int word_guess_transition_title3 = 2131755656;

  public static final int word_guess_transition_title4 = 2131755657;

  /**
   * The seven miscStringZe fields hold the last values, 2131755658 to 2131755664, after every
   * word_guess_ entry; as with miscStringPu, their spelling is not what fixes their place, so
   * scanning in name order does not reach them where those names would sort.
   */
  public static final int miscStringZe15 = 2131755658;

  public static final int miscStringZe5k = 2131755659;

  public static final int miscStringZe81 = 2131755660;

  public static final int miscStringZeNv = 2131755661;

  public static final int miscStringZeXo = 2131755662;

  public static final int miscStringZeZf = 2131755663;

  /**
   * Highest value, 2131755664, which confirms the count of 657 fields as 2131755664 - 2131755008 +
   * 1. It is 15727983 below Integer.MAX_VALUE, so int arithmetic that moves an id by less than
   * that cannot overflow.
   */
  public static final int miscStringZeAvss = 2131755664;

  /**
   * The only constructor is private, so no instance can be created outside the class; every member
   * being static, an instance would add nothing.
   */
  private R$string() {}
}
