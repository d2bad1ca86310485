/*
 * Checks both fields and sends the username and password as form fields of a password-grant POST
 * to the portal's token endpoint. A reply that holds both keys is stored, and the app moves on to
 * LoadingScreenActivity. A rejected or unreachable request leaves this screen open behind an alert
 * so the user can try again.
 */
package com.raldazo.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.raldazo.NetworkOperation.IJSONParseListener;
import com.raldazo.NetworkOperation.JSONRequestResponse;
import com.raldazo.NetworkOperation.MyVolley;
import com.raldazo.Utils.Constant;
import com.raldazo.iptvplayerforstalker.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Signs the user in to the portal. The token and user id are saved in logindetails, and the
 * catalogue is loaded next.
 */
public class LoginActivity extends AppCompatActivity implements IJSONParseListener {

    EditText username_login, password_login;
    Button signin_login;
    /**
     * The same file JSONRequestResponse reads, so the token stored here goes with every later
     * request.
     */
    SharedPreferences logindetails;
    ProgressDialog pDialog;
    /**
     * The only request code this screen sends; SuccessResponse ignores any other.
     */
    final int LOGIN = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        logindetails = getSharedPreferences("logindetails", Context.MODE_PRIVATE);

        initView();

        signin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = username_login.getText().toString().trim();
                // The username is trimmed but the password is not, so spaces in a password are
                // sent as typed.
                String password = password_login.getText().toString();
                // Nothing is sent while either field is empty.
                if (username.equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please Enter Login", Toast.LENGTH_SHORT).show();
                } else if (password.equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                } else {
                    Login(username, password);
                }
            }
        });
    }

    void initView() {
        username_login = findViewById(R.id.username_login);
        password_login = findViewById(R.id.password_login);
        signin_login = findViewById(R.id.signin_login);
    }

    public void Login(String username, String password) {
        JSONRequestResponse mResponse = new JSONRequestResponse(this);
        Bundle parms = new Bundle();
        // These entries become the POST body through JSONRequestResponse.getParams.
        parms.putString("grant_type", "password");
        parms.putString("username", username);
        parms.putString("password", password);
        MyVolley.init(this);
        // Shown before the request goes out; both SuccessResponse and ErrorResponse dismiss it.
        ShowProgressDilog(this);
        mResponse.getResponse(Request.Method.POST, Constant.SERVER_URL + "/stalker_portal/auth/token", LOGIN, this, parms, false);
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
        if (requestCode == LOGIN) {
            DismissProgress();
            System.out.println("Response for Login ----- " + response.toString());
            try {
                SharedPreferences.Editor editor = logindetails.edit();
                // getString throws when a key is missing; commit is then never reached, so nothing
                // is saved and the user stays here.
                editor.putString("access_token", response.getString("access_token"));
                editor.putString("user_id", response.getString("user_id"));
                // commit writes synchronously, so the token is saved before the loading screen's
                // first request reads it.
                editor.commit();

                startActivity(new Intent(LoginActivity.this, LoadingScreenActivity.class));
                // Finishing takes this screen off the back stack once the user is signed in.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Constant.showErrorAlert(this, "Login Failed");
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
     * A reply with an error status is a refused sign-in; no reply at all is a connection error.
     */
    @Override
    public void ErrorResponse(VolleyError error, int requestCode) {
        DismissProgress();
        // networkResponse is set when the portal answered with an error status, and null when no
        // reply came back.
        if (error.networkResponse != null) {
            Constant.showErrorAlert(this, "Invalid Login or Password");
        } else {
            Constant.showErrorAlert(this, "Connection Error");
        }
    }
}
