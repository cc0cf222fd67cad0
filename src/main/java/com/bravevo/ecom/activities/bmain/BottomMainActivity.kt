/*
 * Places a SearchFragment with an empty keyword in the container and wires the three bottom
 * buttons. Categories opens for anyone; the cart opens only for a logged-in user and shows the
 * login prompt dialog otherwise; the account button leads to user info or the login screen.
 */
package com.bravevo.ecom.activities.bmain

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.bmain.fragments.SearchFragment
import com.bravevo.ecom.activities.cart.Cart2Activity
import com.bravevo.ecom.activities.category.CategoryActivity
import com.bravevo.ecom.activities.login.LoginActivity
import com.bravevo.ecom.activities.userinfo.UserInfoActivity
import kotlinx.android.synthetic.main.activity_bottom_main.*

/**
 * The main screen of the bottom-navigation theme: search on top, the shop's sections in the bottom bar.
 */
class BottomMainActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_bottom_main

    override fun initUI() {
        super.initUI()
        supportFragmentManager.beginTransaction()
            .replace(R.id.vFragmentContainer, SearchFragment.newInstance(false, ""))
            .commit()
        btn_categories.setOnClickListener { CategoryActivity.start(this) }
        btn_cart.setOnClickListener { if (isUserLoggedIn) Cart2Activity.start(this) else showNeedToLoginDialog() }
        btn_account.setOnClickListener { if (isUserLoggedIn) UserInfoActivity.start(this) else LoginActivity.start(this) }
    }
}
