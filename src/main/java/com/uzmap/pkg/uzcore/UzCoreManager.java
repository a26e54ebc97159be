/*
 * Runs the smart update. A JSON package list is fetched from the target URL on a background
 * thread, and each package URL is resolved against that target. The results are then applied on
 * the main thread. Applying may first ask for confirmation, then reports progress through the
 * registered SmartUpdateListener and replaces the global WidgetInfo once per package while
 * FileSystem.locked is set. The singleton keeps the listener and a public smartUpdateTarget that
 * callers read through getSmartUpdateTarget.
 */
package com.uzmap.pkg.uzcore;

import android.os.Handler;
import android.os.Looper;

import com.uzmap.pkg.openapi.FileSystem;
import com.uzmap.pkg.uzcore.store.WidgetInfoStore;
import com.uzmap.pkg.uzcore.widget.WidgetInfo;
import com.uzmap.pkg.uzkit.update.PackageInfo;
import com.uzmap.pkg.uzkit.update.UpdateResult;
import com.uzmap.pkg.uzkit.update.listener.SmartUpdateListener;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UzCoreManager {

    private static final UzCoreManager instance = new UzCoreManager();
    private SmartUpdateListener updateListener;
    public String smartUpdateTarget;

    public static UzCoreManager getInstance() {
        return instance;
    }

    public WidgetInfo getWidgetInfo() {
        return WidgetInfoStore.getCurrent();
    }

    public String getSmartUpdateTarget() {
        return smartUpdateTarget;
    }

    public void setSmartUpdateListener(SmartUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * A listener must be set beforehand, because it is called without a null check on both the
     * calling thread and the main thread.
     */
    public void startSmartUpdate(String target) {
        if (target == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        // State 0 is reported synchronously on the calling thread, before the fetch starts.
        updateListener.onSmartUpdateStatusChange(0, 0, 0, 0);
        new Thread(() -> {
            try (InputStream in = new URL(target).openStream()) {
                JSONObject list = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                JSONArray packages = list.getJSONArray("packages");
                for (int i = 0; i < packages.length(); i++) {
                    JSONObject p = packages.getJSONObject(i);
                    // Example: target file:/tmp/list.json with url p/widget/a.html resolves to
                    // file:/tmp/p/widget/a.html.
                    p.put("url", URI.create(target).resolve(p.getString("url")));
                }
                main.post(() -> apply(list.optString("message"), packages));
            } catch (Exception e) {
                // Any failure to open, read or parse the list, including a missing packages array,
                // posts state -1 instead of applying.
                main.post(() -> updateListener.onSmartUpdateStatusChange(-1, 0, 0, 0));
            }
        }).start();
    }

    private void apply(String message, JSONArray packages) {
        // optString yields an empty string when message is absent, which skips the confirm step.
        if (!message.isEmpty()) {
            updateListener.onSmartUpdateConfirm(new UpdateResult(message));
        }
        int total = packages.length();
        PackageInfo last = null;
        for (int i = 0; i < total; i++) {
            JSONObject p = packages.optJSONObject(i);
            last = new PackageInfo(p.optString("url"), p.optBoolean("applyInPlace"));
            // Progress is an integer percent: with 3 packages the steps report 33, 66 and 100.
            updateListener.onSmartUpdateStatusChange(1, total, i + 1, (i + 1) * 100 / total);
            FileSystem.locked = true;
            // Each package replaces the current WidgetInfo and inherits rebaseUrl from the
            // previous one, so only the last package's info remains.
            WidgetInfoStore.setCurrent(WidgetInfo.fromUrl(last.url, getWidgetInfo()));
            FileSystem.locked = false;
        }
        // An empty package list reports no finish.
        if (last != null) {
            updateListener.onSmartUpdateFinish(true, last);
        }
    }
}
