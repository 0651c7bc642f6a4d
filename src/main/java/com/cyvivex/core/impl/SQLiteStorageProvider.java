/*
 * Keeps string records keyed by id in one SQLite table, data_records, with a flag telling whether
 * each was stored encrypted. init opens the database and compiles the reused statements, so it
 * must precede every other call. Every database access runs under the instance lock, which keeps
 * the shared statements' bindings from interleaving, and store, load and delete return without
 * effect once the database is closed.
 */
package com.cyvivex.core.impl;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.cyvivex.core.exception.StorageException;
import com.cyvivex.core.spi.StorageProvider;

public class SQLiteStorageProvider implements StorageProvider {

	private static final String TAG = "SQLiteStorageProvider";

	private SQLiteDatabase database;
	private SQLiteStorageProviderOpenHelper openHelper;

	private SQLiteStatement insertStatement;
	private SQLiteStatement selectEncryptedStatement;
	private SQLiteStatement selectDataStatement;
	private SQLiteStatement deleteStatement;

	@Override
	public synchronized void init(Context context, String databaseName) throws StorageException {
		try {
			openHelper = new SQLiteStorageProviderOpenHelper(context, databaseName, null, 1);
			database = openHelper.getWritableDatabase();
			database.enableWriteAheadLogging();

			// Compiled once and reused; each use clears and rebinds its parameters.
			insertStatement = database.compileStatement("insert into data_records(record_id, encrypted, data) values(?, ?, ?);");
			selectEncryptedStatement = database.compileStatement("select encrypted from data_records where record_id = ?;");
			selectDataStatement = database.compileStatement("select data from data_records where record_id = ?;");
			// Uses LIKE, so the pattern delete treats the id as a prefix, and any % or _ inside it
			// acts as a wildcard.
			deleteStatement = database.compileStatement("delete from data_records where record_id like ? ;");
		} catch (SQLException e) {
			throw new StorageException(e);
		}
	}

	@Override
	public synchronized void store(String recordId, boolean encrypt, String data) throws StorageException {
		if (!database.isOpen()) return;

		SQLException exception = null;

		try {
			database.beginTransaction();

			insertStatement.clearBindings();
			insertStatement.bindString(1, recordId);
			// Stored as 1 or 0; load treats only 1 as encrypted.
			insertStatement.bindLong(2, encrypt ? 1 : 0);
			insertStatement.bindString(3, (encrypt ? encrypt(data) : data));

			// record_id is declared primary key on conflict replace, so storing an existing id
			// overwrites that row instead of failing.
			long result = insertStatement.executeInsert();
			if (result == -1) {
				throw new StorageException("Can't insert record: " + data);
			}

			database.setTransactionSuccessful();
		} catch (SQLException e) {
			exception = e;
		} finally {
			try {
				// endTransaction commits only if setTransactionSuccessful ran; otherwise the
				// insert is rolled back.
				database.endTransaction();
			} catch (SQLException e) {
				if (exception == null) {
					exception = e;
				} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					exception.addSuppressed(e);
				}
			}
		}

		// SQL failures are logged rather than thrown; for encrypted records the data is left out
		// of the message.
		if (exception != null) {
			Log.w(TAG, String.format("Failed to store data: (RecordId: %s, Encrypt: %b, RecordData: %s)",
					recordId, encrypt, encrypt ? "" : data), exception);
		}
	}

	@Override
	public synchronized String load(String recordId) throws StorageException {
		if (!database.isOpen()) return null;

		try {
			selectEncryptedStatement.clearBindings();
			selectEncryptedStatement.bindString(1, recordId);
			// simpleQueryForLong throws SQLiteDoneException when no row matches, which the catch
			// below turns into null for an unknown id.
			boolean isEncrypted = selectEncryptedStatement.simpleQueryForLong() == 1;

			selectDataStatement.clearBindings();
			selectDataStatement.bindString(1, recordId);
			String data = selectDataStatement.simpleQueryForString();

			return isEncrypted ? decrypt(data) : data;
		} catch (SQLiteDoneException e) {
			return null;
		}
	}

	@Override
	public void deleteRecord(String recordId) throws StorageException {
		deleteRecordsMatching(recordId, true);
	}

	@Override
	public void deletePatternMatchRecord(String recordId) throws StorageException {
		deleteRecordsMatching(recordId, false);
	}

	private synchronized void deleteRecordsMatching(String recordId, boolean exactMatch)
			throws StorageException {
		if (!database.isOpen()) return;

		try {
			database.beginTransaction();
			if (exactMatch) {
				// The exact path uses a parameterized equality match, so any wildcard characters
				// in the id are taken literally.
				database.delete("data_records", "record_id = ?", new String[]{recordId});
			} else {
				// For id "a1" the pattern "a1%" removes "a1", "a10" and "a1/x".
				recordId += "%";
				deleteStatement.clearBindings();
				deleteStatement.bindString(1, recordId);
				deleteStatement.executeUpdateDelete();
			}
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			throw new StorageException(e);
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public synchronized void close() throws StorageException {
		// Closing the helper closes the database it opened; later calls see isOpen() false and
		// return early.
		openHelper.close();
		database.close();
	}

	private String encrypt(String data) {
		// No encryption is applied; the data is returned unchanged
		return data;
	}

	private String decrypt(String data) {
		// No decryption is applied; the data is returned unchanged
		return data;
	}

	private static class SQLiteStorageProviderOpenHelper extends SQLiteOpenHelper {

		SQLiteStorageProviderOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The table is created inside a transaction; version 1 is the only schema, so
			// onUpgrade has nothing to migrate.
			db.beginTransaction();

			db.execSQL("create table if not exists " +
					"data_records (" +
					"record_id text primary key on conflict replace," +
					"encrypted int," +
					"data text" +
					");");

			db.setTransactionSuccessful();
			db.endTransaction();
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
