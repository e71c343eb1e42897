/*
 * Stand-in for the Baidu map SDK's Stroke: the outline of a circle.
 */
package com.baidu.mapapi.map;

public class Stroke {

    public Stroke(int strokeWidth, int color) {
    }
}
