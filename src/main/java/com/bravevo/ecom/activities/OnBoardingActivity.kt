/*
 * Shows the onboarding texts one at a time from a string array, with page as the index; the button
 * advances until the last page and then ends the flow. A Once flag makes region selection follow
 * only the first completed run; later runs just close the screen.
 */
package com.bravevo.ecom.activities

import android.content.Context
import android.content.Intent
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.address.SelectRegionActivity
import com.bravevo.ecom.activities.base.BaseActivity
import jonathanfinerty.once.Once
import kotlinx.android.synthetic.main.activity_onboarding.*

/**
 * Walks through the onboarding pages; the first time, it goes on to the region selection.
 */
class OnBoardingActivity : BaseActivity() {
    private var page = 0
    private lateinit var pages: Array<String>

    override fun getLayoutID() = R.layout.activity_onboarding

    override fun initUI() {
        super.initUI()
        pages = resources.getStringArray(R.array.onboarding_pages)
        showPage()
        btn_next.setOnClickListener {
            // With three pages, page goes 0, 1, 2; on page 2 the test 2 < 2 fails and done runs.
            if (page < pages.size - 1) {
                page++
                showPage()
            } else {
                done()
            }
        }
    }

    private fun showPage() {
        tv_onboardingText.text = pages[page]
        // The button reads "done" on the last page, the same point at which a tap calls done
        // instead of advancing.
        btn_next.setText(if (page < pages.size - 1) R.string.next else R.string.done)
    }

    private fun done() {
        // The flag is set only on reaching the end, so leaving midway still leads to region
        // selection after the next full run.
        if (!Once.beenDone(KEY_ONBOARDING)) {
            Once.markDone(KEY_ONBOARDING)
            SelectRegionActivity.start(this)
        }
        finish()
    }

    companion object {
        private const val KEY_ONBOARDING = "onBoarding"

        fun start(context: Context) {
            context.startActivity(Intent(context, OnBoardingActivity::class.java))
        }
    }
}
