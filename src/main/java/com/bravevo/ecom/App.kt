/*
 * Sets up process-wide state when the application starts: onCreate stores the instance and the
 * network component in companion fields, then starts the analytics, push and marketing SDKs. Other
 * code reaches these through App.instance and App.netComponent, which are lateinit and throw if
 * read before onCreate has run. Google Analytics trackers are created on first request, one per
 * TrackerName, and cached in a map.
 */
package com.bravevo.ecom

import android.app.Application
import com.bravevo.ecom.di.component.DaggerNetComponent
import com.bravevo.ecom.di.component.NetComponent
import com.bravevo.ecom.di.module.NetModule
import com.dornetra.segmentifyandroidsdk.DornetraManager
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.huawei.hms.app.CoreApplication
import com.onesignal.OneSignal
import jonathanfinerty.once.Once
import timber.log.Timber

class App : Application() {

    enum class TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    private val trackers = HashMap<TrackerName, Tracker>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Plants only when no tree is present, so a tree planted earlier is not joined by a second
        // one that would print each log line again.
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())

        // Runs before the component is built, because NetModule gets Constants.WS_BASE_URL as it
        // reads at that moment.
        Constants.prepareFieldsFromXML(this)
        netComponent = DaggerNetComponent.create(NetModule(Constants.WS_BASE_URL, this))

        Once.initialise(this)
        FirebaseApp.initializeApp(this)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        OneSignal.initWithContext(this)
        OneSignal.setAppId(getString(R.string.onesignal_app_id))
        DornetraManager.config(this, getString(R.string.dornetra_api_url))
        CoreApplication.setCoreBaseContext(this)
    }

    /**
     * Synchronized on the App instance so two threads asking for the same name cannot both miss
     * the HashMap and create two trackers. Each of the three names gets its own Tracker, all built
     * with the same tracking id.
     */
    @Synchronized
    fun getDefaultTracker(trackerName: TrackerName): Tracker =
        trackers.getOrPut(trackerName) {
            GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id))
        }

    companion object {
        lateinit var instance: App
        lateinit var netComponent: NetComponent

        // flavour flags: this build is the basdas flavour, so none of them is set
        var IsAmarktFlavor = false
        var IsAykilicFlavor = false
        var IsBalmarFlavor = false
        var IsBasgimpaFlavor = false
        var IsBeeGrossFlavor = false
        var IsBegendikFlavor = false
        var IsBravoFlavor = false
        var IsCanAvmFlavor = false
        var IsCanpolatlarFlavor = false
        var IsCelikkayalarFlavor = false
        var IsCergibozanlarFlavor = false
        var IsDevGrossFlavor = false
        var IsDuzgunFlavor = false
        var IsEgesokFlavor = false
        var IsEkobaymarFlavor = false
        var IsGozdeFlavor = false
        var IsGunFlavor = false
        var IsIkiAgrossFlavor = false
        var IsJetGrossFlavor = false
        var IsOliFlavor = false
        var IsOzbesinFlavor = false
        var IsOzmarFlavor = false
        var IsOzpasFlavor = false
        var IsRammarFlavor = false
        var IsSariyerFlavor = false
        var IsSekercilerFlavor = false
        var IsSeraFlavor = false
        var IsShowFlavor = false
        var IsSnowyFlavor = false
        var IsTahtakaleFlavor = false
        var IsYunusFlavor = false
        var IsAltunbilekler = false

        /**
         * Both helpers read instance, so calling them before onCreate throws
         * UninitializedPropertyAccessException.
         */
        fun fbAnalytics(): FirebaseAnalytics = FirebaseAnalytics.getInstance(instance)

        fun facebookAnalytics(): AppEventsLogger = AppEventsLogger.newLogger(instance)
    }
}
