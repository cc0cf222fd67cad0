/*
 * Holds only the callback type used to report a tapped MagicLink.
 */
package com.bravevo.ecom.adapters

import com.bravevo.ecom.db.model.MagicLink

class MagicLinkAdapter {

    interface GenericMagicLinkListener {
        fun onMagicLinkClicked(magicLink: MagicLink)
    }
}
