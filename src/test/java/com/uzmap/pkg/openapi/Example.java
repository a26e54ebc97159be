/*
 * Robolectric smoke run that hosts a SuperWebview in an activity and starts it. It prints the
 * start URL and the back-key result, then takes the view through pause, resume and destroy.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SuperWebview view = new SuperWebview(host, "example-host");
        host.setContentView(view);
        view.start();
        System.out.println("showing " + view.getDefaultStartUrl() + ", back key handled: " + view.windowBack());
        view.onPause();
        view.onResume();
        view.destroy();
    }
}
