/*
 * Converts objects to JSON text by walking their public fields, and builds typed objects from a
 * JSON array by setting matching public fields. toJson recurses through toJsonValue, which turns
 * each value into a string, number, boolean, JSONArray or JSONObject. parseList creates one
 * instance per object element and hands it to fill, which copies only String, int, long and
 * boolean values.
 */
package app.ads;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps public fields to JSON and back by reflection.
 */
public class JsonMapper {

    /**
     * A List becomes a JSON array, any other object a JSON object of its public non-static
     * fields: strings, numbers and booleans as they are, lists and arrays as arrays, other
     * objects nested; null fields are left out.
     */
    public static String toJson(Object o) throws JSONException {
        Object json = toJsonValue(o);
        return json == null ? null : json.toString();
    }

    private static Object toJsonValue(Object o) throws JSONException {
        if (o == null) {
            return null;
        }
        if (o instanceof String || o instanceof Number || o instanceof Boolean) {
            return o;
        }
        if (o instanceof Character) {
            // JSON has no character type, so a char 'a' is written as the string "a".
            return o.toString();
        }
        if (o instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List) o) {
                Object value = toJsonValue(item);
                // Null elements become JSONObject.NULL so positions are kept: a list of "a", null,
                // "b" gives ["a",null,"b"], whereas null fields of an object are dropped.
                array.put(value == null ? JSONObject.NULL : value);
            }
            return array;
        }
        if (o.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = Array.getLength(o);
            for (int i = 0; i < length; i++) {
                Object value = toJsonValue(Array.get(o, i));
                array.put(value == null ? JSONObject.NULL : value);
            }
            return array;
        }
        JSONObject obj = new JSONObject();
        // getFields returns public fields only, inherited ones included, so private or package
        // fields never appear in the output.
        Field[] fields = o.getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = toJsonValue(field.get(o));
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value != null) {
                obj.put(field.getName(), value);
            }
        }
        return obj;
    }

    /**
     * One new instance of c per JSON object in a, with its public String, int, long and boolean
     * fields set from the keys of the same name. Other elements are skipped.
     */
    public static List parseList(JSONArray a, Class c) throws JSONException {
        List list = new ArrayList();
        if (a == null) {
            return list;
        }
        for (int i = 0; i < a.length(); i++) {
            JSONObject obj = a.optJSONObject(i);
            // optJSONObject gives null for numbers, strings, nested arrays and nulls, so such
            // elements add nothing, and list indexes no longer match array indexes.
            if (obj == null) {
                continue;
            }
            Object item;
            try {
                // This needs an accessible no-argument constructor. Both reflection failures are
                // rethrown as JSONException, so callers handle one exception type.
                item = c.newInstance();
            } catch (InstantiationException e) {
                throw new JSONException("cannot create " + c.getName());
            } catch (IllegalAccessException e) {
                throw new JSONException("cannot create " + c.getName());
            }
            fill(item, obj);
            list.add(item);
        }
        return list;
    }

    private static void fill(Object item, JSONObject obj) throws JSONException {
        Field[] fields = item.getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            String name = field.getName();
            // Fields whose key is absent or JSON null keep the value the constructor gave them.
            // Static and final fields are never written.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
                    || !obj.has(name) || obj.isNull(name)) {
                continue;
            }
            Class type = field.getType();
            try {
                if (type == String.class) {
                    field.set(item, obj.getString(name));
                } else if (type == int.class) {
                    field.setInt(item, obj.getInt(name));
                } else if (type == long.class) {
                    field.setLong(item, obj.getLong(name));
                } else if (type == boolean.class) {
                    field.setBoolean(item, obj.getBoolean(name));
                }
            } catch (IllegalAccessException e) {
                throw new JSONException("cannot set " + name);
            }
        }
    }
}
