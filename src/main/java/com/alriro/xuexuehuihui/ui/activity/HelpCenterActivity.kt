/*
 * Shows a help screen with a support phone number and a list of articles. Each article is a
 * collapsible title row with its content as the only child row. initView sets up the RecyclerView
 * and click listeners before the request is sent, so the call button can be tapped before any data
 * has arrived. The phone field is shared between the loader, which fills it, and the call button's
 * handler, which reads it when tapped. Tapping a title row expands or collapses it through the
 * adapter's expand and collapse calls.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_help_center.*

class HelpCenterActivity : BaseActivity() {

    private val dataList = mutableListOf<MultiItemEntity>()
    // Created on first access in initRv, wrapping dataList, so later additions to dataList show
    // after notifyDataSetChanged.
    private val adapter by lazy { Adapter(dataList) }
    // Stays empty until the response arrives, so an early tap opens the dialer with an empty
    // "tel:" number.
    private var phone = ""

    override fun getLayoutId(): Int = R.layout.activity_help_center

    override fun initView() {
        tvTitleBar.text = "帮助中心"
        initRv()
        viewClick()

        requestDialog.show()
        launch({
            val bean = modelLoader.helpIndex()
            // A null response gives an empty phone and adds no articles.
            phone = bean?.kefu_tel ?: ""
            tvAhcPhone.text = phone
            bean?.article_list?.forEach { article ->
                val lv0 = Level0Item(article?.article_title!!)
                // Only title rows go into dataList; the content row is held as a sub-item and
                // inserted below its title by expand(pos).
                lv0.addSubItem(Level1Item(article?.article_content!!))
                dataList.add(lv0)
            }
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
        }, {
            ToastUtils.showShort(it.msg)
            requestDialog.dismiss()
        })
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener { finish() }
        tvAhcBtnTakePhone.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            intent.data = Uri.parse("tel:$phone")
            startActivity(intent)
        }
    }


    private fun initRv() {
        rvAhc.layoutManager = LinearLayoutManager(mContext)
        rvAhc.adapter = adapter
    }

    private class Adapter(data: MutableList<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

        /**
         * Maps each getItemType value to a layout; both type constants live on Level0Item.
         */
        init {
            addItemType(Level0Item.TYPE_LEVEL_0, R.layout.item_help_center_lv0)
            addItemType(Level0Item.TYPE_LEVEL_1, R.layout.item_help_center_lv1)
        }


        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
            when (helper?.itemViewType) {
                Level0Item.TYPE_LEVEL_0 -> {
                    helper?.setText(R.id.tvIhc0Title, (item as Level0Item).title)
                }
                Level0Item.TYPE_LEVEL_1 -> {
                    helper?.setText(R.id.tvIhc1Content, (item as Level1Item).content)
                }
            }
            // A listener is set on every bound row, but only level-0 rows react; tapping content
            // rows does nothing.
            helper?.itemView?.setOnClickListener {
                if (helper.itemViewType == Level0Item.TYPE_LEVEL_0) {
                    val level0Item = item as Level0Item
                    // The position is read at click time because it changes as groups above expand
                    // or collapse.
                    val pos = helper.adapterPosition
                    if (level0Item.isExpanded) {
                        collapse(pos)
                    } else {
                        expand(pos)
                    }
                }
            }
        }
    }

    // An expandable group row whose sub-items are Level1Item entries.
    private class Level0Item(val title: String) : AbstractExpandableItem<Level1Item>(),
        MultiItemEntity {
        companion object {
            const val TYPE_LEVEL_0 = 0
            const val TYPE_LEVEL_1 = 1
        }

        override fun getItemType(): Int {
            return TYPE_LEVEL_0
        }

        /**
         * Returns 0, which marks this as the top level for the adapter's expand and collapse
         * handling.
         */
        override fun getLevel(): Int {
            return TYPE_LEVEL_0
        }
    }

    // A leaf row with no children; it only ever appears as a group's sub-item.
    private class Level1Item(val content: String) : MultiItemEntity {
        override fun getItemType(): Int {
            return Level0Item.TYPE_LEVEL_1
        }
    }
}
