/*
 * Shows five option cards, each a drawable with a label, in a ViewPager. The adapter gets the card
 * list and a 2 dp value converted to pixels, and the ShadowTransformer has scaling turned on. The
 * index of each selected page is printed to standard output.
 */
package com.raldazo.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.raldazo.SetGet.SetGetOptions;
import com.raldazo.Utils.CardFragmentPagerAdapter;
import com.raldazo.Utils.ShadowTransformer;
import com.raldazo.iptvplayerforstalker.R;

import java.util.ArrayList;

public class TestActivity extends AppCompatActivity {
    ArrayList<SetGetOptions> drawableList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        final ViewPager viewPager = findViewById(R.id.viewPager);
        drawableList = new ArrayList<>();
        // The list is filled before the adapter is built from it. Insertion order sets the page
        // index, from 0 for Live to 4 for Settings.
        setDrawableList();
        CardFragmentPagerAdapter pagerAdapter = new CardFragmentPagerAdapter(
                getSupportFragmentManager(), dpToPixels(2, this), drawableList);
        final ShadowTransformer fragmentCardShadowTransformer = new ShadowTransformer(viewPager, pagerAdapter);
        fragmentCardShadowTransformer.enableScaling(true);

        viewPager.setAdapter(pagerAdapter);
        // false keeps the normal drawing order for pages.
        viewPager.setPageTransformer(false, fragmentCardShadowTransformer);

        // Keeps three pages alive on each side, so from the middle card (index 2) all other four
        // stay loaded.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("Page number - " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Multiplies by screen density: 2 dp at density 2.0 gives 4.0 px.
     */
    public static float dpToPixels(int dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().density);
    }

    void setDrawableList() {

        drawableList.add(new SetGetOptions(getResources().getDrawable(R.drawable.live_image), "Live"));
        drawableList.add(new SetGetOptions(getResources().getDrawable(R.drawable.vod_image), "Vod"));
        drawableList.add(new SetGetOptions(getResources().getDrawable(R.drawable.radio_image), "Radio"));
        drawableList.add(new SetGetOptions(getResources().getDrawable(R.drawable.media_image), "Media Browser"));
        drawableList.add(new SetGetOptions(getResources().getDrawable(R.drawable.settings_image), "Settings"));
    }
}
