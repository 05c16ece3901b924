/*
 * Stores one block of default-configuration text in a SQLite table, DefaultConfigData, with
 * columns id and defaultconfig_data. replaceDefaultConfigData drops and recreates the table, then
 * inserts the string as a single row. getDefaultConfigData returns that column of every row. The
 * schema is version 1, and an upgrade drops and recreates the table, so any stored text is lost.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DefaultConfigDatabase extends SQLiteOpenHelper {


    public DefaultConfigDatabase(Context context) {
        // File name DefaultConfig, version 1. A higher version makes onUpgrade run, and onUpgrade
        // erases the stored text.
        super(context,"DefaultConfig", null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column order matters: getDefaultConfigData reads index 1, which is defaultconfig_data
        // because id comes first.
        String CREATE_DEFAULTCONFIG_TABLE = "CREATE TABLE DefaultConfigData" +
                "(" +
                "id INTEGER PRIMARY KEY," +
                "defaultconfig_data TEXT" +
                ")";
        sqLiteDatabase.execSQL(CREATE_DEFAULTCONFIG_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+"DefaultConfigData");
        onCreate(sqLiteDatabase);

    }

    public List<String> getDefaultConfigData(){
        List<String> ServerData = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + "DefaultConfigData";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false when the table has no rows, so the method returns an empty list,
        // never null.
        if (cursor.moveToFirst()) {
            do {

                String serverdata = cursor.getString(1);

                ServerData.add(serverdata);
            } while (cursor.moveToNext());

        }
        cursor.close();

        return ServerData;
    }

    public void replaceDefaultConfigData(String ServerData){
        SQLiteDatabase db=this.getWritableDatabase();
        // Recreating the table means only the newly inserted value survives. For example, two
        // calls with "a" then "b" leave a single row holding "b".
        db.execSQL("DROP TABLE IF EXISTS "+ "DefaultConfigData");
        String CREATE_DEFAULTCONFIG_TABLE = "CREATE TABLE " + "DefaultConfigData" +
                "(" +
                "id INTEGER PRIMARY KEY," +
                "defaultconfig_data TEXT" +
                ")";
        db.execSQL(CREATE_DEFAULTCONFIG_TABLE);

        ContentValues values = new ContentValues();
        values.put("defaultconfig_data", ServerData);
        db.insert("DefaultConfigData", null, values);
        // The helper reopens the connection when it is next requested.
        db.close(); // Closing database connection

    }

}
