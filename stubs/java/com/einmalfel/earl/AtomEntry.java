/* Stand-in for the Earl feed parser (com.einmalfel:earl, not served by any registry), written from this
 * app's callers: an Atom <entry> with its id, title and content. */
package com.einmalfel.earl;

public class AtomEntry implements Item {

    /** Null when the entry has no &lt;content&gt;. */
    public AtomText content;
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    void set(String element, String text) {
        switch (element) {
            case "id":
                id = text;
                break;
            case "title":
                title = text;
                break;
            case "content":
                content = new AtomText(text);
                break;
        }
    }
}
