/*
 * Tests the video club list and its full-screen player; idle advances the main looper's virtual
 * clock and is shared with the favourites test. Films preview through a tokened link fetched on
 * each selection. A second selection opens VodVlcPlayer, passing the link and the position through
 * static fields. On return from the player, the preview resumes at the position handed back.
 */
package com.raldazo.Activity;

import static com.raldazo.Activity.LiveChannelListActivityTest.key;
import static com.raldazo.Activity.LiveChannelListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.raldazo.iptvplayerforstalker.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.Played;

import java.time.Duration;

public class VodListActivityTest extends AppTest {

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void filmsPreviewThroughTheirLinkAndOpenFullScreenOnTheSecondSelection() throws Exception {
        VodListActivity list = open(home(), 1, 0, VodListActivity.class).get();
        // The Action category shows 5 rows, numbered from 1.
        assertEquals(5, list.vod_list_recyclerview.getAdapter().getItemCount());
        View row = list.vod_list_recyclerview.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("5", text(row, R.id.channel_number_channel_list_child));
        assertEquals("Desert Escape", text(row, R.id.channel_name_channel_list_child));

        list.fav_vod_list.performClick();
        assertEquals("Please Select Any Vod", toast());

        tap(list.vod_list_recyclerview, 0);
        // Each selection fetches a link whose token query varies, so only the path is matched.
        // firstLink keeps Steel Harbor's preview link.
        waitFor(() -> Played.uri(list.mMediaPlayer).contains("/streams/vod/night-chase.mp4?token="));
        tap(list.vod_list_recyclerview, 1);
        waitFor(() -> Played.uri(list.mMediaPlayer).contains("/streams/vod/steel-harbor.mp4?token="));
        String firstLink = Played.uri(list.mMediaPlayer);

        key(list, KeyEvent.KEYCODE_PROG_YELLOW);
        waitFor(() -> "Successfully Added To Favorites".equals(toast()));

        // After 5 s of preview playback, that position passes to the full-screen player.
        idle(5000);
        tap(list.vod_list_recyclerview, 1);
        next(list, VodVlcPlayer.class);
        assertTrue(VodVlcPlayer.vodplayUrl.contains("/streams/vod/steel-harbor.mp4?token="));
        // The full-screen player gets a newly fetched link and not the preview's one.
        assertTrue(!VodVlcPlayer.vodplayUrl.equals(firstLink));
        assertEquals(5000, VodVlcPlayer.current_playing_time, 500);
    }

    @Test
    public void errorStatusFromThePortalShowsItsError() throws Exception {
        VodListActivity list = open(home(), 1, 0, VodListActivity.class).get();
        // play is called directly with an id the portal answers with an error status.
        list.play("", "999", "Unknown");
        assertEquals("Some Error Occured", alert());
    }

    @Test
    public void fullScreenSeeksPausesSkipsAndHandsThePositionBack() throws Exception {
        ActivityController<VodListActivity> listController = open(home(), 1, 0, VodListActivity.class);
        VodListActivity list = listController.get();
        tap(list.vod_list_recyclerview, 0);
        waitFor(() -> Played.uri(list.mMediaPlayer).contains("night-chase"));
        // After 20 s of preview, the second tap opens full screen from that point.
        idle(20000);
        tap(list.vod_list_recyclerview, 0);
        listController.pause().stop();
        ActivityController<VodVlcPlayer> playerController = next(list, VodVlcPlayer.class);
        VodVlcPlayer player = playerController.get();
        MediaPlayer media = player.mMediaPlayer;

        assertEquals(20000, VodVlcPlayer.current_playing_time, 500);
        idle(100);
        // Within 100 ms of starting, the player has sought to the handed-over time.
        assertEquals(VodVlcPlayer.current_playing_time, media.getTime(), 100);
        idle(1000);
        int progress = player.seekBar_vodplayer.getProgress();
        assertEquals(media.getTime(), progress, 200);
        // The start label is the progress as mm:ss, so 21500 ms gives 00:21.
        assertEquals(String.format("%02d:%02d", progress / 60000, progress / 1000 % 60), player.start_time_vodplayer.getText().toString());
        assertEquals("60:00", player.end_time_vodplayer.getText().toString());
        // The end label reads 60:00, and the seek bar's max is the player's nominal length.
        assertEquals(MediaPlayer.NOMINAL_LENGTH, player.seekBar_vodplayer.getMax());

        // The on-screen pause and play images and the CENTER key all toggle the same player state.
        player.pause_image_vodplayer.performClick();
        assertEquals("paused", Played.state(media));
        assertEquals(View.VISIBLE, player.play_image_vodplayer.getVisibility());
        player.play_image_vodplayer.performClick();
        assertEquals("playing", Played.state(media));
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("paused", Played.state(media));
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("playing", Played.state(media));

        idle(5000);
        // After 5 s with no input the controls hide. RIGHT shows them again and seeks forward 10
        // s.
        assertEquals(View.INVISIBLE, player.frame_controls_vodplayer.getVisibility());
        long now = media.getTime();
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, player.frame_controls_vodplayer.getVisibility());
        assertEquals(now + 10000, media.getTime(), 100);
        // From about 26 s, RIGHT reaches about 36 s. Four LEFT presses at 10 s each would give -4
        // s, so the position stops at 0.
        key(player, KeyEvent.KEYCODE_DPAD_LEFT);
        key(player, KeyEvent.KEYCODE_DPAD_LEFT);
        key(player, KeyEvent.KEYCODE_DPAD_LEFT);
        key(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, media.getTime());

        idle(7000);
        // 7 s of playback from 0 gives about 7000 ms.
        assertEquals(7000, media.getTime(), 500);
        player.onBackPressed();
        playerController.pause().stop().destroy();
        // Destroying the player releases its media player.
        assertTrue(Played.released(media));
        listController.restart().resume();
        idle(100);
        // Back on the list, the preview resumes Night Chase at the position handed back, about
        // 7000 ms.
        assertTrue(Played.uri(list.mMediaPlayer).contains("night-chase"));
        assertEquals(VodVlcPlayer.current_playing_time, list.mMediaPlayer.getTime(), 100);
    }
}
