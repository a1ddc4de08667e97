/*
 * A point in the home screen's line animation, with an axis tag, a segment kind, an optional
 * avatar point for end points and a list of points passed through.
 */
package com.renvarex.hooxin.views;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页连线动画的点
 */
public class MyPoint {
    public float x;
    public float y;
    /** 0 水平段，1 垂直段 */
    public int z;
    /** 0 直线，1 弧线，2 终点 */
    public int flag;
    /** 终点对应的头像位置 */
    public MyPoint headerPoint;
    /** 经过的点 */
    public List<MyPoint> path = new ArrayList<MyPoint>();

    public MyPoint() {
    }

    public MyPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public MyPoint(float x, float y, int flag) {
        this(x, y);
        this.flag = flag;
    }

    public MyPoint(float x, float y, MyPoint headerPoint) {
        this(x, y);
        this.headerPoint = headerPoint;
    }
}
