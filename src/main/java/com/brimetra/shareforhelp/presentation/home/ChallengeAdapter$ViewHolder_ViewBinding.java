/*
 * Wires the views of one challenge row into the fields of the adapter's ViewHolder, and clears
 * them again later. The constructor resolves every id from the given row view. unbind may run only
 * once afterwards, because it forgets the target before clearing the fields.
 */
package com.brimetra.shareforhelp.presentation.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.challenge.view.ChallengeActionView;
import com.brimetra.shareforhelp.presentation.challenge.view.ChallengeRowDetailsView;
import com.brimetra.shareforhelp.presentation.challenge.view.NgoCompanyView;

public class ChallengeAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private ChallengeAdapter.ViewHolder target;

  @UiThread
  public ChallengeAdapter$ViewHolder_ViewBinding(ChallengeAdapter.ViewHolder target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws IllegalStateException if the id is missing from
    // the row layout or the view has another class. A layout change that drops or retypes one of
    // these views therefore fails as soon as the holder is built.
    target.challengeTitle = Utils.findRequiredViewAsType(source, R.id.challengeTitle, "field 'challengeTitle'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // Untyped lookups keep the plain View type that the holder declares for these fields.
    target.rightarrow = Utils.findRequiredView(source, R.id.rightarrow, "field 'rightarrow'");
    target.playvideo = Utils.findRequiredView(source, R.id.playvideo, "field 'playvideo'");
    target.challengeActionView = Utils.findRequiredViewAsType(source, R.id.challengeActionView, "field 'challengeActionView'", ChallengeActionView.class);
    target.challengeRowDetailsView = Utils.findRequiredViewAsType(source, R.id.challengeRowDetailsView, "field 'challengeRowDetailsView'", ChallengeRowDetailsView.class);
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
    target.ngoCompanyView = Utils.findRequiredViewAsType(source, R.id.ngoCompanyView, "field 'ngoCompanyView'", NgoCompanyView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeAdapter.ViewHolder target = this.target;
    // A second call finds the target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the holder stops referencing the row's views once unbound.
    target.challengeTitle = null;
    target.description = null;
    target.rightarrow = null;
    target.playvideo = null;
    target.challengeActionView = null;
    target.challengeRowDetailsView = null;
    target.rootView = null;
    target.ivCover = null;
    target.ngoCompanyView = null;
    target.ivShare = null;
  }
}
