/*
 * Connects a MenuHolder to its layout. The constructor looks up the five MenuItem fields and the
 * five label TextViews by id, and fails if any is missing or of the wrong type. It then attaches a
 * debouncing click listener to each of the five container views, and each listener forwards the
 * tapped container to onMenuItemClick. The containers are kept in fields so that unbind can detach
 * their listeners. unbind clears every field it set and may run only once.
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

public class MenuHolder_ViewBinding implements Unbinder {
  private MenuHolder target;

  private View view2131231049;

  private View view2131231046;

  private View view2131231051;

  private View view2131231043;

  private View view2131231041;

  @UiThread
  public MenuHolder_ViewBinding(MenuHolder target) {
    // The MenuHolder itself is the root searched for its children, since it inflates its layout
    // into itself.
    this(target, target);
  }

  @UiThread
  public MenuHolder_ViewBinding(final MenuHolder target, View source) {
    this.target = target;

    // Reused for each click container in turn. Each container is also saved in its own field for
    // unbind.
    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not a MenuItem. A layout
    // change therefore fails here at bind time instead of leaving a null field.
    target.home = Utils.findRequiredViewAsType(source, R.id.menu_home, "field 'home'", MenuItem.class);
    target.notifications = Utils.findRequiredViewAsType(source, R.id.menu_notifications, "field 'notifications'", MenuItem.class);
    target.create = Utils.findRequiredViewAsType(source, R.id.menu_create, "field 'create'", MenuItem.class);
    target.favorites = Utils.findRequiredViewAsType(source, R.id.menu_favorites, "field 'favorites'", MenuItem.class);
    target.me = Utils.findRequiredViewAsType(source, R.id.menu_me, "field 'me'", MenuItem.class);
    target.menuHomeLabel = Utils.findRequiredViewAsType(source, R.id.menuHomeLabel, "field 'menuHomeLabel'", TextView.class);
    target.menuFavoritesLabel = Utils.findRequiredViewAsType(source, R.id.menuFavoritesLabel, "field 'menuFavoritesLabel'", TextView.class);
    target.menuCreateLabel = Utils.findRequiredViewAsType(source, R.id.menuCreateLabel, "field 'menuCreateLabel'", TextView.class);
    target.menuMeLabel = Utils.findRequiredViewAsType(source, R.id.menuMeLabel, "field 'menuMeLabel'", TextView.class);
    target.menuNotificationsLabel = Utils.findRequiredViewAsType(source, R.id.menuNotificationsLabel, "field 'menuNotificationsLabel'", TextView.class);
    // All five containers share onMenuItemClick, which tells them apart by the MenuItem each one
    // holds.
    view = Utils.findRequiredView(source, R.id.menu_me_full, "method 'onMenuItemClick'");
    view2131231049 = view;
    // The debouncing listener filters repeated taps in quick succession before they reach
    // onMenuItemClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_home_full, "method 'onMenuItemClick'");
    view2131231046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_notifications_full, "method 'onMenuItemClick'");
    view2131231051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_favorites_full, "method 'onMenuItemClick'");
    view2131231043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_create_full, "method 'onMenuItemClick'");
    view2131231041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuHolder target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.home = null;
    target.notifications = null;
    target.create = null;
    target.favorites = null;
    target.me = null;
    target.menuHomeLabel = null;
    target.menuFavoritesLabel = null;
    target.menuCreateLabel = null;
    target.menuMeLabel = null;
    target.menuNotificationsLabel = null;

    // Listeners are removed before the saved views are dropped, so the containers no longer call
    // into the unbound MenuHolder.
    view2131231049.setOnClickListener(null);
    view2131231049 = null;
    view2131231046.setOnClickListener(null);
    view2131231046 = null;
    view2131231051.setOnClickListener(null);
    view2131231051 = null;
    view2131231043.setOnClickListener(null);
    view2131231043 = null;
    view2131231041.setOnClickListener(null);
    view2131231041 = null;
  }
}
