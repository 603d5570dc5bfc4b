package com.huawei.holosens.core;

import com.huawei.holosens.core.patterns.Observer;
import com.huawei.holosens.core.patterns.Subject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * These maps are plain HashMaps and nothing here synchronizes them, so callers must keep them
 * consistent with one another.
 */
public class SubjectCenter {
    private static final SubjectCenter INSTANCE = new SubjectCenter();

    public final Map<String, Subject<?>> subjects = new HashMap<>();
    public final Map<Observer, Set<String>> observerTopics = new HashMap<>();
    public final Map<String, Set<Observer>> subjectObservers = new HashMap<>();

    public static SubjectCenter getInstance() {
        return INSTANCE;
    }

    /** Makes a subject known under its type; a later subject of the same type takes its place. */
    public void registerSubject(Subject<?> subject) {
        subjects.put(subject.getSubjectType(), subject);
    }

    /** Tells every observer of the subject's type that it has news. */
    public void notify(Subject<?> subject) {
        Set<Observer> observers = subjectObservers.get(subject.getSubjectType());
        if (observers == null) {
            return;
        }
        for (Observer observer : new HashSet<>(observers)) {
            observer.onSubjectChanged(subject);
        }
    }
}
