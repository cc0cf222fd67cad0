/*
 * Walks the app's chain of screens inside one Robolectric test. It starts a local backend unless
 * something already listens on AppTest.PORT, optionally presets a geo id, and launches
 * LandingActivityNew with a launcher intent. It then repeatedly idles the main looper, prints and
 * saves a screenshot of the current activity, and builds whichever activity that one started. The
 * loop ends when no further start is recorded or after MAX_SCREENS screens, and the backend is
 * stopped only if this run started it.
 */
package com.bravevo.ecom

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.bravevo.backend.BackendServer
import com.bravevo.ecom.activities.LandingActivityNew
import com.bravevo.ecom.db.EasySharedPref
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.net.Socket

/**
 * Starts the app as Android's launcher would (README "Start the app"), on the host Robolectric provides:
 * App, then LandingActivityNew, then every activity the app itself starts. Each screen is printed with the
 * texts it shows and saved as target/screens/<n>-<Activity>.png. -Dregion=<geo id> starts as if a region had
 * been chosen before.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        // A null backend means another server already answered on the port, so that server is used
        // and left running at the end.
        val backend = if (isRunning()) null else BackendServer.start(AppTest.PORT)
        System.getProperty("region")?.let { EasySharedPref.setGeoId(it) }
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), LandingActivityNew::class.java)
        var activity: Activity? = Robolectric.buildActivity(LandingActivityNew::class.java, launch).setup().get()
        var n = 1
        // Each pass shows one screen; n is both the file prefix and the counter checked against
        // MAX_SCREENS, so at most 10 screens are captured.
        while (activity != null && n <= MAX_SCREENS) {
            settle()
            show(n++, activity)
            // A start made through the application context is recorded on the application's shadow
            // rather than the activity's, so both are checked, the activity's own record first.
            val next = shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            activity = next?.let {
                Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
            }
        }
        backend?.stop()
    }

    /**
     * Allows about two seconds (40 x 50 ms) for work on other threads to post back, idling the
     * main looper after each sleep so those posts run.
     */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun show(n: Int, activity: Activity) {
        println("== screen $n: ${activity.javaClass.name}")
        AppTest.texts(activity.window.decorView).forEach { println("   $it") }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
            println("   [dialog] " + AppTest.texts(dialog.window!!.decorView).joinToString(" | "))
        }
        val decor = activity.window.decorView
        // The bitmap takes the decor view's laid-out size and is drawn with the native graphics
        // mode set on the class.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screens/$n-${activity.javaClass.simpleName}.png")
        file.parentFile!!.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${file.path}")
    }

    /**
     * Any failure to connect counts as nothing listening; a successful socket is closed at once.
     */
    private fun isRunning() = try {
        Socket("127.0.0.1", AppTest.PORT).close()
        true
    } catch (e: Exception) {
        false
    }

    companion object {
        private const val MAX_SCREENS = 10
    }
}
