/*
 * Opens an SQLCipher-backed OrmLite database at an absolute path in the app's internal files
 * directory, creates four tables (departments, employees and their two favorite tables), and hands
 * out lazily cached DAOs for them. The password passed to the super constructor comes from
 * StringUtils.generateDBEncryptionKey for the given context. An upgrade drops all four tables and
 * recreates them, so any version bump discards stored rows. close() clears the cached DAOs, so the
 * next getter call after close asks getDao again.
 */
package com.torvono.hospitalcontact.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.model.Employee;
import com.torvono.hospitalcontact.model.FavoriteDepartment;
import com.torvono.hospitalcontact.model.FavoriteEmployee;
import com.torvono.hospitalcontact.util.StringUtils;

import java.io.File;
import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Raising this value makes onUpgrade run, which drops and rebuilds every table rather than
	 * migrating the rows.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Joined with getFilesDir() in the constructor, so the file is opened at
	 * <filesDir>/hc_tutorial.db.
	 */
	private static String DATABASE_NAME = "hc_tutorial.db";
	
	/**
	 * Each DAO field starts null, is filled by its getter on first use, and is reset by close().
	 */
	private Dao<Department, Long> departmentDao = null;
	private Dao<Employee, String> employeeDao = null;
	private Dao<FavoriteEmployee, Long> favoriteEmployeeDao = null;
	private Dao<FavoriteDepartment, Long> favoriteDepartmentDao = null;

	public DatabaseHelper(Context context) {
		// A full path rather than a bare name is passed, with a null cursor factory; the last
		// argument is the encryption password, and the same key must be produced on each open for
		// the existing encrypted file to be readable.
		super(context, context.getFilesDir().getPath() + File.separator + DATABASE_NAME,
				null, DATABASE_VERSION, StringUtils.generateDBEncryptionKey(context));
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			// Runs when the database has no schema yet; any SQLException is rethrown unchecked, so
			// a partly created schema ends in a crash instead of being used.
			TableUtils.createTable(connectionSource, Department.class);
			TableUtils.createTable(connectionSource, Employee.class);
			TableUtils.createTable(connectionSource, FavoriteEmployee.class);
			TableUtils.createTable(connectionSource, FavoriteDepartment.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onUpgrade");
			// The favorite tables are dropped before Department and Employee; the true flag
			// ignores errors for tables that do not exist.
			TableUtils.dropTable(connectionSource, FavoriteEmployee.class, true);
			TableUtils.dropTable(connectionSource, FavoriteDepartment.class, true);
			TableUtils.dropTable(connectionSource, Department.class, true);
			TableUtils.dropTable(connectionSource, Employee.class, true);
			// after we drop the old databases, we create the new ones
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}


	/**
	 * Returns the Database Access Object for the Department class.  It will create it or just give the cached
	 * value.
	 */
	public Dao<Department, Long> getDepartmentDataDao() throws SQLException {
		if (departmentDao == null) {
			departmentDao = getDao(Department.class);
		}
		return departmentDao;
	}
	
	@Override
	public void close() {
		super.close();
		
		// Cleared after super.close() so DAOs tied to the closed connection source are not handed
		// out again; the getters rebuild them on demand.
		departmentDao = null;
		employeeDao = null;
		favoriteDepartmentDao = null;
		favoriteEmployeeDao = null;
		
	}

	/**
	 * Employee rows are keyed by String, unlike the Long keys of the other three tables.
	 */
	public Dao<Employee, String> getEmployeeDataDao() throws SQLException {
		if (employeeDao == null) {
			employeeDao = getDao(Employee.class);
		}
		return employeeDao;
	}

	public Dao<FavoriteEmployee, Long> getFavoriteEmployeeDataDao() throws SQLException {
		if (favoriteEmployeeDao == null) {
			favoriteEmployeeDao = getDao(FavoriteEmployee.class);
		}
		return favoriteEmployeeDao;
	}

	public Dao<FavoriteDepartment, Long> getFavoriteDepartmentDataDao() throws SQLException {
		if (favoriteDepartmentDao == null) {
			favoriteDepartmentDao = getDao(FavoriteDepartment.class);
		}
		return favoriteDepartmentDao;
	}
	
}
