package ks.cm.antivirus.applock;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.lockpattern.LockPatternView;

/** Draws a pattern on a laid-out LockPatternView with one finger: down, moves, up. */
public final class PatternDrawing {
    private PatternDrawing() {
    }

    /** Cells are numbered 0..8, row by row. */
    public static void draw(View view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(view, t, action, cells[i]);
        }
        touch(view, t, MotionEvent.ACTION_UP, cells[cells.length - 1]);
    }

    private static void touch(View view, long downTime, int action, int cell) {
        float x = view.getPaddingLeft() + (cell % 3 + 0.5f) * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float y = view.getPaddingTop() + (cell / 3 + 0.5f) * (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static List<LockPatternView.Cell> cells(int... cells) {
        List<LockPatternView.Cell> list = new ArrayList<LockPatternView.Cell>();
        for (int c : cells) {
            list.add(LockPatternView.Cell.of(c / 3, c % 3));
        }
        return list;
    }
}
