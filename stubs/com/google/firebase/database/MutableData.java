/*
 * Stand-in for Firebase Realtime Database (no registry here serves Firebase): an in-memory tree that
 * does the real work for this app. Only the members the app calls.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MutableData {
    /** holder[0] is the transaction's whole value; every MutableData of one transaction shares it. */
    final Object[] holder;
    private final List<String> path;
    private final String rootKey;

    MutableData(Object[] holder, List<String> path, String rootKey) {
        this.holder = holder;
        this.path = path;
        this.rootKey = rootKey;
    }

    private Object node() { return Mapper.at(holder[0], path); }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) { return (T) Mapper.convert(getValue(), valueType); }

    public Object getValue() { return Mapper.toPlain(node()); }

    public void setValue(Object value) { holder[0] = Mapper.put(holder[0], path, 0, Mapper.toNode(value)); }

    public MutableData child(String path) { return new MutableData(holder, Mapper.concat(this.path, Mapper.split(path)), rootKey); }

    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        Object node = node();
        if (node instanceof Map)
            for (String key : Mapper.cast(node).keySet()) children.add(child(key));
        return children;
    }

    public boolean hasChildren() { return node() instanceof Map; }

    public long getChildrenCount() { return hasChildren() ? ((Map<?, ?>) node()).size() : 0; }

    public String getKey() { return path.isEmpty() ? rootKey : path.get(path.size() - 1); }
}
