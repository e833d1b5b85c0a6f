package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The image map of an image: its areas, in insertion order.
 */
public class ImageMap {

    /**
     * Insertion order is kept. Duplicate and null areas are stored as given.
     */
    private final List<Area> areas = new ArrayList<>();

    public ImageMap() {
    }

    public void addArea(Area area) {
        areas.add(area);
    }

    /**
     * An area of the map.
     */
    public static class Area {
    }
}
