/*
 * A row of five tappable menu items with text labels, built from its own layout. init binds the
 * views, gives each item its pair of icons, sets the label typeface, makes every item inactive and
 * fills the labels with zero counts. Callers then push counts through setValues and toggle or read
 * the like and favorite states. Taps on any item reach one listener.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimetra.shareforhelp.Config;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.logic.U;

public class ActionMenuHolder extends LinearLayout {

    @BindView(R.id.menu_share) MenuItem menuShare;
    @BindView(R.id.menu_views) MenuItem menuViews;
    @BindView(R.id.menu_likes) MenuItem menuLikes;
    @BindView(R.id.menu_favs) MenuItem favorites;
    @BindView(R.id.menu_report) MenuItem menuReport;

    @BindView(R.id.menuShareLabel) TextView menuShareLabel;
    @BindView(R.id.menuViewsLabel) TextView menuViewsLabel;
    @BindView(R.id.menuLikesLabel) TextView menuLikesLabel;
    @BindView(R.id.menuFavoritesLabel) TextView menuFavoritesLabel;
    @BindView(R.id.reportMeLabel) TextView reportMeLabel;

    /**
     * The five items in layout order; init uses this array to reset their state.
     */
    private MenuItem[] items;
    private OnClickListener listener;
    private View myView;

    public ActionMenuHolder(Context context) {
        super(context);
        init();
    }

    public ActionMenuHolder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionMenuHolder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.action_collection_view, this);
        ButterKnife.bind(this);
        items = new MenuItem[]{menuShare, menuViews, menuLikes, favorites, menuReport};
        // Share, views and report pass the same drawable twice. Likes and favorites pass two
        // different drawables.
        menuShare.setImageIds(R.drawable.share_icon, R.drawable.share_icon);
        menuViews.setImageIds(R.drawable.eye_icon, R.drawable.eye_icon);
        menuLikes.setImageIds(R.drawable.like_icon_active, R.drawable.like_icon);
        favorites.setImageIds(R.drawable.favorite_icon, R.drawable.menu_favorites_inacative);
        menuReport.setImageIds(R.drawable.report_icon, R.drawable.report_icon);

        menuShareLabel.setTypeface(Config.rcRegular);
        menuViewsLabel.setTypeface(Config.rcRegular);
        menuLikesLabel.setTypeface(Config.rcRegular);
        menuFavoritesLabel.setTypeface(Config.rcRegular);
        reportMeLabel.setTypeface(Config.rcRegular);

        for (MenuItem item : items) {
            item.setActiveState(false);
        }
        // Gives the labels their first text so they are not empty before the caller's first
        // setValues.
        setValues(0, 0, 0);
    }

    /**
     * All five items share this handler, so the listener receives the tapped item view and must
     * tell the items apart by view id.
     */
    @OnClick({R.id.menu_share, R.id.menu_views, R.id.menu_likes, R.id.menu_favs, R.id.menu_report})
    public void onMenuItemClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }

    }

    /**
     * Each count is widened to a Long for U.getFormattedCount, then followed by a space and a
     * localized word. For example, setValues(12, 3, 0) puts the formatted 12 before the views
     * string. The report and share labels do not depend on the counts, but they are rewritten on
     * every call.
     */
    public void setValues(int viewCount, int likeCount, int favCount) {
        menuViewsLabel.setText(U.getFormattedCount(Long.valueOf(viewCount)) + " " + getResources().getString(R.string.views));
        menuLikesLabel.setText(U.getFormattedCount(Long.valueOf(likeCount)) + " " + getResources().getString(R.string.likes));
        menuFavoritesLabel.setText(U.getFormattedCount(Long.valueOf(favCount)) + " " + getResources().getString(R.string.favs));
        // toLowerCase() with no argument lowercases using the default locale.
        reportMeLabel.setText(getContext().getString(R.string.report).toLowerCase());
        menuShareLabel.setText(R.string.share);
    }

    public void setLiked(boolean liked) {
        menuLikes.setActiveState(liked);
    }

    /**
     * Reads the state back from the item rather than keeping a copy, so it reflects whatever state
     * the item holds.
     */
    public boolean getLiked() {
        return menuLikes.isActive();
    }

    public boolean getFavorite() {
        return favorites.isActive();
    }

    public void setFavorite(boolean favorite) {
        favorites.setActiveState(favorite);
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
