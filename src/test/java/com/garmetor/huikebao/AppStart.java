package com.garmetor.huikebao;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garmetor.huikebao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the app the way Android does, with Robolectric as its host (see README):
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dphone=... -Dpassword=...]
 * It starts the backend stand-in, resolves the launcher from the manifest, lets the start screen
 * hand on, prints the screen reached and, given a phone and password, logs in and prints the main
 * screen.
 */
public class AppStart extends AppTestBase {

    @Test
    public void run() throws Exception {
        Activity screen = start(launcher());
        print(screen);
        Intent next = handOn(screen, 10000);
        screen = startIntent(next);
        print(screen);
        String phone = System.getProperty("phone");
        String password = System.getProperty("password");
        if (phone != null && password != null && !(screen instanceof MainActivity)) {
            ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
            ((EditText) screen.findViewById(R.id.et_password)).setText(password);
            screen.findViewById(R.id.btn_login).performClick();
            next = handOn(screen, 10000);
            screen = startIntent(next);
            settle(1500);
            print(screen);
        }
    }

    /** The activity whose intent filter has MAIN and LAUNCHER, read from the manifest. */
    @SuppressWarnings("unchecked")
    private Class<? extends Activity> launcher() throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            String filters = "";
            NodeList children = activity.getElementsByTagName("*");
            for (int j = 0; j < children.getLength(); j++) {
                filters += ((Element) children.item(j)).getAttribute("android:name") + " ";
            }
            if (filters.contains("android.intent.action.MAIN") && filters.contains("android.intent.category.LAUNCHER")) {
                String name = activity.getAttribute("android:name");
                return (Class<? extends Activity>) Class.forName(name.startsWith(".")
                        ? manifest.getAttribute("package") + name : name);
            }
        }
        throw new IllegalStateException("no launcher activity in the manifest");
    }

    /** Runs the screen until it starts the next one, as the host would. */
    private Intent handOn(Activity screen, long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = nextStarted(screen)) == null) {
            settle(100);
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(screen.getClass().getSimpleName() + " did not hand on");
            }
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private Activity startIntent(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void print(Activity screen) {
        System.out.println("[screen] " + screen.getClass().getSimpleName() + ": "
                + texts(screen.getWindow().getDecorView()));
    }
}
