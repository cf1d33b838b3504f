/*
 * Thin wrapper over the one writable database held by the AppDatabaseOpenHelper singleton.
 * deleteLogsBefore, updateAllRows and updateRowStringValues bind their values through ?
 * placeholders. deleteWhere, updateRowIntValues, insertRow and the where clause of the query
 * methods are pasted into the SQL text as given, so callers must pass string values already quoted
 * as SQL literals.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DatabaseHelper
{
  private Context context;
  private SQLiteDatabase database;
  
  public DatabaseHelper(Context context) {
    this.context = context;
    // The first getWritableDatabase call creates or upgrades the file, so constructing this can
    // run onCreate or onUpgrade.
    database = AppDatabaseOpenHelper.getInstance().getWritableDatabase();
  }
  
  public void deleteLogsBefore(String day) {
    // Casting both sides compares the days as numbers, so "9" counts as earlier than "10", whereas
    // a text comparison would order them the other way.
    database.execSQL("DELETE FROM log WHERE CAST(day as integer) < CAST(? as integer)", new Object[] { day });
  }
  
  /**
   * Does nothing; the shared database stays open for other users.
   */
  public void close() {}
  
  public void deleteTable(String tableName) {
    // A null where clause deletes every row while keeping the table.
    database.delete(tableName, null, null);
  }
  
  public void deleteWhere(String tableName, String colum, String dato) {
    String sentencia = "DELETE FROM " + tableName + " WHERE " + colum + " = " + dato;
    database.execSQL(sentencia);
  }
  
  public void updateAllRows(String tableName, List<String> campo_consulta, List<String> nuevo_dato) {
    String sentencia = "UPDATE " + tableName + " SET ";
    // nuevo_dato must hold at least as many entries as campo_consulta, or get throws
    // IndexOutOfBoundsException.
    Object[] valores = new Object[campo_consulta.size()];
    for (int i = 0; i < campo_consulta.size(); i++) {
      sentencia = sentencia + campo_consulta.get(i) + " = ?,";
      valores[i] = nuevo_dato.get(i);
    }
    // Removes the trailing comma, so columns a and b give "UPDATE t SET a = ?,b = ?"; an empty
    // list leaves "UPDATE t SET", which SQLite rejects.
    sentencia = sentencia.substring(0, sentencia.length() - 1);
    database.execSQL(sentencia, valores);
  }
  
  public void updateRowIntValues(String tableName, String rowID, List<String> campo_consulta, List<Integer> nuevo_dato) {
    String sentencia = "UPDATE " + tableName + " SET ";
    for (int i = 0; i < campo_consulta.size(); i++) {
      // Each number is written as a quoted literal, so 5 becomes '5'.
      sentencia = sentencia + campo_consulta.get(i) + " = '" + String.valueOf(nuevo_dato.get(i)) + "',";
    }
    sentencia = sentencia.substring(0, sentencia.length() - 1) + " WHERE _id=" + rowID;
    database.execSQL(sentencia);
  }

  public void updateRowStringValues(String tableName, String rowID, List<String> campo_consulta, List<String> nuevo_dato) {
    String sentencia = "UPDATE " + tableName + " SET ";
    Object[] valores = new Object[campo_consulta.size()];
    for (int i = 0; i < campo_consulta.size(); i++) {
      sentencia = sentencia + campo_consulta.get(i) + " = ?,";
      valores[i] = nuevo_dato.get(i);
    }
    sentencia = sentencia.substring(0, sentencia.length() - 1) + " WHERE _id= " + rowID;
    database.execSQL(sentencia, valores);
  }
  
  public SQLiteDatabase getDatabase() {
    return database;
  }
  
  public void insertRow(String tableName, String argColumnas, String argValues) {
    String sentencia = "INSERT INTO " + tableName + " (" + argColumnas + ")VALUES (" + argValues + ")";
    database.execSQL(sentencia);
  }
  
  public Cursor queryRows(String tableName, String[] fields, String whereArgs)
  {
    // A null order lets SQLite return rows in its default order.
    return queryRowsOrdered(tableName, fields, whereArgs, null);
  }
  
  public Cursor queryRowsOrdered(String tableName, String[] fields, String whereArgs, String fieldToOrderBy)
  {
    // whereArgs is used as the selection clause itself, with no bound arguments.
    return database.query(tableName, fields, whereArgs, null, null, null, fieldToOrderBy);
  }
}
