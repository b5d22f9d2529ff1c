/*
 * Holds the four corner points of a quadrilateral and can pack any corner into a long of
 * fixed-point coordinates. Each corner getter whose name ends in Range packs that corner through
 * toRange, and offset shifts all four corners in place. The points are stored as given, so the
 * caller and the quad share the same PointF objects.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.PointF;

import java.util.Locale;

public class Quad {
    public PointF topLeft, topRight, bottomLeft, bottomRight;

    public Quad(PointF tl, PointF tr, PointF bl, PointF br) {
        this.topLeft = tl;
        this.topRight = tr;
        this.bottomLeft = bl;
        this.bottomRight = br;
    }

    /**
     * 打包为long型整数，x、y各精确到小数点后5位
     */
    private long toRange(PointF pointF) {
        // The low 32 bits hold x and the high 32 bits hold y, each taken as the value × 100000 and
        // truncated. The magnitude sits in bits 0 to 29, and bit 30 is set for a negative value.
        // For example, (0.5, -0.25) gives x = 50000 and y = (25000 | 0x40000000) shifted up by 32.
        long range = 0;
        try {
            int x = (int) (pointF.x * 100000);
            range |= (x < 0) ? (Math.abs(x) & 1073741823 | 1073741824) : x & 1073741823;
            int y = (int) (pointF.y * 100000);
            range |= (y < 0) ? (((long) Math.abs(y)) & 1073741823L | 1073741824L) << 32 : (((long) y) & 1073741823L) << 32;
        } catch (Exception ignored) {
        }
        // A null corner throws on its first read, and the catch leaves the result at 0.
        return range;
    }

    public PointF getBottomLeft() {
        return bottomLeft;
    }

    public PointF getBottomRight() {
        return bottomRight;
    }

    public long getButtomLeftRange() {
        return toRange(bottomLeft);
    }

    public long getButtomRightRange() {
        return toRange(bottomRight);
    }

    public PointF getTopLeft() {
        return topLeft;
    }

    public long getTopLeftRange() {
        return toRange(topLeft);
    }

    public PointF getTopRight() {
        return topRight;
    }

    public long getTopRightRange() {
        return toRange(topRight);
    }

    public void offset(float dx, float dy) {
        // Moves the shared PointF objects, so anyone else holding them sees the change; a null
        // corner throws.
        topLeft.x += dx;
        topLeft.y += dy;
        topRight.x += dx;
        topRight.y += dy;
        bottomLeft.x += dx;
        bottomLeft.y += dy;
        bottomRight.x += dx;
        bottomRight.y += dy;
    }

    public void setBottomLeft(PointF bottomLeft) {
        this.bottomLeft = bottomLeft;
    }

    public void setBottomRight(PointF bottomRight) {
        this.bottomRight = bottomRight;
    }

    public void setTopLeft(PointF topLeft) {
        this.topLeft = topLeft;
    }

    public void setTopRight(PointF topRight) {
        this.topRight = topRight;
    }

    @Override
    public String toString() {
        return new StringBuilder("Quad2: ")
                .append(String.format(Locale.getDefault(), "tl:(%f,%f),tr:(%f,%f),bl:(%f,%f),br:(%f,%f)", this.topLeft.x, this.topLeft.y,
                        this.topRight.x, this.topRight.y, this.bottomLeft.x, this.bottomLeft.y, this.bottomRight.x, this.bottomRight.y))
                .toString();
    }
}
