/*
 * Stand-in for Firebase Realtime Database (no registry here serves Firebase): an in-memory tree that
 * does the real work for this app. Only the members the app calls.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private static final int BY_KEY = 0, BY_CHILD = 1, BY_VALUE = 2;

    final List<String> path;
    /**
     * Without an orderBy call, this stub orders and bounds children by key, whereas Firebase
     * defaults to priority order.
     */
    private int order = BY_KEY;
    private List<String> orderPath;
    private boolean hasStart, startAfter, hasEnd;
    private Object start, end;
    private int limit = -1;
    private boolean limitLast, byKeyAsked;

    Query(List<String> path) {
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(path);
        q.order = order;
        q.orderPath = orderPath;
        q.hasStart = hasStart;
        q.startAfter = startAfter;
        q.hasEnd = hasEnd;
        q.start = start;
        q.end = end;
        q.limit = limit;
        q.limitLast = limitLast;
        q.byKeyAsked = byKeyAsked;
        return q;
    }

    /**
     * A second orderBy call here replaces the first one; Firebase throws IllegalArgumentException
     * when orderBy calls are combined.
     */
    private Query ordered(int by, List<String> childPath) {
        Query q = copy();
        q.order = by;
        q.orderPath = childPath;
        q.byKeyAsked = by == BY_KEY;
        return q.checked();
    }

    /**
     * Setting a start or end bound twice, or mixing equalTo with startAt or endAt, overwrites the
     * bound here; Firebase rejects these with IllegalArgumentException.
     */
    private Query from(Object value, boolean after) {
        Query q = copy();
        q.hasStart = true;
        q.start = value;
        q.startAfter = after;
        return q.checked();
    }

    private Query to(Object value) {
        Query q = copy();
        q.hasEnd = true;
        q.end = value;
        return q.checked();
    }

    /**
     * A second limit call here replaces the first one; Firebase throws IllegalArgumentException
     * when a limit was already set.
     */
    private Query limited(int n, boolean last) {
        if (n <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        Query q = copy();
        q.limit = n;
        q.limitLast = last;
        return q;
    }

    public Query orderByChild(String path) { return ordered(BY_CHILD, Mapper.split(path)); }

    public Query orderByKey() { return ordered(BY_KEY, null); }

    public Query orderByValue() { return ordered(BY_VALUE, null); }

    public Query startAt(String value) { return from(value, false); }

    public Query startAt(double value) { return from(value, false); }

    public Query startAt(boolean value) { return from(value, false); }

    public Query startAfter(String value) { return from(value, true); }

    public Query endAt(String value) { return to(value); }

    public Query endAt(double value) { return to(value); }

    public Query endAt(boolean value) { return to(value); }

    public Query equalTo(String value) { return from(value, false).to(value); }

    public Query equalTo(double value) { return from(value, false).to(value); }

    public Query equalTo(boolean value) { return from(value, false).to(value); }

    public Query limitToFirst(int limit) { return limited(limit, false); }

    public Query limitToLast(int limit) { return limited(limit, true); }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.getInstance().listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().unlisten(this, listener);
    }

    public com.google.android.gms.tasks.Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> result = new TaskCompletionSource<>();
        DataSnapshot snapshot = new DataSnapshot(getRef(), view(FirebaseDatabase.getInstance().read(path)));
        FirebaseDatabase.post(() -> result.setResult(snapshot));
        return result.getTask();
    }

    public DatabaseReference getRef() { return new DatabaseReference(path); }

    // ---- what the query holds of the node at its path: the matching children, in the query's order

    Object view(Object node) {
        if (!(node instanceof Map) || (order == BY_KEY && !hasStart && !hasEnd && limit < 0)) return node;
        List<Map.Entry<String, Object>> children = new ArrayList<>(Mapper.cast(node).entrySet());
        Comparator<Map.Entry<String, Object>> byKey = (a, b) -> Mapper.KEY_ORDER.compare(a.getKey(), b.getKey());
        if (order != BY_KEY)
            children.sort(((Comparator<Map.Entry<String, Object>>) (a, b) -> Mapper.compareValues(sortValue(a), sortValue(b)))
                    .thenComparing(byKey));
        children.removeIf(e -> (hasStart && (startAfter ? compareTo(e, start) <= 0 : compareTo(e, start) < 0))
                || (hasEnd && compareTo(e, end) > 0));
        if (limit >= 0 && children.size() > limit)
            children = limitLast ? children.subList(children.size() - limit, children.size()) : children.subList(0, limit);
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) out.put(e.getKey(), e.getValue());
        return out.isEmpty() ? null : out;
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        return order == BY_CHILD ? Mapper.at(child.getValue(), orderPath) : child.getValue();
    }

    private int compareTo(Map.Entry<String, Object> child, Object bound) {
        if (order != BY_KEY) return Mapper.compareValues(sortValue(child), bound);
        return bound instanceof String ? Mapper.KEY_ORDER.compare(child.getKey(), (String) bound)
                : Mapper.compareValues(child.getKey(), bound);
    }

    /** As Firebase, orderByKey() takes String bounds only. */
    private Query checked() {
        if (byKeyAsked && ((hasStart && !(start instanceof String)) || (hasEnd && !(end instanceof String))))
            throw new IllegalArgumentException("You must use startAt(String value), endAt(String value) or "
                    + "equalTo(String value) in combination with orderByKey(). Other type of values or using the "
                    + "version with 2 parameters is not supported");
        return this;
    }
}
