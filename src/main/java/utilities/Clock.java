/*
 * Measures time from the JVM's recorded start time, not from the epoch, in milliseconds.
 */
package utilities;

import java.lang.management.ManagementFactory;

/**
 * The program's clock.
 */
public class Clock {

	/**
	 * Returns the milliseconds since the program started.
	 */
	public static long getTime() {
		return System.currentTimeMillis() - ManagementFactory.getRuntimeMXBean().getStartTime();
	}
}
