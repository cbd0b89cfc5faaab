/*
 * Single-method callback the host implements for icon clicks.
 */
package com.velriza.lib;

public interface IconClickListener {
    void iconClick();
}
