/*
 * Stand-in for firebase-database (com.google.firebase.database), which no registry serves: turns
 * what the app writes into the values Firebase keeps (String, Long, Double, Boolean and maps of
 * them; null and empty maps are no value) and back. Objects go out through their public getters
 * and fields and come back through a no-argument constructor and setters or public fields, the
 * property named as Firebase names it (getMessageText / setMessageText -> "messageText").
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {

    private ValueMapper() {
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Any key type is turned into a string by String.valueOf, whereas Firebase refuses
                // to serialize a map whose keys are not Strings.
                putChild(map, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) value) {
                putChild(map, String.valueOf(index++), toTree(item));
            }
        } else {
            try {
                for (Method method : value.getClass().getMethods()) {
                    String name = method.getName();
                    int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                    if (prefix > 0 && name.length() > prefix && method.getParameterCount() == 0
                            && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class) {
                        putChild(map, propertyName(name, prefix), toTree(method.invoke(value)));
                    }
                }
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        putChild(map, field.getName(), toTree(field.get(value)));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not serialize " + value.getClass().getName(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object child) {
        if (child != null) {
            map.put(key, child);
        }
    }

    /** A deep copy of a tree value, so a snapshot never changes after it is taken. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (type == Object.class || (Map.class.isAssignableFrom(type) && value instanceof Map)) {
            return (T) copy(value);
        }
        if (type == String.class && value instanceof String) {
            return (T) value;
        }
        if ((type == Boolean.class || type == boolean.class) && value instanceof Boolean) {
            return (T) value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Long.class || type == long.class) return (T) Long.valueOf(number.longValue());
            if (type == Integer.class || type == int.class) return (T) Integer.valueOf(number.intValue());
            if (type == Double.class || type == double.class) return (T) Double.valueOf(number.doubleValue());
            if (type == Float.class || type == float.class) return (T) Float.valueOf(number.floatValue());
        }
        // A stored list, which is a map here, or a stored enum name, which is a String here, fails
        // at this point when the target is a java.util List or an enum type, while Firebase reads
        // them back as a List or an enum constant.
        if (!(value instanceof Map) || type.isPrimitive() || type.getName().startsWith("java.")) {
            throw new IllegalArgumentException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getName());
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                set(object, entry.getKey(), entry.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + type.getName() + " needs a constructor with no arguments", e);
        }
    }

    private static void set(Object object, String property, Object value) throws ReflectiveOperationException {
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().startsWith("set") && method.getName().length() > 3 && method.getParameterCount() == 1
                    && propertyName(method.getName(), 3).equals(property)) {
                method.invoke(object, fromTree(value, method.getParameterTypes()[0]));
                return;
            }
        }
        for (Field field : object.getClass().getFields()) {
            if (field.getName().equals(property) && !Modifier.isStatic(field.getModifiers())) {
                field.set(object, fromTree(value, field.getType()));
                return;
            }
        }
        // Like Firebase: a key with no setter or public field is left out.
    }

    /** "getMessageText" -> "messageText", "getURL" -> "url": the leading capitals go lower case. */
    private static String propertyName(String methodName, int prefixLength) {
        char[] chars = methodName.substring(prefixLength).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}
