/*
 * Lists the video entries from the shared vodList whose series field is empty and previews the
 * chosen one in an embedded VLC surface. When the adapter calls play, which it can because it is
 * given this activity as its PlayPlayer, the entry's link is requested from the portal.
 * SuccessResponse then plays that link in the preview. Choosing the same link again passes the
 * link and the preview's position to VodVlcPlayer through its static fields and opens it. The VLC
 * player is built in onResume and freed in onPause. Coming back from VodVlcPlayer, onResume
 * restarts the shared link at the saved time.
 */
package com.raldazo.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.raldazo.Adapter.VodListRecyclerAdapter;
import com.raldazo.Interface.PlayPlayer;
import com.raldazo.NetworkOperation.IJSONParseListener;
import com.raldazo.NetworkOperation.JSONRequestResponse;
import com.raldazo.NetworkOperation.MyVolley;
import com.raldazo.SetGet.VodSetget;
import com.raldazo.Utils.Constant;
import com.raldazo.iptvplayerforstalker.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VodListActivity extends AppCompatActivity implements LibVLC.HardwareAccelerationError, IVLCVout.Callback,
        MediaPlayer.EventListener,PlayPlayer,IJSONParseListener {

    SurfaceView vlc_player_vod_list;
    RecyclerView vod_list_recyclerview;
    TextView recording_found_vodlist;

    LinearLayoutManager layoutManager_vodList;

    ImageView view_vod_list,sort_vod_list,fav_vod_list,move_vod_list;

    MediaPlayer mMediaPlayer;
    LibVLC mLibVLC;

    public static final int ADD_TO_FAV = 301;
    public static final int GET_VOD_URL_LINK = 302;

    /**
     * Read only in onCreate; the adapter gets the filtered copy vodList_temp, so later changes to
     * this list do not reach the screen.
     */
    public static ArrayList<VodSetget> vodList =new ArrayList<>();

    ArrayList<VodSetget> vodList_temp;

    VodListRecyclerAdapter vodListRecyclerAdapter;

    /**
     * Compared case-insensitively with "true". VodVlcPlayer sets it on back so the next onResume
     * resumes the preview, and onCreate resets it to "false".
     */
    public static String play_onresume_flag = "false";

    /**
     * vod_id is the last selected entry and the target of add-to-favorites; empty means nothing is
     * selected. url_without_token holds the last entry's link, with any query removed.
     */
    String vod_id="",url_without_token="";

    SharedPreferences logindetails;

    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vod_list);

        logindetails = getSharedPreferences("logindetails", Context.MODE_PRIVATE);

        initView();

        vodList_temp = new ArrayList<>();

        layoutManager_vodList = new LinearLayoutManager(VodListActivity.this,LinearLayoutManager.VERTICAL,false);
        vod_list_recyclerview.setLayoutManager(layoutManager_vodList);

        // Keeps an entry only when getSeries() is an empty string; any entry with a series value
        // is left out of the list.
        for(int i=0;i<vodList.size();i++)
        {
            if(vodList.get(i).getSeries().length() == 0)
            {
                vodList_temp.add(vodList.get(i));
            }
        }

        vodListRecyclerAdapter = new VodListRecyclerAdapter(vodList_temp,VodListActivity.this,VodListActivity.this);
        vod_list_recyclerview.setAdapter(vodListRecyclerAdapter);


        // Cleared so the shared link field holds nothing until a link is fetched in this screen.
        VodVlcPlayer.vodplayUrl = "";

        play_onresume_flag = "false";

        view_vod_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        sort_vod_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        fav_vod_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // An empty vod_id means no entry has been chosen yet, so there is nothing to add.
               if(vod_id.equalsIgnoreCase("")) {

                   Toast.makeText(VodListActivity.this,"Please Select Any Vod",Toast.LENGTH_SHORT).show();
               }
               else{
                   addToFavorites(vod_id);
               }
            }
        });

        move_vod_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * POSTs video_id to the signed-in user's favourites endpoint. The user id comes from the
     * "logindetails" preferences, or "" if it is not stored. The reply comes back to
     * SuccessResponse or ErrorResponse tagged ADD_TO_FAV, and either one dismisses the dialog
     * shown here.
     */
    public void addToFavorites(String chid)
    {
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        parms.putString("video_id",chid);
        MyVolley.init(this);
        ShowProgressDilog(this);

        mResponse.getResponse(Request.Method.POST,
                Constant.SERVER_URL+"/stalker_portal/api/v2/users/"+logindetails.getString("user_id","")+"/video-favorites",
                ADD_TO_FAV,VodListActivity.this,parms,false);
    }

    /**
     * GETs the playable link for one video with no parameters. The reply is handled in
     * SuccessResponse under GET_VOD_URL_LINK, where playback actually starts.
     */
    public void getVodLink(String vodid)
    {
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        MyVolley.init(this);
        ShowProgressDilog(this);

        mResponse.getResponse(Request.Method.GET,
                Constant.SERVER_URL+"/stalker_portal/api/v2/video/"+vodid+"/link",
                GET_VOD_URL_LINK,VodListActivity.this,parms,false);
    }


    /**
     * The dialog is not cancelable, so it blocks the screen until a response callback calls
     * DismissProgress. The transparent window background and the layout set after show() make only
     * the custom progress layout visible.
     */
    void ShowProgressDilog(Context c)
    {
        pDialog = new ProgressDialog(c);
        pDialog.show();
        pDialog.setCancelable(false);

        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.layout_progress_dilog);
    }

    void DismissProgress()
    {
        // Can be called whether or not a dialog was ever created or is still open.
        if ((pDialog != null) && pDialog.isShowing())
            pDialog.dismiss();
    }

    void initView()
    {
        vlc_player_vod_list = findViewById(R.id.vlc_player_vod_list);
        vod_list_recyclerview = findViewById(R.id.vod_list_recyclerview);
        recording_found_vodlist = findViewById(R.id.recording_found_vodlist);
        view_vod_list = findViewById(R.id.view_vod_list);
        sort_vod_list = findViewById(R.id.sort_vod_list);
        fav_vod_list = findViewById(R.id.fav_vod_list);
        move_vod_list = findViewById(R.id.move_vod_list);
    }


    /**
     * Builds a fresh LibVLC and player on every call and attaches them to the list's surface. It
     * runs from onResume and is paired with ReleasePlayer in onPause, so a player exists only
     * while the screen is resumed.
     */
    void SetPlayer()
    {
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
        vout.setVideoView(vlc_player_vod_list);
        vout.addCallback(this);
        vout.attachViews();
    }

    /**
     * Stops playback and detaches the surface before releasing the player and the library that
     * owns it.
     */
    void ReleasePlayer()
    {
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mMediaPlayer.release();
        mLibVLC.release();
    }


    /**
     * Stores the chosen id as the favourites target, then fetches its link. The preview changes
     * only once the link response arrives.
     */
    @Override
    public void play(String url,String channel_id,String vodname) {

        this.vod_id = channel_id;
       getVodLink(channel_id);
    }

    @Override
    public void DisplayEpg(String channel_id) {

    }

    @Override
    public void eventHardwareAccelerationError() {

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
    public void onEvent(MediaPlayer.Event event) {

    }

    /**
     * Frees the player each time the screen leaves the foreground, including when VodVlcPlayer is
     * opened over it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ReleasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SetPlayer();
        // Only after a return from VodVlcPlayer. The preview restarts from the shared link, not
        // from a newly fetched one.
        if(play_onresume_flag.equalsIgnoreCase("true")) {
            mMediaPlayer.stop();
            final Media m = new Media(mLibVLC, Uri.parse(VodVlcPlayer.vodplayUrl));
            mMediaPlayer.setMedia(m);
            m.release();
            mMediaPlayer.play();

            Handler handler=new Handler();
            // The seek to the saved position in ms runs 100 ms after play() rather than straight
            // after it.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mMediaPlayer.setTime(VodVlcPlayer.current_playing_time);
                }
            },100);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the yellow key acts here, and every key is still passed on to super afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_PROG_RED:
                break;
            case KeyEvent.KEYCODE_PROG_GREEN:
                break;
            case KeyEvent.KEYCODE_PROG_YELLOW:
                if(vod_id.equalsIgnoreCase("")) {

                    Toast.makeText(VodListActivity.this,"Please Select Any Vod",Toast.LENGTH_SHORT).show();
                }
                else{
                    addToFavorites(vod_id);
                }
                break;

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used for both request codes: closes the dialog and shows one generic alert.
     */
    @Override
    public void ErrorResponse(VolleyError error, int requestCode) {
        DismissProgress();
        Constant.showErrorAlert(VodListActivity.this,"Connection Error");
    }

    @Override
    public void SuccessResponse(JSONObject response, int requestCode) {

        if(requestCode == ADD_TO_FAV)
        {
            DismissProgress();
            System.out.println("Response for Add to favorites ----- "+response.toString());
            try {
                // Only a status of "ok" gives feedback; any other status is ignored without a
                // message.
                if(response.getString("status").equalsIgnoreCase("ok")) {
                    Toast.makeText(VodListActivity.this,"Successfully Added To Favorites",Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        else if(requestCode == GET_VOD_URL_LINK)
        {
            DismissProgress();
            System.out.println("Response for Get video url ----- "+response.toString());
            // JSON errors are printed and shown as an error; the dialog is already dismissed by
            // then.
            try {
                if(response.getString("status").equalsIgnoreCase("ok")) {

                    // The link is read from "results". An empty value is reported as an error and
                    // leaves the preview unchanged.
                    String url = response.getString("results");

                    if(url.equalsIgnoreCase("")){
                        Constant.showErrorAlert(VodListActivity.this,"Incorrect URL");
                    }
                    else{

                        // Tokenised links are compared on the part before "?". For example, a
                        // stored "A?token=1" gives the base "A". A later "A?token=2" then matches
                        // it and opens the full screen player, while "B?token=3" replaces the base
                        // with "B".
                        if(url.contains("token"))
                        {

                            // Each link's base is compared with the last one's and then kept, so
                            // choosing any entry twice in a row is seen as choosing it again.
                            if(url_without_token.equalsIgnoreCase(""))
                            {
                                // First link since the screen opened: the base is recorded and the
                                // link is only previewed.
                                url_without_token = url.substring(0,url.indexOf("?"));

                                VodVlcPlayer.vodplayUrl = url;

                            }
                            else{

                                // Same base as the last link: the link and the preview's current
                                // time in ms are handed over before the full screen player starts.
                                if (url_without_token.equalsIgnoreCase(url.substring(0,url.indexOf("?"))))
                                {

                                    VodVlcPlayer.vodplayUrl = url;
                                    VodVlcPlayer.current_playing_time = mMediaPlayer.getTime();
                                    startActivity(new Intent(VodListActivity.this, VodVlcPlayer.class));
                                }
                                else{

                                    url_without_token = url.substring(0,url.indexOf("?"));
                                    VodVlcPlayer.vodplayUrl = url;
                                }
                            }

                        }
                        else{

                            // Without "token" the whole link is used as the base, compared
                            // case-insensitively.
                            if(url_without_token.equalsIgnoreCase(""))
                            {
                                url_without_token = url;

                                VodVlcPlayer.vodplayUrl = url;

                            }
                            else{

                                if (url_without_token.equalsIgnoreCase(url))
                                {
                                    VodVlcPlayer.vodplayUrl = url;
                                    VodVlcPlayer.current_playing_time = mMediaPlayer.getTime();
                                    startActivity(new Intent(VodListActivity.this, VodVlcPlayer.class));
                                }
                                else{
                                    url_without_token = url;
                                    VodVlcPlayer.vodplayUrl = url;
                                }
                            }

                        }

                        // Runs for every non-empty link, including right after startActivity, so
                        // the preview restarts with this link until onPause frees the player.
                        mMediaPlayer.stop();
                        final Media m = new Media(mLibVLC, Uri.parse(url));
                        mMediaPlayer.setMedia(m);
                        m.release();
                        mMediaPlayer.play();

                    }
                    System.out.println("Video Play Url = "+VodVlcPlayer.vodplayUrl);
                }
                else{
                    // A status other than "ok" is shown as a generic error.
                    Constant.showErrorAlert(VodListActivity.this,"Some Error Occured");
                }
            }catch(Exception e)
            {
                e.printStackTrace();
                Constant.showErrorAlert(VodListActivity.this,"Some Error Occured");
            }
        }
    }

    @Override
    public void SuccessResponseArray(JSONArray response, int requestCode) {

    }

    @Override
    public void SuccessResponseRaw(String response, int requestCode) {

    }
}
