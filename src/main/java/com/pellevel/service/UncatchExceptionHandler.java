/*
 * Process-wide crash handler. init installs it as the default uncaught-exception handler and
 * remembers the one it replaced. On a crash it logs the throwable, writes its stack trace to a
 * timestamped file under files/crash, then hands it to the previous handler so normal crash
 * handling still runs.
 */
package com.pellevel.service;

import android.content.Context;

import com.pellevel.PellevelTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理器：把异常写入日志和本地文件 (files/crash/)，再交给系统默认的处理器
 */
public class UncatchExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static UncatchExceptionHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context mcontext;

	private UncatchExceptionHandler() {
	}

	public static synchronized UncatchExceptionHandler getInstance() {
		if (instance == null) {
			instance = new UncatchExceptionHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mcontext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping this step when the handler is already installed stops it from saving itself as
		// defaultHandler. Otherwise a second init would make uncaughtException call itself without
		// end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		PellevelTools.writeLog(ex);
		saveCrashFile(ex);
		if (defaultHandler != null) {
			// With no earlier handler the thread just ends after logging, with no further crash
			// handling.
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashFile(Throwable ex) {
		// init was not called, so there is no files directory; only the log is written.
		if (mcontext == null) {
			return;
		}
		File dir = new File(mcontext.getFilesDir(), "crash");
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// The name has second precision, so two crashes in the same second write to the same file
		// and the later one replaces the earlier.
		String name = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".log";
		PrintStream ps = null;
		try {
			ps = new PrintStream(new FileOutputStream(new File(dir, name)));
			ex.printStackTrace(ps);
		} catch (Exception e) {
			PellevelTools.writeLog(e);
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
	}
}
