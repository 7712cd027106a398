/*
 * Lists the items of one check count from the local SQLite database, each joined with its
 * collected quantity. onCreate takes its parameters from intent extras, saving them to
 * "MyPrefsFile3" when IDINVENTORY is present and restoring them from there otherwise. It then
 * replaces the option values with those in the matching conferencia row, warns when the local item
 * count differs from QTYITEMS, and deletes item rows whose count no longer exists. onResume
 * rebuilds the menu and calls loadItems, so the list is reread each time the screen returns.
 * reloadData deletes this count's items and starts InventoryLoader when online; the menu opens the
 * transmit, download, clear and settings screens and passes the same fields along.
 */
package com.welvoria;

import app.collector.InventoryLoader;
import app.collector.DescriptionDownloadClickListener;
import app.collector.ClearCountListener;
import app.collector.ItemListAdapter;
import app.collector.CollectorDatabaseHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.android.material.snackbar.Snackbar;

public class NewTypeChecksActivity extends AppCompatActivity
{
    /**
     * "0" means this is not an inventory; checkCountingId then decides between a check count and a
     * pre-count, for the title and the transmit type.
     */
    public  String inventoryId;
 	/**
 	 * Bound as the parameter of every conferencia, itensconferencia and coletadados query in this
 	 * class, and of the delete in reloadData.
 	 */
 	public  String checkCountingId;
 	public String areaName;
 	public String areaId;
 	public String inventoryName;
 	public String readCodeOption;
 	public String palletOption;
 	public String allowDataEdit;
 	public String listModeOption;
 	public String finalizedTransmit;
 	public String employeeControl;
 	public TextView infoLabel1;
 	public TextView infoLabel2;
 	public TextView infoLabel3;
 	public TextView logoText;
 	public  String fixedLogo="";
 	public  String sourceInventory;
 	/**
 	 * QTYITEMS from the conferencia row, compared with the local itensconferencia row count to
 	 * decide on the warning; it stays 0 when no row matches.
 	 */
 	public int    itemCount = 0;

	/**
	 * Adapter personalizado extendido para a lista
	 */
	public ItemListAdapter adapter;

	/**
	 * ArrayList para armazenar as linhas da ListView
	 */
	public ArrayList rows;

	/**
	 * Nossa ListView
	 */
	public ListView listView;
	public Button buttonUpdate;
	/**
	 * TextView de alerta que em caso de lista vazia é exibida ao invés da ListView
	 */
	public TextView emptyView;

	/**
	 * Banco de Dados...
	 */
	public CollectorDatabaseHelper dbHelper;
 
 	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newlistcheckings);
		buttonUpdate = (Button)findViewById(R.id.txt_descargalista);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		if (fab != null) {
			// The button and the warning snackbar's action both use
			// DescriptionDownloadClickListener, with 0 and 1 as the second argument.
			fab.setOnClickListener(new DescriptionDownloadClickListener(this, 0));
		}

		if (getSupportActionBar() != null) {
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		//**Extrair dados
		Intent mIntent = getIntent();
        this.inventoryId       = mIntent.getStringExtra("IDINVENTORY");
        this.checkCountingId   = mIntent.getStringExtra("IDCHECKCOUNTING");
        this.areaName          = mIntent.getStringExtra("nome_area");
        this.inventoryName     = mIntent.getStringExtra("nome_inventario");
        this.areaId            = mIntent.getStringExtra("IDAREA");
        mIntent.getStringExtra("IDSECTOR");
        this.readCodeOption    = mIntent.getStringExtra("IDOPTREADCODE");
        this.palletOption      = mIntent.getStringExtra("idoptpallet");
        this.allowDataEdit     = mIntent.getStringExtra("allowdataedit");
        this.listModeOption    = mIntent.getStringExtra("idoptlistmode");
        this.sourceInventory   = mIntent.getStringExtra("SOURCEINVENTORY");
        this.employeeControl   = mIntent.getStringExtra("employeecontrol");
        this.finalizedTransmit=mIntent.getStringExtra("trasmitidofinalizado");
        
        
        //**Recupera As preferencias
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile3",MODE_PRIVATE);
		// A launch that carries IDINVENTORY saves every extra, and a launch without it restores
		// them all. Each read uses the current field, null here, as its default, so a key never
		// saved stays null. putString with a null value removes that key.
		if (this.inventoryId != null ) 
		{  
		 	final SharedPreferences.Editor editor = prefs.edit();
		    editor.putString("IDINVENTORY", this.inventoryId);
		    editor.putString("IDCHECKCOUNTING",this.checkCountingId);
		    editor.putString("IDOPTREADCODE", this.readCodeOption);
		    editor.putString("allowdataedit", this.allowDataEdit);
		    editor.putString("idoptlistmode", this.listModeOption);
		    editor.putString("idoptpallet", this.palletOption);	
		    editor.putString("employeecontrol", this.employeeControl);		    
		    
		    editor.putString("nome_area",this.areaName);
		    editor.putString("nome_inventario", this.inventoryName);
		    editor.putString("IDAREA", this.areaId);
		    editor.putString("trasmitidofinalizado", this.finalizedTransmit);
		    editor.putString("SOURCEINVENTORY", this.sourceInventory);
		    editor.apply();
		    
		} else {
            this.inventoryId        = prefs.getString("IDINVENTORY", this.inventoryId);
            this.checkCountingId    = prefs.getString("IDCHECKCOUNTING",this.checkCountingId);
            this.readCodeOption     = prefs.getString("IDOPTREADCODE", this.readCodeOption);
            this.allowDataEdit      = prefs.getString("allowdataedit", this.allowDataEdit);
            this.listModeOption     = prefs.getString("idoptlistmode", this.listModeOption);
            this.palletOption       = prefs.getString("idoptpallet", this.palletOption);	
            this.employeeControl    = prefs.getString("employeecontrol", this.employeeControl);
		    this.areaName           = prefs.getString("nome_area", this.areaName);
		    this.inventoryName      = prefs.getString("nome_inventario", this.inventoryName);
		    this.areaId             = prefs.getString("IDAREA", this.areaId);
		    this.finalizedTransmit  = prefs.getString("trasmitidofinalizado", this.finalizedTransmit);
		    this.sourceInventory    = prefs.getString("SOURCEINVENTORY", this.sourceInventory);
		}
		
		 //**Definir nome da tela de inventario e/ou conferencia
		Log.d("mk001 onCreate 2","idInventario:"+this.inventoryId +" idconferencia:"+this.checkCountingId+" v_opc_lerbase:"+this.readCodeOption+" nomeArea:"+this.areaName+" idArea:"+this.areaId+" v_trasmitidoFinalizado:"+this.finalizedTransmit+" v_opc_pallets:"+this.palletOption+" v_employeecontrol:"+this.employeeControl);

            // Title rule. For example, inventoryId "5" gives the inventory label plus the area
            // name; inventoryId "0" with checkCountingId "12" gives only the area name; both "0"
            // gives the pre-counting label.
            if (!this.inventoryId.equals("0")) {
           	   getSupportActionBar().setTitle(this.getString(R.string.s_inventau) +" "+this.areaName);
            } else {
			   if (!this.checkCountingId.equals("0")) {
				   getSupportActionBar().setTitle(this.areaName);
			   } else {
                   getSupportActionBar().setTitle(this.getString(R.string.s_precounting));
			   }
			}
			
		 //**Definir orientacao da tela de acordo com preferencia salva
		int i_orientacao = prefs.getInt("Orientation", 1);
		prefs.getInt("idaccount", 0);
		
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
			infoLabel1 = (TextView) findViewById(R.id.txt_mensagem1);
			infoLabel2 = (TextView) findViewById(R.id.txt_mensagem2);
			infoLabel3 = (TextView) findViewById(R.id.txt_mensagem3);
			
			
			// A non-empty fixedLogo also clears the texts of logoText and infoLabel3, on top of
			// hiding the link and app-name views.
			this.fixedLogo  = prefs.getString ("fixedlogo", "");
			logoText =(TextView)findViewById(R.id.txt_link);	
			TextView v_monit2 =(TextView)findViewById(R.id.txt_app_name);
			   	  	  
			   if (logoText!= null ) {
				   if (this.fixedLogo.length() > 0 ) {
					   logoText.setVisibility(View.GONE);
					   logoText.setText("");
					   infoLabel3.setText("");
			      } else
			      {
					   logoText.setVisibility(View.VISIBLE);
			    	   logoText.setMovementMethod(LinkMovementMethod.getInstance());
			      }
			   }
			   
			   if (v_monit2!= null ) {
					   if (this.fixedLogo.length() > 0 ) {
						  v_monit2.setVisibility(View.GONE);
					   } else
					   {
						  v_monit2.setVisibility(View.VISIBLE);
					   }
			   }
			
			// Created here because onResume calls loadItems after onCreate, and loadItems clears
			// and refills this list.
			this.rows = new ArrayList();
		    this.listView =(ListView) findViewById(R.id.LV_listcheckings);
		    this.emptyView = (TextView) findViewById(R.id.list_empty);
  		
		 // Connect DB
    	this.dbHelper = new CollectorDatabaseHelper(this);
    	
    	// When a row exists, its options replace the values from the intent or preferences, so the
    	// database wins over both.
    	String v_default_query="SELECT OPC_LERBASE, IDOPTPALLET,ALLOWDATAEDIT,IDOPTLISTMODE,QTYITEMS FROM conferencia WHERE IDCONFERENCIA = ?";
		
		SQLiteDatabase DB = this.dbHelper.getReadableDatabase(); 

        Cursor c = DB.rawQuery(v_default_query, new String[] { this.checkCountingId });
 		if (c.getCount()>0 )
 		{
	        c.moveToFirst();
	        this.readCodeOption = c.getString(0);
	        this.palletOption =c.getString(1);
	        this.allowDataEdit =c.getString(2);
	        this.listModeOption =c.getString(3);
	        this.itemCount = c.getInt(4);  // p_qtyitems
         }
         c.close();
         DB.close();

		String countItensCollects = " SELECT COUNT(*) FROM itensconferencia c WHERE c.IDCONFERENCIA = ? ";
		DB = this.dbHelper.getReadableDatabase();   	
		// longForQuery returns the first column of the first row, here the COUNT(*) of this
		// count's local items.
		long db_count = DatabaseUtils.longForQuery(DB, countItensCollects, new String[] { this.checkCountingId });
		DB.close();

		// Show warning if not all items have been downloaded
		if (db_count != this.itemCount) {
			// Shown whenever the two counts differ in either direction. For example, 120 expected
			// with 80 local, or no conferencia row (itemCount 0) with 5 local items.
			Snackbar mSnackbarWarning = Snackbar.make(findViewById(R.id.LV_listcheckings), getString(R.string.s_view_items_notdownload), Snackbar.LENGTH_LONG);
			mSnackbarWarning.setAction(getString(R.string.s_download_list), new DescriptionDownloadClickListener(this, 1));
			// setDuration(8000) replaces LENGTH_LONG, so the warning stays up for 8 seconds.
			mSnackbarWarning.setDuration(8000);
			mSnackbarWarning.show();
		}

		Log.d("mk003","db_count:"+String.valueOf(db_count)
				                    +" p_qtyitems:"+String.valueOf(this.itemCount));

    	//**Limpar itens de conferências que não existem mais
		String v_query_clean_tab_collected;
	                          // Deletes item rows whose IDCONFERENCIA no longer appears in
	                          // CONFERENCIA. This runs after the count above, which only looks at
	                          // this count's rows.
	                          v_query_clean_tab_collected  ="DELETE FROM ITENSCONFERENCIA";
	                          v_query_clean_tab_collected +=" WHERE IDCONFERENCIA NOT IN (SELECT IDCONFERENCIA FROM CONFERENCIA)";
                              v_default_query= v_query_clean_tab_collected;
                              
    	    DB = this.dbHelper.getReadableDatabase();
			DB.execSQL(v_default_query);
			DB.close();
	}
	
	@Override
	public final void onDestroy()
	{
		// Closes the helper created in onCreate, which loadItems uses; reloadData opens and closes
		// its own helper.
		this.dbHelper.close();
		super.onDestroy();
	}

	public void onClickreaload(View view) {

		reloadData();
	}

	/**
	 * The delete runs before the network check. Offline, this count's local items are gone and
	 * only the toast appears.
	 */
	public final void reloadData()
	{
		// clean db
		CollectorDatabaseHelper dbHelper = new CollectorDatabaseHelper(this);
		SQLiteDatabase DB = dbHelper.getReadableDatabase();
		DB.delete("itensconferencia",
				"IDCONFERENCIA = ?",
				new String[] { this.checkCountingId });
		DB.close();
		dbHelper.close();
		// The chained assignment sets both static counters of BaixarDescricoesActivity to 0.
		BaixarDescricoesActivity.localCount = BaixarDescricoesActivity.maxOrder = 0;

		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = manager.getActiveNetworkInfo();

		// The loader starts only on a connected active network, and its constructor is called
		// without keeping a reference.
		if( (net != null) && net.isConnected() ) {
			// download list
			new InventoryLoader(this, this.inventoryId, this.checkCountingId, this.sourceInventory,
					this.readCodeOption, this.palletOption, this.employeeControl, this.allowDataEdit, this.listModeOption,
					this.inventoryId, this.checkCountingId, this.readCodeOption, this.palletOption,
					this.employeeControl, this.allowDataEdit, this.listModeOption);
		} else {
			String msg = getString(R.string.msg_msg_sem_conexao);
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Método responsável por carregar os itens da conferência na lista
	 */
	public final void loadItems()
	{
	// Obter a posição do scroll da listview
	int position = listView.getFirstVisiblePosition();
	// Offset of the first visible child from the list's top padding; when no child exists it is 0.
	// Together with position, setSelectionFromTop restores the scroll after the adapter is
	// replaced.
	View v = listView.getChildAt(0);
	int top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

			// The LEFT JOIN keeps every item of the count even with no coletadados row, in which
			// case qtd is null. Rows come in ordem order.
			String v_query="SELECT  i.codigo, i.descricao, i.info1, i.info2, i.reqdata, i.qtycompare, c.qtd FROM itensconferencia i LEFT JOIN   coletadados c ON (c.idconferencia = i.idconferencia AND c.codigo = i.codigo) WHERE i.idconferencia =  "
					+ "?" + " ORDER BY i.ordem    ";
			SQLiteDatabase database = this.dbHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery(v_query, new String[] { this.checkCountingId });
			cursor.moveToFirst();
			// A new adapter and a cleared rows list on each call, so a reload never duplicates
			// earlier items.
			this.adapter = new ItemListAdapter(this);
			this.listView.setAdapter(this.adapter);
			this.rows.clear();

			for (int i=0; i<cursor.getCount(); i++){
				
				String codigo = cursor.getString(0);
			 	String descricao = cursor.getString(1);
				String info1 = cursor.getString(2);
				String info2 = cursor.getString(3);
				String reqdata = cursor.getString(4);
				String qtycompare = cursor.getString(5);
				String qtd = cursor.getString(6);
				
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("CODE", codigo);
				row.put("DESCRIPTION",descricao);
				row.put("EXTRAINFO1", info1);
				row.put("EXTRAINFO2", info2);
				row.put("REQDATA", reqdata);
				
	 			// An item counts as read when qtd is neither null nor the text "null" in any case.
	 			// For example, qtycompare "10" and qtd "7" give CHECKED "1" with QTYITEMS "7"; a
	 			// null qtd gives CHECKED "0" with QTYITEMS "10".
	 			boolean hasBeenRead = (qtd == null || qtd.equalsIgnoreCase("null")) ? false: true;
	 		 	if (hasBeenRead)
			    {
		              qtycompare = qtd;
		              row.put("CHECKED", "1");
			   	} else 
				{
						  row.put("CHECKED", "0");  
				}
	 			
				row.put("QTYITEMS", qtycompare);
				
				this.rows.add(row);
				cursor.moveToNext();

				// Each row goes into both rows and adapter.items; in this class, rows only decides
				// between the empty and non-empty branches below.
				this.adapter.items.add(row);
				this.adapter.notifyDataSetChanged();

				
			}
			cursor.close();

			// Voltar o scroll para a última posição
			listView.setSelectionFromTop(position, top);
			
			
			// An empty result hides the list and shows emptyView. Otherwise the list is shown.
			// Both branches hide the info labels, the logo text and the update button.
			if (this.rows.size() == 0)
			{
				this.listView.setVisibility(View.GONE);
				this.emptyView.setVisibility(View.VISIBLE);
				this.buttonUpdate.setVisibility(View.GONE);	

				infoLabel1.setVisibility(View.GONE);
				infoLabel2.setVisibility(View.GONE);
				infoLabel3.setVisibility(View.GONE);
				logoText.setVisibility(View.GONE);
			} 
			else 
			{
				this.listView.setVisibility(View.VISIBLE);	

				infoLabel1.setVisibility(View.GONE);
				infoLabel2.setVisibility(View.GONE);
				infoLabel3.setVisibility(View.GONE);
				logoText.setVisibility(View.GONE);	

				this.emptyView.setVisibility(View.GONE);
				this.buttonUpdate.setVisibility(View.GONE);	
			}
		
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
			// Rebuilt after every onResume through invalidateOptionsMenu. The four items hidden
			// here never show; the other items in new_checkings stay visible.
			Log.d("mk002","onCreateOptionsMenu");
			SharedPreferences prefs = getSharedPreferences("MyPrefsFile3",MODE_PRIVATE);       
		    prefs.getString("S","N");
		    //**Preencher o menu da ActionBar
		    MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.new_checkings, menu);
		
		    MenuItem action_addproducts = menu.findItem(R.id.action_addproducts);
		 	action_addproducts.setVisible(false);
		 	
		 	MenuItem action_listcount = menu.findItem(R.id.action_listcount);
		 	MenuItem action_scancount = menu.findItem(R.id.action_scancount);
		 	MenuItem action_filecount = menu.findItem(R.id.action_filecount);
		 	action_listcount.setVisible(false); 
		 	action_scancount.setVisible(false);
		 	action_filecount.setVisible(false);
		    return super.onCreateOptionsMenu(menu);
		 } 
		
	   @Override
	   public final boolean onOptionsItemSelected(MenuItem item) 
	   {
	    // Handle presses on the action bar items
	        Intent mIntent ;
	        switch (item.getItemId()) 
	        {
			 case R.id.trasmitir_name:
		                 {
		                      
		                    mIntent     = new Intent( getApplicationContext(), TrasmitirActivity.class );

						    mIntent.putExtra( "IDINVENTORY" , this.inventoryId);
		                    mIntent.putExtra( "IDAREA",this.areaId);
		                    mIntent.putExtra( "IDCHECKCOUNTING",this.checkCountingId);		 
		                    // Transmit type: "2" for an inventory, "3" for a check count, "1" for
		                    // a pre-inventory. For example, inventoryId "0" with checkCountingId
		                    // "12" sends "3".
		                    if (!this.inventoryId.equals("0"))
		                      {
		                        mIntent.putExtra( "idtipotrasmitir","2");
		                      }
		                    else
		                      {
			                    // conferencia
		                        if (!this.checkCountingId.equals("0"))
		                           {
		                            mIntent.putExtra( "idtipotrasmitir","3");
		                           } 
		                        else
		                          { // Pre Inventario
		                            mIntent.putExtra( "idtipotrasmitir","1");
		                          }
		                       }
		                            
		    					this.startActivity( mIntent);
		    					return true;
		                         }
			 case R.id.bar_descargalista_baixar:
                     mIntent = new Intent(getApplicationContext(), BaixarDescricoesActivity.class );
			         // CLEAR_TOP finishes any activities above an existing
			         // BaixarDescricoesActivity instead of stacking a new one.
			         mIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

			         mIntent.putExtra("IDINVENTORY", "0");
			         mIntent.putExtra("IDCHECKCOUNTING", this.checkCountingId);
			         mIntent.putExtra("IDINVENTORY", this.inventoryId);
			         mIntent.putExtra("IDOPTREADCODE", this.readCodeOption);
			         mIntent.putExtra("idoptlistmode", this.listModeOption);
			         mIntent.putExtra("allowdataedit", this.allowDataEdit);
			         mIntent.putExtra("idoptpallet", this.palletOption);
			         mIntent.putExtra("employeecontrol", this.employeeControl);
         			 mIntent.putExtra("nome_area", this.areaName);
	      	    	 mIntent.putExtra("nome_inventario", this.inventoryName);
			         mIntent.putExtra("SOURCEINVENTORY", this.sourceInventory);

                     startActivity(mIntent);
			    return true;
			 case R.id.bar_limparconferencia:
	                     {
					                AlertDialog.Builder builder = new AlertDialog.Builder(this);
					                builder.setTitle(R.string.setting_delete_list_product);
					                builder.setIcon(R.drawable.ic_launcher_coletorx); 
					                builder.setMessage(R.string.question_deletecheckitensonline);
					                
					                // Both buttons use ClearCountListener, told apart only by 0
					                // and 1.
					                builder.setPositiveButton(R.string.okbutton_msg, new ClearCountListener(this, 0));
					                
					                builder.setNegativeButton(R.string.cancelbutton_msg, new ClearCountListener(this, 1));
					                
					      	        AlertDialog alertConfig = builder.create();
					      	        alertConfig.show();
					      	      return true;
	                     }
			 case R.id.bar_acctings:
			             {
			                
			            	mIntent     = new Intent( getApplicationContext(), ConfigActivity.class );
	                        mIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	                        // activity_origem "coleta" goes along with the same ids and options
	                        // sent to the other screens.
	                        mIntent.putExtra("activity_origem", "coleta");
	                        
	                        mIntent.putExtra( "nome_area",this.areaName);
	             	    	mIntent.putExtra( "nome_inventario",this.inventoryName);
						    mIntent.putExtra( "IDINVENTORY" , this.inventoryId);
						    mIntent.putExtra( "IDCHECKCOUNTING",this.checkCountingId);				    
						    mIntent.putExtra( "IDOPTREADCODE" , this.readCodeOption);
						    mIntent.putExtra( "idoptpallet", this.palletOption);
						    mIntent.putExtra( "employeecontrol",this.employeeControl);
						    mIntent.putExtra( "allowdataedit", this.allowDataEdit);
						    mIntent.putExtra( "idoptlistmode", this.listModeOption);
			                startActivity( mIntent );
		                    return true;
			     }
			 // The toolbar up arrow behaves like the back button.
			 case android.R.id.home:
	                 onBackPressed();
	            	 return true;
				          
	         default:
	                // If we got here, the user's action was not recognized.
	                // Invoke the superclass to handle it.
	                return super.onOptionsItemSelected ( item );
	        }
	   }
	   
	   @Override
	public final void onResume()
	{
		super.onResume();
		// Order matters: the menu is rebuilt, then loadItems rereads the database, relying on
		// listView, rows and dbHelper from onCreate.
		this.invalidateOptionsMenu();
		this.loadItems();
	}
}
