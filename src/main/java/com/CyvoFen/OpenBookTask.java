/*
 * Runs openChm on a background thread, then uses publishProgress to reach the main thread. There
 * the listener gets action 19 with the first page's extracted path, or null and
 * ErrorCodes.errorCode when openChm returned none.
 */
package com.CyvoFen;

import android.os.AsyncTask;

class OpenBookTask extends AsyncTask {
	private String result;

	final CyvoFen reader;
	final String path;

	OpenBookTask(CyvoFen cyvofen, String path) {
		super();
		result = null;
		reader = cyvofen;
		this.path = path;
	}

	protected void reportProgress(Integer[] progress) {
		if (reader.mListener != null) {
			if (result != null)
				reader.mListener.callbackAction(19, result, 0);
			else
				reader.mListener.callbackAction(19, null,
						ErrorCodes.errorCode);
		}
	}

	protected boolean[] parseBook(Object[] params) {
		result = reader.chmParser.openChm(path);
		Integer[] progress = new Integer[1];
		progress[0] = 0;
		publishProgress(progress);
		return null;
	}

	protected Object doInBackground(Object[] params) {
		return parseBook(params);
	}

	protected void onProgressUpdate(Object[] values) {
		reportProgress((Integer[]) values);
	}
}
