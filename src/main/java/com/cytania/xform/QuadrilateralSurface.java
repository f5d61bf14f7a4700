/*
 * Represents a four-cornered surface whose corners are mutable points that can be moved all
 * together, by edge, or one at a time. init, run by the four-point constructor, builds a closed
 * GeneralPath through top-left, bottom-left, bottom-right and top-right, then calls initStructures
 * and computeUserSpaceTransform in that order. getShape returns that path. The getMin and getMax
 * methods give bounds for a row or column by interpolating between coordinates of two corners.
 */
package com.cytania.xform;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class QuadrilateralSurface extends Surface2D {

    private Point topLeft;
    private Point bottomLeft;
    private Point bottomRight;
    private Point topRight;
    /**
     * Built only in createOutline; the translate methods move the corners but do not rebuild this
     * path themselves.
     */
    GeneralPath outline;

    public QuadrilateralSurface(Rectangle rect) {
        topLeft = topLeftOf(rect);
        bottomLeft = bottomLeftOf(rect);
        bottomRight = bottomRightOf(rect);
        topRight = topRightOf(rect);
        init();
    }

    /**
     * Corners are given counter-clockwise starting from top-left and are copied, so later moves of
     * this surface never change the caller's points.
     */
    public QuadrilateralSurface(Point p1, Point p2, Point p3, Point p4) {
        this.topLeft = new Point(p1);
        this.bottomLeft = new Point(p2);
        this.bottomRight = new Point(p3);
        this.topRight = new Point(p4);
        init();
    }

    private Point bottomLeftOf(Rectangle rect) {
        return new Point(rect.x, rect.y + rect.height);
    }

    private Point bottomRightOf(Rectangle rect) {
        return new Point(rect.x + rect.width, rect.y + rect.height);
    }

    private Point topRightOf(Rectangle rect) {
        return new Point(rect.x + rect.width, rect.y);
    }

    private Point topLeftOf(Rectangle rect) {
        return new Point(rect.x, rect.y);
    }

    @Override
    protected void init() {
        createOutline();
        initStructures();
        computeUserSpaceTransform();
    }

    private void createOutline() {
        outline = new GeneralPath();
        outline.moveTo(topLeft.x, topLeft.y);
        outline.lineTo(bottomLeft.x, bottomLeft.y);
        outline.lineTo(bottomRight.x, bottomRight.y);
        outline.lineTo(topRight.x, topRight.y);
        outline.closePath();
    }

    @Override
    public int getMaxX(int y) {
        // Passes y, the range 0 to height, and the x of the bottom-right and top-right corners to
        // interpolate; the result is truncated to int.
        return (int) interpolate(y, 0.0F, height, bottomRight.x, topRight.x);
    }

    @Override
    public int getMaxY(int y) {
        // Uses width as the range and the y of the two bottom corners.
        return (int) interpolate(y, 0.0F, width, bottomLeft.y, bottomRight.y);
    }

    @Override
    public int getMinX(int y) {
        // Same range as getMaxX but uses the x of the left corners.
        return (int) interpolate(y, 0.0F, height, bottomLeft.x, topLeft.x);
    }

    @Override
    public int getMinY(int x) {
        // Takes the bound from the top corners' y over the range 0 to width.
        return (int) interpolate(x, 0.0F, width, topLeft.y, topRight.y);
    }

    @Override
    public Shape getShape() {
        return outline;
    }

    @Override
    protected void translate0(int dx, int dy) {
        topLeft.x += dx;
        bottomLeft.x += dx;
        bottomRight.x += dx;
        topRight.x += dx;

        topLeft.y += dy;
        bottomLeft.y += dy;
        bottomRight.y += dy;
        topRight.y += dy;
    }

    @Override
    protected void translateEdge0(EdgeID edge, int dx, int dy) {
        switch (edge) {
            case TOP:
                topLeft.x += dx;
                topLeft.y += dy;
                topRight.x += dx;
                topRight.y += dy;
                break;
            case LEFT:
                topLeft.x += dx;
                topLeft.y += dy;
                bottomLeft.x += dx;
                bottomLeft.y += dy;
                break;
            case RIGHT:
                topRight.x += dx;
                topRight.y += dy;
                bottomRight.x += dx;
                bottomRight.y += dy;
                break;
            case BOTTOM:
                bottomRight.x += dx;
                bottomRight.y += dy;
                bottomLeft.x += dx;
                bottomLeft.y += dy;
                break;

        }
    }

    @Override
    protected void translatePoint0(PointID point, int dx, int dy) {
        // point IDs address the corners with the vertical axis flipped
        switch (point) {
            case TOP_LEFT:
                bottomLeft.x += dx;
                bottomLeft.y += dy;
                break;
            case BOTTOM_LEFT:
                topLeft.x += dx;
                topLeft.y += dy;
                break;
            case BOTTOM_RIGHT:
                topRight.x += dx;
                topRight.y += dy;
                break;
            case TOP_RIGHT:
                bottomRight.x += dx;
                bottomRight.y += dy;
                break;
        }
    }
}
