/*
 * Stand-in for SQLCipher's database class, whose native library loads only on Android. It is
 * only the type that DatabaseHelper's onCreate/onUpgrade take; the work is done by Android's
 * SQLite through OrmLiteSqliteOpenHelper.
 */
package net.sqlcipher.database;

public class SQLiteDatabase {
}
