/*
 * Exercises the profile screens reached through settings against the stub server. openSetting and
 * openProfile chain the navigation and wait for the seed member's name before returning, so each
 * test starts on a loaded screen. Nickname and the other text fields share one edit screen, whose
 * input is checked for emptiness and length before saving. The avatar passes through a content
 * picker and a UCrop request, each answered by hand through the activity shadow. Real-name
 * verification checks name, ID number and SMS code in that order before the stored auth state
 * changes.
 */
package com.alriro.xuexuehuihui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.alriro.xuexuehuihui.ui.activity.SettingActivity
import com.alriro.xuexuehuihui.ui.activity.UpdateUserInfoActivity
import com.alriro.xuexuehuihui.ui.activity.UserInfoActivity
import com.alriro.xuexuehuihui.ui.activity.VerifiedActivity
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.server.ApiServer
import stub.server.Db
import java.io.File

/** The profile (avatar and fields) and real-name verification, opened from settings. */
class MineProfileTest : MineBaseTest() {

    private fun openSetting(): SettingActivity {
        val (main, mine) = openMine()
        // Tapping the header image opens settings, not the profile.
        click(mine.requireView(), R.id.ivMineHeaderImg)
        return follow(main, SettingActivity::class.java)
    }

    private fun openProfile(): UserInfoActivity {
        val setting = openSetting()
        click(setting.window.decorView, R.id.llSettingBtnUserInfo)
        val info = follow(setting, UserInfoActivity::class.java)
        // The name arrives from the server, so waiting for it means the profile load has finished.
        waitUntil { text(info.window.decorView, R.id.tvAuiName) == "学学" }
        return info
    }

    @Test
    fun editNicknameChecksLengthAndSaves() {
        val info = openProfile()
        assertEquals(mobile, text(info.window.decorView, R.id.tvAuiPhone))
        // Both the phone row and the Alipay row show the seed mobile.
        assertEquals(mobile, text(info.window.decorView, R.id.tvAuiAli))
        click(info.window.decorView, R.id.flAuiBtnNickname)
        val edit = follow(info, UpdateUserInfoActivity::class.java)
        val v = edit.window.decorView
        assertEquals("昵称", text(v, R.id.tvTitleBar))
        click(v, R.id.tvAuuiBtnEnter)
        assertEquals("请输入内容后再提交", lastToast())
        type(v, R.id.etAuuiNickname, "一二三四五六七八九")
        click(v, R.id.tvAuuiBtnEnter)
        // Nine characters are one over the limit of eight.
        assertEquals("昵称最多8个字符", lastToast())
        type(v, R.id.etAuuiNickname, "小明同学")
        click(v, R.id.tvAuuiBtnEnter)
        waitUntil { edit.isFinishing }
        assertEquals("修改成功", lastToast())
        assertEquals("小明同学", Db.memberByMobile(mobile)!!["member_nickname"])

        // every other row edits its own field
        for ((row, field) in listOf(R.id.flAuiBtnEmail to "member_email", R.id.flAuiBtnWeiXin to "member_weixin",
                R.id.flAuiBtnAli to "member_alipay", R.id.flAuiBtnSchool to "member_school", R.id.flAuiBtnNianJi to "member_grade",
                R.id.flAuiBtnZhuanYe to "member_profession")) {
            // Every row opens the same edit screen with the same input field. The value embeds the
            // column name, e.g. 新的member_email, so a write to the wrong column fails.
            click(info.window.decorView, row)
            val e = follow(info, UpdateUserInfoActivity::class.java)
            type(e.window.decorView, R.id.etAuuiNickname, "新的$field")
            click(e.window.decorView, R.id.tvAuuiBtnEnter)
            // The save is awaited before Db is read and before the next row is opened.
            waitUntil { e.isFinishing }
            assertEquals("新的$field", Db.memberByMobile(mobile)!![field])
        }
    }

    @Test
    fun avatarIsPickedCroppedCompressedAndSaved() {
        val info = openProfile()
        val photo = File(info.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        click(info.window.decorView, R.id.flAusBtnHeader)
        // nextForResult skips permission requests, so this is the picker itself.
        val pick = nextForResult(info)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Returning a picked image makes the screen start UCrop next.
        val crop = nextForResult(info)
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        // the crop screen fails, gives an unreadable file, then its output
        shadowOf(info).receiveResult(crop.intent, UCrop.RESULT_ERROR, Intent())
        assertEquals("裁剪失败", lastToast())
        // an output that cannot be read closes the loading dialog
        val gone = File(info.cacheDir, "gone.jpg")
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(gone)))
        waitUntil { !info.requestDialog.isShowing }
        // The same crop intent is answered a third time, now with the readable 800×600 PNG.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)))
        waitUntil { lastToast() == "修改成功" }
        assertTrue(Db.memberByMobile(mobile)!!["member_avatar"].toString().startsWith("data:image/png;base64,"))
    }

    @Test
    fun realNameVerificationChecksIdCardAndCode() {
        // The auth state is reset before settings opens, so the screen offers verification.
        Db.memberByMobile(mobile)!!["member_auth_state"] = 0
        val setting = openSetting()
        waitUntil { text(setting.window.decorView, R.id.tvSettingAuthState) == "去认证" }
        click(setting.window.decorView, R.id.flSettingBtnVerified)
        val verify = follow(setting, VerifiedActivity::class.java)
        val v = verify.window.decorView
        assertEquals(mobile, text(v, R.id.etAvPhone))
        click(v, R.id.tvAvBtnEnter)
        assertEquals("真实姓名不能为空", lastToast())
        type(v, R.id.etAvName, "张三")
        // Fourteen digits are rejected; the eighteen-digit number below passes.
        type(v, R.id.etAvIDCode, "11010119900101")
        click(v, R.id.tvAvBtnEnter)
        assertEquals("身份证号码格式不正确", lastToast())
        type(v, R.id.etAvIDCode, "110101199001011234")
        click(v, R.id.tvAvBtnEnter)
        assertEquals("短信验证码不能为空", lastToast())
        click(v, R.id.tvAvBtnCode)
        waitUntil { lastToast() == "发送成功" }
        type(v, R.id.etAvVerCode, "1")
        click(v, R.id.tvAvBtnEnter)
        waitUntil { lastToast() == "验证码错误" }
        type(v, R.id.etAvVerCode, ApiServer.smsCode(mobile, "4")!!)
        click(v, R.id.tvAvBtnEnter)
        waitUntil { verify.isFinishing }
        assertEquals("认证成功", lastToast())
        // A verified submission leaves the stored state at 3.
        assertEquals(3, Db.memberByMobile(mobile)!!["member_auth_state"])
    }
}
