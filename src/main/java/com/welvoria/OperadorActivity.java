/*
 * Edits the employee id saved under "employeeid" in the "MyPrefsFile3" preferences. onCreate fills
 * the text field with the saved value and applies the saved orientation and fixed-logo visibility.
 * OnCliqueSalvar writes the field back, shows a saved toast and leaves the screen.
 */
package com.welvoria;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

public class OperadorActivity extends AppCompatActivity
{
	public TextInputEditText edt_conta_perfil;
	
	public void OnCliqueSalvar(View view)
	{
		// Stays empty when the field is missing from the layout, so an empty id is saved in that
		// case.
		String v_emplyoeeid="";
		
		if (this.edt_conta_perfil != null )
		    {
		     v_emplyoeeid= this.edt_conta_perfil.getText().toString();
		    }
		
	    // Mode 0 is MODE_PRIVATE, the same preferences file onCreate reads. apply writes in the
	    // background, so the toast does not wait for the disk.
	    SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile3", 0).edit();
        editor.putString("employeeid",v_emplyoeeid);
        editor.apply();
        Log.d("mk0012:","salvar_conta_perfil");
        String msg_ok = this.getString(R.string.s_Saved);
        Toast.makeText(getBaseContext(), msg_ok, Toast.LENGTH_LONG).show();
        // Closes the screen right after saving, without a separate confirm step.
        onBackPressed();
	}

 	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operador);

         Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);

        
 		if (getSupportActionBar() != null) {
		       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile3",MODE_PRIVATE);
		
 		//**Definir orientacao da tela de acordo com preferencia salva
		int i_orientacao = prefs.getInt("Orientation", 1);
		String v_employeeid =
				         prefs.getString("employeeid", "");

		this.edt_conta_perfil =(TextInputEditText) findViewById(R.id.edt_profile);
	    if (this.edt_conta_perfil != null) {
	    	// Shows the saved id, or empty text when none was stored, so saving without edits
	    	// keeps the same value.
	    	this.edt_conta_perfil.setText(v_employeeid);
 	    }
	    
	    switch (i_orientacao)
		{
		  case 0:  
			       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			       break;
		  case 1:  
			       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			        break;
		  case 4:  
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		            break;
		  case 8:  
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		            break;
		  case 9:  
			        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				       break;
		  case 10: 
	 		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			           break;
		}
		
	    String v_fixed = prefs.getString ("fixedlogo", "");
	    TextView v_monit1 =(TextView)findViewById(R.id.txt_link);	
		TextView v_monit2 =(TextView)findViewById(R.id.txt_app_name);
		
		   if (v_monit1!= null ) {
		    	 // Any non-empty fixedlogo hides both texts; otherwise both are shown and the link
		    	 // becomes tappable.
		    	 if (v_fixed.length() > 0 ) {
		    	    v_monit1.setVisibility(View.GONE);
		         } else
		         {
			        v_monit1.setVisibility(View.VISIBLE);
		    	    v_monit1.setMovementMethod(LinkMovementMethod.getInstance());
		    	    }   
		   }
		 
		   if (v_monit2!= null ) {
		    	 if (v_fixed.length() > 0 ) {
		    	    v_monit2.setVisibility(View.GONE);
		         } else
		         {
			        v_monit2.setVisibility(View.VISIBLE);
		         }
		   }
	 }
 	 
 	 @Override
	 public final boolean onOptionsItemSelected(MenuItem item) 
 	 {
	        // Handle presses on the action bar items
	        switch (item.getItemId()) 
	        {
	        	case R.id.trasmitir_name:
	        		           {
	                        	   // The transmit item is consumed here with no action, so it does
	                        	   // nothing on this screen.
	                        	   return true;
	        		          }
	                case android.R.id.home:
	                    // app icon in action bar clicked; go home
	                	onBackPressed();
	                    return true;

	            default:
	                    // Any other item is passed to the parent activity.
	                    return super.onOptionsItemSelected(item);
	        }
	}
	
}
