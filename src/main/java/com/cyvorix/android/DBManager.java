package com.cyvorix.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Scanner;

/**
 * Keeps the folder of the coordinates database and creates the database the first time from the
 * SQL in res/raw/coordinates.sql.
 */
public class DBManager {

    public static String DB_PATH;

    public static void init(Context context) {
        File file = context.getDatabasePath("coordinates");
        DB_PATH = file.getParent();
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        Scanner sql = new Scanner(context.getResources().openRawResource(R.raw.coordinates), "UTF-8")
                .useDelimiter(";");
        while (sql.hasNext()) {
            String statement = sql.next().trim();
            if (!statement.isEmpty()) {
                db.execSQL(statement);
            }
        }
        sql.close();
        db.close();
    }
}
