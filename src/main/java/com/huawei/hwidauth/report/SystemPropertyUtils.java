/*
 * Reads Android system properties by reflection. The SystemProperties class is looked up once in
 * the static block, and each lookup finds the named static method and calls it with the key and a
 * default. The default is returned whenever the class or the call is unavailable.
 */
package com.huawei.hwidauth.report;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertyUtils {
    public static Class<?> systemPropertiesClass;
    static {
        try {
            systemPropertiesClass = ReflectionUtils.loadClass("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            systemPropertiesClass = null;
        }
    }

    /*
     * 调用静态类的get方法clazz.methodMsg(key, arg)
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSystemProperty(String key, T arg, String methodMsg, Class<?> argClass) {
        if (systemPropertiesClass == null) {
            return arg;
        }
        T t;
        try {
            // Parameter types are String and argClass, so for getStringProperty this resolves
            // get(String, String).
            Method method = ReflectionUtils.getMethod(systemPropertiesClass, methodMsg, String.class, argClass);
            t = (T) ReflectionUtils.invokeMethod(method, null, key, arg);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // Any reflection failure, including an exception thrown inside the property method
            // itself, returns arg.
            t = arg;
        }
        return t;
    }

    /**
     * 调用SystemProperties对象的get方法
     *
     * @param key     SystemProperties类get方法的第一个参数，键
     * @param defalut 如果不存在该key，返回此值
     * @return 如果存在该key，返回key所对应的值，否则返回defalut
     */
    public static String getStringProperty(String key, String defalut) {
        return getSystemProperty(key, defalut, "get", String.class);
    }

}
