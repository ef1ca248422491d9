/*
 * Adds a HashMap from key to node so lookups skip the list scan; putIfAbsent records each node it
 * appends and remove drops it.
 */
package app.iterablemap;

import java.util.HashMap;
import java.util.Map;

public class IndexedIterableMap extends LinkedIterableMap {

    private HashMap index = new HashMap();

    public boolean contains(Object key) {
        return this.index.containsKey(key);
    }

    @Override
    protected Node findNode(Object key) {
        return (Node)this.index.get(key);
    }

    @Override
    public Object putIfAbsent(Object key, Object v) {
        Node current = this.findNode(key);
        if (current != null) {
            return current.value;
        } else {
            this.index.put(key, this.addNode(key, v));
            return null;
        }
    }

    @Override
    public Object remove(Object key) {
        // This call must run before the index entry goes: super.remove finds the node through the
        // overridden findNode and would unlink nothing otherwise.
        Object v = super.remove(key);
        this.index.remove(key);
        return v;
    }

    // retorna o nó da chave informada, ou null se a chave não existir
    public Map.Entry getEntry(Object key) {
        return this.contains(key) ? (Node)this.index.get(key) : null;
    }
}
