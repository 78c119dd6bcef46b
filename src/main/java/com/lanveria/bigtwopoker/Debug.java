/*
 * Installs a process-wide uncaught-exception handler that logs the full stack trace of the
 * crashing thread. It then passes the exception to whatever default handler existed before, so
 * normal crash handling still happens. threadInit creates a single Debug instance on its first
 * call, and the previous handler is captured when that instance is built.
 */
package com.lanveria.bigtwopoker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class Debug {
	private static Debug self = null;

	private void set() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	public DefaultExceptionHandler handler = new DefaultExceptionHandler();

	private static class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
		private Thread.UncaughtExceptionHandler defaultUEH;

		public DefaultExceptionHandler() {
			this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		}

		@Override
		public void uncaughtException(Thread t, Throwable e) {
			String info = genStackTrace(e);
			Log.e(t, info);
			if (defaultUEH != null) {
				defaultUEH.uncaughtException(t, e);
			}
		}

	}

	public static String genStackTrace(Throwable e) {
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		String stackTrace = result.toString();
		printWriter.close();
		return stackTrace;
	}

	@SuppressWarnings("unused")
	private static String MName() {
		// Index 0 of a fresh stack trace is MName itself, so index 1 is its caller.
		return new Throwable().getStackTrace()[1].toString();
	}

	public static void threadInit() {
		if (self == null) {
			self = new Debug();
		}
		// set runs on every call but installs the same handler object, so repeated calls do not
		// wrap the handler around itself.
		self.set();
	}
}
