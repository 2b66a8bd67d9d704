/*
 * Copies the app's preferences file and its data.db database to and from a folder on external
 * storage, one static method per direction and file. Each method streams the source into the
 * destination in 1 KB chunks, logs any exception and reports success as a boolean. The database
 * methods first release the ORMLite helper so the file is not in use during the copy. Afterwards
 * they reload the data manager whatever the outcome, so the app reopens the data the file now
 * holds.
 */
package com.wellaren.mobile.manager;

import android.os.Environment;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.util.ErrorLogger;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class BackupManager {

	public static boolean exportPreferences(ApplicationContext context) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// open the private preference and storage directory
			String file_in = context.getApplicationInfo().dataDir + "/shared_prefs/" + context.getPackageName() + "_preferences.xml";
			inputStream = new FileInputStream(file_in);

			//// check if public storage directory is writable
			File sdCard = Environment.getExternalStorageDirectory();
			// Returning here still runs the finally block, so the input stream that is already
			// open gets closed.
			if (!sdCard.canWrite()) {
				return false;
			}

			// create directory	
			new File(sdCard + "/" + context.config.getApplicationFolder() + "/").mkdirs();

			// open the public storage directory
			File file_out = new File(sdCard + "/" + context.config.getApplicationFolder() + "/", "AppSettings.xml");                 
			outputStream = new FileOutputStream(file_out);

			// copy
			byte[] buff = new byte[1024];
			int len; 
			// read returns -1 at end of stream, which ends the loop; each pass writes only the len
			// bytes actually read.
			while ((len = inputStream.read(buff)) > 0) { 
				outputStream.write(buff, 0, len); 
			}

			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}finally{
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}

			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	public static boolean exportDatabase(ApplicationContext context) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// Releasing the helper before touching data.db keeps the copy from running against an
			// open database connection.
			OpenHelperManager.releaseHelper(); 
			// open the private database and storage directory
			inputStream = new FileInputStream(context.getDatabasePath("data.db"));                

			//// check if public storage directory is writable
			File sdCard = Environment.getExternalStorageDirectory();
			if (!sdCard.canWrite()) {
				return false;
			}

			// create directory	
			new File(sdCard + "/" + context.config.getApplicationFolder() + "/").mkdirs();

			// open the public storage directory
			File file_out = new File(sdCard + "/" + context.config.getApplicationFolder() + "/", "Database.db");                 
			outputStream = new FileOutputStream(file_out);

			// copy
			byte[] buff = new byte[1024];
			int len; 
			while ((len = inputStream.read(buff)) > 0) { 
				outputStream.write(buff, 0, len); 
			}

			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}finally{
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}

				// Runs on success, early return and failure alike, unless closing a stream throws
				// first, so the data manager reopens after the helper was released.
				context.dataManager.reload();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	public static boolean importDatabase(ApplicationContext context) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			OpenHelperManager.releaseHelper(); 
			// Unlike the export, no writability check is made; a missing backup file raises an
			// exception here, which is logged and returns false.
			inputStream = new FileInputStream(Environment.getExternalStorageDirectory() + "/" + context.config.getApplicationFolder() + "/Database.db");
			// Overwrites data.db in place with the backup's bytes.
			outputStream = new FileOutputStream(context.getDatabasePath("data.db"));

			int length;
			byte[] buffer = new byte[1024];
			while ((length = inputStream.read(buffer)) > 0){
				outputStream.write(buffer, 0, length);
			}

			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}finally{
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}

				context.dataManager.reload();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	public static boolean importPreferences(ApplicationContext context) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {                
			// Reads the AppSettings.xml written by exportPreferences and writes it over the
			// private preferences file.
			String file_in = Environment.getExternalStorageDirectory() + "/" + context.config.getApplicationFolder() + "/AppSettings.xml";
			inputStream = new FileInputStream(file_in);
			String file_out = context.getApplicationInfo().dataDir + "/shared_prefs/" + context.getPackageName() + "_preferences.xml";

			outputStream = new FileOutputStream(file_out);

			int length;
			byte[] buffer = new byte[1024];
			while ((length = inputStream.read(buffer)) > 0){
				outputStream.write(buffer, 0, length);
			}

			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}finally{
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}

			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

	}
}
