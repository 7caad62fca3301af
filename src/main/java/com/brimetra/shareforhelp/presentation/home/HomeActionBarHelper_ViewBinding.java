/*
 * Binds HomeActionBarHelper to the views of an ActionBar and routes taps on the search toggle and
 * the language label to the helper. unbind() reverses both, and each instance supports one bind
 * and one unbind.
 */
package com.brimetra.shareforhelp.presentation.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

/**
 * ButterKnife.bind(helper, actionBar) in HomeActionBarHelper.updateViews resolves to this class,
 * so the source is the ActionBar: the search field, the search toggle and the language label are
 * looked up inside it, and the toggle and the label get their click handlers.
 */
public class HomeActionBarHelper_ViewBinding implements Unbinder {
  private HomeActionBarHelper target;

  private View ivSearchView;

  private View tvLangView;

  @UiThread
  public HomeActionBarHelper_ViewBinding(final HomeActionBarHelper target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    // The search icon is both a field and a click target. It is found once as a plain View, cast
    // for the field, and kept as ivSearchView for unbind(). The cast throws IllegalStateException
    // if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'searchClick'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClick();
      }
    });
    // The same lookup, cast and listener steps apply to the language label. The description names
    // both the field and the method, so a failure message shows both uses.
    view = Utils.findRequiredView(source, R.id.tvLang, "field 'tvLang' and method 'langClick'");
    target.tvLang = Utils.castView(view, R.id.tvLang, "field 'tvLang'", TextView.class);
    tvLangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.langClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActionBarHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.ivSearch = null;
    target.tvLang = null;

    // Listeners are removed through the kept views, because the helper's fields were nulled just
    // above.
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    tvLangView.setOnClickListener(null);
    tvLangView = null;
  }
}
