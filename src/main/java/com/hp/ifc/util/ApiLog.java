package com.hp.ifc.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

public final class ApiLog {
	public static final String REVISION = "$Revision: 1 $";

	// Predefined logging contexts to use.
	public static final String CTX_SYSTEM		= "System";
	public static final String CTX_DEBUG		= "Debug";
	public static final String CTX_DA			= "Data Access";
	public static final String CTX_WF			= "Workflow";
	public static final String CTX_GUI			= "GUI";
	public static final String CTX_EVENT		= "Event Module";

	public static void setLogFile(String logFileName) throws IOException {
		File logFile = new File(logFileName);
		// An existing file must be writable; for a new file the parent directory is checked
		// instead.
		if (logFile.exists()) {
			if (!logFile.canWrite())
				throw new IOException("Not writable: "+logFile.getAbsolutePath());
		} else {
			try {
				// getParent() returns null for a bare file name, and new File(null) throws
				// NullPointerException. The catch below then skips the directory check.
				File dir = new File(logFile.getParent());
				if (dir != null && ! dir.canWrite())
					throw new IOException("Directory not writable: "+dir.getAbsolutePath());
			} catch (NullPointerException npe) {
				// the file has no parent directory
			}
		}
		// Opened in append mode, so earlier log content is kept.
		logWriter = new ApiLogWriter(new FileWriter(logFile.getAbsolutePath(), true));
		initDefaultLogFile();
	}

	public static void setLogOutputStream(PrintStream ps) {
		if (logWriter == null)
			initDefaultLogFile();
		logWriter.setListenStream(ps);
	}

	/**
	 * Writes the log entry to the logfile. <i>Info</i> is set as the context.
	*/
	public static void info(String msg) {
		log("Info", msg);
	}

	/**
	 * Writes the log entry to the logfile with the given context.
	*/
	public static void log(String ctx, String msg) {
		if (logWriter == null) {
			// Logging before setLogFile falls back to ApiLog.txt in the working directory.
			System.out.println("Writing to log cannot be done before the logfile is opened.");
			initDefaultLogFile();
		}
		logWriter.log(ctx, msg);
	}

	/**
	 * Writes the log entry to the logfile. Exception will be written in the logfile with context <i>Trace</i>.
	*/
	public static void log(Throwable t) {
		if (logWriter == null) {
			initDefaultLogFile();
		}
		logWriter.log(t);
		// The trace also goes to standard error as well as to the log writer.
		t.printStackTrace();
	}

	/**
	 * Writes exception info to the logfile.
	*/
	public static void log(String Msg, Throwable t) {
		if (logWriter == null) {
			System.out.println("Writing to log cannot be done before the logfile is opened.");
			initDefaultLogFile();
		}
		logWriter.log(Msg, t);
		if (Msg != null)
			System.err.println(Msg);
		if (t != null)
			t.printStackTrace();
	}

	/**
	 * Writes the message in the Trace context.
	*/
	public static void error(String Msg) {
		// Goes through log(String, Throwable), so it is written under the Trace context.
		log(Msg, (Throwable)null);
	}

	/**
	 * Flushes all pending log writes to file.
	*/
	public static void flush() {
		if (logWriter != null)
			logWriter.flush();
	}

	/**
	 * Writes the message in the Debug context.
	*/
	public static void debug(String Msg) {
		log(CTX_DEBUG, Msg);
	}

	private static void initDefaultLogFile() {
		try {
			// A successful setLogFile calls back here with logWriter already set, so this does not
			// recurse. The contexts below are then registered by both calls.
			if (logWriter == null)
				setLogFile("ApiLog.txt");
			// When contexts are registered, writeLog drops entries whose context is not in this
			// list.
			ApiLogWriter.logContext(CTX_SYSTEM);
			ApiLogWriter.logContext(ApiLogWriter.CTX_TRACE);
			ApiLogWriter.logContext("SMTPERROR");
			ApiLogWriter.logContext("ITP");
			ApiLogWriter.logContext(CTX_DEBUG);
			ApiLogWriter.logContext(CTX_DA);
			ApiLogWriter.logContext(CTX_WF);
			ApiLogWriter.logContext(CTX_GUI);
			ApiLogWriter.logContext("HTTP");
			ApiLogWriter.logContext("Info");
		} catch (IOException ioe) {
			System.err.println("Cannot open default log file ApiLog.txt");
			try {
				// Falls back to standard error so later log calls still have a writer.
				logWriter = new ApiLogWriter(System.err);
			} catch (IOException e) {
				// not thrown for a stream
			}
		}
	}

	private static ApiLogWriter logWriter;

}
