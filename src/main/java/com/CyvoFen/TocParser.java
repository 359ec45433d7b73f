package com.CyvoFen;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class TocParser
{
    /**
     * Collects every Local param value in document order. Each value is GBK-decoded and prefixed
     * with "/", and empty values are skipped.
     */
    public static ArrayList parseLocalPaths(final String content) {
        final ArrayList pathArray = new ArrayList();
        String localName = "";
        String localTmp = "param name=\"Local\" value=\"";
        for (int localIdmark = content.indexOf(localTmp), end = content.indexOf("\"", localIdmark + localTmp.length()); localIdmark > 0; localIdmark = content.indexOf(localTmp, end + 1), end = content.indexOf("\"", localIdmark + localTmp.length())) {
            // A value with no closing quote ends the scan.
            if (end <= 0) break;
            localName = content.substring(localIdmark + localTmp.length(), end);

            if (localName == null || localName.equalsIgnoreCase(""))
                continue;
            try {
				// If GBK decoding is unsupported, the raw value is kept.
				localName = URLDecoder.decode(localName, "GBK");
			} catch (UnsupportedEncodingException e) {
			}
            pathArray.add("/" + localName);
        }
        return pathArray;
    }
}
