/*
 * A vertical section made of a header title, a "view all" button, a RecyclerView, a progress bar
 * and a retry button, inflated from one layout. Its properties read from and write to these child
 * views directly, so the views themselves hold all the state. init applies XML attributes through
 * those same properties. Callers then pick a layout manager with one of the prepare methods and
 * attach click callbacks.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.bravevo.ecom.App
import com.bravevo.ecom.R
import com.bravevo.ecom.ui.extension.bold
import com.bravevo.ecom.ui.extension.isBold
import com.bravevo.ecom.ui.extension.unbold
import com.bravevo.ecom.ui.extension.isHidden
import com.bravevo.ecom.ui.extension.setHidden
import com.mbh.hfradapter.AGridLayoutManager
import com.mbh.hfradapter.ALinearLayoutManager

open class CarouselHeaderedRV : LinearLayout {
    lateinit var tvTitle: TextView
    lateinit var btnViewAll: Button
    lateinit var rvList: RecyclerView
    lateinit var pbLoading: BravevoProgressBar
    lateinit var btnRetry: Button

    /**
     * The getter never returns null: after a null is set, the TextView's empty text turns into an
     * empty string.
     */
    var title: String?
        get() = tvTitle.text.toString()
        set(value) {
            tvTitle.text = value
        }

    var viewAllText: String?
        get() = btnViewAll.text.toString()
        set(value) {
            btnViewAll.text = value
        }

    var titleColor: Int
        get() = tvTitle.currentTextColor
        set(value) {
            tvTitle.setTextColor(value)
        }

    var titleBold: Boolean
        get() = tvTitle.isBold()
        set(value) {
            if (value) {
                tvTitle.bold()
            } else {
                tvTitle.unbold()
            }
        }

    var viewAllTextColor: Int
        get() = btnViewAll.currentTextColor
        set(value) {
            btnViewAll.setTextColor(value)
        }

    /**
     * Loading shows only the progress bar. Setting it to false hides the progress bar and shows
     * both the retry button and the list, so callers hide retry on their own through
     * isRetryHidden.
     */
    var isLoading: Boolean
        get() {
            return !pbLoading.isHidden()
        }
        set(value) {
            pbLoading.setHidden(!value)
            btnRetry.setHidden(value)
            rvList.setHidden(value)
        }

    var isRetryHidden: Boolean
        get() = btnRetry.isHidden()
        set(value) {
            btnRetry.setHidden(value)
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    /**
     * Called from every constructor; children are looked up by id right after inflation, and the
     * lateinit fields must be set before any property below is touched.
     */
    internal open fun init(attrs: AttributeSet?, defStyle: Int) {
        orientation = VERTICAL

        val inflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.v_carousel_headered_rv, this, true)

        tvTitle = view.findViewById(R.id.tvTitle)
        btnViewAll = view.findViewById(R.id.btnViewAll)
        rvList = view.findViewById(R.id.rvList)
        pbLoading = view.findViewById(R.id.pbLoading)
        btnRetry = view.findViewById(R.id.btnRetry)

        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.CarouselHeaderedRV, defStyle, 0)

        // When the App flag is set, one exact title string is swapped for another fixed string;
        // any other title, or a missing one (null), passes through unchanged.
        title = if (App.IsAltunbilekler) {
            if (attributes.getString(R.styleable.CarouselHeaderedRV_chrv_title) == "İndirimli Ürünler") "Haftanın Fırsatları"
            else attributes.getString(R.styleable.CarouselHeaderedRV_chrv_title)
        } else {
            attributes.getString(R.styleable.CarouselHeaderedRV_chrv_title)
        }

        // The default is the color the title already has from the inflated layout, so leaving out
        // the attribute keeps the layout's color. viewAllTextColor below works the same way.
        titleColor = attributes.getColor(R.styleable.CarouselHeaderedRV_chrv_titleColor, titleColor)

        titleBold = attributes.getBoolean(R.styleable.CarouselHeaderedRV_chrv_titleBold, false)

        btnRetry.text = attributes.getString(R.styleable.CarouselHeaderedRV_chrv_retryText)

        btnRetry.setTextColor(
            attributes.getColor(
                R.styleable.CarouselHeaderedRV_chrv_retryTextColor,
                Color.BLUE
            )
        )

        viewAllText =
            attributes.getString(R.styleable.CarouselHeaderedRV_chrv_viewAllText)

        // A missing or empty view-all text hides the button completely.
        btnViewAll.setHidden(viewAllText.isNullOrEmpty())

        viewAllTextColor =
            attributes.getColor(R.styleable.CarouselHeaderedRV_chrv_viewAllTextColor, viewAllTextColor)

        // When the attribute is absent this is false, which makes the list and the retry button
        // visible at creation.
        isLoading = attributes.getBoolean(R.styleable.CarouselHeaderedRV_chrv_isLoading, false)

        attributes.recycle()
    }

    /**
     * A horizontal, non-reversed list whose scrolling snaps items to the given gravity edge, START
     * by default.
     */
    fun prepareRvWithSnapAndLinearLayoutManager(gravity: Int = Gravity.START) {
        rvList.layoutManager = ALinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)

        activateSnapping(gravity)
    }

    fun prepareRvWithGridLayoutManager() {
        // A grid of 4 spans, with no snapping.
        rvList.layoutManager = AGridLayoutManager(context, 4)
    }

    private fun activateSnapping(gravity: Int = Gravity.START) {
        GravitySnapHelper(gravity).attachToRecyclerView(rvList)
    }

    fun setOnRetryClickedListener(click: () -> Unit) {
        btnRetry.setOnClickListener { click() }
    }

    fun setOnViewAllClickedListener(click: () -> Unit) {
        btnViewAll.setOnClickListener { click() }
    }

}
