package com.bravevo.ecom.activities.recipe

import android.content.Context
import android.content.Intent
import android.widget.SimpleAdapter
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.utils.RxUtils
import kotlinx.android.synthetic.main.activity_recipe.*
import timber.log.Timber

class RecipeActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_recipe

    override fun initData() {
        super.initData()
        showLoadingHUD()
        addDisposable(RxUtils.androidDefaults(mBravevoWS.getRecipes())
            .subscribe({ result ->
                hideLoadingHUD()
                checkForErrWarMes(result)
                val rows = result.data.orEmpty().map { mapOf(KEY_TITLE to it.title, KEY_DESCRIPTION to it.description) }
                lv_recipes.adapter = SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                    arrayOf(KEY_TITLE, KEY_DESCRIPTION), intArrayOf(android.R.id.text1, android.R.id.text2))
            }, { e ->
                hideLoadingHUD()
                Timber.e(e)
                toast(R.string.error)
            }))
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_DESCRIPTION = "description"

        fun start(context: Context) {
            context.startActivity(Intent(context, RecipeActivity::class.java))
        }
    }
}
