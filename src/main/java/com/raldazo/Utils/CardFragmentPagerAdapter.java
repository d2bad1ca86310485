package com.raldazo.Utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;

import com.raldazo.SetGet.SetGetOptions;

import java.util.ArrayList;

/**
 * Pager adapter with one CardFragment per option, in the options' order.
 */

public class CardFragmentPagerAdapter extends FragmentPagerAdapter implements CardAdapter {

    private ArrayList<CardFragment> mFragments;
    private float mBaseElevation;

    public CardFragmentPagerAdapter(FragmentManager fm, float baseElevation, ArrayList<SetGetOptions> options) {
        super(fm);
        mFragments = new ArrayList<>();
        mBaseElevation = baseElevation;

        for (int i = 0; i < options.size(); i++) {
            mFragments.add(new CardFragment(options.get(i).getDrawable(), options.get(i).getName()));
        }
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Null while that page's view has not been made.
     */
    @Override
    public CardView getCardViewAt(int position) {
        return mFragments.get(position).getCardView();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /**
     * A rebuilt screen shows the cards that its fragment manager kept, so those are the ones used.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        mFragments.set(position, (CardFragment) fragment);
        return fragment;
    }
}
