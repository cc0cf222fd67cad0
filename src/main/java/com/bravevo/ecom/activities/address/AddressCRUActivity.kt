/*
 * Edits an address passed as Gson JSON in the intent, or starts from an empty CAddress when none
 * is passed. On save, alias and full address must be non-blank; all five fields are trimmed back
 * into the same object, and its id picks between the create and update calls. The block given to
 * request returns RESULT_OK to the starting activity and closes the screen.
 */
package com.bravevo.ecom.activities.address

import android.app.Activity
import android.content.Intent
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.db.model.core.CAddress
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_address_cru.*

/**
 * Creates an address, or updates the one it was started with.
 */
class AddressCRUActivity : BaseActivity() {

    private var address = CAddress()

    override fun getLayoutID() = R.layout.activity_address_cru

    override fun initUI() {
        super.initUI()
        toolbar_address.setNavigationOnClickListener { finish() }
        intent.getStringExtra(KEY_ADDRESS)?.let {
            address = Gson().fromJson(it, CAddress::class.java)
            et_alias.setText(address.alias)
            et_fullAddress.setText(address.fullAddress)
            et_firstName.setText(address.firstName)
            et_lastName.setText(address.lastName)
            et_phone.setText(address.phoneNumber)
        }
        btn_saveAddress.setOnClickListener { save() }
    }

    private fun save() {
        // Every blank required field is marked in one pass, so the user sees all missing ones at
        // once before the early return.
        val required = listOf(et_alias, et_fullAddress).filter { it.text.isBlank() }
        required.forEach { it.error = getString(R.string.address_field_required) }
        if (required.isNotEmpty()) return
        address.alias = et_alias.text.toString().trim()
        address.fullAddress = et_fullAddress.text.toString().trim()
        address.firstName = et_firstName.text.toString().trim()
        address.lastName = et_lastName.text.toString().trim()
        address.phoneNumber = et_phone.text.toString().trim()
        // Read once into a local so the null test and the update call use the same value.
        val id = address.id
        request(if (id == null) mBravevoWS.createAddress(address) else mBravevoWS.updateAddress(id, address)) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val KEY_ADDRESS = "address"

        fun start(activity: Activity, address: CAddress) {
            // The address travels as JSON and is decoded again in initUI; edit and new use
            // different request codes, 12321 and 12322.
            activity.startActivityForResult(Intent(activity, AddressCRUActivity::class.java)
                .putExtra(KEY_ADDRESS, Gson().toJson(address)), 12321)
        }

        /**
         * The Boolean is ignored; no address extra is put, so the screen opens with empty fields
         * and saving creates.
         */
        fun startForNew(activity: Activity, @Suppress("UNUSED_PARAMETER") b: Boolean) {
            activity.startActivityForResult(Intent(activity, AddressCRUActivity::class.java), 12322)
        }
    }
}
