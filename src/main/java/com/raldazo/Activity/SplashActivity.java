/*
 * Starts the app. On first launch it stores an expiry date five days ahead in the
 * "trial_check_date" preferences, and on every launch it checks today's date against that date
 * with Constant.checktimings. If the check passes, a background thread waits 2 s and then opens
 * the login screen when no access token is stored, or the loading screen otherwise, finishing this
 * activity in both cases. If the check fails, a non-cancellable alert is shown, and its OK button
 * closes the activity.
 */
package com.raldazo.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.raldazo.Utils.Constant;
import com.raldazo.iptvplayerforstalker.R;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SplashActivity extends AppCompatActivity {

    SharedPreferences logindetails, trial_check_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before any other work in onCreate.
        Fabric.with(this, new Crashlytics());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        logindetails = SplashActivity.this.getSharedPreferences("logindetails", Context.MODE_PRIVATE);
        trial_check_date = SplashActivity.this.getSharedPreferences("trial_check_date", Context.MODE_PRIVATE);

        // The date is written only when it is missing, so it stays fixed from the first launch.
        if (trial_check_date.getString("exp_date", "").equalsIgnoreCase("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Calendar calendar = new GregorianCalendar();
            // calendar.add rolls over month ends: day 28 of a 30-day month plus 5 gives day 3 of
            // the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 5);
            String day = sdf.format(calendar.getTime());
            System.out.println("Exp_date:" + day);

            SharedPreferences.Editor editor = trial_check_date.edit();
            editor.putString("exp_date", day);
            editor.commit();
        }

        if (trialCheck(trial_check_date.getString("exp_date", ""))) {

            Thread timer = new Thread() {
                public void run() {

                    try {
                        // The finally block runs even when the sleep is interrupted, so navigation
                        // happens either way.
                        sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // An empty or missing access_token sends the user to login; any stored
                        // token goes to the loading screen.
                        if (logindetails.getString("access_token", "").equalsIgnoreCase(""))

                        {

                            finish();
                            Intent mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(mainIntent);

                        } else {

                            finish();
                            Intent mainIntent = new Intent(SplashActivity.this, LoadingScreenActivity.class);
                            startActivity(mainIntent);
                        }


                    }
                }
            };

            timer.start();
        } else {
            try {
                AlertDialog.Builder alertDialogBuilder;

                // API 21 and up get the Material alert theme; older versions use the default
                // dialog style.
                if (Build.VERSION.SDK_INT >= 21) {
                    alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else
                    alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);

                alertDialogBuilder.setTitle("Alert !");
                alertDialogBuilder.setMessage("Your Trial Period Has Been Expired\n To get full version \n Please contact contact@vendor.example");
                // Neither back nor an outside touch dismisses the dialog, so OK is the only way
                // out, and it finishes the activity.
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();

                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Both dates use dd-MM-yyyy, the format the stored expiry was written in; the result is
     * exactly what Constant.checktimings returns.
     */
    boolean trialCheck(String date) {
        if (Constant.checktimings(Constant.GetCurrentDate("dd-MM-yyyy"), date, "dd-MM-yyyy")) {

            return true;
        } else return false;

    }


}
