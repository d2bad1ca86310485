/*
 * Shows the home screen: a carousel of three cards (TV, video club, favourites) above one vertical
 * list whose content follows the selected card. Each card selection swaps a new adapter into the
 * same RecyclerView. The adapter is built from the static channel or VOD lists on
 * LoadingScreenActivity, or from two placeholder favourite categories. D-pad left and right keys
 * move the carousel one card at a time, using the tracked page position. When resumed with no
 * channels loaded, it sends the user to LoginActivity and closes itself.
 */
package com.raldazo.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.raldazo.Adapter.CategoryFavRecyclerAdapter;
import com.raldazo.Adapter.CategoryRecyclerAdapter;
import com.raldazo.Adapter.VodCategoryRecyclerAdapter;
import com.raldazo.NetworkOperation.IJSONParseListener;
import com.raldazo.SetGet.CategoryData;
import com.raldazo.SetGet.SetGetOptions;
import com.raldazo.Utils.CardFragmentPagerAdapter;
import com.raldazo.Utils.ShadowTransformer;
import com.raldazo.iptvplayerforstalker.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeScreenActivity extends AppCompatActivity implements IJSONParseListener{

    /**
     * One list serves all sections; only its adapter changes when the carousel page changes.
     */
    RecyclerView recycler_category_list_homescreen;
    CategoryRecyclerAdapter categoryRecyclerAdapter;
    VodCategoryRecyclerAdapter vodCategoryRecyclerAdapter;
    CategoryFavRecyclerAdapter categoryFavRecyclerAdapter;
    ArrayList<CategoryData> allfavcategoryList;
    LinearLayoutManager layoutManager_live_category;

    ProgressDialog pDialog;
    SharedPreferences logindetails;
    /**
     * Index of the selected carousel page. onPageSelected keeps it current and onKeyDown reads it
     * to step left or right. It starts at 0, the page shown first.
     */
    int categories_position = 0;
    ViewPager viewPager;

    /**
     * Card contents for the carousel. Their order fixes the page indexes that onPageSelected
     * relies on: 0 TV, 1 VIDEOCLUB, 2 FAVORITES.
     */
    ArrayList<SetGetOptions> drawableList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_screen);

        logindetails=getSharedPreferences("logindetails", Context.MODE_PRIVATE);

        initView();

        drawableList = new ArrayList<>();
        allfavcategoryList=new ArrayList<>();

        // Must run before CardFragmentPagerAdapter is created below, since that adapter receives
        // this list.
        setDrawableList();

        layoutManager_live_category=new LinearLayoutManager(HomeScreenActivity.this,LinearLayoutManager.VERTICAL,false);
        recycler_category_list_homescreen.setLayoutManager(layoutManager_live_category);
        recycler_category_list_homescreen.setHasFixedSize(true);

        // The card value is given in dp and converted to pixels for the current screen before it
        // reaches the pager adapter.
        final CardFragmentPagerAdapter pagerAdapter = new CardFragmentPagerAdapter(getSupportFragmentManager(),
                dpToPixels(2, HomeScreenActivity.this), drawableList);
        final ShadowTransformer fragmentCardShadowTransformer = new ShadowTransformer(viewPager, pagerAdapter);

        fragmentCardShadowTransformer.enableScaling(true);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, fragmentCardShadowTransformer);
        // Keeps up to three pages on each side of the current one, so with three cards all stay
        // created while swiping.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("Page number - "+position);
                categories_position = position;
                // Pages 0 to 2 each load their list into the shared RecyclerView; any other index
                // hides the list.
                if(position == 0){
                    recycler_category_list_homescreen.setVisibility(View.VISIBLE);
                    GetChannels();
                }else if(position == 1){
                    recycler_category_list_homescreen.setVisibility(View.VISIBLE);
                    GetVod();
                }else if(position == 2){
                    recycler_category_list_homescreen.setVisibility(View.VISIBLE);
                    GetFavorites();
                }else{
                    recycler_category_list_homescreen.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ViewPager does not call onPageSelected for the page shown first, so the TV list is
        // loaded here directly.
        GetChannels();
    }

    void GetChannels() {
            categoryRecyclerAdapter = new CategoryRecyclerAdapter(LoadingScreenActivity.allChannelList,HomeScreenActivity.this);
            recycler_category_list_homescreen.setAdapter(categoryRecyclerAdapter);
            categoryRecyclerAdapter.notifyDataSetChanged();
    }

    void GetVod(){
            vodCategoryRecyclerAdapter = new VodCategoryRecyclerAdapter(LoadingScreenActivity.allvodList,HomeScreenActivity.this);
            recycler_category_list_homescreen.setAdapter(vodCategoryRecyclerAdapter);
            vodCategoryRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the favourites list from scratch on every call. Clearing first stops repeated
     * selections of the favourites card from piling up duplicate Live and Vod entries. Both
     * categories start here with empty channel lists.
     */
    public void GetFavorites(){
            allfavcategoryList.clear();
            CategoryData categoryLive = new CategoryData();
            categoryLive.setCategory_name("Live");
            categoryLive.setChannellist(new ArrayList<>());
            allfavcategoryList.add(categoryLive);

            CategoryData categoryvod = new CategoryData();
            categoryvod.setCategory_name("Vod");
            categoryvod.setChannellist(new ArrayList<>());
            allfavcategoryList.add(categoryvod);

            categoryFavRecyclerAdapter = new CategoryFavRecyclerAdapter(allfavcategoryList,HomeScreenActivity.this);
            recycler_category_list_homescreen.setAdapter(categoryFavRecyclerAdapter);
            categoryFavRecyclerAdapter.notifyDataSetChanged();
    }

    void initView(){
        viewPager=findViewById(R.id.viewPager);
        recycler_category_list_homescreen=findViewById(R.id.recycler_category_list_homescreen);
    }

    @Override
    public void SuccessResponse(JSONObject response, int requestCode) {

    }

    @Override
    public void SuccessResponseArray(JSONArray response, int requestCode) {

    }

    @Override
    public void SuccessResponseRaw(String response, int requestCode) {

    }

    /**
     * Multiplies dp by the display density and returns an unrounded float; for example, 2 dp at
     * density 1.5 gives 3.0 px.
     */
    public static float dpToPixels(int dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().density);
    }

    void setDrawableList(){
        drawableList.add(new SetGetOptions(getResources().getDrawable(R.drawable.tv_large),"TV"));
        drawableList.add(new SetGetOptions(getResources().getDrawable(R.drawable.vod_large),"VIDEOCLUB"));
        drawableList.add(new SetGetOptions(getResources().getDrawable(R.drawable.favorites_large),"FAVORITES"));
    }

    @Override
    public void ErrorResponse(VolleyError error, int requestCode) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // ViewPager clamps an out-of-range index, so left on page 0 or right on the last page
        // stays put. An actual page change then runs onPageSelected, which updates
        // categories_position and the list.
        if(keyCode  == KeyEvent.KEYCODE_DPAD_LEFT){
            try {
                viewPager.setCurrentItem(categories_position - 1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            try{
                viewPager.setCurrentItem(categories_position+1);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Every key, including the arrows handled above, still goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing or empty channel list means nothing usable is loaded, so the user is sent back
        // to login. If either static list is null, both are replaced with empty lists, so later
        // reads of them do not meet null.
        if(LoadingScreenActivity.allChannelList == null || LoadingScreenActivity.allChannelList.size() == 0){
            if(LoadingScreenActivity.allChannelList == null || LoadingScreenActivity.allvodList == null){
                LoadingScreenActivity.allChannelList = new ArrayList<>();
                LoadingScreenActivity.allvodList = new ArrayList<>();
            }
            Intent intent = new Intent(HomeScreenActivity.this, LoginActivity.class);
            // finish() takes this screen off the back stack, so leaving the login screen does not
            // return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
