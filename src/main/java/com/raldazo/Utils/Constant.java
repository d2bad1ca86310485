package com.raldazo.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The portal's address and the helpers that the screens share.
 */
public class Constant {

    /**
     * The portal's base URL, without /stalker_portal. The start and the tests point it at the
     * portal on this machine with the system property portal.url.
     */
    public static String SERVER_URL = System.getProperty("portal.url", "http://127.0.0.1:8080");

    /**
     * Shows the message in a dialog that OK closes.
     */
    public static void showErrorAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert !");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static String GetCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * True while now is before end, false from end on, and false when either date does not parse.
     */
    public static boolean checktimings(String now, String end, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date_now = sdf.parse(now);
            Date date_end = sdf.parse(end);
            return date_now.before(date_end);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
