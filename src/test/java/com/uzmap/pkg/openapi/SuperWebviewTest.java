/*
 * Robolectric tests for SuperWebview. They cover layout requests with and without
 * APICloud.suppressLayout, and two-way traffic between host and page through the api bridge,
 * events and scripts. They also run a smart update against a temporary list file. setUp clears the
 * global WidgetInfo and attaches the view. The helpers reach the inner WebView's shadow and drain
 * the main looper, so that posted bridge calls run.
 */
package com.uzmap.pkg.openapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.UzCoreManager;
import com.uzmap.pkg.uzcore.WidgetWebView;
import com.uzmap.pkg.uzcore.store.WidgetInfoStore;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SuperWebviewTest {

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SuperWebview view = new SuperWebview(activity, "tag");
    String heard = "";

    @Before
    public void setUp() {
        WidgetInfoStore.setCurrent(null);
        activity.setContentView(view);
    }

    ShadowWebView web() {
        // Assumes the view's first child is the WidgetWebView.
        return shadowOf(((WidgetWebView) view.getChildAt(0)).webView);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void layoutRequestsRunUnlessSuppressed() {
        FrameLayout host = new FrameLayout(activity) {
            @Override
            public void requestLayout() {
            }
        };
        activity.setContentView(host);
        host.addView(view);
        idle();
        view.requestLayout();
        idle();
        assertFalse(view.isLayoutRequested());
        APICloud.suppressLayout = true;
        view.requestLayout();
        assertFalse(view.isLayoutRequested());
        // The flag is static, so it is reset here to keep it from leaking into later tests.
        APICloud.suppressLayout = false;
    }

    @Test
    public void hostAndPageTalkUntilDestroy() throws Exception {
        assertFalse(view.windowBack());
        view.loadUrl("http://x/widget/index.html");
        ShadowWebView web = web();
        view.setApiListener((v, url) -> heard += url);
        view.addHtml5EventListener(new Html5EventListener("Go") {
            @Override
            public void onReceive(JSONObject extra) {
                heard += extra;
            }
        });
        WidgetWebView.PageBridge api = (WidgetWebView.PageBridge) web.getJavascriptInterface("api");
        // "GO " matches the listener's "Go" after normalization; dispatch is posted, so it runs at
        // the next idle.
        api.sendEvent("GO ", "{}");
        // Registers keyback, after which windowBack is expected to return true.
        api.addEventListener("keyBack");
        web.performSuccessfulPageLoadClientCallbacks();
        view.loadUrl("file:///y/widget/b.html");
        idle();
        view.removeAllHtml5EventListener();
        // After removeAllHtml5EventListener this event has no listener, so heard stays unchanged.
        api.sendEvent("go", "{}");
        idle();
        assertEquals("{}http://x/widget/b.html", heard);
        assertEquals("tag", api.getHostTag());
        assertTrue(view.windowBack());
        view.sendEventToHtml5(" Go ", null);
        view.evaluateJavascript("nowin", "b()");
        // The expected last script shows that the window-targeted call evaluated nothing and that
        // the event name arrived normalized.
        assertEquals("document.dispatchEvent(new CustomEvent(\"go\",{detail:null}))", web.getLastEvaluatedJavascript());
        view.evaluateJavascript(null, "menu", "c()");
        view.onPause();
        view.onResume();
        view.destroy();
        // Called after destroy; the assertion below still expects the frame script to be the last
        // one evaluated.
        view.evaluateJavascript("x()");
        assertEquals("window.frames[\"menu\"].eval(\"c()\")", web.getLastEvaluatedJavascript());
        assertTrue(web.wasOnPauseCalled() && web.wasOnResumeCalled() && web.wasDestroyCalled());
        assertFalse(view.windowBack());
    }

    @Test
    public void smartUpdateAppliesPackageInPlace() throws Exception {
        // The list has a message and one relative package URL, so the run should prompt and then
        // load the resolved file URL.
        Path list = Files.writeString(Files.createTempFile("list", ".json"), "{\"message\":\"New\",\"packages\":[{\"url\":\"p/widget/a.html\",\"applyInPlace\":true}]}");
        UzCoreManager.getInstance().smartUpdateTarget = list.toUri().toString();
        view.start();
        // Cleared right after start, because the field is global.
        UzCoreManager.getInstance().smartUpdateTarget = null;
        // Polls for up to about five seconds, draining the main looper, until three uzmap log
        // lines appear, since the fetch runs on a background thread.
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("uzmap").size() < 3; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("New", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The expected URL is the package path resolved against the list file's directory.
        assertEquals("file:" + list.getParent() + "/p/widget/a.html", web().getLastLoadedUrl());
    }
}
