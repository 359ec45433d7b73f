// Stand-in for the host reader app's interface IReaderCallbackListener, which can't be had here:
// the plug-in reports back through it.
package com.tencent.mtt.external.reader;

public interface IReaderCallbackListener {
	void callbackAction(int actionID, Object o, Object extra);
}
