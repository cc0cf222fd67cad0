/*
 * Shows a bottom sheet where the user picks one of four sort orders and filters a product list by
 * brand and by two fixed flag entries. onCreateView builds two three-column grids. One lists the
 * distinct brands of the given products and the other lists the campaign and discount entries.
 * Their selection callbacks are wired so that every change in either grid reports the combined
 * selection of both through mBrandsSelectedFunc. Each sort row calls its host callback and then
 * marks the matching radio button. The host assigns the nullable callback fields, which are read
 * only when an event fires.
 */
package com.bravevo.ecom.activities.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravevo.ecom.R
import com.bravevo.ecom.adapters.FiltersRVAdapter
import com.bravevo.ecom.adapters.OtherFiltersRVAdapter
import com.bravevo.ecom.db.model.Brand
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.dialog.RoundedBottomSheetDialogFragment
import com.bravevo.ecom.ui.extension.bold

/**
 * productsList feeds the brand grid, and null leaves that grid empty; isCampaignSelected and
 * isDiscountSelected seed the initial state of the two flag entries.
 */
class FiltersBottomSheet(private val productsList: List<Product>? = null, private val isCampaignSelected : Boolean = false, private val isDiscountSelected : Boolean = false) : RoundedBottomSheetDialogFragment() {

    private lateinit var mFiltersAdapter: FiltersRVAdapter
    lateinit var rv_filters : RecyclerView

    private lateinit var mOtherFiltersAdapter: OtherFiltersRVAdapter
    lateinit var rv_otherFilters : RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_filters_bottom_sheet, container, false)

        view.findViewById<TextView>(R.id.tv_reset).bold()
        view.findViewById<TextView>(R.id.tv_order).bold()
        view.findViewById<TextView>(R.id.tv_brandTitle).bold()
        view.findViewById<TextView>(R.id.v_orderAlphaAsc).bold()
        view.findViewById<TextView>(R.id.v_orderAlphaDesc).bold()
        view.findViewById<TextView>(R.id.v_orderPriceAsc).bold()
        view.findViewById<TextView>(R.id.v_orderPriceDesc).bold()


        // Each sort row runs the host callback before updating the radio buttons; codes 1 to 4
        // stand for name ascending, name descending, price ascending and price descending.
        view.findViewById<LinearLayout>(R.id.ll_orderAlphaAsc).setOnClickListener {
            mAlphaAscClickedFunc?.invoke()
            setSelectedSorting(1)
        }

        view.findViewById<LinearLayout>(R.id.ll_orderAlphaDesc).setOnClickListener {
            mAlphaDescClickedFunc?.invoke()
            setSelectedSorting(2)
        }

        view.findViewById<LinearLayout>(R.id.ll_orderPriceAsc).setOnClickListener {
            mPriceAscClickedFunc?.invoke()
            setSelectedSorting(3)
        }

        view.findViewById<LinearLayout>(R.id.ll_orderPriceDesc).setOnClickListener {
            mPriceDescClickedFunc?.invoke()
            setSelectedSorting(4)
        }

        rv_filters =  view.findViewById(R.id.rv_filters)
        rv_otherFilters =  view.findViewById(R.id.rv_otherFilters)

        mFiltersAdapter = FiltersRVAdapter()
        mOtherFiltersAdapter = OtherFiltersRVAdapter()

        mFiltersAdapter.setLoadingView(context, R.layout.progress_view)
        mOtherFiltersAdapter.setLoadingView(context, R.layout.progress_view)

        rv_filters.layoutManager = GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
        rv_otherFilters.layoutManager = GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)


        rv_filters.adapter = mFiltersAdapter
        rv_otherFilters.adapter = mOtherFiltersAdapter

        // groupBy keys are the distinct brand values by equality, in first-seen order; a null
        // productsList yields a null map rather than an empty one.
        val brandsListGrouped = productsList?.groupBy { it.brand }
        val filterCampaignProduct = ArrayList<Product>()
        productsList?.forEach { if (it.isCampaignProduct()) {filterCampaignProduct.add(it)} }
        val filterDiscountedProduct = productsList?.filter { (it.getPriceWithoutReduction() ?: 0.0f) > (it.getPrice() ?: 0.0f) }

        // isNullOrEmpty on the nullable key set covers both a null list and an empty one, so the
        // title is hidden and the brand adapter never receives data.
        if (brandsListGrouped?.keys.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.tv_brandTitle).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_brandTitle).visibility = View.VISIBLE
            // keep one brand per id
            val seen = HashSet<Any?>()
            // HashSet.add returns false for an id already seen, so only the first key per id
            // survives. For example, two Brand objects with id 5 that differ in another field both
            // remain after groupBy, but only the first is kept here. A null brand and every brand
            // with a null id share one slot.
            val prodBrandsList = brandsListGrouped?.keys?.filter { seen.add(it?.id) }
            mFiltersAdapter.setAll(prodBrandsList)
        }


        view.findViewById<TextView>(R.id.tv_otherFilters).visibility = View.VISIBLE
        val otherFilters = ArrayList<Brand>()
        // Both entries reuse Brand with null for the first two arguments; the fourth argument
        // carries the state passed into the constructor.
        otherFilters.add(Brand(null, null, "Kampanyalı", isCampaignSelected, true, false))
        otherFilters.add(Brand(null, null, "İndirimli", isDiscountSelected, false, true))
        mOtherFiltersAdapter.setAll(otherFilters)

        // Brand changes are merged with the flag grid's current selection, brands first, so the
        // host always receives the full filter set and never only the part that changed.
        mFiltersAdapter.setMBrandSelectedFunc  { brandsList ->
            val allMyFilters = ArrayList<Brand>()
            allMyFilters.addAll(brandsList)
            allMyFilters.addAll(mOtherFiltersAdapter.selectedCampaignDiscount)
            mBrandsSelectedFunc?.invoke(allMyFilters) }

        // This mirrors the brand handler, but the flag entries come first in the merged list and
        // the brand grid's selection follows.
        mOtherFiltersAdapter.setMCampaignDiscountSelectedFunc {
                brandsList ->
            val allMyFilters = ArrayList<Brand>()
            allMyFilters.addAll(brandsList)
            allMyFilters.addAll(mFiltersAdapter.selectedCampaignDiscount)
            mBrandsSelectedFunc?.invoke(allMyFilters)}

        // Reset clears both grids and reports empty lists to both filter callbacks. It only
        // unchecks the sort radio buttons and calls no sort callback, so the host keeps whatever
        // order it last applied.
        view.findViewById<TextView>(R.id.tv_reset).setOnClickListener { mFiltersAdapter.deselectAll()
                                                                        mOtherFiltersAdapter.deselectAll()
                                                                        mBrandsSelectedFunc?.invoke(listOf())
                                                                        mCampaignDiscountSelectedFunc?.invoke(listOf())

            //reset order sorting radio buttons
            view.findViewById<RadioButton>(R.id.rb_nameAscending)?.isChecked = false
            view.findViewById<RadioButton>(R.id.rb_nameDescending)?.isChecked = false
            view.findViewById<RadioButton>(R.id.rb_priceAscending)?.isChecked = false
            view.findViewById<RadioButton>(R.id.rb_priceDescending)?.isChecked = false

        }


        return view
    }

    /**
     * These are assigned by the host after construction; a null entry means the matching event is
     * silently ignored.
     */
    var mAlphaAscClickedFunc: (() -> Unit)? = null
    var mAlphaDescClickedFunc: (() -> Unit)? = null
    var mPriceAscClickedFunc: (() -> Unit)? = null
    var mPriceDescClickedFunc: (() -> Unit)? = null
    var mBrandsSelectedFunc: ((List<Brand>) -> Unit)? = null
    var mCampaignDiscountSelectedFunc: ((List<Brand>) -> Unit)? = null


    /**
     * Sets each of the four radio buttons explicitly, so exactly one ends up checked; for example,
     * 3 checks rb_priceAscending and clears the other three. Any other value changes nothing, and
     * the safe calls make it a no-op when getView() returns null.
     */
    private fun setSelectedSorting(position: Int) {
        when(position)
        {
            1 ->{
                getView()?.findViewById<RadioButton>(R.id.rb_nameAscending)?.isChecked = true
                getView()?.findViewById<RadioButton>(R.id.rb_nameDescending)?.isChecked = false
                getView()?.findViewById<RadioButton>(R.id.rb_priceAscending)?.isChecked = false
                getView()?.findViewById<RadioButton>(R.id.rb_priceDescending)?.isChecked = false
            }
            2 -> {
                getView()?.findViewById<RadioButton>(R.id.rb_nameAscending)?.isChecked = false
                getView()?.findViewById<RadioButton>(R.id.rb_nameDescending)?.isChecked = true
                getView()?.findViewById<RadioButton>(R.id.rb_priceAscending)?.isChecked = false
                getView()?.findViewById<RadioButton>(R.id.rb_priceDescending)?.isChecked = false
            }
            3 -> {
                getView()?.findViewById<RadioButton>(R.id.rb_nameAscending)?.isChecked = false
                getView()?.findViewById<RadioButton>(R.id.rb_nameDescending)?.isChecked = false
                getView()?.findViewById<RadioButton>(R.id.rb_priceAscending)?.isChecked = true
                getView()?.findViewById<RadioButton>(R.id.rb_priceDescending)?.isChecked = false
            }
            4 -> {
                getView()?.findViewById<RadioButton>(R.id.rb_nameAscending)?.isChecked = false
                getView()?.findViewById<RadioButton>(R.id.rb_nameDescending)?.isChecked = false
                getView()?.findViewById<RadioButton>(R.id.rb_priceAscending)?.isChecked = false
                getView()?.findViewById<RadioButton>(R.id.rb_priceDescending)?.isChecked = true
            }
        }

    }
}
