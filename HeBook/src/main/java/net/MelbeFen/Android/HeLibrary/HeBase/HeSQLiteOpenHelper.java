package net.MelbeFen.Android.HeLibrary.HeBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Opens a prebuilt database shipped as assets/name. createDatabase copies it to the app's
 * database path when it is not there yet, or when the copy there has another version (the
 * file's user_version).
 */
public class HeSQLiteOpenHelper extends SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;
    private SQLiteDatabase database = null;

    public HeSQLiteOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public void createDatabase() throws IOException {
        File dbFile = context.getDatabasePath(name);
        if (dbFile.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            int storedVersion = db.getVersion();
            db.close();
            if (storedVersion == version)
                return;
        }
        dbFile.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(name);
        OutputStream out = new FileOutputStream(dbFile);
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
        in.close();
    }

    public void openDatabase() throws SQLException {
        try {
            database = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
        super.close();
    }

    // The tables come with the copied file.
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    // A new version is copied over the old file by createDatabase.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
