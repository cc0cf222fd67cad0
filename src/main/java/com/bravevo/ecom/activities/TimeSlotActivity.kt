/*
 * Shows delivery time slots and, where allowed, applies a chosen slot to an order through the web
 * service. The start helpers put an order id, a geo id and a show-only flag into the intent, and
 * those values pick the path through the screen. With a geo id and no order id, carriers load
 * first and their completion callback loads the slots; every other case loads slots at once. The
 * loaded day list feeds both the horizontal days list and a ViewPager of slot fragments, and two
 * listeners keep the two in step. A slot picked in a fragment is sent back here, and when
 * selection is allowed its id updates the order and the screen closes.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.checkout.fragments.TimeSlotFragment
import com.bravevo.ecom.adapters.TimeSlotDaysAdapter
import com.bravevo.ecom.adapters.TimeSlotFragmentsAdapter
import com.bravevo.ecom.db.model.Carrier
import com.bravevo.ecom.db.model.Carrier.Companion.TYPE_ADDRESS_DELIVERY
import com.bravevo.ecom.db.model.Carrier.Companion.TYPE_COME_AND_TAKE
import com.bravevo.ecom.db.model.DateTimeSlot
import com.bravevo.ecom.db.model.Timeslot
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.ui.extension.italic
import com.bravevo.ecom.ui.extension.loadImage
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.DateUtils
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBCarrierChange
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import com.bravevo.ecom.utils.thread.doAfter
import com.mbh.hfradapter.ALinearLayoutManager
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_time_slot.*
import timber.log.Timber

/**
 * Acts as the listener for slot taps reported by TimeSlotFragment pages.
 */
class TimeSlotActivity : BaseActivity(), TimeSlotFragment.OnTimeslotListFragmentInteractionListener {

    companion object {
        /**
         * Intent extra keys written by the start helpers and read back in preInitUI.
         */
        private const val KEY_ORDER_ID = "oid"
        private const val KEY_GEO_ID = "gid"
        private const val KEY_SHOW_ONLY = "showOnly"

        @JvmStatic
        fun startForOrder(context: Context?, orderId: String?) {
            if (context != null) {
                val intent = Intent(context, TimeSlotActivity::class.java)
                intent.putExtra(KEY_ORDER_ID, orderId)
                context.startActivity(intent)
            }
        }

        @JvmStatic
        fun startForGeoId(context: Context?, geoId: String?) {
            if (context != null) {
                val intent = Intent(context, TimeSlotActivity::class.java)
                intent.putExtra(KEY_GEO_ID, geoId)
                context.startActivity(intent)
            }
        }

        @JvmStatic
        fun startForTopView(context: Context?, geoId: String?) {
            if (context != null) {
                val intent = Intent(context, TimeSlotActivity::class.java)
                intent.putExtra(KEY_GEO_ID, geoId)
                intent.putExtra(KEY_SHOW_ONLY, true)
                context.startActivity(intent)
            }
        }
    }

    private var orderId = ""
    private var geoId = ""
    private var carrierId = ""

    /**
     * showOnly is handed to TimeSlotFragmentsAdapter; isSelectable decides whether a picked slot
     * is sent to the web service.
     */
    private var showOnly = false
    private var isSelectable = true

    /**
     * Set by the fragment callback; it must be non-blank before an update request is made.
     */
    private var currentTimeSlotId = ""
    private var selectedTimeSlot = ""

    lateinit var timeSlotDaysAdapter: TimeSlotDaysAdapter
    var adapter: TimeSlotFragmentsAdapter? = null

    override fun preInitUI() {
        super.preInitUI()
        // Missing extras become empty strings, and initUI and getAvailableTimeSlots branch only on
        // whether these strings are empty.
        orderId = intent?.getStringExtra(KEY_ORDER_ID) ?: ""
        geoId = intent?.getStringExtra(KEY_GEO_ID) ?: ""
        showOnly = intent?.getBooleanExtra(KEY_SHOW_ONLY, false) ?: false
    }

    override fun initUI() {
        super.initUI()

        // Any geo id turns off applying a slot, so geo-based screens only display slots.
        isSelectable = geoId.isEmpty()

        // The geo-based slot request needs a carrier id, so carriers are fetched first. Otherwise
        // the second info text and the carrier row are hidden, and slots load directly.
        if(orderId.isEmpty() && geoId.isNotEmpty()){
            getCarriers()
        } else {
            fragment_timeslot.findViewById<TextView>(R.id.tv_timeSlotInfo2).setHidden(true)
            getAvailableTimeSlots()
            ll_carrier.setHidden(true)
        }

        ib_close.setOnClickListener{ onBackPressed() }

        //init days
        rv_days.layoutManager = ALinearLayoutManager(context, ALinearLayoutManager.HORIZONTAL, false)
        timeSlotDaysAdapter = TimeSlotDaysAdapter()
        rv_days.adapter = timeSlotDaysAdapter

        // Tapping a day highlights it and moves the pager. onPageSelected below does the reverse,
        // so swipes and taps stay in step.
        timeSlotDaysAdapter.setOnItemClickedListener { view, i ->
            timeSlotDaysAdapter.selectedIndex = i
            viewPager.currentItem = i
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                timeSlotDaysAdapter.selectedIndex = position
                rv_days.scrollToPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    private fun getCarriers() {
        showLoadingHUD()

        // Slots load from the completion callback and not from the success callback, so the
        // carrierId chosen there is already set. If the stream errors, no slots are requested.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.carriers)
                .subscribe({ result ->
                    checkForErrWarMes(result)
                    hideLoadingHUD()

                    if (result.isSuccess) {
                        // Only carrier types accepted by Carrier.isSupportedType are kept.
                        var carriers = result.data.filter { Carrier.isSupportedType(it) }

                        // When a pickup carrier exists, both options are shown with address
                        // delivery chosen first. Both branches expect an address-delivery carrier,
                        // because first throws when none matches.
                        if(carriers.any { it.type == TYPE_COME_AND_TAKE }){

                            var deliverToHouse = carriers.first( { it.type == TYPE_ADDRESS_DELIVERY  } )
                            carrierId = deliverToHouse.id!!
                            v_changeCarrier.selectedType = TYPE_ADDRESS_DELIVERY

                            // An image or name is copied onto the toggle only when it is
                            // non-empty, so the layout's own text and image stay otherwise.
                            carriers.forEach { carrier ->
                                when(carrier.type){
                                    TYPE_ADDRESS_DELIVERY ->{
                                        with(v_changeCarrier){
                                            if(!carrier.image.isNullOrEmpty())
                                                iv_deliverToHouse.loadImage(carrier.image)
                                            if(!carrier.name.isNullOrEmpty())
                                                tv_deliverToHouse.text = carrier.name

                                        }
                                    }
                                    TYPE_COME_AND_TAKE ->{
                                        with(v_changeCarrier){
                                            if(!carrier.image.isNullOrEmpty())
                                                iv_comeAndTake.loadImage(carrier.image)
                                            if(!carrier.name.isNullOrEmpty())
                                                tv_comeAndTake.text = carrier.name

                                        }
                                    }
                                }
                            }


                            addCarrierListeners(carriers)

                        } else {
                            // With only address delivery available, the carrier is chosen silently
                            // and the toggle is hidden.
                            val carrier = carriers.first( { it.type == TYPE_ADDRESS_DELIVERY  } )
                            carrierId = carrier.id!!
                            v_changeCarrier.setHidden(true)
                        }

                    } else {
                        toast(R.string.error)
                    }
                }, { err ->
                    hideLoadingHUD()
                    Timber.e(err)
                    toast(R.string.error)
                }, {
                    hideLoadingHUD()
                    getAvailableTimeSlots()
                }))
    }

    private fun getAvailableTimeSlots() {
        // Picks the request. Example: a geo id with a carrier id calls the geo endpoint; only an
        // order id calls the order endpoint. Any other mix uses the cart's carrier and address,
        // such as opening the screen with neither id.
        var wsCall = when{
            orderId.isEmpty() && geoId.isNotEmpty() && carrierId.isNotEmpty() ->{
                mBravevoWS.getAvailableDeliveryTimeByGeoId(geoId, carrierId)
            }
            orderId.isNotEmpty() && geoId.isEmpty() ->{
                mBravevoWS.getAvailableDeliveryTimeByOrder(orderId)
            }
            else ->{
                val carrierId = GlobalCart.instance.carrierId
                val deliveryAddress = GlobalCart.instance.deliveryAddress
                // When the cart lacks a carrier or an address, a failed result holding a generic
                // error is emitted locally. The same subscriber then reports it without any
                // network call.
                if (carrierId.isNullOrBlank() || deliveryAddress.isNullOrBlank()) {
                    Observable.just(RestResult.restResultFail(emptyList<DateTimeSlot>()).apply {
                        errors = listOf(getString(R.string.error))
                    })
                } else {
                    mBravevoWS.getAvailableDeliveryTime(GlobalCart.instance.carrierId, GlobalCart.instance.deliveryAddress)
                }
            }
        }

        addDisposable(RxUtils.androidDefaults(wsCall).subscribe(
                { result ->
                    checkForErrWarMes(result)
                    timeSlotDaysAdapter.loading = false
                    // A null data list is handled as an empty one, which clears the days and
                    // pages.
                    preparePagerAdapter(result.data ?: emptyList())
                },
                { err -> Timber.e(err)
                    timeSlotDaysAdapter.loading = false }
        ))
    }



    private fun preparePagerAdapter(dateTimeSlot: List<DateTimeSlot>) {
        timeSlotDaysAdapter.items = dateTimeSlot
        timeSlotDaysAdapter.selectedIndex = 0

        // The adapter is built only on the first load. Later loads, such as after a carrier
        // switch, swap its items through setAll.
        if (adapter == null) {
            adapter = TimeSlotFragmentsAdapter(supportFragmentManager, showOnly, dateTimeSlot)
            viewPager.adapter = adapter
            // The offscreen limit equals the day count on the first load, so every day page stays
            // created while swiping.
            viewPager.offscreenPageLimit = dateTimeSlot.size
        } else {
            adapter?.setAll(dateTimeSlot)
        }

        // select the first page after a short delay
        doAfter(100){
            viewPager.currentItem = 0
        }
    }

    private fun addCarrierListeners(carriers: List<Carrier>){

        // Each option acts only when it is not already selected. Switching carriers posts
        // EBCarrierChange with the new carrier id and reloads slots for it.
        v_changeCarrier.ll_deliverToHouse.setOnClickListener {
            if(v_changeCarrier.selectedType != TYPE_ADDRESS_DELIVERY){
                carriers.first { it.type == TYPE_ADDRESS_DELIVERY }?.let { carrier ->
                    carrierId = carrier.id!!
                    v_changeCarrier.selectedType = TYPE_ADDRESS_DELIVERY
                    tv_comeAndTakeTitle.setHidden(true)
                    carrierId = carrier.id!!
                    EventBusUtils.safePost(EBCarrierChange(carrierId))
                    getAvailableTimeSlots()
                }
            }
        }

        v_changeCarrier.ll_comeAndTake.setOnClickListener {
            if(v_changeCarrier.selectedType !=
                    TYPE_COME_AND_TAKE){
                carriers.first { it.type == TYPE_COME_AND_TAKE }?.let { carrier ->
                    carrierId = carrier.id!!
                    v_changeCarrier.selectedType = TYPE_COME_AND_TAKE
                    // The pickup title is shown in italics only while pickup is selected and is
                    // hidden again when address delivery is picked.
                    tv_comeAndTakeTitle.setHidden(false)
                    tv_comeAndTakeTitle.italic()
                    carrierId = carrier.id!!
                    EventBusUtils.safePost(EBCarrierChange(carrierId))
                    getAvailableTimeSlots()
                }
            }
        }
    }

    /**
     * Guards the update. With no slot picked, the user is asked to choose one.
     */
    private fun tryToUpdateTimeSlotForCurrentOrder() {
        if(currentTimeSlotId.isNotBlank()){
            updateDeliveryTimeOnWS()
        } else {
            toast(R.string.please_select_delivery_time)
        }
    }

    private fun updateDeliveryTimeOnWS() {
        showLoadingHUD()
        // On success the user sees a confirmation and the screen closes. A non-success result
        // keeps the screen open, with messages shown by checkForErrWarMes.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.updateOrderDeliveryTime(orderId, currentTimeSlotId))
                .subscribe({ result ->
                    hideLoadingHUD()
                    checkForErrWarMes(result)
                    if (result.isSuccess) {
                        toast(R.string.done)
                        onBackPressed()
                    }
                }, { err ->
                    hideLoadingHUD()
                    showErrWarMesDialog(listOf(getString(R.string.error)), 0, "X")
                }))
    }

    override fun getLayoutID() = R.layout.activity_time_slot

    /**
     * Fades in on entry; exit uses no animation.
     */
    override fun activityInAnimation() {
        overridePendingTransition(R.anim.fade_in, 0)
    }

    override fun activityOutAnimation() {
        overridePendingTransition(0, 0)
    }

    /**
     * Stores the picked slot's id and a label made of the formatted date and time range. It sends
     * the update only when isSelectable is true. For example, after startForGeoId the pick is
     * stored but never sent.
     */
    override fun onTimeslotListFragmentInteraction(item: Timeslot) {
        currentTimeSlotId = item?.id ?: ""
        selectedTimeSlot = "${DateUtils.serverFormattedDate(item?.date)} ${item.timeStart} - ${item.timeEnd}"

        if (isSelectable) tryToUpdateTimeSlotForCurrentOrder()
    }
}
