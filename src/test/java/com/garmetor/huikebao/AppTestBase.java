package com.garmetor.huikebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.activity.MainActivity;
import com.garmetor.huikebao.server.BackendServer;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SPUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against a fresh backend stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seeded demo user. */
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        Constant.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/api";
        Constant.UPDATE_HEAD_IMG_URL = "http://127.0.0.1:" + server.getPort() + "/upload";
        // the app keeps these in statics; each test has a new application
        for (String[] f : new String[][]{{"com.garmetor.huikebao.utils.SPUtil", "spUser"},
                {"com.garmetor.huikebao.utils.SPUtil", "spData"}, {"com.garmetor.huikebao.utils.BaseData", "spData"},
                {"com.garmetor.huikebao.utils.WholeUrlUtil", "spWholeUrl"},
                {"com.garmetor.huikebao.utils.ToShopCarUtils", "instance"},
                {"com.garmetor.huikebao.utils.SingleUtils", "instance"},
                {"com.garmetor.huikebao.utils.LocationUtils", "locationUtils"},
                {"com.garmetor.huikebao.activity.MainActivity", "mainActivity"}}) {
            reset(f[0], f[1]);
        }
        com.garmetor.huikebao.fragment.HomePage1Frag.isFirstResume = true;
        // as MyApplication.onCreate does, with this test's application
        com.garmetor.huikebao.utils.WholeUrlUtil.getSpEditor(RuntimeEnvironment.getApplication());
    }

    private static void reset(String cls, String field) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the user in on the backend and stores the user fields as LoginActivity does. */
    protected JSONObject loginAs(String phone, String password) throws Exception {
        JSONObject reply = post("action=4004&phone=" + phone + "&pwd=" + URLEncoder.encode(password, "UTF-8"));
        JSONObject data = reply.getJSONObject("data");
        SPUtil.getSPUser(RuntimeEnvironment.getApplication()).edit()
                .putString(SPUtil.id, data.getString("id"))
                .putString(SPUtil.username, data.getString("username"))
                .putString(SPUtil.nickname, data.getString("nickname"))
                .putString(SPUtil.sex, data.getString("sex"))
                .putString(SPUtil.birthday_type, data.getString("birthday_type"))
                .putString(SPUtil.birthday, data.getString("birthday"))
                .putString(SPUtil.token, data.getString("token"))
                .putString(SPUtil.user_img, data.getString("user_img"))
                .putBoolean(SPUtil.isLogin, true).commit();
        return data;
    }

    /** Logs the seeded user in, starts the main screen and opens its 门店 tab with the stores listed. */
    protected MainActivity storeTab() throws Exception {
        loginAs(PHONE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_shop).performClick();
        settle(50);
        final RecyclerView shops = (RecyclerView) main.findViewById(R.id.rv_shop);
        waitFor(() -> shops.getAdapter().getItemCount() == 3);
        return main;
    }

    /** Posts a form straight to the backend (for setting up state, not for the job under test). */
    protected JSONObject post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.BASE_URL).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return new JSONObject(b.toString("UTF-8"));
        }
    }

    /** The backend stand-in's seed data, for a test that needs another setting than the seeded one. */
    protected com.google.gson.JsonObject seed() throws Exception {
        Field state = BackendServer.class.getDeclaredField("state");
        state.setAccessible(true);
        Object st = state.get(server);
        Field seed = st.getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        return (com.google.gson.JsonObject) seed.get(st);
    }

    /**
     * The seeded user's list that the backend stand-in keeps under that name (a field of its User:
     * msgs, records, comments...), newest first, for a test to add records the app can't make.
     */
    @SuppressWarnings("unchecked")
    protected java.util.List<com.google.gson.JsonObject> records(String list) throws Exception {
        Field state = BackendServer.class.getDeclaredField("state");
        state.setAccessible(true);
        Object st = state.get(server);
        java.lang.reflect.Method byPhone = st.getClass().getDeclaredMethod("userByPhone", String.class);
        byPhone.setAccessible(true);
        Object user = byPhone.invoke(st, PHONE);
        Field records = user.getClass().getDeclaredField(list);
        records.setAccessible(true);
        return (java.util.List<com.google.gson.JsonObject>) records.get(user);
    }

    /**
     * Adds n copies, each with a new id, of the first record in that list of records(list) whose
     * key has that value (any, for a null key), so that the list runs to more pages.
     */
    protected void copies(String list, String key, String value, int n) throws Exception {
        java.util.List<com.google.gson.JsonObject> all = records(list);
        synchronized (server) {
            com.google.gson.JsonObject first = null;
            for (com.google.gson.JsonObject r : all) {
                if (first == null && (key == null || value.equals(r.get(key).getAsString()))) {
                    first = r;
                }
            }
            for (int i = 1; i <= n; i++) {
                com.google.gson.JsonObject copy = first.deepCopy();
                copy.addProperty("id", "9" + i + first.get("id").getAsString());
                all.add(copy);
            }
        }
    }

    /** A finger drag of dy pixels on the pull-to-refresh view (positive pulls down). */
    protected static void pull(View view, int dy) {
        // a finger pulls up at the bottom of the content and down at its top
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof android.widget.ScrollView) {
                child.scrollTo(0, dy < 0 ? ((android.widget.ScrollView) child).getChildAt(0).getHeight() : 0);
            }
        }
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, 400 + dy / 2, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    /** A pull-up on the pull-to-refresh view while the backend can't be reached, until it stops. */
    protected void failedPullUp(View refresh) throws Exception {
        String backend = Constant.BASE_URL;
        Constant.BASE_URL = "http://127.0.0.1:1/api";
        try {
            pull(refresh, -300);
            waitFor(() -> !((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) refresh).isRefreshing());
        } finally {
            Constant.BASE_URL = backend;
        }
    }

    /**
     * Starts the screen with a list of 11 rows, pulls up for page 2, then leaves for another
     * screen and comes back: the list reads page 1 (10 rows) again. Returns the screen.
     */
    protected <A extends Activity> ActivityController<A> pagedThenBack(Class<A> cls, Intent intent, int listId) throws Exception {
        ActivityController<A> screen = Robolectric.buildActivity(cls, intent).setup();
        View list = screen.get().findViewById(listId);
        waitFor(() -> count(list) == 10);
        // a screen may read page 1 twice as it starts; both replies come before the pull
        settle(500);
        pull(screen.get().findViewById(R.id.scrollview), -300);
        waitFor(() -> count(list) == 11);
        screen.pause().stop().restart().start().resume();
        waitFor(() -> count(list) == 10);
        return screen;
    }

    /** Starts a screen as Android does (create, start, resume, visible). */
    protected <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    protected <A extends Activity> A start(Class<A> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Lets the main looper run until the condition holds (replies arrive from okhttp's threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper's delayed tasks for the given time. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Lets the given real time pass with the main looper running (replies and delayed tasks). */
    protected void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen the activity starts, once a reply has made it start one. */
    protected Intent started(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static int count(View listView) {
        return ((ListView) listView).getAdapter().getCount();
    }

    /** A tap on the row of a list, as its row view reports it. */
    protected static void clickRow(View listView, int position) {
        ListView list = (ListView) listView;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The texts of the visible TextViews under a view, in order, joined by " | ". */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
