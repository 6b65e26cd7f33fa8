/*
 * Plain holder for a notice: title, content, on flag, state and time.
 */
package com.telnelia.lifetk.bean;

public class Notice {

    public int id;
    public String informContent;
    public String informTitle;
    public int isOn;
    public int state;
    public String datetime;
}
