/*
 * Groups key holders by area as nested static classes and interfaces, all of which are currently
 * empty.
 */
package com.huawei.holosens.utils;

/**
 * SharedPreferences 保存的 key
 */
public class MySharedPrefsK {
    public static class Account {

    }

    public interface GuideK {

    }

    public interface PushK {

    }

    public static class LoginK {

    }

    public static class LocalDevK {

    }

    public static class LogK {

    }

    public interface PlayK {
    }

    public static class GROUP {
    }
}
