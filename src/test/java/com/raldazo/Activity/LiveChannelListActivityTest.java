/*
 * Exercises the live channel list and its full-screen player. text and key are shared with the
 * other screen tests: text reads a TextView in a row, and key sends a key-down straight to
 * onKeyDown and then idles the main looper so posted work runs. The first test covers row
 * numbering, preview with its guide, an emptied guide after a refused request, a row whose link is
 * fetched, and adding a favourite. The second covers the info bar, stepping channels and a switch
 * dropped when the player closes.
 */
package com.raldazo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.raldazo.SetGet.ItemEpg;
import com.raldazo.iptvplayerforstalker.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.Played;

import java.time.Duration;

public class LiveChannelListActivityTest extends AppTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void key(android.app.Activity activity, int keyCode) {
        // Only ACTION_DOWN goes through onKeyDown and not dispatchKeyEvent, so key handling
        // anywhere else is not exercised.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelsPlayInThePreviewWithTheirEpgAndGoToFavourites() throws Exception {
        LiveChannelListActivity list = open(home(), 0, 0, LiveChannelListActivity.class).get();
        View row = list.live_channel_list_recyclerview.findViewHolderForAdapterPosition(2).itemView;
        // Channel numbers start at 1, so row 2 shows 3.
        assertEquals("3", text(row, R.id.channel_number_channel_list_child));
        assertEquals("Business Today", text(row, R.id.channel_name_channel_list_child));

        list.fav_livechannel_list.performClick();
        assertEquals("Please Select Any Channel", toast());

        tap(list.live_channel_list_recyclerview, 0);
        assertEquals(portal.getUrl() + "/streams/live/world-news-24.ts", Played.uri(list.mMediaPlayer));
        waitFor(() -> list.live_channel_list_epg.getAdapter() != null);
        // The guide for the first channel holds five programmes, the first being Morning
        // Headlines.
        assertEquals(5, list.live_channel_list_epg.getAdapter().getCount());
        assertEquals("Morning Headlines", ((ItemEpg) list.live_channel_list_epg.getAdapter().getItem(0)).getName());

        // the portal refuses the guide of a channel it does not have: the guide on screen empties
        assertEquals(5, list.live_channel_list_epg.getChildCount());
        list.DisplayEpg("999");
        waitFor(() -> list.live_channel_list_epg.getAdapter().getCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, list.live_channel_list_epg.getChildCount());

        // a channel listed without a url: its link comes from the portal
        tap(list.live_channel_list_recyclerview, 2);
        // Row 2 has no url in the catalogue, so its link arrives later and only the end of it is
        // matched. The player must then be in the "playing" state.
        waitFor(() -> Played.uri(list.mMediaPlayer).endsWith("business-today.ts"));
        assertEquals("playing", Played.state(list.mMediaPlayer));

        // The yellow key adds the selected row 2 to the favourites, as the button does.
        key(list, KeyEvent.KEYCODE_PROG_YELLOW);
        waitFor(() -> "Successfully Added To Favorites".equals(toast()));

        // Tapping the selected row again opens LiveVlcPlayer and puts the channel name in a static
        // field.
        tap(list.live_channel_list_recyclerview, 2);
        next(list, LiveVlcPlayer.class);
        assertEquals("Business Today", LiveVlcPlayer.livechannelname);
    }

    @Test
    public void fullScreenShowsInfoBarAndStepsThroughTheList() throws Exception {
        ActivityController<LiveChannelListActivity> listController = open(home(), 0, 1, LiveChannelListActivity.class);
        LiveChannelListActivity list = listController.get();
        // Two taps on Sports row 2 give a preview and then full screen.
        tap(list.live_channel_list_recyclerview, 2);
        tap(list.live_channel_list_recyclerview, 2);
        MediaPlayer preview = list.mMediaPlayer;
        // Stopping the list must release its preview player before the full-screen one is checked.
        listController.pause().stop();
        assertTrue(Played.released(preview));
        ActivityController<LiveVlcPlayer> playerController = next(list, LiveVlcPlayer.class);
        LiveVlcPlayer player = playerController.get();

        assertEquals(portal.getUrl() + "/streams/live/tennis.ts", Played.uri(player.mMediaPlayer));
        assertEquals("Tennis Channel", player.tvlivevlcplaychannelname.getText().toString());
        waitFor(() -> player.tvlivevlcplayephfourname.getText().toString().equals("Court Talk"));
        assertEquals("Open Round 1", player.tvlivevlcplayephonename.getText().toString());
        // The guide time reads as two HH:MM values joined by three dashes, such as 20:00---21:00.
        assertTrue(player.tvlivevlcplayephonetime.getText().toString().matches("\\d\\d:\\d\\d---\\d\\d:\\d\\d"));

        // After 7 s of virtual time the info bar has hidden itself, and CENTER shows it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, player.lllivevlcplayinfobar.getVisibility());
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, player.lllivevlcplayinfobar.getVisibility());

        // UP moves to the next row, and Tennis at row 2 is the last. UP is refused with a toast
        // and the stream keeps playing, and DOWN goes back to row 1.
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("No more Channel", toast());
        assertEquals("playing", Played.state(player.mMediaPlayer));

        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Football Live", player.tvlivevlcplaychannelname.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(portal.getUrl() + "/streams/live/football-live.ts", Played.uri(player.mMediaPlayer));
        waitFor(() -> player.tvlivevlcplayephonename.getText().toString().equals("Pre-Match"));

        // back within the switch delay: the closed player starts nothing afterwards
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        player.onBackPressed();
        playerController.pause().stop().destroy();
        // 1.5 s is the delay that made the earlier switch play. Reaching it with the player still
        // stopped shows that the posted switch was dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("stopped", Played.state(player.mMediaPlayer));
        // Back on the list, the preview resumes on Tennis, the row that opened the player.
        listController.restart().resume();
        assertEquals(portal.getUrl() + "/streams/live/tennis.ts", Played.uri(list.mMediaPlayer));
    }
}
