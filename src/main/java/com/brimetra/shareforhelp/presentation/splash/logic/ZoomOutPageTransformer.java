package com.brimetra.shareforhelp.presentation.splash.logic;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pager transition of the intro: a page leaving the screen shrinks towards 85 % and fades towards
 * half opacity, and the page coming in grows back to full size.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    /**
     * position is the page's offset from the centre in page widths: 0 is fully shown, -1 and 1 are
     * one page to the left or right.
     */
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
            return;
        }

        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float shrinkV = pageHeight * (1 - scale) / 2;
        float shrinkH = pageWidth * (1 - scale) / 2;
        // Shrinking around the centre would open a gap to the next page; the shift keeps the
        // pages touching while they scale.
        if (position < 0) {
            page.setTranslationX(shrinkH - shrinkV / 2);
        } else {
            page.setTranslationX(-shrinkH + shrinkV / 2);
        }

        page.setScaleX(scale);
        page.setScaleY(scale);

        // Alpha runs from MIN_ALPHA at MIN_SCALE to 1 at full size.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
