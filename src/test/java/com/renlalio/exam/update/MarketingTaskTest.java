/*
 * Tests MarketingTask against the test server. At launch the app downloads the plan folder or zip
 * the server provides, unpacks it into the mark folder under MarketingTask.path_root and keeps
 * only valid plans. matchPlan and the views that look up plans then use what was kept. planFolder
 * builds the served folder inside a JUnit temporary folder, and launch restarts the app and idles
 * the main looper. tearDown clears both plan sources on the server so one test's plans cannot
 * reach the next. Plan variants are built from POP by string replacement, so each differs from the
 * valid plan in one field.
 */
package com.renlalio.exam.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlalio.exam.R;
import com.renlalio.exam.TestApp;
import com.renlalio.exam.activity.MainActivity;
import com.renlalio.exam.service.AssertService;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.view.BrowserView;
import com.renlalio.exam.view.JSCallbackAction;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketingTaskTest {

    private static final String PAGE = "A_full_refund_before";
    private static final String POP_HTML = "<html><body>活动</body></html>";
    /** A pop plan for PAGE whose page the folder holds. */
    private static final String POP = "{\"type\":2,\"url\":\"pop/index.html\",\"target\":[\"" + PAGE + "\"],"
            + "\"interval\":0,\"endtime\":\"2099-12-31\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        TestApp.SERVER.setMarketDir(null);
        TestApp.SERVER.setMarketZip(null);
    }

    private static String index(String... pops) {
        // Wraps the given pop objects in an index whose uptime is 7; with no arguments the pops
        // array is empty.
        return "{\"uptime\":\"7\",\"pops\":[" + String.join(",", pops) + "]}";
    }

    /** The plan folder the server sends: its index and the pop page. */
    private File planFolder(String index) throws Exception {
        // newFolder throws if the name already exists, so planFolder can be called only once per
        // test.
        File dir = tmp.newFolder("plans");
        new File(dir, "pop").mkdirs();
        Files.write(new File(dir, "index").toPath(), index.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "pop/index.html").toPath(), POP_HTML.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /** The app launched: its application fetches the plans on the network thread; waits for that. */
    private static void launch() {
        TestApp.agreed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File mark() {
        return new File(MarketingTask.path_root, "mark");
    }

    @Test
    public void downloadUnpacksThePlansAndKeepsOnlyValidOnes() throws Exception {
        // Four plans are served: the valid POP, one whose url names a page that is not in the
        // folder, one with the unknown type 9, and one whose end date has passed. Only the first
        // must remain in the stored index.
        TestApp.SERVER.setMarketDir(planFolder(index(POP,
                POP.replace("pop/index.html", "pop/gone.html"),
                POP.replace("\"type\":2", "\"type\":9"),
                POP.replace("2099-12-31", "2000-01-01"))));
        launch();
        assertEquals(POP_HTML, new String(Files.readAllBytes(new File(mark(), "pop/index.html").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(mark(), "mt.zip").exists());
        JsonObject stored = JsonParser.parseString(new String(Files.readAllBytes(new File(mark(), "index").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("7", stored.get("uptime").getAsString());
        JsonArray pops = stored.getAsJsonArray("pops");
        assertEquals(1, pops.size());
        assertEquals("pop/index.html", pops.get(0).getAsJsonObject().get("url").getAsString());
        assertEquals(2, pops.get(0).getAsJsonObject().get("type").getAsInt());
        assertNotNull(MarketingTask.matchPlan(PAGE, MarketingTask.PLANTYPE_POP));
    }

    @Test
    public void aPopPlanWithoutAnIntervalMatches() throws Exception {
        // Removing the interval field entirely, not just setting it to zero, must still give a
        // match.
        TestApp.SERVER.setMarketDir(planFolder(index(POP.replace("\"interval\":0,", ""))));
        launch();
        assertNotNull(MarketingTask.matchPlan(PAGE, MarketingTask.PLANTYPE_POP));
    }

    @Test
    public void aReplyWithoutAContentTypeKeepsTheStoredPlans() throws Exception {
        TestApp.SERVER.setMarketDir(planFolder(index(POP)));
        launch();
        // No newer plans: the server answers 304 with no body and no content type.
        HttpServer server = (HttpServer) TestApp.get(TestApp.SERVER, "mServer");
        // The server is read from the test server's mServer field so that a context for the plans
        // path can answer 304 with no body. removeContext in finally keeps this handler from
        // reaching later tests.
        server.createContext("/questions/open/resource/getResource", ex -> {
            ex.sendResponseHeaders(304, -1);
            ex.close();
        });
        try {
            // The second launch fetches again and gets the 304, and the plans stored by the first
            // launch must still match.
            launch();
            assertNotNull(MarketingTask.matchPlan(PAGE, MarketingTask.PLANTYPE_POP));
        } finally {
            server.removeContext("/questions/open/resource/getResource");
        }
    }

    @Test
    public void anImagePlanWithoutAReplaceFieldAddsItsImageToTheBanner() throws Exception {
        launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        File dir = planFolder(index("{\"type\":1,\"url\":\"img/banner.png\",\"target\":[\"rl_banner\"],"
                + "\"interval\":0,\"endtime\":\"2099-12-31\"}"));
        new File(dir, "img").mkdirs();
        // Copies an image from the app's own asset folder to serve as the plan's image file.
        Files.copy(new File(AssertService.path_root, "img/1/rl_banner.png").toPath(), new File(dir, "img/banner.png").toPath());
        TestApp.SERVER.setMarketDir(dir);
        // Runs the task directly instead of at launch, then idles the main looper so that any work
        // it posted there runs before the count is read.
        new MarketingTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 2 means a page was added beside the banner's existing one instead of
        // replacing it, since the plan has no replace field.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.rl_banner)).getAdapter().getCount());
    }

    @Test
    public void aZipWithAnEntryOutsideItsFolderIsNotUnpacked() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The third entry's name climbs out of the folder with "..". The checks below expect
            // nothing from the archive to be kept, not just that one entry.
            String[][] entries = {{"index", index(POP)}, {"pop/index.html", POP_HTML}, {"../escaped.html", POP_HTML}};
            for (String[] e : entries) {
                zip.putNextEntry(new ZipEntry(e[0]));
                zip.write(e[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        TestApp.SERVER.setMarketZip(bytes.toByteArray());
        launch();
        assertFalse(new File(MarketingTask.path_root, "escaped.html").exists());
        assertFalse(new File(mark(), "index").exists());
        assertFalse(new File(mark(), "pop").exists());
        assertFalse(new File(mark(), "mt.zip").exists());
        assertNull(MarketingTask.matchPlan(PAGE, MarketingTask.PLANTYPE_POP));
    }

    @Test
    public void aMatchingPopPlanReplacesTheAskedPageForAUserWithoutMembership() throws Exception {
        TestApp.SERVER.setMarketDir(planFolder(index(POP)));
        launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        BrowserView view = new BrowserView(main, new JSCallbackAction(1));

        // A member of subject 1: the page asked for.
        UserDataManager.getLogin().put("token", "0123456789abcdef01");
        // An 18-character token and a far-off k1_expire date make isVip true, as asserted next.
        UserDataManager.getLogin().put("k1_expire", "2099-12-31");
        assertTrue(UserDataManager.isVip());
        view.show("/html/" + PAGE + ".html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
        // Moves the main looper's clock 200 ms so that the load scheduled by show has run before
        // the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("file:///android_asset/html/" + PAGE + ".html", shadowOf(view.getWebView()).getLastLoadedUrl());

        // Without membership: the plan's page instead.
        UserDataManager.getLogin().clear();
        view.show("/html/" + PAGE + ".html", BrowserView.VIEW_STYLE.BS_FULLSCREEN, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The plan's page is loaded as a file URL from the unpacked mark folder instead of the
        // asset page that was asked for.
        assertEquals("file://" + mark() + "/pop/index.html", shadowOf(view.getWebView()).getLastLoadedUrl());
    }
}
