/*
 * Plain holder for a version record: number, download URL, type and flags.
 */
package com.telnelia.lifetk.bean;

public class CheckVersion {

    public int id;
    public String versionUrl;
    public String versionNo;
    public int versionType;
    public int isOn;
    public int state;
    public String datetime;
}
