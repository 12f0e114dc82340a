// The start command's host: runs the app under Robolectric as Android would (App from the
// manifest, then the manifest's launcher activity) against the stub server, does the host's part
// that Robolectric skips (it creates none of the manifest's content providers), prints what the
// app shows and saves screenshots to target/. -Dscreen=games or -Dscreen=subscriptions opens that
// screen over MainActivity in its blankFragment container.
// mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false [-Dscreen=games]
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.fragments.Games;
import com.quanevo.dominiapps.fragments.Subscriptions;
import com.quanevo.dominiapps.models.GameModel;
import com.quanevo.dominiapps.serverElements.Controller;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Paths.get(System.getProperty("stub.data", "stubs/data")));
        try {
            FragmentActivity main = (FragmentActivity) startApp().get();
            waitFor(() -> ((ViewPager) main.findViewById(R.id.main_view_pager)).getAdapter() != null, 20000);
            idle(1500);

            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) {
                Activity terms = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("First launch: " + next.getComponent().getShortClassName() + " shows: "
                        + String.join(" | ", texts(terms.getWindow().getDecorView())));
                screenshot(terms, "terms");
            }

            ViewPager pager = main.findViewById(R.id.main_view_pager);
            Menu tabs = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
            for (int i = 0; i < tabs.size(); i++) {
                main.findViewById(tabs.getItem(i).getItemId()).performClick();
                idle(800);
                Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
                System.out.println("Tab " + tabs.getItem(i).getTitle() + ": "
                        + String.join(" | ", texts(tab.getView())));
                screenshot(main, "tab-" + tabs.getItem(i).getTitle().toString().toLowerCase());
            }

            String screen = System.getProperty("screen", "");
            if (!screen.isEmpty()) {
                Fragment fragment = "games".equalsIgnoreCase(screen) ? games() : new Subscriptions();
                main.getSupportFragmentManager().beginTransaction().add(R.id.blankFragment, fragment).commitNow();
                idle(1500);
                System.out.println("Screen " + screen + ": " + String.join(" | ", texts(fragment.getView())));
                screenshot(main, screen.toLowerCase());
            }
        } finally {
            server.stop();
        }
    }

    /** App is already created from the manifest; the launcher activity comes from it too. */
    public static ActivityController<? extends Activity> startApp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quanevo.dominiapps.com.squareup.picasso");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
    }

    /** Games gets the list as the app loads it, the studio's games only. */
    private static Games games() throws Exception {
        List<GameModel> models = new ArrayList<>();
        for (GameModel model : Controller.getApi().getData().execute().body()) {
            if (model.getPkgId().contains("com.quanevo")) {
                models.add(model);
            }
        }
        Games games = new Games();
        games.setModels(models);
        return games;
    }

    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // The main looper's clock moves with real time, so animations and delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in " + millis + " ms");
            }
            idle(50);
        }
    }

    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
