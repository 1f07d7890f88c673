/*
 * Mutable pair of longitude and latitude doubles, both 0.0 until their setters run.
 */
package com.quararex.thunder.modle;

public class Lonlat {
	private double lon;
	private double lat;

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
}
