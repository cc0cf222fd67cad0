/*
 * Searches products by the typed term and lists them with the product adapter, layout manager and
 * bindings that ProductActivity provides. A search starts on the keyboard's search action or, in
 * initData, when the fragment was created with a non-blank keyword. After each result and on each
 * resume, the shown quantities and favourite flags are matched against GlobalCart and
 * GlobalFavorite.
 */
package com.bravevo.ecom.activities.bmain.fragments

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseFragment
import com.bravevo.ecom.activities.product.ProductActivity
import com.bravevo.ecom.ui.extension.setHidden
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.fragment_search.*
import timber.log.Timber

class SearchFragment : BaseFragment() {

    private val productAdapter = ProductActivity.newProductAdapter()

    override fun layoutID() = R.layout.fragment_search

    override fun initUI() {
        super.initUI()
        // The adapter's actions are bound through the hosting BaseActivity; the !! needs the
        // fragment to sit in one.
        prepareWithBaseVM(ProductActivity.bindProductAdapter(baseActivity!!, productAdapter))
        rv_searchResults.layoutManager = ProductActivity.productLayoutManager(requireActivity())
        rv_searchResults.adapter = productAdapter
        et_search.setText(arguments?.getString(KEY_KEYWORD))
        // Returns true only for IME_ACTION_SEARCH, consuming that action; other actions go on to
        // default handling.
        et_search.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search() }
        }
    }

    override fun initData() {
        super.initData()
        // Only a preset keyword searches here; newInstance(false, "") leaves the list empty until
        // the user searches.
        if (et_search.text.isNotBlank()) search()
    }

    /**
     * Coming back from another screen picks up cart or favourite changes made there.
     */
    override fun onResume() {
        super.onResume()
        productAdapter.matchQuantitiesWithCartAndFavs(GlobalCart.getInstance().cartProducts, GlobalFavorite.getInstance().favs)
    }

    private fun search() {
        val term = et_search.text.toString().trim()
        // A blank term returns before the keyboard or the loading HUD is touched.
        if (term.isEmpty()) return
        hideKeyboard()
        showLoadingHUD(false)
        addDisposable(RxUtils.androidDefaults(mBravevoWS.searchProducts(term))
            .subscribe({ result ->
                hideLoadingHUD()
                checkForErrWarMes(result)
                // Null data counts as no results, which shows the empty label.
                val products = result.data.orEmpty()
                productAdapter.setAll(products)
                productAdapter.matchQuantitiesWithCartAndFavs(GlobalCart.getInstance().cartProducts, GlobalFavorite.getInstance().favs)
                tv_searchEmpty.setHidden(products.isNotEmpty())
                FBAnalytics.logSearchEvent(term, products.size)
            }, { e ->
                hideLoadingHUD()
                Timber.e(e)
                toast(R.string.error)
            }))
    }

    companion object {
        private const val KEY_KEYWORD = "keyword"

        /**
         * The Boolean is ignored; only the keyword goes into the arguments.
         */
        @JvmStatic
        fun newInstance(@Suppress("UNUSED_PARAMETER") b: Boolean, keyword: String): Fragment =
            SearchFragment().apply { arguments = Bundle().apply { putString(KEY_KEYWORD, keyword) } }
    }
}
