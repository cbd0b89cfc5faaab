package com.velriza.lib.model;

/**
 * A configured ad source: network name, ad type, the network's unit id, its weight, and the
 * placement (page) it serves.
 */
public class AdBase {
    public String name;
    public String type;
    public String unitId;
    public int weight;
    public String placement;
}
