package com.garmetor.huikebao.msg;


import android.view.View;
import android.widget.ListView;

import com.garmetor.huikebao.AppTestBase;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.SPUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Helpers of the message, notification and review tests.
 */
abstract class MsgTestBase extends AppTestBase {

    /** The row at that position as the list shows it. */
    static View row(View listView, int position) {
        ListView list = (ListView) listView;
        return list.getAdapter().getView(position, null, list);
    }

    /** A long press on the row; true when the list consumes it, so that no tap follows it. */
    static boolean longClickRow(View listView, int position) {
        ListView list = (ListView) listView;
        return list.getOnItemLongClickListener().onItemLongClick(list, row(listView, position), position, position);
    }

    /** "确定" on the delete dialog that is showing. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonRight).performClick();
    }

    /** The stored login, for setting up or reading state straight on the backend. */
    static String auth() {
        return "&user_id=" + SPUtil.getSPUser(RuntimeEnvironment.getApplication()).getString(SPUtil.id, "")
                + "&token=" + SPUtil.getSPUser(RuntimeEnvironment.getApplication()).getString(SPUtil.token, "");
    }

    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
