package com.raldazo.Utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.iptvplayerforstalker.R;

/**
 * Custom card fragment for viewpager.
 */

public class CardFragment extends Fragment {

    private CardView mCardView;
    private Drawable mDrawable;
    private String name="";
    /**
     * The framework needs this no-argument constructor; with it, name stays empty and the drawable
     * stays null.
     */
    public CardFragment() {
    }

    /**
     * A picture cannot go in a saved state, so the card is kept as it is when its screen is rebuilt
     * on a configuration change such as rotation.
     */
    public CardFragment(Drawable mDrawable, String name) {
        this.mDrawable = mDrawable;
        this.name = name;
        setRetainInstance(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_viewpager, container, false);
        mCardView = view.findViewById(R.id.cardView);
        ImageView imageView_each_item = view.findViewById(R.id.imageView_each_item);
        TextView name_each_item = view.findViewById(R.id.name_each_item);
        name_each_item.setText(name);
        imageView_each_item.setImageDrawable(mDrawable);
        // The maximum elevation is set to eight times the current elevation, so 2dp gives 16dp.
        // This reserves shadow space so a card can later be raised without clipping.
        mCardView.setMaxCardElevation(mCardView.getCardElevation() * CardAdapter.MAX_ELEVATION_FACTOR);
        return view;
    }

    /**
     * Null until onCreateView has run.
     */
    public CardView getCardView() {
        return mCardView;
    }
}
