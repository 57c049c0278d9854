/*
 * Holds one cloud's size, position and alpha as plain mutable fields with getters and setters;
 * nothing here computes or checks values, so the ints start at 0 and the position is null until it
 * is set.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import android.graphics.Point;

/**
 * <br>类描述:云彩排列结构对象<br>
 */
public final class CloudLayout {

    /**
     * 宽度
     */
    private int width;

    /**
     * 高度
     */
    private int height;

    /**
     * 位置
     */
    private Point position;

    /**
     * 透明度
     */
    private int alpha;

    /**
     * <br>功能简述:透明度设置器
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * <br>功能简述:宽度获取器
     */
    public int getWidth() {
        return width;
    }

    /**
     * <br>功能简述:宽度设置器
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * <br>功能简述:高度获取器
     */
    public int getHeight() {
        return height;
    }

    /**
     * <br>功能简述:高度设置器
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * <br>功能简述:透明度获取器 
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * <br>功能简述:x,y坐标获取器 
     */
    public Point getPosition() {
        return position;
    }

    /**
     * <br>功能简述:x,y坐标设置器 
     */
    public void setPosition(Point position) {
        // Keeps the caller's Point itself rather than a copy, so later changes to its x or y show
        // through getPosition.
        this.position = position;
    }

}
