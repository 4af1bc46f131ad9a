/* Stand-in for the Earl feed parser (com.einmalfel:earl, not served by any registry), written from this
 * app's callers: a parsed feed. */
package com.einmalfel.earl;

import java.util.List;

public class Feed {

    private final List<? extends Item> items;

    Feed(List<? extends Item> items) {
        this.items = items;
    }

    public List<? extends Item> getItems() {
        return items;
    }
}
