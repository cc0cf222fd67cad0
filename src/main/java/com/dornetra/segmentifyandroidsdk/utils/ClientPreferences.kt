/*
 * Keeps a user id in private shared preferences; reading it while none is saved generates a random
 * UUID, stores it and returns it.
 */
package com.dornetra.segmentifyandroidsdk.utils

import android.content.Context
import java.util.UUID

class ClientPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("dornetra", Context.MODE_PRIVATE)

    var userId: String
        get() = prefs.getString(USER_ID, null) ?: UUID.randomUUID().toString().also { userId = it }
        set(value) = prefs.edit().putString(USER_ID, value).apply()

    private companion object {
        const val USER_ID = "userId"
    }
}
