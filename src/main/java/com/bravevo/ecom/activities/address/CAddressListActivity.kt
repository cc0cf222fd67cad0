/*
 * Screen that lists the user's saved addresses, lets them delete one after a confirmation dialog,
 * and opens AddressCRUActivity to edit or add one. initUI builds the adapter before initData
 * starts the load, because the load callback writes into that adapter. Deletion goes from the
 * adapter's options callbacks through the dialogs to tryToDeleteAddress. A RESULT_OK return for
 * either handled request code reloads the whole list.
 */
package com.bravevo.ecom.activities.address

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.DividerItemDecoration

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.adapters.AddressAdapter
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.RxUtils.androidDefaults
import com.mbh.hfradapter.ALinearLayoutManager

import kotlinx.android.synthetic.main.activity_address_list.*

import timber.log.Timber

class CAddressListActivity : BaseActivity() {

    override fun initUI() {
        super.initUI()

        prepareAdapter()
        prepareToolbarBackground()
    }

    override fun initData() {
        super.initData()

        updateAddressList()
    }

    /**
     * The loading HUD is hidden in the error and completion callbacks, not in the success
     * callback, so it stays visible until the stream completes or fails.
     */
    private fun updateAddressList() {
        showLoadingHUD()
        addDisposable(
            mBravevoWS.getUserAddresses()
                .androidDefaults()
                .subscribe(
                    { result ->
                        checkForErrWarMes(result)

                        // A null data field becomes an empty list, so the adapter is never handed
                        // null and the placeholder below shows.
                        addressAdapter.items = result.data ?: emptyList()
                        ll_placeholder.setHidden(result.data.isNullOrEmpty().not())
                    },
                    { e: Throwable? ->
                        Timber.e(e)
                        hideLoadingHUD()
                    },
                    {
                        hideLoadingHUD()
                    })
        )
    }

    /**
     * Assigned only in prepareAdapter, so any use before initUI runs throws an
     * uninitialized-property exception.
     */
    private lateinit var addressAdapter: AddressAdapter

    private fun prepareAdapter() {
        rv_addressList.layoutManager = ALinearLayoutManager(this)
        rv_addressList.setHasFixedSize(true)
        rv_addressList.setItemViewCacheSize(5)
        rv_addressList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        addressAdapter = AddressAdapter()
        // The adapter raises three callbacks. The general one opens a chooser between edit and
        // delete, the delete one goes straight to the confirmation, and the edit one opens the
        // edit screen.
        addressAdapter.onMoreOptionsFunc = { address, position ->
            showEditDeleteAddressDialog(address = address, position = position)
        }
        addressAdapter.onMoreOptionsDeleteFunc = { address, position ->
            showDeleteAddressDialog(address = address, position = position)
        }
        // The item is looked up again by position instead of using the passed address.
        addressAdapter.onMoreOptionsEditFunc = { _, position ->
            AddressCRUActivity.start(activity, addressAdapter.getItem(position))
        }

        rv_addressList.adapter = addressAdapter
    }

    private fun showEditDeleteAddressDialog(address: CAddress, position: Int) {
        MaterialDialog(context)
            .title(0, address.alias)
            .positiveButton(R.string.edit) {
                AddressCRUActivity.start(activity, addressAdapter.getItem(position))
            }
            .neutralButton(R.string.dialog_remove_address_title, getString(R.string.delete)) {
                // Choosing delete here still goes through the confirmation dialog rather than
                // deleting at once.
                showDeleteAddressDialog(address, position)
            }
            .cancelable(true)
            .negativeButton(R.string.cancel)
            .show()
    }

    private fun showDeleteAddressDialog(address: CAddress, position: Int) {
        MaterialDialog(context)
            .title(R.string.dialog_remove_address_title)
            .message(R.string.dialog_remove_address_message)
            .positiveButton(R.string.delete) {
                tryToDeleteAddress(address = address, position = position)
            }
            .negativeButton(R.string.cancel)
            .show()
    }

    private fun tryToDeleteAddress(address: CAddress, position: Int) {
        // Returning before showing the HUD means an address without an id leaves no spinner stuck
        // on screen.
        if (address.id == null) return
        showLoadingHUD()
        addDisposable(
            mBravevoWS.deleteAddress(address.id!!)
                .androidDefaults()
                .subscribe(
                    { result ->
                        if (result.data == true) {
                            // The row is removed only when the server answers true, using the
                            // position captured when the dialog opened. Any other answer leaves
                            // the list unchanged.
                            addressAdapter.removeChild(position)
                            // Deleting the last address, for example going from 1 item to 0, makes
                            // the placeholder visible again.
                            ll_placeholder.setHidden(addressAdapter.items.isNotEmpty())
                        }
                        hideLoadingHUD()
                    },
                    { e: Throwable? ->
                        Timber.e(e)
                        hideLoadingHUD()
                    })
        )
    }

    @OnClick(R.id.fab_addAddress)
    internal fun onAddAddressFabClicked() {
        AddressCRUActivity.startForNew(activity, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both request codes reload the list only on RESULT_OK, while all other codes fall through
        // to the base class.
        when (requestCode) {
            12321,
            12322 -> {
                if (resultCode == Activity.RESULT_OK) {
                    updateAddressList()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun needsToRefontTitle(): Boolean = true

    override fun getLayoutID(): Int = R.layout.activity_address_list

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(
                Intent(context, CAddressListActivity::class.java)
            )
        }
    }
}
