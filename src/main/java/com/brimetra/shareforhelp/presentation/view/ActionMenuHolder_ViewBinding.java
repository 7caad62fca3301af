/*
 * Binds ActionMenuHolder's five menu items and five labels to views under a source view. Taps on
 * each item are routed to its onMenuItemClick. Each clickable item is looked up once, cast to
 * MenuItem, stored both in the target and in a private field here, and given a debouncing click
 * listener. unbind reverses this: it nulls the target's fields and detaches the five listeners,
 * and it refuses to run twice.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class ActionMenuHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null before clearing anything else.
   */
  private ActionMenuHolder target;

  /**
   * Holds the clickable views apart from the target's fields, so their listeners can still be
   * removed after those fields are nulled.
   */
  private View menuShareView;
  private View menuViewsView;
  private View menuLikesView;
  private View favoritesView;
  private View menuReportView;

  @UiThread
  public ActionMenuHolder_ViewBinding(ActionMenuHolder target) {
    this(target, target);
  }

  @UiThread
  public ActionMenuHolder_ViewBinding(final ActionMenuHolder target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing, and castView throws if the view is not a
    // MenuItem. A layout mismatch therefore fails during construction instead of on first use.
    View view = Utils.findRequiredView(source, R.id.menu_share, "field 'menuShare' and method 'onMenuItemClick'");
    target.menuShare = Utils.castView(view, R.id.menu_share, "field 'menuShare'", MenuItem.class);
    menuShareView = view;
    // Debouncing drops quick repeat taps; every item forwards to the same target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMenuItemClick(view);
      }
    });
    // The local view variable is reused for each item, which is why each one is copied into its
    // own field before moving on.
    view = Utils.findRequiredView(source, R.id.menu_views, "field 'menuViews' and method 'onMenuItemClick'");
    target.menuViews = Utils.castView(view, R.id.menu_views, "field 'menuViews'", MenuItem.class);
    menuViewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMenuItemClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_likes, "field 'menuLikes' and method 'onMenuItemClick'");
    target.menuLikes = Utils.castView(view, R.id.menu_likes, "field 'menuLikes'", MenuItem.class);
    menuLikesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMenuItemClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_favs, "field 'favorites' and method 'onMenuItemClick'");
    target.favorites = Utils.castView(view, R.id.menu_favs, "field 'favorites'", MenuItem.class);
    favoritesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMenuItemClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_report, "field 'menuReport' and method 'onMenuItemClick'");
    target.menuReport = Utils.castView(view, R.id.menu_report, "field 'menuReport'", MenuItem.class);
    menuReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMenuItemClick(view);
      }
    });
    // Labels take no clicks, so they are only looked up and typed as TextView.
    target.menuShareLabel = Utils.findRequiredViewAsType(source, R.id.menuShareLabel, "field 'menuShareLabel'", TextView.class);
    target.menuViewsLabel = Utils.findRequiredViewAsType(source, R.id.menuViewsLabel, "field 'menuViewsLabel'", TextView.class);
    target.menuLikesLabel = Utils.findRequiredViewAsType(source, R.id.menuLikesLabel, "field 'menuLikesLabel'", TextView.class);
    target.menuFavoritesLabel = Utils.findRequiredViewAsType(source, R.id.menuFavoritesLabel, "field 'menuFavoritesLabel'", TextView.class);
    target.reportMeLabel = Utils.findRequiredViewAsType(source, R.id.reportMeLabel, "field 'reportMeLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionMenuHolder target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuShare = null;
    target.menuViews = null;
    target.menuLikes = null;
    target.favorites = null;
    target.menuReport = null;
    target.menuShareLabel = null;
    target.menuViewsLabel = null;
    target.menuLikesLabel = null;
    target.menuFavoritesLabel = null;
    target.reportMeLabel = null;

    // Listeners are detached after the target's fields are cleared, using the views this binding
    // kept.
    menuShareView.setOnClickListener(null);
    menuShareView = null;
    menuViewsView.setOnClickListener(null);
    menuViewsView = null;
    menuLikesView.setOnClickListener(null);
    menuLikesView = null;
    favoritesView.setOnClickListener(null);
    favoritesView = null;
    menuReportView.setOnClickListener(null);
    menuReportView = null;
  }
}
