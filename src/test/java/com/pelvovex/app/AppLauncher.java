/*
 * Under Robolectric, this resolves the app's launcher intent and starts it twice. After the first
 * launch, the screen it starts right away is shown. The second launch shows the splash, then
 * follows each activity started in turn until MallActivity is reached, showing every screen on the
 * way. Each show prints the class name and visible texts and saves a screenshot. Screens does the
 * opening, waiting and capture.
 */
package com.pelvovex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvovex.app.activity.mall.MallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (stubs/start-app.sh): the app's launcher as Android starts it, a first run and
 * a later one, against the stub server named in -Dstub.url. Prints each screen's texts and saves
 * screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // Screens.next fails if the first launch started no activity.
        show(Screens.next(launch()), "start-1-first-run");
        Activity splash = launch();
        show(splash, "start-2-splash");
        // Idles the main looper until the splash has started its successor, or fails after the
        // wait timeout.
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity next = Screens.next(splash);
        // Each screen in between must start another one within the timeout, or the loop ends with
        // a failure.
        while (!(next instanceof MallActivity)) {
            Activity shown = next;
            show(shown, "start-3-" + shown.getClass().getSimpleName());
            Screens.waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
            next = Screens.next(shown);
        }
        // Lets the mall's queued work and network answers land before its texts and screenshot are
        // taken.
        Screens.settle();
        show(next, "start-4-mall");
    }

    private static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Screens.open(launcher);
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.print(Screens.texts(activity));
        System.out.println("screenshot: " + Screens.screenshot(activity, name));
    }
}
