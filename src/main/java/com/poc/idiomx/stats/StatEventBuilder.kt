/*
 * Turns an analytics event name plus up to five optional string arguments into a StatisticBean
 * with a category and a JSON parameter object, or null when the name is null or not recognised.
 * Everything happens in one call to buildEvent: a single when on the event name picks a branch,
 * and each branch creates a fresh bean, sets a fixed category string, fills a new JSONObject and
 * attaches it with setParams. The branches differ only in the category, the JSON keys and which
 * argument supplies each value. The class keeps no fields, so nothing is shared between calls and
 * calls can come in any order.
 */
package com.poc.idiomx.stats

import com.cs.statistic.bean.StatisticBean
import org.json.JSONObject

/**
 * No constructor arguments and no fields; every result is built from scratch inside buildEvent, so
 * one instance can be reused for any number of events without earlier calls affecting later ones.
 */
class StatEventBuilder {

    // Maps an event name to its statistic category and parameters; unknown names give null.
    fun buildEvent(type: String?, subtype: String?, value: String?, duration: String?, reward: String?, extra: String?): StatisticBean? {

        // A null name stops here before any object is created, giving the same null result an
        // unrecognised name gets at the end.
        if(type == null){
            return null
        }

        // Stays null unless a branch below assigns it. The when has no else, so any name not
        // listed falls through and the method returns null.
        var event: StatisticBean? = null

        // Matching is exact, case-sensitive string equality on type. For example
        // buildEvent("house_click", null, "3", null, null, null) gives category "homepage_click"
        // and params {"house_click":"3"}, while "House_click" matches nothing and returns null.
        when(type){
            "frist_game" -> {
                // The seven names starting with "frist_" all share the "new_guide" category; only
                // the JSON key and whether the value is fixed or taken from the value argument
                // differ.
                event = StatisticBean()
                event.setCategory("new_guide")

                val obj = JSONObject()
                // The value written is the constant "1" whatever the caller passes as value. obj
                // is a freshly constructed object, so the ?. always goes on to call put.
                obj?.put("frist_game", "1")
                event.setParams(obj)
            }
            "frist_guide_click" -> {
                event = StatisticBean()
                event.setCategory("new_guide")

                val obj = JSONObject()
                // Takes the caller's value as is. With org.json, put with a null value removes the
                // key instead of storing it, so a null value here leaves an empty params object
                // rather than a null entry.
                obj?.put("frist_guide_click", value)
                event.setParams(obj)
            }
            "frist_reward_show" -> {
                event = StatisticBean()
                event.setCategory("new_guide")

                val obj = JSONObject()
                obj?.put("frist_reward_show", "1")
                event.setParams(obj)
            }
            "frist_reward_click" -> {
                event = StatisticBean()
                event.setCategory("new_guide")

                val obj = JSONObject()
                obj?.put("frist_reward_click", value)
                event.setParams(obj)
            }
            "frist_reward_success" -> {
                event = StatisticBean()
                event.setCategory("new_guide")

                val obj = JSONObject()
                obj?.put("frist_reward_success", value)
                event.setParams(obj)
            }
            "frist_reward_fail" -> {
                event = StatisticBean()
                event.setCategory("new_guide")

                val obj = JSONObject()
                obj?.put("frist_reward_fail", value)
                event.setParams(obj)
            }
            "frist_game_finish" -> {
                event = StatisticBean()
                event.setCategory("new_guide")

                val obj = JSONObject()
                obj?.put("frist_game_finish", value)
                event.setParams(obj)
            }

            "game_explain" -> {
                event = StatisticBean()
                // "game_ready" groups three events; game_explain records a fixed "1", the other
                // two record the caller's value.
                event.setCategory("game_ready")

                val obj = JSONObject()
                obj?.put("game_explain", "1")
                event.setParams(obj)
            }
            "game_begin_click" -> {
                event = StatisticBean()
                event.setCategory("game_ready")

                val obj = JSONObject()
                obj?.put("game_begin_click", value)
                event.setParams(obj)
            }
            "game_display_click" -> {
                event = StatisticBean()
                event.setCategory("game_ready")

                val obj = JSONObject()
                obj?.put("game_display_click", value)
                event.setParams(obj)
            }

            "animal_click" -> {
                event = StatisticBean()
                // Branches in the "homepage_click" group write their key through type rather than
                // a literal; since type has just matched the branch label, the key is the same
                // string, e.g. {"animal_click":"1"}.
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put(type, "1")

                event.setParams(obj)
            }
            "animal_get_success" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put(type, "1")

                event.setParams(obj)
            }

            "house_animation" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put(type, "1")
                event.setParams(obj)
            }

            "house_get_success" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put(type, "1")

                event.setParams(obj)
            }
            "house_click" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                // Unlike the neighbouring house_* branches that store a fixed "1", this one
                // records the caller's value, so a null value gives empty params.
                obj?.put(type, value)

                event.setParams(obj)
            }
            "house_reward_show" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put(type, "1")

                event.setParams(obj)
            }
            "house_reward_click" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put(type, value)

                event.setParams(obj)
            }
            "house_popup_show" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put(type, "1")

                event.setParams(obj)
            }
            "house_popup_result" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put(type, value)

                event.setParams(obj)
            }

            "house_popup_click" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put(type, value)

                event.setParams(obj)
            }

            "prop_red_packet" -> {
                event = StatisticBean()
                // The three prop_* events also sit under "homepage_click"; the first two pass
                // value through, prop_pen_ink always writes "1".
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put("prop_red_packet", value)

                event.setParams(obj)
            }
            "prop_gold_coin" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put("prop_gold_coin", value)

                event.setParams(obj)
            }
            "prop_pen_ink" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put("prop_pen_ink", "1")

                event.setParams(obj)
            }
            "regression_show" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put("regression_show", "1")

                event.setParams(obj)
            }
            "regression_button" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                // This branch reads subtype, not value; anything passed as value is ignored here.
                obj?.put("regression_button", subtype)

                event.setParams(obj)
            }
            "regression_result" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                // Two keys go into one object: subtype under "regression_result" and value under
                // "regression_result_entrance". If either argument is null only the other key
                // remains.
                obj?.put("regression_result", subtype)
                obj?.put("regression_result_entrance", value)

                event.setParams(obj)
            }
            "task_click" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put("task_click", "1")

                event.setParams(obj)
            }
            "task_list_click" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                // The key written for subtype is "task_list_jump", not the event name; value goes
                // under "task_list_click". Callers must pass both to get both keys.
                obj?.put("task_list_jump", subtype)
                obj?.put("task_list_click", value)

                event.setParams(obj)
            }
            "person_button_click" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put("person_button_click", "1")
                event.setParams(obj)
            }

            "person_button_show" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put("person_button_show", "1")
                event.setParams(obj)
            }
            "user_page" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put("user_page", "1")
                event.setParams(obj)
            }
            "reward_show" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put("reward_show", value)
                event.setParams(obj)
            }
            "reward_click" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put("reward_click", value)
                event.setParams(obj)
            }
            "reward_get_success" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put("reward_get_success", value)
                event.setParams(obj)
            }
            "reward_get_fail" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                // subtype is stored under "reward_fail_reason", the same key game_reward_fail
                // writes; the two are told apart by category ("homepage_click" here,
                // "game_process" there) and by the second key.
                obj?.put("reward_fail_reason", subtype)
                obj?.put("reward_get_fail", value)
                event.setParams(obj)
            }
            "reward_get_click" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                // subtype is stored under "reward_click_result" and value under the event name,
                // the same two-argument pattern as reward_get_fail.
                obj?.put("reward_click_result", subtype)
                obj?.put("reward_get_click", value)
                event.setParams(obj)
            }
            "reward_get_little" -> {
                event = StatisticBean()
                event.setCategory("homepage_click")

                val obj = JSONObject()
                obj?.put("reward_get_little", value)
                event.setParams(obj)
            }

            "game_finish_show" -> {
                event = StatisticBean()
                // The "game_process" group covers the game_finish_* and game_reward_* events; the
                // show events for finish record "1", the others record value or subtype.
                event.setCategory("game_process")

                val obj = JSONObject()
                obj?.put("game_finish_show", "1")
                event.setParams(obj)
            }

            "game_finish_click" -> {
                event = StatisticBean()
                event.setCategory("game_process")

                val obj = JSONObject()
                obj?.put("game_finish_click", value)
                event.setParams(obj)
            }

            "game_reward_show" -> {
                event = StatisticBean()
                event.setCategory("game_process")

                val obj = JSONObject()
                obj?.put("game_reward_show", value)
                event.setParams(obj)
            }

            "game_reward_click" -> {
                event = StatisticBean()
                event.setCategory("game_process")

                val obj = JSONObject()
                // subtype goes under "game_reward_result" and value under "game_reward_click",
                // mirroring reward_get_click in the homepage group.
                obj?.put("game_reward_result", subtype)
                obj?.put("game_reward_click", value)

                event.setParams(obj)
            }
            "game_reward_success" -> {
                event = StatisticBean()
                event.setCategory("game_process")

                val obj = JSONObject()
                obj?.put("game_reward_success", value)
                event.setParams(obj)
            }

            "game_reward_fail" -> {
                event = StatisticBean()
                event.setCategory("game_process")

                val obj = JSONObject()
                obj?.put("reward_fail_reason", subtype)
                obj?.put("game_reward_fail", value)
                event.setParams(obj)
            }
            "task_reward_show" -> {
                event = StatisticBean()
                // "game_finish" holds both the task_reward_* and person_popup_* events.
                // task_reward_success writes a fixed "1" even though the other reward outcomes
                // carry value.
                event.setCategory("game_finish")

                val obj = JSONObject()
                obj?.put("task_reward_show", "1")
                event.setParams(obj)
            }
            "task_reward_click" -> {
                event = StatisticBean()
                event.setCategory("game_finish")

                val obj = JSONObject()
                obj?.put("task_reward_click", value)
                event.setParams(obj)
            }
            "task_reward_success" -> {
                event = StatisticBean()
                event.setCategory("game_finish")

                val obj = JSONObject()
                obj?.put("task_reward_success", "1")
                event.setParams(obj)
            }
            "task_reward_fail" -> {
                event = StatisticBean()
                event.setCategory("game_finish")

                val obj = JSONObject()
                obj?.put("task_reward_fail", value)
                event.setParams(obj)
            }
            "person_popup_show" -> {
                event = StatisticBean()
                event.setCategory("game_finish")

                val obj = JSONObject()
                obj?.put("person_popup_show", "1")
                event.setParams(obj)
            }
            "person_popup_click" -> {
                event = StatisticBean()
                event.setCategory("game_finish")

                val obj = JSONObject()
                obj?.put("person_popup_click", value)
                event.setParams(obj)
            }
            "person_popup_result" -> {
                event = StatisticBean()
                event.setCategory("game_finish")

                val obj = JSONObject()
                obj?.put("person_popup_result", value)
                event.setParams(obj)
            }
            "cash_show" -> {
                event = StatisticBean()
                // The "withdraw_show" group passes value through for every one of its five events,
                // so each of them ends up with empty params when value is null.
                event.setCategory("withdraw_show")

                val obj = JSONObject()
                obj?.put("cash_show", value)
                event.setParams(obj)
            }
            "cash_button_click" -> {
                event = StatisticBean()
                event.setCategory("withdraw_show")

                val obj = JSONObject()
                obj?.put("cash_button_click", value)
                event.setParams(obj)
            }
            "cash_button_click2" -> {
                event = StatisticBean()
                event.setCategory("withdraw_show")

                val obj = JSONObject()
                // cash_button_click2 is kept separate from cash_button_click by its own key, and
                // both use the same category.
                obj?.put("cash_button_click2", value)
                event.setParams(obj)
            }
            "hundred_click" -> {
                event = StatisticBean()
                event.setCategory("withdraw_show")

                val obj = JSONObject()
                obj?.put("hundred_click", value)
                event.setParams(obj)
            }
            "hundred_day" -> {
                event = StatisticBean()
                event.setCategory("withdraw_show")

                val obj = JSONObject()
                obj?.put("hundred_day", value)
                event.setParams(obj)
            }
            "cash_button" -> {
                event = StatisticBean()
                // "withdraw_result" has two events: cash_button writes "1", cash_fail writes the
                // caller's value.
                event.setCategory("withdraw_result")

                val obj = JSONObject()
                obj?.put("cash_button", "1")
                event.setParams(obj)
            }
            "cash_fail" -> {
                event = StatisticBean()
                event.setCategory("withdraw_result")

                val obj = JSONObject()
                obj?.put("cash_fail", value)
                event.setParams(obj)
            }
            "turntable_show" -> {
                event = StatisticBean()
                // "withdraw_turntable" groups the show, click and result events; only the result
                // carries caller data.
                event.setCategory("withdraw_turntable")

                val obj = JSONObject()
                obj?.put("turntable_show", "1")
                event.setParams(obj)
            }
            "turntable_click" -> {
                event = StatisticBean()
                event.setCategory("withdraw_turntable")

                val obj = JSONObject()
                obj?.put("turntable_click", "1")

                event.setParams(obj)
            }
            "turntable_result" -> {
                event = StatisticBean()
                event.setCategory("withdraw_turntable")

                val obj = JSONObject()
                // subtype is stored under "turntable_number" and value under "turntable_result";
                // with subtype "2" and value "ok" the params are
                // {"turntable_number":"2","turntable_result":"ok"}.
                obj?.put("turntable_number", subtype)
                obj?.put("turntable_result", value)
                event.setParams(obj)
            }
            "turntable_adward" -> {
                event = StatisticBean()
                // This is the only branch that reads duration, reward and extra; every other
                // branch ignores them. Its category equals the event name, and the four arguments
                // go to ent_id, tab_id, location_id and rel_obj in that order. Passing value "a",
                // duration "b", reward null and extra "d" yields
                // {"ent_id":"a","tab_id":"b","rel_obj":"d"} because the null one is dropped.
                event.setCategory("turntable_adward")

                val obj = JSONObject()
                obj?.put("ent_id", value)
                obj?.put("tab_id", duration)
                obj?.put("location_id", reward)
                obj?.put("rel_obj", extra)
                event.setParams(obj)
            }
            "privacypage_show" -> {
                event = StatisticBean()
                // "privacy_page" also covers the retain_* events; each show event writes "1" and
                // each click event writes value.
                event.setCategory("privacy_page")

                val obj = JSONObject()
                obj?.put("privacypage_show", "1")
                event.setParams(obj)
            }
            "privacypage_click" -> {
                event = StatisticBean()
                event.setCategory("privacy_page")

                val obj = JSONObject()
                obj?.put("privacypage_click", value)
                event.setParams(obj)
            }
            "retain_show" -> {
                event = StatisticBean()
                event.setCategory("privacy_page")

                val obj = JSONObject()
                obj?.put("retain_show", "1")
                event.setParams(obj)
            }
            "retain_click" -> {
                event = StatisticBean()
                event.setCategory("privacy_page")

                val obj = JSONObject()
                obj?.put("retain_click", value)
                event.setParams(obj)
            }
            "push_trigger" -> {
                event = StatisticBean()
                event.setCategory("push_news")

                val obj = JSONObject()
                // subtype becomes "push_trigger" and value becomes "push_state" within one object.
                obj?.put("push_trigger", subtype)
                obj?.put("push_state", value)
                event.setParams(obj)
            }
            "push_click" -> {
                event = StatisticBean()
                event.setCategory("push_news")

                val obj = JSONObject()
                // push_click records only subtype; value is not read in this branch.
                obj?.put("push_click", subtype)
                event.setParams(obj)
            }
            "push_show" -> {
                event = StatisticBean()
                event.setCategory("push_news")

                val obj = JSONObject()
                obj?.put("push_show", "1")
                event.setParams(obj)
            }
            "storage_permission_get" -> {
                event = StatisticBean()
                // The three *_permission_get events record only subtype, each under its own event
                // name, in the shared "permission_get" category.
                event.setCategory("permission_get")

                val obj = JSONObject()
                obj?.put("storage_permission_get", subtype)
                event.setParams(obj)
            }
            "location_permission_get" -> {
                event = StatisticBean()
                event.setCategory("permission_get")

                val obj = JSONObject()
                obj?.put("location_permission_get", subtype)
                event.setParams(obj)
            }
            "phone_permission_get" -> {
                event = StatisticBean()
                event.setCategory("permission_get")

                val obj = JSONObject()
                obj?.put("phone_permission_get", subtype)
                event.setParams(obj)
            }
            "word_game" -> {
                event = StatisticBean()
                // word_game, word_begin_show and the word_* popup and click events use category
                // "word_game", while only word_ready_show and word_ready_click below use
                // "word_ready".
                event.setCategory("word_game")

                val obj = JSONObject()
                obj?.put("word_game", "1")
                event.setParams(obj)
            }
            "word_begin_show" -> {
                event = StatisticBean()
                event.setCategory("word_game")

                val obj = JSONObject()
                obj?.put("word_begin_show", "1")
                event.setParams(obj)
            }
            "word_ready_show" -> {
                event = StatisticBean()
                event.setCategory("word_ready")

                val obj = JSONObject()
                obj?.put("word_ready_show", "1")
                event.setParams(obj)
            }
            "word_ready_click" -> {
                event = StatisticBean()
                event.setCategory("word_ready")

                val obj = JSONObject()
                obj?.put("word_ready_click", value)
                event.setParams(obj)
            }
            "word_pass_popup" -> {
                event = StatisticBean()
                event.setCategory("word_game")

                val obj = JSONObject()
                obj?.put("word_pass_popup", "1")
                event.setParams(obj)
            }
            "word_fail_popup" -> {
                event = StatisticBean()
                event.setCategory("word_game")

                val obj = JSONObject()
                obj?.put("word_fail_popup", "1")
                event.setParams(obj)
            }
            "word_stop_popup" -> {
                event = StatisticBean()
                event.setCategory("word_game")

                val obj = JSONObject()
                obj?.put("word_stop_popup", "1")
                event.setParams(obj)
            }
            "word_retain_popup" -> {
                event = StatisticBean()
                event.setCategory("word_game")

                val obj = JSONObject()
                obj?.put("word_retain_popup", "1")
                event.setParams(obj)
            }
            "word_finish_popup" -> {
                event = StatisticBean()
                event.setCategory("word_game")

                val obj = JSONObject()
                obj?.put("word_finish_popup", "1")
                event.setParams(obj)
            }
            "word_fail_click" -> {
                event = StatisticBean()
                event.setCategory("word_game")

                val obj = JSONObject()
                obj?.put("word_fail_click", value)
                event.setParams(obj)
            }
            "word_retain_click" -> {
                event = StatisticBean()
                event.setCategory("word_game")

                val obj = JSONObject()
                obj?.put("word_retain_click", value)
                event.setParams(obj)
            }
            "word_finish_click" -> {
                event = StatisticBean()
                event.setCategory("word_game")

                val obj = JSONObject()
                obj?.put("word_finish_click", value)
                event.setParams(obj)
            }
            "word_insertad_show" -> {
                event = StatisticBean()
                event.setCategory("insert_ad")

                val obj = JSONObject()
                // Both insert-ad events write the same key "word_insert_ad" in category
                // "insert_ad"; only the stored value, "1" here and "2" in the click branch,
                // separates them.
                obj?.put("word_insert_ad", "1")
                event.setParams(obj)
            }
            "word_insertad_click" -> {
                event = StatisticBean()
                event.setCategory("insert_ad")

                val obj = JSONObject()
                obj?.put("word_insert_ad", "2")
                event.setParams(obj)
            }

            "sign_in_show" -> {
                event = StatisticBean()
                // "sign_in" events mostly record "1" or value; sign_in_success is the one that
                // also takes subtype.
                event.setCategory("sign_in")

                val obj = JSONObject()
                obj?.put("sign_in_show", "1")

                event.setParams(obj)
            }

            "sign_in_button" -> {
                event = StatisticBean()
                event.setCategory("sign_in")

                val obj = JSONObject()
                obj?.put("sign_in_button", "1")

                event.setParams(obj)
            }
            "sign_in_success" -> {
                event = StatisticBean()
                event.setCategory("sign_in")

                val obj = JSONObject()
                // subtype goes under "sign_days" next to value under "sign_in_success"; with
                // subtype "3" and value "10" the params are
                // {"sign_days":"3","sign_in_success":"10"}.
                obj?.put("sign_days", subtype)
                obj?.put("sign_in_success", value)

                event.setParams(obj)
            }

            "sign_in_fail" -> {
                event = StatisticBean()
                event.setCategory("sign_in")

                val obj = JSONObject()
                obj?.put("sign_in_fail", value)

                event.setParams(obj)
            }

            "sign_in_get" -> {
                event = StatisticBean()
                event.setCategory("sign_in")

                val obj = JSONObject()
                obj?.put("sign_in_get", value)

                event.setParams(obj)
            }
            "sign_in_old" -> {
                event = StatisticBean()
                event.setCategory("sign_in")

                val obj = JSONObject()
                obj?.put("sign_in_old", "1")

                event.setParams(obj)
            }

            "penink_button_frist" -> {
                event = StatisticBean()
                // The "get_penink" group mixes fixed "1" markers (penink_button_frist,
                // penink_get_success) with events that pass value through.
                event.setCategory("get_penink")

                val obj = JSONObject()
                obj?.put("penink_button_frist", "1")

                event.setParams(obj)
            }
            "penink_button_click" -> {
                event = StatisticBean()
                event.setCategory("get_penink")

                val obj = JSONObject()
                obj?.put("penink_button_click", value)

                event.setParams(obj)
            }
            "penink_popup" -> {
                event = StatisticBean()
                event.setCategory("get_penink")

                val obj = JSONObject()
                obj?.put("penink_popup", value)

                event.setParams(obj)
            }
            "penink_get_success" -> {
                event = StatisticBean()
                event.setCategory("get_penink")

                val obj = JSONObject()
                obj?.put("penink_get_success", "1")

                event.setParams(obj)
            }
            "penink_get_fail" -> {
                event = StatisticBean()
                event.setCategory("get_penink")

                val obj = JSONObject()
                obj?.put("penink_get_fail", value)

                event.setParams(obj)
            }
            "startpage_show" -> {
                event = StatisticBean()
                event.setCategory("startpage_show")

                val obj = JSONObject()
                // The key here is "start-up", not the event name "startpage_show", while the
                // category string does equal the event name.
                obj?.put("start-up", value)

                event.setParams(obj)
            }
        }


        // Returns null for a null or unknown name, otherwise a bean whose category and params were
        // both set in the matched branch; callers must handle the null case before using the
        // result.
        return event
    }

}
