/*
 * A FrameLayout that embeds a WidgetWebView in a host Activity. The constructor binds a
 * WebViewHost to the activity and tags it with the user data. The web view is built only by start,
 * which loadUrl calls while no view exists; start resolves the start URL, builds a WidgetInfo,
 * adds and starts the view, then begins smart update through startupProcess. Until then, and after
 * destroy, the JavaScript, event, lifecycle and back-key calls do nothing. Html5 listeners are
 * registered through APIEventCenter under the activity, and layout requests trigger a posted
 * re-measure unless APICloud.suppressLayout is set.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.uzmap.pkg.common.log.Logger;
import com.uzmap.pkg.uzcore.widget.WidgetInfo;
import com.uzmap.pkg.uzcore.store.WidgetInfoStore;
import com.uzmap.pkg.uzcore.app.AppController;
import com.uzmap.pkg.uzcore.external.LayoutUtils;
import com.uzmap.pkg.uzcore.Frameworks;
import com.uzmap.pkg.uzcore.UzCoreManager;
import com.uzmap.pkg.uzcore.WebViewHost;
import com.uzmap.pkg.uzcore.uzmodule.params.EventParams;
import com.uzmap.pkg.uzcore.uzmodule.params.JsEvaluation;
import com.uzmap.pkg.uzcore.WidgetWebView;
import com.uzmap.pkg.uzkit.update.listener.SmartUpdateListener;
import com.uzmap.pkg.uzkit.update.PackageInfo;
import com.uzmap.pkg.uzkit.update.UpdateResult;

import org.json.JSONObject;

public final class SuperWebview extends FrameLayout {

    private WidgetWebView wgtView;
    private ViewClient viewClient;
    private Activity activity;
    private Object userData;
    private WebViewHost webViewHost;
    /**
     * Static, so it is shared by every instance; startupProcess sets it true and nothing here
     * resets it.
     */
    protected static boolean started = false;

    public SuperWebview(Context context, Object obj) {
        super(context);
        this.userData=obj;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        viewClient = new ViewClient(this);
        webViewHost = WebViewHost.obtain(activity);
        // The host tag is userData's toString(), or null when no user data was given.
        webViewHost.setHostTag(userData != null ? userData.toString() : null);

    }

    /**
     * 将链接中 widget/ 之后的部分拼接到当前组件起始地址的前缀上
     *
     * @param url
     * @return
     */
    private String ifNeededTransUrl(String url) {
        String baseUrl = url;
        if (baseUrl != null && !FileSystem.isLocked()) {
            WidgetInfo wi = UzCoreManager.getInstance().getWidgetInfo();
            if (wi != null) {
                if (wi.rebaseUrl) {
                    int startIndex = baseUrl.indexOf("widget/");
                    // The check is > 0, so a URL that begins with "widget/" is left as it is.
                    if (startIndex > 0) {

                        String widgetPart = baseUrl.substring(startIndex);

                        String trueUrl = wi.startUrl;
                        int widgetIndex = trueUrl.indexOf("widget/");
                        if (widgetIndex > 0) {
                            trueUrl = trueUrl.substring(0, widgetIndex);
                            baseUrl = trueUrl + widgetPart;
                        }


                    }
                }
            }
        }
        return baseUrl;
    }

    /**
     * 开始加载
     *
     * @param wi
     */
    private void initialize(WidgetInfo wi) {
        WidgetInfoStore.setCurrent(wi);
        // The view client is registered on the host before the web view exists, so callbacks from
        // its setup and start can reach the API listener.
        webViewHost.setViewClient(viewClient);
        wgtView = new WidgetWebView( getContext(), wi);
        wgtView.setup();
        FrameLayout.LayoutParams lp = LayoutUtils.frameParams(
                LayoutUtils.DEFAULT_SIZE, LayoutUtils.DEFAULT_SIZE);
        wgtView.setLayoutParams(lp);
        wgtView.setActive(true);
        // Pages load from cache first and fall back to the network.
        wgtView.setMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        this.addView(wgtView);
        wgtView.start();

        // Smart update starts only after wgtView is assigned and started, so an in-place update
        // finish can be handed to the live view.
        startupProcess();
    }

    /**
     * activity截留返回键
     *
     * @param keyCode
     * @return
     */
    private boolean shouldOverrideKeyPress(int keyCode) {
        return wgtView != null && wgtView.shouldOverrideKey(keyCode);
    }

    //模拟启动流程
    private final void startupProcess() {

        started = true;
        // Both reboot and finish requests are answered with false, and getActivity hands back the
        // embedding activity.
        AppController.AppHostCallback hostCallback = new AppController.AppHostCallback() {

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public boolean requestRebootApp() {
                return false;
            }

            @Override
            public boolean requestFinishApp(boolean silent) {
                return false;
            }

        };

        final AppController appController = new AppController(hostCallback);

        Logger.log("sw startupProcess");

        UzCoreManager.getInstance().setSmartUpdateListener(new SmartUpdateListener() {

            @Override
            public void onSmartUpdateStatusChange(int state, int total,
                                                  int current, int progress) {
                appController.onUpdateStatusChange(state, total, current, progress);

            }

            @Override
            public void onSmartUpdateConfirm(UpdateResult result) {
                appController.onUpdateConfirm(result);

            }

            @Override
            public void onSmartUpdateFinish(boolean success, PackageInfo lastPackage) {

                // A package that is not applied in place is finished by the app controller. An
                // in-place package goes to the web view, and it is dropped if destroy has already
                // cleared wgtView.
                if (!lastPackage.applyInPlace) {
                    appController.onUpdateFinish(success, true);

                } else {

                    if (wgtView != null) {
                        wgtView.onSmartUpdateFinish(success, lastPackage);

                    }
                }

            }
        });

        // The update is run against the target that the core manager reports.
        UzCoreManager.getInstance().startSmartUpdate(UzCoreManager.getInstance().getSmartUpdateTarget());

    }

    public final void addHtml5EventListener(Html5EventListener listener) {
        APIEventCenter.get().addHtml5EventListener(activity,listener);
    }

    public final void destroy() {
        if (wgtView != null) {
            this.removeView(wgtView);
            wgtView.destroy();
            wgtView = null;
        }
    }

    public final void evaluateJavascript(String script) {
        // Delegates with a null window name.
        this.evaluateJavascript(null, script);
    }

    public final void evaluateJavascript(String winName, String script) {
        // Delegates with a null frame name.
        this.evaluateJavascript(winName, null, script);
    }

    public final void evaluateJavascript(String winName, String frameName, String script) {
        // Scripts sent before start or after destroy are dropped.
        if (wgtView != null) {
            JsEvaluation desc = new JsEvaluation();
            desc.winName = winName;
            desc.frameName = frameName;
            desc.script = script;
            wgtView.evaluateJavascript(desc);
        }
    }

    public String getDefaultStartUrl() {
        WidgetInfo wi = UzCoreManager.getInstance().getWidgetInfo();
        // This asset URL is the fallback when the core manager has no widget info.
        return wi != null ? wi.startUrl : "file:///android_asset/widget/index.html";
    }


    @Override
    public boolean isLayoutRequested() {
        // While layout is suppressed, the view reports that no layout is pending.
        if (APICloud.suppressLayout) {
            return false;
        } else {
            return super.isLayoutRequested();
        }
    }

    public final void loadUrl(String url) {
        if (wgtView == null) {
            // A first loadUrl acts as start(url), which rebases the URL itself.
            start(url);
        } else {
            // Later loads are rebased here, because the view's own loadUrl gets the final URL.
            wgtView.loadUrl(ifNeededTransUrl(url));
        }
    }

    public final void onPause() {
        if (wgtView != null) {
            wgtView.onPause();
        }
    }

    public final void onResume() {
        if (wgtView != null) {
            wgtView.onResume();
        }
    }

    public final void removeAllHtml5EventListener() {
        APIEventCenter.get().removeAllHtml5EventListener(activity);
    }

    public final void removeHtml5EventListener(Html5EventListener listener) {
        if (listener != null) {
            APIEventCenter.get().removeHtml5EventListener(activity,listener);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The framework request still goes through, and only the extra posted pass is skipped.
        if (APICloud.suppressLayout) {
            return;
        }
        // Posting defers the forced pass until the current frame's work is done.
        post(measureRunnable);
    }

    final Runnable measureRunnable = new Runnable() {

        @Override
        public void run() {

            // The view is re-measured at exactly its current width and height and laid out at its
            // current bounds, so children are redone without the view moving or resizing.
            SuperWebview.this.measure(MeasureSpec.makeMeasureSpec(
                    getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            SuperWebview.this.layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    public final void sendEvent(EventEntity eventEntity) {
        if (wgtView != null) {
            EventParams params = new EventParams(null, null);
            // The name is normalized by Frameworks before dispatch, and extra is passed on as
            // given.
            params.eventName = Frameworks.normalizeEventName(eventEntity.eventName);
            params.extra = eventEntity.extra;
            wgtView.sendEvent(params);
        }
    }

    public final void sendEventToHtml5(String eventName, JSONObject extra) {
        sendEvent(new EventEntity(eventName, extra));
    }

    public void setApiListener(APIListener apiListener) {
        viewClient.setApiClient(apiListener);
    }

    public void start() {
        start(null);
    }

    public void start(String startUrl) {
        String defaultStartUrl = getDefaultStartUrl();

        // A null or empty URL falls back to the default start URL, which is not rebased.
        if (!TextUtils.isEmpty(startUrl)) {

            defaultStartUrl = ifNeededTransUrl(startUrl);
        }
        // The widget description is built from the resolved URL, and the second argument is null.
        WidgetInfo wi = WidgetInfo.fromUrl(defaultStartUrl, null);

        initialize(wi);
    }

    /**
     * activity back事件
     *
     * @return
     */
    public boolean windowBack() {
        // The result is false when no view exists, so the activity can run its default back
        // handling.
        boolean handled = false;
        if (wgtView != null) {

            if (shouldOverrideKeyPress(KeyEvent.KEYCODE_BACK)) {
                // When the page overrides the back key, the key is passed to the view and counted
                // as handled, and no history navigation is attempted.
                wgtView.handleKey(KeyEvent.KEYCODE_BACK, false);
                handled = true;
            } else {
                // Otherwise the result is whether the view could step back in its history.
                handled = wgtView.goBack();
            }
        }
        return handled;
    }
}
