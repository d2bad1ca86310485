/*
 * Lists live TV channels from a shared static list and previews the selected one in an embedded
 * LibVLC player. It calls a Stalker portal REST API under Constant.SERVER_URL to get stream links
 * and programme guide entries and to add favourites. Requests go through JSONRequestResponse with
 * this activity as listener, and SuccessResponse tells the three replies apart by request code.
 * The channel list adapter calls back through play and DisplayEpg. Picking the same channel again
 * opens the full-screen LiveVlcPlayer, whose static fields carry the chosen URL, name and id. The
 * player exists only between onResume, which builds it, and onPause, which releases it.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.raldazo.Adapter.EpgListAdapter;
import com.raldazo.Adapter.LiveChannelListRecyclerAdapter;
import com.raldazo.Interface.PlayPlayer;
import com.raldazo.NetworkOperation.IJSONParseListener;
import com.raldazo.NetworkOperation.JSONRequestResponse;
import com.raldazo.NetworkOperation.MyVolley;
import com.raldazo.SetGet.ItemEpg;
import com.raldazo.SetGet.LiveTvSetget;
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

public class LiveChannelListActivity extends AppCompatActivity implements LibVLC.HardwareAccelerationError, IVLCVout.Callback,
        MediaPlayer.EventListener, PlayPlayer, IJSONParseListener{

    ArrayList<ItemEpg> epglist;
    ListView live_channel_list_epg;
    ProgressDialog pDialog;
    LibVLC mLibVLC;
    SurfaceView vlc_player_live_channel_list;
    MediaPlayer mMediaPlayer;
    RecyclerView live_channel_list_recyclerview;
    LinearLayoutManager layoutManager_live_channelList;
    LiveChannelListRecyclerAdapter channelListRecyclerAdapter;
    SharedPreferences logindetails;
    ImageView view_livechannel_list,sort_livechannel_list,fav_livechannel_list,move_livechannel_list;
    TextView recording_found_livechannel;
    /**
     * Request codes are sent with each call and echoed back to SuccessResponse, which routes
     * replies by them, so they must stay distinct.
     */
    final int GET_EPG_DATA = 911;
    final int GET_STREAM_LINK = 921;
    public static final int ADD_TO_FAV=201;
    /**
     * Static and shared; the adapter created in onCreate is built on this list.
     */
    public static ArrayList<LiveTvSetget> livechannelList=new ArrayList<>();
    /**
     * A string flag compared case-insensitively with "true". When it is set, onResume replays
     * LiveVlcPlayer.liveplayUrl in the preview. onCreate resets it to "false".
     */
    public static String play_onresume_flag="false";
    /**
     * Id of the last channel passed to play, empty until a channel is picked. The favourite button
     * and the yellow key both refuse to act while it is empty.
     */
    String channel_id="";
    /**
     * Set in play when the newly picked channel matches LiveVlcPlayer.livechannelid. It is read
     * when the stream link arrives, to choose full screen over the preview.
     */
    Boolean isDoubleClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_livechannel_list);

        logindetails=getSharedPreferences("logindetails",MODE_PRIVATE);

        initView();
        layoutManager_live_channelList=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        live_channel_list_recyclerview.setLayoutManager(layoutManager_live_channelList);
        channelListRecyclerAdapter=new LiveChannelListRecyclerAdapter(livechannelList,this,this);
        live_channel_list_recyclerview.setAdapter(channelListRecyclerAdapter);

        // Clearing the remembered URL and the replay flag means the first URL selected on this
        // screen is only previewed, not opened full screen. It also stops onResume from replaying
        // an old stream.
        LiveVlcPlayer.liveplayUrl="";
        LiveChannelListActivity.play_onresume_flag="false";

        view_livechannel_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        sort_livechannel_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        fav_livechannel_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(channel_id.equalsIgnoreCase("")){
                    Toast.makeText(LiveChannelListActivity.this, "Please Select Any Channel", Toast.LENGTH_SHORT).show();
                }else{
                    addToFavorites(channel_id);
                }
            }
        });
        move_livechannel_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Posts the channel id as ch_id to the user's tvfavorites endpoint. user_id comes from the
     * logindetails preferences and is empty if never stored. A non-cancelable progress dialog
     * stays up until SuccessResponse or ErrorResponse dismisses it.
     */
    public void addToFavorites( String chid) {
        JSONRequestResponse mResponse = new JSONRequestResponse(LiveChannelListActivity.this);
        Bundle parms = new Bundle();
        parms.putString("ch_id", chid);
        MyVolley.init(this);
        ShowProgressDilog(LiveChannelListActivity.this);
        mResponse.getResponse(Request.Method.POST, Constant.SERVER_URL+"/stalker_portal/api/v2/users/" + logindetails
                .getString("user_id", "") + "/tvfavorites",ADD_TO_FAV,LiveChannelListActivity.this,parms,false);
    }

    /**
     * Asks the portal for the channel's stream link, and the reply arrives in SuccessResponse
     * under GET_STREAM_LINK. No progress dialog is shown for this request.
     */
    public void GetStreamingURL(String chid){
        JSONRequestResponse mResponse = new JSONRequestResponse(LiveChannelListActivity.this);
        Bundle parms = new Bundle();
        MyVolley.init(this);
        mResponse.getResponse(Request.Method.GET, Constant.SERVER_URL+"/stalker_portal/api/v2/users/" + logindetails
                .getString("user_id", "") + "/tv-channels/"+chid+"/link",GET_STREAM_LINK,LiveChannelListActivity.this,parms,false);
    }

    /**
     * The channel id appears both in the path and as the ch_id query value; the reply is handled
     * under GET_EPG_DATA.
     */
    public void  GetEPGData(String chid){
        JSONRequestResponse mResponse = new JSONRequestResponse(LiveChannelListActivity.this);
        Bundle parms = new Bundle();
        MyVolley.init(this);
        mResponse.getResponse(Request.Method.GET, Constant.SERVER_URL+"/stalker_portal/api/v2/tv-channels/" + chid + "/epg?ch_id="+chid,GET_EPG_DATA,LiveChannelListActivity.this,parms,false);
    }

    /**
     * Not cancelable, so only DismissProgress closes it. The custom layout is set after show()
     * because ProgressDialog builds its own layout when first shown, which would replace a layout
     * set earlier.
     */
    void ShowProgressDilog(Context c){
        pDialog = new ProgressDialog(c);
        pDialog.show();
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.layout_progress_dilog);
    }

    /**
     * Does nothing if no dialog was created or it is already closed. This lets ErrorResponse call
     * it after requests that never showed a dialog.
     */
    void DismissProgress(){
        if ((pDialog != null) && pDialog.isShowing())
            pDialog.dismiss();
    }

    void initView(){
        epglist=new ArrayList<>();
        vlc_player_live_channel_list=findViewById(R.id.vlc_player_live_channel_list);
        live_channel_list_recyclerview=findViewById(R.id.live_channel_list_recyclerview);
        live_channel_list_epg=findViewById(R.id.live_channel_list_epg);
        recording_found_livechannel=findViewById(R.id.recording_found_livechannel);
        view_livechannel_list=findViewById(R.id.view_livechannel_list);
        sort_livechannel_list=findViewById(R.id.sort_livechannel_list);
        fav_livechannel_list=findViewById(R.id.fav_livechannel_list);
        move_livechannel_list=findViewById(R.id.move_livechannel_list);
    }

    /**
     * Builds a new LibVLC instance and player on each call and binds video output to the
     * SurfaceView. onResume calls it and ReleasePlayer undoes it in onPause, so the two must stay
     * paired.
     */
    void SetPlayer(){
        ArrayList<String> options = new ArrayList<>();
        options.add("--aout=opensles");
        options.add("--audio-time-stretch"); // time stretching
        options.add("-vvv"); // verbosity

        mLibVLC = new LibVLC(options);
        mLibVLC.setOnHardwareAccelerationError(this);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(this);

        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.setVideoView(vlc_player_live_channel_list);
        vout.addCallback(this);
        vout.attachViews();
    }

    /**
     * Views are detached before the player and then the LibVLC instance are released.
     */
    void ReleasePlayer(){
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mMediaPlayer.release();
        mLibVLC.release();
    }

    /**
     * Called from the channel list. An empty url means only the channel is known: its id is
     * compared with the last one to detect a second pick, then the link is fetched. With a url,
     * the first one is stored, the same url again opens LiveVlcPlayer full screen, and a different
     * url replaces the stored one. In every url case the preview then plays the given url.
     */
    @Override
    public void play(String url, String channel_id, String channel_name) {
        this.channel_id=channel_id;
        if(url.equalsIgnoreCase("")) {

            // Example: picking channel 5 and then channel 5 again sets isDoubleClick to true on
            // the second pick; picking 5 and then 7 leaves it false.
            if (LiveVlcPlayer.livechannelid.equalsIgnoreCase(channel_id)) {
                isDoubleClick = true;
            } else {
                isDoubleClick = false;
            }

            // Stored before the link request, so the next call to play compares against this
            // channel.
            LiveVlcPlayer.livechannelname = channel_name;
            LiveVlcPlayer.livechannelid = channel_id;
            GetStreamingURL(channel_id);
        }else {
            if(LiveVlcPlayer.liveplayUrl.equalsIgnoreCase("")){
                LiveVlcPlayer.liveplayUrl = url;
            }else{
                if(LiveVlcPlayer.liveplayUrl.equalsIgnoreCase(url)){
                    LiveVlcPlayer.liveplayUrl = url;
                    LiveVlcPlayer.livechannelname = channel_name;
                    LiveVlcPlayer.livechannelid = channel_id;
                    LiveVlcPlayer.streaming_from = "live";
                    startActivity(new Intent(LiveChannelListActivity.this, LiveVlcPlayer.class));
                }else{
                    LiveVlcPlayer.liveplayUrl = url;
                }
            }
            System.out.println("Live Play Url = " + LiveVlcPlayer.liveplayUrl);
            mMediaPlayer.stop();
            // setMedia keeps its own reference to the Media, so the local one is released right
            // after.
            Media m = new Media(mLibVLC, Uri.parse(url));
            mMediaPlayer.setMedia(m);
            m.release();
            mMediaPlayer.play();
        }
    }

    /**
     * The guide is requested here and shown only when the GET_EPG_DATA reply comes in.
     */
    @Override
    public void DisplayEpg(String channel_id) {
        GetEPGData(channel_id);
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
     * Releasing here frees the player and its surface whenever the screen leaves the foreground,
     * including when LiveVlcPlayer opens on top.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ReleasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new player is needed because onPause released the previous one.
        SetPlayer();
        if(play_onresume_flag.equalsIgnoreCase("true")) {
            mMediaPlayer.stop();
            Media m = new Media(mLibVLC, Uri.parse(LiveVlcPlayer.liveplayUrl));
            mMediaPlayer.setMedia(m);
            m.release();
            mMediaPlayer.play();
        }
    }

    @Override
    public void SuccessResponse(JSONObject response, int requestCode) {

        if(requestCode == ADD_TO_FAV){
            DismissProgress();
            System.out.println("Response for Add to favorites ----- "+response.toString());
            try{
                if(response.getString("status").equalsIgnoreCase("ok")){
                    Toast.makeText(this, "Successfully Added To Favorites", Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }else if(requestCode == GET_EPG_DATA){
            // Cleared so entries from the previously shown channel do not remain, on screen too.
            epglist.clear();
            if(live_channel_list_epg.getAdapter() != null){
                ((EpgListAdapter) live_channel_list_epg.getAdapter()).notifyDataSetChanged();
            }
            System.out.println("Response for Add to GET_EPG_DATA ----- "+response.toString());
            try{
                if(response.getString("status").equalsIgnoreCase("ok")){
                    // Each result must have id, name, start and end. A missing key throws into the
                    // catch below, which skips setting the new adapter.
                    JSONArray results = response.getJSONArray("results");
                    for(int i = 0 ; i < results.length() ; i++){
                        JSONObject obj = results.getJSONObject(i);
                        ItemEpg eachepg = new ItemEpg();
                        eachepg.setId(obj.getString("id"));
                        eachepg.setName(obj.getString("name"));
                        // start and end are Unix seconds, shown as HH:mm.
                        eachepg.setStart_time(GetDateTimeFromUnixTime(obj.getLong("start")));
                        eachepg.setEnd_time(GetDateTimeFromUnixTime(obj.getLong("end")));
                        epglist.add(eachepg);
                    }
                    // A new adapter is set on each reply, always built on the same epglist object.
                    live_channel_list_epg.setAdapter(new EpgListAdapter(LiveChannelListActivity.this,R.layout.layout_row_epg,epglist));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }else if(requestCode == GET_STREAM_LINK){

            System.out.println("Response for Add to GET_STREAM_LINK ----- " + response.toString());
            try {
                if (response.getString("status").equalsIgnoreCase("ok")) {
                    // For this request, results is the link itself, read as a plain string.
                    final String url_live = response.getString("results");
                    LiveVlcPlayer.streaming_from = "live";
                    LiveVlcPlayer.liveplayUrl = url_live;
                    System.out.println("Live Play Url = " + LiveVlcPlayer.liveplayUrl);
                    // A second pick of the same channel goes full screen; otherwise the link plays
                    // in the preview.
                    if(isDoubleClick){
                        startActivity(new Intent(LiveChannelListActivity.this, LiveVlcPlayer.class));
                    }else {
                        mMediaPlayer.stop();
                        Media m = new Media(mLibVLC, Uri.parse(url_live));
                        mMediaPlayer.setMedia(m);
                        m.release();
                        mMediaPlayer.play();
                    }
                }else{
                    Toast.makeText(this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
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

    /**
     * Converts Unix seconds to a 24-hour HH:mm string in the device time zone, dropping the date.
     * Example: 45000 seconds is 12:30 when the device zone is UTC and 13:30 in a zone one hour
     * ahead.
     */
    String GetDateTimeFromUnixTime(long unixSeconds){
        Date date = new Date(unixSeconds*1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(TimeZone.getDefault()); // format in the device's time zone
        return sdf.format(date);
    }

    /**
     * One handler covers all three requests: it closes the progress dialog if one is showing and
     * shows a generic alert, whichever requestCode failed.
     */
    @Override
    public void ErrorResponse(VolleyError error, int requestCode) {
        DismissProgress();
        Constant.showErrorAlert(this, "Connection Error");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_PROG_RED) {


        } else if(keyCode == KeyEvent.KEYCODE_PROG_GREEN) {

        } else if(keyCode == KeyEvent.KEYCODE_PROG_YELLOW){
            // The yellow key mirrors the favourite button, with the same check that a channel has
            // been picked.
            if(channel_id.equalsIgnoreCase("")){
                Toast.makeText(this, "Please Select Any channel", Toast.LENGTH_SHORT).show();
            }else{
                addToFavorites(channel_id);
            }
        }
        // Every key, handled or not, is still passed on to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
