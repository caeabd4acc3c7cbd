/*
 * Stand-in for the Parse SDK's ParseObject, backed by a server in memory: an object keeps its
 * fields and which of them changed since the last save (dirty state); save (and saveEventually,
 * which saves at once here) gives the object an objectId on its first save and writes its fields
 * to the server, where ParseQuery finds them. A subclass names its server class with
 * ParseClassName.
 */
package com.parse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ParseObject {
    /** The server: class name -> objectId -> saved fields. */
    static final Map<String, Map<String, Map<String, Object>>> SERVER = new HashMap<String, Map<String, Map<String, Object>>>();

    private final String className;
    private String objectId = null;
    private final Map<String, Object> fields = new HashMap<String, Object>();
    private final Set<String> dirtyKeys = new HashSet<String>();

    public ParseObject() {
        ParseClassName name = getClass().getAnnotation(ParseClassName.class);
        className = name != null ? name.value() : getClass().getSimpleName();
    }

    public static void registerSubclass(Class<? extends ParseObject> subclass) {
        System.out.println("parse: registerSubclass " + subclass.getName());
    }

    static String classNameOf(Class<? extends ParseObject> subclass) {
        ParseClassName name = subclass.getAnnotation(ParseClassName.class);
        return name != null ? name.value() : subclass.getSimpleName();
    }

    /** Fills a fresh object with the server's fields of one saved object. */
    void fetched(String id, Map<String, Object> saved) {
        objectId = id;
        fields.clear();
        fields.putAll(copy(saved));
        dirtyKeys.clear();
    }

    private static Map<String, Object> copy(Map<String, Object> source) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : source.entrySet()) {
            Object v = e.getValue();
            result.put(e.getKey(), v instanceof List ? new ArrayList<Object>((List<?>) v) : v);
        }
        return result;
    }

    public String getObjectId() {
        return objectId;
    }

    public boolean containsKey(String key) {
        return fields.containsKey(key);
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public String getString(String key) {
        Object v = fields.get(key);
        return v instanceof String ? (String) v : null;
    }

    public boolean getBoolean(String key) {
        Object v = fields.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public int getInt(String key) {
        Object v = fields.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        Object v = fields.get(key);
        return v instanceof List ? (List<T>) v : null;
    }

    public void put(String key, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value may not be null.");
        }
        fields.put(key, value);
        dirtyKeys.add(key);
    }

    public void addUnique(String key, Object value) {
        Object v = fields.get(key);
        // Merged locally and saved as a whole list; the real SDK sends an add-unique operation
        // that the server applies.
        List<Object> list = v instanceof Collection ? new ArrayList<Object>((Collection<?>) v) : new ArrayList<Object>();
        if (!list.contains(value)) {
            list.add(value);
        }
        put(key, list);
    }

    /** True while a field changed since the last save, or the object was never saved. */
    public boolean isDirty() {
        return objectId == null || !dirtyKeys.isEmpty();
    }

    public void save() throws ParseException {
        // Never throws here; the real save can fail on network or server errors.
        synchronized (SERVER) {
            Map<String, Map<String, Object>> table = SERVER.get(className);
            if (table == null) {
                table = new LinkedHashMap<String, Map<String, Object>>();
                SERVER.put(className, table);
            }
            if (objectId == null) {
                // A random 10-character id made on the client; real ids are assigned by the
                // server.
                objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            }
            table.put(objectId, copy(fields));
        }
        System.out.println("parse: saved " + className + " " + objectId + " " + fields);
        dirtyKeys.clear();
    }

    public void saveEventually() {
        try {
            save();
        } catch (ParseException e) {
            System.out.println("parse: saveEventually failed: " + e.getMessage());
        }
    }
}
