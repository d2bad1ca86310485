/*
 * Plays the link in the static vodplayUrl full screen, starting at current_playing_time, both set
 * by the list screens. onCreate builds the VLC player, starts playback and seeks after 100 ms. It
 * also wires an overlay of controls that hides 5 s after the last touch, button press or key
 * press. After the first Playing event, UpdateSongTime repeats every 100 ms to show elapsed and
 * total time and to move the seek bar. Dragging the bar or using the D-pad seeks or toggles pause.
 * Back saves the position and sets the flags that make VodListActivity and FavoriteScreenActivity
 * resume from it.
 */
package com.raldazo.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldazo.iptvplayerforstalker.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VodVlcPlayer extends AppCompatActivity implements MediaPlayer.EventListener, IVLCVout.Callback,
        LibVLC.HardwareAccelerationError {

    SurfaceView vod_vlc_video_player;
    SeekBar seekBar_vodplayer;
    TextView start_time_vodplayer, end_time_vodplayer, vodname_vodplayer;
    ImageView play_image_vodplayer, pause_image_vodplayer;
    FrameLayout frame_controls_vodplayer;

    LibVLC mLibVLC;
    MediaPlayer mMediaPlayer;

    /**
     * Set by the calling screen before this activity starts; read once in onCreate.
     */
    public static String vodplayUrl = "";
    /**
     * Position in ms: read for the start seek here and written back on back press for the calling
     * screen.
     */
    public static long current_playing_time = 0;

    //double values used for time
    double starttime = 0, finalTime = 0;

    //For seekbar
    public int oneTimeOnly = 0;

    //Used for seekbar and time
    private Handler myHandler = new Handler();

    /**
     * Hides the overlay. Every show removes and reposts it, so only one hide is pending and the 5
     * s count restarts.
     */
    Runnable mRunnable_controls;
    Handler mHandler_controls = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_vodvlcplayer);

        InitView();
        SetPlayer();

        // The media is built from the shared link at creation; later changes to vodplayUrl do not
        // affect this player.
        final Media m = new Media(mLibVLC, Uri.parse(vodplayUrl));
        mMediaPlayer.setMedia(m);
        m.release();
        mMediaPlayer.play();

        Handler handler=new Handler();
        // current_playing_time is applied 100 ms after play(); at its initial 0 this seeks to the
        // start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                mMediaPlayer.setTime(current_playing_time);
            }
        }, 100);

        mRunnable_controls = new Runnable() {
            @Override
            public void run() {
                frame_controls_vodplayer.setVisibility(View.INVISIBLE);
            }
        };

        // The controls start visible and hide 5 s after opening unless some input restarts the
        // count.
        mHandler_controls.postDelayed(mRunnable_controls,5000);

        vod_vlc_video_player.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                frame_controls_vodplayer.setVisibility(View.VISIBLE);

                mHandler_controls.removeCallbacks(mRunnable_controls);
                mHandler_controls.postDelayed(mRunnable_controls,5000);

                // Returning false leaves the touch unconsumed by this listener.
                return false;
            }
        });

        play_image_vodplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause_image_vodplayer.setVisibility(View.VISIBLE);
                play_image_vodplayer.setVisibility(View.GONE);

                mMediaPlayer.play();
                // touch_flag false marks the player as playing, which the OK/Enter key toggle
                // relies on.
                touch_flag = false;

                mHandler_controls.removeCallbacks(mRunnable_controls);
                mHandler_controls.postDelayed(mRunnable_controls,5000);
            }
        });

        pause_image_vodplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause_image_vodplayer.setVisibility(View.GONE);
                play_image_vodplayer.setVisibility(View.VISIBLE);

                mMediaPlayer.pause();
                // touch_flag true marks the player as paused, so the next OK/Enter press resumes.
                touch_flag = true;

                mHandler_controls.removeCallbacks(mRunnable_controls);
                mHandler_controls.postDelayed(mRunnable_controls,5000);
            }
        });

        seekBar_vodplayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress set by UpdateSongTime arrives with fromUser false, so only drags by the
                // user seek the player.
                if(fromUser){

                    starttime = progress;
                    // Shows total minutes and the remaining seconds. For example, 125000 ms gives
                    // 2 min and 125 - 120 = 5 s, shown as "02:05". Minutes do not wrap at an hour,
                    // so 3725000 ms shows "62:05".
                    start_time_vodplayer.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) starttime),
                            TimeUnit.MILLISECONDS.toSeconds((long) starttime) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) starttime))));
                    seekBar_vodplayer.setProgress((int) starttime);

                    mMediaPlayer.setTime(progress);
                    myHandler.postDelayed(UpdateSongTime, 100);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }



    void InitView() {

        vod_vlc_video_player = findViewById(R.id.vod_vlc_video_player);

        seekBar_vodplayer = findViewById(R.id.seekBar_vodplayer);
        start_time_vodplayer = findViewById(R.id.start_time_vodplayer);
        end_time_vodplayer = findViewById(R.id.end_time_vodplayer);
        vodname_vodplayer = findViewById(R.id.vodname_vodplayer);

        play_image_vodplayer = findViewById(R.id.play_image_vodplayer);
        pause_image_vodplayer = findViewById(R.id.pause_image_vodplayer);

        frame_controls_vodplayer = findViewById(R.id.frame_controls_vodplayer);

    }


    /**
     * Each call makes a new LibVLC and player, which ReleasePlayer in onDestroy frees.
     */
    void SetPlayer() {
        final ArrayList<String> options = new ArrayList<>();

        options.add("--aout=opensles");
        options.add("--audio-time-stretch"); // time stretching
        options.add("-vvv"); // verbosity
        mLibVLC = new LibVLC(options);
        mLibVLC.setOnHardwareAccelerationError(this);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(this);

        // Seting up video output
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.setVideoView(vod_vlc_video_player);
        vout.addCallback(this);
        vout.attachViews();
    }

    /**
     * Stops playback and detaches the surface before releasing the player and then the LibVLC
     * instance it was built from.
     */
    void ReleasePlayer() {
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mMediaPlayer.release();
        mLibVLC.release();
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {

        // The first Playing event starts the 100 ms UpdateSongTime loop; a playback error only
        // shows a toast.
        if (event.type == MediaPlayer.Event.Playing) {

            myHandler.postDelayed(UpdateSongTime, 100);

        } else if (event.type == MediaPlayer.Event.EncounteredError) {
            Toast.makeText(VodVlcPlayer.this, "Play Error", Toast.LENGTH_SHORT).show();
        }
    }

    //handler to change seekBarTime..
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            // Time and length come from the player in ms and are stored as doubles, then cast back
            // to long for formatting.
            starttime = mMediaPlayer.getTime();

            //Setting up current time to start_time_vodplayer...
            start_time_vodplayer.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) starttime),
                    TimeUnit.MILLISECONDS.toSeconds((long) starttime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) starttime))));

            finalTime = mMediaPlayer.getLength();

            try {
                end_time_vodplayer.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
            } // Displaying Total Duration time
            catch (Exception e) {
                e.printStackTrace();
            }
            // The seek bar max is taken from the length on the first tick that knows it. The int
            // cast holds lengths up to Integer.MAX_VALUE ms, about 596 hours.
            if (oneTimeOnly == 0 && finalTime > 0) {
                //Setting the max value only once of seekBar....
                seekBar_vodplayer.setMax((int) finalTime);
                oneTimeOnly = 1;
            }
            seekBar_vodplayer.setProgress((int) starttime);
            // Reposts itself, so the loop runs until onDestroy removes it.
            myHandler.postDelayed(this, 100);
        }
    };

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
        // Pending callbacks are removed before release so no queued tick or hide runs against the
        // released player.
        myHandler.removeCallbacks(UpdateSongTime);
        mHandler_controls.removeCallbacks(mRunnable_controls);
        ReleasePlayer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Saved before super.onBackPressed() so the calling screen can seek its preview to this
        // point in ms.
        current_playing_time = mMediaPlayer.getTime();

        // Either calling screen reads its flag on resume; both are set because this player does
        // not know which screen opened it.
        VodListActivity.play_onresume_flag = "true";

        FavoriteScreenActivity.onresume_flag = "true";

        super.onBackPressed();
    }

    /**
     * Shared by the on-screen play/pause buttons and the OK/Enter keys, so either input toggles
     * from the other's last state.
     */
    boolean touch_flag = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_ENTER:
                // touch_flag true means playback was last paused, by these keys or the on-screen
                // buttons.
                if(touch_flag){
                    frame_controls_vodplayer.setVisibility(View.VISIBLE);
                    pause_image_vodplayer.setVisibility(View.VISIBLE);
                    play_image_vodplayer.setVisibility(View.GONE);

                    mMediaPlayer.play();

                        mHandler_controls.removeCallbacks(mRunnable_controls);
                        mHandler_controls.postDelayed(mRunnable_controls,5000);
                        touch_flag = false;

                }
                else{

                    frame_controls_vodplayer.setVisibility(View.VISIBLE);
                    pause_image_vodplayer.setVisibility(View.GONE);
                    play_image_vodplayer.setVisibility(View.VISIBLE);

                    mMediaPlayer.pause();

                        mHandler_controls.removeCallbacks(mRunnable_controls);
                        mHandler_controls.postDelayed(mRunnable_controls,5000);
                        touch_flag = true;

                }


                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:

                frame_controls_vodplayer.setVisibility(View.VISIBLE);

                    mHandler_controls.removeCallbacks(mRunnable_controls);
                    mHandler_controls.postDelayed(mRunnable_controls,5000);

                // A negative time is clamped to 0. Otherwise the skip goes back 10 s and stops at
                // 0: for example, 25000 ms goes to 15000, and 7000 ms gives -3000, so it goes to
                // 0.
                long temp_time = mMediaPlayer.getTime();

                if (temp_time >= 0) {
                    temp_time = mMediaPlayer.getTime();
                    temp_time -= 10000;

                    if (temp_time < 0) {
                        mMediaPlayer.setTime(0);
                    } else {
                        mMediaPlayer.setTime(temp_time);
                    }
                } else {
                    mMediaPlayer.setTime(0);
                }

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                frame_controls_vodplayer.setVisibility(View.VISIBLE);

                mHandler_controls.removeCallbacks(mRunnable_controls);
                mHandler_controls.postDelayed(mRunnable_controls,5000);

                long temp_time1 = mMediaPlayer.getTime();

                // Skips ahead 10 s while the current time is at most the length. The target itself
                // is not limited to the length, so 50000 of 55000 ms seeks to 60000.
                if (temp_time1 <= mMediaPlayer.getLength()) {
                    temp_time1 += 10000;
                    mMediaPlayer.setTime(temp_time1);
                }

                break;
            case KeyEvent.KEYCODE_DPAD_UP:

                // D-pad up only shows the controls and restarts the 5 s hide count.
                frame_controls_vodplayer.setVisibility(View.VISIBLE);

                mHandler_controls.removeCallbacks(mRunnable_controls);
                mHandler_controls.postDelayed(mRunnable_controls,5000);
                break;
        }

        // Every key, handled or not, is also passed to super, so default handling still runs.
        return super.onKeyDown(keyCode, event);
    }
}
