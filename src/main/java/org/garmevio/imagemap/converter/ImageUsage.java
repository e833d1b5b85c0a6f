/*
 * Image entry read from an article, with named rectangles kept in a TreeMap, so areas iterate in
 * ID order and adding an existing ID replaces the old area. Areas can be created only through
 * addArea, because the Area constructor is private.
 */
package org.garmevio.imagemap.converter;

import java.util.Map;
import java.util.TreeMap;

public class ImageUsage extends AbstractImageDefinition {
	private final Map<String,Area> areas = new TreeMap<String,Area>();
	
	public ImageUsage(String id) {
		super(id);
	}
	
	public String toString() {
		return id;
	}
	
	public Area addArea(String id, int x0, int y0, int x1, int y1) {
		Area area = new Area(id, x0, y0, x1, y1);
		areas.put(id, area);
		return area;
	}
	
	public boolean hasAreas() {
		return !areas.isEmpty();
	}
	
	/**
	 * Returns the map field itself, so callers who change it change this usage.
	 */
	public Map<String,Area> getAreas() {
		return areas;
	}
	
	public static class Area {
		public final String id;
		public final int x0,y0,x1,y1;
		
		private Area(String id, int x0, int y0, int x1, int y1) {
			this.id = id;
			this.x0 = x0;
			this.y0 = y0;
			this.x1 = x1;
			this.y1 = y1;
		}
		
		public String getID() {
			return id;
		}
		
		public String toString() {
			return id;
		}
	}
}
