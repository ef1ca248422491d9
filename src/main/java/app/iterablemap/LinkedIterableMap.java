/*
 * Holds immutable key/value entries in a doubly linked list in insertion order, with head the
 * oldest and tail the newest; putIfAbsent appends only unseen keys. Every iterator handed out is
 * registered in iterators, and remove calls each one's onNodeRemoved before unlinking, so live
 * iterators move past the removed node. iterator and descendingIterator walk a range fixed at
 * creation, head to tail or tail to head, while listeningIterator follows the live head and next
 * links.
 */
package app.iterablemap;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedIterableMap implements Iterable {

    /**
     * Weak keys let unreferenced iterators be collected rather than kept alive by registration;
     * the values are never read.
     */
    private WeakHashMap iterators = new WeakHashMap();

    private int count = 0;

    Node head;

    private Node tail;

    public Iterator descendingIterator() {
        // Starts at the tail and follows prev links to the head: A, B, C yields C, B, A.
        LinkedIterableMap.ForwardRangeIterator iterator = new LinkedIterableMap.ForwardRangeIterator(this.tail , this.head);
        this.iterators.put(iterator, false);
        return iterator;
    }

    public Map.Entry eldest() {
        return this.head;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof LinkedIterableMap) {
            LinkedIterableMap that = (LinkedIterableMap) obj;
            // Maps are equal only when sizes match and entries match pairwise in iteration order
            // by key and value, so the same pairs in another order compare unequal.
            if (this.size() != that.size()) {
                return false;
            }
            Iterator iterator1 = this.iterator();
            Iterator iterator2 = that.iterator();

            while (iterator1.hasNext() && iterator2.hasNext()) {
                Map.Entry next1 = (Map.Entry)iterator1.next();
                Object next2 = iterator2.next();
                if (next1 == null && next2 != null || next1 != null && !next1.equals(next2)) {
                    return false;
                }
            }
            return !iterator1.hasNext() && !iterator2.hasNext();
        } else {
            return false;
        }
    }

    /**
     * Linear scan from the head using the stored key's equals; returns null when no key matches.
     */
    protected Node findNode(Object key) {
        Node node = this.head;

        while(node != null && !node.key.equals(key)) {
            node = node.next;
        }

        return node;
    }

    public LinkedIterableMap.ForwardIterator listeningIterator() {
        // Reads the live head and next links, so entries appended during iteration are still
        // reached.
        LinkedIterableMap.ForwardIterator iterator = new LinkedIterableMap.ForwardIterator();
        this.iterators.put(iterator, false);
        return iterator;
    }

    public int hashCode() {
        int h = 0;

        Map.Entry entry;
        // Sums each entry's key-hash XOR value-hash, so equal maps hash alike.
        for(Iterator iterator = this.iterator(); iterator.hasNext(); h += entry.hashCode()) {
            entry = (Map.Entry)iterator.next();
        }

        return h;
    }

    public Iterator iterator() {
        // Follows next links from the head and stops after the tail captured now: A, B, C yields
        // A, B, C, and a D added later is not reached.
        LinkedIterableMap.BackwardRangeIterator iterator = new LinkedIterableMap.BackwardRangeIterator(this.head, this.tail);
        this.iterators.put(iterator, false);
        return iterator;
    }


    public Map.Entry newest() {
        return this.tail;
    }

    /**
     * Appends without a duplicate check, since putIfAbsent calls findNode first. A null tail means
     * the map is empty, so the node also becomes the head.
     */
    protected Node addNode(Object key, Object v) {
        Node node = new Node(key, v);
        ++this.count;
        if (this.tail == null) {
            this.head = node;
        } else {
            this.tail.next = node;
            node.prev = this.tail;
        }

        this.tail = node;
        return node;
    }

    /**
     * Never replaces: an existing key returns its current value unchanged, and null means the pair
     * was added.
     */
    public Object putIfAbsent(Object key, Object v) {
        Node current = this.findNode(key);
        if (current != null) {
            return current.value;
        } else {
            this.addNode(key, v);
            return null;
        }
    }

    public Object remove(Object key) {
        Node node = this.findNode(key);
        if (node == null) {
            return null;
        } else {
            --this.count;
            // avisa os iteradores ativos antes de desligar o nó da lista
            if (!this.iterators.isEmpty()) {
                // Each registered key implements NodeRemovalListener; its onNodeRemoved reads the
                // node's prev and next, which are still intact here.
                Iterator listeners = this.iterators.keySet().iterator();

                while(listeners.hasNext()) {
                    LinkedIterableMap.NodeRemovalListener removalListener = (LinkedIterableMap.NodeRemovalListener)listeners.next();
                    removalListener.onNodeRemoved(node);
                }
            }

            Node left = node.prev;
            Node right = node.next;
            if (left != null) {
                left.next = right;
            } else {
                this.head = right;
            }

            if (right != null) {
                right.prev = left;
            } else {
                this.tail = left;
            }

            node.next = null;
            node.prev = null;
            return node.value;
        }
    }

    public int size() {
        return this.count;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");

        // The length check puts a separator before every entry but the first, giving [a=1, b=2].
        for(Iterator iterator = this.iterator(); iterator.hasNext(); sb.append(((Map.Entry)iterator.next()).toString())) {
            if (sb.length() != 1) {
                sb.append(", ");
            }
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * Only the links change after creation; equals and hashCode throw NullPointerException if this
     * node's key or value is null.
     */
    static class Node implements Map.Entry {

        final Object key;

        final Object value;

        Node next;
        Node prev;

        Node(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (obj instanceof LinkedIterableMap.Node) {
                LinkedIterableMap.Node entry = (LinkedIterableMap.Node)obj;
                return !this.key.equals(entry.key) || !this.value.equals(entry.value) ? false : true;
            } else {
                return false;
            }
        }

        public Object getKey() {
            return this.key;
        }

        public Object getValue() {
            return this.value;
        }

        public int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        public Object setValue(Object value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return key+"="+value;
        }
    }

    interface NodeRemovalListener {
        void onNodeRemoved(LinkedIterableMap.Node node);
    }

    /**
     * backwardStep follows the walk direction and forwardStep goes against it; here the walk is
     * head to tail.
     */
    static class BackwardRangeIterator extends LinkedIterableMap.RangeIterator {

        BackwardRangeIterator(Node start, Node end) {
            super(start, end);
        }

        @Override
        LinkedIterableMap.Node forwardStep(LinkedIterableMap.Node node) {
            return node.prev;
        }

        @Override
        LinkedIterableMap.Node backwardStep(LinkedIterableMap.Node node) {
            return node.next;
        }
    }

    private static class ForwardRangeIterator extends LinkedIterableMap.RangeIterator {

        ForwardRangeIterator(Node start, Node end) {
            super(start, end);
        }

        @Override
        LinkedIterableMap.Node forwardStep(LinkedIterableMap.Node node) {
            return node.next;
        }

        @Override
        LinkedIterableMap.Node backwardStep(LinkedIterableMap.Node node) {
            return node.prev;
        }
    }

    private abstract static class RangeIterator implements Iterator, LinkedIterableMap.NodeRemovalListener {

        Node cursor;
        Node end;

        RangeIterator(Node start, Node end) {
            this.end = end;
            this.cursor = start;
        }

        // o iterador termina depois de entregar o nó 'end'
        private LinkedIterableMap.Node computeNext() {
            // Returns null once the cursor has reached end, or when end is null, as for an empty
            // map; otherwise it takes one step in the walk direction.
            Node comparableNode =
                cursor == end || end == null ? null : this.backwardStep(this.cursor);

            return comparableNode;
        }


        @Override
        public void onNodeRemoved(LinkedIterableMap.Node node) {
            // If the removed node is both cursor and end, both become null, the checks below no
            // longer match and the walk ends.
            if (this.end == node && node == this.cursor) {
                this.cursor = null;
                this.end = null;
            }

            // A removed end moves one step back toward the cursor: for A, B, C walked head to
            // tail, removing C makes B the end.
            if (this.end == node) {
                this.end = this.forwardStep(this.end);
            }

            // A removed cursor moves on in the walk direction: with the cursor at B in A, B, C,
            // removing B makes C the next entry returned.
            if (this.cursor == node) {
                this.cursor = this.computeNext();
            }

        }

        abstract LinkedIterableMap.Node forwardStep(LinkedIterableMap.Node node);

        abstract LinkedIterableMap.Node backwardStep(LinkedIterableMap.Node node);

        /**
         * Returns the cursor and then advances; once exhausted it returns null rather than
         * throwing.
         */
        public Map.Entry next() {
            Node tmp = cursor;
            cursor = computeNext();
            return tmp;
        }

        public boolean hasNext() {
            return cursor != null;
        }
    }

    private class ForwardIterator implements Iterator, LinkedIterableMap.NodeRemovalListener {

        private LinkedIterableMap.Node current;

        private boolean atStart = true;

        ForwardIterator() {
        }

        @Override
        public void onNodeRemoved(LinkedIterableMap.Node node) {
            // Stepping current back to the predecessor makes the following next return the
            // successor; if the removed entry was the head, atStart is set again so next starts
            // from the new head. For example, with A returned from A, B, removing A makes next
            // return B.
            if (node == this.current) {
                this.current = node.prev;
                this.atStart = this.current == null;
            }

        }

        public Map.Entry next() {
            if (this.atStart) {
                this.atStart = false;
                this.current = LinkedIterableMap.this.head;
            } else {
                this.current = this.current == null ? null : this.current.next;
            }

            return this.current;
        }

        public boolean hasNext() {
          if (this.atStart) {
            return LinkedIterableMap.this.head == null ? false : true;
          } else {
            return this.current != null && this.current.next != null;
          }
        }
    }
}
