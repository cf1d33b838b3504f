/*
 * Lazily created singleton SQLiteOpenHelper for the database file AlarmApp.db at schema version
 * 22, built on the application instance. onCreate runs every SqlQueries script in list order on a
 * fresh install and then seeds packetid. onUpgrade walks the old version forward one step at a
 * time. Each step is guarded by version <= n-1 and newVersion >= n, so a database at v5 opened as
 * v22 runs steps 6 through 22 in order. sqlScripts is static and is set only in getInstance, so
 * onCreate and the v20 step depend on getInstance having run first.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.sql.SqlQueries;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public class AppDatabaseOpenHelper
  extends SQLiteOpenHelper
{
  /**
   * Stays null until the first getInstance call, which creates the helper and the scripts
   * together.
   */
  private static AppDatabaseOpenHelper instance = null;
  private static SqlQueries sqlScripts;
  
  /**
   * Private so that getInstance is the only way to obtain a helper.
   */
  private AppDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
  {
    super(context, name, factory, version);
  }
  
  public static AppDatabaseOpenHelper getInstance()
  {
    if (instance == null)
    {
      // The 22 here must equal the highest step in onUpgrade; raising it without adding a matching
      // block leaves the schema behind the version number.
      instance = new AppDatabaseOpenHelper(RenvaTroApplication.getInstance(), "AlarmApp.db", null, 22);
      sqlScripts = new SqlQueries();
    }
    return instance;
  }
  
  @Override
  public void onCreate(SQLiteDatabase db)
  {
    // SQLiteOpenHelper runs onCreate inside a transaction, so if any script throws, the new
    // database ends up without a partial schema.
    int i = 0;
    while (i < sqlScripts.getQueries().size())
    {
      db.execSQL(sqlScripts.getQueries().get(i));
      i += 1;
    }
    // Runs after the scripts, which must already have created packetid; it seeds a single row with
    // the value 0.
    db.execSQL("insert into packetid (packetid) values(0)");
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int version, int newVersion) {
    if ((version <= 1) && (newVersion >= 2))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v2");
      // The added columns are nullable, so existing reader rows get NULL in all six.
      db.execSQL("ALTER TABLE reader ADD COLUMN sosDelayedTimerStartCode TEXT;");
      db.execSQL("ALTER TABLE reader ADD COLUMN sosDelayedTimerCancelCode TEXT;");
      db.execSQL("ALTER TABLE reader ADD COLUMN sosDelayedRestorationCode TEXT;");
      db.execSQL("ALTER TABLE reader ADD COLUMN sosDelayedCode TEXT;");
      db.execSQL("ALTER TABLE reader ADD COLUMN sosDelayedNowCode TEXT;");
      db.execSQL("ALTER TABLE reader ADD COLUMN sosDelayedMinCode TEXT;");
      Log.d("[AlarmApp]", "Base de datos actualizada a v2");
    }
    if ((version <= 2) && (newVersion >= 3))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v3");
      db.execSQL("ALTER TABLE reader ADD COLUMN accountId TEXT;");
      Log.d("[AlarmApp]", "Base de datos actualizada a v3");
    }
    if ((version <= 3) && (newVersion >= 4))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v4");
      // Here _id is a plain INTEGER column, not a primary key as in the later tables.
      db.execSQL("CREATE TABLE geocerca (_id INTEGER, nombre TEXT, latitud TEXT, longitud TEXT, radio INTEGER, enabled INTEGER, tipo TEXT);");
      Log.d("[AlarmApp]", "Base de datos actualizada a v4");
    }
    if ((version <= 4) && (newVersion >= 5))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v5");
      db.execSQL("ALTER TABLE reader ADD COLUMN grupoId TEXT;");
      Log.d("[AlarmApp]", "Base de datos actualizada a v5");
    }
    if ((version <= 5) && (newVersion >= 6)) {
      // This step writes no log lines, unlike its neighbours.
      db.execSQL("CREATE TABLE delayed_events_queue (_id INTEGER PRIMARY KEY, type INTEGER, data TEXT);");
    }
    if ((version <= 6) && (newVersion >= 7))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v7");
      db.execSQL("ALTER TABLE configuration ADD COLUMN sosOnPowerButton INTEGER;");
      Log.d("[AlarmApp]", "Base de datos actualizada a v7");
    }
    if ((version <= 7) && (newVersion >= 8))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v8");
      // Needs the geocerca table from the v4 step, which the block order guarantees when upgrading
      // from v3 or earlier.
      db.execSQL("ALTER TABLE geocerca ADD COLUMN ultimoRecibido TEXT;");
      Log.d("[AlarmApp]", "Base de datos actualizada a v8");
    }
    if ((version <= 8) && (newVersion >= 9))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v9");
      // This json column disappears again at v20, when the log table is dropped.
      db.execSQL("ALTER TABLE log ADD COLUMN json TEXT;");
      Log.d("[AlarmApp]", "Base de datos actualizada a v9");
    }
    if ((version <= 9) && (newVersion >= 10))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v10");
      db.execSQL("ALTER TABLE contacts ADD COLUMN onMyWayAlarm INTEGER;");
      Log.d("[AlarmApp]", "Base de datos actualizada a v10");
    }
    if ((version <= 10) && (newVersion >= 11))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v11");
      db.execSQL("CREATE TABLE destination_address (_id INTEGER PRIMARY KEY, name INTEGER, latitude TEXT, longitude TEXT);");
      Log.d("[AlarmApp]", "Base de datos actualizada a v11");
    }
    if ((version <= 11) && (newVersion >= 12))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v12");
      db.execSQL("ALTER TABLE configuration ADD COLUMN repeatSound INTEGER;");
      Log.d("[AlarmApp]", "Base de datos actualizada a v12");
    }
    if ((version <= 12) && (newVersion >= 13))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v13");
      db.execSQL("CREATE TABLE home_configuration (_id INTEGER PRIMARY KEY, sosButtonVisible INTEGER, fireButtonVisible INTEGER, emergencyButtonVisible INTEGER);");
      Log.d("[AlarmApp]", "Base de datos actualizada a v13");
    }
    if ((version <= 13) && (newVersion >= 14))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v14");
      db.execSQL("ALTER TABLE reader ADD COLUMN envioAudioAuto INTEGER;");
      Log.d("[AlarmApp]", "Base de datos actualizada a v14");
    }
    if ((version <= 14) && (newVersion >= 15))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v15");
      // Alters the table created in the v11 step.
      db.execSQL("ALTER TABLE destination_address ADD COLUMN address TEXT;");
      Log.d("[AlarmApp]", "Base de datos actualizada a v15");
    }
    if ((version <= 15) && (newVersion >= 16))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v16");
      // Alters the table created in the v13 step.
      db.execSQL("ALTER TABLE home_configuration ADD COLUMN onMyWayButtonVisible INTEGER;");
      Log.d("[AlarmApp]", "Base de datos actualizada a v16");
    }
    if ((version <= 16) && (newVersion >= 17))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v17");
      db.execSQL("ALTER TABLE geocerca ADD COLUMN lastReport TEXT;");
      Log.d("[AlarmApp]", "Base de datos actualizada a v17");
    }
    if ((version <= 17) && (newVersion >= 18))
    {
      Log.d("[AlarmApp]", "Actualizar SQL a v18");
      // Each loop pass adds a name and a format column, for example ", btn_nombre_1 TEXT,
      // btn_formato_1 TEXT", so the table ends with _id plus 24 columns.
      StringBuffer buffer = new StringBuffer("CREATE TABLE alerts (_id INTEGER PRIMARY KEY");
      int i = 1;
      while (i <= 12)
      {
        buffer.append(", btn_nombre_" + i + " TEXT, btn_formato_" + i + " TEXT");
        i += 1;
      }
      buffer.append(");");
      db.execSQL(buffer.toString());
      Log.d("[AlarmApp]", "Base de datos actualizada a v18");
    }
    if ((version <= 18) && (newVersion >= 19))
    {
      Log.i("[AlarmApp]", "Actualizar SQL a v19");
      db.execSQL("ALTER TABLE reader ADD COLUMN envioVideoAuto INTEGER;");
      Log.i("[AlarmApp]", "Base de datos actualizada a v19");
    }
    if ((version <= 19) && (newVersion >= 20))
    {
      Log.i("[AlarmApp]", "Actualizar SQL a v20");
      db.execSQL("ALTER TABLE home_configuration ADD COLUMN iAmHereButtonVisible INTEGER;");
      // Dropping log discards its rows along with the v9 json column.
      db.execSQL("DROP TABLE IF EXISTS log");
      // Re-runs the script at index 5 of the list that onCreate uses, so reordering that list
      // changes what this step creates.
      db.execSQL(sqlScripts.getQueries().get(5));
      Log.i("[AlarmApp]", "Base de datos actualizada a v20");
    }
    if ((version <= 20) && (newVersion >= 21))
    {
      Log.i("[AlarmApp]", "Actualizar SQL a v21");
      // Adds a target and a URL column for each of the 12 buttons created in the v18 step; unlike
      // the other steps, this block logs only at its start.
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_target_1 INTEGER;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_url_1 TEXT;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_target_2 INTEGER;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_url_2 TEXT;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_target_3 INTEGER;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_url_3 TEXT;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_target_4 INTEGER;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_url_4 TEXT;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_target_5 INTEGER;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_url_5 TEXT;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_target_6 INTEGER;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_url_6 TEXT;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_target_7 INTEGER;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_url_7 TEXT;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_target_8 INTEGER;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_url_8 TEXT;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_target_9 INTEGER;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_url_9 TEXT;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_target_10 INTEGER;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_url_10 TEXT;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_target_11 INTEGER;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_url_11 TEXT;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_target_12 INTEGER;");
      db.execSQL("ALTER TABLE alerts ADD COLUMN btn_url_12 TEXT;");
    }

    if ((version <= 21) && (newVersion >= 22)) {
      Log.i("[AlarmApp]", "Actualizar SQL a v22");
      // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
      db.execSQL("CREATE TABLE geocercaDealer (_id INTEGER PRIMARY KEY AUTOINCREMENT, geocercaName TEXT, geocercaDispersion INTEGER, geocercaCoords TEXT);");
      Log.i("[AlarmApp]", "Base de datos actualizada a v22");
    }
  }
}
