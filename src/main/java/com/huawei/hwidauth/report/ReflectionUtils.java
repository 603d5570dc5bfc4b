/*
 * Thin reflection helpers that BiReportUtils uses to probe for SDK classes and SystemPropertyUtils
 * uses to call methods of android.os.SystemProperties.
 */
package com.huawei.hwidauth.report;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

    /**
     * Used for reflecting class.
     * 
     * @param objectName
     *            String
     * @return Class
     * @throws ClassNotFoundException
     *             Exception class
     */
    public static Class<?> loadClass(String objectName) throws ClassNotFoundException {
        return Class.forName(objectName);
    }

    // 反射调用对象指定的 msg 方法
    public static Object invokeMethod(Method method, Object obj, Object... args)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // A null obj invokes a static method, which is how SystemPropertyUtils calls it.
        return method.invoke(obj, args);
    }

    public static Method getMethod(Class<?> clazz, String methodMsg, Object... argClasses)
            throws ClassNotFoundException, NoSuchMethodException {
        // Each argument type may be a Class or a fully qualified class name; an entry of any other
        // type leaves null in that slot.
        Class<?>[] argObjClasses = new Class<?>[argClasses.length];
        for (int i = 0; i < argClasses.length; i++) {
            Object argClass = argClasses[i];
            if (argClass instanceof Class) {
                argObjClasses[i] = (Class<?>) argClass;
            } else if (argClass instanceof String) {
                argObjClasses[i] = loadClass((String) argClass);
            }
        }
        // Class.getMethod finds only public methods, including inherited ones.
        return clazz.getMethod(methodMsg, argObjClasses);
    }

}
