/*
 * Builds a bottom-sheet product filter from a product list: it collects the distinct brand names
 * and, for each attribute name, its distinct values. These become checkable sections in a
 * TitledRVAdapter, with brands in section 0 and one section per attribute after it, plus a
 * separate brand grid backed by FilterAdapter. When the apply button is pressed, the checked items
 * replace the static selectedList of ProductActivity and CategoryTreeActivity, and one
 * FilterDialogListener callback is chosen by which groups have checks. Construction binds the
 * views and builds everything, so show() can follow at once, and the listener must be set before
 * apply to receive results.
 */
package com.bravevo.ecom.activities.dialogs

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.category.CategoryTreeActivity
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.adapters.FilterAdapter
import com.bravevo.ecom.adapters.TitledRVAdapter
import com.bravevo.ecom.adapters.TitledRVListItem
import com.bravevo.ecom.animation.Springifier
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.widget.TitledRecyclerObject
import com.mbh.hfradapter.AGridLayoutManager
import com.mbh.hfradapter.ALinearLayoutManager

/**
 * selectedListFromProducts holds earlier selections; an item is re-checked when contains() finds
 * an equal TitledRecyclerObject in it.
 */
class FilterDialog(
    activity: Activity,
    private val productsList: List<Product>,
    private val selectedListFromProducts: MutableList<TitledRecyclerObject> = mutableListOf()
) : FilterAdapter.FilterAdapterListener {

    @BindView(R.id.tv_filterClean) lateinit var tv_filterClean: TextView
    @BindView(R.id.btn_filterDialog) lateinit var btn_filterDialog: Button
    @BindView(R.id.tv_filterSelected) lateinit var tv_filterSelected: TextView
    @BindView(R.id.rv_brandFilterDialog) lateinit var rv_brandFilterDialog: RecyclerView
    @BindView(R.id.rv_attributes) lateinit var rv_attributes: RecyclerView
    @BindView(com.bravevo.basdas.R.id.iv_filterArrow) lateinit var iv_filterArrow: ImageView
    @BindView(R.id.layout_brands) lateinit var layout_brands: LinearLayout

    /**
     * Distinct brand names in first-seen order; a product whose brand or brand name is null
     * contributes an empty string.
     */
    private val brandsList = mutableListOf<String>()
    private val springifier = Springifier.create()
    private var filterDialogListener: FilterDialogListener? = null
    /**
     * Attribute name mapped to its distinct values. mutableMapOf keeps insertion order, so the
     * first-seen attribute name becomes adapter section 1, the next section 2, and so on.
     */
    private val attributes: MutableMap<String?, ArrayList<String?>> = mutableMapOf()
    private lateinit var adapter: TitledRVAdapter
    private lateinit var bottomDialog: MaterialDialog

    init {
        bottomDialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
            .customView(view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_filter, null, false), scrollable = false)
        // Binding has to happen before initUI, because initUI touches the lateinit views, which
        // would throw if they were unbound.
        ButterKnife.bind(this, bottomDialog)

        initUI(activity)

        springifier.springify(tv_filterClean)
        tv_filterClean.bold()
        btn_filterDialog.bold()

        btn_filterDialog.setOnClickListener {
            val brandsSelectedList = mutableListOf<TitledRecyclerObject>()
            val attributeSelectedList = mutableListOf<TitledRecyclerObject>()
            // Section 0 holds the brands, the attribute sections follow it
            var n = 1
            // The loop runs n from 1 to attributes.size inclusive; with two attribute names it
            // reads sections 1 and 2.
            while (n < (attributes.size + 1)) {
                attributeSelectedList.addAll(adapter.getSelectedObjects(n))
                n += 1
            }
            brandsSelectedList.addAll(adapter.getSelectedObjects(0))

            // Clearing before adding replaces the shared selection instead of appending, so a
            // later dialog opened with this list restores exactly these checks.
            ProductActivity.selectedList.clear()
            ProductActivity.selectedList.addAll(brandsSelectedList)
            ProductActivity.selectedList.addAll(attributeSelectedList)
            CategoryTreeActivity.selectedList.clear()
            CategoryTreeActivity.selectedList.addAll(brandsSelectedList)
            CategoryTreeActivity.selectedList.addAll(attributeSelectedList)

            // With nothing checked, the brand callback receives null, and the filters are dropped.
            if (attributeSelectedList.isEmpty() && brandsSelectedList.isEmpty()) {
                filterDialogListener?.filterProductsWithBrandList(null)
                dismiss()
            } else {
                val attrList = mutableListOf<String>()
                val brandList = mutableListOf<String>()
                // For example, brand "A" checked with attribute value "Red" calls
                // filterProductWithBoth(["A"], ["Red"]); brand only or attribute only calls the
                // matching single-list callback.
                if (attributeSelectedList.isNotEmpty() && brandsSelectedList.isNotEmpty()) {
                    brandsSelectedList.forEach { brand ->
                        brandList.add(brand.value)
                    }
                    attributeSelectedList.forEach { attr ->
                        attrList.add(attr.value)
                    }
                    filterDialogListener?.filterProductWithBoth(brandList, attrList)
                } else if (brandsSelectedList.isNotEmpty() && attributeSelectedList.isEmpty()) {
                    brandsSelectedList.forEach { brand ->
                        brandList.add(brand.value)
                    }
                    filterDialogListener?.filterProductsWithBrandList(brandList)
                } else if (attributeSelectedList.isNotEmpty() && brandsSelectedList.isEmpty()) {
                    attributeSelectedList.forEach { attr ->
                        attrList.add(attr.value)
                    }
                    filterDialogListener?.filterProductsWithAttrList(attrList)
                }
                dismiss()
            }
        }

        tv_filterSelected.setOnClickListener {
            // Toggles the brand grid; rotation 0 marks it expanded and -90 collapsed.
            if (rv_brandFilterDialog.visibility == View.GONE) {
                rv_brandFilterDialog.visibility = View.VISIBLE
                iv_filterArrow.rotation = 0f
            } else {
                rv_brandFilterDialog.visibility = View.GONE
                iv_filterArrow.rotation = -90f
            }
        }

        // Same toggle as tapping the title, so either view expands or collapses the grid.
        iv_filterArrow.setOnClickListener {
            if (rv_brandFilterDialog.visibility == View.GONE) {
                rv_brandFilterDialog.visibility = View.VISIBLE
                iv_filterArrow.rotation = 0f
            } else {
                rv_brandFilterDialog.visibility = View.GONE
                iv_filterArrow.rotation = -90f
            }
        }

        // Only unchecks rows in the adapter; the shared selectedList and the listener stay
        // unchanged until apply is pressed.
        tv_filterClean.setOnClickListener {
            adapter.items.forEach { item ->
                item.items.forEach { obj ->
                    obj.isChecked = false
                }
            }
            adapter.notifyDataSetChanged()
        }

        // Restores earlier checks after the adapter is filled; initUI must already have run.
        if (selectedListFromProducts.isNotEmpty()) {
            adapter.items.forEach { item ->
                item.items.forEach { obj ->
                    if (selectedListFromProducts.contains(obj))
                        obj.isChecked = true
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun initUI(context: Context) {

        getBrands()
        getAttributes()

        val brandsRVList = mutableListOf<TitledRecyclerObject>()
        // An empty brand name is shown with the unbranded label but keeps "" as its value, so it
        // can match products that have no brand name.
        brandsList.forEachIndexed { _, brandName ->
            if (brandName != "") {
                brandsRVList.add(TitledRecyclerObject(false, brandName, brandName))
            } else {
                brandsRVList.add(TitledRecyclerObject(false, context.resources.getString(R.string.unbranded), ""))
            }
        }

        val brandListItem = TitledRVListItem(context.resources.getString(R.string.selected_brands), brandsRVList)

        val titledRVListItems = mutableListOf<TitledRVListItem>()
        titledRVListItems.add(brandListItem)

        // s!! and attribute!! throw if any product attribute has a null name or value.
        attributes.keys.forEachIndexed { _, s ->
            val attrRVList = mutableListOf<TitledRecyclerObject>()
            attributes[s]?.forEachIndexed { _, attribute ->
                attrRVList.add(TitledRecyclerObject(false, attribute!!, attribute))
            }
            titledRVListItems.add(TitledRVListItem(s!!, attrRVList))
        }

        // The brand grid lays out three columns.
        rv_brandFilterDialog.layoutManager = AGridLayoutManager(context, 3)
        rv_attributes.layoutManager = ALinearLayoutManager(context, RecyclerView.VERTICAL, false)

        adapter = TitledRVAdapter()
        rv_attributes.adapter = adapter
        adapter.setItems(titledRVListItems)

        // initRVBrands calls getBrands again; every name is already present by then, so the list
        // does not grow.
        initRVBrands(context)
    }

    private fun getBrands() {
        productsList.forEach { product ->
            val brand = product.brand

            // The first name goes in unconditionally while the list is empty; after that the
            // contains check keeps names unique.
            if (!brandsList.isNullOrEmpty()) {
                if (!brandsList.contains(brand?.name.orEmpty()))
                    brandsList.add(brand?.name.orEmpty())
            } else
                brandsList.add(brand?.name.orEmpty())
        }
    }

    private fun getAttributes() {
        productsList.forEach { product ->
            product.attributes?.forEach { attribute ->
                if (attributes.containsKey(attribute.name)) {
                    // containsKey was just checked, so checkNotNull does not throw here; the value
                    // is appended only if it is not yet present.
                    if (!checkNotNull(attributes[attribute.name]) { "" }.contains(attribute.value)) {
                        checkNotNull(attributes[attribute.name]) { "" }.add(attribute.value)
                    }
                } else {
                    attributes[attribute.name] = arrayListOf(attribute.value)
                }
            }
        }
    }

    /**
     * Without a listener the apply button still updates the shared lists and dismisses, but it
     * reports nothing.
     */
    fun setFilterDialogListener(filterDialogListener: FilterDialogListener) {
        this.filterDialogListener = filterDialogListener
    }

    /**
     * Each apply invokes exactly one of these methods.
     */
    interface FilterDialogListener {
        fun filterProductsWithAttrList(attrList: List<String>?)
        fun filterProductsWithBrandList(brandList: List<String>?)
        fun filterProductWithBoth(brandList: List<String>, attrList: List<String>)
    }

    private fun initRVBrands(context: Context) {
        getBrands()

        // FilterAdapter gets the same brandsList instance, and it reports check counts back
        // through setCheckedCount.
        val filterAdapter = FilterAdapter(context, brandsList)
        rv_brandFilterDialog.adapter = filterAdapter
        filterAdapter.setFilterAdapterListener(this)
    }


    /**
     * Returns this for chaining; the isShowing guard stops a second show() from re-showing an open
     * sheet.
     */
    fun show(): FilterDialog {
        if (!bottomDialog.isShowing) {
            bottomDialog.show()
        }
        return this
    }

    /**
     * Does nothing when the sheet is not showing.
     */
    fun dismiss() {
        if (bottomDialog.isShowing) {
            bottomDialog.dismiss()
        }
    }

    /**
     * With text "Brands" and count 2, the header reads "Brands (2)".
     */
    override fun setCheckedCount(count: Int, text: String) {
        tv_filterSelected.text = "$text ($count)"
    }

}
