/*
 * Shows the saved score for each category on three buttons and uploads all three when any equals
 * "7 Crore". onCreate reads tblScore from a local SQLite database into the buttons and the three
 * score fields, then closes the database. Next it checks connectivity through NetworkChecker and
 * starts ScoreRequestTask with a GET URL built from those fields. The task runs fetchResponse off
 * the main thread and logs the reply through handleResponse and logQueryError. Back and home keys
 * open a yes/no exit dialog.
 */
package com.weldato.playalongkbc.kbc2019;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClsScore extends Activity {
    NetworkChecker networkChecker = new NetworkChecker();
    Button easyButton;
    Button mediumButton;
    Button hardButton;
    SQLiteDatabase database;
    /**
     * Each score stays "" until a tblScore row of its category is read, so a category with no row
     * is sent as an empty parameter.
     */
    String easyScore = "";
    String hardScore = "";
    String mediumScore = "";

    /**
     * Opens or creates the private database file; onCreate calls this before its query and closes
     * the handle itself.
     */
    public void openDatabase() {
        database = openOrCreateDatabase("MILIGK.db",
                MODE_PRIVATE, null);
    }

    /**
     * The whole reply is parsed as a JSON array first, so a reply that is not an array lands in
     * the catch even without the marker. Only when the raw text contains the marker key is that
     * key's value in the first element logged.
     */
    public void logQueryError(String response) {
        try {
            JSONArray data = new JSONArray(response);
            if (response.contains("Abc123successz123"))
                Log.e("SQL Query Error :", ((JSONObject) data.get(0)).getString("Abc123successz123"));
        } catch (Exception e) {
            Log.e("App Error :", e.getMessage());
        }
    }

    /**
     * Lines are joined with no separator, so a two-line reply "a" and "b" becomes "ab". A status
     * other than 200, a bad URL or an I/O failure before reading yields "". A failure midway
     * through reading returns the lines read so far.
     */
    public String fetchResponse(String url) {
        String response = "";
        try {
            HttpURLConnection getConnection = (HttpURLConnection) new URL(url).openConnection();
            getConnection.setRequestMethod("GET");
            int responseCode = getConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader bfr = new BufferedReader(new InputStreamReader(getConnection.getInputStream()));
                String input;
                while ((input = bfr.readLine()) != null)
                    response += input;
                bfr.close();
                Log.e("Response 3 ", response);
                return response;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e("", "Error ! while getting data");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "Error ! while getting data 2");
        }

        Log.e("Response blk ", response);
        return response;
    }

    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Info");
        builder.setMessage("Do you want to exit ?");
        // Not cancelable, so only the Yes or No button closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new ExitListener());
        builder.setNegativeButton("No", new CancelListener());
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_score);

        easyButton = findViewById(R.id.btnEasy);
        mediumButton = findViewById(R.id.btnMedium);
        hardButton = findViewById(R.id.btnHard);

        this.openDatabase();
        // Each row updates the button and field for its category, and a later row for the same
        // category overwrites an earlier one. Rows of any other category, such as the '' row that
        // MainPage saves under, also go to the medium button.
        Cursor cur = this.database.rawQuery("select Category,Score from tblScore", null);
        int count = cur.getCount();
        if (count > 0) {
            cur.moveToFirst();
            for (int i = 0; i < count; i++) {
                String Category = cur.getString(cur.getColumnIndex("Category"));
                String Score = cur.getString(cur.getColumnIndex("Score"));
                if (Category.equalsIgnoreCase("easy")) {
                    easyButton.setText("EASY LEVEL SCORE : " + Score);
                    easyScore = Score;
                } else if (Category.equalsIgnoreCase("medium")) {
                    mediumButton.setText("HIGH SCORE : " + Score);
                    mediumScore = Score;
                } else if (Category.equalsIgnoreCase("hard")) {
                    hardButton.setText("HARD LEVEL SCORE : " + Score);
                    hardScore = Score;
                } else {
                    mediumButton.setText("HIGH SCORE : " + Score);
                    mediumScore = Score;
                }
                cur.moveToNext();
            }
        }

        cur.close();
        database.close();
        // The comparison ignores case, so "7 crore" stored in any one category also triggers the
        // upload of all three scores.
        if (easyScore.equalsIgnoreCase("7 Crore") || mediumScore.equalsIgnoreCase("7 Crore") || hardScore.equalsIgnoreCase("7 Crore")) {
            if (networkChecker.checkConnectivity(ClsScore.this)) {
                String baseUrl = NetworkChecker.getBaseUrl(getApplicationContext());
                // Appended to the base URL from NetworkChecker. With easy at "7 Crore" and no
                // medium or hard rows, Medium and Hard go out with empty values.
                String url = "SaveScroll.ashx?User=DEMOUSER" + "&Easy=" + easyScore + "&Medium=" + mediumScore + "&Hard=" + hardScore;
                ScoreRequestTask task = new ScoreRequestTask();
                task.execute(new String[]{baseUrl + url});
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys open the exit dialog; super is not called for any key, and false is returned
        // every time.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            showExitDialog();
        }
        return false;
    }

    class CancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
        }
    }

    /**
     * Yes finishes this activity; No only cancels the dialog.
     */
    class ExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finish();
        }
    }

    /**
     * Raw AsyncTask: execute receives the String[] as its varargs array, so the cast in
     * doInBackground recovers it and requestUrl reads its first element.
     */
    private class ScoreRequestTask extends AsyncTask {

        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestUrl((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object response) {
            handleResponse((String) response);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ClsScore.this);
        }

        protected String requestUrl(String... url) {
            return fetchResponse(url[0]);
        }

        protected void handleResponse(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // An empty reply covers both a failed request and a 200 with an empty body.
            if (result.equals("")) {
                Log.e("No Result :", "No data received.");
            } else {
                logQueryError(result);
            }
        }

    }


}
