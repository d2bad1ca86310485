/*
 * Drives favourites end to end. addFavourite opens a live or vod category from a home card,
 * selects a row and presses the favourite button, and favourites opens the FAVORITES card's Live
 * or Vod entry and waits until its list holds the expected count. Each test adds several
 * favourites first, and the later assertions expect the rows in the order they were added. The
 * key, text and idle helpers come from the sibling list tests, and Played reads what a media
 * player was handed.
 */
package com.raldazo.Activity;

import static com.raldazo.Activity.LiveChannelListActivityTest.key;
import static com.raldazo.Activity.LiveChannelListActivityTest.text;
import static com.raldazo.Activity.VodListActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.raldazo.iptvplayerforstalker.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.Played;

public class FavoriteScreenActivityTest extends AppTest {

    /** Opens a category from a home card and adds its row to the favourites with the button. */
    static void addFavourite(HomeScreenActivity home, int card, int category, int row) throws Exception {
        // Card 0 leads to the live channel list and every other value is taken to open
        // VodListActivity, so only cards 0 and 1 make sense here.
        Class<? extends Activity> screen = card == 0 ? LiveChannelListActivity.class : VodListActivity.class;
        Activity list = open(home, card, category, screen).get();
        // The row is tapped once so it becomes the selected item. Without a selection the
        // favourite button only shows a "Please Select Any ..." toast, as the list tests check.
        tap((RecyclerView) list.findViewById(card == 0 ? R.id.live_channel_list_recyclerview : R.id.vod_list_recyclerview), row);
        list.findViewById(card == 0 ? R.id.fav_livechannel_list : R.id.fav_vod_list).performClick();
        // The add is confirmed by its toast before the list screen is finished, so the count that
        // favourites waits for later includes this row.
        waitFor(() -> "Successfully Added To Favorites".equals(toast()));
        list.finish();
    }

    /** The FAVORITES card's entry: 0 Live, 1 Vod. */
    static ActivityController<FavoriteScreenActivity> favourites(HomeScreenActivity home, int entry, int expected) throws Exception {
        // Card 2 is FAVORITES. Entry 0 opens the Live favourites and entry 1 the Vod ones, which
        // HomeScreenActivityTest sees as flag_fav "Vod".
        ActivityController<FavoriteScreenActivity> controller = open(home, 2, entry, FavoriteScreenActivity.class);
        FavoriteScreenActivity favourites = controller.get();
        // Both entries use the same recycler, live_favoritescreen_recyclerview. The wait ends only
        // once its adapter exists and holds exactly the expected rows, for example 3 after three
        // live adds.
        waitFor(() -> favourites.live_favoritescreen_recyclerview.getAdapter() != null
                && favourites.live_favoritescreen_recyclerview.getAdapter().getItemCount() == expected);
        return controller;
    }

    static String name(FavoriteScreenActivity favourites, int row) throws Exception {
        // The always-true waitFor serves only to let queued work run. Without it,
        // findViewHolderForAdapterPosition returns null for a row that has not been bound yet.
        waitFor(() -> true);
        return text(favourites.live_favoritescreen_recyclerview.findViewHolderForAdapterPosition(row).itemView, R.id.channel_name_channel_list_child);
    }

    @Test
    public void liveFavouritesPlayStepInFullScreenAndAreRemoved() throws Exception {
        HomeScreenActivity home = home();
        // Rows 0 and 1 of live category 0 and row 0 of category 2 make three favourites, with City
        // News second.
        addFavourite(home, 0, 0, 0);
        addFavourite(home, 0, 0, 1);
        addFavourite(home, 0, 2, 0);
        ActivityController<FavoriteScreenActivity> controller = favourites(home, 0, 3);
        FavoriteScreenActivity favourites = controller.get();
        assertEquals("City News", name(favourites, 1));

        // Nothing is selected yet on the new screen, so removal is refused with a toast and all
        // three rows stay.
        favourites.removefav_live_favoritescreen.performClick();
        assertEquals("Please Select Any Channel/Vod First", toast());

        // the user leaves the app and comes back: the preview plays on a live player again
        controller.pause().stop().restart().resume();
        // The first tap only previews. After the restart the preview must play the first
        // favourite's stream, and Played.shown requires that neither the player nor its library is
        // released and that the views are attached.
        tap(favourites.live_favoritescreen_recyclerview, 0);
        assertEquals(portal.getUrl() + "/streams/live/world-news-24.ts", Played.uri(favourites.mMediaPlayer));
        assertTrue(Played.shown(favourites.mMediaPlayer));
        // A second tap on the row that is already selected opens the full-screen LiveVlcPlayer.
        tap(favourites.live_favoritescreen_recyclerview, 0);
        ActivityController<LiveVlcPlayer> playerController = next(favourites, LiveVlcPlayer.class);
        LiveVlcPlayer player = playerController.get();
        // UP moves to the next index and DOWN to the previous one, as the live list test shows. So
        // two presses from row 0 reach row 2, Kids Fun, which means the player steps through the
        // favourites and not through a category.
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Kids Fun", player.tvlivevlcplaychannelname.getText().toString());
        // The name changes at once, but the stream changes only after the switch delay. 1.5 s of
        // virtual time lets the delayed switch run before the URL is checked.
        idle(1500);
        assertEquals(portal.getUrl() + "/streams/live/kids-fun.ts", Played.uri(player.mMediaPlayer));
        player.onBackPressed();
        playerController.pause().stop().destroy();

        // Row 0 is still the selection on the favourites screen, so World News goes and the other
        // two rows move up.
        favourites.removefav_live_favoritescreen.performClick();
        waitFor(() -> favourites.live_favoritescreen_recyclerview.getAdapter().getItemCount() == 2);
        assertEquals("City News", name(favourites, 0));
        assertEquals("Kids Fun", name(favourites, 1));
    }

    @Test
    public void vodFavouritesPreviewThroughTheirLinkAndAreRemovedWithTheYellowKey() throws Exception {
        HomeScreenActivity home = home();
        // Vod category 0 row 1 and category 1 row 3 become Steel Harbor and Wedding Week, in that
        // order.
        addFavourite(home, 1, 0, 1);
        addFavourite(home, 1, 1, 3);
        FavoriteScreenActivity favourites = favourites(home, 1, 2).get();
        assertEquals("Steel Harbor", name(favourites, 0));
        assertEquals("Wedding Week", name(favourites, 1));

        tap(favourites.live_favoritescreen_recyclerview, 1);
        // The vod link carries a token query, so only its fixed part is matched.
        waitFor(() -> Played.uri(favourites.mMediaPlayer).contains("/streams/vod/wedding-week.mp4?token="));
        tap(favourites.live_favoritescreen_recyclerview, 1);
        next(favourites, VodVlcPlayer.class);
        // vodplayUrl is static on VodVlcPlayer, so it is read without the player instance.
        assertTrue(VodVlcPlayer.vodplayUrl.contains("wedding-week"));

        // On this screen the yellow key removes the selected row 1, while on the list screens it
        // adds one. Only Steel Harbor is left.
        key(favourites, KeyEvent.KEYCODE_PROG_YELLOW);
        waitFor(() -> favourites.live_favoritescreen_recyclerview.getAdapter().getItemCount() == 1);
        assertEquals("Steel Harbor", name(favourites, 0));
    }
}
