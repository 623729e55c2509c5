/*
 * Runs one reporting step on the owner, chosen by reportType. Type 1 calls access$3900 with null,
 * and type 2 calls access$4000 with -1L. Any other type is logged as unknown.
 */
package com.tencent.android.tpush.service.c;

import android.content.Context;

class ReportRunnable
  implements Runnable
{
  final a owner;
  Context context;
  int reportType;

  public ReportRunnable(a owner, Context context, int reportType)
  {
    this.owner = owner;
    this.context = context;
    this.reportType = reportType;
  }

  public void run()
  {
    switch (this.reportType)
    {
    default:
      com.tencent.android.tpush.a.a.h("SrvMessageManager", "unknown report type");
      return;
    case 1:
      a.access$3900(this.owner, this.context, null);
      return;
    // Case 2 has an empty body, so it leaves the switch and is the only path reaching the call
    // below.
    case 2:
    }
    a.access$4000(this.owner, this.context, -1L);
  }
}
