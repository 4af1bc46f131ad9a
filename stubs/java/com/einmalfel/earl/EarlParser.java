/* Stand-in for the Earl feed parser (com.einmalfel:earl, not served by any registry), written from this
 * app's callers: parses Atom (feed > entry > id, title, content)
 * with Android's XmlPullParser. Other formats are rejected. */
package com.einmalfel.earl;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

public class EarlParser {

    /**
     * Reads at most maxItems entries (0 = all). Throws DataFormatException when the root element is
     * not an Atom &lt;feed&gt;.
     */
    public static Feed parseOrThrow(InputStream in, int maxItems)
            throws XmlPullParserException, IOException, DataFormatException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        p.nextTag();
        if (!"feed".equals(p.getName()))
            throw new DataFormatException("Not an Atom feed: <" + p.getName() + ">");
        List<AtomEntry> entries = new ArrayList<>();
        while (p.nextTag() == XmlPullParser.START_TAG && (maxItems == 0 || entries.size() < maxItems)) {
            if (!"entry".equals(p.getName())) {
                readText(p);
                continue;
            }
            AtomEntry entry = new AtomEntry();
            while (p.nextTag() == XmlPullParser.START_TAG) {
                entry.set(p.getName(), readText(p));
            }
            entries.add(entry);
        }
        return new Feed(entries);
    }

    /** Text inside the current element, nested markup dropped; ends on its end tag. */
    private static String readText(XmlPullParser p) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        for (int depth = 1; depth > 0; ) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG)
                depth++;
            else if (event == XmlPullParser.END_TAG)
                depth--;
            else if (event == XmlPullParser.TEXT)
                text.append(p.getText());
        }
        return text.toString().trim();
    }
}
