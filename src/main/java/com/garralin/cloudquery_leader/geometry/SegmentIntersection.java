/*
 * Decides whether two 2D segments, fixed at construction, share at least one point. It uses the
 * signs of cross products. The segments cross properly when each one's endpoints lie strictly on
 * opposite sides of the other's line. Otherwise, a zero orientation means an endpoint is collinear
 * with the other segment, and a bounding-box check decides whether it actually lies on it.
 */
package com.garralin.cloudquery_leader.geometry;

/**
 * Description: 线段相交判断
 */
public class SegmentIntersection {
    private Vec2 firstStart;
    private Vec2 firstEnd;
    private Vec2 secondStart;
    private Vec2 secondEnd;

    public SegmentIntersection(Vec2 firstStart, Vec2 firstEnd, Vec2 secondStart, Vec2 secondEnd) {
        this.firstStart = firstStart;
        this.firstEnd = firstEnd;
        this.secondStart = secondStart;
        this.secondEnd = secondEnd;
    }

    /**
     * Returns cross(p - r, p - q); its sign says which side of line p→q the point r is on, and 0
     * means collinear. For p=(0,0), q=(1,0), r=(0,1): cross((0,-1),(-1,0)) = 0·0 - (-1)(-1) = -1.
     */
    public double orientation(Vec2 p, Vec2 q, Vec2 r) {
        Vec2 o1 = subtract(r, p);
        Vec2 o2 = subtract(q, p);
        return cross(o1, o2);
    }

    /**
     * The argument order is reversed from the name: the result is q minus p.
     */
    public Vec2 subtract(Vec2 p, Vec2 q) {
        Vec2 v = new Vec2();
        v.setX(q.getX() - p.getX());
        v.setY(q.getY() - p.getY());
        return v;
    }

    public boolean intersects() {
        double o1 = orientation(secondStart, secondEnd, firstStart);
        double o2 = orientation(secondStart, secondEnd, firstEnd);
        double o3 = orientation(firstStart, firstEnd, secondStart);
        double o4 = orientation(firstStart, firstEnd, secondEnd);

        // 一般情况下只需求线段是否相交即可
        if (((o1 > 0 && o2 < 0) || (o1 < 0 && o2 > 0)) && ((o3 > 0 && o4 < 0) || (o3 < 0 && o4 > 0))) {
            return true;
        }
        // 特殊情况下
        else if (o1 == 0 && onSegment(secondStart, secondEnd, firstStart)) {
            return true;
        } else if (o2 == 0 && onSegment(secondStart, secondEnd, firstEnd)) {
            return true;
        } else if (o3 == 0 && onSegment(firstStart, firstEnd, secondStart)) {
            return true;
        } else if (o4 == 0 && onSegment(firstStart, firstEnd, secondEnd)) {
            return true;
        } else {
            return false;
        }
    }

    // 叉乘
    public double cross(Vec2 p, Vec2 q) {
        return p.getX() * q.getY() - q.getX() * p.getY();
    }

    // 判断线段上的点
    public boolean onSegment(Vec2 p, Vec2 q, Vec2 r) {
        // Only a bounding-box test, which is enough because callers reach it only after a zero
        // orientation has shown r to be collinear with p and q.
        double xMax = (p.getX() - q.getX()) > 0 ? p.getX() : q.getX();
        double xMin = (p.getX() - q.getX()) < 0 ? p.getX() : q.getX();
        double yMax = (p.getY() - q.getY()) > 0 ? p.getY() : q.getY();
        double yMin = (p.getY() - q.getY()) < 0 ? p.getY() : q.getY();
        if ((xMin <= r.getX() && r.getX() <= xMax) && (yMin <= r.getY() && r.getY() <= yMax)) {
            return true;
        } else {
            return false;
        }
    }
}
