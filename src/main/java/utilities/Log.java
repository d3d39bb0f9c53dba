package utilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 * Log extends OutputStreamWriter to provide
 * a flexible logging structure.
 * A log has a severity level allowing some messages
 * to appear depending on the user's debugging needs.
 */
public class Log extends OutputStreamWriter {
	/**
	 * Smaller numbers are more severe. A message is written when its level is at most the log's
	 * level. EMERG through ERR all share 0, and SILENT (-1) suppresses every message.
	 */
	final static public int LOG_SILENT = -1;
	final static public int LOG_EMERG = 0;
	final static public int LOG_ALERT = 0;
	final static public int LOG_CRIT = 0;
	final static public int LOG_ERR = 0;
	final static public int LOG_WARNING = 1;
	final static public int LOG_INFO = 2;
	final static public int LOG_DEBUG = 3;
	final static public int LOG_DEBUG2 = 4;
	final static public int LOG_SPAM = 5;

	final static public String ANSI_S = "\033[";
	final static public String ANSI_F = "\033[m";
	final static public String ANSI_C_RED = "31m";
	final static public String ANSI_C_GRN = "32m";
	final static public String ANSI_C_YEL = "33m";
	final static public String ANSI_C_BLU = "34m";
	final static public String ANSI_C_PUR = "35m";
	final static public String ANSI_C_CYN = "36m";
	final static public String ANSI_C_PNK = "37m";

	private final static int DEFAULT_LEVEL = LOG_DEBUG;
	private static Log defLog;
	protected static long time = Calendar.getInstance().getTime().getTime();
	/**
	 * Static, so setName on any Log renames all logs.
	 */
	protected static String name = "???";  // added to formatted string in formatStr()
	private boolean flush = true;
	private static boolean absolute = false;
	protected int level;
	private static boolean colors = true;


	/**
	 * Constructor...
	 * AutoFlushes logfile by default!
	 */
	public Log(OutputStream out, int level) {
		super(out);
		// The level is set before the first write, so "Logfile started." appears only when the
		// level is DEFAULT_LEVEL (3) or higher.
		this.setLevel(level);
		log("Logfile started.");
	}

	public Log(OutputStream out) {
		this(out, DEFAULT_LEVEL);
	}

	public Log(String file) throws IOException {
		this(new FileOutputStream(file));
	}

	public Log(String file, boolean append) throws IOException {
		this(new FileOutputStream(file, append));
	}

	protected void finalize() throws IOException {
		log("Logfile completed.");
		flush();
		close();
	}

	public void setName(String n) {
		name = n;
	}

	public String getName() {
		return name;
	}

	public static void setColors(boolean c) {
		colors = c;
	}

	public synchronized static void setDefault(Log l) {
		defLog = l;
	}

	/**
	 * Lazily creates a stderr log. Synchronization ensures only one default is created.
	 */
	public synchronized static Log getDefault() {
		if (defLog == null)
			setDefault(new Log(System.err));
		return defLog;
	}

	public int getLogLevel() { return level; }
	public void setLevel(int l) { level = l; }

	/**
	* Formats a string using current time, formats messages as Err or Warning if level ==0 or 1.
	 *
	 * @param s - String to format
	 * @param l - Level
	 */
	public static String formatStr(String s, int l){
		long newtime = Calendar.getInstance().getTime().getTime();
		if (!absolute) newtime -= time;
		if (colors) {
			// Level 0 is shown red and level 1 purple. Both forms then add the thread name, clock
			// time and log name.
			if (l == LOG_EMERG || l == LOG_ERR)
				s = ANSI_S + ANSI_C_RED + s + ANSI_F;
			else if (l == LOG_WARNING)
				s = ANSI_S + ANSI_C_PUR + s + ANSI_F;
			s = ANSI_S + ANSI_C_CYN + "("+Thread.currentThread().getName()+")" + ANSI_F + ANSI_S + ANSI_C_GRN + " [" + Clock.getTime() + ":" + name + "] " + ANSI_F + s
				+ "\n";
		} else
			s = "("+Thread.currentThread().getName()+")" + " [" + Clock.getTime() + ":" + name + "] " + s
				+ "\n";
		return s;
	}

	/**
	 * Shared lock serializing writes to all logs.
	 */
	public static final Integer lock = new Integer(0);

	/**
	 * Log a message at a given level...
	 */
	public void log(String s, int l) {
		if(l > level)
			return;

		try {
			// The lock is shared by every Log, so lines from different logs and threads do not
			// interleave. Flushing happens outside the lock.
			synchronized(lock){
				write(formatStr(s, l));
			}
			if (flush)
				flush();
		} catch (IOException e) {
			System.err.println("Error writing to logfile.");
		}
	}

	/**
	 * Log a message at DEFAULT_LEVEL.
	 */
	public void log(String s) {
		// Written at level 3, so it is dropped when the log's level is below LOG_DEBUG.
		log(s, DEFAULT_LEVEL);
	}

	/**
	 * Specify whether the logfile should be flushed after every write.
	 */
	public void setFlush(boolean flush) {
		this.flush = flush;
		if (this.flush)
			flush();
	}

	/**
	 * Flush the logfile.
	 */
	public void flush() {
		try {
			super.flush();
		} catch (IOException e) {
			System.err.println("Error flushing logfile.");
		}
	}
}
