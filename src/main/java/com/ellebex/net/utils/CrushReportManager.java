/*
 * The constructor installs a TraceWriter as the process-wide default uncaught-exception handler,
 * chained to the handler that was there before. A crash writes its stack trace to fileName in
 * private storage, then passes the exception on. On a later start, isToShowCrushNotification
 * checks for that file, and startCrushNotificationDialog offers to mail it or drop it. The file is
 * deleted in both branches, and the optional cancel callback runs on drop.
 */
package com.ellebex.net.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ellebex.net.dialogs.AlertDialogBuilder;
import com.ellebex.net.lang.LanguageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;

/**
 * Crash reports. Once created, an uncaught exception writes its stack trace to the given file in
 * internal storage. At the next start the dialog offers to send that trace by mail or to drop it;
 * either way the file is removed.
 */
public class CrushReportManager {

	public interface OnReportActionDialogCallback {
		void onCancel();
	}

	private final Context context;
	private final String fileName;
	private OnReportActionDialogCallback callback;

	public CrushReportManager(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Unwraps an earlier TraceWriter, so creating the manager again replaces it instead of
		// nesting writers that would each write the trace.
		if (previous instanceof TraceWriter)
			previous = ((TraceWriter) previous).previous;
		// The application context is passed, so the handler holds no Activity for the life of the
		// process.
		Thread.setDefaultUncaughtExceptionHandler(new TraceWriter(context.getApplicationContext(), fileName, previous));
	}

	public void setCrushReportDialogActionCallback(OnReportActionDialogCallback callback) {
		this.callback = callback;
	}

	public boolean isToShowCrushNotification() {
		return context.getFileStreamPath(fileName).exists();
	}

	public void startCrushNotificationDialog() {
		final AlertDialogBuilder dialog = new AlertDialogBuilder(context,
				LanguageManager.getLanguageStringValue("crashReportTitle"),
				LanguageManager.getLanguageStringValue("crashReportMessage"), -1);
		dialog.setPositiveButton(LanguageManager.getLanguageStringValue("send"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The trace is read into the mail text before the file is deleted on the next
				// line. The intent is addressed to one package only.
				Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822").setPackage("com.google.android.gm")
						.putExtra(Intent.EXTRA_SUBJECT, "Crash report").putExtra(Intent.EXTRA_TEXT, readTrace());
				context.getFileStreamPath(fileName).delete();
				context.startActivity(mail);
			}
		});
		dialog.setNegativeButton(LanguageManager.getLanguageStringValue("cancel"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				context.getFileStreamPath(fileName).delete();
				if (callback != null)
					callback.onCancel();
			}
		});
		// The dialog can't be dismissed by cancelling, so the user picks one of the two buttons,
		// and each of them deletes the file.
		dialog.setCanceble(false);
		dialog.show();
	}

	private String readTrace() {
		File file = context.getFileStreamPath(fileName);
		// The buffer is sized from the file length. If reading fails, the zero-filled buffer is
		// still turned into the returned text.
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				in.read(data);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			mLogger.printError("can't read " + fileName + ": " + e);
		}
		return new String(data);
	}

	private static class TraceWriter implements Thread.UncaughtExceptionHandler {
		private final Context context;
		private final String fileName;
		private final Thread.UncaughtExceptionHandler previous;

		TraceWriter(Context context, String fileName, Thread.UncaughtExceptionHandler previous) {
			this.context = context;
			this.fileName = fileName;
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				// MODE_PRIVATE overwrites the file, so only the latest crash's trace is kept.
				PrintStream out = new PrintStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
				ex.printStackTrace(out);
				out.close();
			} catch (Exception e) {
				mLogger.printError("can't write " + fileName + ": " + e);
			}
			// Passing the exception on keeps the earlier crash handling after the trace is
			// written.
			if (previous != null)
				previous.uncaughtException(thread, ex);
		}
	}
}
