package com.huawei.holosens.core.patterns;

/**
 * Something that the subject center tells of news on the topics it follows.
 */
public interface Observer {
    void onSubjectChanged(Subject<?> subject);
}
