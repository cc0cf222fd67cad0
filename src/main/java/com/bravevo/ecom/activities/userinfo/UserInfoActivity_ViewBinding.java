/*
 * Wires nine clickable views of a user-info screen to matching no-argument handlers on the
 * activity, and later unwires them. The views are logout, contact, help, change password, history,
 * personal data, addresses, shops and coupons. Each view is found by id in the root view, kept in
 * its own field and given a debouncing listener. No view is stored on the activity itself. The
 * fields exist only so unbind can clear each listener, and unbind works once per binding.
 */
package com.bravevo.ecom.activities.userinfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.basdas.R;

public final class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Each view field here is held only for unbind, which clears its listener and sets it to null.
   */
  private View btnLogoutView;

  private View contactUsView;

  private View helpView;

  private View changePasswordView;

  private View myHistoryView;

  private View myDataView;

  private View myAddressesView;

  private View shopsView;

  private View myCouponsView;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Given only an activity, the window's decor view serves as the root for all nine lookups.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    // One local variable is reused for each lookup; the per-view fields keep the references.
    View view;
    // Lookups run in this order; if an id is missing, findRequiredView throws, later views get no
    // listener, and earlier ones keep theirs.
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'btnLogoutClicked$app_basdasRelease'");
    btnLogoutView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's posted
    // reset has run, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is not passed on; every handler here takes no arguments.
        target.btnLogoutClicked$app_basdasRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contactUs, "method 'btnContactsClicked$app_basdasRelease'");
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnContactsClicked$app_basdasRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'btnHelpClicked$app_basdasRelease'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnHelpClicked$app_basdasRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userInfoChangePassword, "method 'viewChangePasswordClicked$app_basdasRelease'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChangePasswordClicked$app_basdasRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userInfoMyHistory, "method 'viewUserInfoMyHistoryClicked$app_basdasRelease'");
    myHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewUserInfoMyHistoryClicked$app_basdasRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userInfoMyData, "method 'viewMyDataClicked$app_basdasRelease'");
    myDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyDataClicked$app_basdasRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_myAddresses, "method 'viewMyAddressesClicked$app_basdasRelease'");
    myAddressesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMyAddressesClicked$app_basdasRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shops, "method 'viewShopsClicked$app_basdasRelease'");
    shopsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewShopsClicked$app_basdasRelease();
      }
    });
    // The coupons view is bound by handler name, so the handler name and the view id need not
    // match.
    view = Utils.findRequiredView(source, R.id.tv_myCoupons, "method 'onStartCouponActivityClicked$app_basdasRelease'");
    myCouponsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartCouponActivityClicked$app_basdasRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // The guard makes a second unbind throw instead of acting on views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is set to null before its field is dropped, so none of the nine views keeps an
    // anonymous listener that refers to the activity.
    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    myHistoryView.setOnClickListener(null);
    myHistoryView = null;
    myDataView.setOnClickListener(null);
    myDataView = null;
    myAddressesView.setOnClickListener(null);
    myAddressesView = null;
    shopsView.setOnClickListener(null);
    shopsView = null;
    myCouponsView.setOnClickListener(null);
    myCouponsView = null;
  }
}
