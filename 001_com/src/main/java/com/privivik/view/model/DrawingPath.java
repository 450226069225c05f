package com.privivik.view.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The touch points of one stroke, in the order they were touched.
 */
public class DrawingPath {
    private final List<DrawingPoint> points = new ArrayList<>();

    public List<DrawingPoint> getPoints() {
        return points;
    }

    public void addPoint(DrawingPoint point) {
        points.add(point);
    }
}
