package com.cylatro.threedimens.data;

/**
 * The app-info document: the newest version and the announcement. A Java class, so that a plain
 * Moshi reads and writes it.
 */
public class AppInfo {
    public int lastest_version_code;
    public boolean forceUpdate;
    public String message = "";
    public String announcement = "";
    public String lastest_version = "";
    public String apk_name = "";
}
