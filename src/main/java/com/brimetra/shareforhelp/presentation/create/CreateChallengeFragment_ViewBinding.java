/*
 * Connects a CreateChallengeFragment to its inflated layout. The constructor finds each required
 * view by id in the source view, stores it in the fragment's fields, and attaches debounced click
 * listeners that forward taps to the fragment's handler methods. unbind undoes this exactly once:
 * it clears the fragment's view fields and detaches every listener so the fragment no longer
 * refers to the layout. The constructor is marked for the UI thread, and a second unbind call
 * fails.
 */
package com.brimetra.shareforhelp.presentation.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimetra.shareforhelp.R;

public class CreateChallengeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how the binding records
   * that it has already been cleared.
   */
  private CreateChallengeFragment target;

  /**
   * These are the views that carry click listeners, kept so unbind can remove each listener. Some
   * are also stored in fragment fields, while uploadCover, takePhoto and uploadVideo are held only
   * here.
   */
  private View deadlineView;
  private View categoryView;
  private View languageView;
  private View selectFromLibraryView;
  private View uploadCoverView;
  private View takePhotoView;
  private View uploadVideoView;

  @UiThread
  public CreateChallengeFragment_ViewBinding(final CreateChallengeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has another type. A layout change therefore fails here instead of leaving a null field.
    target.categoryPager = Utils.findRequiredViewAsType(source, R.id.categoryPager, "field 'categoryPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.typeTabLayout, "field 'tabLayout'", TabLayout.class);
    target.coverPhoto = Utils.findRequiredViewAsType(source, R.id.coverPhoto, "field 'coverPhoto'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    // selectDeadline is both a field and a click target. It is looked up once, cast for the field,
    // then reused for the listener.
    view = Utils.findRequiredView(source, R.id.selectDeadline, "field 'tvDeadline' and method 'onDeadlineClick'");
    target.tvDeadline = Utils.castView(view, R.id.selectDeadline, "field 'tvDeadline'", TextView.class);
    deadlineView = view;
    // The debouncing listener drops a tap that arrives right after the previous one. A quick
    // double tap therefore calls onDeadlineClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeadlineClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectCategory, "field 'tvCategory' and method 'selectCategory'");
    target.tvCategory = Utils.castView(view, R.id.selectCategory, "field 'tvCategory'", TextView.class);
    categoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCategory();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectLanguage, "field 'tvLanguage' and method 'selectLanguage'");
    target.tvLanguage = Utils.castView(view, R.id.selectLanguage, "field 'tvLanguage'", TextView.class);
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectFromLibrary, "field 'btnSelectFromLib' and method 'selectVideoFromLibrary'");
    target.btnSelectFromLib = Utils.castView(view, R.id.selectFromLibrary, "field 'btnSelectFromLib'", Button.class);
    selectFromLibraryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectVideoFromLibrary();
      }
    });
    // tvUploadCover is only a field. The separate uploadCover view below is only a click target,
    // wired to selectCoverFromDevice.
    target.tvUploadCover = Utils.findRequiredViewAsType(source, R.id.tvUploadCover, "field 'tvUploadCover'", TextView.class);
    view = Utils.findRequiredView(source, R.id.uploadCover, "method 'selectCoverFromDevice'");
    uploadCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCoverFromDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.takePhoto, "method 'takePhoto'");
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.uploadVideo, "method 'uploadVideoFromDevice'");
    uploadVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadVideoFromDevice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied and nulled before anything else. A second unbind call then hits this check
    // and throws instead of clearing again.
    CreateChallengeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryPager = null;
    target.tabLayout = null;
    target.coverPhoto = null;
    target.title = null;
    target.description = null;
    target.tvDeadline = null;
    target.tvCategory = null;
    target.tvLanguage = null;
    target.btnSelectFromLib = null;
    target.tvUploadCover = null;

    // Each anonymous listener captures the fragment. Removing the listeners before dropping the
    // view references stops the views from keeping the fragment reachable.
    deadlineView.setOnClickListener(null);
    deadlineView = null;
    categoryView.setOnClickListener(null);
    categoryView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    selectFromLibraryView.setOnClickListener(null);
    selectFromLibraryView = null;
    uploadCoverView.setOnClickListener(null);
    uploadCoverView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    uploadVideoView.setOnClickListener(null);
    uploadVideoView = null;
  }
}
