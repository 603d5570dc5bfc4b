/*
 * Static wrapper that passes each log call, with any throwable and format arguments, straight to
 * Timber.
 */
package com.huawei.holosens.utils.log;

import timber.log.Timber;

public class TimberUtil {

  private TimberUtil() {}

  public static void init() {
  }

  public static void d(String message, Object... args) {
    Timber.d(message, args);
  }

  public static void e(String message, Object... args) {
    Timber.e(message, args);
  }

  public static void i(String message, Object... args) {
    Timber.i(message, args);
  }

  /**
   * Timber applies this tag only to the next log call on the same thread, so call it right before
   * the message it labels.
   */
  public static void setTag(String tag) {
    Timber.tag(tag);
  }

  public static void w(String message, Object... args) {
    Timber.w(message, args);
  }

  /**
   * Timber logs the throwable's stack trace along with the formatted message.
   */
  public static void d(Throwable t, String message, Object... args) {
    Timber.d(t, message, args);
  }

  public static void e(Throwable t, String message, Object... args) {
    Timber.e(t, message, args);
  }

  public static void i(Throwable t, String message, Object... args) {
    Timber.i(t, message, args);
  }

  public static void w(Throwable t, String message, Object... args) {
    Timber.w(t, message, args);
  }
}
