/*
 * Binds message list rows by picking a label and an icon from the message type, then filling in
 * the time, the title and a plain-text body. The body is passed through delHTMLTag so that markup
 * sent with a message does not show up as raw tags. messageTime and messageBody are
 * force-unwrapped, so a message missing either one throws during binding.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.Message
import com.alriro.xuexuehuihui.expansion.setDrawableLeft
import java.util.regex.Pattern

class MessageAdapter(layoutResId: Int, data: MutableList<Message>?)
    : BaseQuickAdapter<Message, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Message?) {
        item?.run {
            val tvImcIcon = helper?.getView<TextView>(R.id.tvImcIcon)
            // Type 5 shows a system announcement and type 3 shows a successful share; any other
            // value, including null, falls back to the generic notification label and icon.
            when (messageType) {
                5 -> {
                    tvImcIcon?.text = "系统公告"
                    // Each branch sets both the text and the left drawable, so a recycled row
                    // never keeps the icon from an earlier message.
                    tvImcIcon?.setDrawableLeft(R.mipmap.noticemessage, ConvertUtils.dp2px(5f))
                }
                3 -> {
                    tvImcIcon?.text = "分享成功"
                    tvImcIcon?.setDrawableLeft(R.mipmap.sharemessage, ConvertUtils.dp2px(5f))
                }
                else -> {
                    tvImcIcon?.text = "通知信息"
                    tvImcIcon?.setDrawableLeft(R.mipmap.messagemessage, ConvertUtils.dp2px(5f))
                }
            }
            // messageTime is in seconds, so it is scaled by 1000 to milliseconds before TimeUtils
            // formats it with its default pattern.
            helper?.setText(R.id.tvImcTime, TimeUtils.millis2String(messageTime!!.toLong() * 1000))
                    ?.setText(R.id.tvImcTitle, messageTitle)
                    ?.setText(R.id.tvImcContent, delHTMLTag(messageBody!!))
        }
    }

    /**
     * Strips anything shaped like a tag, so "<p>Hi</p>" becomes "Hi"; entities such as &amp; stay
     * as they are, and a stray "<" without a closing ">" is kept.
     */
    private fun delHTMLTag(htmlStr: String): String {
        // The pattern matches "<", then one or more characters that are not ">", then ">", so the
        // shortest span up to the first ">" is removed each time.
        val regexScript = "<[^>]+>"
        val p = Pattern.compile(regexScript, Pattern.CASE_INSENSITIVE)
        val m = p.matcher(htmlStr)
        var html = m.replaceAll("") // 过滤html标签

        // Removing tags can leave spaces at the edges, so they are trimmed: "<p> Hi </p>" becomes
        // " Hi " and then "Hi".
        html = html.trim()

        return html
    }

}
