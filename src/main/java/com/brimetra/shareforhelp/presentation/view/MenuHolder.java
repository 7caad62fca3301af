/*
 * A bottom menu bar of five MenuItem entries with text labels. init inflates the layout, binds the
 * views, passes each item a pair of drawables, sets the label typeface and activates home. Taps
 * land on the outer container views and reach onMenuItemClick, which finds the MenuItem inside the
 * tapped container and asks the registered listener. Only when the listener returns true does the
 * bar move the highlight through setActiveMenuItem, which first deactivates all five items and
 * then activates one.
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

public class MenuHolder extends LinearLayout {

    @BindView(R.id.menu_home)
    MenuItem home;

    @BindView(R.id.menu_notifications)
    MenuItem notifications;

    @BindView(R.id.menu_create)
    MenuItem create;

    @BindView(R.id.menu_favorites)
    MenuItem favorites;

    @BindView(R.id.menu_me)
    MenuItem me;

    @BindView(R.id.menuHomeLabel)
    TextView menuHomeLabel;

    @BindView(R.id.menuFavoritesLabel)
    TextView menuFavoritesLabel;

    @BindView(R.id.menuCreateLabel)
    TextView menuCreateLabel;

    @BindView(R.id.menuMeLabel)
    TextView menuMeLabel;

    @BindView(R.id.menuNotificationsLabel)
    TextView menuNotificationsLabel;

    /**
     * Returning true lets the bar activate the tapped item. Returning false keeps the current
     * active item.
     */
    public interface OnMenuItemClickListener{
        boolean onClick(View view);
    }

    /**
     * Holds the items in the order home, notifications, create, favorites, me. Both
     * setActiveMenuItem methods loop over it, so an item left out of it is never activated or
     * reset.
     */
    private MenuItem[] items;
    private OnMenuItemClickListener listener;

    private View myView;

    public MenuHolder(Context context) {
        super(context);
        init();
    }

    public MenuHolder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuHolder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.menu_main, this);
        ButterKnife.bind(this);

        // Built after bind so the array holds the bound views and not nulls.
        items = new MenuItem[]{home,notifications,create,favorites,me};
        home.setImageIds(R.drawable.menu_home,R.drawable.menu_home_inactive);
        notifications.setImageIds(R.drawable.menu_noti,R.drawable.menu_noti_inactive);
        create.setImageIds(R.drawable.menu_create,R.drawable.menu_create_inactive);
        favorites.setImageIds(R.drawable.menu_favorites,R.drawable.menu_favorites_inacative);
        me.setImageIds(R.drawable.menu_me,R.drawable.menu_me_inactive);

        menuHomeLabel.setTypeface(Config.rcRegular);
        menuFavoritesLabel.setTypeface(Config.rcRegular);
        menuCreateLabel.setTypeface(Config.rcRegular);
        menuMeLabel.setTypeface(Config.rcRegular);
        menuNotificationsLabel.setTypeface(Config.rcRegular);


        setActiveMenuItem(home);
    }

    @OnClick({R.id.menu_home_full, R.id.menu_notifications_full,R.id.menu_create_full,R.id.menu_favorites_full,R.id.menu_me_full})
    public void onMenuItemClick(View clickedView) {
        // The click ids belong to the containers, not to the items, so the container's children
        // are scanned for a MenuItem. If several children are MenuItems, the last one wins.
        LinearLayout view = (LinearLayout) clickedView;
        MenuItem m = null;
        for (int i = 0; i < view.getChildCount(); i++){
            View child = view.getChildAt(i);
            if (child instanceof MenuItem)
                m = (MenuItem) child;
        }

        // A container with no MenuItem child falls back to notifications.
        if (m == null)
            m = notifications;

        if (m != null) {
            // Without a listener a tap changes nothing, not even the active item.
            if (listener != null) {
                if (listener.onClick(m)) {
                    setActiveMenuItem(m);
                }
            }
        }
    }

    /**
     * Matches by view id against the five items. For example, R.id.menu_me activates me and resets
     * the other four. An id outside the five changes nothing.
     */
    public void setActiveMenuItem(int viewId){
        for (View v : items)
            if (v.getId() == viewId)
                setActiveMenuItem(v);
    }

    /**
     * Resets every item first, so a view that is not a MenuItem leaves the bar with no active
     * item.
     */
    public void setActiveMenuItem(View view){
        for (MenuItem i : items)
            i.setActiveState(false);

        if (view instanceof MenuItem)
            ((MenuItem)view).setActiveState(true);
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener){
        this.listener = listener;
    }
}
