/*
 * Plain holder for a start-page image record: name, URL, state and time.
 */
package com.telnelia.lifetk.bean;

public class SplashImage {

    public int id;
    public String startpageName;
    public String startpageUrl;
    public int state;
    public String datetime;
}
