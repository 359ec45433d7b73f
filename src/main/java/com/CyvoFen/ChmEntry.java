/*
 * Describes one archive entry and registers it into its ChmFile on construction; native
 * readContent returns an entry's bytes, and saveStrBufToFile writes them to a file after creating
 * any missing parent folders.
 */
package com.CyvoFen;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChmEntry {
	private long mStart;
	private long mLength;
	private int mSpace, mflags;
	public String mPath;

	/**
	 * A null path keeps the entry out of the map. A repeated path replaces the earlier entry. The
	 * last entry ending in hhc or HHC becomes hhcEntry.
	 */
	public ChmEntry(ChmFile chmfile, long start, long length, int space, int flags, String path) {
		mStart = start;
		mLength = length;
		mSpace = space;
		mflags = flags;
		mPath = path;
		if (path != null) {
			if (path.endsWith("hhc") || path.endsWith("HHC")) {
				chmfile.hhcEntry = this;
			}
			chmfile.entriesByPath.put(path, this);
		}
	}

	public static String getFileParentPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File f = new File(path);
		return f.getParent();
	}

	public static boolean saveStrBufToFile(byte[] dataBuf, String filePath) {
		FileOutputStream outputStream = null;
		boolean result = false;
		File targetFile = new File(filePath);
		if (targetFile.exists()) {
			targetFile.delete();
		}
		File file = new File(getFileParentPath(filePath));
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			targetFile.createNewFile();
			// The file was just recreated empty, so append mode still writes from offset zero.
			outputStream = new FileOutputStream(filePath, true);
			outputStream.write(dataBuf);
			outputStream.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException ei) {
				ei.printStackTrace();
				// a failed close counts as a failed save
				result = false;
			}
		}
		return result;
	}

	public native byte[] readContent(String chmpath, String path);
};
