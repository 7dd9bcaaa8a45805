/*
 * Checks that the launcher intent names MainActivity and that the running Application is
 * MyAppation, which is also what its static getter returns. It then waits until the home screen
 * has received its items from the server, prints the visible texts and writes the screenshot.
 * StandIns.appServer runs first, so the port property, the saved preferences and the list of open
 * screens are reset before any activity is built.
 */
package com.alnevex.zbxc.cartrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.alnevex.zbxc.cartrain.base.MyAppation;
import com.alnevex.zbxc.cartrain.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start (job A1), and the README's start command: the app as its launcher opens it, its
 * texts printed and a screenshot written to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensMainActivityInMyAppation() throws Exception {
        // Only the reset matters here, so the returned server is not kept.
        StandIns.appServer();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyAppation);
        assertEquals(app, MyAppation.getBaseApplication());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // await runs the main looper between checks, so responses posted there get delivered. Both
        // texts must be present before the test goes on.
        StandIns.await(() -> Screens.texts(main.getWindow().getDecorView()).contains("热门资讯")
                && Screens.texts(main.getWindow().getDecorView()).contains("科目一备考技巧"));

        List<String> texts = Screens.texts(main.getWindow().getDecorView());
        // The screenshot is taken after the wait, so the PNG shows the loaded items and not an
        // empty page.
        File png = Screens.screenshot(main, "start");
        System.out.println("On screen: " + texts);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertTrue(texts.contains("首页"));
        assertTrue(texts.contains("学车流程"));
        // A non-empty file proves the bitmap was compressed and written.
        assertTrue(png.length() > 0);
    }
}
