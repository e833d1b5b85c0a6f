package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The image map of an image: its areas, in insertion order.
 */
public class ImageMap {

    private final List<Area> areas = new ArrayList<>();

    public ImageMap() {
    }

    public void addArea(Area area) {
        areas.add(area);
    }

    public List<Area> getAreas() {
        return areas;
    }

    /**
     * An area of the map: the ID of the article it links to, its shape ("rect", "circle" or
     * "poly") and its coordinates in pixels.
     */
    public static class Area {

        private final String id;
        private final String shape;
        private final int[] coords;

        public Area(String id, String shape, int[] coords) {
            this.id = id;
            this.shape = shape;
            this.coords = coords;
        }

        public String getID() {
            return id;
        }

        public String getShape() {
            return shape;
        }

        public int[] getCoords() {
            return coords;
        }
    }
}
