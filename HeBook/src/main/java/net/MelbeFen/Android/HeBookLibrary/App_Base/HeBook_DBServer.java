/*
 * Gives access to the book database through HeSQLiteOpenHelper. The constructor reads the database
 * name and version from the application's manifest meta-data, builds the helper and asks it to
 * create the database, turning an IOException into an Error. openDatabase then returns a readable
 * SQLiteDatabase from the helper, and finalize closes the helper when the object is collected.
 */
package net.MelbeFen.Android.HeBookLibrary.App_Base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.sql.SQLException;

import net.MelbeFen.Android.HeLibrary.HeBase.HeSQLiteOpenHelper;

public class HeBook_DBServer {
    protected Context context;
    protected HeSQLiteOpenHelper heBookDBHelper;

    @Override
    protected void finalize() throws Throwable {
        heBookDBHelper.close();
        super.finalize();
    }

    public HeBook_DBServer(Context cxt)
    {
        // access the db copied in 'assets'

        // -------- get db info

        context = cxt;
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both keys, hebook_db_version and hebook_db_name, must be present. The version goes
        // through toString and parseInt, so an integer or a numeric string value both work.
        int db_version = Integer.parseInt(ai.metaData.get("hebook_db_version").toString());
        String mydb_resource_name = ai.metaData.get("hebook_db_name").toString();

        // -------- access the heBookDBHelper

        heBookDBHelper = new HeSQLiteOpenHelper(context, mydb_resource_name, db_version);

        // -------- if the db content didn't get copied into device, do copying

        try {
            heBookDBHelper.createDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
    }
    public SQLiteDatabase openDatabase()
    {
        SQLiteDatabase mDatabase;
        try {
            // The helper's openDatabase and close run first, then getReadableDatabase supplies the
            // returned handle; an SQLException from this sequence becomes an Error.
            heBookDBHelper.openDatabase();
            heBookDBHelper.close();
            mDatabase =  heBookDBHelper.getReadableDatabase();

        } catch (SQLException mSQLException) {
            Log.e("Open Database", "open >>"+ mSQLException.toString());
            throw new Error("Unable to open database");
        }
        return mDatabase;
    }
}
