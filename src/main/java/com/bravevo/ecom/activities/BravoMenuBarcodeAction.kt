/*
 * Once the whole menu animation ends, hands the stored view to the main activity's barcode click
 * handler.
 */
package com.bravevo.ecom.activities

import android.view.View
import com.bravevo.ecom.animation.listener.IDoOnEndOfWholeAnimation

class BravoMenuBarcodeAction(private val activity: MainActivity, private val view: View) : IDoOnEndOfWholeAnimation {

    override fun doIt() {
        activity.onBarcodeClicked(view)
    }

}
