/*
 * Bridges update callbacks to the host. It logs progress, shows the confirmation message in a
 * dialog on the host activity, and asks the host to reboot when a successful update needs one,
 * logging if the host declines.
 */
package com.uzmap.pkg.uzcore.app;

import android.app.Activity;
import android.app.AlertDialog;

import com.uzmap.pkg.common.log.Logger;
import com.uzmap.pkg.uzkit.update.UpdateResult;

public class AppController {

    public interface AppHostCallback {

        Activity getActivity();

        boolean requestRebootApp();

        boolean requestFinishApp(boolean silent);
    }

    private final AppHostCallback host;

    public AppController(AppHostCallback host) {
        this.host = host;
    }

    public void onUpdateStatusChange(int state, int total, int current, int progress) {
        // Example: state 1, package 1 of 2 at 50 logs "update state 1: 1/2, 50%".
        Logger.log("update state " + state + ": " + current + "/" + total + ", " + progress + "%");
    }

    public void onUpdateConfirm(UpdateResult result) {
        new AlertDialog.Builder(host.getActivity()).setMessage(result.message).show();
    }

    public void onUpdateFinish(boolean success, boolean needReboot) {
        if (success && needReboot && !host.requestRebootApp()) {
            Logger.log("update applies at the next start");
        }
    }
}
