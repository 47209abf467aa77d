package com.bradarix.dhz;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.bradarix.dhz.android.activity.SplashActivity;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.tab.HomeFragment;
import com.bradarix.dhz.android.fragment.tab.TabContentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program in its host, Robolectric: the backend stand-in and the app's server setting come from
 * ScreenTest; then the launcher SplashActivity runs, with only the host's and the user's part done here, and
 * the first screen is printed. Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends ScreenTest {

    @Test
    public void start() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // the user allows the location request; the splash is resumed when the request closes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        splash.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        CommonActivity tabs = follow(splash.get(), TabContentFragment.class);
        Thread.sleep(600); // the notice ticker's own timer shows its first line after 0.5 s
        shadowOf(getMainLooper()).idle();

        View home = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            home = f instanceof HomeFragment && f.isVisible() ? f.getView() : home;
        }
        System.out.println("== " + ((TextView) home.findViewById(R.id.bar_title)).getText());
        ViewGroup banner = home.findViewById(R.id.banner);
        System.out.println("banner: " + ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() + " pictures");
        TextSwitcher notice = home.findViewById(R.id.notice_info);
        System.out.println("notice: " + ((TextView) notice.getCurrentView()).getText());
        RecyclerView list = home.findViewById(R.id.can_content_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.ic_title, R.id.btn_recommend, R.id.btn_video, R.id.btn_more, R.id.msg_title}) {
                TextView t = list.getChildAt(i).findViewById(id);
                if (t != null) {
                    System.out.println((id == R.id.ic_title ? "menu: " : id == R.id.msg_title ? "activity: " : "button: ") + t.getText());
                }
            }
        }
    }
}
