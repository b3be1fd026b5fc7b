package ks.cm.antivirus.applock.lockpattern;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cmsecurity.cloudspace.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of cells on which the user draws an unlock pattern with one finger.
 * Subclasses change the look by setting the resource fields in {@link #initResources()}.
 *
 * @see PatternListener
 */
public class LockPatternView extends View {

    /**
     * One cell of the 3x3 grid. Cells are shared: get them with {@link #of(int, int)}.
     */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be in 0..2");
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** Part of a cell's square that reacts to the finger. */
    private static final float HIT_FACTOR = 0.6f;
    private static final int DEFAULT_SIZE_DP = 48;

    // Resource ids of the look, set by initResources() and its overrides.
    protected int patternPathColor;
    protected int patternPathRedColor;
    protected int btnDefaultDrawable;
    protected int btnPressedDrawable;
    protected int btnRedDrawable;
    protected int pointAreaGreenDrawable;
    protected int pointAreaRedDrawable;
    protected int indicatorBackgroundDrawable;

    /** A drawing with fewer cells is cleared instead of being reported as detected. */
    protected int minCellCount = 1;

    private PatternListener onPatternListener;
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    private final boolean[][] patternDrawLookup = new boolean[3][3];
    private DisplayMode patternDisplayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean inStealthMode = false;
    private boolean inArrowMode = false;
    private boolean patternInProgress = false;
    private float inProgressX = -1;
    private float inProgressY = -1;

    private long animatingPeriodStart;
    private int animationDuration = 700;
    private boolean animationRepeat = true;
    private DemoCallback animationListener;
    private boolean demoStarted = false;

    private float squareWidth;
    private float squareHeight;

    private Bitmap bitmapBtnDefault;
    private Bitmap bitmapBtnTouched;
    private Bitmap bitmapBtnRed;
    private Bitmap bitmapCircleDefault;
    private Bitmap bitmapCircleGreen;
    private Bitmap bitmapCircleRed;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path currentPath = new Path();
    private final Rect dstRect = new Rect();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        initResources();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        bitmapBtnDefault = loadBitmap(btnDefaultDrawable);
        bitmapBtnTouched = loadBitmap(btnPressedDrawable);
        bitmapBtnRed = loadBitmap(btnRedDrawable);
        bitmapCircleDefault = loadBitmap(indicatorBackgroundDrawable);
        bitmapCircleGreen = loadBitmap(pointAreaGreenDrawable);
        bitmapCircleRed = loadBitmap(pointAreaRedDrawable);
    }

    /**
     * Sets the default look. Subclasses call super, then replace the ids they change.
     */
    protected void initResources() {
        patternPathColor = R.color.intl_lockpattern_pattern_path_light;
        patternPathRedColor = R.color.intl_lockpattern_pattern_path_red_light;
        btnDefaultDrawable = R.drawable.intl_lockpattern_btn_code_lock_default_holo_light;
        btnPressedDrawable = R.drawable.intl_lockpattern_btn_code_lock_touched_holo_light;
        btnRedDrawable = R.drawable.intl_lockpattern_btn_code_lock_red_holo_light;
        indicatorBackgroundDrawable = R.drawable.intl_lockpattern_indicator_code_lock_backgorund_holo;
        pointAreaGreenDrawable = R.drawable.intl_lockpattern_indicator_code_lock_point_area_green_holo;
        pointAreaRedDrawable = R.drawable.intl_lockpattern_indicator_code_lock_point_area_red_holo;
    }

    /**
     * Loads a drawable resource as a bitmap; drawables that are not bitmaps are drawn into one.
     */
    protected Bitmap loadBitmap(int resId) {
        if (resId == 0) {
            return null;
        }
        Drawable drawable;
        try {
            drawable = getResources().getDrawable(resId, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int defaultSize = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defaultSize;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultSize;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Width at which a cell's circle is drawn. */
    protected int getCustomCircleWidth() {
        return bitmapCircleDefault != null ? bitmapCircleDefault.getWidth() : (int) (squareWidth * HIT_FACTOR);
    }

    /** Height at which a cell's circle is drawn. */
    protected int getCustomCircleHeight() {
        return bitmapCircleDefault != null ? bitmapCircleDefault.getHeight() : (int) (squareHeight * HIT_FACTOR);
    }

    public void setOnPatternListener(PatternListener listener) {
        onPatternListener = listener;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setInArrowMode(boolean inArrowMode) {
        this.inArrowMode = inArrowMode;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void setAnimationDuration(int millisPerCell) {
        animationDuration = millisPerCell;
    }

    public void setAnimationRepeat(boolean repeat) {
        animationRepeat = repeat;
    }

    public void setAnimationListener(DemoCallback listener) {
        animationListener = listener;
    }

    /**
     * Shows the given pattern in the given mode.
     */
    public void setPattern(DisplayMode displayMode, List<Cell> cells) {
        pattern.clear();
        pattern.addAll(cells);
        clearPatternDrawLookup();
        for (Cell cell : cells) {
            patternDrawLookup[cell.row][cell.column] = true;
        }
        setDisplayMode(displayMode);
    }

    public void setDisplayMode(DisplayMode displayMode) {
        patternDisplayMode = displayMode;
        if (displayMode == DisplayMode.Animate) {
            if (pattern.isEmpty()) {
                throw new IllegalStateException("you must have a pattern to animate");
            }
            animatingPeriodStart = SystemClock.elapsedRealtime();
            demoStarted = false;
            Cell first = pattern.get(0);
            inProgressX = getCenterXForColumn(first.column);
            inProgressY = getCenterYForRow(first.row);
            clearPatternDrawLookup();
        }
        invalidate();
    }

    /** The cells drawn so far, as a copy. */
    public List<Cell> getPattern() {
        return new ArrayList<Cell>(pattern);
    }

    public void clearPattern() {
        resetPattern();
    }

    /**
     * Compares a drawing with the saved pattern: 1 when it equals the saved pattern, 2 when it
     * equals the pattern last synced to the server (not yet replaced there), 0 otherwise.
     */
    public int matches(List<Cell> cells) {
        if (PatternUtils.checkPattern(cells)) {
            return 1;
        }
        if (!PatternUtils.isSynced()
                && PatternUtils.checkPatternAgainst(cells, PatternStorage.getInstance().getLastSyncLockPattern())) {
            return 2;
        }
        return 0;
    }

    /** X of the first cell's centre in this view, 0 for no cells. */
    public int getPatternLeft(List<Cell> cells) {
        return cells == null || cells.isEmpty() ? 0 : (int) getCenterXForColumn(cells.get(0).column);
    }

    /** Y of the first cell's centre in this view, 0 for no cells. */
    public int getPatternTop(List<Cell> cells) {
        return cells == null || cells.isEmpty() ? 0 : (int) getCenterYForRow(cells.get(0).row);
    }

    private void resetPattern() {
        pattern.clear();
        clearPatternDrawLookup();
        patternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    private void clearPatternDrawLookup() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                patternDrawLookup[i][j] = false;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        squareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
        squareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimum = (int) (3 * DEFAULT_SIZE_DP * 1.5f * getResources().getDisplayMetrics().density);
        int width = resolveSize(minimum, widthMeasureSpec);
        int height = resolveSize(minimum, heightMeasureSpec);
        int side = Math.min(width, height);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = side;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = side;
        }
        setMeasuredDimension(width, height);
    }

    private Cell detectAndAddHit(float x, float y) {
        Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return null;
        }
        // A cell lying straight between the last one and the new one is passed through.
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!patternDrawLookup[middle.row][middle.column]) {
                    addCellToPattern(middle);
                }
            }
        }
        addCellToPattern(cell);
        return cell;
    }

    private void addCellToPattern(Cell cell) {
        patternDrawLookup[cell.row][cell.column] = true;
        pattern.add(cell);
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    private Cell checkForNewHit(float x, float y) {
        int row = getRowHit(y);
        if (row < 0) {
            return null;
        }
        int column = getColumnHit(x);
        if (column < 0) {
            return null;
        }
        if (patternDrawLookup[row][column]) {
            return null;
        }
        return Cell.of(row, column);
    }

    private int getRowHit(float y) {
        float hitSize = squareHeight * HIT_FACTOR;
        float offset = getPaddingTop() + (squareHeight - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            float hitTop = offset + squareHeight * i;
            if (y >= hitTop && y <= hitTop + hitSize) {
                return i;
            }
        }
        return -1;
    }

    private int getColumnHit(float x) {
        float hitSize = squareWidth * HIT_FACTOR;
        float offset = getPaddingLeft() + (squareWidth - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            float hitLeft = offset + squareWidth * i;
            if (x >= hitLeft && x <= hitLeft + hitSize) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                handleActionUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                patternInProgress = false;
                resetPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void handleActionDown(MotionEvent event) {
        resetPattern();
        float x = event.getX();
        float y = event.getY();
        Cell hit = detectAndAddHit(x, y);
        if (hit != null) {
            patternInProgress = true;
            patternDisplayMode = DisplayMode.Correct;
            if (onPatternListener != null) {
                onPatternListener.onPatternStart();
            }
        } else {
            patternInProgress = false;
            if (onPatternListener != null) {
                onPatternListener.onPatternCleared();
            }
        }
        inProgressX = x;
        inProgressY = y;
        invalidate();
    }

    private void handleActionMove(MotionEvent event) {
        int historySize = event.getHistorySize();
        for (int i = 0; i < historySize + 1; i++) {
            float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            float y = i < historySize ? event.getHistoricalY(i) : event.getY();
            int before = pattern.size();
            Cell hit = detectAndAddHit(x, y);
            if (hit != null && before == 0) {
                patternInProgress = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
            }
            inProgressX = x;
            inProgressY = y;
        }
        invalidate();
    }

    private void handleActionUp() {
        if (pattern.isEmpty()) {
            return;
        }
        patternInProgress = false;
        if (pattern.size() < minCellCount) {
            resetPattern();
            if (onPatternListener != null) {
                onPatternListener.onPatternCleared();
            }
            return;
        }
        if (onPatternListener != null) {
            onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
        }
        invalidate();
    }

    private float getCenterXForColumn(int column) {
        return getPaddingLeft() + column * squareWidth + squareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * squareHeight + squareHeight / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pattern.size();
        if (patternDisplayMode == DisplayMode.Animate) {
            count = drawAnimationStep();
        }
        boolean wrong = patternDisplayMode == DisplayMode.Wrong;
        boolean drawPath = !inStealthMode || wrong;
        pathPaint.setColor(getResources().getColor(wrong ? patternPathRedColor : patternPathColor, null));

        if (drawPath && count > 0) {
            currentPath.rewind();
            for (int i = 0; i < count; i++) {
                Cell cell = pattern.get(i);
                float x = getCenterXForColumn(cell.column);
                float y = getCenterYForRow(cell.row);
                if (i == 0) {
                    currentPath.moveTo(x, y);
                } else {
                    currentPath.lineTo(x, y);
                }
            }
            if ((patternInProgress || patternDisplayMode == DisplayMode.Animate) && inProgressX >= 0) {
                currentPath.lineTo(inProgressX, inProgressY);
            }
            canvas.drawPath(currentPath, pathPaint);
        }

        if (patternDisplayMode == DisplayMode.PathOnly) {
            return;
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = patternDrawLookup[row][column]
                        && (drawPath || patternDisplayMode == DisplayMode.HighLight);
                drawCircle(canvas, row, column, selected, wrong);
            }
        }
        if (inArrowMode && drawPath) {
            for (int i = 0; i + 1 < count; i++) {
                drawArrow(canvas, pattern.get(i), pattern.get(i + 1));
            }
        }
    }

    /** Moves the demo on by the time passed; returns how many cells are fully drawn. */
    private int drawAnimationStep() {
        int size = pattern.size();
        long spent = SystemClock.elapsedRealtime() - animatingPeriodStart;
        long oneCycle = (long) (size + 1) * animationDuration;
        if (!animationRepeat && spent >= oneCycle) {
            if (animationListener != null) {
                animationListener.onDemoEnd();
            }
            for (Cell cell : pattern) {
                patternDrawLookup[cell.row][cell.column] = true;
            }
            patternDisplayMode = DisplayMode.Correct;
            return size;
        }
        if (!demoStarted) {
            demoStarted = true;
            if (animationListener != null) {
                animationListener.onDemoStart();
            }
        }
        long spot = spent % oneCycle;
        int done = (int) Math.min(size, spot / animationDuration);
        clearPatternDrawLookup();
        for (int i = 0; i < done; i++) {
            Cell cell = pattern.get(i);
            patternDrawLookup[cell.row][cell.column] = true;
        }
        if (done > 0 && done < size) {
            float fraction = (float) (spot % animationDuration) / animationDuration;
            Cell from = pattern.get(done - 1);
            Cell to = pattern.get(done);
            float fromX = getCenterXForColumn(from.column);
            float fromY = getCenterYForRow(from.row);
            inProgressX = fromX + (getCenterXForColumn(to.column) - fromX) * fraction;
            inProgressY = fromY + (getCenterYForRow(to.row) - fromY) * fraction;
        } else if (done > 0) {
            Cell last = pattern.get(size - 1);
            inProgressX = getCenterXForColumn(last.column);
            inProgressY = getCenterYForRow(last.row);
        } else {
            Cell first = pattern.get(0);
            inProgressX = getCenterXForColumn(first.column);
            inProgressY = getCenterYForRow(first.row);
        }
        if (animationListener != null) {
            animationListener.onDemoMove((int) inProgressX, (int) inProgressY);
        }
        invalidate();
        return done;
    }

    private void drawCircle(Canvas canvas, int row, int column, boolean selected, boolean wrong) {
        Bitmap circle;
        Bitmap button;
        if (!selected) {
            circle = bitmapCircleDefault;
            button = bitmapBtnDefault;
        } else if (wrong) {
            circle = bitmapCircleRed;
            button = bitmapBtnRed;
        } else {
            circle = bitmapCircleGreen;
            button = bitmapBtnTouched;
        }
        int cx = (int) getCenterXForColumn(column);
        int cy = (int) getCenterYForRow(row);
        int width = Math.min(getCustomCircleWidth(), (int) squareWidth);
        int height = Math.min(getCustomCircleHeight(), (int) squareHeight);
        if (circle != null) {
            dstRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
            canvas.drawBitmap(circle, null, dstRect, paint);
        }
        if (button != null) {
            int bw = Math.min(button.getWidth(), width);
            int bh = Math.min(button.getHeight(), height);
            dstRect.set(cx - bw / 2, cy - bh / 2, cx + bw / 2, cy + bh / 2);
            canvas.drawBitmap(button, null, dstRect, paint);
        }
    }

    private void drawArrow(Canvas canvas, Cell from, Cell to) {
        float fromX = getCenterXForColumn(from.column);
        float fromY = getCenterYForRow(from.row);
        double angle = Math.atan2(getCenterYForRow(to.row) - fromY, getCenterXForColumn(to.column) - fromX);
        float radius = Math.min(getCustomCircleWidth(), getCustomCircleHeight()) / 2f;
        float tipX = fromX + (float) Math.cos(angle) * radius;
        float tipY = fromY + (float) Math.sin(angle) * radius;
        float side = radius / 3f;
        Path arrow = new Path();
        arrow.moveTo(tipX, tipY);
        arrow.lineTo(tipX - (float) Math.cos(angle - Math.PI / 6) * side, tipY - (float) Math.sin(angle - Math.PI / 6) * side);
        arrow.lineTo(tipX - (float) Math.cos(angle + Math.PI / 6) * side, tipY - (float) Math.sin(angle + Math.PI / 6) * side);
        arrow.close();
        paint.setColor(pathPaint.getColor());
        canvas.drawPath(arrow, paint);
    }
}
