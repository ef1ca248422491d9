/*
 * Stand-in for Firebase Realtime Database (no registry here serves Firebase): an in-memory tree that
 * does the real work for this app. Only the members the app calls.
 *
 * Mapper turns Java values into tree nodes and back. A node is null, a String, Long, Double, Boolean
 * or a map of child key to node (a TreeMap in key order; a query's view keeps its own order). Nodes are
 * never changed once built: a write copies the maps along its path, so a snapshot can keep a node as is.
 */
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class Mapper {
    private Mapper() {}

    /** Firebase's key order: keys that read as 32-bit integers first, by number; then the rest as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    static Integer intKey(String key) {
        int n = key.length(), i = key.startsWith("-") ? 1 : 0;
        if (n == i || n - i > 10 || (key.charAt(i) == '0' && n > 1)) return null;
        for (int j = i; j < n; j++) if (key.charAt(j) < '0' || key.charAt(j) > '9') return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    // ---- paths and the tree

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (!(out.isEmpty() && s.equals(".info"))) checkKey(s, "path");
            out.add(s);
        }
        return out;
    }

    static List<String> concat(List<String> a, List<String> b) {
        List<String> out = new ArrayList<>(a);
        out.addAll(b);
        return Collections.unmodifiableList(out);
    }

    private static void checkKey(String key, String what) {
        for (char c : ".#$[]".toCharArray())
            if (key.indexOf(c) >= 0)
                throw new DatabaseException("Invalid Firebase Database " + what + ": " + key
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** A copy of node with value at path (null removes it, and any map it leaves empty). */
    static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll(cast(node));
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object node) {
        return (Map<String, Object>) node;
    }

    // ---- Firebase's value order: null < false < true < numbers < strings < objects

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        return v instanceof String ? 4 : 5;
    }

    static int compareValues(Object a, Object b) {
        int r = Integer.compare(rank(a), rank(b));
        if (r != 0 || a == null) return r;
        if (a instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            if (x instanceof Long && y instanceof Long) return Long.compare(x.longValue(), y.longValue());
            return Double.compare(x.doubleValue(), y.doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    // ---- writing: Java value to node

    static Object toNode(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 0x1p63 ? (Object) (long) d : (Object) d;
        }
        // Short and Byte are accepted as whole numbers here, but Firebase's mapper takes only
        // Integer, Long, Float and Double and throws for any other Number type.
        if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte)
            return ((Number) v).longValue();
        if (v instanceof Number)
            throw new DatabaseException("Numbers of type " + v.getClass().getSimpleName() + " are not supported");
        if (v instanceof Character) throw new DatabaseException("Characters are not supported, please use Strings");
        if (v instanceof Enum) return ((Enum<?>) v).name();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            // The timestamp placeholder becomes this device's clock at once, whereas Firebase
            // resolves it with the server's time.
            if (m.size() == 1 && "timestamp".equals(m.get(".sv"))) return System.currentTimeMillis();
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!(e.getKey() instanceof String))
                    throw new DatabaseException("Maps with non-string keys are not supported");
                String key = (String) e.getKey();
                checkKey(key, "key");
                if (key.contains("/")) throw new DatabaseException("Invalid key: " + key + " (keys must not contain '/')");
                putNode(map, key, e.getValue());
            }
        } else if (v instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) v) putNode(map, String.valueOf(i++), item);
        } else if (v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) putNode(map, String.valueOf(i), Array.get(v, i));
        } else {
            Bean bean = bean(v.getClass());
            if (bean.getters.isEmpty() && bean.fields.isEmpty())
                throw new DatabaseException("No properties to serialize found on class " + v.getClass().getName());
            for (Map.Entry<String, Field> e : bean.fields.entrySet())
                putNode(map, e.getKey(), call(() -> e.getValue().get(v)));
            for (Map.Entry<String, Method> e : bean.getters.entrySet())
                putNode(map, e.getKey(), call(() -> e.getValue().invoke(v)));
        }
        return map.isEmpty() ? null : map;
    }

    private static void putNode(Map<String, Object> map, String key, Object value) {
        Object node = toNode(value);
        if (node != null) map.put(key, node);
    }

    // ---- reading: node to plain Java values, and plain values to a requested type

    /** Map, List (a map whose keys are 0..n with at least half of them present), String, Long, Double, Boolean. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = cast(node);
        int max = -1;
        for (String key : map.keySet()) {
            Integer i = intKey(key);
            if (i == null || i < 0) { max = Integer.MAX_VALUE; break; }
            max = Math.max(max, i);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            map.forEach((k, v) -> list.set(Integer.parseInt(k), toPlain(v)));
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, toPlain(v)));
        return out;
    }

    static Object convert(Object o, Type type) {
        if (o == null) return null;
        if (type instanceof WildcardType) type = ((WildcardType) type).getUpperBounds()[0];
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            if (List.class.isAssignableFrom(raw) || raw == Collection.class) return toList(o, p.getActualTypeArguments()[0]);
            if (Map.class.isAssignableFrom(raw)) {
                if (p.getActualTypeArguments()[0] != String.class)
                    throw new DatabaseException("Only Maps with string keys are supported, but found Map with key type "
                            + p.getActualTypeArguments()[0]);
                return toMap(o, p.getActualTypeArguments()[1]);
            }
            type = raw;
        }
        if (!(type instanceof Class)) return o;   // a type variable: leave the value as read
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return o;
        if (c == String.class || c == Boolean.class || c == boolean.class) {
            if (c == String.class ? o instanceof String : o instanceof Boolean) return o;
            throw failed(o, c);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) return toNumber(o, c);
        if (c.isEnum()) {
            for (Object constant : c.getEnumConstants())
                if (((Enum<?>) constant).name().equals(o)) return constant;
            throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + o + "\"");
        }
        if (List.class.isAssignableFrom(c) || c == Collection.class) return toList(o, Object.class);
        if (Map.class.isAssignableFrom(c)) return toMap(o, Object.class);
        if (c.isArray()) throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        if (!(o instanceof Map))
            throw new DatabaseException("Can't convert object of type " + o.getClass().getName() + " to type " + c.getName());
        return toBean(cast(o), c);
    }

    private static List<Object> toList(Object o, Type item) {
        if (!(o instanceof List))
            throw new DatabaseException("Expected a List while deserializing, but got a " + o.getClass());
        List<Object> out = new ArrayList<>();
        for (Object v : (List<?>) o) out.add(convert(v, item));
        return out;
    }

    private static Map<String, Object> toMap(Object o, Type value) {
        if (!(o instanceof Map))
            throw new DatabaseException("Expected a Map while deserializing, but got a " + o.getClass());
        Map<String, Object> out = new HashMap<>();
        cast(o).forEach((k, v) -> out.put(k, convert(v, value)));
        return out;
    }

    private static Object toNumber(Object o, Class<?> c) {
        if (!(o instanceof Number)) throw failed(o, c);
        Number n = (Number) o;
        boolean whole = o instanceof Long || o instanceof Integer;
        if (c == Number.class) return n;
        if (c == Integer.class || c == int.class) {
            if (whole ? n.longValue() == n.intValue() : n.doubleValue() >= Integer.MIN_VALUE && n.doubleValue() <= Integer.MAX_VALUE)
                return n.intValue();
            throw new DatabaseException("Numeric value out of 32-bit integer range: " + n
                    + ". Did you mean to use a long or double instead of an int?");
        }
        if (c == Long.class || c == long.class) {
            if (whole || (n.doubleValue() >= Long.MIN_VALUE && n.doubleValue() <= Long.MAX_VALUE)) return n.longValue();
            throw new DatabaseException("Numeric value out of 64-bit long range: " + n
                    + ". Did you mean to use a double instead of a long?");
        }
        if (c == Double.class || c == double.class) {
            if (whole && Math.abs(n.longValue()) > (1L << 53))
                throw new DatabaseException("Loss of precision while converting number to double: " + n
                        + ". Did you mean to use a 64-bit long instead?");
            return n.doubleValue();
        }
        if (c == Float.class || c == float.class) return n.floatValue();
        throw new DatabaseException("Deserializing values to " + c.getSimpleName() + " is not supported");
    }

    private static DatabaseException failed(Object o, Class<?> c) {
        return new DatabaseException("Failed to convert value of type " + o.getClass().getName() + " to " + c.getName());
    }

    private static Object toBean(Map<String, Object> values, Class<?> c) {
        Bean bean = bean(c);
        if (bean.constructor == null)
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor. "
                    + "If you are using ProGuard, make sure these constructors are not stripped.");
        Object out = call(bean.constructor::newInstance);
        values.forEach((key, v) -> {
            Method setter = bean.setters.get(key);
            Field field = bean.fields.containsKey(key) ? bean.fields.get(key) : bean.hidden.get(key);
            if (setter != null) call(() -> setter.invoke(out, convert(v, setter.getGenericParameterTypes()[0])));
            else if (field != null) call(() -> { field.set(out, convert(v, field.getGenericType())); return null; });
            else Log.w("ClassMapper", "No setter/field for " + key + " found on class " + c.getName());
        });
        return out;
    }

    // ---- beans: public getters (getX/isX), setters (setX) and fields, less @Exclude members

    static final class Bean {
        Constructor<?> constructor;
        final Map<String, Method> getters = new HashMap<>(), setters = new HashMap<>();
        final Map<String, Field> fields = new HashMap<>(), hidden = new HashMap<>();
    }

    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<>();

    private static Bean bean(Class<?> c) {
        return BEANS.computeIfAbsent(c, Mapper::describe);
    }

    private static Bean describe(Class<?> c) {
        Bean b = new Bean();
        try {
            b.constructor = c.getDeclaredConstructor();
            b.constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            b.constructor = null;
        }
        for (Method m : c.getMethods()) {
            String name = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class || m.isBridge()
                    || m.isSynthetic() || m.isAnnotationPresent(Exclude.class)) continue;
            m.setAccessible(true);
            // When two methods give the same property name, the first one returned by getMethods
            // wins without notice, whereas Firebase throws on conflicting getters.
            if (m.getParameterCount() == 0 && m.getReturnType() != void.class
                    && ((name.startsWith("get") && name.length() > 3) || (name.startsWith("is") && name.length() > 2)))
                b.getters.putIfAbsent(propertyName(name), m);
            else if (m.getParameterCount() == 1 && name.startsWith("set") && name.length() > 3)
                b.setters.putIfAbsent(propertyName(name), m);
        }
        for (Field f : c.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                    || f.isAnnotationPresent(Exclude.class)) continue;
            f.setAccessible(true);
            b.fields.putIfAbsent(f.getName(), f);
        }
        // As Firebase does, a property read by a getter but with no setter is filled through its field.
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
            for (Field f : k.getDeclaredFields()) {
                String name = f.getName();
                if (b.getters.containsKey(name) && !b.setters.containsKey(name) && !b.fields.containsKey(name)
                        && !Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)) {
                    f.setAccessible(true);
                    b.hidden.putIfAbsent(name, f);
                }
            }
        return b;
    }

    /** getCPFEmpresa -> cpfempresa, isStatus -> status, gettime_stamp -> time_stamp. */
    private static String propertyName(String method) {
        char[] chars = method.substring(method.startsWith("is") ? 2 : 3).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    interface Call {
        Object run() throws Exception;
    }

    private static Object call(Call call) {
        try {
            return call.run();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new DatabaseException(String.valueOf(e.getCause()));
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new DatabaseException(e.toString());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new DatabaseException(e.toString());
        }
    }
}
