/*
 * Connects UserRegistrationFragment's annotated fields and click methods to the inflated layout.
 * The constructor looks up each required view by id, stores it in the fragment field, and attaches
 * debouncing click listeners that forward to signUpAsUser, onHintClick or clickProfile. Views that
 * have listeners are also kept here so that unbind can detach them after clearing the fragment's
 * fields.
 */
package com.brimetra.shareforhelp.presentation.registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserRegistrationFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a second call.
   */
  private UserRegistrationFragment target;

  /**
   * The views that receive click listeners are kept here so unbind can remove those listeners.
   */
  private View btnRegistrationView;
  private View hintPasswordView;
  private View ivProfileView;
  private View ivProfilePicEditView;
  private View hintEmailView;
  private View hintFullNameView;

  @UiThread
  public UserRegistrationFragment_ViewBinding(final UserRegistrationFragment target, View source) {
    this.target = target;

    View view;
    // Looks up the view by id and checks its type; the description string names the field in the
    // error raised when the view is missing or of another type.
    target.regEmail = Utils.findRequiredViewAsType(source, R.id.regEmail, "field 'regEmail'", EditText.class);
    target.regFullName = Utils.findRequiredViewAsType(source, R.id.regFullName, "field 'regFullName'", EditText.class);
    target.regPassword = Utils.findRequiredViewAsType(source, R.id.regPassword, "field 'regPassword'", EditText.class);
    target.regPhone = Utils.findRequiredViewAsType(source, R.id.regPhone, "field 'regPhone'", EditText.class);
    target.regPassword2 = Utils.findRequiredViewAsType(source, R.id.regPassword2, "field 'regPassword2'", EditText.class);
    target.regPasswordOld = Utils.findRequiredViewAsType(source, R.id.regPasswordOld, "field 'regPasswordOld'", EditText.class);
    target.hintPassOld = Utils.findRequiredView(source, R.id.hintPasswordOld, "field 'hintPassOld'");
    target.hintPass2 = Utils.findRequiredView(source, R.id.hintPassword2, "field 'hintPass2'");
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.btnRegistration, "field 'btnRegistration' and method 'signUpAsUser'");
    target.btnRegistration = Utils.castView(view, R.id.btnRegistration, "field 'btnRegistration'", Button.class);
    btnRegistrationView = view;
    // The debouncing listener filters rapid repeated clicks, so a double tap does not start two
    // sign-up requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUpAsUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.hintPassword, "field 'hintPassword' and method 'onHintClick'");
    target.hintPassword = view;
    hintPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that onHintClick can switch on its id.
        target.onHintClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivProfile, "field 'ivProfile' and method 'clickProfile'");
    target.ivProfile = Utils.castView(view, R.id.ivProfile, "field 'ivProfile'", CircleImageView.class);
    ivProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProfile();
      }
    });
    target.layout = Utils.findRequiredViewAsType(source, R.id.llLegistrationLayout, "field 'layout'", LinearLayout.class);
    target.imageWrapper = Utils.findRequiredView(source, R.id.imageWrapper, "field 'imageWrapper'");
    // ivProfilePicEdit has no field, only a listener; it opens the same picture dialog as tapping
    // ivProfile.
    view = Utils.findRequiredView(source, R.id.ivProfilePicEdit, "method 'clickProfile'");
    ivProfilePicEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.hintEmail, "method 'onHintClick'");
    hintEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHintClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hintFullName, "method 'onHintClick'");
    hintFullNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHintClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRegistrationFragment target = this.target;
    // Calling unbind a second time fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regEmail = null;
    target.regFullName = null;
    target.regPassword = null;
    target.regPhone = null;
    target.regPassword2 = null;
    target.regPasswordOld = null;
    target.hintPassOld = null;
    target.hintPass2 = null;
    target.btnRegistration = null;
    target.hintPassword = null;
    target.ivProfile = null;
    target.layout = null;
    target.imageWrapper = null;

    // Listeners are detached so the views no longer hold a reference to the fragment through these
    // callbacks.
    btnRegistrationView.setOnClickListener(null);
    btnRegistrationView = null;
    hintPasswordView.setOnClickListener(null);
    hintPasswordView = null;
    ivProfileView.setOnClickListener(null);
    ivProfileView = null;
    ivProfilePicEditView.setOnClickListener(null);
    ivProfilePicEditView = null;
    hintEmailView.setOnClickListener(null);
    hintEmailView = null;
    hintFullNameView.setOnClickListener(null);
    hintFullNameView = null;
  }
}
