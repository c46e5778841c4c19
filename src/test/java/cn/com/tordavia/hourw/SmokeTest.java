package cn.com.tordavia.hourw;

import android.os.Looper;
import cn.com.tordavia.hourw.biz.ui.LoadingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        standin.StandInServer.start();
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        for (int i = 0; i < 50; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); }
        System.out.println("dict " + AppContext.getInstance().dictInitFlag());
        System.out.println("next " + shadowOf(a).getNextStartedActivity());
    }
}
