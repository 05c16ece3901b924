/*
 * Stores one block of server text in a local SQLite table, AdsData, with columns id and
 * server_data. replaceAdsData drops and recreates the table, then inserts the string as a single
 * row. getAdsData returns the server_data column of every row. The schema is version 1, and an
 * upgrade drops and recreates the table, so any stored text is lost.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AdsDatabase extends SQLiteOpenHelper {


    public AdsDatabase(Context context) {
        // Database file name and schema version 1. Raising the version makes onUpgrade run, and
        // onUpgrade discards every stored row.
        super(context,"AdsManager", null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // This schema must match the one replaceAdsData builds, because getAdsData reads column
        // index 1 as server_data.
        String CREATE_AdsData_TABLE = "CREATE TABLE AdsData" +
                "(" +
                "id INTEGER PRIMARY KEY," +
                "server_data TEXT" +
                ")";
        sqLiteDatabase.execSQL(CREATE_AdsData_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+"AdsData");
        onCreate(sqLiteDatabase);

    }

    public List<String> getAdsData(){
        List<String> ServerData = new ArrayList<>();
        // SELECT * puts id at column index 0 and server_data at index 1.
        String selectQuery = "SELECT  * FROM " + "AdsData";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // On an empty table moveToFirst returns false, so the method returns an empty list rather
        // than null.
        if (cursor.moveToFirst()) {
            do {

               String serverdata = cursor.getString(1);

                ServerData.add(serverdata);
            } while (cursor.moveToNext());

        }
        cursor.close();

        return ServerData;
    }

    public void replaceAdsData(String ServerData){
        SQLiteDatabase db=this.getWritableDatabase();
        // Dropping and recreating, instead of updating, leaves the new value as the table's only
        // row. A null argument stores a NULL column, which getAdsData returns as a null element.
        db.execSQL("DROP TABLE IF EXISTS "+ "AdsData");
        String CREATE_AdsData_TABLE = "CREATE TABLE " + "AdsData" +
                "(" +
                "id INTEGER PRIMARY KEY," +
                "server_data TEXT" +
                ")";
        db.execSQL(CREATE_AdsData_TABLE);

        ContentValues values = new ContentValues();
        values.put("server_data", ServerData);
        db.insert("AdsData", null, values);
        // SQLiteOpenHelper reopens the connection on the next getWritableDatabase call.
        db.close(); // Closing database connection

    }

}
