/*
 * Creates the enterprise or personal application Fragment by loading its class by fully qualified
 * name at runtime and calling its public no-argument constructor. Each of the two factory methods
 * passes a fixed class name to createFragment. Any of the five checked reflection exceptions is
 * turned into the unchecked FragmentInstantiationException, so callers need no try/catch.
 */
package com.huawei.holosens.ui.application;

import androidx.fragment.app.Fragment;

import java.lang.reflect.InvocationTargetException;

/**
 * 应用模块的Fragment装配工具，仅用于按类名反射实例化 Fragment。
 */
public class AppFragmentProvider {

    /**
     * 创建企业端应用 Fragment 实例。
     *
     * @return EnterpriseApplicationFragment 实例
     * @throws FragmentInstantiationException 实例化失败（无法调用无参构造，或类不存在）
     */
    public static Fragment createEnterpriseApplicationFragment() {
        try {
            // The class is resolved only at runtime, so a renamed or moved class shows up here as
            // ClassNotFoundException rather than as a compile error.
            return createFragment("com.huawei.holosens.ui.application.EnterpriseApplicationFragment");
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | InvocationTargetException
                | IllegalAccessException
                | InstantiationException e) {
            // The exception text is a fixed prefix joined with the reflection failure's own
            // message.
            throw new FragmentInstantiationException(
                    "Enterprise application fragment instantiation failed: " + e.getMessage());
        }
    }

    /**
     * 创建个人端应用 Fragment 实例。
     *
     * @return PersonalApplicationFragment 实例
     * @throws FragmentInstantiationException 实例化失败（无法调用无参构造，或类不存在）
     */
    public static Fragment createPersonalApplicationFragment() {
        try {
            return createFragment("com.huawei.holosens.ui.application.PersonalApplicationFragment");
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | InvocationTargetException
                | IllegalAccessException
                | InstantiationException e) {
            throw new FragmentInstantiationException(
                    "Personal application fragment instantiation failed: " + e.getMessage());
        }
    }

    /**
     * 通过类名反射创建 Fragment 实例。
     *
     * @param className Fragment类全限定名（如 "com.huawei.holosens.ui.application.EnterpriseApplicationFragment"）
     * @return Fragment 实例
     * @throws ClassNotFoundException Fragment类不存在
     * @throws NoSuchMethodException 无参构造不存在
     * @throws InvocationTargetException 反射调用过程中异常
     * @throws IllegalAccessException 权限不足或访问受限
     * @throws InstantiationException 无法实例化类（如抽象类）
     */
    public static Fragment createFragment(String className)
            throws ClassNotFoundException,
                    NoSuchMethodException,
                    InvocationTargetException,
                    IllegalAccessException,
                    InstantiationException {
        // A class name that cannot be found makes this line throw ClassNotFoundException.
        Class<?> clazz = Class.forName(className);
        // getConstructor finds only a public no-argument constructor, and an exception thrown
        // inside that constructor arrives wrapped as InvocationTargetException; a class that is
        // not a Fragment passes reflection but fails this cast with an unchecked
        // ClassCastException.
        return (Fragment) clazz.getConstructor().newInstance();
    }

    /** Fragment 实例化异常。当反射调用失败时抛出，包含失败原因。 */
    public static class FragmentInstantiationException extends RuntimeException {
        public FragmentInstantiationException(String message) {
            super(message);
        }
    }
}
