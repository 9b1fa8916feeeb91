/*
 * Login screen that validates the user id and password, posts them as JSON with Volley and, on
 * status code "001", saves the parsed UserModel and moves to MainActivity. Setup in onCreate
 * assigns the context and creates the progress dialog and request queue that every sign-in reuses.
 * Each onResume, when the network is available, checks the installed version code: below 15 it
 * shows an update dialog that cannot be cancelled; otherwise a saved user skips straight to
 * MainActivity. Failed or rejected logins end in an alert and leave the screen open.
 */
package training.com.mjunction.hrismobapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import constant.Constant;
import constant.ServerLinks;

import model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import parser.LoginParser;

import utils.SupportFunction;

/**
 * A login screen that offers login via user id/password.
 */

public class LoginActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "Log In";

	/**
	 * Used to build the store link in the update dialog; refreshed in both setView and
	 * checkCurrentVersion.
	 */
	String packageName = "";

	/**
	 * Assigned in setView; onResume relies on it, which holds because onCreate always runs before
	 * onResume.
	 */
	Activity context;

	EditText mEmailView, mPasswordView;

	private UserModel userModel;
	private ProgressDialog pd;
	private RequestQueue requestQueue;
	Button signIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);

		setView();
	}

	private void setView() {
		// Must come first because every later call in this method takes context.
		context = this;
		packageName = getApplicationContext().getPackageName();
		updateAndroidSecurityProvider(context);
		SupportFunction.actionBarColor(context);
		// Created once per activity instance and shared by every sign-in attempt.
		pd = new ProgressDialog(context);
		requestQueue = Volley.newRequestQueue(context);

		ImageView iv_menu = (ImageView) findViewById(R.id.iv_menu);
		iv_menu.setVisibility(View.GONE);

		ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setVisibility(View.GONE);

		mEmailView = (EditText) findViewById(R.id.DomainId);
		mPasswordView = (EditText) findViewById(R.id.password);
		signIn = (Button) findViewById(R.id.email_sign_in_button);
		signIn.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the store re-checks the version and shows the
		// dialog again if the code is still too old.
		checkCurrentVersion();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.email_sign_in_button:
				// The network check comes before input validation, so an offline user gets the
				// network alert even when the fields are empty.
				if (SupportFunction.isNetworkAvailable(context))
					inputValidationLogIn();
				else
					SupportFunction.showAlert(context,
							getString(R.string.text_network_error),
							getString(R.string.text_alert));
				break;
		}
	}

	private void inputValidationLogIn() {
		// User id is checked before password, so only one alert appears at a time and the request
		// goes out only when both fields have text.
		if (!SupportFunction.isEditTextHasvalue(mEmailView)) {
			SupportFunction.showAlert(context,
					getString(R.string.text_enter_user_id),
					getString(R.string.text_alert));
		} else if (!SupportFunction.isEditTextHasvalue(mPasswordView)) {
			SupportFunction.showAlert(context,
					getString(R.string.text_enter_password),
					getString(R.string.text_alert));
		} else {
			apiCallLogInVolley();
		}
	}

	private void apiCallLogInVolley() {
		pd.setMessage(getString(R.string.please_wait));
		// Shown before the request is queued; both the success and error listeners dismiss it, so
		// it closes on every outcome.
		pd.show();
		try {
			final JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Request.Method.POST, ServerLinks.BASE_URL + ServerLinks.Login,
					postLogInParams(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							pd.dismiss();
							Log.i(TAG, "*** onResponse Login ==>> " + response);
							setResultSignIn(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							//this method will be called if server returns any error
							pd.dismiss();
							Log.d(TAG, "onError Response: " + error.toString());
							String alertMessage = null;
							// The first matching error class picks the message shown in the alert.
							if (error instanceof NetworkError) {
								alertMessage = getString(R.string.text_network_error);
							} else if (error instanceof ServerError) {
								alertMessage = getString(R.string.text_server_error);
							} else if (error instanceof AuthFailureError) {
								alertMessage = getString(R.string.text_auth_failure_error);
							} else if (error instanceof ParseError) {
								alertMessage = getString(R.string.text_parsing_error);
							} else if (error instanceof NoConnectionError) {
								alertMessage = getString(R.string.text_network_error);
							} else if (error instanceof TimeoutError) {
								alertMessage = getString(R.string.text_time_out);
							}
							SupportFunction.showAlert(context, alertMessage,
									getString(R.string.text_alert));
						}
					});

			// 60 s timeout, no retries, set before the request is queued
			jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			// Adding request to request queue
			requestQueue.add(jsonObjReq);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private JSONObject postLogInParams() throws JSONException {
		// Body has two keys, "UserId" and "Password", both trimmed, so surrounding spaces never
		// reach the server.
		JSONObject post_data = new JSONObject();
		try {
			post_data.put("UserId", mEmailView.getText().toString().trim());
			post_data.put("Password", mPasswordView.getText().toString().trim());
			System.out.println("*** Log in json Post: to url ***"
					+ "   " + "https://portal-api.example/api/WebApi/Login");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post_data;
	}

	public void setResultSignIn(JSONObject response) {
		try {
			System.out.println(" *** Log in Response ***" + response);
			// A missing status key throws JSONException into the outer catch; the progress dialog
			// is already dismissed, so nothing more is shown to the user.
			if (response.getString(Constant.STATUS_CODE).equals("001")) {
				try {
					// Close key board if open
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The inner try means a failure closing the keyboard, for example when
					// getCurrentFocus returns null, still lets the login continue.
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The model is saved before MainActivity starts, and finish removes this screen so
				// Back does not return to login.
				userModel = new LoginParser(response).getUserData();
				userModel.saveInPreferense(context);
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			} else {
				String message = response.getString(Constant.STATUS);
				// The server's message is shown only when it is not empty, the text null or
				// "Error"; otherwise the generic server error text is used.
				if (!message.equals("") && !message.equals("null")
						&& !message.equals("Error") && message != null)
					SupportFunction.showAlert(context, message,
							getString(R.string.text_alert));
				else
					SupportFunction.showAlert(context,
							getString(R.string.text_server_error_message),
							getString(R.string.text_alert));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkCurrentVersion() {
		if (SupportFunction.isNetworkAvailable(context)) {
			int versionCode;
			String version;
			try {
				packageName = getApplicationContext().getPackageName();
				PackageInfo pInfo = this.getPackageManager().getPackageInfo(
						this.getPackageName(), 0);
				version = pInfo.versionName;
				versionCode = pInfo.versionCode;
				System.out.println("*** latest version in app ***" + version);
				System.out.println("*** latest version code in app ***" + versionCode);
				// For example, installed code 14 opens the update dialog and stays here, while 15
				// or higher goes on to the saved-user check.
				if (versionCode < 15) {
					showAndUpdateAppDialog();

				} else if (UserModel.getUserData(context) != null) {
					Intent gotoMainActivity = new Intent(context,
							MainActivity.class);
					startActivity(gotoMainActivity);
					overridePendingTransition(0, 0);
					finish();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			// When offline on resume only an alert is shown, so even a saved user stays on this
			// screen until a later resume finds a connection.
			SupportFunction.showAlert(context,
					getString(R.string.text_connection_error), getString(R.string.text_alert));
		}
	}

	private void showAndUpdateAppDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View dialogView = inflater.inflate(R.layout.alert_dialog_update_app, null);

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// With cancelling off, Back and outside taps cannot close it; the tv_update click is the
		// only way out.
		dialog.setCancelable(false);
		// Set before show, since window features must be requested before the dialog's content is
		// created.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView tv_update = (TextView) dialogView.findViewById(R.id.tv_update);
		tv_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + packageName)));
						dialog.dismiss();
			}
		});

		dialog.setView(dialogView);
		dialog.show();
	}

	private void updateAndroidSecurityProvider(Activity callingActivity) {
		try {
			// The repairable case asks Play Services for an error dialog for the status code with
			// request code 0, and the unavailable case only logs; in both cases setView carries
			// on.
			ProviderInstaller.installIfNeeded(this);
		} catch (GooglePlayServicesRepairableException e) {
			GooglePlayServicesUtil.getErrorDialog(
					e.getConnectionStatusCode(), callingActivity, 0);
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e("SecurityException", "Google Play Services not available.");
		}
	}

}
