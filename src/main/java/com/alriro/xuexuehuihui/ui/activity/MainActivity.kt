/*
 * Hosts the app's main screen. On first launch it shows a non-dismissable agreement dialog with a
 * tappable link. It then runs a bottom navigation bar that swaps five fragments into
 * mainFrameLayout through selectFragment. The shop-cart and mine tabs send users without a stored
 * TOKEN to LoginActivity with request code 2, and onActivityResult moves the bar back when they
 * return. Each onStart refreshes a badge on navigation item 3 from modelLoader.shopCartNum, and
 * initView requests runtime permissions through EasyPermissions.
 */
package com.alriro.xuexuehuihui.ui.activity

import android.Manifest
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.base.BaseActivity
import com.alriro.xuexuehuihui.expansion.showFragment
import com.alriro.xuexuehuihui.ui.fragment.HomeFragment
import com.alriro.xuexuehuihui.ui.fragment.MallFragment
import com.alriro.xuexuehuihui.ui.fragment.MineFragment
import com.alriro.xuexuehuihui.ui.fragment.ShopCarFragment
import com.alriro.xuexuehuihui.ui.fragment.StudyFragment
import com.alriro.xuexuehuihui.util.SPUtils
import kotlinx.android.synthetic.main.activity_main.*
import pub.devrel.easypermissions.EasyPermissions
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class MainActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_main

    /**
     * Fragment currently placed in mainFrameLayout; null until the first selectFragment call, and
     * passed to showFragment alongside the newly chosen fragment.
     */
    private var currentFragment: Fragment? = null

    /**
     * Each tab's fragment is created once with the activity and reused, so switching back to a tab
     * shows the same instance again.
     */
    private var homeFragment = HomeFragment()

    private var studyFragment = StudyFragment()

    private var mallFragment = MallFragment()

    private var shopCarFragment = ShopCarFragment()

    private var mineFragment = MineFragment()


    override fun initView() {

        // The flag stays false until the user taps the positive button, so the dialog reappears on
        // every initView until they agree.
        if (SPUtils.getInstance().getValue("IS_FIRST_OPEN", false) == false) {

            val registPact =
                "请你务必审慎阅读、充分理解“用户协议与隐私政策”内各项条款，包括但不限于：为了向你提供商户管理、业务管理等功能，我们需要收集你的设备信息、操作日志等个人信息，你可以在手机“设置”中查看、变更、删除个人信息并管理你的授权。你可阅读《用户协议，隐私政策》了解详细信息。如你同意，请点击“同意”继续使用。"
            // Must occur verbatim inside registPact, because its position there sets the clickable
            // range.
            val registPactAg = "《用户协议，隐私政策》"

            val spannableString = SpannableString(registPact)

            // Tapping the link opens RegisterPactActivity with code registAgment; updateDrawState
            // keeps the link colour but drops the underline.
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(mContext, RegisterPactActivity::class.java)
                    intent.putExtra("code", "registAgment")
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }
            }

            // indexOf gives the first match; the span covers spanStart up to spanEnd, the link
            // text including its brackets.
            val spanStart = registPact.indexOf(registPactAg)
            val spanEnd = spanStart + registPactAg.length
            spannableString.setSpan(
                clickableSpan,
                spanStart,
                spanEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            ); //设置点击

            // Neither back nor an outside tap closes the dialog, so the user must choose: agreeing
            // stores IS_FIRST_OPEN as true, and declining finishes the activity. show() returns at
            // once, so the rest of initView still runs beneath the dialog.
            MaterialDialog.Builder(mContext)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .content(spannableString)
                .positiveText("同意")
                .negativeText("暂不使用")
                .onPositive { dialog, which ->
                    SPUtils.getInstance().putValue("IS_FIRST_OPEN", true)

                }
                .onNegative { dialog, which -> finish() }.show()

        }

        mainBottomNavigationViewEx.enableAnimation(false)
        mainBottomNavigationViewEx.enableShiftingMode(false)
        mainBottomNavigationViewEx.enableItemShiftingMode(false)
        mainBottomNavigationViewEx.setIconSize(20f)
        mainBottomNavigationViewEx.setTextSize(10f)
        mainBottomNavigationViewEx.setIconsMarginTop(20)

        // Shows the home tab before the listener is attached, so currentFragment is already set
        // before any tap.
        selectFragment(homeFragment)

        mainBottomNavigationViewEx.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.mbm_home -> {
                    selectFragment(homeFragment)
                }
                R.id.mbm_study -> {
                    selectFragment(studyFragment)
                }
                R.id.mbm_mall -> {
                    selectFragment(mallFragment)
                }
                R.id.mbm_shop_car -> {
                    // An empty TOKEN means no login. The cart fragment is not shown, and
                    // LoginActivity starts with request code 2, which is handled in
                    // onActivityResult.
                    if (SPUtils.getInstance().getValue("TOKEN", "").isEmpty()) {
                        val intent = Intent(mContext, LoginActivity::class.java)
                        startActivityForResult(intent,2)
                    } else {
                        selectFragment(shopCarFragment)
                    }
                }
                R.id.mbm_mine -> {
                    if (SPUtils.getInstance().getValue("TOKEN", "").isEmpty()) {
                        val intent = Intent(mContext, LoginActivity::class.java)
                        startActivityForResult(intent,2)
                    } else {
                        selectFragment(mineFragment)
                    }
                }
            }
            // Returning true for every item, including the login-redirect cases, lets the bar mark
            // the tapped item as selected even when the fragment did not change.
            true
        }

        requestPermissions()

    }

    /**
     * Created on first access, which comes from requestShopCartNum in onStart after initView has
     * set up the navigation view; bound to navigation item 3 with count 0.
     */
    private val badgeView1 by lazy {
        addBadgeAt(3, 0)
    }


    private fun addBadgeAt(position: Int, number: Int): Badge {
        return QBadgeView(this)
            .setBadgeNumber(number)
            .setGravityOffset(12f, 2f, true)
            .bindTarget(mainBottomNavigationViewEx.getBottomNavigationItemView(position))
    }


    /**
     * Skips the call when the fragment is already current; for example, re-tapping the home tab
     * does nothing.
     */
    private fun selectFragment(fragment: Fragment) {
        if (currentFragment != fragment) {
            showFragment(this, fragment, currentFragment, R.id.mainFrameLayout)
            currentFragment = fragment
        }
    }

    /**
     * position is a menu index, not an item id. Setting selectedItemId fires the item-selected
     * listener, which runs selectFragment, so 0 shows homeFragment.
     */
    fun selectBottomNavigationViewEx(position: Int) {
        mainBottomNavigationViewEx.selectedItemId =
            mainBottomNavigationViewEx.menu.getItem(position).itemId
    }


    private fun requestPermissions() {
        val perms = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
        )
        // Asks only when at least one permission is missing; request code 1 comes back through
        // onRequestPermissionsResult.
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(
                this, "需要相关权限", 1,
                *perms
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, with this activity as the receiver it is given.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2 -> {
                // On return from LoginActivity, unless selectedItemId equals 1, the bar is reset
                // to menu index 0, which through the listener shows homeFragment.
                if (mainBottomNavigationViewEx.selectedItemId != 1) {
                    selectBottomNavigationViewEx(0)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the badge is also refreshed after coming back from
        // LoginActivity or any other screen.
        requestShopCartNum()

    }

    fun requestShopCartNum(){
        // With a token, the first block sets the badge from cart_goods_num and leaves it unchanged
        // when shopCartNum returns null, while the second block passed to launch sets it to 0.
        // Without a token, the badge is cleared and no request is made.
        if (SPUtils.getInstance().getValue("TOKEN", "").toString().isNotEmpty()) {
            launch(
                {
                    modelLoader.shopCartNum()?.let {
                        badgeView1.setBadgeNumber(it.cart_goods_num)
                    }
                },
                {
                    badgeView1.setBadgeNumber(0)
                }
            )
        } else {
            badgeView1.setBadgeNumber(0)
        }
    }

}
