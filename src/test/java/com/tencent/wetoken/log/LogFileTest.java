/*
 * Checks file logging in two ways. The first test starts the token screen with StandIn stopped and
 * polls until today's 1.log under the app's files dir holds an error line for the refused
 * connection. The second drives a LogFileManager directly: it fills numbered files past their size
 * limit, then prunes a date directory far in the past.
 */
package com.tencent.wetoken.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.wetoken.StandIn;
import com.tencent.wetoken.ui.TokenActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Job 13: Logger -> LogSettings -> AsyncLogAppender -> baseDir/yyyy-MM-dd/N.log.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

	/**
	 * Gives an empty string when the file is missing or unreadable, so a poll before the first
	 * write just fails the match and is tried again.
	 */
	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	@Test
	public void anErrorOfTheAppLandsInTheDaysFileUnderTheAppsStorage() {
		StandIn.stop();
		Robolectric.buildActivity(TokenActivity.class).setup();
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(),
				"log/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/1.log");
		// HttpRequest logs the refused connection; the appender writes every 10 s of the clock.
		StandIn.idleUntil(() -> {
			// Each poll advances the shadow clock by one second, so ten polls carry it past one of
			// the appender's ten-second writes.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			return read(file).matches("(?s)\\d{4}-\\d\\d-\\d\\d [\\d:.]+ E \\[.+\\] passuLog: java\\.net\\.\\w+Exception.*");
		});
	}

	@Test
	public void filesRotatePastTheSizeKeepTheCountAndOldDaysGo() throws Exception {
		File base = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logs");
		LogFileManager manager = new LogFileManager(base, 2, 10, 4096, "t", 10000L, 10, ".log", 24 * 3600 * 1000L);
		// A date directory 400 days after the epoch, long past, which deleteExpired below must
		// remove.
		File old = manager.dateDir(86400000L * 400);
		File file = null;
		for (int i = 1; i <= 3; i++) {
			file = manager.currentLogFile();
			assertEquals(i + ".log", file.getName());
			// The 12-byte write puts the file over the size limit, so the next currentLogFile call
			// hands out the following number: 1, then 2, then 3.
			Files.write(file.toPath(), "more than 10".getBytes());
		}
		String[] names = file.getParentFile().list();
		Arrays.sort(names);
		// Three files were made and only two are kept, so 1.log is gone.
		assertEquals("[2.log, 3.log]", Arrays.toString(names));
		manager.deleteExpired();
		assertFalse(old.exists());
		assertTrue(file.exists());
	}
}
