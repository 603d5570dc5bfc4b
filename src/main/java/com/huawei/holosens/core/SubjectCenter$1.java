/*
 * Empty HashSet subclass for strings; it adds no fields or methods.
 */
package com.huawei.holosens.core;

import java.util.HashSet;

class SubjectCenter$1 extends HashSet<String> {
}
