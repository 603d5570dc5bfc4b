/*
 * An unchecked BaseException subtype that has only the implicit no-argument constructor.
 */
package com.huawei.holosens.runtime.Exceptions;

public class DuplicateException extends BaseException {}
