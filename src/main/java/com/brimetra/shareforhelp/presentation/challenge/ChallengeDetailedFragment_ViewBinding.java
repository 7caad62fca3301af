/*
 * Connects the detail fragment's view fields to views in an inflated layout and later clears them.
 * The constructor looks up each required id in source, casts the view to the field's type and
 * assigns it on target. The lookup throws if an id is absent or the view has another type, so the
 * layout must hold all thirteen views. unbind nulls the same fields and may run only once per
 * binding.
 */
package com.brimetra.shareforhelp.presentation.challenge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.challenge.view.ChallengeActionView;
import com.brimetra.shareforhelp.presentation.challenge.view.ChallengeRowDetailsView;
import com.brimetra.shareforhelp.presentation.challenge.view.NgoCompanyView;
import com.brimetra.shareforhelp.presentation.view.ActionMenuHolder;

public class ChallengeDetailedFragment_ViewBinding implements Unbinder {
    /**
     * This is the fragment whose fields are set. It becomes null after unbind, which is how a
     * repeated unbind is detected.
     */
    private ChallengeDetailedFragment target;

    @UiThread
    public ChallengeDetailedFragment_ViewBinding(ChallengeDetailedFragment target, View source) {
        this.target = target;

        target.postedVideos = Utils.findRequiredViewAsType(source, R.id.postedVideos, "field 'postedVideos'", RecyclerView.class);
        target.challengeActionView = Utils.findRequiredViewAsType(source, R.id.challengeActionView, "field 'challengeActionView'", ChallengeActionView.class);
        target.ngoCompanyView = Utils.findRequiredViewAsType(source, R.id.ngoCompanyView, "field 'ngoCompanyView'", NgoCompanyView.class);
        target.challengeTitle = Utils.findRequiredViewAsType(source, R.id.challengeTitle, "field 'challengeTitle'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        // playvideo is a plain View field, so it is looked up without a cast.
        target.playvideo = Utils.findRequiredView(source, R.id.playvideo, "field 'playvideo'");
        // The challengeRowDetailsView field is bound to the view with id progress.
        target.challengeRowDetailsView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'challengeRowDetailsView'", ChallengeRowDetailsView.class);
        target.actionMenuHolder = Utils.findRequiredViewAsType(source, R.id.actionMenuView, "field 'actionMenuHolder'", ActionMenuHolder.class);
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
        target.layoutChallengeStaticInfo = Utils.findRequiredViewAsType(source, R.id.challengeStaticInfo, "field 'layoutChallengeStaticInfo'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.categoryText = Utils.findRequiredViewAsType(source, R.id.categoryText, "field 'categoryText'", TextView.class);
        target.categoryIcon = Utils.findRequiredViewAsType(source, R.id.categoryIcon, "field 'categoryIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChallengeDetailedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target marks the binding as spent, so any later call fails the check above.
        this.target = null;

        target.postedVideos = null;
        target.challengeActionView = null;
        target.ngoCompanyView = null;
        target.challengeTitle = null;
        target.description = null;
        target.playvideo = null;
        target.challengeRowDetailsView = null;
        target.actionMenuHolder = null;
        target.ivCover = null;
        target.layoutChallengeStaticInfo = null;
        target.scrollView = null;
        target.categoryText = null;
        target.categoryIcon = null;
    }
}
