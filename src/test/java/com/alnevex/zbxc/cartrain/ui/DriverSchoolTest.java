/*
 * Robolectric tests that drive the driving-school list screen and the school map screen against
 * the local app server that StandIns.appServer starts. Before each test, setUp starts that server
 * and resets GroupVarManager. openList builds SearchDriverSchoolActivity with a title extra and
 * waits until the first ten rows are in. The helpers read the list through its RecyclerView
 * adapter, whose last item is a footer row. Each test acts through real views, such as scrolls,
 * the search box's IME action and popup clicks, and polls with StandIns.await until the
 * asynchronous loads land.
 */
package com.alnevex.zbxc.cartrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.Screens;
import com.alnevex.zbxc.cartrain.StandIns;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.http.model.driverschool.CorpInfoModel;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** A7 (the school list from the stand-in: pages, name search, filters) and A8 (a school on the map). */
@RunWith(RobolectricTestRunner.class)
public class DriverSchoolTest {

    @Before
    public void setUp() throws Exception {
        StandIns.appServer();
        // Resetting to an empty JSON object gives every test the same starting shared state.
        GroupVarManager.reset("{}");
    }

    /** The list as the home page's "view all" opens it, with its schools loaded. */
    private DriverSchoolActivity openList() {
        Intent intent = new Intent().putExtra("key_title_str", "驾校列表");
        // setup() takes the activity through create, start and resume, which sends the first page
        // request.
        DriverSchoolActivity act = Robolectric.buildActivity(SearchDriverSchoolActivity.class, intent).setup().get();
        // The first page holds ten schools, so every test starts from a loaded first page.
        StandIns.await(() -> rows(act) == 10);
        return act;
    }

    private static RecyclerView list(DriverSchoolActivity act) {
        return act.findViewById(R.id.ll_list);
    }

    /** School rows shown (the footer row left out). */
    private static int rows(DriverSchoolActivity act) {
        // With ten schools loaded, the adapter reports 11 items, the footer being last, so this
        // returns 10. That number is also the footer's adapter position.
        return list(act).getAdapter().getItemCount() - 1;
    }

    private static String footer(DriverSchoolActivity act) {
        // findViewHolderForAdapterPosition gives null while the footer isn't laid out, so this
        // returns null, which an await condition simply treats as not yet matching.
        RecyclerView.ViewHolder footer = list(act).findViewHolderForAdapterPosition(rows(act));
        return footer == null ? null : ((TextView) footer.itemView).getText().toString();
    }

    private static void scrollToEnd(DriverSchoolActivity act) {
        // Scrolling to the footer's position brings the end of the list into view, and the tests
        // rely on that to make the screen load the next page.
        list(act).smoothScrollToPosition(rows(act));
    }

    private static void search(DriverSchoolActivity act, String text) {
        EditText box = act.findViewById(R.id.edit_search);
        box.setText(text);
        // onEditorAction delivers the search action to the box's listener as the keyboard's search
        // key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void listIsFilledAndPagedFromTheStandIn() {
        DriverSchoolActivity act = openList();
        // The title passed as key_title_str shows up among the screen's texts.
        assertTrue(Screens.texts(act.getWindow().getDecorView()).contains("驾校列表"));
        scrollToEnd(act);
        // Pages arrive ten at a time: 10, then 20, then 25. The third page therefore holds only
        // five schools, and the server has 25 in all.
        StandIns.await(() -> rows(act) == 20);
        scrollToEnd(act);
        StandIns.await(() -> rows(act) == 25);
        scrollToEnd(act);
        // After the short page, another scroll only switches the footer text to "已全部加载", and the
        // count stays at 25.
        StandIns.await(() -> "已全部加载".equals(footer(act)));
        assertEquals(25, rows(act));
    }

    @Test
    public void nudgeBeforeThePageArrivesAsksForItOnce() throws Exception {
        DriverSchoolActivity act = openList();
        // The jump has no animation, and idling the main looper processes it and whatever load it
        // triggers before the nudges begin.
        list(act).scrollToPosition(rows(act));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Two one-pixel scrolls, each stopped at once, give the list two more chances to ask for
        // the same page while it is still in flight.
        for (int i = 0; i < 2; i++) {
            list(act).smoothScrollBy(0, 1);
            list(act).stopScroll();
        }
        StandIns.await(() -> rows(act) >= 20);
        // The pause and the second idle let any duplicate reply arrive. Exactly 20 rows means one
        // extra page of ten was added, while 30 would mean the page was fetched twice.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(20, rows(act));
    }

    @Test
    public void nameSearchNarrowsAndNothingFoundShowsTheEmptyLayout() {
        DriverSchoolActivity act = openList();
        View empty = act.findViewById(R.id.driver_emptyLayout);
        // Only two schools match "泉", and a search with hits keeps the empty layout hidden.
        search(act, "泉");
        StandIns.await(() -> rows(act) == 2);
        assertEquals(View.GONE, empty.getVisibility());

        search(act, "没有这所驾校");
        // A name with no match yields zero rows and makes the empty layout visible.
        StandIns.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(act));

        ((EditText) act.findViewById(R.id.edit_search)).setText("");
        StandIns.await(() -> rows(act) == 10);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void filterPopupSetsTheTabLabelsAndReloads() {
        DriverSchoolActivity act = openList();
        // The licence tab opens a PopupWindow, and Robolectric's application shadow keeps the most
        // recent one shown.
        act.findViewById(R.id.layout_License).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        GridView grid = pop.getContentView().findViewById(R.id.grid_choice);
        // Position 1 of the choice grid is the item whose label becomes "C1", as the assertion
        // below shows. The view argument is null because only the position and the id are used.
        grid.performItemClick(null, 1, 1);
        pop.getContentView().findViewById(R.id.btn_pop_sure).performClick();
        assertEquals("C1", ((TextView) act.findViewById(R.id.tvLicenseLabel)).getText().toString());
        // The area tab keeps its default label, so choosing a licence leaves the area filter
        // alone, and the reload still fills ten rows.
        assertEquals("全部区域", ((TextView) act.findViewById(R.id.tvAreaLabel)).getText().toString());
        StandIns.await(() -> rows(act) == 10);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void schoolOpensOnTheMapWithItsMarkerCallAndNavigation() throws Exception {
        DriverSchoolActivity act = openList();
        // Narrowing the list to the single school matching "顺安" puts that school at adapter
        // position 0.
        search(act, "顺安");
        StandIns.await(() -> rows(act) == 1);
        list(act).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric only records the started intent. The test takes it from the shadow and
        // launches the map screen by hand, with the school carried in the serializable extra
        // "mDatas".
        Intent toMap = shadowOf(act).getNextStartedActivity();
        CorpInfoModel school = (CorpInfoModel) toMap.getSerializableExtra("mDatas");
        assertEquals("顺安驾校", school.corp_name);

        DriverSchoolMapActivity map = Robolectric.buildActivity(DriverSchoolMapActivity.class, toMap).setup().get();
        List<String> texts = Screens.texts(map.getWindow().getDecorView());
        // Passing the texts as the failure message shows what was on screen, and the phone number
        // comes from the school's record.
        assertTrue(texts.toString(), texts.contains("地图") && texts.contains("0531-86000000"));
        MapView mapView = map.findViewById(R.id.map);
        // Markers are added asynchronously after the map is ready, so the test waits before
        // reading the first one.
        StandIns.await(() -> !mapView.getMap().getMapScreenMarkers().isEmpty());
        Marker marker = mapView.getMap().getMapScreenMarkers().get(0);
        // AMap's coordinates lie a few hundred metres off the school's GPS position.
        LatLng at = marker.getPosition();
        // The 0.01-degree tolerance admits the offset, and the last clause rejects a position
        // exactly equal to the raw pair.
        assertTrue(at.toString(), Math.abs(at.latitude - 36.6) < 0.01 && Math.abs(at.longitude - 116.92) < 0.01
                && (at.latitude != 36.6 || at.longitude != 116.92));
        // The camera is centred on the marker's latitude to within 1e-4 degrees.
        assertEquals(at.latitude, mapView.getMap().getCameraPosition().target.latitude, 1e-4);
        // The marker and the zoom buttons are drawn from the map jar's assets.
        Bitmap shot = BitmapFactory.decodeFile(Screens.screenshot(map, "school_map").getPath());
        // The projection gives pixels relative to the map view. Adding the view's window offset
        // moves the point into the screenshot's coordinates.
        Point p = mapView.getMap().getProjection().toScreenLocation(at);
        int[] inWindow = new int[2];
        mapView.getLocationInWindow(inWindow);
        int x = inWindow[0] + p.x, y = inWindow[1] + p.y;
        // A 16 by 26 pixel patch just above the anchor must hold more than four distinct colours,
        // where the marker icon is drawn. A patch well below it must be plain map with at most
        // two.
        assertTrue(Screens.colours(shot, x - 8, y - 30, x + 8, y - 4) > 4);
        assertTrue(Screens.colours(shot, x - 8, y + 30, x + 8, y + 60) <= 2);

        map.findViewById(R.id.tv_phone).performClick();
        Intent call = shadowOf(map).getNextStartedActivity();
        // Tapping the phone opens the dialer with a tel: URI rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0531-86000000", call.getDataString());

        map.findViewById(R.id.ll_driverschool).performClick();
        // Tapping the school header shows a navigation chooser. Its gaode_btn starts an amapuri
        // route whose destination latitude must equal the marker's, and the popup closes after the
        // choice.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.gaode_btn).performClick();
        String route = shadowOf(map).getNextStartedActivity().getDataString();
        assertTrue(route, route.startsWith("amapuri://route/plan/") && route.contains("dlat=" + at.latitude));
        assertTrue(!pop.isShowing());
    }
}
