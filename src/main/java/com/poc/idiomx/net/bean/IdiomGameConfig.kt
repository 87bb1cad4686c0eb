/*
 * Holds game reward settings that Gson reads from JSON. Four reward fields arrive as raw strings
 * and are exposed as lists of integer pairs, parsed on first read. Each list getter stores the
 * result of convert in its backing field, so parsing happens once per instance. If convert returns
 * null, the field stays null and the next read parses again. The plain integer fields take the
 * server values or keep the defaults shown.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IdiomGameConfig : BaseIdiomConfig() {

  @SerializedName("exist_coin")
  private var existCoin: String? = null

  @SerializedName("accessible_coin")
  private var accessibleCoin: String? = null

  @SerializedName("exist_cash")
  private var existCash: String? = null

  @SerializedName("accessible_cash")
  private var accessibleCash: String? = null

  @Expose
  var existCoinList: List<Pair<Int, Int>>? = null
    private set
    get() {
      if (field == null) {
        field = convert(existCoin)
      }
      return field
    }

  @Expose
  var accessibleCoinList: List<Pair<Int, Int>>? = null
    private set
    get() {
      if (field == null) {
        field = convert(accessibleCoin)
      }
      return field
    }

  @Expose
  var existCashList: List<Pair<Int, Int>>? = null
    private set
    get() {
      if (field == null) {
        field = convert(existCash)
      }
      return field
    }

  @Expose
  var accessibleCashList: List<Pair<Int, Int>>? = null
    private set
    get() {
      if (field == null) {
        field = convert(accessibleCash)
      }
      return field
    }

  /**
   * 激励道具,第一关后下发
   */
  @SerializedName("tool_first_round")
  var toolFirstRound: Int = 0

  /**
   * 激励道具
   */
  @SerializedName("interval_round")
  var intervalRound: Int = 0

  @SerializedName("tool_show")
  var toolShow: Int = 1

  @SerializedName("tool_priority")
  var toolPriority: Int = 0

  @SerializedName("enter_limit")
  var enterLimit: Int = 0

  /**
   * Null or empty input gives null. A bare integer such as "50" becomes the single pair (50, 50).
   * Any other string is read two items at a time, so "[10,20,30,40]" yields (10,20) and (30,40). A
   * trailing odd item is dropped, and a pair with a bad item is skipped while the loop goes on.
   */
  private fun convert(value: String?): List<Pair<Int, Int>>? {
    if (value == null || value.isEmpty()) return null
    val list = ArrayList<Pair<Int, Int>>()
    try {
      val coin = value.toInt()
      list.add(Pair(coin, coin))
    } catch (e: Exception) {
      // Brackets are removed anywhere in the string and items are not trimmed, so in "[1, 2]" the
      // item " 2" fails toInt and that pair is lost.
      val valueArr =
        value.replace("[", "").replace("]",
          "").split(",")
      var i = 0
      while (i < valueArr.size - 1) {
        try {
          val coin = valueArr[i].toInt()
          val cash = valueArr[i + 1].toInt()
          list.add(Pair(coin, cash))
        } catch (e: Exception) {
          e.printStackTrace()
        }
        i += 2
      }
    }
    return list
  }

  override fun toString(): String {
    return "IdiomGameConfig(existCoin=$existCoin, existCoinList=$existCoinList, accessibleCoin=$accessibleCoin, accessibleCoinList=$accessibleCoinList, existCash=$existCash, existCashList=$existCashList, accessibleCash=$accessibleCash, accessibleCashList=$accessibleCashList, toolFirstRound=$toolFirstRound, intervalRound=$intervalRound, toolShow=$toolShow, toolPriority=$toolPriority, enterLimit=$enterLimit) ${super.toString()}"
  }

}
