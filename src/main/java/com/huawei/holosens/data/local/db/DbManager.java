/*
 * Lazily creates one DbManager on the first getInstance call, under a lock on the class so
 * concurrent callers get the same object.
 */
package com.huawei.holosens.data.local.db;

public class DbManager {
    public volatile static DbManager instance;

    private DbManager() {
    }

    public static DbManager getInstance() {
        // Every call takes this lock, even after the instance exists.
        synchronized (DbManager.class) {
            if (instance == null) {
                synchronized (DbManager.class) {
                    if (instance == null) {
                        instance = new DbManager();
                    }
                }
            }

            return instance;
        }
    }
}
