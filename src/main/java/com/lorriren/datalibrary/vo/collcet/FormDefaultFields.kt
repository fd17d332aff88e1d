/*
 * Derives display labels and colours for one collected form record from its submitStatus string
 * and from whether submitUserid matches the logged-in user's USERDATA.userId. Each getter compares
 * submitStatus with SubmitStatusEnum.getName results in a fixed order of groups, where the first
 * matching group decides, and falls back to a default when nothing matches. Colours come from
 * Color.parseColor, so they are packed colour ints.
 */
package com.lorriren.datalibrary.vo.collcet

import android.graphics.Color
import com.lorriren.datalibrary.enump.SubmitStatusEnum
import com.lorriren.datalibrary.model.USERDATA

/**
 * The status getters compare submitUserid, not userid, with the current user.
 */
data class FormDefaultFields(
    //提交状态，取值为 SubmitStatusEnum 的名称
    var submitStatus: String = "",
    var userid: Long?,
    //提交用户id
    var submitUserid: Long?,
    var submitUserName: String?,
    var shape: String? = null,
    var xzb: String? = null,
    var yzb: String? = null,
    var create_time: String?,
    var update_time: String?,
    var submit_time: String?,
    var status: Int?,
    var presetType: Int? = 1,
    var delFlag: Int? = 1
) {

    fun getCheckStatusStr(): String {
        // Only UNFINISH and ADDSUBMIT get their own labels; any other value reads as 已调查.
        val isCheckStr =
            if (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)) "未调查" else if (submitStatus == SubmitStatusEnum.getName(
                    SubmitStatusEnum.ADDSUBMIT
                )
            ) "补充调查" else "已调查"
        return isCheckStr
    }

    fun getCheckStatusColor(): Int {
        // Red for UNFINISH only and green for every other status, matching the 未调查 case in
        // getCheckStatusStr.
        return Color.parseColor(if (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)) "#DD2B2B" else "#16BE69")
    }

    //1.唯一状态一样时，不需要判断的状态 2.需要判断的状态是否进入某个状态
    fun getSubmitStatusColor(): Int {
        // Returned and unsubmitted states are checked first and give orange, so UNSUBMIT never
        // reaches the submitter check below.
        if (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITBALL)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)
        ) {
            return Color.parseColor("#F19709")
        }
        // Prefix matches on the web states also accept a status with extra text after the enum
        // name.
        if (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITEDALL)
            || submitStatus.startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED))
            || submitStatus.startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITEDALL))
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)
        ) {
            // Own submission gives dark grey, e.g. submitUserid 7 with userId 7.
            if (submitUserid != null && submitUserid!! == USERDATA.userId) {
                return Color.parseColor("#333333")
            }
            // A null submitter gives orange; otherwise the submitter differs from the current user
            // here, so the result is blue, e.g. submitUserid 5 against userId 7.
            return if (submitUserid == null) Color.parseColor("#F19709") else {
                if (submitUserid!! == USERDATA.userId) {
                    Color.parseColor("#F19709")
                } else {
                    Color.parseColor("#409EFF")
                }
            }
        }
        return Color.parseColor("#F19709")
    }
    fun getSubmitStatusStr(): String {
        // UNSUBMIT is labelled 未提交 here only with no submitter; with one it falls through to the
        // ownership check.
        if (submitStatus == SubmitStatusEnum.getName(
                SubmitStatusEnum.UNSUBMIT
            ) && this.submitUserid == null
        ) {
            return "未提交"
        }
        // BACKSUBMITBALL is absent here, unlike in getSubmitStatusColor, so it ends at the final
        // 未提交.
        if (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX) || submitStatus == SubmitStatusEnum.getName(
                SubmitStatusEnum.BACKSUBMITS
            )|| submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)
        ) {
            return "已退回"
        }
        // In these states the label depends only on submitUserid: current user, another user, or
        // null.
        if (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
            || submitStatus.startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED))
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)
            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)
        ) {
            if (submitUserid != null && submitUserid == USERDATA.userId) {
                return "本人提交"
            }
            if (submitUserid != null && submitUserid != USERDATA.userId) {
                return "他人提交"
            }
            return "未提交"
        } else {
            return "未提交"
        }

    }
}
