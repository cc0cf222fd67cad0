/*
 * Once the whole menu animation ends, hands the stored view to the main activity's contact-us
 * click handler.
 */
package com.bravevo.ecom.activities

import android.view.View
import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation

class AykilicMenuContactUsAction(private val activity: MainActivity, private val view: View) : IDoOnEndOfWholeAnimation {

    override fun doIt() {
        activity.onContactUsClicked(view)
    }

}
