/*
 * Shows the user's favourite live channels or videos from a Stalker portal, previews the selected
 * item in an embedded VLC surface and lets the user remove it from favourites. onCreate picks the
 * live or video path from the static flag_fav and fetches the full catalogue; SuccessResponse then
 * fetches the favourite ids and keeps only the catalogue items whose id matches, handing that list
 * to a recycler adapter. The adapter calls play(): the first pick of an item previews it, and
 * picking the same stream again opens the full-screen player activity through its static fields.
 * Removal sends back the favourite ids that remain and then reruns the catalogue and favourites
 * chain. The VLC player is built in onCreate, released in onPause and onDestroy, and rebuilt in
 * onResume.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.raldazo.Adapter.LiveChannelListRecyclerAdapter;
import com.raldazo.Adapter.VodListRecyclerAdapter;
import com.raldazo.Interface.PlayPlayer;
import com.raldazo.NetworkOperation.IJSONParseListener;
import com.raldazo.NetworkOperation.JSONRequestResponse;
import com.raldazo.NetworkOperation.MyVolley;
import com.raldazo.SetGet.LiveTvSetget;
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

/**
 * Acts as its own network listener, as the play callback for both recycler adapters, and as the
 * VLC output, event and hardware-error listener, so every asynchronous result comes back into this
 * one instance.
 */
public class FavoriteScreenActivity extends AppCompatActivity implements IJSONParseListener,PlayPlayer,IVLCVout.Callback,MediaPlayer.EventListener,LibVLC.HardwareAccelerationError {

    /**
     * Request codes passed with each request and compared in SuccessResponse to pick the branch
     * that handles the reply; their values only need to differ from each other.
     */
    public int GET_CHANNELS = 401, GET_TV_FAVORITES = 402,GET_VOD = 403,GET_VOD_FAVORITES = 404,REMOVE_FROM_FAV_LIVE = 405,REMOVE_FROM_FAV_VOD = 406,GET_VOD_URL_LINK = 410;

    /**
     * Holds the logged-in user's "user_id", which is put into the favourites URLs; if it is
     * missing, an empty segment goes into the path.
     */
    SharedPreferences logindetails;
    /**
     * Adapter for the live favourites; it is rebuilt on each favourites reply rather than updated
     * in place.
     */
    LiveChannelListRecyclerAdapter favscreenAdapter;
    /**
     * A single RecyclerView shows either live channels or videos, depending on which adapter was
     * set last.
     */
    RecyclerView  live_favoritescreen_recyclerview;
    public static String flag_fav = "",onresume_flag = ""; // flag_fav  for live and vod ; onresume_flag for vlc player
    ImageView view_live_favoritescreen,sort_live_favoritescreen,removefav_live_favoritescreen,move_live_favoritescreen;
    /**
     * Static, so other classes can read the current live favourites; onCreate replaces it with a
     * new empty list.
     */
    public static ArrayList<LiveTvSetget> allfavoritesList;
    /**
     * Full channel catalogue, used only as a lookup table to turn favourite ids into channel
     * objects.
     */
    ArrayList<LiveTvSetget> allChannelList;
    LinearLayoutManager layoutManager_live_fav;
    ProgressDialog pDialog;
    /**
     * Id of the item last passed to play(), and the item that the remove button and yellow key act
     * on; it stays empty until something is played.
     */
    String channel_id = "";
    /**
     * The full video catalogue (allvodList) and the favourites resolved from it
     * (allfavoritesvodList), mirroring the live pair.
     */
    ArrayList<VodSetget> allvodList,allfavoritesvodList;
    VodListRecyclerAdapter vodfavscreenadapter;
    //instances of vlc
    String url_without_token = "";   // it stores the last url given from webservice, without its query
    SurfaceView vlc_player_live_favoritescreen ; LibVLC mLibVLC;MediaPlayer mMediaPlayer;
    boolean player_released = false; // set by ReleasePlayer, cleared by SetPlayer

    /**
     * Setup order matters: initView must run before SetPlayer, because SetPlayer attaches the
     * SurfaceView found there, and before the layout manager is set on the RecyclerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_favoritescreen);
        logindetails = getSharedPreferences("logindetails", MODE_PRIVATE);
        allChannelList = new ArrayList<LiveTvSetget>();
        allfavoritesList = new ArrayList<LiveTvSetget>();
        allvodList = new ArrayList<VodSetget>();
        allfavoritesvodList = new ArrayList<VodSetget>();
        initView();
        SetPlayer();
        // Vertical list in normal order, not reversed.
        layoutManager_live_fav = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        live_favoritescreen_recyclerview.setLayoutManager(layoutManager_live_fav);
        // Starting at "false" means the first onResume, which runs right after onCreate, neither
        // replays a stream nor rebuilds the player, since SetPlayer has just cleared
        // player_released.
        onresume_flag = "false";
        // Only "live" (in any letter case) loads channels; any other value, including the empty
        // string that onDestroy leaves, loads videos.
        if (flag_fav.equalsIgnoreCase("live")){
            GetChannels();
        }else {
            GetVod();
        }

        // The view, sort and move buttons have empty handlers, so tapping them does nothing.
        view_live_favoritescreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        sort_live_favoritescreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Removes the item last played, using the same steps as the yellow key in onKeyDown.
        removefav_live_favoritescreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (flag_fav.equalsIgnoreCase("live")){

                    // channel_id is set only by play(), so removing something requires playing it
                    // first.
                    if (channel_id.equalsIgnoreCase("")){
                        Toast.makeText(FavoriteScreenActivity.this, "Please Select Any Channel/Vod First", Toast.LENGTH_SHORT).show();
                    }else {

                        // Builds a comma list of every favourite id except the selected one. For
                        // ids 5, 7, 9 with 7 selected: "5," then 7 is skipped, then "9" with no
                        // comma because it is at the last index, giving "5,9".
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0 ; i<allfavoritesList.size();i++){
                            if (!channel_id.equalsIgnoreCase(allfavoritesList.get(i).getId())){
                                builder.append(allfavoritesList.get(i).getId());
                                if (i!=allfavoritesList.size()-1){
                                    builder.append(",");
                                }
                            }
                        }
                        if (builder.toString().endsWith(",")) builder.deleteCharAt(builder.length()-1); // the removed id was the last one
                        // The list of ids that remain, not the removed id, is what gets sent.
                        removeFromFavoritesLive(builder);

                    }

                }else {

                    if (channel_id.equalsIgnoreCase("")){
                        Toast.makeText(FavoriteScreenActivity.this, "Please Select Any Channel/Vod First", Toast.LENGTH_SHORT).show();
                    }else {
                        // Same construction over the video favourites; selecting 9 from 5, 7, 9
                        // first yields "5,7," and the trailing comma is then trimmed to "5,7".
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0 ; i<allfavoritesvodList.size();i++){
                            if (!channel_id.equalsIgnoreCase(allfavoritesvodList.get(i).getId())){
                                builder.append(allfavoritesvodList.get(i).getId());
                                if (i!=allfavoritesvodList.size()-1){
                                    builder.append(",");
                                }
                            }
                        }
                        if (builder.toString().endsWith(",")) builder.deleteCharAt(builder.length()-1); // the removed id was the last one
                        removeFromFavoritesVod(builder);


                    }
                }
            }
        });

        move_live_favoritescreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * Looks up every view this activity uses; all of the IDs come from
     * activity_live_favoritescreen, set just before this runs.
     */
    void initView(){
        live_favoritescreen_recyclerview = findViewById(R.id.live_favoritescreen_recyclerview);
        vlc_player_live_favoritescreen = findViewById(R.id.vlc_player_live_favoritescreen);
        view_live_favoritescreen = findViewById(R.id.view_live_favoritescreen);
        sort_live_favoritescreen = findViewById(R.id.sort_live_favoritescreen);
        removefav_live_favoritescreen = findViewById(R.id.removefav_live_favoritescreen);
        move_live_favoritescreen = findViewById(R.id.move_live_favoritescreen);
    }

    //networking code--------------------------------------
    public void GetVod() {
        // Each request here follows the same pattern: a new JSONRequestResponse, a Volley init, a
        // blocking progress dialog, then a call carrying the request code that SuccessResponse or
        // ErrorResponse later receives.
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        MyVolley.init(this);
        ShowProgressDilog(this);
        // Favourites are resolved against the items this request returns, from the list's beginning.
        mResponse.getResponse(Request.Method.GET, Constant.SERVER_URL + "/stalker_portal/api/v2/video" + "?offset=0&limit=800",GET_VOD ,this,parms,false);
    }


    public void GetChannels() {
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        MyVolley.init(this);
        ShowProgressDilog(this);
        // Fetches the whole channel list with no paging parameters; its reply triggers GetLiveFav.
        mResponse.getResponse(Request.Method.GET, Constant.SERVER_URL + "/stalker_portal/api/v2/tv-channels",GET_CHANNELS ,this,parms,false);
    }

    public void GetLiveFav() {
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        MyVolley.init(this);
        ShowProgressDilog(this);
        // Favourite ids are fetched separately and only become displayable once they are matched
        // against allChannelList, so this must run after the channel reply has been parsed.
        mResponse.getResponse(Request.Method.GET, Constant.SERVER_URL + "/stalker_portal/api/v2/users/"+logindetails.getString("user_id","")+"/tvfavorites",GET_TV_FAVORITES ,this,parms,false);
    }

    public void GetVodFav() {
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        MyVolley.init(this);
        ShowProgressDilog(this);
        mResponse.getResponse(Request.Method.GET, Constant.SERVER_URL + "/stalker_portal/api/v2/users/"+logindetails.getString("user_id","")+"/video-favorites",GET_VOD_FAVORITES ,this,parms,false);
    }


    public void removeFromFavoritesLive(StringBuilder chid) {
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        // The remaining ids go in the "ch_id" parameter of a PUT to the same favourites path that
        // GetLiveFav reads.
        parms.putString("ch_id",chid.toString());
        MyVolley.init(this);
        ShowProgressDilog(this);
        mResponse.getResponse(Request.Method.PUT, Constant.SERVER_URL + "/stalker_portal/api/v2/users/"+logindetails.getString("user_id","")+"/tvfavorites",REMOVE_FROM_FAV_LIVE ,this,parms,false);
    }

    public void removeFromFavoritesVod(StringBuilder chid) {
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        // Videos use the "video_id" parameter, with otherwise the same PUT shape as the live
        // removal.
        parms.putString("video_id",chid.toString());
        MyVolley.init(this);
        ShowProgressDilog(this);
        mResponse.getResponse(Request.Method.PUT, Constant.SERVER_URL + "/stalker_portal/api/v2/users/"+logindetails.getString("user_id","")+"/video-favorites",REMOVE_FROM_FAV_VOD ,this,parms,false);
    }

    public void getVodLink(String vodid) {
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        MyVolley.init(this);
        ShowProgressDilog(this);
        // Asks the portal for a playable link for one video id; the reply is handled under
        // GET_VOD_URL_LINK.
        mResponse.getResponse(Request.Method.GET, Constant.SERVER_URL + "/stalker_portal/api/v2/video"+"/"+vodid+"/link",GET_VOD_URL_LINK ,this,parms,false);
    }


    //------------------------------------------------

    @Override
    public void ErrorResponse(VolleyError volleyError, int requestcode) {
        // Every failure shows the same alert, whatever the request code, and a chained step never
        // starts; for example, if the channel fetch fails, favourites are never requested.
        DismissProgress();
        Constant.showErrorAlert(FavoriteScreenActivity.this,"Connection Error");
    }

    @Override
    public void SuccessResponse(JSONObject response, int requestcode) {

        // Branches on the request code; each branch dismisses the progress dialog first, because
        // the next chained request opens a new one.
        if (requestcode == GET_CHANNELS){
            // Clearing first lets a reload after removal rebuild the list instead of appending
            // duplicates.
            allChannelList.clear();
            DismissProgress();
            System.out.println("Response for Getchannels --- "+response.toString());
            try {
                // getString throws if any listed key is missing; the catch then leaves the
                // channels parsed so far, and GetLiveFav is skipped because it sits inside the
                // try.
                JSONArray results = response.getJSONArray("results");
                for (int i= 0; i<results.length(); i++){
                    JSONObject result_obj = results.getJSONObject(i);
                    LiveTvSetget liveTvSetget = new LiveTvSetget();
                    liveTvSetget.setId(result_obj.getString("id"));
                    liveTvSetget.setName(result_obj.getString("name"));
                    liveTvSetget.setNumber(result_obj.getString("number"));
                    liveTvSetget.setCensored(result_obj.getString("censored"));
                    liveTvSetget.setFavorite(result_obj.getString("favorite"));
                    liveTvSetget.setArchive(result_obj.getString("archive"));
                    liveTvSetget.setArchive_range(result_obj.getString("archive_range"));
                    liveTvSetget.setPvr(result_obj.getString("pvr"));
                    liveTvSetget.setMonitoring_status(result_obj.getString("monitoring_status"));
                    liveTvSetget.setLogo(result_obj.getString("logo"));
                    liveTvSetget.setUrl(result_obj.getString("url"));
                    allChannelList.add(liveTvSetget);
                }
                // Chains the favourites fetch only after the catalogue is complete, so the id
                // matching below has data to search.
                GetLiveFav();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (requestcode == GET_VOD){
            DismissProgress();
            allvodList.clear();
            System.out.println("Response for Getchannels --- "+response.toString());
            try {

                JSONArray results = response.getJSONArray("results");
                for (int i = 0; i<results.length(); i++){
                    JSONObject result_obj = results.getJSONObject(i);
                    VodSetget vodSetget = new VodSetget();
                    vodSetget.setId(result_obj.getString("id"));
                    vodSetget.setDescription(result_obj.getString("description"));
                    vodSetget.setDirector(result_obj.getString("director"));
                    vodSetget.setActors(result_obj.getString("actors"));
                    vodSetget.setYear(result_obj.getString("year"));
                    vodSetget.setAdded(result_obj.getString("added"));
                    vodSetget.setGenres(result_obj.getString("genres"));
                    vodSetget.setOriginal_name(result_obj.getString("original_name"));
                    vodSetget.setRating_imdb(result_obj.getString("rating_imdb"));
                    vodSetget.setFavorite(result_obj.getString("favorite"));
                    vodSetget.setUrl(result_obj.getString("url"));
                    allvodList.add(vodSetget);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Unlike the live branch, this call sits outside the try, so video favourites are
            // fetched even if parsing stopped partway, and they match only the items parsed before
            // the failure.
            GetVodFav();
        }else if (requestcode == GET_TV_FAVORITES){

            DismissProgress();
            System.out.println("Response for Get Live Favorites --- "+response.toString());
            // Cleared before the status check, so a reply whose status is not "ok" leaves an empty
            // list on screen.
            allfavoritesList.clear();
            try {

                if (response.getString("status").equalsIgnoreCase("ok")){
                    JSONArray results = response.getJSONArray("results");
                    // For each favourite id, in reply order, every catalogue entry with that id is
                    // added; ids absent from the catalogue are silently dropped. Elements are
                    // compared as strings, so numeric and string ids both match.
                    for (int i= 0;i<results.length();i++){
                        for (int j = 0 ; j < allChannelList.size();j++){
                            if (results.get(i).toString().equalsIgnoreCase(allChannelList.get(j).getId())){
                                allfavoritesList.add(allChannelList.get(j));
                            }
                        }
                    }
                }

                // The adapter gets this activity as its PlayPlayer, which is how taps reach
                // play().
                favscreenAdapter = new LiveChannelListRecyclerAdapter(allfavoritesList,this,this);
                live_favoritescreen_recyclerview.setAdapter(favscreenAdapter);
                favscreenAdapter.notifyDataSetChanged();

            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (requestcode ==GET_VOD_FAVORITES){

            DismissProgress();
            System.out.println("Response for Get Vod Favorites --- "+response.toString());
            allfavoritesvodList.clear();
            try {

                // Same resolution as the live branch, but against allvodList.
                if (response.getString("status").equalsIgnoreCase("ok")){
                    JSONArray results = response.getJSONArray("results");
                    for (int i= 0;i<results.length();i++){
                        for (int j = 0 ; j < allvodList.size();j++){
                            if (results.get(i).toString().equalsIgnoreCase(allvodList.get(j).getId())){
                                allfavoritesvodList.add(allvodList.get(j));
                            }
                        }
                    }
                }
                // Replaces whatever adapter the shared RecyclerView had.
                vodfavscreenadapter = new VodListRecyclerAdapter(allfavoritesvodList,this,this);
                live_favoritescreen_recyclerview.setAdapter(vodfavscreenadapter);
                vodfavscreenadapter.notifyDataSetChanged();

            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (requestcode == REMOVE_FROM_FAV_LIVE){

            DismissProgress();
            System.out.println("Response for Get Vod Favorites --- "+response.toString());
            try {

                // On success the whole chain reruns (channels, then favourites), so the list
                // redraws without the removed item; channel_id keeps the removed id.
                if (response.getString("status").equalsIgnoreCase("ok")){
                    GetChannels();
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }else if (requestcode ==REMOVE_FROM_FAV_VOD ){

            DismissProgress();
            System.out.println("Response for Get Vod Favorites --- "+response.toString());
            try {
                // Reloads the video catalogue, which in turn fetches the video favourites.
                if (response.getString("status").equalsIgnoreCase("ok")){
                    GetVod();
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }else if (requestcode == GET_VOD_URL_LINK){
            DismissProgress();
            System.out.println("Response for Get video url ----- "+response.toString());
            try {
                if (response.getString("status").equalsIgnoreCase("ok")){
                    String url = response.getString("results");
                    // An empty link only raises an alert; url_without_token and the player are
                    // left unchanged.
                    if (url.equalsIgnoreCase("")){
                        Constant.showErrorAlert(this,"Incorrect URL");
                    }else {

                        //---------------------- main playing url
                        if (url.contains("token")){
                            // A tokenised link is compared by the part before the first "?",
                            // because each request can return a new token for the same video. The
                            // first link is only stored and previewed; a later link with the same
                            // base opens the full-screen player; a different base replaces the
                            // stored one.
                            if (url_without_token.equalsIgnoreCase("")){
                                url_without_token = url.substring(0,url.indexOf("?"));
                                VodVlcPlayer.vodplayUrl = url;
                            }else if (url_without_token.equalsIgnoreCase(url.substring(0,url.indexOf("?")))){
                                VodVlcPlayer.vodplayUrl = url;
                                // Passes the preview's current playback time so the full-screen
                                // player can continue from where the preview had reached.
                                VodVlcPlayer.current_playing_time = mMediaPlayer.getTime();
                                startActivity(new Intent(FavoriteScreenActivity.this, VodVlcPlayer.class));
                            }else {
                                url_without_token = url.substring(0,url.indexOf("?"));
                                VodVlcPlayer.vodplayUrl = url;
                            }
                        }else {
                            // Links without a token are compared whole, with the same three
                            // outcomes.
                            if (url_without_token.equalsIgnoreCase("")){
                                url_without_token = url;
                                VodVlcPlayer.vodplayUrl = url;
                            }else if (url_without_token.equalsIgnoreCase(url)){
                                VodVlcPlayer.vodplayUrl = url;
                                VodVlcPlayer.current_playing_time = mMediaPlayer.getTime();
                                startActivity(new Intent(FavoriteScreenActivity.this, VodVlcPlayer.class));
                            }else {
                                url_without_token = url;
                                VodVlcPlayer.vodplayUrl = url;
                            }
                        }

                        //---------------------------------------------

                        //playing url in vlc player
                        mMediaPlayer.stop();//stop the current media
                        // Each reply starts the link in the embedded preview, even when the
                        // full-screen player has also been started.
                        Media m = new Media(mLibVLC,Uri.parse(url));
                        mMediaPlayer.setMedia(m);
                        m.release();
                        mMediaPlayer.play();
                    }
                    System.out.println("Video Play Url = "+VodVlcPlayer.vodplayUrl);
                }else {
                    // A non-"ok" status means no link was handed over.
                    Constant.showErrorAlert(this,"Some Error Occured");
                }
            }catch (Exception e){
                e.printStackTrace();
                // Any exception in this branch, from a missing key or from the link and player
                // handling, ends in the same alert.
                Constant.showErrorAlert(this,"Some Error Occured");
            }
        }
    }

    /**
     * Empty, so replies delivered as a JSON array or as raw text have no effect here.
     */
    @Override
    public void SuccessResponseArray(JSONArray response, int requestcode) {

    }

    @Override
    public void SuccessResponseRaw(String response, int requestcode) {

    }

    //progress
    void ShowProgressDilog(Context c) {
        // A new dialog is created on every call and stored in the single pDialog field, so
        // DismissProgress can only close the one opened last.
        pDialog = new ProgressDialog(c);
        pDialog.show();
        pDialog.setCancelable(false);
        // The dialog's window is made transparent and its content swapped for the custom progress
        // layout, which shows that layout instead of the default progress panel.
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.layout_progress_dilog);
    }

    /**
     * Safe to call when no dialog was ever shown or when it is already closed.
     */
    void DismissProgress() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Clearing flag_fav means that a later launch which does not set it takes the video path.
     */
    @Override
    protected void onDestroy() {
        flag_fav = "";
        ReleasePlayer();
        super.onDestroy();
    }


    //vlc player
    void SetPlayer(){
        // Builds a new LibVLC and MediaPlayer each time; ReleasePlayer must run first, or the
        // previous pair is still held by the old fields when they are replaced.
        ArrayList<String> options = new ArrayList<String>();
        // OpenSL ES is chosen as the audio output.
        options.add("--aout=opensles");
        options.add("--audio-time-stretch"); // time stretching
        options.add("-vvv"); // verbosity
        mLibVLC = new LibVLC(options);
        player_released = false;
        // The handler this registers, eventHardwareAccelerationError, is empty, so decoder errors
        // get no response.
        mLibVLC.setOnHardwareAccelerationError(this);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(this);
        IVLCVout vout = mMediaPlayer.getVLCVout();
        // The view is set, then the callback added, then the views attached; ReleasePlayer undoes
        // these steps in reverse.
        vout.setVideoView(vlc_player_live_favoritescreen);
        vout.addCallback(this);
        vout.attachViews();
    }

    /**
     * The output callback is removed and the views detached before the player and its LibVLC
     * instance are released. Once released, a second call (onDestroy after onPause) does nothing.
     */
    void ReleasePlayer(){
        if (player_released) return;
        mMediaPlayer.stop();
        IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mMediaPlayer.release();
        mLibVLC.release();
        player_released = true;
    }

    /**
     * Called by the adapters when an item is tapped; the id is stored before branching so that
     * removal works for both live and video items.
     */
    @Override
    public void play(String streamUrl,String channel_id,String channel_name) {
        this.channel_id = channel_id;
        if (flag_fav.equalsIgnoreCase("live")){

            //---------------------- main playing url
            if (LiveVlcPlayer.liveplayUrl.equalsIgnoreCase("")){
                // The first pick only records the URL and previews it, so a remote or touch press
                // selects before it opens anything.
                LiveVlcPlayer.liveplayUrl = streamUrl;
            }else if (LiveVlcPlayer.liveplayUrl.equalsIgnoreCase(streamUrl)){
                LiveVlcPlayer.liveplayUrl = streamUrl;
                LiveVlcPlayer.livechannelname = channel_name;
                LiveVlcPlayer.livechannelid = channel_id;
                LiveVlcPlayer.streaming_from = "favourite";
                startActivity(new Intent(FavoriteScreenActivity.this, LiveVlcPlayer.class));
            }else {
                // A different stream replaces the stored URL and is previewed, with no full-screen
                // launch.
                LiveVlcPlayer.liveplayUrl = streamUrl;
            }
            //---------------------------------------------

            System.out.println("Live Play Url = "+LiveVlcPlayer.liveplayUrl);

            //income streaming url
            if (streamUrl.equalsIgnoreCase("")){
                // An empty URL shows a toast and leaves the current preview playing, although the
                // stored URL may already have been overwritten above.
                Toast.makeText(this, "Play Error", Toast.LENGTH_SHORT).show();
            }else {
                // The previous media is stopped before the new one is set and started.
                mMediaPlayer.stop();//stop the current media
                Media m = new Media(mLibVLC,Uri.parse(streamUrl));
                mMediaPlayer.setMedia(m);
                m.release();
                mMediaPlayer.play();
            }

        }else {
            // Videos have no stream URL yet; the id is resolved to a link asynchronously, and the
            // GET_VOD_URL_LINK branch does the preview and launch.
            getVodLink(channel_id);
        }

    }

    /**
     * Empty; EPG requests from the adapter do nothing on this screen.
     */
    @Override
    public void DisplayEpg(String channel_id) {

    }


    //vlc player

    @Override
    public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

    }

    /**
     * Surface creation and destruction are reported here but nothing acts on them.
     */
    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    /**
     * Player events arrive but are ignored, so the end of a stream or a playback error produces no
     * reaction on this screen.
     */
    @Override
    public void onEvent(MediaPlayer.Event event) {

    }

    @Override
    public void eventHardwareAccelerationError() {

    }

    /**
     * super.onResume runs only after the player is rebuilt; the live or video branch is chosen by
     * flag_fav, just as in onCreate.
     */
    @Override
    protected void onResume() {

        // onPause always releases the player, and here it is rebuilt. It replays only when
        // onresume_flag is "true", the URL last stored in the static player fields.
        if (onresume_flag.equalsIgnoreCase("true")){
            // Without this rebuild, play() would reach the player that onPause released.
            SetPlayer();
            if (flag_fav.equalsIgnoreCase("live")){
                mMediaPlayer.stop();//stop the current media
                Media m = new Media(mLibVLC,Uri.parse(LiveVlcPlayer.liveplayUrl));
                mMediaPlayer.setMedia(m);
                m.release();
                mMediaPlayer.play();
            }else {
                mMediaPlayer.stop();//stop the current media
                Media m = new Media(mLibVLC,Uri.parse(VodVlcPlayer.vodplayUrl));
                mMediaPlayer.setMedia(m);
                m.release();
                mMediaPlayer.play();
            }

            // Reset so that a later resume only rebuilds the player and does not replay.
            onresume_flag = "false";
        }else if (player_released){
            // A normal return after onPause rebuilds the player with nothing loaded; the preview
            // stays blank until another item is picked.
            SetPlayer();
        }
        super.onResume();
    }

    /**
     * Releases on every pause, which includes going to the full-screen player activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ReleasePlayer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the yellow key has an action: it removes the item last played, like the on-screen
        // remove button, when it is not consumed earlier. Red and green do nothing.
        if (keyCode == KeyEvent.KEYCODE_PROG_RED){

        }else if(keyCode == KeyEvent.KEYCODE_PROG_GREEN){

        }else if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW){

            if (flag_fav.equalsIgnoreCase("live")){

                // As with the button, nothing is sent until play() has stored an id.
                if (channel_id.equalsIgnoreCase("")){
                Toast.makeText(this, "Please Select Any Channel/Vod First", Toast.LENGTH_SHORT).show();
                }else {

                    // Same comma list as the button handler: for favourites 5, 7, 9 with 5
                    // selected, it gives "7,9".
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0 ; i<allfavoritesList.size();i++){
                        if (!channel_id.equalsIgnoreCase(allfavoritesList.get(i).getId())){
                            builder.append(allfavoritesList.get(i).getId());
                            if (i!=allfavoritesList.size()-1){
                                builder.append(",");
                            }
                        }
                    }
                    if (builder.toString().endsWith(",")) builder.deleteCharAt(builder.length()-1); // the removed id was the last one
                    removeFromFavoritesLive(builder);

                }
            }else {

                if (channel_id.equalsIgnoreCase("")){
                    Toast.makeText(this, "Please Select Any Channel/Vod First", Toast.LENGTH_SHORT).show();
                }else {
                    // For videos, selecting the only favourite leaves the builder empty, and an
                    // empty id list is sent.
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0 ; i<allfavoritesvodList.size();i++){
                        if (!channel_id.equalsIgnoreCase(allfavoritesvodList.get(i).getId())){
                            builder.append(allfavoritesvodList.get(i).getId());
                            if (i!=allfavoritesvodList.size()-1){
                                builder.append(",");
                            }
                        }
                    }
                    if (builder.toString().endsWith(",")) builder.deleteCharAt(builder.length()-1); // the removed id was the last one
                    removeFromFavoritesVod(builder);
                }
            }

        }

        // Every key, including yellow, is passed on to the superclass, so none is consumed here.
        return super.onKeyDown(keyCode, event);
    }

}
