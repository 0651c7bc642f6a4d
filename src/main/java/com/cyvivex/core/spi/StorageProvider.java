package com.cyvivex.core.spi;

import android.content.Context;

import com.cyvivex.core.exception.StorageException;

/**
 * key value store used to store JSON String data within the fansOrdering system.
 * 
 */
public interface StorageProvider {
	/**
	 * init - initialize the storage. Your implementation may choose
	 * to ignore the dbName or maintain multiple references to different
	 * instances/references/etc
	 *
	 * @param context
	 * @param dbName
	 * @throws com.cyvivex.core.exception.StorageException
	 */
	public void init(Context context, String dbName) throws StorageException;

	/**
	 * A mechanism to store the key-> data to the persistence layer.
	 *
	 * @param key
	 * @param meta
	 * @param data
	 * @throws com.cyvivex.core.exception.StorageException
	 */
	public void store(String key, boolean meta, String data) throws StorageException;

	/**
	 * A mechanism to load the data from the persistence layer.
	 *
	 * @param key
	 * @return the data
	 * @throws com.cyvivex.core.exception.StorageException
	 */
	public String load(String key) throws StorageException;

	/**
	 * A record can be deleted from the persistence layer.
	 *
	 * @param key
	 * @throws com.cyvivex.core.exception.StorageException
	 */
	public void deleteRecord(String key) throws StorageException;

	/**
	 * Delete a pattern matching record.
	 * 
	 * @param pattern
	 * @throws com.cyvivex.core.exception.StorageException
	 */
	public void deletePatternMatchRecord(String pattern) throws StorageException;

	/**
	 * This is called when the fansOrdering system is being closed.
	 * This is an opportunity to close any resources being used by
	 * the persistence mechanism. There will be no methods called on
	 * the implementing class post close().
	 *
	 * @throws com.cyvivex.core.exception.StorageException
	 */
	public void close() throws StorageException;
}
