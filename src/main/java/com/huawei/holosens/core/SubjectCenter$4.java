/*
 * HashSet of Observer values, with no members of its own.
 */
package com.huawei.holosens.core;

import com.huawei.holosens.core.patterns.Observer;

import java.util.HashSet;

class SubjectCenter$4 extends HashSet<Observer> {
}
