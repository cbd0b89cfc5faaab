package com.velriza.lib.model;

/**
 * One reported event: page, ad type, event name, time, network type, ad object, resource and
 * source.
 */
public class EventInfo {
    public String page;
    public String adtype;
    public String event;
    public String t;
    public String net;
    public String obj;
    public String res;
    public String src;
}
