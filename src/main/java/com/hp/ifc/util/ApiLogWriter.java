package com.hp.ifc.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Implements an ApiLogWriter. 
*/
public final class ApiLogWriter {
	/** 
	 * Fixed log context. Logs into this this context if the queue exceeds its maxsize.
	*/
	public static final String CTX_LOGQUEUE = "LogQueue";

	/** 
		Context identifying the logging of an exception.
	*/
	public static final String CTX_TRACE = "Trace";

	/** Default date format indicates the day of the week,
	day, month, year and 24-hour time.<br>
	Example: EEE, dd/MM/yyyy HH:mm:ss
	*/
	public static final String DEFAULT_DATEFORMAT = "EEE, dd/MM/yyyy HH:mm:ss";

	/** Creates an ApiLogWriter.
		@exception java.io.IOException passed up from creating the inner BufferedWriter.
		@param outStream The OutputStream to send log information to.
		@see #ApiLogWriter(Writer out)
	*/
	public ApiLogWriter(OutputStream outStream) throws IOException {
		// OutputStreamWriter uses the platform default charset.
		this(new BufferedWriter(new OutputStreamWriter(outStream)));
	}

	/** Creates an ApiLogWriter.
		@exception java.io.IOException declared for callers; not thrown here.
		@param out The writer to send log information to.
		@see #ApiLogWriter(OutputStream outStream)
	*/
	public ApiLogWriter(Writer out) throws IOException {
		dateFormatter = new SimpleDateFormat(DEFAULT_DATEFORMAT);
		dateFormatter.setTimeZone(TimeZone.getDefault());
		writer = new PrintWriter(out);
		// One daemon thread per writer drains the queue. A daemon does not keep the JVM alive, so
		// entries still queued at exit are lost unless flush has run.
		logDaemon = new Plumber();
		logDaemon.setDaemon(true);
		logDaemon.setPriority(Thread.MIN_PRIORITY);
		logDaemon.start();
	}

	/** Defines the PrintStream to listen to the contents of the logfile */
	public void setListenStream(PrintStream listenStream) {
		this.listenStream = listenStream;
	}
	/**
	 * Defines the max size of the log queue. When this size is exceeded the queue will be
	 * empties as quickly as possible.
	 * The default value is 200.
	*/
	public void setMaxQueueSize(int maxQueueSize) {
		this.maxQueueSize = maxQueueSize;
	}

	/** Defines the max age of an item in the log queue before being flushed to the logFile.
	 * The default value is 5 seconds.
	*/
	public void setMaxAgeLog(long maxAgeLog) {
		this.maxAgeLog = maxAgeLog;
	}

	/**
	 * Writes entry to log in asynchronous write mode (this function will return immediately).
	 * @param ctx Context string.
	 * @param msg Message.
	*/
	public void log(String ctx, String msg) {
		// Returns once the entry is queued; the Plumber thread does the writing.
		logQueue.put(new Log(ctx, msg, null));
		checkQueueSize();
	}

	/**
	 * Writes entry to log in asynchronous write mode (this function will return immediately).
	 * @param t Sends log from tracable to log.
	*/
	public void log(Throwable t) {
		log(null, t);
	}

	/**
	 * Writes entry to log in asynchronous write mode (this function will return immediately).
	 * @param msg Message written with the trace.
	 * @param t Sends log from tracable to log.
	*/
	public void log(String msg, Throwable t) {
		logQueue.put(new Log(CTX_TRACE, msg, t));
		checkQueueSize();
	}

	/**
	 * Flushes all log queue contents to logfile in a separate high-priority thread.
	*/
	public void flush() {
		if (logDaemon != null) {
   		// Draining runs on a new max-priority thread, so flush returns before the entries are
   		// written.
   		Runnable flusher = new Runnable() {
				public void run() {
					logDaemon.flush();
				}
			};

			Thread flusherThread = new Thread(flusher);
			flusherThread.setPriority(Thread.MAX_PRIORITY);
			flusherThread.start();
		}
	}

	private void checkQueueSize() {
		// flushingInProgress stops repeated overflow from starting a flush thread on every call.
		// Plumber.flush clears it when the queue is empty.
		if (logQueue.getSize() > maxQueueSize && !flushingInProgress) {
			flushingInProgress = true;
			// queue a warning message
			logQueue.put(new Log(CTX_LOGQUEUE, "Queue overflow, flushing...", null));
			flush();
		}
	}

   /** Adds a context to the contexts to log.
      @param ctx The context to log.
   */
   public static void logContext(String ctx) {
      // Contexts are held upper-cased in one comma-separated string shared by every writer.
      // writeLog matches by substring, so "DA" passes because "DATA ACCESS" is registered.
      ctxString += ","+ctx.toUpperCase();
   }

	final class Log {
		public Log(String context, String m, Throwable t) {
			logDate = System.currentTimeMillis();
			ctx = context;
			msg = m;
			throwable = t;
		}
		long logDate;
		String ctx;
		String msg;
		Throwable throwable;
	}

	final class Plumber extends Thread {
		public void run() {
			while (true) {
				try {
					// Blocks until an entry is queued. An interrupt ends the loop after draining
					// what is left.
					Log toLog = (Log) logQueue.waitObject();
					writeLog(toLog);
					// An entry older than maxAgeLog when written means the queue is behind, so the
					// rest is drained at once at raised priority.
					if (System.currentTimeMillis() - toLog.logDate > maxAgeLog) {
						// too old. log to file immediately with high priority
						Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
						writeLog(new Log(CTX_LOGQUEUE, "Queue lagging behind, high priority flushing...", null));
						flush();
						Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
					}
				} catch (InterruptedException ie) {
					// flush the queue
					if (!logQueue.isEmpty()) {
						writeLog(new Log(CTX_TRACE, "Plumber thread interrupted, flushing...", ie));
						flush();
						writeLog(new Log(CTX_TRACE, "Flushed, logging stopped.", null));
					}
					break;
				}
			}
		}

		synchronized public void writeLog(Log l) {
         // With no contexts registered every entry is written, and entries without a context
         // always are.
         if (ctxString != null && l.ctx != null && ctxString.indexOf(l.ctx.toUpperCase()) == -1) {
				return;
			}
			writer.print(dateFormatter.format(new Date(l.logDate)));
			if (l.ctx != null) {
				writer.print(" <");
				writer.print(l.ctx);
				writer.print(">");
			}
			writer.print(" ");
			if (l.msg != null)
				writer.print(l.msg);
			if (l.throwable != null)
				l.throwable.printStackTrace(writer);
			writer.println();
			// Flushed after each entry so the file stays current even if the daemon is stopped at
			// exit.
			writer.flush();

			if (listenStream != null) {
				writeListenStream(l);
			}
		}
		synchronized private void writeListenStream(Log l) {
			listenStream.print(dateFormatter.format(new Date(l.logDate)));
			if (l.ctx != null) {
				listenStream.print(" <");
				listenStream.print(l.ctx);
				listenStream.print(">");
			}
			listenStream.print(" ");
			if (l.msg != null)
				listenStream.print(l.msg);
			if (l.throwable != null)
				l.throwable.printStackTrace(listenStream);
			listenStream.println();
		}

		public void flush() {
			flushingInProgress = true;
			// Runs on the Plumber and on flusher threads. writeLog is synchronized on the Plumber,
			// so entries never interleave. A null from get is skipped.
			while (!logQueue.isEmpty()) {
				Log l = (Log) logQueue.get();
				if (l != null)
					writeLog(l);
			}
			flushingInProgress = false;
		}

	}
	private SimpleDateFormat dateFormatter;

	private PrintWriter writer;
	private ApiQueue logQueue = new ApiQueue();
	private Plumber logDaemon;
	private int maxQueueSize = 200;
	private long maxAgeLog = 5000;		// in millisec. equal to 5 seconds
	private boolean flushingInProgress = false;
	private PrintStream listenStream = null;

   private static String ctxString;
}
