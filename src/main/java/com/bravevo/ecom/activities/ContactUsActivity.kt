/*
 * Shows contact and legal details on one screen and lets the user dial a number or open a support
 * message. initData requests contact info and representative information together, stores both
 * results and fills the views. On failure it logs the error, shows an error toast and closes the
 * screen. The two dial handlers read mContactInfo and representativeInfo, which are only set after
 * that request succeeds. Any exception while building or starting a dial intent is caught and
 * reported with a toast.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.common.SupportMessageActivity
import com.bravevo.ecom.db.model.ContactInfo
import com.bravevo.ecom.db.model.RepresentativeInformation
import com.bravevo.ecom.ui.widget.customviews.UEditText
import com.bravevo.ecom.utils.RxUtils

import timber.log.Timber

class ContactUsActivity : BaseActivity() {

    companion object {
        /**
         * Precondition: context must be non-null, since the non-null assertion throws before any
         * activity is started.
         */
        fun start(context: Context?) {
            val starter = Intent(context, ContactUsActivity::class.java)
            context!!.startActivity(starter)
        }
    }

    /**
     * Null until data loads, and stays null when the representative list is empty; the shop row
     * text and the shop dial handler both read it.
     */
    private var representativeInfo: RepresentativeInformation? = null

    @BindView(R.id.tv_generalManagementAddress)
    lateinit var tv_address: TextView

    @BindView(R.id.v_callShop)
    lateinit var tv_callShop: UEditText

    @BindView(R.id.tv_mersisNo)
    lateinit var tv_mersisNo: TextView

    @BindView(R.id.tv_registeredEmail)
    lateinit var tv_registeredEmail: TextView

    @BindView(R.id.tv_registeredNo)
    lateinit var tv_registeredNo: TextView

    @BindView(R.id.tv_telNo)
    lateinit var tv_telNo: TextView

    @BindView(com.bravevo.basdas.R.id.tv_title)
    lateinit var tv_title: TextView

    @BindView(R.id.v_call)
    lateinit var v_call: UEditText

    /**
     * Set only in the success callback of initData; onCallClicked reads it.
     */
    lateinit var mContactInfo: ContactInfo

    override fun getLayoutID(): Int {
        return R.layout.activity_contact_us
    }

    override fun preInitUI() {
        super.preInitUI()
        reFontTitle()
    }

    override fun initUI() {
        super.initUI()
        prepareToolbarBackground()

    }

    override fun initData() {
        super.initData()
        showLoadingHUD()
        addDisposable(
                RxUtils.combine2ParallelAndroid(mBravevoWS.contactInfo(), mBravevoWS.representativeInformation)
                .subscribe({
                    mContactInfo = it.object1.data
                    hideLoadingHUD()
                    // Must be assigned before fillContactInfo runs, because the shop row text is
                    // built from it.
                    representativeInfo = it.object2.data.firstOrNull()
                    fillContactInfo(it.object1.data)
                },{
                    hideLoadingHUD()
                    Timber.e(it)
                    shortToast(R.string.error)
                    finish()
                }))
    }

    private fun fillContactInfo(contactInfo: ContactInfo) {
        tv_address.text = contactInfo.address
        tv_title.text = contactInfo.title
        tv_registeredNo.text = contactInfo.tradeIdentity
        tv_telNo.text = contactInfo.phone
        tv_mersisNo.text = contactInfo.mersis
        tv_registeredEmail.text = contactInfo.kep
        // The call center row shows the phone formatted into the contactus_call_center_title
        // string.
        v_call.text = getString(R.string.contactus_call_center_title, contactInfo.callCenterPhone)

        // Builds the name, a space and the formatted shop title; with no representative, this is
        // the shop prefix, a space and contactus_shop_title formatted with an empty phone.
        tv_callShop.text = StringBuilder().let { sb: StringBuilder ->
            // Falls back to the generic shop prefix when no representative name is set
            var name: String? = if (representativeInfo?.representativeName.isNullOrBlank()) getString(R.string.contactus_shop_prefix) else representativeInfo?.representativeName
            sb.append(name).append(' ')
                    .append(getString(R.string.contactus_shop_title, representativeInfo?.representativePhone ?: "")).toString()
        }


    }

    @OnClick(R.id.v_email)
    internal fun onEmailClicked() {
        SupportMessageActivity.start(context)
    }

    @OnClick(R.id.v_call)
    internal fun onCallClicked() {
        try {
            val dialIntent = Intent(Intent.ACTION_DIAL)
            // Spaces are stripped before building the URI, so "0212 555 00 00" becomes
            // "tel:02125550000"; a null phone or an unset mContactInfo throws and lands in the
            // catch below.
            dialIntent.data = Uri.parse("tel:" + mContactInfo.callCenterPhone!!.replace(" ", ""))

            dialIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(dialIntent)
        } catch (e: Exception) {
            Timber.e(e)
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
        }

    }

    @OnClick(R.id.v_callShop)
    internal fun onCallShopClicked() {
        try {
            val dialIntent = Intent(Intent.ACTION_DIAL)
            // A null representativeInfo or phone throws here and is caught below, so the error
            // toast shows instead of the dialer.
            dialIntent.data = Uri.parse("tel:" + representativeInfo!!.representativePhone!!.replace(" ", ""))

            dialIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(dialIntent)
        } catch (e: Exception) {
            Timber.e(e)
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
        }

    }
}
