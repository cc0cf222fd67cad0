/*
 * An account menu that shows the user's name from MyAccountVM and sends each row click to another
 * screen. The view model is built in initData with a factory that carries the core service,
 * fetches the user once, and keeps the user in userLD. Both the name label and the My data dialog
 * read userLD. Logging out clears the session through LoginHelper and returns to the main screen.
 */
package com.bravevo.ecom.activities.userinfo

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.App
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.ContactUsActivity
import com.bravevo.ecom.activities.CouponActivity
import com.bravevo.ecom.activities.InfoActivity
import com.bravevo.ecom.activities.LandingActivityNew
import com.bravevo.ecom.activities.address.CAddressListActivity
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.base.BaseVMFactory
import com.bravevo.ecom.activities.order.UserOrderActivity
import com.bravevo.ecom.activities.viewmodel.MyAccountVM
import kotlinx.android.synthetic.main.activity_user_info.*

/**
 * The account menu; its rows are bound by the checked-in UserInfoActivity_ViewBinding.
 */
class UserInfoActivity : BaseActivity() {
    private lateinit var myAccountVM: MyAccountVM

    override fun getLayoutID() = R.layout.activity_user_info

    override fun initData() {
        super.initData()
        // Created in initData, so the handlers that read myAccountVM must not run before this.
        // ViewModelProvider returns the same instance after a rotation.
        myAccountVM = ViewModelProvider(this, BaseVMFactory(App.netComponent.provideBravevoCoreWS())).get(MyAccountVM::class.java)
        prepareWithBaseVMNew(myAccountVM)
        // A null user clears the name instead of leaving the old one in place.
        myAccountVM.userLD.observe(this, Observer { user -> tv_userName.text = user?.fullName })
        myAccountVM.fetchUserInfoFromWS()
    }

    internal fun btnLogoutClicked() {
        LoginHelper.logout()
        goToMainActivity(true, null)
        // Finishing after the main screen starts removes the account menu from the back stack.
        finish()
    }

    internal fun btnContactsClicked() = ContactUsActivity.start(this)

    internal fun btnHelpClicked() = InfoActivity.start(this)

    internal fun viewChangePasswordClicked() = ChangePasswordActivity.start(this)

    internal fun viewUserInfoMyHistoryClicked() = UserOrderActivity.start(this)

    internal fun viewMyDataClicked() {
        // Does nothing until the user has loaded.
        val user = myAccountVM.userLD.value ?: return
        MaterialDialog(this).show {
            title(R.string.my_data)
            // Null fields are dropped, so a user with only a name and an email shows two lines.
            message(text = listOfNotNull(user.fullName, user.email, user.birthDate).joinToString("\n"))
            positiveButton(R.string.ok)
        }
    }

    internal fun viewMyAddressesClicked() = CAddressListActivity.start(this)

    internal fun viewShopsClicked() = LandingActivityNew.start(this, true)

    internal fun onStartCouponActivityClicked() = CouponActivity.start(this, isComingFromMyAccount = true)

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }
}
