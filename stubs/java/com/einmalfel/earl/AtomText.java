/* Stand-in for the Earl feed parser (com.einmalfel:earl, not served by any registry), written from this
 * app's callers: the text of an Atom text element. */
package com.einmalfel.earl;

public class AtomText {

    public final String value;

    public AtomText(String value) {
        this.value = value;
    }
}
