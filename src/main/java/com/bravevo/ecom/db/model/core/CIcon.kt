/*
 * An ad item, extending CBaseAd, with an optional Target made of a type and a payload string, both
 * null unless set.
 */
package com.bravevo.ecom.db.model.core

class CIcon : CBaseAd() {
    var target: Target? = null

    class Target(var type: String? = null, var payload: String? = null)
}
