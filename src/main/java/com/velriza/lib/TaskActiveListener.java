package com.velriza.lib;

/**
 * Told when an install (SDKAgent.TASK_INSTALL) or follow (SDKAgent.TASK_FOLLOW) task earns coins.
 */
public interface TaskActiveListener {
    void onTaskActived(int taskType, int coins);
}
