/*
 * Pairs an app's usage entry with its lock schedule for one list row.
 */
package app.applist;

import app.datalock.DataLockApp;

public class AppItem
{
    public AppUsageHelper.AppUsageEntry appInfo;
    public DataLockApp schedule;
}
