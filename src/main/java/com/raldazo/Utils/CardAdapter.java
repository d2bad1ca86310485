/*
 * Contract for giving a pager its card count, cards by position and base elevation.
 */
package com.raldazo.Utils;

import android.support.v7.widget.CardView;

/**
 * Card Adapter for viewpager.
 */

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();

}
