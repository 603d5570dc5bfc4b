/*
 * Resolves generic types by reflection: one method reads the first type argument of a class's
 * direct superclass, the other maps a type variable to its actual argument or a generic array to
 * its array class.
 */
package com.huawei.net.retrofit.utils;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class ParameterizedTypeUtil {
    /**
     * Static-only helper; the private constructor blocks instantiation.
     */
    private ParameterizedTypeUtil() {
    }

    /**
     * 获得具体类clazz的泛型参数的Type类型
     *
     * @param clazz 需要获得泛型参数的直接子类
     */
    public static Type getParameterizedType(Class<?> clazz) {
        Type genricSuperClass = clazz.getGenericSuperclass();
        // Only the direct superclass counts: A extends B<String> yields String; a raw, non-generic
        // or absent superclass yields null.
        if (genricSuperClass != null && genricSuperClass instanceof ParameterizedType) {
            ParameterizedType parameterizedtype = (ParameterizedType) genricSuperClass;
            Type[] actualTypeArgs = parameterizedtype.getActualTypeArguments();
            if (actualTypeArgs != null && actualTypeArgs.length != 0) {
                return actualTypeArgs[0];
            }
        }
        return null;
    }

    private static Type getTrueType(Type type, TypeVariable<?>[] typeVariables, Type[] actualTypeArgs) {
        if (type instanceof TypeVariable) {
            TypeVariable<?> tv = (TypeVariable<?>) type;
            // 类型变量的名字，例如T
            String name = tv.getName();
            if (actualTypeArgs != null) {
                for (int i = 0; i < typeVariables.length; i++) {
                    // Variables pair with arguments by index, so both arrays must share order; an
                    // unmatched variable is returned as is.
                    if (name.equals(typeVariables[i].getName())) {
                        return actualTypeArgs[i];
                    }
                }
            }

            return tv;
        }
        if (type instanceof GenericArrayType) {
            GenericArrayType gat = (GenericArrayType) type;
            Type compType = gat.getGenericComponentType();
            if (compType instanceof Class) {
                Class<?> cla = (Class<?>) compType;
                // The empty array exists only for its Class: component String gives
                // String[].class; other components fall through unchanged.
                return Array.newInstance(cla, 0).getClass();
            }
        }

        return type;
    }
}
