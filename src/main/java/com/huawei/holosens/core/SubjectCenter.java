package com.huawei.holosens.core;

import com.huawei.holosens.core.patterns.Observer;
import com.huawei.holosens.core.patterns.Subject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * These maps are plain HashMaps and nothing here synchronizes them, so callers must keep them
 * consistent with one another.
 */
public class SubjectCenter {

    public final Map<String, Subject<?>> subjects = new HashMap<>();
    public final Map<Observer, Set<String>> observerTopics = new HashMap<>();
    public final Map<String, Set<Observer>> subjectObservers = new HashMap<>();
}
