/*
 * Checks Log: which levels are written and the line format with thread, elapsed time and name. It
 * also checks ANSI colours for errors and warnings, a file log that writes a start line and holds
 * output until flushing is turned back on, and a default log on stderr. Colours are a global
 * setting, so restoreColors turns them back on after every test.
 */
package utilities;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void restoreColors() {
		Log.setColors(true);
	}

	@Test
	public void writesMessagesAtOrBelowItsLevel() {
		Log.setColors(false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// At LOG_WARNING only the error is written: both the info line and the line at the default
		// level are dropped.
		Log log = new Log(out, Log.LOG_WARNING);
		log.setName("test");
		log.log("broken", Log.LOG_ERR);
		log.log("chatter", Log.LOG_INFO);
		log.log("default level");
		String text = out.toString();
		String thread = Thread.currentThread().getName();
		// Expects "(thread) [time:test] broken" and one newline, with no colour codes since
		// colours were turned off.
		assertTrue(text, text.matches("\\(" + thread + "\\) \\[\\d+:test\\] broken\n"));
	}

	@Test
	public void colourMarksErrorsAndWarnings() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// LOG_SILENT writes nothing, not even errors.
		Log log = new Log(out, Log.LOG_SILENT);
		log.log("error", Log.LOG_ERR);
		assertEquals("", out.toString());
		log.setLevel(Log.LOG_SPAM);
		log.log("error", Log.LOG_ERR);
		log.log("warning", Log.LOG_WARNING);
		log.log("info", Log.LOG_INFO);
		String text = out.toString();
		assertTrue(text.contains(Log.ANSI_S + Log.ANSI_C_RED + "error" + Log.ANSI_F));
		assertTrue(text.contains(Log.ANSI_S + Log.ANSI_C_PUR + "warning" + Log.ANSI_F));
		// Info gets ANSI_F before its text and no colour code.
		assertTrue(text.contains(Log.ANSI_F + "info\n"));
	}

	@Test
	public void fileLogStartsAndFlushesWhenAsked() throws Exception {
		File file = new File(folder.getRoot(), "log");
		Log log = new Log(file.getPath());
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Logfile started."));
		log.setFlush(false);
		log.log("held");
		assertFalse(new String(Files.readAllBytes(file.toPath())).contains("held"));
		// Turning flushing back on writes out the line that was held.
		log.setFlush(true);
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("held"));
	}

	@Test
	public void defaultLogWritesToStderr() {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			// Clearing the default makes getDefault build a new log on the redirected System.err;
			// clearing it again in finally keeps later tests off the captured stream.
			Log.setDefault(null);
			Log.getDefault().log("to stderr", Log.LOG_WARNING);
		} finally {
			Log.setDefault(null);
			System.setErr(err);
		}
		assertTrue(out.toString().contains("to stderr"));
	}
}
