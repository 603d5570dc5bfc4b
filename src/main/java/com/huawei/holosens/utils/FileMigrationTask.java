/*
 * Runs the five migration steps in order, then stores a completion flag in LocalStore and emits
 * "finish" on finishSubject, which must be assigned before run is called; being a ReplaySubject,
 * it also replays that signal to late subscribers.
 */
package com.huawei.holosens.utils;

import com.huawei.holosens.data.local.prefs.LocalStore;

import rx.subjects.ReplaySubject;

class FileMigrationTask implements Runnable {
    public ReplaySubject finishSubject;

    @Override
    public void run() {
        FileUtil.migrateCaptureFiles();
        FileUtil.migrateVideoFiles();
        FileUtil.migrateSceneFiles();
        FileUtil.migrateDownloadFiles();
        FileUtil.migrateRecordFiles();

        LocalStore.INSTANCE.putBoolean("migration_done", true);

        finishSubject.onNext("finish");
    }
}
