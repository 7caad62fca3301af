/*
 * Shows a profile picture and a pie chart of completed challenges per category, with each
 * category's icon placed over its slice. setData looks up each CategoryRate's category in
 * CategoriesStore and builds myData from them. If that list is not empty, it draws the slices and
 * then, after the next layout pass, positions the icons from the chart's bounds.
 * setProfileImageUrl loads the picture separately from the chart.
 */
package com.brimetra.shareforhelp.presentation.me.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.logic.helpers.CategoriesStore;
import com.brimetra.shareforhelp.presentation.view.TabIconView;
import com.brimetra.shareforhelp.remote.models.Category;
import com.brimetra.shareforhelp.remote.models.user.CategoryRate;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

public class ProfileView extends RelativeLayout {

    @BindView(R.id.chartProfile)
    PieChart chart;
    @BindView(R.id.ivProfile)
    CircleImageView ivProfile;

    /**
     * Slice data in the order of the incoming rates. The slices and the icons are both built from
     * it in that order, so slice i and icon i belong together.
     */
    private List<MyData> myData;
    /**
     * A slice's colour is picked by its rank by value. Rank 0 gets the primary colour, then greys
     * get lighter down to rank 5, and every later rank shares the lightest grey.
     */
    private int[] colors;

    public ProfileView(Context context) {
        super(context);
        init();
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        colors = new int[]{
                ContextCompat.getColor(getContext(), R.color.colorPrimary),
                Color.parseColor("#444444"),
                Color.parseColor("#888888"),
                Color.parseColor("#bbbbbb"),
                Color.parseColor("#dddddd"),
                Color.parseColor("#eeeeee"),
        };

        inflate(getContext(), R.layout.view_profile, this);
        ButterKnife.bind(this);
    }

    /**
     * One slice: the category name for the label, the completed-challenge count for the size, and
     * the icon url.
     */
    static class MyData {
        String name;
        int value;
        String url;
    }

    private void initChart() {
        // Sorting a copy leaves myData's order as it is for drawing while still giving each entry
        // a rank. The comparator sorts by descending value.
        List<MyData> sorted = new ArrayList<>(myData);
                Collections.sort(sorted, new Comparator<MyData>() {
            @Override
            public int compare(MyData myData, MyData t1) {
                return myData.value == t1.value ? 0 : myData.value < t1.value ? 1 : -1;
            }
        });
        // setData may run again on this view (a refreshed profile), so the old slices go first.
        chart.clearChart();
        for (MyData m : myData) {
            // indexOf matches by identity, because MyData keeps Object.equals, and
            // Collections.sort is stable, so equal values get ranks in their original order. For
            // example, the values 2, 5 and 5 get colour indexes 2, 0 and 1. Any entry ranked sixth
            // or lower gets index 5.
            chart.addPieSlice(new PieModel(m.name, m.value, colors[Math.min(sorted.indexOf(m), colors.length - 1)]));
        }
        chart.startAnimation();

        // Once laid out, place a category icon at the middle angle of each slice
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the icons are placed once for each
                // setData. Versions up to Jelly Bean use the older-named removal method.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The chart's offset inside its parent and its width locate the icons; half the
                // width is passed on as the radius.
                int left = chart.getLeft();
                int top = chart.getTop();
                int width = chart.getWidth();

                int all = 0;
                for (MyData m : ProfileView.this.myData) {
                    all += m.value;
                }
                // When every count is zero there are no angles to place, so the existing icons
                // stay as they are.
                if (all == 0)
                    return;
                // Degrees per unit of value, kept as a fraction so the slices add up to 360 for any
                // total. For values 3 and 1, the total is 4 and step is 90, so the icons sit at 135
                // and 315 degrees.
                float step = 360f / all;

                // Icons of an earlier setData are replaced.
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    if (getChildAt(i) instanceof TabIconView) removeViewAt(i);
                }
                float prev = 0;
                for (MyData m : ProfileView.this.myData) {

                    TabIconView view = new TabIconView(getContext());
                    view.setText(m.name);
                    view.setIconUrl(m.url);
                    // Only the icon's angle is rounded. prev keeps the unrounded running sum, so
                    // rounding errors do not build up from slice to slice.
                    view.setToAngle(left, top, width / 2, Math.round(prev + step * m.value / 2));
                    prev += step * m.value;
                    addView(view);
                }
            }
        });


    }

    /**
     * Rebuilds myData from the rates once the category list is ready. Each rate's category id must
     * be in that list, because getName is called on the lookup result. An empty rate list leaves
     * the chart and icons as they were before.
     */
    public void setData(final List<CategoryRate> data) {
        myData = new ArrayList<>();
        CategoriesStore.get(new CategoriesStore.CategoryListener() {
            @Override
            public void onReady(List<Category> cats) {
                // Categories are indexed by id, so each rate is matched with one map lookup
                // instead of a scan of the list.
                Map<Long,  Category> categories = new HashMap<>();
                for (Category c: cats){
                    categories.put(c.getId(),  c);
                }
                for (CategoryRate cr : data) {
                    MyData d = new MyData();
                    Category c= categories.get(cr.getCategoryId());
                    d.name = c.getName();
                    d.url = c.getIcon();
                    d.value = cr.getCompletedChallenge();
                    ProfileView.this.myData.add(d);
                }
                if (!myData.isEmpty())
                    initChart();
            }
        });
    }

    private int getRandomColor() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /**
     * Glide shows the grey placeholder in the circular view until the image at url has loaded.
     */
    public void setProfileImageUrl(String url) {
        RequestOptions o = new RequestOptions();
        o.placeholder(R.drawable.ic_profilepic_placeholer_gray);
        Glide.with(getContext()).load(url).apply(o).into(ivProfile);
    }

}
