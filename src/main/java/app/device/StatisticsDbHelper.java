/*
 * SQLite helper for a version-1 statistics database; its single events table stores each event as
 * JSON text under an autoincrementing id.
 */
package app.device;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class StatisticsDbHelper extends SQLiteOpenHelper {
    public StatisticsDbHelper(Context context) {
        super(context, "flic_poic_statistics", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL);");
    }

    /**
     * Left empty, so raising the version number leaves the existing schema as it is.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
