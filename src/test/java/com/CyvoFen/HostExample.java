/*
 * A manual driver that opens the book, then waits until the listener's first callback fills opened
 * with either the page path or the error extra. On success it walks every page forward and prints
 * the previous-page state at the end. It then extracts each requested page, prints the version and
 * name, and finishes. act is shared with CyvoFenTest.
 */
package com.CyvoFen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stands in for the host reader app: drives the plug-in on the book given as -Dbook=..., and on
 * the pages given as -Dpage=/a.htm,/b.htm, printing what each action gives back. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	/**
	 * Stays null until the first callback, which ends the wait at run's polling loop.
	 */
	Object opened;

	/**
	 * chmUrl goes in a fresh Bundle passed as the extra. The plug-in writes its answers into that
	 * same Bundle, so the caller reads keys such as canGoNext from the returned object.
	 */
	static Bundle act(CyvoFen reader, int action, String chmUrl) {
		Bundle bundle = new Bundle();
		bundle.putString("chmUrl", chmUrl);
		reader.doAction(action, null, bundle);
		return bundle;
	}

	@Test
	public void run() throws Exception {
		CyvoFen reader = new CyvoFen();
		reader.setActivity(Robolectric.buildActivity(Activity.class).get());
		reader.setListener((id, o, extra) -> {
			System.out.println("callbackAction(" + id + ", " + o + ", " + extra + ")");
			// With no path, the extra is kept instead, for example error 10000. That lets
			// instanceof String tell success from failure below.
			opened = o == null ? extra : o;
		});
		reader.setLibsPath(new File("target").getAbsolutePath(),
				Files.createTempDirectory("cyvofen").toString());
		reader.openBook(System.getProperty("book"), null);
		while (opened == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("openBook: first page " + (opened instanceof String ? opened : "null, error " + opened));
		if (opened instanceof String) {
			// 306 only names the next page, so 302 must make it current or the loop would never
			// advance.
			while (act(reader, 304, null).getBoolean("canGoNext")) {
				String next = act(reader, 306, null).getString("next_url");
				act(reader, 302, next);
				System.out.println("306 next_url, made current by 302: " + next);
			}
			System.out.println("303 canGoPrev: " + act(reader, 303, null).getBoolean("canGoPrev"));
			System.out.println("305 prev_url: " + act(reader, 305, null).getString("prev_url"));
			// The default "" splits into one empty string, which the isEmpty check skips.
			for (String page : System.getProperty("page", "").split(",")) {
				if (!page.isEmpty())
					System.out.println("301 " + page + " urlResult: " + act(reader, 301, page).getString("urlResult"));
			}
		}
		System.out.println("10000 version: " + act(reader, 10000, null).getString("version"));
		System.out.println("10001 name: " + act(reader, 10001, null).getString("name"));
		reader.toFinish();
	}
}
