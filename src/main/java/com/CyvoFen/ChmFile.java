/*
 * Keeps the archive's entries by path, an ordered page list and a cursor into that list for
 * previous and next navigation. The cursor starts at 0 and moves only through setCurrentPath. The
 * navigation methods read pageList, so it must be set before they are called.
 */
package com.CyvoFen;

import java.util.ArrayList;
import java.util.HashMap;

public class ChmFile {
	public HashMap entriesByPath;
	public ChmEntry hhcEntry;
	public ArrayList pageList;
	private String currentPath;
	private int currentIndex;
	
	public ChmFile(){
		entriesByPath = new HashMap();
		hhcEntry = null;
		pageList = null;
		currentPath = null;
		currentIndex = 0;
	}
	/**
	 * pageList must already be set. If no page equals path, currentIndex stays at its previous
	 * value.
	 */
	public void setCurrentPath(final String path){
		currentPath = path;
		for(int i=0;i<pageList.size();i++){
			if(((String)pageList.get(i)).equals(currentPath)){
				currentIndex = i;
				break;
			}
		}
	}
	public boolean hasHhcEntry() {
		return hhcEntry != null;
	}

	/**
	 * With 3 pages and currentIndex 2, 3 < 3 fails, so there is no next page and getNextPath
	 * returns null.
	 */
	public boolean hasNext() {
		return (currentIndex + 1) < pageList.size();
	}

	public boolean hasPrev() {
	  return currentIndex > 0;
	}

	public String getNextPath() {
	    int nexti = currentIndex + 1;
	    if (nexti < pageList.size())
	    	return (String)pageList.get(nexti);
	    return null;
	}

	public String getPrevPath() {
	    int previ = currentIndex - 1;
	    if (previ >= 0)
	    	return (String)pageList.get(previ);
	    return null;
	}
	public native Object[] entries(String path, String prefix, int flags);
}
