/*
 * A compound view that shows an address's alias, postcode and full address, with an optional
 * title, a select button that can be turned into a change button, and an image button for more
 * options. Settings come either from XML attributes read in init or from the public setters, which
 * mostly just record flags and text. setAddress then applies those flags: it hides or shows the
 * title, hides the select button, or moves and relabels it as the change button. As a result,
 * setChangeButtonEnabled and setTitle must be called before setAddress receives a non-null
 * address.
 */
package com.bravevo.ecom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes

import butterknife.BindView
import butterknife.ButterKnife

import com.bravevo.ecom.R
import com.bravevo.ecom.db.model.core.CAddress
import com.bravevo.ecom.utils.StringUtils


class AddressView : RelativeLayout {

    @JvmField
    @BindView(R.id.tv_addressTitle) var tv_addressTitle: TextView? = null

    @JvmField
    @BindView(R.id.btn_addressSelectAddress)
    var btn_addressSelectAddress: Button? = null
    @JvmField
    @BindView(R.id.tv_addressDistrict) var tv_addressDistrict: TextView? = null
    @JvmField
    @BindView(R.id.tv_addressStreet) var tv_addressStreet: TextView? = null
    @JvmField
    @BindView(com.bravevo.basdas.R.id.tv_addressAlias) var tv_addressAlias: TextView? = null

    @JvmField
    @BindView(com.bravevo.basdas.R.id.ib_addressMoreButton)
    var ib_addressMoreButton: ImageButton? = null

    /**
     * Flags written by init and the setters and read by setAddress and the click lambdas; the
     * button's current appearance is decided by them only when setAddress runs.
     */
    private var isChangeButtonEnabled = false
    private var isSelectButtonEnabled = false
    private var isMoreButtonEnabled = false
    private var hasTitle = false
    private var onSelectedClickListener: OnClickListener? = null
    private var onChangedClickListener: OnClickListener? = null
    /**
     * Makes the select-to-change conversion in setAddress happen at most once, so the layout rules
     * and listener are not rebuilt on every address update.
     */
    private var positionOfChangeButtonSet = false

    /**
     * Label used when the select button is turned into the change button; stays empty unless set
     * from XML or setChangeButtonEnabled.
     */
    private var changeText = ""

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context, attrs)
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this
     * RelativeLayout before ButterKnife binds the fields.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        val mView = LayoutInflater.from(context).inflate(R.layout.view_address, this, true)

        ButterKnife.bind(this, mView)

        // With no AttributeSet, every flag stays false and nothing beyond inflation is configured.
        attrs?.let {
            val attributes = context.theme.obtainStyledAttributes(
                attrs, R.styleable.AddressView, 0, 0
            )

            try {
                isMoreButtonEnabled = attributes.getBoolean(R.styleable.AddressView_av_showMoreButton, false)
                isSelectButtonEnabled = attributes.getBoolean(R.styleable.AddressView_av_hasSelectButton, false)
                isChangeButtonEnabled = attributes.getBoolean(R.styleable.AddressView_av_hasChangeButton, false)

                val buttonText = attributes.getString(R.styleable.AddressView_av_selectButtonText)
                val title = attributes.getString(R.styleable.AddressView_av_title)
                val txtChange = attributes.getString(R.styleable.AddressView_av_changeText)

                changeText = txtChange ?: ""

                if (!StringUtils.isEmpty(title)) {
                    setTitle(title)
                }

                // The more button takes precedence: when it is enabled, the select and change
                // attributes are read but no button text or click handling is set up for them.
                if (isMoreButtonEnabled) {
                    showMoreOptionButtom()
                } else if (isSelectButtonEnabled) {
                    setSelectButtonEnabled(buttonText, null)

                    if (isChangeButtonEnabled) {
                        setChangeButtonEnabled(changeText, null)
                    }
                }
            } finally {
                // Recycling in finally releases the TypedArray even if setTitle or a setter
                // throws.
                attributes.recycle()
            }
        }
    }

    /**
     * A null address hides the title and clears hasTitle, so later non-null addresses keep the
     * title hidden until setTitle is called again.
     */
    fun setAddress(address: CAddress?) {
        address?.let {
            if (hasTitle) {
                tv_addressTitle!!.visibility = View.VISIBLE
            }

            if (isSelectButtonEnabled) {
                // With select enabled but no change button, a present address means the select
                // button is hidden for good.
                if (!isChangeButtonEnabled) {
                    if (btn_addressSelectAddress!!.visibility != View.GONE) {
                        btn_addressSelectAddress!!.visibility = View.GONE
                    }
                } else if (!positionOfChangeButtonSet) {
                    positionOfChangeButtonSet = true

                    // Moves the button to the right edge and centers it vertically; passing 0 to
                    // addRule clears CENTER_HORIZONTAL.
                    val layoutParams = btn_addressSelectAddress!!.layoutParams as LayoutParams
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1) //1 for true
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1) //1 for true
                    btn_addressSelectAddress!!.layoutParams = layoutParams
                    btn_addressSelectAddress!!.text = changeText

                    // Replaces the select listener, so from now on clicks go only to the change
                    // listener current at click time.
                    btn_addressSelectAddress!!.setOnClickListener {
                        if (onChangedClickListener != null) {
                            onChangedClickListener?.onClick(it)
                        }
                    }
                }
            }

            tv_addressAlias!!.text = it.alias ?: ""
            tv_addressDistrict!!.text = it.postcode ?: ""
            tv_addressStreet!!.text = it.fullAddress ?: ""
        } ?: run {
            hasTitle = false

            tv_addressTitle!!.visibility = View.GONE
        }
    }

    fun setSelectButtonEnabled(
        @StringRes text: Int,
        onSelectedClickListener: OnClickListener?
    ) {
        setSelectButtonEnabled(
            context.getString(
                text
            ), onSelectedClickListener
        )
    }

    /**
     * Installs a new button listener, overwriting any listener set earlier, including the change
     * routing set by setAddress.
     */
    fun setOnSelectedClickListener(listener: OnClickListener?) {
        onSelectedClickListener = listener
        btn_addressSelectAddress!!.setOnClickListener {
            if(isSelectButtonEnabled) {
                onSelectedClickListener?.onClick(it)
            }
        }
    }

    fun setOnChangedClickListener(listener: OnClickListener?) {
        onChangedClickListener = listener
    }

    /**
     * Shows the button right away; clicks are dropped while isSelectButtonEnabled is false.
     */
    fun setSelectButtonEnabled(text: String?, onSelectedClickListener: OnClickListener?) {
        this.onSelectedClickListener = onSelectedClickListener
        isSelectButtonEnabled = true
        btn_addressSelectAddress!!.visibility = View.VISIBLE
        btn_addressSelectAddress!!.text = text

        btn_addressSelectAddress!!.setOnClickListener {
            if(isSelectButtonEnabled) {
                this.onSelectedClickListener?.onClick(it)
            }
        }
    }

    fun setTitle(title: String?) {
        tv_addressTitle!!.text = title

        hasTitle = true
    }

    fun setTitle(title: Int) {
        setTitle(context.getString(title))
    }

    fun setChangeButtonEnabled(
        @StringRes text: Int,
        onChangedClickListener: OnClickListener?
    ) {
        val str = context.getString(text)
        setChangeButtonEnabled(str, onChangedClickListener)
    }

    /**
     * Only stores state; the button changes on the next setAddress call with a non-null address,
     * and only if the select button is enabled.
     */
    fun setChangeButtonEnabled(
        text: String,
        onChangedClickListener: OnClickListener?
    ) {
        this.onChangedClickListener = onChangedClickListener
        isChangeButtonEnabled = true
        changeText = text
    }

    /**
     * Making the button visible here means callers need not call showMoreOptionButtom separately.
     */
    fun setMoreOptionClickListener(onClickListener: OnClickListener?) {
        showMoreOptionButtom()

        ib_addressMoreButton!!.setOnClickListener(onClickListener)
    }

    fun showMoreOptionButtom() {
        ib_addressMoreButton!!.visibility = VISIBLE
    }
}
