package com.welvoria;

import app.collector.AppUtils;
import app.collector.CollectorDatabaseHelper;
import app.collector.RemoteTask;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

/**
 * Activity that exports the collected data.
 * It asks for permission to write to the external storage, starts the upload of the data
 * and allows sharing the exported file.
 */
public class ExportActivity extends AppCompatActivity {
    public String message;
    public CollectorDatabaseHelper database;

    public static JSONObject resultJson;

    public int success, hasLicense;
    public ProgressDialog progressDialog;

    /**

     Event handler for the "Share File" button click.
     @param v The view that was clicked.
     */
    public void OnCliqueShareFile(View v) {
        // The text of this view is the path that exportDatabaseToFile last wrote there. The
        // file provider gives it a content Uri that the receiving app is allowed to read.
        TextView caminho = findViewById(R.id.caminho);
        Intent sendIntent = new Intent("android.intent.action.SEND");
        Uri fileUri = caminho.length() == 0 ? null : FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(caminho.getText().toString()));
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A wildcard type lets the chooser offer every app that accepts a send action with a
        // stream.
        sendIntent.setType("*/*");
        sendIntent.putExtra("android.intent.extra.STREAM", fileUri);
        // Wrapping the intent in a chooser shows the app picker every time instead of reusing a
        // remembered default.
        startActivity(Intent.createChooser(sendIntent, "Share using"));
     }

    /**

     Event handler for the "Export" button click.
     Requests the storage permission if needed, otherwise starts the upload of the data.
     @param v The view that was clicked.
     */
    public void OnCliqueExport(View v) {
        int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Without the storage permission nothing is exported here. The upload then starts from
        // onRequestPermissionsResult once the user grants it.
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED){
            // Asks the user to allow saving the file to the memory of the mobile device.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d("mk001","permissão 2");
                // Permission is not granted

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Request code 1002 must match the case in onRequestPermissionsResult. Both
                    // branches send the same request, so the rationale check only changes what is
                    // logged.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                    Log.d("mk001","permissão 3");

                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                    Log.d("mk001","permissão 4");
                }
            }
        }else {
            // Check connection
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, so the null test must
            // stay ahead of isConnected.
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // There is connection
                (new RemoteTask(3, this)).execute();

            } else {
                // There is no connection
                Toast.makeText(getBaseContext(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**

     Exports a database to a text file in external storage.
     Writes the content of the "coletadados" table from the database to a file located
     in the application's external files directory.
    */
    public final void exportDatabaseToFile() {
        // Rewrites db.txt in the app's external files directory as a semicolon-separated file: a
        // header line, then one line per row of coletadados. On success the file path is put into
        // the caminho view for sharing.
        TextView caminho = findViewById(R.id.caminho);

        FileOutputStream mOutput;
        try {
             // Set write location
            File file = new File(this.getExternalFilesDir(null), "db.txt");
             // The stream is opened without append, so each export truncates and replaces the
             // previous db.txt.
             mOutput = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(mOutput);
            // Header columns must stay in the same order as the SELECT list and the cursor indexes
            // used below.
            outputStreamWriter.write("ID;IDINVENTARIO;IDAREA;CODIGO;INFOEXTRA;QTD;IDCONFERENCIA;QTDPAL;CMD;BOX;DATAHORA" + "\n");

            database = new CollectorDatabaseHelper(this);
            // ORDER BY ROWID writes the rows in rowid order.
            String query = "SELECT ID, IDINVENTARIO, IDAREA, CODIGO, " +
                    "INFOEXTRA, QTD, IDCONFERENCIA, QTDPAL, CMD, BOX, DATAHORA FROM coletadados ORDER BY ROWID ";
            @SuppressLint("Recycle") Cursor cursor = database.getReadableDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            int cnt = 0;
            // The loop is bounded by the row count, so an empty table yields a file holding only
            // the header.
            while (cnt < cursor.getCount()) {
            // A NULL column comes back from getString as null and is written as the text "null".
            // Values are written unquoted.
            String v_line = cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" +
                        cursor.getString(3) + ";" + cursor.getString(4) + ";" + cursor.getString(5) + ";" +
                        cursor.getString(6) + ";" + cursor.getString(7) + ";" + cursor.getString(8) + ";" +
                        cursor.getString(9) + ";" + cursor.getString(10);
            outputStreamWriter.write(v_line + "\n");
            cursor.moveToNext();
            cnt++;
            }
            cursor.close();
            database.close();

            // Flush first so the writer's buffered characters reach the stream. Then sync forces
            // them to storage before the path is shown.
            outputStreamWriter.flush();
            mOutput.getFD().sync();
            outputStreamWriter.close();
            // This is only reached when every write succeeded, so the share button never receives
            // a path from a failed export.
            caminho.setText(file.getPath());
        }catch (IOException e) {
            // On failure the caminho view is emptied, so that no stale file is shared, and the
            // user is told.
            Log.e("Exception", "File write failed: " + e.toString());
            caminho.setText("");
            Toast.makeText(this, getString(R.string.titulo_falha) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exportfile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable the back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        database = new CollectorDatabaseHelper(this);

        // Select orientation on the screen
        SharedPreferences storage = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        // The stored values equal the ActivityInfo constants they select, e.g. 8 is
        // SCREEN_ORIENTATION_REVERSE_LANDSCAPE. A missing key gives 1 (portrait), and any other
        // value leaves the orientation unchanged.
        int orientation = storage.getInt("Orientation", 1);
        switch (orientation) {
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
            default:
                break;
        }

        String versionName = AppUtils.getAppVersionName(getBaseContext());
        TextView txt_version = findViewById(R.id.txt_version);
        if (txt_version != null) {
            txt_version.setText(versionName);
        }

        // Any non-empty fixedlogo hides the portal link and footer. The empty default shows them.
        String fixedlogo = storage.getString("fixedlogo", "");
        TextView linktext = findViewById(R.id.txt_empportal);
        TextView footertext = findViewById(R.id.txt_empportal2);
        if (linktext != null) {
            if (fixedlogo.length() > 0) {
                linktext.setVisibility(TextView.GONE);
            } else {
                linktext.setVisibility(TextView.VISIBLE);
                // Makes links inside the text clickable.
                linktext.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (footertext != null) {
            if (fixedlogo.length() > 0) {
                footertext.setVisibility(TextView.GONE);
            } else {
                footertext.setVisibility(TextView.VISIBLE);
            }
        }
    }


    /**
     * Method called when the activity is destroyed.
     * Closes the database connection.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Close connection to the database
        database.close();
    }


    /**
     * Callback method called when the result of the permission request is available.
     * If the permission is granted, proceeds with the operation that requires the permission.
     * If the user denies the permission, performs the necessary action.
     *
     * @param requestCode  The request code you defined for this request.
     * @param permissions  The requested permissions.
     * @param grantResults  The results of the request for each permission.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("mk001","PermissionsResult 1");
        switch (requestCode) {
            case 1002:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // Only one permission is requested, so the first result is the only one read.
                    switch (grantResults[0]) {
                        case PackageManager.PERMISSION_GRANTED:
                        {
                            Log.d("mk001","PermissionsResult GRANTED");
                            // Check connection
                            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                            // The upload starts straight after the grant, so the user does not
                            // have to tap Export again.
                            if (networkInfo != null && networkInfo.isConnected()) {
                                // There is connection
                                (new RemoteTask(3, this)).execute();

                            } else {
                                // There is no connection
                                Toast.makeText(getBaseContext(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                            }
                            break;
                        }
                        case  PackageManager.PERMISSION_DENIED:
                        {
                            // After a denial, a false rationale flag is taken as "never ask
                            // again", and only then is the user shown a toast.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Log.d("mk001", "PermissionsResult DENIED");
                            } else {
                                Log.d("mk001", "PermissionsResult Never ask again");
                                Toast.makeText(getBaseContext(), getString(R.string.never_ask_again),
                                        Toast.LENGTH_LONG).show();
                            }
                            break;
                        }
                      }
                   }
                   // Returning here keeps case 1002 from falling through into the default branch.
                   return;
                }
            default:
                // Other request codes are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
