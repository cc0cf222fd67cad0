/*
 * Opens a search screen that hosts a SearchFragment and is always started for a result under
 * REQUEST_MAGIC_SEARCH. start passes a keyword extra; on Lollipop and later, when a view is given,
 * it also adds a shared-element transition named "icon_transition". initData reads the keyword
 * back and installs the fragment, and custom animations slide the screen down on entry and up on
 * exit.
 */
package com.bravevo.ecom.activities.product

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View

import androidx.core.app.ActivityOptionsCompat

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.activities.bmain.fragments.SearchFragment

class SearchActivity : BaseActivity() {

    companion object {

        @JvmStatic
        val KEY_MAGIC_SEARCH = "mgSearch"
        @JvmStatic
        val REQUEST_MAGIC_SEARCH = 13121

        @JvmStatic
        fun start(context: Activity, transitionView: View? = null, keyword: String? = "") {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("keyword",keyword?:"")
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP&& transitionView!=null){
                //prepare data to transfer : transition custom name
                val options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(
                                context,
                                transitionView,
                                "icon_transition")
                //start activity expecting result
                context.startActivityForResult(intent, REQUEST_MAGIC_SEARCH, options.toBundle())
            }else{
                //start activity expecting result
                context.startActivityForResult(intent, REQUEST_MAGIC_SEARCH)
            }
        }
    }

    override fun initData() {
        super.initData()

        // keyword!! holds for intents built by start. An intent from elsewhere that carries a null
        // "keyword" extra would throw here.
        val keyword = if(intent?.hasExtra("keyword")==true) intent.getStringExtra("keyword") else ""
        // replace keeps a single SearchFragment in the container, even if initData runs again.
        supportFragmentManager.beginTransaction()
                .replace(R.id.vFragmentContainer, SearchFragment.newInstance(false, keyword!!))
                .commit()
    }

    override fun activityInAnimation(){
        overridePendingTransition(R.anim.slide_in_down, R.anim.stay_dont_move)
    }

    override fun activityOutAnimation(){
        overridePendingTransition(R.anim.stay_dont_move, R.anim.slide_out_up)
    }

    override fun getLayoutID() = R.layout.activity_search
}
