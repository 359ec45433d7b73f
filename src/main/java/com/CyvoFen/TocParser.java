package com.CyvoFen;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class TocParser
{
    /**
     * Collects every Local param value in document order. Each value's %XX escapes are GBK-decoded
     * (a plus sign and a lone % stay as they are), it is prefixed with "/", and empty values are
     * skipped.
     */
    public static ArrayList parseLocalPaths(final String content) {
        final ArrayList pathArray = new ArrayList();
        String localName = "";
        String localParam = "param name=\"Local\" value=\"";
        for (int localStart = content.indexOf(localParam), end = content.indexOf("\"", localStart + localParam.length()); localStart > 0; localStart = content.indexOf(localParam, end + 1), end = content.indexOf("\"", localStart + localParam.length())) {
            // A value with no closing quote ends the scan.
            if (end <= 0) break;
            localName = content.substring(localStart + localParam.length(), end);

            if (localName == null || localName.equalsIgnoreCase(""))
                continue;
            try {
				// If GBK decoding is unsupported, the raw value is kept.
				localName = URLDecoder.decode(localName.replace("+", "%2B").replaceAll("%(?![0-9A-Fa-f]{2})", "%25"), "GBK");
			} catch (UnsupportedEncodingException e) {
			}
            pathArray.add("/" + localName);
        }
        return pathArray;
    }
}
