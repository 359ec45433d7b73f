/*
 * Reader plugin that opens chm books and answers host actions through one ChmParser. setLibsPath
 * must come first: it loads the native library, guarded by a static flag so this happens once, and
 * sets the extraction folder that openBook hands to the parser. openBook opens the book on a
 * background task. doAction then answers navigation and extraction queries by writing into the
 * passed Bundle, and toFinish drops the parser.
 */
package com.CyvoFen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.tencent.mtt.external.reader.IReader;
import com.tencent.mtt.external.reader.IReaderCallbackListener;

import dalvik.system.DexClassLoader;

public class CyvoFen implements IReader {
	String mTempPath, mSoPath;
	ChmParser chmParser;
	static Handler mHandler;
	static Activity mActivity;
	static boolean mSoLoaded;
	static IReaderCallbackListener mListener;
	static {
		mHandler = new Handler();
		mActivity = null;
		mSoLoaded = false;
		mListener = null;
	}

	public CyvoFen() {
		mTempPath = null;
		mSoPath = null;
		chmParser = null;
	}

	public void addPlugin(DexClassLoader dcloader, String s1) {
	}

	/**
	 * Every action except 10000 and 10001 dereferences chmParser, so openBook must have run first.
	 * Results go back by being put into the Bundle, and non-Bundle extras are ignored.
	 */
	public void doAction(int actionID, Object o, Object extra) {
		if (extra == null || !(extra instanceof Bundle))
			return;
		Bundle bundle = (Bundle) extra;
		String url;
		switch (actionID) {
		default:
			break;

		case 305:
			String prevUrl = chmParser.getPrevPage();
			bundle.putString("prev_url", prevUrl);
			break;

		case 306:
			String nextUrl = chmParser.getNextPage();
			bundle.putString("next_url", nextUrl);
			break;

		case 303:
			boolean canGoPrev = chmParser.canGoPrev();
			bundle.putBoolean("canGoPrev", canGoPrev);
			break;

		case 304:
			boolean canGoNext = chmParser.canGoNext();
			bundle.putBoolean("canGoNext", canGoNext);
			break;

		// Only this action moves the navigation cursor. The prev and next actions just report the
		// neighbour's path.
		case 302:
			url = bundle.getString("chmUrl");
			chmParser.setCurrentPage(url);
			break;

		case 301:
			url = bundle.getString("chmUrl");
			String extractPath = chmParser.extractPage(url);
			bundle.putString("urlResult", extractPath);
			break;

		case 10000:
			bundle.putString("version", "1.8");
			break;
		case 10001:
			bundle.putString("name", "CyvoFen");
			break;
		}
	}

	public boolean isDocumentTop() {
		return false;
	}

	/**
	 * An existing parser is reused, but its base path is refreshed from mTempPath.
	 */
	public void openBook(String bkPath, String s1) {
		if (chmParser == null)
			chmParser = new ChmParser();
		chmParser.setBasePath(mTempPath);
		(new OpenBookTask(this, bkPath)).execute();
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void setLibsPath(String libspath, String basepath) {
		mTempPath = basepath + "/chm";
		mSoPath = libspath;
		if (!mSoLoaded) {
			String chmlibpath = mSoPath + "/libchmlib.so";
			System.load(chmlibpath);
			mSoLoaded = true;
		}
	}

	public void setListener(IReaderCallbackListener callbackListener) {
		mListener = callbackListener;
	}

	public void setMainView(View view) {
	}

	public void setNightMode(boolean night) {
	}

	public void setRootView(View view) {
	}

	public void toFinish() {
		chmParser = null;
	}
}
