/*
 * Shows the account id, name and branch saved in the "MyPrefsFile3" preferences, and puts the
 * device's Android ID on a button that copies it to the clipboard. It hides the link and app-name
 * texts when a fixed logo is saved. When the launching intent has no REGISTERED extra, or has "N",
 * onCreate starts RemoteTask with code 6, but only if a network is connected. OnCliqueRefresh
 * starts the same task on demand, with the same connectivity check. extractFieldError reads error
 * lines from a JSON response and resets success when parsing fails.
 */
package com.welvoria;

import app.collector.RemoteTask;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Account status screen.
 * Shows the registered account details and the device's Android ID,
 * and starts the registration task when the device is not registered yet.
 */
public class MyAccountStatus extends AppCompatActivity
{

	public ProgressDialog progressDialog;
	public String message;
	/**
	 * Within this class only extractFieldError writes this, setting it to 0 when the response text
	 * cannot be parsed.
	 */
	public int success; 
	/**
	 * Starts empty and receives the Android ID in onCreate; OnCliqueDeviceID copies whatever it
	 * holds at click time.
	 */
	public  String deviceId="";
	/**
	 * Holds the REGISTERED intent extra. onCreate turns null into "N", and only "N" starts the
	 * registration task.
	 */
	public  String v_registred="";
	
	/**
	 * Takes a View, like a layout click handler. It starts RemoteTask with code 6 only when the
	 * active network reports connected; otherwise it shows the no-connection toast, the same check
	 * that ends onCreate.
	 */
	public void OnCliqueRefresh(View view)
	{
		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so the null test must
		// come before isConnected.
		if( (net != null) && net.isConnected() ) {
			new RemoteTask(6,MyAccountStatus.this).execute();
		} else {
			String msg = getString(R.string.msg_msg_sem_conexao);
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		}
	}
	public void OnCliqueDeviceID(View view)
	{
	 	ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies deviceId as plain text with an empty label, and the toast below confirms the
		// copy.
		ClipData clip = ClipData.newPlainText("",deviceId);
	    clipboard.setPrimaryClip(clip);  	
		    
	    String msg = getString(R.string.s_deviceid_copy);
        Toast.makeText(getBaseContext(),msg, Toast.LENGTH_LONG).show();
	}	
	
	/**
	 * Returns every message under errors.attachtoken, each followed by "\n", so ["a","b"] gives
	 * "a\nb\n". Returns "" when the text is not JSON or has no errors or attachtoken key. On a
	 * parse failure success is reset to 0 and any lines gathered so far are still returned.
	 */
	public final String extractFieldError(String result,String ErroType)
	{
		String retorno="";
		try
		{
			JSONObject meJson = new JSONObject(result);
			if (meJson.has("errors")) {
				// The errors value is read as a string and parsed again, so it must itself be a
				// JSON object; attachtoken must in the same way be JSON array text.
				JSONObject meJson2 = new JSONObject(meJson.getString("errors"));

				if (meJson2.has("attachtoken")) {
					JSONArray meJsonarray = new JSONArray(meJson2.getString("attachtoken"));
					for (int i = 0; i < meJsonarray.length(); i++) {
						retorno = retorno + meJsonarray.getString(i) + "\n";
					}
				}
			}
		} catch(Exception e){
				this.success=0;
				Log.d("mk001:","JSONException003: "+e.toString());
		}
	   return retorno;
	}
	
	/**
	 * Writes "#" plus the id, then the name and the branch, into three text views, skipping any
	 * view the layout lacks. For example, id 42 shows "#42"; with no saved account onCreate passes
	 * 0, which shows "#0".
	 */
	public final void showAccount(int accountId, String accountname, String branchname)
	{
		TextView v_txt_conta= (TextView) findViewById(R.id.txt_account_id);
		if (v_txt_conta!= null) {
			v_txt_conta.setText("#"+String.valueOf(accountId));
		}
		
		TextView v_txt_account_name= (TextView) findViewById(R.id.txt_account_name);
		if (v_txt_account_name!= null) {
			v_txt_account_name.setText(accountname);
		}
		
		TextView v_txt_account_branch= (TextView) findViewById(R.id.txt_account_branch);
		if (v_txt_account_branch!= null) {
			v_txt_account_branch.setText(branchname);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would find nothing.
		setContentView(R.layout.activity_my_account_status);
         Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);

		    if (getSupportActionBar() != null) {
		       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		    }
		    
            Log.d("mk001","onCreate MyAccountStatus");
        
            //**Extrair dados
		    Intent mIntent = getIntent();
		    v_registred =mIntent.getStringExtra("REGISTERED");
		    
		    //**Recupera As preferencias
		    SharedPreferences prefs = getSharedPreferences("MyPrefsFile3",MODE_PRIVATE);
			// Default 1 gives portrait. A saved value outside 0, 1, 4, 8, 9 and 10 falls to
			// default and leaves the orientation unchanged.
			int i_orientacao  = prefs.getInt   ("Orientation", 1);
		 
		    //**Definir orientacao da tela de acordo com preferencia salva
			switch (i_orientacao) {
		    case 0:  setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	break;
			case 1:  setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);break;
			case 4:  setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
			case 8:  setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);break;
			case 9:  setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);break;
			case 10: setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);break;
	  		default:
			break;
			}
					
			// Missing keys fall back to id 0 and empty name and branch, so the account views are
			// always written.
			int m_idconta=prefs.getInt("idaccount", 0);
			String accountName = prefs.getString("accountname", "");
			String branchName = prefs.getString("branchname", "");
			
			showAccount(m_idconta, accountName, branchName);

			// Stored in deviceId so OnCliqueDeviceID copies the same value this button shows.
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// Puts the label string and the ID on separate lines of the button text.
			String message_device = getString(R.string.s_deviceid)+"\n"+deviceId+"";
			Button v_iddevice=(Button)findViewById(R.id.txt_device_id);
			if (v_iddevice!= null) {
				v_iddevice.setText(message_device);
			}
			// Any non-empty fixedlogo hides both the link text and the app-name text; otherwise
			// both are shown and the link becomes tappable.
			String v_fixedlogo  = prefs.getString ("fixedlogo", "");
			TextView v_monit1 =(TextView)findViewById(R.id.txt_link);	
			TextView v_monit2 =(TextView)findViewById(R.id.txt_app_name);
			   	  	  
			   if (v_monit1!= null ) {
				   if (v_fixedlogo.length() > 0 ) {
					   v_monit1.setVisibility(View.GONE);
			      } else
			      {
			    	  v_monit1.setVisibility(View.VISIBLE);
			    	  // Without LinkMovementMethod, links in the text would not respond to taps.
			    	  v_monit1.setMovementMethod(LinkMovementMethod.getInstance());
			      }   
			   }
			 
  			   if (v_monit2!= null ) {
					   if (v_fixedlogo.length() > 0 ) {
						  v_monit2.setVisibility(View.GONE);
					   } else
					   {
						  v_monit2.setVisibility(View.VISIBLE);
					   }
			   }
	  				
               Log.d("mk001","MyAccountStatus 1 v_registred:"+v_registred);

               // Treats a missing extra as unregistered, and keeps equals below from running on
               // null.
               if (v_registred ==null ) {
                  v_registred ="N";
   			   }
               // Any value other than "N", such as "S", skips the network call entirely.
               if (v_registred.equals("N") ) 
                {
				  ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				  NetworkInfo net = manager.getActiveNetworkInfo();
				   
			      // Registration starts only on a connected active network. Otherwise only a toast
			      // is shown; OnCliqueRefresh starts it again.
			      if( (net != null) && net.isConnected() ) {
				      Log.d("mk001","MyAccountStatus 2 v_registred:"+v_registred);
				      new RemoteTask(6,MyAccountStatus.this).execute();
				  } else {
					  String msg = getString(R.string.msg_msg_sem_conexao);
				      Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
				  }
             }

	 }
 
}
