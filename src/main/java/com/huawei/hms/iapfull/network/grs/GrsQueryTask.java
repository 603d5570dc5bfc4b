/*
 * Wraps one GrsClient2.query call as a Runnable, capturing the client, context, name and callback
 * at construction so the query runs later on whichever thread executes the task.
 */
package com.huawei.hms.iapfull.network.grs;

import android.content.Context;

class GrsQueryTask
  implements Runnable
{
  final GrsClient2 client;

  final Context context;

  final GrsCallback callback;

  final String name;

  public GrsQueryTask(GrsClient2 client, Context context, String name, GrsCallback callback)
  {
    this.client = client;
    this.context = context;
    this.name = name;
    this.callback = callback;
  }

  public void run()
  {
    GrsClient2.query(this.client, this.context, this.name, this.callback);
  }
}
