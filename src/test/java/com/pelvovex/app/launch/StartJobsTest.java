/*
 * Checks the app's start-up path. launch() starts whatever activity the manifest declares as
 * launcher, and version() reads the first row of the stub server's "versions" table. The tests
 * edit or remove that row to steer the splash toward the guide, the mall or an ad.
 */
package com.pelvovex.app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelvovex.app.Screens;
import com.pelvovex.app.TestApp;
import com.pelvovex.app.activity.launch.AdActivity;
import com.pelvovex.app.activity.launch.GuideActivity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.bean.VersionBO;
import com.pelvovex.app.bean.VersonParseBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the start, from the launcher the manifest names, and the version check it rests on. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private static Activity launch() {
        // Taking the package manager's launch intent follows the manifest's launcher entry,
        // whatever activity that is.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Screens.open(launcher);
    }

    private static JsonObject version() {
        // This is the row NetWork.getVersion answers from. Changes to it in a test show up in the
        // next check.
        return TestApp.server.store().table("versions").get(0).getAsJsonObject();
    }

    @Test
    public void versionCheckParsesTheServersVersionInfo() {
        // A one-element array lets the anonymous listener hand its result out. Success stores the
        // parsed data and an error stores the message, so the wait ends either way.
        final Object[] answer = new Object[1];
        NetWork.getVersion(1, new DataListener() {
            @Override
            public void onSuccess(int eventTag, Object data) {
                answer[0] = data;
            }

            @Override
            public void onError(int eventTag, String msg) {
                answer[0] = msg;
            }
        });
        Screens.waitFor(() -> answer[0] != null);
        // An error message in answer would fail this cast, so a failed check shows up as a
        // ClassCastException.
        VersionBO versionBO = ((VersonParseBO) answer[0]).getList().get(0);
        assertEquals(version().get("versionNum").getAsString(), versionBO.getVersionNum());
        assertTrue(versionBO.getVersionUrl().endsWith(version().get("versionUrl").getAsString()));
    }

    @Test
    public void firstRunShowsTheGuideThenLaterRunsOpenTheMallWithTheServersData() {
        // The first launch goes to the guide. The second launch goes from the splash to the mall,
        // which ends up showing the first stored goods name.
        Activity guide = Screens.next(launch());
        assertTrue(guide instanceof GuideActivity);
        Activity splash = launch();
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MallActivity mall = Screens.next(splash);
        Screens.waitFor(() -> Screens.texts(mall).contains(
                TestApp.server.store().table("goods").get(0).getAsJsonObject().get("name").getAsString()));
    }

    @Test
    public void anAdUrlShowsTheAdAndAFailedCheckStillOpensTheMall() {
        Screens.next(launch());
        // An adUrl on the version row makes the splash open AdActivity instead of the mall.
        version().addProperty("adUrl", TestApp.server.url() + "protocol");
        Activity splash = launch();
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(Screens.next(splash) instanceof AdActivity);

        // Without its version row, the check fails: the splash toasts and still opens the mall.
        TestApp.server.store().table("versions").remove(0);
        Activity again = launch();
        Screens.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("没有获取到最新版本信息", Screens.toast());
        assertTrue(Screens.next(again) instanceof MallActivity);
    }
}
