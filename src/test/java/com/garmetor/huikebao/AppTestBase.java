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
