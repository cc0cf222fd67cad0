/*
 * Connects the register button in an activity's layout to the activity's register handler, and
 * disconnects it again in unbind. Only the button is kept. Clicks go through a debouncing listener
 * and reach a handler that takes no arguments.
 */
package com.bravevo.ecom.activities.userinfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.basdas.R;

public final class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View btnRegisterView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under the root; the quoted text names the
    // handler in that error.
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegisterClicked$app_basdasRelease'");
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked$app_basdasRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind is valid once per binding; a repeat call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops the anonymous class that holds the activity, so the button no
    // longer refers to it.
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
  }
}
