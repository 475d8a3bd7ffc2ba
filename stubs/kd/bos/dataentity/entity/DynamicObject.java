package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

/**
 * Stand-in for the platform's data entity: its properties are kept in a map.
 */
public class DynamicObject extends LinkedHashMap<String, Object> {

    public Long getLong(String name) {
        Object value = get(name);
        return value == null ? null : ((Number) value).longValue();
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public void set(String name, Object value) {
        put(name, value);
    }
}
