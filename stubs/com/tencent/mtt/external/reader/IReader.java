// Stand-in for the host reader app's interface IReader, which can't be had here: the methods that
// the plug-in implements and the host calls.
package com.tencent.mtt.external.reader;

import android.app.Activity;
import android.view.View;

import dalvik.system.DexClassLoader;

public interface IReader {
	void addPlugin(DexClassLoader dcloader, String s1);

	void doAction(int actionID, Object o, Object extra);

	boolean isDocumentTop();

	void openBook(String bkPath, String s1);

	void setActivity(Activity activity);

	void setLibsPath(String libspath, String basepath);

	void setListener(IReaderCallbackListener callbackListener);

	void setMainView(View view);

	void setNightMode(boolean night);

	void setRootView(View view);

	void toFinish();
}
