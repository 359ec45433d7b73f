package com.CyvoFen;

import android.os.AsyncTask;

class OpenBookTask extends AsyncTask {
	private String result;

	final CyvoFen reader;
	final String path;

	OpenBookTask(CyvoFen cyvofen, String s1) {
		super();
		result = null;
		reader = cyvofen;
		path = s1;
	}

	protected void reportProgress(Integer[] ainteger) {
		// Sends the first page path with 0, or null with ErrorCodes.errorCode when opening found
		// no page.
		if (reader.mListener != null) {
			if (result != null)
				reader.mListener.callbackAction(19, result, 0);
			else
				reader.mListener.callbackAction(19, null,
						ErrorCodes.errorCode);
		}
	}

	/**
	 * Runs off the UI thread. Publishing progress makes reportProgress run on the UI thread after
	 * result is set.
	 */
	protected boolean[] parseBook(Object[] aobject) {
		result = reader.chmParser.openChm(path);
		Integer ai1[] = new Integer[1];
		ai1[0] = 0;
		publishProgress(ai1);
		return null;
	}

	protected Object doInBackground(Object[] aobject) {
		return parseBook(aobject);
	}

	protected void onProgressUpdate(Object[] aobject) {
		Integer ainteger[] = (Integer[]) aobject;
		reportProgress(ainteger);
	}
}
