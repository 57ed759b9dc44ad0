/*
 * Robolectric tests that open the city chooser by tapping the main screen's city label and then
 * exercise it: the grouped city list, the side letter index, search filtering, picking a city and
 * the back key. setUp builds one MainActivity per test. open() replaces the city field with a new
 * chooser each time it is called, so every helper that reads views goes through the chooser opened
 * last and needs open() to have run first. A pick is checked four ways: the location broadcast it
 * sends, the chooser finishing, the home label, and the city, province and local-question counts
 * stored afterwards.
 */
package com.renlalio.exam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renlalio.exam.R;
import com.renlalio.exam.TestApp;
import com.renlalio.exam.usercenter.UserDataManager;
import com.renlalio.exam.utils.ConfigWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

    private MainActivity main;
    private ChooseCity city;

    @Before
    public void setUp() {
        TestApp.agreed();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 600 ms, which runs everything posted or
        // delayed within that window. Each UI action is followed by this call so that the views
        // show its effect before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps the home screen's city label and opens the chooser it starts. */
    private ChooseCity open() {
        main.findViewById(R.id.rl_city).performClick();
        // Checking the started intent's target first means the chooser below is built from the
        // intent MainActivity really sent, extras included, and not from a fresh one.
        Intent intent = TestApp.nextStarted();
        assertEquals(ChooseCity.class.getName(), intent.getComponent().getClassName());
        city = Robolectric.buildActivity(ChooseCity.class, intent).setup().get();
        idle();
        return city;
    }

    private ListView list(int id) {
        return (ListView) city.findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The texts of a city-list row: its header, then its city buttons. */
    private static List<String> texts(View row) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            out.add(text(((ViewGroup) row).getChildAt(i)));
        }
        return out;
    }

    private View row(ListView lv, int position) {
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible position. For example, with position 7 and row 5 at the top, this reads
        // child 2. A position off screen gives null.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private void type(String s) {
        ((TextView) city.findViewById(R.id.edit_text)).setText(s);
        idle();
    }

    /** Taps a letter in the side index (scrolled into view first) and lets the list scroll. */
    private void tapLetter(String letter) {
        ListView index = list(R.id.lv_city_char);
        // The loop does not stop at a match, so the last matching index entry wins. A letter that
        // is not in the index leaves pos at -1, and the text check below then fails.
        int pos = -1;
        for (int i = 0; i < index.getCount(); i++) {
            if (letter.equals(index.getItemAtPosition(i))) {
                pos = i;
            }
        }
        // Scrolls the index so that the tapped letter is a live child before it is clicked, since
        // row() can only reach visible rows.
        index.setSelection(pos);
        idle();
        assertEquals(letter, text(row(index, pos)));
        // The item id passed is simply the position, the same value used for both arguments.
        index.performItemClick(row(index, pos), pos, pos);
        // Runs the looper for 3 s, much longer than idle(), so the city list has finished moving
        // before edgeGroup reads the rows' bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The header of the top city-list row that starts in view, or of the bottom one that ends in view. */
    private String edgeGroup(boolean top) {
        ListView lv = list(R.id.lv_all_city);
        View found = null;
        for (int i = 0; i < lv.getChildCount(); i++) {
            View v = lv.getChildAt(i);
            // For the top edge, the found == null test keeps the first row whose top is at or
            // below 0. For the bottom edge, later rows overwrite earlier ones, so the last row
            // ending inside the list's height is kept. If no row qualifies, found stays null and
            // the cast below throws.
            if (top ? v.getTop() >= 0 && found == null : v.getBottom() <= lv.getHeight()) {
                found = v;
            }
        }
        // Child 0 of a city-list row is its group header, as texts() shows.
        return text(((ViewGroup) found).getChildAt(0));
    }

    /** The last location broadcast sent. */
    private Intent picked() {
        Intent last = null;
        // Broadcasts pile up over the whole test, so only the last matching action counts as the
        // latest pick. This is what lets one test pick several times in a row.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.renlalio.exam.action_received_location_ok".equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    /** Checks the choice was broadcast, the chooser closed and the home screen and data follow it. */
    private void assertPicked(String name, String district, String province, int local1, int local4) {
        assertEquals(name, picked().getStringExtra("city"));
        assertEquals(district, picked().getStringExtra("district"));
        // The chooser must already be finishing before the looper runs, so the close follows
        // directly from the pick.
        assertTrue(city.isFinishing());
        idle();
        TestApp.settle();
        assertEquals(name, text(main.findViewById(R.id.rl_city)));
        assertEquals(name, UserDataManager.getCity());
        assertEquals(province, ConfigWrapper.get("province", ""));
        assertEquals(local1, (int) UserDataManager.getInstance(1).getHistoryStat().getAsInteger("local_num"));
        assertEquals(local4, (int) UserDataManager.getInstance(4).getHistoryStat().getAsInteger("local_num"));
    }

    private int visibility(int id) {
        return city.findViewById(id).getVisibility();
    }

    private List<String> results() {
        ListView lv = list(R.id.lv_search_result);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            out.add((String) lv.getItemAtPosition(i));
        }
        return out;
    }

    @Test
    public void listHasHotGroupThenLetterGroups() {
        open();
        ListView lv = list(R.id.lv_all_city);
        // 27 groups: the hot-city group plus one group per letter A to Z.
        assertEquals(27, lv.getCount());
        List<String> hot = new ArrayList<>(Arrays.asList("300热门城市"));
        hot.addAll(Arrays.asList(city.getResources().getStringArray(R.array.hot_city)));
        assertEquals(hot, lv.getItemAtPosition(0));
        List<String> cities = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            // The hot group sits at 0, so letter c is at c - 'A' + 1. For example, 'C' is at 3.
            List<?> group = (List<?>) lv.getItemAtPosition(c - 'A' + 1);
            assertEquals("400" + c, group.get(0));
            for (Object entry : group.subList(1, group.size())) {
                // Stored entries begin with their group's Latin letter. The row texts checked
                // below show bare names, so the adapter drops that first character when it
                // displays an entry.
                assertEquals(c, ((String) entry).charAt(0));
                cities.add((String) entry);
            }
        }
        // Joining the groups in order gives back the all_city array exactly, so grouping keeps the
        // array's order and loses no city.
        assertEquals(Arrays.asList(city.getResources().getStringArray(R.array.all_city)), cities);
        // The header text shows without its numeric prefix, followed by the eight hot cities in
        // array order.
        assertEquals(Arrays.asList("热门城市", "北京", "上海", "广州", "深圳", "杭州", "南京", "成都", "武汉"), texts(row(lv, 0)));
        assertEquals(Arrays.asList("A", "安庆", "鞍山", "安阳", "澳门"), texts(row(lv, 1)));
    }

    @Test
    public void letterScrollsTheListToItsGroup() {
        open();
        assertEquals("热门城市", edgeGroup(true));
        tapLetter("S");
        // After S the S group is checked at the bottom edge, while G and "*" are checked at the
        // top. "*" brings the hot group back to the top.
        assertEquals("S", edgeGroup(false));
        tapLetter("G");
        assertEquals("G", edgeGroup(true));
        tapLetter("*");
        assertEquals("热门城市", edgeGroup(true));
    }

    @Test
    public void searchFiltersShowsNoResultAndClears() {
        open();
        type("南");
        // Each result keeps a letter-and-number prefix before the name, and only the name is shown
        // in tv_city_name. The expected order is the order of the list, not sorted by prefix.
        assertEquals(Arrays.asList("J15济南", "N10南京", "N29南宁", "N14南昌", "N10南通", "N21南充"), results());
        assertEquals(View.VISIBLE, visibility(R.id.lv_search_result));
        assertEquals(View.GONE, visibility(R.id.lv_search_noresult));
        assertEquals(View.VISIBLE, visibility(R.id.btn_clear));
        assertEquals("济南", text(row(list(R.id.lv_search_result), 0).findViewById(R.id.tv_city_name)));

        type("南极");
        assertEquals(View.GONE, visibility(R.id.lv_search_result));
        assertEquals(View.VISIBLE, visibility(R.id.lv_search_noresult));

        // Clearing empties the text and hides the results, the no-result view and the clear button
        // itself.
        city.findViewById(R.id.btn_clear).performClick();
        assertEquals("", text(city.findViewById(R.id.edit_text)));
        assertEquals(View.GONE, visibility(R.id.lv_search_result));
        assertEquals(View.GONE, visibility(R.id.lv_search_noresult));
        assertEquals(View.GONE, visibility(R.id.btn_clear));
    }

    @Test
    public void pickedCityReachesHomeAndLocalQuestions() {
        assertEquals(0, (int) UserDataManager.getInstance(1).getHistoryStat().getAsInteger("local_num"));
        open();
        type("南京");
        ListView results = list(R.id.lv_search_result);
        results.performItemClick(row(results, 0), 0, 0);
        // The district extra keeps its numeric prefix, while the stored province setting has only
        // the province name. Both subjects' local-question counts are then non-zero: 4 for subject
        // 1 and 3 for subject 4.
        assertPicked("南京", "10江苏", "江苏", 4, 3);

        open();
        city.findViewById(R.id.tv_china).performClick();
        // Picking the whole country sets city, district and province to the same value and takes
        // both local counts back to 0.
        assertPicked("全国", "全国", "全国", 0, 0);

        open();
        // Child 0 is the header, so child 3 is the third hot city.
        View guangzhou = ((ViewGroup) row(list(R.id.lv_all_city), 0)).getChildAt(3);
        assertEquals("广州", text(guangzhou));
        guangzhou.performClick();
        assertPicked("广州", "19广东", "广东", 4, 3);
    }

    /** The current-city row sends its city with no province (its id is not a province index). */
    @Test
    public void currentCityRowRepicksItWithoutProvince() {
        open();
        ((ViewGroup) row(list(R.id.lv_all_city), 0)).getChildAt(4).performClick();
        assertPicked("深圳", "19广东", "广东", 4, 3);

        open();
        // The current-city label now shows the city just picked from the hot group.
        assertEquals("深圳", text(city.findViewById(R.id.tv_city_def)));
        city.findViewById(R.id.rl_city_def).performClick();
        assertPicked("深圳", "全国", "全国", 0, 0);
    }

    @Test
    public void backClosesSearchFirstThenLeaves() {
        open();
        type("州");
        // The first back press only closes an active search. The second one finishes the chooser.
        city.onBackPressed();
        assertEquals("", text(city.findViewById(R.id.edit_text)));
        assertEquals(View.GONE, visibility(R.id.lv_search_result));
        assertFalse(city.isFinishing());
        city.onBackPressed();
        assertTrue(city.isFinishing());
    }
}
