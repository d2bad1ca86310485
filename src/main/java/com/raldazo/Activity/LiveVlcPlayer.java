/*
 * Plays one live stream full-screen through LibVLC and shows an info bar with the channel name and
 * up to four EPG entries fetched over Volley. The caller sets the static URL, name, id and
 * streaming_from before launch. onCreate reads them, starts playback, requests the EPG and finds
 * the channel's index in either the live list or the favorites list. D-pad up and down move that
 * index and update the statics and the shown name at once; a 1.5 s timer then restarts playback
 * and reloads the EPG, so quick repeated presses load only the last channel. The center key shows
 * the info bar again, a 7 s timer hides it, and onDestroy cancels any pending switch before
 * releasing the player.
 */
package com.raldazo.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.raldazo.NetworkOperation.IJSONParseListener;
import com.raldazo.NetworkOperation.JSONRequestResponse;
import com.raldazo.NetworkOperation.MyVolley;
import com.raldazo.SetGet.ItemEpg;
import com.raldazo.Utils.Constant;
import com.raldazo.iptvplayerforstalker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Registers itself as the player event listener, the video output callback, the hardware
 * acceleration error listener and the EPG request listener. Of these callbacks, only
 * SuccessResponse does any work.
 */
public class LiveVlcPlayer extends AppCompatActivity implements MediaPlayer.EventListener, IVLCVout.Callback, LibVLC.HardwareAccelerationError, IJSONParseListener {
    SurfaceView live_vlc_video_player;

    /**
     * Read once in onCreate and rewritten by ChangeChannel, so after a switch they describe the
     * channel now shown.
     */
    public static String liveplayUrl = "";
    public static String livechannelname = "";
    public static String livechannelid = "";
    /**
     * "live" in any case selects LiveChannelListActivity.livechannelList for lookup and switching;
     * any other value selects FavoriteScreenActivity.allfavoritesList.
     */
    public static String streaming_from = "live";
    /**
     * Request code sent with the EPG request and checked in SuccessResponse to pick out its reply.
     */
    final int GET_EPG_DATA = 921;

    LibVLC mLibVLC;
    MediaPlayer mMediaPlayer;
    TextView tvlivevlcplaychannelname, tvlivevlcplayephonename, tvlivevlcplayephonetime, tvlivevlcplayephtwoname, tvlivevlcplayephtwotime, tvlivevlcplayephthreename, tvlivevlcplayephthreetime, tvlivevlcplayephfourname, tvlivevlcplayephfourtime;
    LinearLayout lllivevlcplayinfobar;
    CountDownTimer infobartimer;
    ArrayList<ItemEpg> epglist;
    CountDownTimer channel_change_timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_livevlcplayer);


        // Hides the info bar 7 s after it was last shown. It must exist before ShowInfoBar runs
        // further down in onCreate.
        infobartimer = new CountDownTimer(7000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                lllivevlcplayinfobar.setVisibility(View.GONE);

            }
        };


        // Views must be looked up before SetPlayer, which attaches the SurfaceView to the video
        // output.
        InitView();

        SetPlayer();

        Media m = new Media(mLibVLC, Uri.parse(liveplayUrl));
        mMediaPlayer.setMedia(m);
        m.release();
        mMediaPlayer.play();

        tvlivevlcplaychannelname.setText(livechannelname);
        GetEPGData(livechannelid);
        ShowInfoBar();


        // Finds the starting channel's index by id. If no id matches, current_channel_pos stays 0.
        if (streaming_from.equalsIgnoreCase("live")) {
            for (int i = 0; i < LiveChannelListActivity.livechannelList.size(); i++) {
                if (livechannelid.equalsIgnoreCase(LiveChannelListActivity.livechannelList.get(i).getId())) {
                    current_channel_pos = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < FavoriteScreenActivity.allfavoritesList.size(); i++) {
                if (livechannelid.equalsIgnoreCase(FavoriteScreenActivity.allfavoritesList.get(i).getId())) {
                    current_channel_pos = i;
                    break;
                }
            }
        }


        // Debounces channel switches: each ChangeChannel cancels and restarts this 1.5 s
        // countdown, so only the channel selected last is played and has its EPG fetched.
        channel_change_timer = new CountDownTimer(1500, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {
                // Reads the statics that ChangeChannel wrote most recently, not values captured
                // when the timer was created.
                mMediaPlayer.stop();
                Media m = new Media(mLibVLC, Uri.parse(liveplayUrl));
                mMediaPlayer.setMedia(m);
                m.release();
                mMediaPlayer.play();

                ClearEPG();

                GetEPGData(livechannelid);

            }
        };


    }

    /**
     * Cancelling before starting restarts the full 7 s, so each call extends how long the bar
     * stays visible.
     */
    void ShowInfoBar() {
        lllivevlcplayinfobar.setVisibility(View.VISIBLE);
        infobartimer.cancel();
        infobartimer.start();

    }

    void InitView() {
        epglist = new ArrayList<>();
        live_vlc_video_player = findViewById(R.id.live_vlc_video_player);
        lllivevlcplayinfobar = findViewById(R.id.lllivevlcplayinfobar);
        tvlivevlcplaychannelname = findViewById(R.id.tvlivevlcplaychannelname);
        tvlivevlcplayephonename = findViewById(R.id.tvlivevlcplayephonename);
        tvlivevlcplayephtwoname = findViewById(R.id.tvlivevlcplayephtwoname);
        tvlivevlcplayephthreename = findViewById(R.id.tvlivevlcplayephthreename);
        tvlivevlcplayephfourname = findViewById(R.id.tvlivevlcplayephfourname);
        tvlivevlcplayephonetime = findViewById(R.id.tvlivevlcplayephonetime);
        tvlivevlcplayephtwotime = findViewById(R.id.tvlivevlcplayephtwotime);
        tvlivevlcplayephthreetime = findViewById(R.id.tvlivevlcplayephthreetime);
        tvlivevlcplayephfourtime = findViewById(R.id.tvlivevlcplayephfourtime);
    }


    /**
     * Builds LibVLC, a player bound to it, and the video output; ReleasePlayer tears these down in
     * reverse.
     */
    void SetPlayer() {
        // Create LibVLC
        ArrayList<String> options = new ArrayList<>();
        options.add("--aout=opensles");
        options.add("--audio-time-stretch"); // time stretching
        options.add("-vvv"); // verbosity

        mLibVLC = new LibVLC(options);
        mLibVLC.setOnHardwareAccelerationError(this); //For Set Hardware Accelaration error listner
// Create media player
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(this);

// Set up video output
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        // Uses the SurfaceView found in InitView; attachViews binds it so video renders there.
        vout.setVideoView(live_vlc_video_player);
        vout.addCallback(this);
        vout.attachViews();
    }

    /**
     * Stop playback and detach the surface before releasing the player and LibVLC.
     */
    void ReleasePlayer() {
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mMediaPlayer.release();
        // LibVLC goes last because mMediaPlayer was created from it in SetPlayer.
        mLibVLC.release();


    }


    /**
     * Player events are ignored, so buffering or playback errors show nothing on screen.
     */
    @Override
    public void onEvent(MediaPlayer.Event event) {

    }

    @Override
    public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    @Override
    public void eventHardwareAccelerationError() {

    }

    @Override
    protected void onDestroy() {
        // A channel switch still waiting would otherwise start on the released player.
        channel_change_timer.cancel();
        ReleasePlayer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Both list screens get their flag set, whichever list started playback.
        LiveChannelListActivity.play_onresume_flag = "true";
        FavoriteScreenActivity.onresume_flag = "true";
    }


    /**
     * Asks the server for the channel's EPG. The reply arrives in SuccessResponse under
     * GET_EPG_DATA; a failure goes to ErrorResponse, which does nothing, so the labels keep their
     * last text.
     */
    public void GetEPGData(String chid) {


        JSONRequestResponse mResponse = new JSONRequestResponse(this);

        Bundle parms = new Bundle();
        MyVolley.init(this);

        // The channel id appears both in the path and as the ch_id query value; the Bundle sent is
        // empty.
        mResponse.getResponse(Request.Method.GET, Constant.SERVER_URL + "/stalker_portal/api/v2/tv-channels/" + chid + "/epg?ch_id=" + chid, GET_EPG_DATA, this, parms, false);
    }

    @Override
    public void ErrorResponse(VolleyError error, int requestCode) {

    }

    @Override
    public void SuccessResponse(JSONObject response, int requestCode) {
        if (requestCode == GET_EPG_DATA) {
            // The list is rebuilt from each reply, so entries from the previous channel do not
            // remain.
            epglist.clear();
            System.out.println("Response for Add to GET_EPG_DATA ----- " + response.toString());

            try {
                // Only a status of "ok" in any case is parsed; other statuses leave the labels
                // unchanged. JSON errors fall through to the catch, which only prints the trace.
                if (response.getString("status").equalsIgnoreCase("ok")) {
                    JSONArray results = response.getJSONArray("results");

                    for (int i = 0; i < results.length(); i++) {
                        JSONObject obj = results.getJSONObject(i);
                        ItemEpg eachepg = new ItemEpg();
                        eachepg.setId(obj.getString("id"));
                        eachepg.setName(obj.getString("name"));
                        // start and end are Unix seconds, shown as HH:mm in the device time zone.
                        eachepg.setStart_time(GetDateTimeFromUnixTime(obj.getLong("start")));
                        eachepg.setEnd_time(GetDateTimeFromUnixTime(obj.getLong("end")));
                        epglist.add(eachepg);


                    }
                    if (epglist.size() == 0) {
                        tvlivevlcplayephonename.setText("No EPG Available...");
                        tvlivevlcplayephonetime.setText("");
                        tvlivevlcplayephtwoname.setText("");
                        tvlivevlcplayephtwotime.setText("");
                        tvlivevlcplayephthreename.setText("");
                        tvlivevlcplayephthreetime.setText("");
                        tvlivevlcplayephfourname.setText("");
                        tvlivevlcplayephfourtime.setText("");
                    }

                    // Rows are filled from the first four entries, in the order the server
                    // returned them.
                    tvlivevlcplayephonename.setText(epglist.get(0).getName());
                    tvlivevlcplayephonetime.setText(epglist.get(0).getStart_time() + "---" + epglist.get(0).getEnd_time());

                    tvlivevlcplayephtwoname.setText(epglist.get(1).getName());
                    tvlivevlcplayephtwotime.setText(epglist.get(1).getStart_time() + "---" + epglist.get(1).getEnd_time());

                    tvlivevlcplayephthreename.setText(epglist.get(2).getName());
                    tvlivevlcplayephthreetime.setText(epglist.get(2).getStart_time() + "---" + epglist.get(2).getEnd_time());

                    tvlivevlcplayephfourname.setText(epglist.get(3).getName());
                    tvlivevlcplayephfourtime.setText(epglist.get(3).getStart_time() + "---" + epglist.get(3).getEnd_time());


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void SuccessResponseArray(JSONArray response, int requestCode) {

    }

    @Override
    public void SuccessResponseRaw(String response, int requestCode) {

    }

    String GetDateTimeFromUnixTime(long unixSeconds) {

        // For example, 90 seconds becomes 90000 ms, which formats as "00:01" on a device set to
        // UTC.
        Date date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); // the format of your date
        sdf.setTimeZone(TimeZone.getDefault()); //for device specific
        return sdf.format(date);

    }

    /**
     * Index into the list chosen by streaming_from. It is set in onCreate and moved only by
     * ChangeChannel.
     */
    int current_channel_pos = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            ShowInfoBar();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

            // Up moves to the next index and down to the previous one; ChangeChannel handles
            // indexes that fall off either end.
            ChangeChannel(current_channel_pos + 1);

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

            ChangeChannel(current_channel_pos - 1);

        }

        // Every key, handled or not, is still passed on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Updates the shown name and the statics at once, but leaves restarting playback to
     * channel_change_timer.
     */
    void ChangeChannel(int position) {
        int temp_pos = current_channel_pos;
        try {
            channel_change_timer.cancel();
            current_channel_pos = position;

            if (streaming_from.equalsIgnoreCase("live")) {
                // An index below 0 or past the end makes the first get throw before any static
                // changes. The catch then restores the old index and shows a toast; for example,
                // at index 0, down asks for -1 and the index returns to 0.
                livechannelname = LiveChannelListActivity.livechannelList.get(position).getName();
                livechannelid = LiveChannelListActivity.livechannelList.get(position).getId();
                liveplayUrl = LiveChannelListActivity.livechannelList.get(position).getUrl();
            } else {
                livechannelname = FavoriteScreenActivity.allfavoritesList.get(position).getName();
                livechannelid = FavoriteScreenActivity.allfavoritesList.get(position).getId();
                liveplayUrl = FavoriteScreenActivity.allfavoritesList.get(position).getUrl();
            }

            tvlivevlcplaychannelname.setText(livechannelname);
            ShowInfoBar();


            channel_change_timer.start();

        } catch (Exception e) {
            Toast.makeText(LiveVlcPlayer.this, "No more Channel", Toast.LENGTH_SHORT).show();
            current_channel_pos = temp_pos;
        }
    }

    /**
     * Called when the debounced switch fires, just before the new EPG request, so the rows show a
     * loading text instead of the previous channel's programmes.
     */
    void ClearEPG() {
        tvlivevlcplayephonename.setText("Loading EPG...");
        tvlivevlcplayephonetime.setText("");
        tvlivevlcplayephtwoname.setText("");
        tvlivevlcplayephtwotime.setText("");
        tvlivevlcplayephthreename.setText("");
        tvlivevlcplayephthreetime.setText("");
        tvlivevlcplayephfourname.setText("");
        tvlivevlcplayephfourtime.setText("");

    }
}
