/*
 * Turns the JSON returned by a successful login into a UserModel. The response is held from
 * construction, and getUserData reads its "data" array: element 0 is an object with the employee's
 * identity and today's and yesterday's time in and out, and element 1 is an array of leave-balance
 * objects. Parse failures are printed rather than thrown, so callers always get a model back,
 * possibly only partly filled.
 */
package parser;

import model.UserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser {

	private String USER = "user";
	private String LISTDATA = "listData";
	private String LOGGED_IN = "logged_in";
	private String USER_ID = "user_id";
	private String USERNAME = "username";
	private String EMAIL = "email";
	private String MOBILE = "mobile";
	private String COUNTRY = "country";
	private String CITY = "city";
	private String FIRST_NAME = "first_name";
	private String LAST_NAME = "last_name";
	private String BUSINESS_NAME = "business_name";
	private String GENDER = "gender";
	private String PROFILE_IMG = "profile_img";
	private String PRIVATE_PROFILE = "private_profile";
	private String DELIVER_ABROAD = "deliver_abroad";
	private String QUOTE_ONLY_FROM_FOLLOWERS = "quote_only_from_followers";
	private String ACCEPT_TERMS = "accept_terms";
	private String POSTS_VIEW = "posts_view";
	private String AGE_RANGE = "age_range";
	private String STATUS = "status";
	private String DATA = "data";
	private String CATEGORY_NAME = "category_name";
	private String SUB_CATEGORY = "sub_category";
	private String WEB_LINK_BLOG = "web_link_blog";
	private String BUSINESS_WEBSITE = "business_website";
	private String BUSINESS_EMAIL = "business_email";
	private String FACEBOOK_PAGE = "facebook_page";
	private String DELIVER_ABROAD_TYPE = "deliver_abroad_type";
	private String BUSINESS_WHERE_SELL_YOUR_PRODUCT = "business_where_sell_your_product";
	private String ROLES = "roles";
	private String DELIVER_ABROAD_LOCATIONS = "deliver_abroad_locations";

	/**
	 * Set once by the constructor; if it is null, getUserData hits a NullPointerException in the
	 * general catch and returns a model with no fields set.
	 */
	private JSONObject response = null;

	/**
	 * @category Constructor To get json response after login
	 * @param userData
	 */
	public LoginParser(JSONObject userData) {
		this.response = userData;
	}

	/**
	 * 
	 * @return UserModel object
	 */
	public UserModel getUserData() {
		UserModel userModel = new UserModel();
		try {
			System.out.println(" *** Log in Response ***" + response);
			// The "data" array must hold an object at index 0 and an array at index 1; a missing
			// key, wrong type or short array throws JSONException and stops the reads there.
			JSONArray jsonArray = response.getJSONArray(DATA);


			JSONObject jsonObject = jsonArray.getJSONObject(0);
			JSONArray leaveArrayList = jsonArray.getJSONArray(1);
			// Set before any field is read, so a model returned after a later parse failure still
			// reports logged in as "true".
			userModel.setLogged_in("true");
			userModel.setEmployee_code(jsonObject.getString("ecn"));
			userModel.setEmployee_name(jsonObject.getString("empname"));
			userModel.setEmployee_email(jsonObject.getString("emailId"));
			userModel.setTimeIn_today(jsonObject.getString("currTimeIn"));
			userModel.setTimeOut_today(jsonObject.getString("currTimeOut"));
			userModel.setTimeIn_yesterday(jsonObject.getString("prevTimeIn"));
			userModel.setTimeOut_yesterday(jsonObject.getString("prevTimeOut"));



			// Each entry writes the same four fields, so with several entries the last one wins,
			// and with an empty array the leave balances and birth date stay unset.
			for (int i = 0; i < leaveArrayList.length(); i++) {
				JSONObject jsonObject1 = leaveArrayList.getJSONObject(i);
				userModel.setPrivilege_leave(jsonObject1.getString("plBal"));
				userModel.setCasual_leave(jsonObject1.getString("clBal"));
				userModel.setSick_leave(jsonObject1.getString("slBal"));
				userModel.setEmployee_dob(jsonObject1.getString("empDOB"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userModel;
	}
}
