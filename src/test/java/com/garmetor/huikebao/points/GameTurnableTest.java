/*
 * Exercises the points prize wheel screen and its RotatePan view under Robolectric. The spin tests
 * fix the backend draw with setSeed and click start, then advance time until the win or no-win
 * dialog appears. They compare the shown points with the screen's cached value and the backend
 * account. Other tests draw a RotatePan into a bitmap before and after its prize list changes, and
 * count running ValueAnimators to check the animations that a spin and closing the screen leave
 * behind. open starts the screen with the cached score in the "score" extra.
 */
package com.garmetor.huikebao.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.GameTurnableActivity;
import com.garmetor.huikebao.game.NotWinDialog;
import com.garmetor.huikebao.game.PanWinDialog;
import com.garmetor.huikebao.game.RotatePan;
import com.garmetor.huikebao.model.GameTurnListBean;
import com.garmetor.huikebao.utils.BaseData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The prize wheel: each spin costs points; the backend's seeded draw gives a win, then a loss.
 */
public class GameTurnableTest extends PointsTestBase {

    @Test
    public void spinTheWheelToWinAndToLose() throws Exception {
        loginAs(PHONE, PASSWORD);
        // With seed 1 the backend's first draw wins and the second loses.
        server.setSeed(1);
        final GameTurnableActivity screen = open("120");
        waitFor(() -> "每次消耗10积分".equals(text(screen, R.id.tv_cost)));

        screen.findViewById(R.id.btn_start).performClick();
        // waitAdvancing moves time on as it polls, since the dialog appears only after the spin.
        waitAdvancing(() -> ShadowDialog.getLatestDialog() instanceof PanWinDialog);
        PanWinDialog win = (PanWinDialog) ShadowDialog.getLatestDialog();
        assertEquals("10积分", win.panWinView.getText().toString());
        assertEquals("恭喜您抽中10积分", win.infoTextView.getText().toString());
        // The shown score stays 120 after the win: 120 - 10 cost + 10 won.
        assertEquals("120", text(screen, R.id.tv_score));
        win.panCloseBtn.performClick();
        assertFalse(win.isShowing());

        screen.findViewById(R.id.btn_start).performClick();
        waitAdvancing(() -> ShadowDialog.getLatestDialog() instanceof NotWinDialog);
        NotWinDialog lose = (NotWinDialog) ShadowDialog.getLatestDialog();
        assertEquals("很遗憾，没有抽中", lose.titleView.getText().toString());
        // After the loss: 120 - 10 = 110. The screen, the cached points and the backend account
        // must all agree on this value.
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
        // Spins on the backend until a call no longer returns success 1, which drains the points.
        // The loop body is empty on purpose.
        while (post("action=1010&user_id=1&token=" + token).getInt("success") == 1) {
            // spend the points on the backend
        }
        final GameTurnableActivity screen = open("0");
        waitFor(() -> text(screen, R.id.tv_cost).length() > 0);
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_start).performClick();
        waitForToast("积分不足");
        assertTrue(screen.findViewById(R.id.btn_start).isEnabled());
        // A refused spin keeps the start button enabled and opens no new dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theWheelDrawsBeforeAndAfterItsPrizesChangeInsideItsPadding() throws Exception {
        loginAs(PHONE, PASSWORD);
        GameTurnableActivity screen = open("120");
        // This wheel is not attached to the screen. It is laid out by hand at 200×200, so drawing
        // it needs no window.
        RotatePan wheel = new RotatePan(screen);
        wheel.setPadding(20, 20, 20, 20);
        wheel.layout(0, 0, 200, 200);
        // It is drawn once with no prize list and again after setmTurnList.
        draw(wheel);
        wheel.setmTurnList(prizes("1", "2", "3"));
        // the 160px wheel fills the square inside the padding, centred at 100,100
        assertTrue(Color.alpha(draw(wheel).getPixel(175, 100)) > 0);
        // Going from three prizes to two and drawing again must not throw.
        wheel.setmTurnList(prizes("7", "8"));
        draw(wheel);
    }

    @Test
    public void theWheelStopsTurningWhenItsSpinStartsAndWhenTheScreenCloses() throws Exception {
        loginAs(PHONE, PASSWORD);
        ActivityController<GameTurnableActivity> controller = Robolectric.buildActivity(GameTurnableActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameTurnableActivity.class).putExtra("score", "120")).setup();
        final GameTurnableActivity screen = controller.get();
        waitFor(() -> "每次消耗10积分".equals(text(screen, R.id.tv_cost)));
        RotatePan wheel = (RotatePan) screen.findViewById(R.id.rotatePan);
        // This is the baseline, so the test counts only the animators the wheel adds.
        int before = ValueAnimator.getCurrentAnimationsCount();
        // turning while the result is asked for, then the spin to the result alone
        wheel.startAnimate();
        wheel.startRotate(0);
        // Exactly one more animator is running, so startRotate replaced the idle turn begun by
        // startAnimate instead of adding to it.
        assertEquals(before + 1, ValueAnimator.getCurrentAnimationsCount());
        idleFor(3000);
        wheel.startAnimate();
        // After the idle turn is restarted, destroying the screen brings the count back to the
        // baseline.
        controller.pause().stop().destroy();
        assertEquals(before, ValueAnimator.getCurrentAnimationsCount());
    }

    private static ArrayList<GameTurnListBean> prizes(String... ids) {
        StringBuilder json = new StringBuilder();
        for (String id : ids) {
            // Builds lenient JSON with unquoted keys and single quotes, which Gson's fromJson
            // accepts. For example, prizes("1","2") gives
            // [{id:'1',content:'奖品1'},{id:'2',content:'奖品2'}].
            json.append(json.length() > 0 ? "," : "").append("{id:'").append(id).append("',content:'奖品").append(id).append("'}");
        }
        return new Gson().fromJson("[" + json + "]", new TypeToken<ArrayList<GameTurnListBean>>() {}.getType());
    }

    private static Bitmap draw(RotatePan wheel) {
        // ARGB_8888 keeps an alpha channel, so the pixel check can tell drawn from transparent.
        Bitmap bitmap = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap));
        return bitmap;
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
