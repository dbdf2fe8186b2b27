/*
 * Touch events build the stroke in two parallel structures: the ordered cell list and a grid of
 * flags that prevents a cell from being joined twice. onDraw reads both, together with the display
 * mode and the last finger position. The listener hears onPatternStart on touch down and gets a
 * copy of the cells on lift. Callers then set DisplayMode.Wrong or call clearPattern for the next
 * attempt.
 */
package com.ralvavia.antivirus.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigManager;

/**
 * 3x3 pattern pad. A stroke starts on a cell, joins each cell it passes (a cell skipped over in a
 * straight line is joined too) and is handed to the listener when the finger lifts. With
 * lock_is_hide_line set, the joining path is not drawn.
 */
public class PatternView extends View {
    private static final int SIZE = 3;

    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Cell> pattern = new ArrayList<>();
    /**
     * Mirrors the pattern list: a cell is true here exactly when it has been added to pattern.
     */
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    /**
     * Read once at construction, so changing the setting only affects pads created afterwards.
     */
    private final boolean hideLine;
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * The last finger position, used to draw the trailing segment from the last cell while drawing
     * is true.
     */
    private float touchX, touchY;
    /**
     * True from touch down until lift; move events are ignored while it is false.
     */
    private boolean drawing;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideLine = ConfigManager.getInstance().getBoolean("lock_is_hide_line", false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // The line width is 8 dp converted to pixels with the screen density.
        linePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        // Clearing also resets the colour to Correct, so a red Wrong display does not carry into
        // the next stroke.
        displayMode = DisplayMode.Correct;
        drawing = false;
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * The cell whose inner circle (70 % of the cell) holds the point, or null.
     */
    private Cell hitCell(float x, float y) {
        // The hit radius is 35 % of the smaller cell side. For cells 300 by 240 px that gives 84
        // px, so a touch must land within 84 px of a centre.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float dx = x - centerX(column), dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row, dColumn = cell.column - last.column;
            // A middle cell is inserted only when neither difference is exactly 1, which means
            // two-step jumps. From (0,0) to (2,2), dRow and dColumn are 2, so (1,1) joins first.
            // From (0,0) to (2,1), dColumn is 1 and no middle is added.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                // A middle that is already part of the stroke is passed over rather than added a
                // second time.
                if (!selected[middle.row][middle.column]) {
                    selected[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch discards the previous stroke before anything else happens.
                clearPattern();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // fall through: the first cell may be under the finger already
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    Cell cell = hitCell(x, y);
                    // Only unselected cells are added, so passing back over a joined cell changes
                    // nothing.
                    if (cell != null && !selected[cell.row][cell.column]) {
                        addCell(cell);
                    }
                    touchX = x;
                    touchY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    invalidate();
                    // A lift that touched no cell reports nothing. The copy keeps the listener's
                    // list intact when clearPattern later empties pattern.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped without telling the listener.
                clearPattern();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Red marks DisplayMode.Wrong and green marks Correct; the grey below is the idle cell
        // colour.
        int activeColor = displayMode == DisplayMode.Wrong ? 0xFFE53935 : 0xFF43A047;
        // Dots have a radius of 12 % of the smaller cell side, and joined dots are drawn 1.5 times
        // larger.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.12f;
        if (!hideLine && !pattern.isEmpty()) {
            linePaint.setColor(activeColor);
            for (int i = 1; i < pattern.size(); i++) {
                Cell a = pattern.get(i - 1), b = pattern.get(i);
                canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
            }
            if (drawing) {
                Cell last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
            }
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                // With hideLine set, joined cells are drawn like idle ones, so nothing on screen
                // shows the stroke.
                boolean on = selected[row][column] && !hideLine;
                cellPaint.setColor(on ? activeColor : 0xFFB0BEC5);
                canvas.drawCircle(centerX(column), centerY(row), on ? radius * 1.5f : radius, cellPaint);
            }
        }
    }

    /**
     * One cell of the grid; the instances are shared, so cells compare by identity.
     */
    public static final class Cell {
        /**
         * Built once in the static block below, so of() always returns the same object for a given
         * row and column.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row and column must be 0 to 2, or the array lookup throws.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternDetected(List<Cell> cells);
    }
}
