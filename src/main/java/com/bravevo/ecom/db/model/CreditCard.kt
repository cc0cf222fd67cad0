/*
 * Card details that can travel in a Parcel; writeToParcel and createFromParcel must keep the same
 * order of id, string array and saveCard flag.
 */
package com.bravevo.ecom.db.model

import android.os.Parcel
import android.os.Parcelable

class CreditCard(
    val id: String?,
    val holderName: String,
    val number: String,
    val expireMonth: String,
    val expireYear: String,
    val saveCard: Boolean,
    val cvc: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // Array order is holderName, number, expireMonth, expireYear, cvc, and createFromParcel
        // indexes it the same way.
        dest.writeStringArray(arrayOf(holderName, number, expireMonth, expireYear, cvc))
        dest.writeInt(if (saveCard) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CreditCard> {
        override fun createFromParcel(source: Parcel): CreditCard {
            val id = source.readString()
            // Throws if the parcel holds a null array at this point.
            val s = source.createStringArray()!!
            // cvc comes from s[4] although it is the last constructor argument; the int read after
            // the array is saveCard.
            return CreditCard(id, s[0], s[1], s[2], s[3], source.readInt() == 1, s[4])
        }

        override fun newArray(size: Int): Array<CreditCard?> = arrayOfNulls(size)
    }
}
