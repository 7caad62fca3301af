/*
 * Wires NgoCompanyRegistrationFragment to its layout: the constructor looks up each view by id,
 * stores it in the fragment's fields, and attaches debounced click listeners that call the
 * fragment's save, profile-picture and hint handlers. It keeps its own references to the six
 * clickable views so that unbind can detach their listeners after clearing the fragment's fields.
 * Construction needs the inflated layout as source, and unbind can run only once per instance.
 */
package com.brimetra.shareforhelp.presentation.registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NgoCompanyRegistrationFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private NgoCompanyRegistrationFragment target;

  /**
   * Kept only so unbind can remove listeners from the clickable views, since the matching fragment
   * fields are nulled first or do not exist.
   */
  private View saveButtonView;

  private View ivProfileView;

  private View ivProfilePicEditView;

  private View hintEmailView;

  private View hintPasswordView;

  private View hintFullNameView;

  @UiThread
  public NgoCompanyRegistrationFragment_ViewBinding(final NgoCompanyRegistrationFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the given description when the id is absent from the layout
    // or has another view type, so a layout mismatch surfaces at bind time rather than as a null
    // later.
    target.regFullName = Utils.findRequiredViewAsType(source, R.id.regFullName, "field 'regFullName'", EditText.class);
    target.regShortName = Utils.findRequiredViewAsType(source, R.id.regShortName, "field 'regShortName'", EditText.class);
    target.regEmail = Utils.findRequiredViewAsType(source, R.id.regEmail, "field 'regEmail'", EditText.class);
    target.regPassword = Utils.findRequiredViewAsType(source, R.id.regPassword, "field 'regPassword'", EditText.class);
    target.regRePassword = Utils.findRequiredViewAsType(source, R.id.regRePassword, "field 'regRePassword'", EditText.class);
    target.regWeb = Utils.findRequiredViewAsType(source, R.id.regWeb, "field 'regWeb'", EditText.class);
    target.regPhone = Utils.findRequiredViewAsType(source, R.id.regPhone, "field 'regPhone'", EditText.class);
    target.regTaxNumber = Utils.findRequiredViewAsType(source, R.id.regTaxNumber, "field 'regTaxNumber'", EditText.class);
    target.regIntro = Utils.findRequiredViewAsType(source, R.id.regIntro, "field 'regIntro'", EditText.class);
    target.regPaymentName = Utils.findRequiredViewAsType(source, R.id.regPaymentName, "field 'regPaymentName'", EditText.class);
    target.regPaymentAddress = Utils.findRequiredViewAsType(source, R.id.regPaymentAddress, "field 'regPaymentAddress'", EditText.class);
    target.regPaymentAccount = Utils.findRequiredViewAsType(source, R.id.regPaymentAccount, "field 'regPaymentAccount'", EditText.class);
    target.regContactName = Utils.findRequiredViewAsType(source, R.id.regContactName, "field 'regContactName'", EditText.class);
    target.regContactPhone = Utils.findRequiredViewAsType(source, R.id.regContactPhone, "field 'regContactPhone'", EditText.class);
    target.regContactEmail = Utils.findRequiredViewAsType(source, R.id.regContactEmail, "field 'regContactEmail'", EditText.class);
    // The save button is both a field and a click target, so it is found once, cast, stored for
    // unbind, and given a listener.
    view = Utils.findRequiredView(source, R.id.btnRegistration, "field 'saveButton' and method 'onSaveButtonClick'");
    target.saveButton = Utils.castView(view, R.id.btnRegistration, "field 'saveButton'", Button.class);
    saveButtonView = view;
    // The debouncing listener drops a click arriving while an earlier one is still pending, so a
    // quick double tap calls onSaveButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClick();
      }
    });
    target.paymentInfoLabel = Utils.findRequiredViewAsType(source, R.id.paymentInfoLabel, "field 'paymentInfoLabel'", TextView.class);
    target.contactInfoLabel = Utils.findRequiredViewAsType(source, R.id.contactInfoLabel, "field 'contactInfoLabel'", TextView.class);
    target.regPasswordOld = Utils.findRequiredViewAsType(source, R.id.regPasswordOld, "field 'regPasswordOld'", EditText.class);
    target.hintPassOld = Utils.findRequiredView(source, R.id.hintPasswordOld, "field 'hintPassOld'");
    target.imageWrapper = Utils.findRequiredView(source, R.id.imageWrapper, "field 'imageWrapper'");
    view = Utils.findRequiredView(source, R.id.ivProfile, "field 'ivProfile' and method 'clickProfile'");
    target.ivProfile = Utils.castView(view, R.id.ivProfile, "field 'ivProfile'", CircleImageView.class);
    ivProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProfile();
      }
    });
    // The edit icon has no field in the fragment; it only routes clicks to clickProfile, the same
    // as the avatar.
    view = Utils.findRequiredView(source, R.id.ivProfilePicEdit, "method 'clickProfile'");
    ivProfilePicEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProfile();
      }
    });
    // The three hint icons share onHintClick and pass the clicked view so it can branch on the id.
    view = Utils.findRequiredView(source, R.id.hintEmail, "method 'onHintClick'");
    hintEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHintClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hintPassword, "method 'onHintClick'");
    hintPasswordView = view;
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
    NgoCompanyRegistrationFragment target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regFullName = null;
    target.regShortName = null;
    target.regEmail = null;
    target.regPassword = null;
    target.regRePassword = null;
    target.regWeb = null;
    target.regPhone = null;
    target.regTaxNumber = null;
    target.regIntro = null;
    target.regPaymentName = null;
    target.regPaymentAddress = null;
    target.regPaymentAccount = null;
    target.regContactName = null;
    target.regContactPhone = null;
    target.regContactEmail = null;
    target.saveButton = null;
    target.paymentInfoLabel = null;
    target.contactInfoLabel = null;
    target.regPasswordOld = null;
    target.hintPassOld = null;
    target.imageWrapper = null;
    target.ivProfile = null;

    // Listeners are removed through the views kept here, because the fragment's fields were nulled
    // above and the edit and hint icons never had fields.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    ivProfileView.setOnClickListener(null);
    ivProfileView = null;
    ivProfilePicEditView.setOnClickListener(null);
    ivProfilePicEditView = null;
    hintEmailView.setOnClickListener(null);
    hintEmailView = null;
    hintPasswordView.setOnClickListener(null);
    hintPasswordView = null;
    hintFullNameView.setOnClickListener(null);
    hintFullNameView = null;
  }
}
