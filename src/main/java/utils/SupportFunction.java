/*
 * Static helpers shared by the app's screens: a custom one-button alert, shutdown of a Volley
 * queue, status bar colouring, a connectivity check, blank-text tests, the app's private
 * preferences, tolerant JSON string reads, leave-code expansion and date formatting. None of the
 * static methods read instance state, so they are called without an instance; the constructor only
 * stores the given activity.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import constant.Constant;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import training.com.mjunction.hrismobapp.R;

public class SupportFunction {
    Activity _activity;
    Context _context;
    String googlePlayPublishDate = "";

    public SupportFunction(Activity activity) {
        _activity = activity;
    }
    /**
     * Shows msg and title in the inflated alert_dialog_layout rather than the builder's own title
     * and buttons; the single tv_yes view closes the dialog.
     */
    public static void showAlert(Activity activity, String msg, String title)
    {
        View content = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_layout, null);
        final AlertDialog alertbox = new AlertDialog.Builder(activity).create();
        // Has to run before show(), because window features can't be requested once the dialog's
        // content has been added.
        alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, the inflated layout's own background and shape
        // form the only visible frame.
        alertbox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView tv_yes = (TextView) content.findViewById(R.id.tv_yes);

        TextView tv_msg = (TextView) content.findViewById(R.id.tv_msg);
        TextView tv_title = (TextView) content.findViewById(R.id.tv_title);
        tv_title.setText(title);

        tv_msg.setText(msg);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertbox.dismiss();
            }
        });
        alertbox.setView(content);
        alertbox.show();
    }


    /**
     * For a fragment's onDestroyView: drops the replies still to come, which would reach a fragment
     * that is no longer attached, ends the queue's threads and closes its please-wait dialog.
     */
    public static void stopRequests(RequestQueue requestQueue, ProgressDialog pd) {
        // The always-true filter matches every queued request, so nothing pending is delivered
        // before stop() ends the worker threads.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
        pd.dismiss();
    }

    /**
     * Colours the status bar with R.color.MenuBlue on Lollipop and later; older versions keep
     * their default bar.
     */
    public static void actionBarColor(Activity activity)
    {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar colour only shows when the window draws the system bar backgrounds
            // and the status bar isn't translucent, so both flags are set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(activity.getResources().getColor(R.color.MenuBlue));
        }
    }
    public static boolean isNetworkAvailable(Activity activity)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the call returns null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Text made only of whitespace counts as empty, so "  " gives false; isTextViewHasvalue
     * applies the same rule to a TextView.
     */
    public static boolean isEditTextHasvalue(EditText objEdittext)
    {
        if(objEdittext.getText().toString().trim().equals(""))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    public static boolean isTextViewHasvalue(TextView objTextView)
    {
        if(objTextView.getText().toString().trim().equals(""))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    /**
     * Every caller, from any context, reads and writes the same private file named by
     * Constant.SHARED_PREFS.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is missing, its value is empty, it reads as the text null in any
     * letter case, or reading it throws, so callers only need to test for "".
     */
    public static String getJSONKeyvalue(JSONObject object , String key){
        String value = "";
        try {
            if (object.has(key)){
                if (object.getString(key) != null && object.getString(key).length() > 0 && !object.getString(key).equalsIgnoreCase("null"))
                    value = object.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return value;
    }

    /**
     * Matching is exact and case-sensitive: "SL" becomes "Sick Leave", but "sl" or any unlisted
     * code comes back unchanged, and null stays null.
     */
    public  static  String getLaveTypeFullName(String leaveTypeIntials){
        if (leaveTypeIntials == null) {
            return leaveTypeIntials;
        }
        switch (leaveTypeIntials){
            case "CL":
                leaveTypeIntials = "Casual Leave";
                break;
            case "PL":
                leaveTypeIntials = "Privilege Leave";
                break;
            case "MrgL":
                leaveTypeIntials = "Marriage Leave";
                break;
            case "APL":
                leaveTypeIntials = "Advanced Privilege Leave";
                break;
            case "SiL":
                leaveTypeIntials = "Settling In Leave";
                break;
            case "SbL":
                leaveTypeIntials = "Sabbatical Leave";
                break;
            case "CO":
                leaveTypeIntials = "Compensatoy Off";
                break;
            case "SpL":
                leaveTypeIntials = "Special Leave";
                break;
            case "LWP":
                leaveTypeIntials = "Leave Without Pay";
                break;
            case "SL":
                leaveTypeIntials = "Sick Leave";
                break;
        }

        return leaveTypeIntials;
    }

    /**
     * Formats the current local date as day-month-year with a two-digit day and month, so day 5 of
     * month 3 gives "05-03-" followed by the four-digit year.
     */
    public static String getCurrentDate(){
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }

    // Converts "M/dd/yyyy" to "M/dd"
    public static String getMonthFromDate(String _date){
        // The month is formatted without a leading zero while the day is padded, so "3/5/" plus a
        // year yields "3/05"; if parsing fails, both parts stay empty and "/" is returned.
        SimpleDateFormat format = new SimpleDateFormat("M/dd/yyyy");
        String month = "";
        String date = "";
        try {
            Date _dt = format.parse(_date);
            DateFormat month_date = new SimpleDateFormat("M");
            DateFormat date_format = new SimpleDateFormat("dd");
            month = month_date.format(_dt);
            date = date_format.format(_dt);
            Log.e("date",""+Integer.parseInt(month));

        }catch (ParseException e){
            e.printStackTrace();
        }
        return month+"/"+date;
    }
}
