package com.yymobile.liveapi.plugincenter;

/** Stand-in for the host's plug-in center API; the host implements it and registers it with CoreApiManager. */
public interface PluginCenterApi {

    /** Closes (unloads) the plug-in running under {@code taskId}. */
    void closePlugin(String taskId);
}
