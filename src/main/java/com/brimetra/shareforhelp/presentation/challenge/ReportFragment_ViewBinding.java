/*
 * Binds a ReportFragment to its layout. The constructor stores the text field and type label in
 * the fragment and routes clicks on the two buttons to selectType and sendReport through
 * debouncing listeners. unbind undoes all of this, and a second call throws.
 */
package com.brimetra.shareforhelp.presentation.challenge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class ReportFragment_ViewBinding implements Unbinder {
  private ReportFragment target;

  /**
   * Kept so that unbind can remove the click listeners installed here.
   */
  private View selectTypeView;
  private View sendReportView;

  @UiThread
  public ReportFragment_ViewBinding(final ReportFragment target, View source) {
    this.target = target;

    target.etReportText = Utils.findRequiredViewAsType(source, R.id.etReportText, "field 'etReportText'", EditText.class);
    target.tvReportType = Utils.findRequiredViewAsType(source, R.id.tvSelectReportType, "field 'tvReportType'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnSelectReportType, "method 'selectType'");
    selectTypeView = view;
    // The debouncing listener ignores a click that arrives before the previous one is done, so a
    // double tap doesn't open two dialogs or send twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectType();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReportSend, "method 'sendReport'");
    sendReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendReport();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etReportText = null;
    target.tvReportType = null;

    // The listeners are detached before the references are dropped, so the buttons no longer call
    // into the fragment.
    selectTypeView.setOnClickListener(null);
    selectTypeView = null;
    sendReportView.setOnClickListener(null);
    sendReportView = null;
  }
}
