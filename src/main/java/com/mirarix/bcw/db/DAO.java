/*
 * Wraps one SQLite database file in a helper that keeps its writable handle in a field between
 * openConnection and closeConnection. executeQuery and getVariableValue each open, do their work
 * and close on their own. getSQLQueries and readSQlFile use the stored handle instead, so they
 * need openConnection to have been called first. Values live as text rows of VARIABLE_DATA, looked
 * up by an EVariable constant's name.
 */
package com.mirarix.bcw.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mirarix.bcw.constants.EVariable;

import java.io.InputStream;

public class DAO extends SQLiteOpenHelper {
public static final String CLASS=DAO.class.getSimpleName();

	public static final String DB_NAME = "BATTERYFULL_DB";
	public static final int DB_VERSION = 1;
	public static final String TABLE_VARIABLE_DATA = "VARIABLE_DATA";
	
	/**
	 * Set only by openConnection, so it is null until then. After closeConnection it still points
	 * at the closed handle.
	 */
	private SQLiteDatabase sqliteDatabase;

	// Constructor
	public DAO(Context argContext) {
		super(argContext, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Open the database connection.
	 *  
	 */
	public void openConnection() throws SQLException {
		Log.i(CLASS, "Method called openDB()");
		sqliteDatabase = getWritableDatabase();
	}

	
	/**
	 * Reads the stream one byte at a time, taking each byte as one char, then runs the text as
	 * SQL. Because of the finally block, a read failure still runs whatever text was read before
	 * it.
	 */
	public void readSQlFile(InputStream is) {
		Log.i(CLASS, "Method called readSQlFile()");
		int ch;
		String fileData = "";
		try {
			while ((ch = is.read()) != -1) {
				fileData = fileData + (char) ch;
			}
		} catch (Exception e) {
			Log.e(CLASS,"Exception while reading SQL file, Reason: "+ e.getMessage());
		} finally {
			getSQLQueries(fileData);
		}
	}

	/**
	 * Returns false when opening the connection or running the statement throws, and true
	 * otherwise; the connection is closed in both cases.
	 */
	public boolean executeQuery(String query) {
		Log.d(CLASS, "Method called executeQuery()");
		Log.d(CLASS, "query: "+query);
		try {
		openConnection();
		sqliteDatabase.execSQL(query);
		} catch(Exception e) {
			Log.d(CLASS, "Error while Updating data, Reason: "+e.getMessage());
			return false;
		} finally {
			closeConnection();
		}
		return true;
	}
	
	/**
	 * Executes each semicolon-separated SQL query in the given text.
	 */
	public void getSQLQueries(String fileData) {
		Log.i(CLASS, "Method called getSQLQueries()");
		String[] sqlQueries = null;
		if (fileData != null && fileData.trim().length() > 0) {
			// Splits on every semicolon, so "A;;B;\n" yields A, an empty piece, B and "\n", and
			// the two blank pieces are skipped. An execSQL failure is not caught here and stops
			// the remaining statements.
			sqlQueries = fileData.split(";");
			for(String query: sqlQueries) {
				Log.d(CLASS, "Query : "+query);
				if (query != null && query.trim().length() > 0) {
					sqliteDatabase.execSQL(query);
					Log.d(CLASS, "Query executed successfully");
				} else {
					Log.d(CLASS, "Empty Query");
				}
			}
		}
	}

	/**
	 * Close database connection.
	 * 
	 */
	public void closeConnection() {
		close();
		Log.i(CLASS, "Method called closeDB()\nDatabase closed succesfully.");
	}

	/**
	 * Get the SQLite Database.
	 */
	public SQLiteDatabase getSQLiteDB() {
		return sqliteDatabase;
	}

	/**
	 * Builds no tables, and onUpgrade delegates here, so neither creates nor changes the schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	
	public String getVariableValue(EVariable variable) {
		Log.d(CLASS, "Method called : getVariableValue()");
		Log.d(CLASS, "Variable is: "+variable.name());
		
		String variableValue = null;
		Cursor cursor = null;
		// Opened outside the try, so a failure to open reaches the caller instead of yielding
		// null.
		openConnection();
		final String query = "select VARVALUE from "+TABLE_VARIABLE_DATA +" where VARIABLE  = '"+variable.name()+"' ";
		Log.e(CLASS, "QUERY "+query);
		try {
			cursor = sqliteDatabase.rawQuery(query, null);
			Log.e(CLASS, "CURSOR: "+cursor);
			// Only the first matching row is read; no row, or an exception, leaves the result
			// null.
			if (cursor != null && cursor.moveToFirst()) {
				variableValue = cursor.getString(0);
			}
		} catch (Exception e) {
			Log.e(CLASS, "Error while getting variableValue , Reason: "+e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeConnection();
		}
		return variableValue;
	}
	
}
