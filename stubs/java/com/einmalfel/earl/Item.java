/* Stand-in for the Earl feed parser (com.einmalfel:earl, not served by any registry), written from this
 * app's callers: one item of a feed. */
package com.einmalfel.earl;

public interface Item {

    String getTitle();
}
