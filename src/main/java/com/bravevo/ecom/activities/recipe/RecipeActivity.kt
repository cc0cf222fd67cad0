/*
 * Lists recipes from the recipes service as two-line rows of title and description, using the
 * platform SimpleAdapter with a built-in row layout.
 */
package com.bravevo.ecom.activities.recipe

import android.content.Context
import android.content.Intent
import android.widget.SimpleAdapter
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import kotlinx.android.synthetic.main.activity_recipe.*

class RecipeActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_recipe

    override fun initData() {
        super.initData()
        request(mBravevoWS.getRecipes()) { recipes ->
            val rows = recipes.orEmpty().map { mapOf(KEY_TITLE to it.title, KEY_DESCRIPTION to it.description) }
            lv_recipes.adapter = SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                arrayOf(KEY_TITLE, KEY_DESCRIPTION), intArrayOf(android.R.id.text1, android.R.id.text2))
        }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_DESCRIPTION = "description"

        fun start(context: Context) {
            context.startActivity(Intent(context, RecipeActivity::class.java))
        }
    }
}
