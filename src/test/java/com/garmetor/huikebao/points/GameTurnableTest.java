package com.garmetor.huikebao.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.GameTurnableActivity;
import com.garmetor.huikebao.game.NotWinDialog;
import com.garmetor.huikebao.game.PanWinDialog;
import com.garmetor.huikebao.utils.BaseData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The prize wheel: each spin costs points; the backend's seeded draw gives a win, then a loss.
 */
public class GameTurnableTest extends PointsTestBase {

    @Test
    public void spinTheWheelToWinAndToLose() throws Exception {
        loginAs(PHONE, PASSWORD);
        server.setSeed(1);
        final GameTurnableActivity screen = open("120");
        waitFor(() -> "每次消耗10积分".equals(text(screen, R.id.tv_cost)));

        screen.findViewById(R.id.btn_start).performClick();
        waitAdvancing(() -> ShadowDialog.getLatestDialog() instanceof PanWinDialog);
        PanWinDialog win = (PanWinDialog) ShadowDialog.getLatestDialog();
        assertEquals("10积分", win.panWinView.getText().toString());
        assertEquals("恭喜您抽中10积分", win.infoTextView.getText().toString());
        assertEquals("120", text(screen, R.id.tv_score));
        win.panCloseBtn.performClick();
        assertFalse(win.isShowing());

        screen.findViewById(R.id.btn_start).performClick();
        waitAdvancing(() -> ShadowDialog.getLatestDialog() instanceof NotWinDialog);
        NotWinDialog lose = (NotWinDialog) ShadowDialog.getLatestDialog();
        assertEquals("很遗憾，没有抽中", lose.titleView.getText().toString());
        assertEquals("110", text(screen, R.id.tv_score));
        assertEquals("110", BaseData.getSPData(screen).getString(BaseData.integral, ""));
        lose.knowView.performClick();
        assertFalse(lose.isShowing());
        assertEquals("110", server.account(PHONE).get("integral").getAsString());
    }

    @Test
    public void aSpinWithoutEnoughPointsIsRefused() throws Exception {
        loginAs(PHONE, PASSWORD);
        String token = com.garmetor.huikebao.utils.SPUtil.getSPUser(RuntimeEnvironment.getApplication())
                .getString(com.garmetor.huikebao.utils.SPUtil.token, "");
        while (post("action=1010&user_id=1&token=" + token).getInt("success") == 1) {
            // spend the points on the backend
        }
        final GameTurnableActivity screen = open("0");
        waitFor(() -> text(screen, R.id.tv_cost).length() > 0);
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_start).performClick();
        waitForToast("积分不足");
        assertTrue(screen.findViewById(R.id.btn_start).isEnabled());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /** As IntegrateActivity opens it, with the cached points. */
    private GameTurnableActivity open(String score) {
        return start(GameTurnableActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameTurnableActivity.class)
                .putExtra("score", score));
    }

    private static String text(GameTurnableActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
