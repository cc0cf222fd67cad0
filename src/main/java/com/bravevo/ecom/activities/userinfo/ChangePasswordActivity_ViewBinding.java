/*
 * Binds a change-password screen's three CVEditText fields and its change button to the activity,
 * then undoes that binding. The constructor looks each view up by id in the given root view and
 * stores the three text fields straight on the activity. It wires the button through a debouncing
 * click listener that passes the clicked view to the activity's handler. unbind comes after
 * construction and works once; it clears the activity's fields and the button's listener.
 */
package com.bravevo.ecom.activities.userinfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;
import com.bravevo.ecom.ui.widget.customviews.CVEditText;

public final class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  /**
   * Held only so unbind can remove the button's listener; null after unbind.
   */
  private View btnChangeView;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // Given only an activity, the window's decor view becomes the root searched for every id
    // below.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the root or the view is not a
    // CVEditText; the quoted text names the field in that error.
    target.met_currentPassword = Utils.findRequiredViewAsType(source, R.id.met_currentPassword, "field 'met_currentPassword'", CVEditText.class);
    target.met_newPassword1 = Utils.findRequiredViewAsType(source, com.bravevo.basdas.R.id.met_newPassword1, "field 'met_newPassword1'", CVEditText.class);
    target.met_newPassword2 = Utils.findRequiredViewAsType(source, com.bravevo.basdas.R.id.met_newPassword2, "field 'met_newPassword2'", CVEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_change, "method 'onChangeButtonClicked$app_basdasRelease'");
    btnChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other bindings in this package, this handler receives the clicked view.
        target.onChangeButtonClicked$app_basdasRelease(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching views that were
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.met_currentPassword = null;
    target.met_newPassword1 = null;
    target.met_newPassword2 = null;

    btnChangeView.setOnClickListener(null);
    btnChangeView = null;
  }
}
