/*
 * Wraps the default EventBus, checking registration before acting and logging its exceptions
 * instead of throwing them.
 */
package com.bravevo.ecom.utils.eventbus

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import timber.log.Timber

object EventBusUtils {

    fun safeRegister(subscriber: Any) {
        try {
            // Registering a class with no @Subscribe methods throws EventBusException, so screens
            // without handlers can call this too; the exception is only logged.
            if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
        } catch (e: EventBusException) {
            Timber.d(e.message)
        }
    }

    fun safeUnregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
    }

    fun safePost(event: Any) {
        try {
            EventBus.getDefault().post(event)
        } catch (e: EventBusException) {
            Timber.e(e)
        }
    }

    fun safePostSticky(event: Any) {
        try {
            EventBus.getDefault().postSticky(event)
        } catch (e: EventBusException) {
            Timber.e(e)
        }
    }

    fun removeStickyEventsOfType(eventType: Class<*>) {
        EventBus.getDefault().removeStickyEvent(eventType)
    }
}
