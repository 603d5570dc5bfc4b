/*
 * Closure handed to the page-tracking aspect on destroy; run reads the activity and join point
 * from the captured state array and calls destroyPage on that activity.
 */
package com.huawei.holosens.ui.mine.settings.push;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PushSettingsActivity$AjcClosure3 extends AroundClosure {
  public PushSettingsActivity$AjcClosure3(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    PushSettingsActivity activity = (PushSettingsActivity) state[0];
    activity.destroyPage((JoinPoint) state[1]);
    return null;
  }
}
