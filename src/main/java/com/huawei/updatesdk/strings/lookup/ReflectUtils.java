/*
 * Inspects fields by reflection. It collects the fields of a class and all its superclasses, minus
 * those whose names contain a marker, and finds the element class of a List field or the value
 * class of a Map field. getElementClass chooses the type-argument position, and getTypeArgument
 * resolves it, falling back to loading a class by a name cut from the type's string form.
 * Unresolvable cases give null.
 */
package com.huawei.updatesdk.strings.lookup;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.SdkLog;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ReflectUtils {
    private final static String logTag;

    static {
        logTag = "";
    }

    /**
     * For Map<String, xxx> or List<xxx>, return xxx.class
     */
    public static Class getElementClass(Field field) {
        // Map is tested first, so a field type that implements both Map and List is treated as a
        // Map.
        int index = -1;
        if (Map.class.isAssignableFrom(field.getType())) {
            // Index 1 picks V in Map<K,V>; index 0 picks E in List<E>.
            index = 1;
        } else if (List.class.isAssignableFrom(field.getType())) {
            index = 0;
        } else {
            return null;
        }
        return getTypeArgument(field, index);
    }

    /**
     * Returns null for a raw field type, for too few type arguments, or for a name that cannot be
     * loaded.
     */
    private static Class getTypeArgument(Field field, int index) {
        Type fieldGenType = field.getGenericType();
        if (fieldGenType instanceof ParameterizedType) {
            ParameterizedType pType = (ParameterizedType) fieldGenType;
            Type[] types = pType.getActualTypeArguments();
            if (types != null && types.length > index) {
                try {
                    // A plain argument such as String in List<String> is returned directly, while
                    // a nested generic such as List<String> inside List<List<String>> takes the
                    // string path.
                    if (types[index] instanceof Class<?>) {
                        Class<?> claszz = (Class<?>) types[index];
                        return claszz;
                    } else {
                        // cut the class name out of the type's string form
                        String clzzName = types[index].toString();
                        int start = clzzName.indexOf(StringDecoder.decodeString("").intern());
                        // A missing start marker cuts from 0 and a missing end marker cuts to the
                        // end, so with neither found the whole string goes to Class.forName.
                        start = start < 0 ? 0 : start;
                        int end = clzzName.indexOf(StringDecoder.decodeString("").intern());
                        end = end < 0 ? clzzName.length() : end;
                        clzzName = clzzName.substring(start, end);
                        return Class.forName(clzzName);
                    }
                } catch (ClassNotFoundException e) {
                    SdkLog.logError(logTag, StringDecoder.decodeString("").intern() + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * The recursion climbs until getSuperclass returns null, so the merged array lists the topmost
     * superclass's fields first and clz's own fields last. Fields with the same name at different
     * levels are all kept.
     */
    public static Field[] getAllFields(Class clz) {
        Field[] superFields = null;
        if (clz.getSuperclass() != null) {
            superFields = getAllFields(clz.getSuperclass());
        }
        Field[] curFields = clz.getDeclaredFields();
        if (superFields != null && superFields.length > 0) {
            // Merges only when the superclasses contributed at least one field; otherwise
            // curFields stays the declared array.
            Field[] fields = new Field[curFields.length + superFields.length];
            System.arraycopy(superFields, 0, fields, 0, superFields.length);
            System.arraycopy(curFields, 0, fields, superFields.length, curFields.length);
            curFields = fields;
        }
        List<Field> fields = new ArrayList<Field>();
        for (Field field : curFields) {
            /* skip fields whose name contains the filtered marker */
            if (field.getName().indexOf(StringDecoder.decodeString("").intern()) < 0) {
                fields.add(field);
            }
        }
        // A new array is built only when the filter dropped something; otherwise the merged or
        // declared array is returned as is.
        if (fields.size() != curFields.length) {
            curFields = new Field[fields.size()];
            fields.toArray(curFields);
        }
        return curFields;
    }
}
