package cn.com.tordavia.hourw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.com.tordavia.hourw.utils.SpfUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start: brings up the stand-in backend, launches the manifest's LAUNCHER activity in
 * Robolectric and follows the app from screen to screen as on a phone, writing a PNG of each
 * screen under target/screens/. With -Dlogin=mobile/password that login is saved first, as
 * after an earlier login. Run by the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        standin.StandInServer.start();
        AppContext app = AppContext.getInstance();
        String login = System.getProperty("login", "");
        if (login.contains("/")) {
            SpfUtil.keepPreference(app, "loginCode", login.substring(0, login.indexOf('/')));
            SpfUtil.keepPreference(app, "password", login.substring(login.indexOf('/') + 1));
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(app, found.get(0).activityInfo.name);

        Activity screen = AppRunner.open(launcher);
        for (int n = 1; screen != null; n++) {
            AppRunner.run(1500);
            File png = AppRunner.screenshot(screen, new File("target/screens/" + n + "-"
                    + screen.getClass().getSimpleName() + ".png"));
            System.out.println("screen " + n + ": " + screen.getClass().getSimpleName() + " -> " + png);
            screen = AppRunner.follow(screen, 5000);
        }
    }
}
