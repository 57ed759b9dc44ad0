/*
 * Tests Statistics in two ways. Counts added by plusOnceStatistics must reach ConfigManager only
 * once the IO thread runs them. sendAliveStat's callback must get true only when the server's
 * reply echoes the cv that was sent and also reports success. The shared IO thread is the point
 * where the tests wait: drainIoThread posts a marker task and waits for it, relying on tasks
 * running in the order they were posted. For the alive test, RequestManager's static queue is
 * swapped by reflection for one whose HTTP stack rewrites each URL, and the original is restored
 * in finally.
 */
package com.renlalio.exam.statistics;

import static com.renlalio.exam.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.renlalio.exam.TestApp;
import com.renlalio.exam.setting.ConfigManager;
import com.renlalio.exam.thread.ThreadManager;
import com.renlalio.exam.volley.IVolleyBooleanCallback;
import com.renlalio.exam.volley.RequestManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() {
        TestApp.agreed();
    }

    /** Runs on the IO thread and returns once it has run, so every task queued before it is done. */
    private static void drainIoThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ThreadManager.postTaskToIOHandler(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Waiting at most 5 s and asserting the result turns a stuck IO thread into a test failure
        // instead of a hang.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static void setQueue(RequestQueue queue) throws ReflectiveOperationException {
        // sRequestQueue is a private static field, so it is replaced through reflection with
        // setAccessible, and null serves as the target object.
        Field f = RequestManager.class.getDeclaredField("sRequestQueue");
        f.setAccessible(true);
        f.set(null, queue);
    }

    private static Map<String, String> lastReport() {
        List<Map<String, String>> reports = TestApp.SERVER.getReports();
        // Takes the last entry of the server's report list as the latest report; an empty list
        // makes get(-1) throw.
        return reports.get(reports.size() - 1);
    }

    @Test
    public void plusOnceStatisticsAddsOnePerCallOnTheIoThread() throws Exception {
        // The first posted task blocks the IO thread on this gate, so the three increments queued
        // after it cannot run until countDown. That is what lets the test read 0 before the
        // release and 2 and 1 after it.
        final CountDownLatch gate = new CountDownLatch(1);
        ThreadManager.postTaskToIOHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        Statistics.plusOnceStatistics("a31");
        Statistics.plusOnceStatistics("a31");
        Statistics.plusOnceStatistics("a23");
        // The IO thread is held: nothing counted yet.
        assertEquals(0, ConfigManager.getInstance().getInteger("a31"));
        gate.countDown();
        drainIoThread();
        assertEquals(2, ConfigManager.getInstance().getInteger("a31"));
        assertEquals(1, ConfigManager.getInstance().getInteger("a23"));

        // One more call adds to the stored 2 and gives 3, so counts carry over from one batch to
        // the next.
        Statistics.plusOnceStatistics("a31");
        drainIoThread();
        assertEquals(3, ConfigManager.getInstance().getInteger("a31"));
    }

    @Test
    public void aliveStatCallbackGetsTrueOnlyForAReplyEchoingItsCv() throws Exception {
        final List<Boolean> results = new ArrayList<Boolean>();
        IVolleyBooleanCallback callback = new IVolleyBooleanCallback() {
            @Override
            public void callback(boolean result) {
                results.add(result);
            }
        };
        Statistics.sendAliveStat(callback);
        await("the alive reply", () -> results.size() == 1);
        assertTrue(results.get(0));
        Map<String, String> report = lastReport();
        assertEquals("alive", report.get("type"));
        assertEquals("1", report.get("res"));
        // cv is only checked to be all digits; its value is whatever the client sent.
        assertTrue(report.get("cv").matches("\\d+"));

        // Requests altered on the way: the server echoes another cv (with res 1), or refuses the
        // sign (res 0, its cv echoed).
        String[][] changes = {{"&cv=(\\d+)", "&cv=$1-other", "1"}, {"&sign=\\w+", "&sign=0", "0"}};
        RequestQueue original = (RequestQueue) TestApp.get(RequestManager.class, "sRequestQueue");
        // In each row, index 0 is the regex, 1 the replacement and 2 the expected res. The first
        // row turns a URL part such as &cv=42 into &cv=42-other so the echoed cv no longer
        // matches, and the second sets the sign to 0 so the server answers res 0.
        for (final String[] change : changes) {
            RequestQueue altering = Volley.newRequestQueue(TestApp.app(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    return url.replaceAll(change[0], change[1]);
                }
            }));
            setQueue(altering);
            try {
                int before = results.size();
                Statistics.sendAliveStat(callback);
                await("the alive reply", () -> results.size() == before + 1);
                // The callback must get false in both cases, while res shows which kind of reply
                // the server gave.
                assertFalse(change[0], results.get(before));
                assertEquals(change[2], lastReport().get("res"));
            } finally {
                setQueue(original);
                altering.stop();
            }
        }
    }
}
