/*
 * Shows the summary of one order. The order id comes from the fragment arguments, and the view
 * model is asked to load that order from the web service. When the order arrives, its price
 * labels, delivery and carrier text and product list are filled in. Separate LiveData streams show
 * or hide the delivery-hour row and a pick-up location card, and tapping that card opens map
 * directions. mOrderId must be read in preInitUI before initData sends it, and a load error shows
 * a toast and leaves the screen.
 */
package com.bravevo.ecom.activities.order

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.bravevo.ecom.App
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.base.BaseVMFactory
import com.bravevo.ecom.activities.viewmodel.OrderSummaryVM
import com.bravevo.ecom.adapters.slider.OrderSummaryWithoutFeaturesAdapter
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.db.model.PickLocation
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.ui.extension.tint
import kotlinx.android.synthetic.main.fragment_order_summary.*

class OrderSummaryFragment : BaseFragment() {
	private var mOrder: Order? = null
	lateinit var orderProductsAdapter: OrderSummaryWithoutFeaturesAdapter
	private lateinit var orderSummaryVM: OrderSummaryVM
	// Stays empty when no id argument was given, and it is still sent to the view model as it is.
	private var mOrderId = ""

	override fun preInitUI(view: View) {
		super.preInitUI(view)
		// Reads the value that newInstance stored under ORDER_ID.
		mOrderId = arguments?.getString(ORDER_ID) ?: ""
	}

	override fun initUI() {
		super.initUI()
		val factory = BaseVMFactory(App.netComponent.provideBravevoCoreWS())
		// The provider is scoped to this fragment, so the same OrderSummaryVM is returned for as
		// long as this fragment's store lives.
		orderSummaryVM = ViewModelProvider(this, factory)[OrderSummaryVM::class.java]

		prepareAdapter()
		makeTextBold()
		handleViewClickListener()
	}

	override fun initData() {
		super.initData()
		// The request goes out before the observers attach, but LiveData hands a new active
		// observer its latest value, so a result that is already set still gets through.
		getOrderDetails(mOrderId)
		prepareVMListener()
	}

	private fun prepareVMListener() {
		prepareWithBaseVMNew(orderSummaryVM)
		// Null and non-null delivery times come through two separate streams, and each one toggles
		// both hour views together.
		orderSummaryVM.isOrderDeliveryAtNotNullLD().observe(
			this, { deliveryAt ->
				tv_deliveryHour.setHidden(false)
				tv_deliveryHourDate.setHidden(false)

				tv_deliveryHourDate.text = deliveryAt
			}
		)
		orderSummaryVM.isOrderDeliveryAtNullLD().observe(
			this, {
				tv_deliveryHour.setHidden(true)
				tv_deliveryHourDate.setHidden(true)
			}
		)
		orderSummaryVM.isOrderPickLocationNotNullLD().observe(
			this, { pickLocation ->
				cv_maps.setHidden(false)
				initComeAndTakeComponents(pickLocation)
			}
		)
		orderSummaryVM.isOrderPickLocationNullLD().observe(
			this, {
				cv_maps.setHidden(true)
			}
		)
		orderSummaryVM.getFetchedOrderLD().observe(
			this, { order ->
				mOrder = order

				// Throws if the stream ever emits a null order.
				fillOrderDetails(order!!)
			}
		)
		orderSummaryVM.getFetchedOrderErrorLD().observe(
			this, {
				shortToast(R.string.error)
				activity?.onBackPressed()
			}
		)
	}

	private fun prepareAdapter() {
		orderProductsAdapter = OrderSummaryWithoutFeaturesAdapter(requireContext())

		rv_cartItems.apply {
			this.rvList.adapter = orderProductsAdapter
			isRetryHidden = true
			prepareRvWithSnapAndLinearLayoutManager()
		}
	}

	private fun fillOrderDetails(order: Order) {
		tv_orderNumber.text = getString(R.string.order_number, order.referenceNo)
		// Each amount is printed as the lira sign, a space and the value's own string form.
		tv_productTotalPrice.text = "₺ ${order.totalProduct}"
		tv_bagTotalPrice.text = "₺ ${order.totalBagPrice}"
		tv_taxTotalPrice.text = "₺ ${order.totalDelivery}"
		tv_campaignDiscountTotalPrice.text = "₺ ${order.totalCampaignDiscount}"
		tv_couponDiscountTotalPrice.text = "₺ ${order.totalCouponDiscount}"
		tv_totalAllPrice.text = "₺ ${order.total}"
		// Keeps characters 0 to 9, so "YYYY-MM-DDThh:mm" becomes "YYYY-MM-DD". A null date leaves
		// the text null, and a string shorter than ten characters throws.
		tv_deliveryTimeDate.text = order.deliveryDate?.substring(IntRange(0, 9))
		tv_carrierValue.text = order.carrier

		order.products.let {
			orderProductsAdapter.setItems(it)
		}
	}

	private fun makeTextBold() {
		tv_orderNumber.bold()
		tv_productTotalPrice.bold()
		tv_bagTotalPrice.bold()
		tv_taxTotalPrice.bold()
		tv_campaignDiscountTotalPrice.bold()
		tv_couponDiscountTotalPrice.bold()
		tv_totalAllPrice.bold()
		tv_deliveryTimeDate.bold()
		tv_deliveryHourDate.bold()
		tv_carrier.bold()
		tv_carrierValue.bold()
	}

	private fun getOrderDetails(orderId: String) {
		orderSummaryVM.getOrderDetailsFromWS(orderId)
	}

	private fun initComeAndTakeComponents(pickLocation: PickLocation) {
		comeAndTakeIVTints()
		handleComeAndTakeViewClickListener(pickLocation)
		comeAndTakeViewsTypeface()
		comeAndTakeViewsDataSet(pickLocation)
	}

	private fun comeAndTakeIVTints() {
		iv_maps.tint(resources.getColor(R.color.light_blue))
	}

	private fun comeAndTakeViewsDataSet(pickLocation: PickLocation) {
		tv_mapsTitle.text = pickLocation.name
		tv_mapsAddress.text = pickLocation.address
	}

	private fun comeAndTakeViewsTypeface() {
		tv_mapsTitle.bold()
	}

	private fun handleComeAndTakeViewClickListener(pickLocation: PickLocation) {
		// Each emitted pick location replaces this listener, so the click always uses the newest
		// coordinates.
		cv_maps.setOnClickListener {
			// The latitude and longitude become the destination address of the directions link.
			val googleMapsLink = "http://maps.google.com/maps?daddr=${pickLocation.latitude},${pickLocation.longitude}"
			val intent = Intent(
				Intent.ACTION_VIEW,
				Uri.parse(googleMapsLink)
			)
			// Nothing starts when the fragment has no context, for example after it is detached.
			context?.let { it1 -> ContextCompat.startActivity(it1, intent, null) }
		}
	}

	private fun handleViewClickListener() {
		cl_buttonContainer.setOnClickListener {
			activity?.onBackPressed()
		}
	}

	override fun layoutID(): Int = R.layout.fragment_order_summary

	companion object {
		private const val ORDER_ID = "orderId"

		/**
		 * Puts the id in the arguments, where preInitUI reads it back.
		 */
		@JvmStatic
		fun newInstance(orderId: String) =
				OrderSummaryFragment().apply {
					arguments = Bundle().apply {
						putString(ORDER_ID, orderId)
					}
				}
	}
}
