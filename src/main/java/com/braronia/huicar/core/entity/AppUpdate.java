/*
 * Public-field holder describing an app update, with no behaviour.
 */
package com.braronia.huicar.core.entity;

public class AppUpdate {

    public Integer forceUpdate;

    public Long createTime;

    public String versionName;

    public String url;

    public String changeLog;
}
