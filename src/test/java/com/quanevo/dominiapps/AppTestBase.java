package com.quanevo.dominiapps;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.GsonBuilder;
import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.analytics.BaseAnalyticsWrapper;
import com.quanevo.dominiapps.activities.MainActivity;
import com.quanevo.dominiapps.helperClasses.ActivityHelper;
import com.quanevo.dominiapps.models.GameModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import stubserver.RunApp;
import stubserver.StubServer;

/**
 * Runs the app as the start command does: App from the manifest, the launcher activity, the stub
 * server serving the test's own games. Analytics events are recorded by one more backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected StubServer server;
    protected ActivityController<? extends Activity> controller;
    protected MainActivity activity;
    /** "name key=value ..." for every analytics event the app sends. */
    protected final List<String> events = new ArrayList<>();

    /** A game of the list; dates are in days from now, negative for the past. */
    protected static String game(String pkg, String caption, int number, double dateDays,
                                 String discount, double startDays, double endDays, String customText) {
        return "{\"pkgId\":\"" + pkg + "\",\"gameCaption\":\"" + caption + "\",\"number\":" + number
                + ",\"date\":\"" + day(dateDays) + "\",\"iconUrl\":\"https://studio.example/" + pkg
                + ".png\",\"poster\":\"https://studio.example/" + pkg + ".jpg\",\"discount\":\"" + discount
                + "\",\"discount_start\":\"" + day(startDays) + "\",\"discount_end\":\"" + day(endDays)
                + "\",\"discount_custom_text\":\"" + customText + "\"}";
    }

    /** The game as Gson reads it from the server's list. */
    protected static GameModel model(String json) {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(json, GameModel.class);
    }

    protected static String day(double days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + (long) (days * 86400000L)));
    }

    /** A data folder for the stub server: these games, and stubs/data's users and subscriptions. */
    protected Path data(String... games) throws Exception {
        Path dir = folder.newFolder().toPath();
        Files.write(dir.resolve("games.json"), ("[" + String.join(",", games) + "]").getBytes("UTF-8"));
        for (String name : new String[]{"users.json", "subscriptions.json"}) {
            Files.copy(StubServer.DEFAULT_DATA.resolve(name), dir.resolve(name));
        }
        return dir;
    }

    /** Starts the app against the stub server serving these games, past its first launch. */
    protected MainActivity launchWith(String... games) throws Exception {
        server = StubServer.start(data(games));
        ActivityHelper.setWasFirstLaunch();
        launch();
        waitForList();
        return activity;
    }

    protected MainActivity launch() throws Exception {
        recordEvents();
        controller = RunApp.startApp();
        activity = (MainActivity) controller.get();
        return activity;
    }

    protected void waitForList() throws Exception {
        RunApp.waitFor(() -> pager().getAdapter() != null, 20000);
        RunApp.idle(300);
    }

    protected ViewPager pager() {
        return activity.findViewById(R.id.main_view_pager);
    }

    protected Fragment tab(MainActivity.appTabs tab) {
        return ((FragmentPagerAdapter) pager().getAdapter()).getItem(tab.ordinal());
    }

    /** Shows the tab as a tap on its bottom navigation item does. */
    protected Fragment show(MainActivity.appTabs tab, int itemId) throws Exception {
        activity.findViewById(itemId).performClick();
        RunApp.idle(700);
        return tab(tab);
    }

    protected List<String> events(String name) {
        List<String> result = new ArrayList<>();
        for (String event : events) {
            if (event.startsWith(name + " ")) {
                result.add(event);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    protected static List<BaseAnalyticsWrapper> wrappers() throws Exception {
        Field field = AnalyticsWrapper.class.getDeclaredField("mWrappers");
        field.setAccessible(true);
        return (List<BaseAnalyticsWrapper>) field.get(null);
    }

    private void recordEvents() throws Exception {
        wrappers().add(new BaseAnalyticsWrapper() {
            public void init(Application app) { }
            public void onPause(Activity activity) { }
            public void onResume(Activity a) { }
            public void sendEvent(Activity a, String name, HashMap<String, Object> params) {
                events.add(name + " " + params);
            }
            public void shutdown(Activity a) { }
            public void requestDeepLink(Activity a) { }
        });
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        FirebaseApp.clearInstancesForTest();
        FirebaseAuth.getInstance().setCurrentUserForTest(null);
        // Static across tests in one sandbox: without a destroyed MainActivity nothing empties it.
        wrappers().clear();
    }
}
