/*
 * Stand-in for the helper of ORMLite's SQLCipher build, which no registry serves. It keeps the
 * constructor with a password and the SQLCipher-typed onCreate/onUpgrade that DatabaseHelper
 * overrides, and hands the work on to ormlite-android over Android's own SQLite: the database
 * is not encrypted and the password is not used. It shadows ormlite-android's class of this name.
 */
package com.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {

	protected final AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);

	public OrmLiteSqliteOpenHelper(Context context, String databaseName,
			android.database.sqlite.SQLiteDatabase.CursorFactory factory, int databaseVersion, String password) {
		super(context, databaseName, factory, databaseVersion);
	}

	public abstract void onCreate(net.sqlcipher.database.SQLiteDatabase database, ConnectionSource connectionSource);

	public abstract void onUpgrade(net.sqlcipher.database.SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion);

	/** While the database is being opened, the tables are made over the database handed in. */
	@Override
	public final void onCreate(android.database.sqlite.SQLiteDatabase db) {
		onCreate(new net.sqlcipher.database.SQLiteDatabase(), new AndroidConnectionSource(db));
	}

	@Override
	public final void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(new net.sqlcipher.database.SQLiteDatabase(), new AndroidConnectionSource(db), oldVersion, newVersion);
	}

	public ConnectionSource getConnectionSource() {
		return connectionSource;
	}

	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		return DaoManager.createDao(connectionSource, clazz);
	}

	@Override
	public void close() {
		super.close();
		connectionSource.close();
	}
}
