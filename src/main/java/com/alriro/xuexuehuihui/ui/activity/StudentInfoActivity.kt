/*
 * Shows a paged list of students and lets the user add, edit, delete or, when opened in choose
 * mode, pick one to return to the caller. Loading goes through net, which sends the current page
 * in requestMap, fills dataList and advances page on success. onStart, pull-to-refresh and a
 * finished delete all reset page to 1 before calling net, while load-more keeps the page left by
 * the last success. Row buttons are handled in one child-click listener, keyed by view id.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ToastUtils
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.bean.StudentInfoBean
import com.alriro.xuexuehuihui.ui.adapter.StudentInfoAdpter
import kotlinx.android.synthetic.main.activity_student_info.*
import java.io.Serializable

/**
 * 学员信息
 */
class StudentInfoActivity : BaseActivity() {
    /**
     * Read from the "status" extra, default 0; only CHOOSE_STUDENT makes a row tap return a
     * result.
     */
    var status = 0
    val dataList = mutableListOf<StudentInfoBean>()
    /**
     * The adapter is built on dataList itself, so changes to dataList appear after
     * notifyDataSetChanged.
     */
    private val adapter = StudentInfoAdpter(R.layout.item_student_info, dataList)

    /**
     * Next page to request, starting at 1.
     */
    private var page = 1
    /**
     * Reused for every load; only the "page" key is ever written here.
     */
    private val requestMap = mutableMapOf<String, String>()

    override fun getLayoutId(): Int = R.layout.activity_student_info

    override fun initView() {
        status = intent.getIntExtra("status", 0)

        tvTitleBar.text = "学员信息"
        viewClick()
        initRv()
        initSrl()
    }

    /**
     * Runs again when coming back from the add or edit screen, so the list reloads from page 1
     * each time it becomes visible.
     */
    override fun onStart() {
        super.onStart()
        page = 1
        net()
    }

    private fun viewClick() {
        ivTitleBarBtnBack.setOnClickListener {
            finish()
        }
        flAsiBtnAdd.setOnClickListener{
            startActivity(Intent(mContext, AddStudentInfo1Activity::class.java))
        }
    }

    private fun initRv() {
        rvAsi.layoutManager = LinearLayoutManager(mContext)
        rvAsi.adapter = adapter
        adapter.setEmptyView(R.layout.layout_rv_default, rvAsi)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.flIsiBtnAll -> {
                    // Outside choose mode a tap on the row does nothing.
                    if (status == CHOOSE_STUDENT) {
                        val intent = Intent()
                        intent.putExtra("userId", dataList[position].id.toString())
                        intent.putExtra("studentName", dataList[position].studentName)
                        // The caller gets result code 2 with the id as a string and the student's
                        // name.
                        setResult(2, intent)
                        finish()
                    }
                }
                R.id.ivIsiEdit -> {
                    //编辑
                    val intent = Intent(mContext, AddStudentInfo1Activity::class.java)
                    // The bean is cast to Serializable so it can travel in the extra the editor
                    // reads as "data".
                    intent.putExtra("data", dataList[position] as Serializable)
                    startActivity(intent)
                }
                R.id.tvImsDelete -> {
                    MaterialDialog.Builder(mContext)
                        .title("提示")
                        .content("确认删除当前学员吗")
                        .positiveText("确认")
                        .onPositive(object : MaterialDialog.SingleButtonCallback{
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()
                                requestDialog.show()
                                // The id is taken when the user confirms, using the position
                                // captured at the tap.
                                val map = mutableMapOf("studentid" to dataList[position].id.toString())
                                launch({
                                    modelLoader.deleteStudentInfo(map)
                                    requestDialog.dismiss()
                                    // Removes the row at once, then reloads from the first page,
                                    // since the server's later pages have moved up by one.
                                    adapter.remove(position)
                                    page = 1
                                    net()
                                }, {
                                    // On failure the row stays and the list is not reloaded.
                                    ToastUtils.showShort(it.msg)
                                    requestDialog.dismiss()
                                })
                            }
                        })
                        .show()
                }
            }
        }

    }

    private fun initSrl() {
        srlAsi.setOnRefreshListener {
            page = 1
            net()
        }
        // Since a failed load does not advance page, the next load-more asks for the same page
        // again.
        srlAsi.setOnLoadMoreListener {
            net()
        }
    }

    private fun net() {
        requestMap["page"] = page.toString()
        // The answer is read against the page it asked for, since an overlapping load (a reload
        // after a delete and a load-more) may have moved page on before it arrives.
        val sentPage = page
        requestDialog.show()
        launch({
            val list = modelLoader.studentInfoList(requestMap)
            // A first-page answer replaces the list; any later page is appended.
            if (sentPage == 1) dataList.clear()
            // A null list adds nothing, yet page still advances below.
            if (list != null) dataList.addAll(list)
            adapter.notifyDataSetChanged()
            requestDialog.dismiss()
            srlAsi.finishRefresh()
            srlAsi.finishLoadMore()
            // For example a first load sends 1 and leaves page at 2; a load-more then sends 2 and
            // leaves 3.
            page = sentPage + 1
        }, {
            requestDialog.dismiss()
            srlAsi.finishRefresh()
            srlAsi.finishLoadMore()
            ToastUtils.showShort(it.msg)
        })
    }

    companion object {
        /**
         * Value callers put in the "status" extra to open the screen for picking a student.
         */
        const val CHOOSE_STUDENT = 1 // 选择学员
    }
}
