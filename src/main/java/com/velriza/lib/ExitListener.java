/*
 * A single-method callback passed to SDKAgent.showExit along with the activity.
 */
package com.velriza.lib;

public interface ExitListener {
    public void exit();
}
