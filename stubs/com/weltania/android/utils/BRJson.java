/** Stand-in for the WeltaNia framework's BRJson: an object's declared fields as a JSON string (not the real framework). */
package com.weltania.android.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class BRJson {
    public static String toJson(Object object) {
        if (object == null) {
            return "null";
        }
        JSONObject json = new JSONObject();
        try {
            for (Field field : object.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(object);
                json.put(field.getName(), value == null ? JSONObject.NULL : value);
            }
        } catch (Exception e) {
            return "{}";
        }
        return json.toString();
    }
}
