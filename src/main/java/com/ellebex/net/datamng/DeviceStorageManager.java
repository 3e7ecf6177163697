/*
 * Reads and writes app objects with Java serialization in the app's private files, one file for
 * the settings, one for the visitor data and one per language locale. Each public getter or setter
 * picks a file name and hands off to readObject or writeObject, which do the stream work and turn
 * failures into a log line.
 */
package com.ellebex.net.datamng;

import android.content.Context;

import com.ellebex.net.config.AppConfigDataObject;
import com.ellebex.net.config.VisitorData;
import com.ellebex.net.lang.LanguageObj;
import com.ellebex.net.utils.mLogger;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps the settings, the languages and the visitor data as serialized objects in the app's
 * internal storage. A missing or unreadable file reads as null.
 */
public class DeviceStorageManager {

	private static final String CONFIG_FILE = "config_data.ser";
	/**
	 * Only a prefix: a language's file name is this prefix, then the locale, then ".ser", so
	 * locale "en" maps to language_en.ser and each locale keeps its own file.
	 */
	private static final String LANGUAGE_FILE = "language_";
	private static final String VISITOR_FILE = "visitor_data.ser";

	public static AppConfigDataObject getSerializedConfigObjectFromInternalStorage(Context context) {
		return (AppConfigDataObject) readObject(context, CONFIG_FILE);
	}

	public static void saveSerializedConfigObjectToInternalStorage(Context context, AppConfigDataObject appData) {
		writeObject(context, CONFIG_FILE, appData);
	}

	public static LanguageObj getLanguageFromInternalStorage(Context context, String locale) {
		return (LanguageObj) readObject(context, LANGUAGE_FILE + locale + ".ser");
	}

	public static void saveLanguageToInternalStorage(Context context, LanguageObj languageObj) {
		writeObject(context, LANGUAGE_FILE + languageObj.getLanguageLocale() + ".ser", languageObj);
	}

	public static VisitorData getVisitorDataFromInternalStorage(Context context) {
		return (VisitorData) readObject(context, VISITOR_FILE);
	}

	public static void saveVisitorDataToInternalStorage(Context context, VisitorData visitorData) {
		writeObject(context, VISITOR_FILE, visitorData);
	}

	private static Object readObject(Context context, String fileName) {
		// A file that was never written returns null here with no log line; only failures on an
		// existing file are logged.
		if (!context.getFileStreamPath(fileName).exists())
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			mLogger.printError("can't read " + fileName + ": " + e);
			return null;
		}
	}

	private static void writeObject(Context context, String fileName, Serializable object) {
		try {
			// MODE_PRIVATE replaces any earlier file of that name, so each save keeps only the
			// latest object.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			mLogger.printError("can't write " + fileName + ": " + e);
		}
	}
}
