/*
 * Shows a list of image URLs as a swipeable, zoomable slider. When
 * AndroidVersionUtils.supportLollipop() is true, the screen opens from a product image with a
 * shared-element transition. start puts the URLs into the intent and firstInOnCreate enables
 * content transitions. initUI reads the URLs back, builds one slide per URL and holds the enter
 * transition until the slider is about to draw. Back and the close button leave through the
 * reverse transition.
 */
package com.bravevo.ecom.activities.common

import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat

import butterknife.OnClick

import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseActivity
import com.bravevo.ecom.ui.widget.ZoomingSliderView
import com.bravevo.ecom.utils.AndroidVersionUtils
import com.mbh.glideslider.SliderLayout
import com.mbh.glideslider.SliderTypes.BaseSliderView

import kotlinx.android.synthetic.main.activity_image_preview.*

class ImagePreviewActivity : BaseActivity(), BaseSliderView.OnSliderClickListener {

    companion object {
        @JvmStatic
        fun start(context: AppCompatActivity, imagesUrls: Array<String>, productImage: ImageView) {
            // The product image is tagged with the first URL as its transition name, or an empty
            // string when there are no URLs. initUI gives slider_layout the same name so the two
            // views pair up.
            if (AndroidVersionUtils.supportLollipop()) {
                val intent = Intent(context, ImagePreviewActivity::class.java)
                intent.putExtra(KEY_IMAGES, imagesUrls)
                val options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(context, productImage,
                        if (imagesUrls.isNotEmpty()) imagesUrls.first() else "")
                context.startActivity(intent, options.toBundle())
            } else {
                val intent = Intent(context, ImagePreviewActivity::class.java)
                intent.putExtra(KEY_IMAGES, imagesUrls)
                context.startActivity(intent)
            }
        }

        private const val KEY_IMAGES = "images"
    }

    var array_images = arrayOf<String>()

    override fun firstInOnCreate(savedInstanceState: Bundle?) {
        super.firstInOnCreate(savedInstanceState)
        // Window features must be requested before any content is added, so the flag is set here
        // rather than in initUI.
        if (AndroidVersionUtils.supportLollipop()) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        }
    }

    override fun initUI() {
        super.initUI()
        if (intent.hasExtra(KEY_IMAGES)) {
            array_images = intent.getStringArrayExtra(KEY_IMAGES)!!
            // A missing extra or an empty array closes the screen at once. The return skips the
            // slider setup.
            if (array_images.isEmpty()) {
                onBackPressed()
                return
            }

            if (AndroidVersionUtils.supportLollipop()) {
                slider_layout.transitionName = array_images.firstOrNull() ?:""
            }

            slider_layout.setPresetTransformer(SliderLayout.Transformer.Default)
            slider_layout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)
            // Adds one ZoomingSliderView per URL, in array order, each with an empty bundle and
            // this activity as its click listener.
            for (url in array_images) {
                val sliderView = ZoomingSliderView(context)
                val bundle = Bundle()
                sliderView.image(url).setOnSliderClickListener(this).bundle(bundle)
                slider_layout.addSlider(sliderView)
            }
            // With auto cycling off, slides change only when the user swipes.
            slider_layout.stopAutoCycle()

            if (AndroidVersionUtils.supportLollipop()) {
                // Holds the enter transition until the slider's first pre-draw pass, so the shared
                // element animates into a laid-out view. The listener removes itself, so this runs
                // only once, and returning true lets that frame draw.
                supportPostponeEnterTransition()
                slider_layout.viewTreeObserver
                        .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

                            override fun onPreDraw(): Boolean {
                                slider_layout.viewTreeObserver.removeOnPreDrawListener(this)
                                supportStartPostponedEnterTransition()
                                return true
                            }
                        })
            }

        } else {
            onBackPressed()
        }

    }

    @OnClick(R.id.img_close)
    internal fun closeClicked() {
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // On Lollipop and later, the activity also finishes through the transition, so the shared
        // element animates back.
        if (AndroidVersionUtils.supportLollipop()) {
            supportFinishAfterTransition()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_image_preview
    }

    override fun needsToRefontTitle(): Boolean {
        return true
    }

    override fun onSliderClick(slider: BaseSliderView?) {
    }
}
