/*
 * A button's icon and title resources, with the action run on click.
 */
package com.bravevo.ecom.db.model

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class ImagedButtonItem(@DrawableRes val icon: Int, @StringRes val title: Int, val onClick: (View) -> Unit)
