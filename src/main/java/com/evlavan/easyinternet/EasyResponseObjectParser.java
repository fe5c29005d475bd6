package com.evlavan.easyinternet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills an object's public fields from the JSON keys of the same names. Keys the object lacks are
 * skipped and fields the JSON lacks keep their values. Numbers may come as strings or numbers;
 * nested objects are filled in place (or made with their no-argument constructor), lists are
 * rebuilt from JSON arrays.
 */
public class EasyResponseObjectParser {
    public static void startParsing(String json, Object object) throws Exception {
        fill(new JSONObject(json), object);
    }

    private static void fill(JSONObject json, Object object) throws Exception {
        for (Field field : object.getClass().getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !json.has(field.getName())) continue;
            field.set(object, convert(json.get(field.getName()), field.getType(), field.getGenericType(), field.get(object)));
        }
    }

    private static Object convert(Object value, Class<?> type, Type genericType, Object current) throws Exception {
        if (value == JSONObject.NULL) return type.isPrimitive() ? current : null;
        if (type == String.class) return value.toString();
        String text = value.toString().trim();
        if (type == int.class || type == Integer.class) return value instanceof Number ? ((Number) value).intValue() : Double.valueOf(text).intValue();
        if (type == long.class || type == Long.class) return value instanceof Number ? ((Number) value).longValue() : Double.valueOf(text).longValue();
        if (type == float.class || type == Float.class) return Float.parseFloat(text);
        if (type == double.class || type == Double.class) return Double.parseDouble(text);
        if (type == boolean.class || type == Boolean.class) return value instanceof Boolean ? value : Boolean.parseBoolean(text);
        if (List.class.isAssignableFrom(type)) {
            if (!(value instanceof JSONArray)) return current;
            Type itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i), (Class<?>) itemType, itemType, null));
            }
            return list;
        }
        if (!(value instanceof JSONObject)) return current;
        Object target = current;
        if (target == null) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            target = constructor.newInstance();
        }
        fill((JSONObject) value, target);
        return target;
    }
}
