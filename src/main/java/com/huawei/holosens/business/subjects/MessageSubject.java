/*
 * Holds string messages on a stack and has the shared SubjectCenter notified whenever one is
 * pushed; the constructor registers the instance with the center, and getLastInformation returns
 * the newest message.
 */
package com.huawei.holosens.business.subjects;

import com.huawei.holosens.core.SubjectCenter;
import com.huawei.holosens.core.patterns.Subject;

import java.util.Stack;

public class MessageSubject implements Subject<String> {
    private final Stack<String> stringStack;

    public MessageSubject() {
        stringStack = new Stack<>();
        register();
    }

    @Override
    public String getSubjectType() {
        return "SUBJECT_MESSAGE";
    }

    @Override
    public void notifyCenter() {
        SubjectCenter.getInstance().notify(this);
    }

    public void pushMessage(String message) {
        stringStack.push(message);
        notifyCenter();
    }

    @Override
    public void pushSubject() {
        SubjectCenter.getInstance().notify(this);
    }

    @Override
    public void register() {
        SubjectCenter.getInstance().registerSubject(this);
    }

    @Override
    public String getLastInformation() {
        // Stack.peek throws EmptyStackException when no message has been pushed yet.
        return stringStack.peek();
    }
}
