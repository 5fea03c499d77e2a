/*
 * Runs the installed app the way a launcher would and prints its visible texts. It starts
 * ScoreServer only when http.proxyPort is set, then resolves the launcher activity from the
 * manifest and drives it through setup. After running pending main-looper work, it walks the view
 * tree from the window's decor view.
 */
package com.weldato.playalongkbc.kbc2019;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scoreserver.ScoreServer;

/**
 * Starts the score server's stand-in on the port of http.proxyPort, then the app under Robolectric
 * as a phone's launcher does, and prints the texts that its screen shows. It is outside surefire's
 * default includes: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Integer serverPort = Integer.getInteger("http.proxyPort");
        if (serverPort != null)
            ScoreServer.start(serverPort);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws if the launcher class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Lets work posted during setup change the screen before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + screen.getSimpleName() + ", showing:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped with its whole subtree; buttons print too, since they are
        // TextViews.
        if (!view.isShown())
            return;
        if (view instanceof TextView)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
