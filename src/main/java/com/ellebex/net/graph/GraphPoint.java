package com.ellebex.net.graph;

/**
 * One point of an asset's chart: x in epoch millis, y the rate.
 */
public class GraphPoint {
	public long x;
	public float y;

	public GraphPoint(long x, float y) {
		this.x = x;
		this.y = y;
	}
}
