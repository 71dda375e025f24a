package com.galrerix.tw;

import android.app.Activity;

import com.galrerix.tw.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (./start): launches a start screen under Robolectric, as a phone
 * would, performs the steps given and prints what the screen shows after each.
 * Not a test: surefire runs it only when asked for by name (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        String screen = System.getProperty("start.screen", "OverSeaFaceActivity");
        String steps = System.getProperty("start.steps", "");
        String name = screen.contains(".") ? screen : "com.galrerix.tw." + screen;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);

        Host host = Host.launch(cls);
        System.out.println("== start " + name);
        System.out.print(host.describe());
        for (String step : steps.split("\\|")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            System.out.println("== " + step.trim());
            host.step(step.trim());
            System.out.print(host.describe());
        }
    }
}
