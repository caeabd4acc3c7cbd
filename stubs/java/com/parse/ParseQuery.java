/*
 * Stand-in for the Parse SDK's ParseQuery: filters the saved objects of one class on the in-memory
 * server of ParseObject (a field must equal the given value) and answers fresh objects of the
 * queried class holding the saved fields.
 */
package com.parse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ParseQuery<T extends ParseObject> {
    private final Class<T> subclass;
    private final Map<String, Object> equalTo = new LinkedHashMap<String, Object>();

    private ParseQuery(Class<T> subclass) {
        this.subclass = subclass;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(Class<T> subclass) {
        return new ParseQuery<T>(subclass);
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    private Map<String, Map<String, Object>> matches() {
        Map<String, Map<String, Object>> result = new LinkedHashMap<String, Map<String, Object>>();
        synchronized (ParseObject.SERVER) {
            Map<String, Map<String, Object>> table = ParseObject.SERVER.get(ParseObject.classNameOf(subclass));
            if (table == null) {
                return result;
            }
            for (Map.Entry<String, Map<String, Object>> row : table.entrySet()) {
                boolean match = true;
                for (Map.Entry<String, Object> c : equalTo.entrySet()) {
                    match &= Objects.equals(row.getValue().get(c.getKey()), c.getValue());
                }
                if (match) {
                    result.put(row.getKey(), row.getValue());
                }
            }
        }
        return result;
    }

    public int count() throws ParseException {
        int count = matches().size();
        System.out.println("parse: count " + ParseObject.classNameOf(subclass) + " " + equalTo + " -> " + count);
        return count;
    }

    /**
     * Answers every matching row, unlike the Parse SDK, whose queries return at most 100 results
     * unless a limit is set.
     */
    public List<T> find() throws ParseException {
        List<T> found = new ArrayList<T>();
        for (Map.Entry<String, Map<String, Object>> row : matches().entrySet()) {
            try {
                T object = subclass.getDeclaredConstructor().newInstance();
                object.fetched(row.getKey(), row.getValue());
                found.add(object);
            } catch (ReflectiveOperationException e) {
                throw new ParseException(e.toString());
            }
        }
        System.out.println("parse: find " + ParseObject.classNameOf(subclass) + " " + equalTo + " -> " + found.size());
        return found;
    }
}
