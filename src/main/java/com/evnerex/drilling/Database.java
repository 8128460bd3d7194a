/*
 * Runs SQLite queries through SqliteManager.dbQuery and turns each result cursor into a JSON
 * string with Libs.cursorToJson, which is what callers get back.
 */
package com.evnerex.drilling;

import android.database.Cursor;

public class Database {

  public static String stuck_pipe(SqliteManager sqliteDB, String id){
      String sql = "SELECT * FROM Stuck_Pipe WHERE ID=?";
      Cursor cursor = sqliteDB.dbQuery(sql, id);
      return Libs.cursorToJson(cursor);
  }

  public static String query(SqliteManager sqliteDB, String sql){
      Cursor cursor = sqliteDB.dbQuery(sql);
      return Libs.cursorToJson(cursor);
  }
}
