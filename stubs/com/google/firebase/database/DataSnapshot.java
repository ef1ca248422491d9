/*
 * Stand-in for Firebase Realtime Database (no registry here serves Firebase): an in-memory tree that
 * does the real work for this app. Only the members the app calls.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) { return (T) Mapper.convert(getValue(), valueType); }

    public Object getValue() { return Mapper.toPlain(node); }

    /**
     * Children come in the stored map's iteration order, whereas Firebase gives them in the
     * snapshot's sort order, which is by key unless a query ordered them otherwise.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map)
            Mapper.cast(node).forEach((key, value) -> children.add(new DataSnapshot(ref.child(key), value)));
        return children;
    }

    public DataSnapshot child(String path) { return new DataSnapshot(ref.child(path), Mapper.at(node, Mapper.split(path))); }

    public boolean exists() { return node != null; }

    public boolean hasChild(String path) { return child(path).exists(); }

    public boolean hasChildren() { return node instanceof Map; }

    public long getChildrenCount() { return node instanceof Map ? ((Map<?, ?>) node).size() : 0; }

    public String getKey() { return ref.getKey(); }

    public DatabaseReference getRef() { return ref; }

    @Override
    public String toString() { return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }"; }
}
