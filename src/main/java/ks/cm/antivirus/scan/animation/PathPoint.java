package ks.cm.antivirus.scan.animation;

/**
 * One point of an animation path and how the path reaches it: operation 0 jumps there (moveTo),
 * 1 draws a straight line (lineTo), 2 a curve through the control points (curveTo).
 */
public class PathPoint {
    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int CURVE = 2;

    public float x;
    public float y;
    public float control0X;
    public float control0Y;
    public float control1X;
    public float control1Y;
    public int operation;

    private PathPoint(int operation, float x, float y) {
        this.operation = operation;
        this.x = x;
        this.y = y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    public static PathPoint lineTo(float x, float y) {
        return new PathPoint(LINE, x, y);
    }

    public static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        PathPoint p = new PathPoint(CURVE, x, y);
        p.control0X = c0X;
        p.control0Y = c0Y;
        p.control1X = c1X;
        p.control1Y = c1Y;
        return p;
    }
}
