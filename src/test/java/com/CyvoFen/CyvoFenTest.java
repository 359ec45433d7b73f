/*
 * Robolectric tests that drive the CyvoFen plug-in the way a host would, on small CHM books in
 * src/test/resources. Each test first calls open, which wires up a listener, an activity and the
 * paths, then waits until the first listener callback arrives. It then sends numbered actions
 * through HostExample.act and reads the answers back out of the returned Bundle. Extracted pages
 * are checked as files under the temporary folder's "chm" subfolder. TocParser and
 * ChmEntry.saveStrBufToFile are also tested directly, without opening a book.
 */
package com.CyvoFen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CyvoFenTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * JUnit makes a new test instance for each test, so every test gets its own reader and an
	 * empty callback list.
	 */
	CyvoFen reader = new CyvoFen();
	List<Object[]> callbacks = new ArrayList<>();

	/**
	 * Polls at most 1000 times with 10 ms sleeps, so about ten seconds. If no callback comes,
	 * callbacks.get(0) throws and the test fails.
	 */
	Object[] open(String book) throws Exception {
		reader.setListener((id, o, extra) -> callbacks.add(new Object[] { id, o, extra }));
		reader.setActivity(Robolectric.buildActivity(Activity.class).get());
		reader.setLibsPath(new File("target").getAbsolutePath(), tmp.getRoot().getPath());
		reader.openBook(book, null);
		// Idling the main looper runs anything posted to it, so a callback delivered there can
		// reach the listener. The sleep gives other threads time to finish.
		for (int i = 0; callbacks.isEmpty() && i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return callbacks.get(0);
	}

	String chm(String name) {
		return new File("src/test/resources", name).getAbsolutePath();
	}

	/**
	 * For example, "/a.htm" maps to "<tmp>/chm/a.htm", where openBook's base path puts extracted
	 * pages.
	 */
	String base(String page) {
		return tmp.getRoot().getPath() + "/chm" + page;
	}

	Bundle act(int action, String chmUrl) {
		return HostExample.act(reader, action, chmUrl);
	}

	String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void opensFirstTocPage() throws Exception {
		// A successful open reports action 19 with the first page's extracted path and 0 as extra.
		assertArrayEquals(new Object[] { 19, base("/a.htm"), 0 }, open(chm("toc.chm")));
		assertEquals("<html><body>page a</body></html>\n", read(base("/a.htm")));
	}

	@Test
	public void opensHtmlPageOfBookWithoutToc() throws Exception {
		assertArrayEquals(new Object[] { 19, base("/page.htm"), 0 }, open(chm("plain.chm")));
		assertEquals("<html><body>only page</body></html>\n", read(base("/page.htm")));
	}

	@Test
	public void reportsErrorWhenNoPageOpens() throws Exception {
		// Both a missing file and a file that is not a CHM give a null path with 10000 as extra.
		for (String book : Arrays.asList(chm("missing.chm"), chm("robolectric.properties"))) {
			callbacks.clear();
			assertArrayEquals(new Object[] { 19, null, 10000 }, open(book));
		}
	}

	@Test
	public void stepsThroughTocPages() throws Exception {
		open(chm("toc.chm"));
		// The TOC order is a, b, sub/c. Action 306 only reports the next URL and doesn't move, so
		// 302 is what moves the current page to the last one.
		assertFalse(act(303, null).getBoolean("canGoPrev"));
		assertTrue(act(304, null).getBoolean("canGoNext"));
		assertEquals("/b.htm", act(306, null).getString("next_url"));
		assertEquals("<html><body>page b</body></html>\n", read(base("/b.htm")));
		act(302, "/sub/c.htm");
		assertFalse(act(304, null).getBoolean("canGoNext"));
		assertTrue(act(303, null).getBoolean("canGoPrev"));
		assertEquals("/b.htm", act(305, null).getString("prev_url"));
	}

	@Test
	public void extractsNamedPageWithinBaseOnly() throws Exception {
		open(chm("toc.chm"));
		assertEquals(base("/sub/c.htm"), act(301, "/sub/c.htm").getString("urlResult"));
		assertEquals("<html><body>page c</body></html>\n", read(base("/sub/c.htm")));
		// An unknown page and a path that climbs out of the base both give null. The last assert
		// checks that nothing was written outside the folder.
		assertNull(act(301, "/nothing.htm").getString("urlResult"));
		assertNull(act(301, "/../x.htm").getString("urlResult"));
		assertFalse(new File(tmp.getRoot(), "x.htm").exists());
	}

	@Test
	public void tellsVersionAndNameThenFinishes() throws Exception {
		open(chm("plain.chm"));
		assertEquals("1.8", act(10000, null).getString("version"));
		assertEquals("CyvoFen", act(10001, null).getString("name"));
		reader.toFinish();
		assertNull(reader.chmParser);
	}

	@Test
	public void tocParserKeepsLocalPathsInOrder() {
		// The expectations show that an empty value and the final unterminated value are dropped.
		// Percent escapes are decoded, while "+" and a lone "%" stay as they are, and each path
		// gets a leading "/".
		String param = "<param name=\"Local\" value=\"";
		assertEquals(Arrays.asList("/b.htm", "/\u4e2d.htm", "/a.htm", "/a+b 100%.htm"),
				TocParser.parseLocalPaths("<ul>" + param + "b.htm\">" + param + "\">" + param
						+ "%D6%D0.htm\">" + param + "a.htm\">" + param
						+ "a+b%20100%.htm\">" + param + "open.htm"));
	}

	@Test
	public void saveStrBufToFileMakesFoldersAndReplaces() throws Exception {
		String path = tmp.getRoot() + "/new/dir/f.htm";
		// Writing shorter text over longer text must leave no trailing bytes. The missing folders
		// new/dir are created on the first write.
		assertTrue(ChmEntry.saveStrBufToFile("longer text".getBytes(), path));
		assertTrue(ChmEntry.saveStrBufToFile("short".getBytes(), path));
		assertEquals("short", read(path));
	}
}
