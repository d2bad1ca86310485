/*
 * Checks the home screen and the loading before it. home() leaves the portal's catalogues in
 * LoadingScreenActivity's static lists, the pager's three cards switch the category RecyclerView
 * below them, and opening a category reaches its list or favourites screen. rows and cards read
 * the texts out of the list and the pager, settle advances the pager's scroll frame by frame, and
 * nameShowsWhole checks that the focused card's title is not clipped. The last test runs
 * TestActivity's five-card carousel through a recreate.
 */
package com.raldazo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldazo.Utils.CardAdapter;
import com.raldazo.Utils.CardFragmentPagerAdapter;
import com.raldazo.iptvplayerforstalker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

public class HomeScreenActivityTest extends AppTest {

    static ArrayList<String> rows(RecyclerView list) {
        // The looper is idled first so the rows are bound. findViewHolderForAdapterPosition
        // returns null for unbound rows, and the loop would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name_category_child)).getText().toString());
        }
        return names;
    }

    static ArrayList<String> cards(ViewPager pager) {
        ArrayList<String> names = new ArrayList<>();
        CardFragmentPagerAdapter adapter = (CardFragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Names are read through the adapter's card views and not the pager's children, so
            // pages out of focus count too.
            names.add(((TextView) adapter.getCardViewAt(i).findViewById(R.id.name_each_item)).getText().toString());
        }
        return names;
    }

    /** Runs the pager's scroll to its end, frame by frame, as drawing the screen does. */
    static void settle(ViewPager pager) {
        // The loop runs 60 frames of 16 ms, about one second of virtual time. computeScroll is
        // called each frame because no drawing pass calls it under Robolectric.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    /** The name of the card in focus shows whole: neither its card, the pager nor the screen cuts it. */
    static void nameShowsWhole(ViewPager pager) {
        CardView card = ((CardFragmentPagerAdapter) pager.getAdapter()).getCardViewAt(pager.getCurrentItem());
        View name = card.findViewById(R.id.name_each_item);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible. Otherwise it
        // fills shown with the visible part.
        assertTrue(name.getGlobalVisibleRect(shown));
        // The visible height must equal the laid-out height times the card's vertical scale,
        // within 1.5 px. For example, a 40 px name on a card scaled by 1.1 must show 44 px, so
        // clipping by the card, the pager or the window fails.
        assertEquals(name.getHeight() * card.getScaleY(), shown.height(), 1.5);
    }

    @Test
    public void loadingFillsBothCataloguesFromThePortalAndOpensHome() throws Exception {
        home();
        // The portal data gives three live categories with Sports second. Sports row 0 has an
        // empty url, the case LiveChannelListActivityTest plays through a fetched link.
        assertEquals(3, LoadingScreenActivity.allChannelList.size());
        assertEquals("Sports", LoadingScreenActivity.allChannelList.get(1).getCategory_name());
        assertEquals("Football Live", LoadingScreenActivity.allChannelList.get(1).getChannellist().get(1).getName());
        assertEquals("", LoadingScreenActivity.allChannelList.get(1).getChannellist().get(0).getUrl());
        assertEquals(3, LoadingScreenActivity.allvodList.size());
        assertEquals("Documentary", LoadingScreenActivity.allvodList.get(2).getCategory_name());
        assertEquals("1,2,3,4", LoadingScreenActivity.allvodList.get(2).getChannellist().get(2).getSeries());
        assertEquals(6, LoadingScreenActivity.allvodList.get(0).getChannellist().size());
    }

    @Test
    public void refusedTokenStopsLoadingWithTheError() throws Exception {
        // A token the portal does not accept is stored before loading starts. The error alert
        // shows and no next screen is started.
        SplashActivityTest.store("logindetails", "access_token", "expired");
        LoadingScreenActivity loading = Robolectric.buildActivity(LoadingScreenActivity.class).setup().get();
        assertEquals("Connection Error", alert());
        assertNull(shadowOf(loading).peekNextStartedActivity());
    }

    @Test
    public void cardsSwitchTheCategoryListAndRaiseTheCardInFocus() throws Exception {
        HomeScreenActivity home = home();
        assertEquals("[TV, VIDEOCLUB, FAVORITES]", cards(home.viewPager).toString());
        assertEquals("[News, Sports, Kids]", rows(home.recycler_category_list_homescreen).toString());

        CardFragmentPagerAdapter adapter = (CardFragmentPagerAdapter) home.viewPager.getAdapter();
        float base = adapter.getBaseElevation();
        CardView tv = adapter.getCardViewAt(0), vod = adapter.getCardViewAt(1);
        // The card in focus is raised to base elevation times MAX_ELEVATION_FACTOR and scaled
        // larger than its neighbour.
        assertEquals(base * CardAdapter.MAX_ELEVATION_FACTOR, tv.getCardElevation(), 0.01);
        assertTrue(tv.getScaleX() > vod.getScaleX());
        nameShowsWhole(home.viewPager);

        // onKeyDown is called directly. Elevation and scale follow the pager's scroll, which only
        // advances through settle.
        home.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        settle(home.viewPager);
        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals("[Action, Comedy, Documentary]", rows(home.recycler_category_list_homescreen).toString());
        assertEquals(base * CardAdapter.MAX_ELEVATION_FACTOR, vod.getCardElevation(), 0.01);
        assertEquals(base, tv.getCardElevation(), 0.01);
        assertTrue(vod.getScaleX() > tv.getScaleX());

        // FAVORITES switches the category list to Live and Vod. LEFT then changes the current item
        // at once, with no settle needed for that check.
        home.viewPager.setCurrentItem(2);
        assertEquals("[Live, Vod]", rows(home.recycler_category_list_homescreen).toString());
        home.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(1, home.viewPager.getCurrentItem());
    }

    @Test
    public void categoriesOpenTheirScreens() throws Exception {
        HomeScreenActivity home = home();
        // Opening Sports hands its channel list to the static livechannelList. The same holds for
        // the vod list, and for flag_fav on the favourites entry.
        open(home, 0, 1, LiveChannelListActivity.class);
        assertEquals(LoadingScreenActivity.allChannelList.get(1).getChannellist(), LiveChannelListActivity.livechannelList);
        open(home, 1, 2, VodListActivity.class);
        assertEquals(LoadingScreenActivity.allvodList.get(2).getChannellist(), VodListActivity.vodList);
        open(home, 2, 1, FavoriteScreenActivity.class);
        assertEquals("Vod", FavoriteScreenActivity.flag_fav);
    }

    @Test
    public void noChannelsSendsTheUserBackToSignIn() throws Exception {
        // With an empty channel catalogue, the home screen starts LoginActivity and finishes
        // itself.
        LoadingScreenActivity.allChannelList = new ArrayList<>();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void carouselShowsItsFiveCards() throws Exception {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        // The looper is idled so the fragments are attached before the recreate.
        shadowOf(Looper.getMainLooper()).idle();
        // the screen is rebuilt, as on rotation, and its cards keep their pictures and names
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        // The false argument jumps to the last card without animation, so no settle is needed.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Live, Vod, Radio, Media Browser, Settings]", cards(pager).toString());
        CardView card = ((CardFragmentPagerAdapter) pager.getAdapter()).getCardViewAt(4);
        // A non-null drawable shows that the picture survived the recreate.
        assertNotNull(((ImageView) card.findViewById(R.id.imageView_each_item)).getDrawable());
        assertTrue(card.isShown());
        nameShowsWhole(pager);
    }
}
