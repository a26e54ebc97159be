package com.uzmap.pkg.uzkit.update.listener;

import com.uzmap.pkg.uzkit.update.PackageInfo;
import com.uzmap.pkg.uzkit.update.UpdateResult;

public interface SmartUpdateListener {

    /** state 0: checking, 1: applying package current of total, -1: list unreadable */
    void onSmartUpdateStatusChange(int state, int total, int current, int progress);

    void onSmartUpdateConfirm(UpdateResult result);

    /**
     * UzCoreManager always passes true; lastPackage is the final list entry.
     */
    void onSmartUpdateFinish(boolean success, PackageInfo lastPackage);
}
