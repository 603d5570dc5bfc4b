/*
 * An unchecked exception base class whose four constructors pass their message and cause straight
 * through to RuntimeException.
 */
package com.huawei.holosens.runtime.Exceptions;

public class BaseException extends RuntimeException {
  public BaseException() {
    super();
  }

  public BaseException(String message, Throwable cause) {
    super(message, cause);
  }

  public BaseException(String message) {
    super(message);
  }

  public BaseException(Throwable cause) {
    super(cause);
  }
}
