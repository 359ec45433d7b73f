/*
 * Opens a chm archive, fixes its page order and extracts pages into a base folder on demand.
 * openChm lists the entries, orders pages by the table of contents entry if there is one and
 * otherwise by all HTML entries, then extracts the first page. Navigation takes paths from ChmFile
 * and extracts a neighbour only if it is not on disk yet. setBasePath must come before any
 * extraction.
 */
package com.CyvoFen;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ChmParser {
	private String basePath;
	private ChmFile chmFile;
	private String chmPath;

	public ChmParser() {
		chmFile = new ChmFile();
		basePath = null;
		chmPath = null;
	}

	private String loadFirstTocEntry() {
		byte[] data = chmFile.hhcEntry.readContent(chmPath,
				chmFile.hhcEntry.mPath);
		if (data == null) {
			return null;
		}
		String content = null;
		try {
			content = new String(data, "GBK");
		} catch (Exception e) {
			return null;
		}
		// The list is stored only when non-empty, so an empty table of contents leaves pageList
		// unchanged.
		ArrayList pageList = TocParser.parseLocalPaths(content);
		if (pageList.size() == 0) {
			return null;
		}
		chmFile.pageList = pageList;
		String path = (String) pageList.get(0);
		if (path == null) {
			return null;
		}
		setCurrentPage(path);
		return extractPage(path);
	}

	private String findFirstHtmlPage() {
		// Page order follows HashMap iteration, not names. Lowercasing first lets .HTM and .Html
		// match too.
		Iterator iterator = chmFile.entriesByPath.values().iterator();
		ArrayList<String> pageList = new ArrayList<String>();
		String pageName;
		while (iterator.hasNext()) {
			ChmEntry chmEntry = (ChmEntry) iterator.next();
			String path = chmEntry.mPath;
			if (path == null) {
				return null;
			}
			String lowerPath = path.toLowerCase();
			if (!lowerPath.endsWith("html") && !lowerPath.endsWith("htm")) {
				continue;
			}
			pageList.add(path);
		}

		if (pageList.size() > 0) {
			chmFile.pageList = pageList;
			setCurrentPage((String) chmFile.pageList.get(0));
			pageName = extractPage((String) chmFile.pageList.get(0));
			return pageName;
		}
		return null;
	}

	/**
	 * Returns the archive path and leaves the cursor where it is. Past the last page the path is
	 * null, and so is the result.
	 */
	public String getNextPage() {
		String path = chmFile.getNextPath();
		String fullpath = basePath + path;
		if (!fileExists(fullpath))
			extractPage(path);
		return path;
	}

	public String getPrevPage() {
		String path = chmFile.getPrevPath();
		String fullpath = basePath + path;
		if (!fileExists(fullpath))
			extractPage(path);
		return path;
	}

	/**
	 * Returns the written file's path, or null when the entry is unknown, climbs above the base
	 * folder, cannot be read or cannot be saved.
	 */
	public String extractPage(String path) {
		ChmEntry chmEntry = (ChmEntry) chmFile.entriesByPath.get(path);
		if (chmEntry == null || chmEntry.mPath == null) {
			return null;
		} else if (!isWithinBase(chmEntry.mPath)) {
			return null;
		} else {
			// With basePath /x/chm and entry /html/a.htm, the target is /x/chm/html/a.htm.
			String targetPath = basePath + chmEntry.mPath;
			byte[] data = chmEntry.readContent(chmPath, chmEntry.mPath);
			if (data == null) {
				return null;
			}
			if (ChmEntry.saveStrBufToFile(data, targetPath)) {
				return targetPath;
			} else {
				return null;
			}
		}
	}

	public String openChm(String path) {
		// Set first because every later readContent call passes chmPath as the chm file.
		chmPath = path;
		chmFile.entries(path, "/html", 17);
		if (!chmFile.hasHhcEntry()) {
			return findFirstHtmlPage();
		} else {
			return loadFirstTocEntry();
		}
	}

	public boolean canGoPrev() {
		return chmFile.hasPrev();
	}

	public boolean canGoNext() {
		return chmFile.hasNext();
	}

	public void setCurrentPage(String page) {
		chmFile.setCurrentPath(page);
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Empty and dot parts are skipped. For /a/../../b the depth reaches -1 at the second .., so
	 * the path is rejected.
	 */
	private static boolean isWithinBase(String entryPath) {
		int depth = 0;
		for (String part : entryPath.split("[/\\\\]")) {
			if (part.length() == 0 || part.equals(".")) {
				continue;
			}
			if (part.equals("..")) {
				if (--depth < 0) {
					return false;
				}
			} else {
				depth++;
			}
		}
		return true;
	}
}
