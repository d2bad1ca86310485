package com.raldazo.Utils;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

/**
 * Raises the card in focus and lowers the others as the pager scrolls. The card in focus gets
 * base x CardAdapter.MAX_ELEVATION_FACTOR, the others the base, with the weight shared between the
 * two cards on screen while scrolling. With scaling enabled the card in focus is also larger.
 */

public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    /**
     * How much larger the card in focus is than its neighbours.
     */
    private static final float SCALE_STEP = 0.1f;

    private ViewPager mViewPager;
    private CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        if (mAdapter.getCount() > 0) {
            onPageScrolled(mViewPager.getCurrentItem(), 0, 0);
        }
    }

    @Override
    public void transformPage(View page, float position) {

    }

    /**
     * position is the page on the left, positionOffset how far it has moved towards the next one:
     * the left card keeps 1 - positionOffset of the focus and the right card gets the rest.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float base = mAdapter.getBaseElevation();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CardView cardView = mAdapter.getCardViewAt(i);
            if (cardView == null) {
                continue;
            }
            float focus = 0;
            if (i == position) {
                focus = 1 - positionOffset;
            } else if (i == position + 1) {
                focus = positionOffset;
            }
            cardView.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * focus);
            float scale = mScalingEnabled ? 1 + SCALE_STEP * focus : 1;
            cardView.setScaleX(scale);
            cardView.setScaleY(scale);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
