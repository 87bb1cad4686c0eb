/*
 * Turns a filled-in Builder into one commerce event and reports it to two channels: a base
 * statistic upload and a Thinking event. report reads each Builder field once, joins them with
 * "||" in a fixed order, uploads that string under statistic id 104, and passes the same fields to
 * ThinkingStatistic.uploadEvent. Builder only holds values, so callers set fields through its
 * chained setters before calling report. No state is kept between reports.
 */
package com.poc.idiomx.stats

import android.content.Context
import com.cs.statistic.thinking.ThinkingStatistic
import app.starter.Logger
import sdk.base.statistic.core.common.report.BaseStatistic

/**
 * 商业化统计
 * 统计ID ：104
 */
object CommerceStatistic : BaseStatistic() {
    private val helper: StatEventBuilder =
        StatEventBuilder()

    /**
     * Builds the upload string in the fixed order funId, obj, optionCode, optionResult, entrance,
     * tabCategory, position, associatedObj, adId, remark, with "||" between fields. A receiver
     * that splits on "||" depends on this order, so a new field must go at the end. Fields other
     * than funId go through appendValue.
     */
    fun report(appContext: Context, builder: Builder) {
        val strValue = StringBuffer()
        strValue.append(builder.getFunId())
        strValue.append("||")
        appendValue(strValue, builder.getObj())
        strValue.append("||")
        appendValue(strValue, builder.getOptionCode())
        strValue.append("||")
        appendValue(strValue, builder.getOptionResult())
        strValue.append("||")
        appendValue(strValue, builder.getEntrance())
        strValue.append("||")
        appendValue(strValue, builder.getTabCategory())
        strValue.append("||")
        appendValue(strValue, builder.getPosition())
        strValue.append("||")
        appendValue(strValue, builder.getAssociatedObj())
        strValue.append("||")
        appendValue(strValue, builder.getAdId())
        strValue.append("||")
        appendValue(strValue, builder.getRemark())
        // The upload is sent with the immediately_always policy of BaseStatistic.
        upload(appContext, 104, builder.getFunId(), strValue, BaseStatistic.UploadPolicy.immediately_always)
        // Sends the same fields, apart from funId and optionResult, as a Thinking event keyed by
        // optionCode.
        ThinkingStatistic.uploadEvent(appContext, builder.getOptionCode(),
            builder.getObj(),
            builder.getEntrance(),
            builder.getTabCategory(),
            builder.getPosition(),  builder.getAssociatedObj(), builder.getAdId(), builder.getRemark())
        // Builds the long log line only when info logging is enabled.
        if (Logger.isInfoLoggable()) {
            Logger.i("CommerceStatistic", "/功能点ID : ${builder.getFunId()}   /统计对象 : ${builder.getObj()}   /操作代码 : ${builder.getOptionCode()}   /操作结果 : ${builder.getOptionResult()}   " +
                    "/入口 : ${builder.getEntrance()}   /Tab分类 : ${builder.getTabCategory()}   /位置 : ${builder.getPosition()}   /关联对象 : ${builder.getAssociatedObj()}   " +
                    "/广告ID : ${builder.getAdId()}   /备注 : ${builder.getRemark()}")
        }
    }

    /**
     * Holds the fields of one event in mutable state; each setter returns this so calls can be
     * chained.
     */
    class Builder {
        private var funId = 0
        private var obj: String? = null
        private var optionCode: String? = null
        private var optionResult: String? = null
        private var entrance: String? = null
        private var tabCategory: String? = null
        private var position: String? = null
        private var associatedObj: String? = null
        private var adId: String? = null
        private var remark: String? = null
        fun setFunId(funId: Int): Builder {
            this.funId = funId
            return this
        }

        fun setObj(obj: String?): Builder {
            this.obj = obj
            return this
        }

        fun setOptionCode(optionCode: String?): Builder {
            this.optionCode = optionCode
            return this
        }

        fun setOptionResult(optionResult: String?): Builder {
            this.optionResult = optionResult
            return this
        }

        fun setEntrance(entrance: String?): Builder {
            this.entrance = entrance
            return this
        }

        fun setTabCategory(tabCategory: String?): Builder {
            this.tabCategory = tabCategory
            return this
        }

        fun setAssociatedObj(associatedObj: String?): Builder {
            this.associatedObj = associatedObj
            return this
        }

        fun setRemark(remark: String?): Builder {
            this.remark = remark
            return this
        }

        fun getFunId(): Int {
            return funId
        }

        fun getObj(): String? {
            return obj
        }

        fun getOptionCode(): String? {
            return optionCode
        }

        fun getOptionResult(): String? {
            return optionResult
        }

        fun getEntrance(): String? {
            return entrance
        }

        fun getTabCategory(): String? {
            return tabCategory
        }

        fun getPosition(): String? {
            return position
        }

        fun getAssociatedObj(): String? {
            return associatedObj
        }

        fun getAdId(): String? {
            return adId
        }

        fun getRemark(): String? {
            return remark
        }
    }
}
