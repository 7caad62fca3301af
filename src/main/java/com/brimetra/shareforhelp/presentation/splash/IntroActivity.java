/*
 * Hosts a swipeable pager that shows either the six-page first-launch tutorial or the three-page
 * help slideshow, chosen once in onCreate from the launching intent. The inner adapter reads the
 * help flag each time it builds a page or reports the count. A dot indicator tracks the pager and
 * is hidden on the last tutorial page.
 */
package com.brimetra.shareforhelp.presentation.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseActivity;
import com.brimetra.shareforhelp.presentation.splash.logic.ZoomOutPageTransformer;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroActivity extends BaseActivity{
    private ViewPager mPager;
    private CirclePageIndicator pageIndicator;

    private boolean help;


    /**
     * The new-task flag lets callers start this screen from a context that is not an activity.
     */
    public static void showHelp(Context context) {
        Intent i = new Intent(context, IntroActivity.class);

        i.putExtra("help", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        // Only the presence of the extra is tested, so an intent carrying help=false still opens
        // help mode.
        if(getIntent().hasExtra("help")) {
            help = true;
        }

        mPager = findViewById(R.id.pager);
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());

        ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(
                getSupportFragmentManager());

        pageIndicator = findViewById(R.id.circleIndicator);

        mPager.setAdapter(mPagerAdapter);

        // The indicator takes its page count from the pager's adapter, so the adapter is attached
        // first.
        pageIndicator.setViewPager(mPager);
        logViewLoad(this);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Index 5 is the final tutorial page, which has its own start button; in help mode
                // the pager never reaches it.
                if (position == 5) {
                    getPageIndicator().setVisibility(View.INVISIBLE);
                } else {
                    getPageIndicator().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }



    @Override
    public void setFragment(Fragment f) {
        //no frag
    }

    public CirclePageIndicator getPageIndicator() {
        return pageIndicator;
    }

    // Adapter for the viewpager using FragmentStatePagerAdapter
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return !help ? FirstPageFragment.getForPosition(position) : HelpPageFragment.getForPosition(position);
        }

        @Override
        public int getCount() {
            return !help ? 6 : 3;
        }
    }
}
