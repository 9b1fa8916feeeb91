/*
 * Holds the signed-in employee's identity, attendance times, leave balances and birth date as
 * private strings, and persists the whole object as JSON in shared preferences. saveInPreferense
 * writes it under the key LoggedInUser, and getUserData reads it back into a new instance.
 * logoutUser overwrites that key with the JSON text null. All three reach the same preferences
 * through SupportFunction.getPrefs, so they share one stored record.
 */
package model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import utils.SupportFunction;

public class UserModel
{
    private String loggedIn;
    private String birthdayWish;
    private String EmployeeCode;
    private String EmployeeName;
    private String EmployeeEmail;
    private String timeIn_today;
    private String timeOut_today;
    private String timeIn_yesterday;
    private String timeOut_yesterday;
    private String privilege_leave;
    private String casual_leave;
    private String sick_leave;
    private String employee_dob;

    /**
     * Gson builds instances through this no-argument constructor, so a field missing from the
     * stored JSON stays empty rather than null.
     */
    public UserModel()
    {
        loggedIn        = "";
        birthdayWish    = "";
        EmployeeCode    = "";
        EmployeeName    = "";
        EmployeeEmail   = "";
        timeIn_today    = "";
        timeOut_today   = "";
        timeIn_yesterday = "";
        timeOut_yesterday = "";
        privilege_leave = "";
        casual_leave    = "";
        sick_leave      = "";
        employee_dob    = "";
    }

    public String getLogged_in() {
        return loggedIn;
    }

    public void setLogged_in(String logged_in) {
        this.loggedIn = logged_in;
    }

    public String getEmployee_code() {
        return EmployeeCode;
    }

    public void setEmployee_code(String employee_code) {
        this.EmployeeCode = employee_code;
    }

    public String getEmployee_name() {
        return EmployeeName;
    }

    public void setEmployee_name(String employee_name) {
        this.EmployeeName = employee_name;
    }

    public String getEmployee_email() {
        return EmployeeEmail;
    }

    public void setEmployee_email(String employee_email) {
        this.EmployeeEmail = employee_email;
    }

    public String getTimeIn_today() {
        return timeIn_today;
    }

    public void setTimeIn_today(String timeIn_today) {
        this.timeIn_today = timeIn_today;
    }

    public String getTimeOut_today() {
        return timeOut_today;
    }

    public void setTimeOut_today(String timeOut_today) {
        this.timeOut_today = timeOut_today;
    }

    public String getTimeIn_yesterday() {
        return timeIn_yesterday;
    }

    public void setTimeIn_yesterday(String timeIn_yesterday) {
        this.timeIn_yesterday = timeIn_yesterday;
    }

    public String getTimeOut_yesterday() {
        return timeOut_yesterday;
    }

    public void setTimeOut_yesterday(String timeOut_yesterday) {
        this.timeOut_yesterday = timeOut_yesterday;
    }

    public String getPrivilege_leave() {
        return privilege_leave;
    }

    public void setPrivilege_leave(String privilege_leave) {
        this.privilege_leave = privilege_leave;
    }

    public String getCasual_leave() {
        return casual_leave;
    }

    public void setCasual_leave(String casual_leave) {
        this.casual_leave = casual_leave;
    }

    public String getSick_leave() {
        return sick_leave;
    }

    public void setSick_leave(String sick_leave) {
        this.sick_leave = sick_leave;
    }

    public String getEmployee_dob() {
        return employee_dob;
    }

    public void setEmployee_dob(String employee_dob) {
        this.employee_dob = employee_dob;
    }

    /**
     * Gson writes each field under its Java field name, such as EmployeeCode or loggedIn, so
     * renaming a field stops data saved earlier from filling it.
     */
    public void saveInPreferense(Context context)
    {
        SharedPreferences          sharedPreferences = SupportFunction.getPrefs(context);
        SharedPreferences.Editor   editor            = sharedPreferences.edit();
        editor.putString("LoggedInUser", new Gson().toJson(this));
        // commit writes to storage before returning, so a read right after this sees the new
        // value.
        editor.commit();
    }

    public static UserModel getUserData(Context context)
    {
        SharedPreferences sharedPreferences = SupportFunction.getPrefs(context);

        // Returns null when nothing was saved, because the default empty string parses to null. It
        // also returns null after logoutUser, because the stored text null parses to null, so
        // callers must check for null.
        return new Gson().fromJson(sharedPreferences.getString("LoggedInUser", ""), UserModel.class);
    }

    public static void logoutUser(Context context)
    {
        SharedPreferences          sharedPreferences = SupportFunction.getPrefs(context);
        SharedPreferences.Editor   editor            = sharedPreferences.edit();
        // Gson turns null into the four-character text null, so the key is kept with that value
        // instead of being removed.
        editor.putString("LoggedInUser", new Gson().toJson(null));
        editor.commit();
    }
}
