/*
 * Holds two lists of Lonlat points, named track and trend.
 */
package com.quararex.thunder.modle;

import java.util.ArrayList;

public class PointList {
	public 	ArrayList<Lonlat> track;
	public 	ArrayList<Lonlat> trend;
}
