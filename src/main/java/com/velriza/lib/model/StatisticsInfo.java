package com.velriza.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The posted statistics: device and app header fields, and the queued EventInfo list.
 */
public class StatisticsInfo {
    public String host;
    public String dpi;
    public String model;
    public String appv;
    public String tzone;
    public String osv;
    public String lang;
    public String reg;
    public String sdkv;
    public String ver;
    public String utype;
    public List infos = new ArrayList();
}
