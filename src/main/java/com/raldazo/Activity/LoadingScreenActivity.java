/*
 * Builds the catalogue through a chain of requests, each reply handler in SuccessResponse storing
 * its results and then sending the next request. The request code says which kind of reply
 * arrived, and the position field tells which genre or category a channel or video reply belongs
 * to. The progress dialog opened in onCreate stays up for the whole chain. It closes only when the
 * home screen opens, or when a bad status, a parse failure or a connection error ends the chain
 * with an alert.
 */
package com.raldazo.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.raldazo.NetworkOperation.IJSONParseListener;
import com.raldazo.NetworkOperation.JSONRequestResponse;
import com.raldazo.NetworkOperation.MyVolley;
import com.raldazo.SetGet.CategoryData;
import com.raldazo.SetGet.CategoryVodData;
import com.raldazo.SetGet.LiveTvSetget;
import com.raldazo.SetGet.VodSetget;
import com.raldazo.Utils.Constant;
import com.raldazo.iptvplayerforstalker.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the catalogue: the live genres, then each genre's channels, then the VOD categories and
 * each one's videos, one request at a time. HomeScreenActivity opens when all are in.
 */
public class LoadingScreenActivity extends AppCompatActivity implements IJSONParseListener {

    /**
     * One listener handles every reply, so these codes must differ: SuccessResponse routes each
     * reply to its branch by them.
     */
    final int GET_GENRES = 501, GET_GENRE_CHANNELS = 502, GET_VOD_CATEGORIES = 503, GET_CATEGORY_VOD = 504;

    /**
     * Read by HomeScreenActivity: one entry per live genre and per VOD category, each with its
     * items.
     */
    public static ArrayList<CategoryData> allChannelList = new ArrayList<>();
    public static ArrayList<CategoryVodData> allvodList = new ArrayList<>();

    /**
     * Ids of the genres and categories, in the lists' order. position is the one being fetched.
     */
    ArrayList<String> genre_ids, category_ids;
    /**
     * Shared by both phases: it indexes genre_ids and allChannelList while channels load, then is
     * reset to 0 to index category_ids and allvodList. It moves on only after a reply has been
     * stored.
     */
    int position = 0;

    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // The lists are static, so each start replaces them with empty ones; without this a second
        // visit would add to the previous catalogue.
        allChannelList = new ArrayList<>();
        allvodList = new ArrayList<>();
        genre_ids = new ArrayList<>();
        category_ids = new ArrayList<>();

        // Not cancelable, so the user waits until the home screen opens or an error alert appears.
        ShowProgressDilog(this);
        GetData(Constant.SERVER_URL + "/stalker_portal/api/v2/tv-genres", GET_GENRES);
    }

    /**
     * Every request is a GET with an empty Bundle, so no form fields are sent; JSONRequestResponse
     * adds the saved token as the Bearer header.
     */
    void GetData(String url, int requestCode) {
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        // The queue may not exist yet on this screen, and init makes it only once, so calling it
        // before each request costs nothing.
        MyVolley.init(this);
        mResponse.getResponse(Request.Method.GET, url, requestCode, this, parms, false);
    }

    /**
     * Asks for the channels of the genre at position, or, after the last genre, for the VOD
     * categories.
     */
    void GetNextGenre() {
        if (position < genre_ids.size()) {
            GetData(Constant.SERVER_URL + "/stalker_portal/api/v2/tv-genres/" + genre_ids.get(position) + "/tv-channels", GET_GENRE_CHANNELS);
        } else {
            // With three genres, position goes 0, 1, 2 and reaches 3 here; it returns to 0 so the
            // first VOD category is fetched next.
            position = 0;
            GetData(Constant.SERVER_URL + "/stalker_portal/api/v2/video-categories", GET_VOD_CATEGORIES);
        }
    }

    /**
     * Asks for the videos of the category at position, or, after the last one, opens the home
     * screen.
     */
    void GetNextCategory() {
        if (position < category_ids.size()) {
            GetData(Constant.SERVER_URL + "/stalker_portal/api/v2/video-categories/" + category_ids.get(position) + "/video", GET_CATEGORY_VOD);
        } else {
            DismissProgress();
            startActivity(new Intent(LoadingScreenActivity.this, HomeScreenActivity.class));
            // Finishing keeps Back on the home screen from returning to this one.
            finish();
        }
    }

    void ShowProgressDilog(Context c) {
        pDialog = new ProgressDialog(c);
        pDialog.show();
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.layout_progress_dilog);
    }

    void DismissProgress() {
        if ((pDialog != null) && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void SuccessResponse(JSONObject response, int requestCode) {
        System.out.println("Response for Loading " + requestCode + " ----- " + response.toString());
        try {
            // A status other than "ok" (in any case) stops the whole chain; a reply with no status
            // key throws and gets the same alert from the catch.
            if (!response.getString("status").equalsIgnoreCase("ok")) {
                DismissProgress();
                Constant.showErrorAlert(this, "Some Error Occured");
                return;
            }
            JSONArray results = response.getJSONArray("results");
            if (requestCode == GET_GENRES) {
                for (int i = 0; i < results.length(); i++) {
                    CategoryData categoryData = new CategoryData();
                    categoryData.setCategory_name(results.getJSONObject(i).getString("title"));
                    // An empty channel list is created up front so the channel replies can add to
                    // it by index.
                    categoryData.setChannellist(new ArrayList<LiveTvSetget>());
                    allChannelList.add(categoryData);
                    // genre_ids stays parallel to allChannelList: the id at index i belongs to the
                    // entry at index i.
                    genre_ids.add(results.getJSONObject(i).getString("id"));
                }
                // With no genres at all, GetNextGenre goes straight to the VOD categories.
                GetNextGenre();
            } else if (requestCode == GET_GENRE_CHANNELS) {
                for (int i = 0; i < results.length(); i++) {
                    JSONObject result_obj = results.getJSONObject(i);
                    LiveTvSetget liveTvSetget = new LiveTvSetget();
                    // id is read with getString, so a channel without it throws and ends loading;
                    // the other fields use optString and become "" when absent.
                    liveTvSetget.setId(result_obj.getString("id"));
                    liveTvSetget.setName(result_obj.optString("name"));
                    liveTvSetget.setNumber(result_obj.optString("number"));
                    liveTvSetget.setLogo(result_obj.optString("logo"));
                    liveTvSetget.setUrl(result_obj.optString("url"));
                    allChannelList.get(position).getChannellist().add(liveTvSetget);
                }
                // Advanced only after this genre's channels are stored, so the next reply fills
                // the next entry.
                position++;
                GetNextGenre();
            } else if (requestCode == GET_VOD_CATEGORIES) {
                for (int i = 0; i < results.length(); i++) {
                    CategoryVodData categoryVodData = new CategoryVodData();
                    categoryVodData.setCategory_name(results.getJSONObject(i).getString("title"));
                    categoryVodData.setChannellist(new ArrayList<VodSetget>());
                    allvodList.add(categoryVodData);
                    category_ids.add(results.getJSONObject(i).getString("id"));
                }
                GetNextCategory();
            } else if (requestCode == GET_CATEGORY_VOD) {
                for (int i = 0; i < results.length(); i++) {
                    JSONObject result_obj = results.getJSONObject(i);
                    VodSetget vodSetget = new VodSetget();
                    vodSetget.setId(result_obj.getString("id"));
                    vodSetget.setOriginal_name(result_obj.optString("original_name"));
                    vodSetget.setUrl(result_obj.optString("url"));
                    vodSetget.setSeries(result_obj.optString("series"));
                    allvodList.get(position).getChannellist().add(vodSetget);
                }
                position++;
                GetNextCategory();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DismissProgress();
            Constant.showErrorAlert(this, "Some Error Occured");
        }
    }

    @Override
    public void SuccessResponseArray(JSONArray response, int requestCode) {

    }

    @Override
    public void SuccessResponseRaw(String response, int requestCode) {

    }

    @Override
    public void ErrorResponse(VolleyError error, int requestCode) {
        // Reached on a network failure, and also when JSONRequestResponse cannot parse a reply
        // body as JSON.
        DismissProgress();
        Constant.showErrorAlert(this, "Connection Error");
    }
}
