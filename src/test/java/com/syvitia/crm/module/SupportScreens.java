/*
 * Helpers that the screen tests share. They supply a scene delegate with fixed VIP, server and
 * ticket answers, open a scene and build its container from the started intent, and wait for a
 * fragment type in the content frame. They also read list rows, tap a row and drag a finger. The
 * list helpers count from the first position after the header rows and stop before the footer
 * rows, so tests speak in data row indexes.
 */
package com.syvitia.crm.module;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Test support: the game opens a support scene (the host's delegate), the container starts from
 * the intent the scene sent, and a test reads and taps the screens as a player would.
 */
public final class SupportScreens {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private SupportScreens() {
    }

    /** The game's scene delegate: a VIP player on server 7, the given ticket and way. */
    public static IGGCRM.FAQSenceDelegate delegate(final String ticketId, final int way) {
        // The ticket id and way are handed back exactly as passed, null and -1 included. The
        // category scene is always null.
        return new IGGCRM.FAQSenceDelegate() {
            @Override
            public Constant.VIPType getVipType() {
                return Constant.VIPType.VIP;
            }

            @Override
            public String getServerId() {
                return "7";
            }

            @Override
            public String getTicketId() {
                return ticketId;
            }

            @Override
            public int getGotoTicketWay() {
                return way;
            }

            @Override
            public String getCategorySence() {
                return null;
            }
        };
    }

    /** Opens the scene from the game and starts the container it asked for. */
    public static IGGContainerActivity open(col game, int sence, String ticketId, int way) {
        // Spinners select as the framework does (Robolectric otherwise reports each setSelection
        // at once, even past the adapter's end).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Opening the scene starts the container through the application, so the application's
        // next started activity is that container's intent.
        IGGCRM.sharedInstance(game).createSence(sence, delegate(ticketId, way)).open();
        Intent started = shadowOf(game.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(IGGContainerActivity.class, started).setup().get();
    }

    /** Waits until the container shows a screen of the given type. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T screen(IGGContainerActivity activity, Class<T> type) throws InterruptedException {
        // Polls until the content frame holds the wanted type, which makes the unchecked cast
        // below hold.
        GameTest.await(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content)));
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The text of each data row of a list (header and footer rows left out). */
    public static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Example: one header, three data rows and one footer give a count of 5, and positions 1
        // to 3 are read.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Each row is built fresh from the adapter rather than taken from the screen, so rows
            // that are off screen are read as well.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps data row index of a list. */
    public static void tapRow(ListView list, int index) {
        // Index 0 with one header becomes position 1. The position is passed both as the click's
        // position and as its id.
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Drags a finger over a view, from y to toY. */
    public static void drag(View view, float y, float toY) {
        // Down, a move to the halfway point, then up, spaced 100 ms apart at x 10. All three
        // events share the same down time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, (y + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, toY, 0));
    }
}
