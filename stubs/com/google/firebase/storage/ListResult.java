/*
 * Stand-in for Firebase Storage (no registry here serves Firebase): files kept as bytes in memory.
 * Only the members the app calls.
 */
package com.google.firebase.storage;

import java.util.Collections;
import java.util.List;

public class ListResult {
    private final List<StorageReference> items;

    ListResult(List<StorageReference> items) {
        this.items = Collections.unmodifiableList(items);
    }

    /** The files directly under the listed reference, by name. */
    public List<StorageReference> getItems() { return items; }
}
