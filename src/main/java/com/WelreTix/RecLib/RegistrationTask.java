/*
 * Posts registration parameters to a server in the background and acts on the reply. onPreExecute
 * shows a non-cancelable progress dialog. doInBackground posts the parameters as a URL-encoded
 * form and parses the decrypted body into json. onPostExecute dismisses the progress dialog, saves
 * or revokes registration preferences according to the reply, and shows the result. The context
 * must be a FragmentActivity, since it is cast to one to show dialogs.
 */
package com.WelreTix.RecLib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.WelreTix.DigitalCallRecorderFull.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegistrationTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Keys and values must be Strings, because encodeParams reads the entries as Strings.
		 */
		HashMap params = new HashMap();
		DialogFragment progressDialog;
		Context context;
		/**
		 * Set by performRequest on the worker thread and read in onPostExecute; null means no
		 * usable reply.
		 */
		JSONObject json = null;
		String result = "";
		InputStream input;
		String url = "";
		public RegistrationTask(String url, HashMap params, Context context) {
			super();
			this.params = params;
			this.url = url;
			this.context= context;
			
			json = null;
		}
		@Override
		protected final void onPreExecute() {
			RecorderUtils.reset();
			super.onPreExecute();
			progressDialog = AppDialogFragment.newInstance(4);
			// The user cannot close the progress dialog while the request runs; onPostExecute
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "progress");
		}
		@Override
		protected final Integer doInBackground(Void... params) {
			// The outcome lives in json; the returned Integer is always 1 and is not used for
			// decisions.
			return performRequest();
		}
		@Override
		protected final void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			String message, type;
			
			// If dismissing throws, the exception is printed and the result is still shown.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				RecorderUtils.reset();
			}
						
			if (json != null){
				if (json.has("success")){
					message = context.getString(R.string.registration);
					
					try {
						// "success" is read as a string and parsed; 1 continues to the
						// registration details, and any other number shows the unsuccessful text.
						if (Integer.parseInt(json.getString("success")) == 1) {
							int active;
							String ed;
							String source;
							// If active, ed or source is missing, the method returns here without
							// any result dialog.
							try {
								active = json.getInt("active");
								ed = json.getString("ed");
								source = json.getString("source");
								
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							
							// When active is 1, ed is quoted into the dialog body as the
							// expiration date, and source "1" adds a request to test the sources.
							if (active == 1){
								message = context.getString(R.string.thank_you);
								type = context.getString(R.string.registered_exiration_date) + "\n" +
										context.getString(R.string.expiration_date) + ": '" + ed + "'";
								
								if (source.equals("1")){
									type += "\n" + context.getString(R.string.please_test_sources);
								}
								
								SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
								// Stores the encrypted ANDROID_ID under "rede" and the encrypted
								// ed under "reda"; source is stored unencrypted, and commit writes
								// at once.
								editor.putString("rede", RecorderUtils.encrypt(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
								editor.putString("reda", RecorderUtils.encrypt(ed));
								editor.putString("source", source);
								editor.commit();					
								
								// Disable ads
								RecorderUtils.setAdsEnabled(false);
								Ini.manager.trackEvent("Registration", "Registration Successful", "User Registration") ;					
							} else {
								// Any other active value marks the registration expired. Both keys
								// get "expired", exp is set, and afterCall, time, recordType,
								// pattern and output are reset. Only the expired dialog is shown,
								// because the return skips the final alert.
								SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
								editor.putString("rede", "expired");
								editor.putString("reda", "expired");
								
								// Set expired label
								editor.putBoolean("exp", true);
								// Disable other features
								editor.putBoolean("afterCall", false);
								editor.putBoolean("time", false);
								editor.putString("recordType", "0");
								editor.putString("pattern", "none");
								editor.putString("output", "1");
								editor.commit();		
								
								// Show expired dialog
								DialogFragment dialog = AppDialogFragment.newInstance(1);
								dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "thanks");
								Ini.manager.trackEvent("Registration", "Registration Expired", "User Registration") ;
								
								return;
							}
							
						} else {
							type = context.getString(R.string.registration_unsuccesfull);
						}
					} catch (JSONException e) {
						return;
					}						
				} else {
					// With no "success" key, error 1 calls reportInRegistrationCheck and other
					// codes show the unknown-error text. A reply with neither key shows the
					// no-data text.
					if (json.has("error")){
						String error;
						message = context.getString(R.string.error);
						try {
							error = json.getString("error");
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						switch (Integer.parseInt(error)){
							case 1:
								type = "Could not insert"; 
								RecorderUtils.reportInRegistrationCheck();
								break;
							default:
								type = context.getString(R.string.unkown_error);
								break;
						}
					} else {
						message = context.getString(R.string.error);
						type = context.getString(R.string.no_data);
					}
					
					// Every reply without "success" is tracked as "Error 1", whatever its error
					// code.
					Ini.manager.trackEvent("Registration", "Registration Error", "Error 1") ;
				}
			}else{
				// json stays null when the connection fails, when the status is not 200, or when
				// the decrypted body is not a JSON object.
				message = context.getString(R.string.error);
				type = context.getString(R.string.could_not_contact_registration_server);
				Ini.manager.trackEvent("Registration", "Registration Error", "Could not contact server") ;
			}
			// The user must press OK to close the dialog; message becomes the title and type the
			// body.
			AlertDialog dialog = new AlertDialog.Builder(context)
			.setMessage(type)
			.setIcon(R.drawable.ic_preference_about)
			.setTitle(message)
			.setCancelable(false)
			.setPositiveButton(R.string.ok, new RegistrationDismissListener(this))		
			.create();
			dialog.show();		
		}
		
		/***
		 * Sends a POST request to the registration server and parses the response
		 * @return always 1
		 */
		private Integer performRequest(){
			try
				{
				// Create url
				URL url1 = new URL(url);
				
				// Create connection
				HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
				// A timeout of 15 seconds applies to both connecting and reading; a timeout throws
				// into the catch below and leaves json null.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");

				conn.setDoInput(true);
				conn.setDoOutput(true);

				// Set parameters
				OutputStream stream = conn.getOutputStream();

				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
				writer.write(encodeParams(params));

				writer.flush();
				// Closing the writer finishes the body before getResponseCode waits for the reply.
				writer.close();

				stream.close();

				if (conn.getResponseCode() == 200)
					{
					// Receive response
					StringBuffer response = new StringBuffer();
					// The lines are joined without separators, so line breaks in the body are
					// dropped before decryption.
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line;
					while ((line = br.readLine()) != null)
						{
						response.append(line);
						}
					RecorderUtils.reset();
					result = RecorderUtils.decrypt(response.toString());
					if (result != null) RecorderUtils.reset();
					
					}
				else{
					Ini.manager.trackEvent("Network", "Server Response DsSourceSetup 1", null) ;
					} 
				}
			catch (Exception e){
				// Any exception, such as a bad URL, a timeout or an I/O error, ends up here, and
				// result keeps its earlier value.
				Ini.manager.trackEvent("Network", "Server Response DsSourceSetup 2", null) ;
			}  	
			
			//Read the returned result
			RecorderUtils.reset();
			StringBuilder sb = new StringBuilder();		
			
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(input, "iso-8859-1"), 8);
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				input.close();
				
				result = RecorderUtils.decrypt(sb.toString());
				RecorderUtils.reset();
			} catch (Exception e){}
			
			try{
				if (!sb.equals(null)){
					// A result that is not a JSON object throws; the exception is swallowed and
					// json stays null.
					json = new JSONObject(result);
				}
			}catch (Exception e) {}
			return 1;
		}
		
		/**
		 * Builds a form body: each key and value is URL-encoded as UTF-8, and the pairs are joined
		 * with '&'. For example, {a=1, b="x y"} gives "a=1&b=x+y", with the pair order taken from
		 * HashMap iteration. An empty map gives "".
		 */
		private static String encodeParams(HashMap params) throws UnsupportedEncodingException {
	        StringBuilder sb = new StringBuilder();

	        boolean isFirstElement = true;

	        Set<Map.Entry<String, String>> entries = params.entrySet();
	        for (Map.Entry<String, String> entry : entries) {
	            if (isFirstElement)
	                isFirstElement = false;
	            else
	                sb.append("&");
	            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
	        }
	        
	        return sb.toString();
		}
	}
