/*
 * Builds the app's private SQLite database on the first start of the process by running the
 * bundled SQL script statement by statement inside one transaction. Later starts find the file and
 * return at once.
 */
package com.weldato.playalongkbc.kbc2019;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * On a first run, creates MILIGK.db (tables Ques and tblScore with the shipped questions) from the
 * script assets/MILIGK.sql, before any screen opens it.
 */
public class ClsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (getDatabasePath("MILIGK.db").exists())
            return;
        SQLiteDatabase database = openOrCreateDatabase("MILIGK.db", MODE_PRIVATE, null);
        database.beginTransaction();
        try {
            // Each statement of the script ends with ';' at the end of a line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("MILIGK.sql"), "UTF-8"));
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                statement.append(line).append('\n');
                // A statement may span several lines and runs only when a trimmed line ends in
                // ';', so any text after the last ';' is never executed.
                if (line.trim().endsWith(";")) {
                    database.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            reader.close();
            // This is reached only after every statement ran; any exception skips it, so
            // endTransaction rolls back the whole script.
            database.setTransactionSuccessful();
        } catch (IOException e) {
            throw new RuntimeException("Cannot read MILIGK.sql", e);
        } finally {
            database.endTransaction();
            database.close();
        }
    }
}
