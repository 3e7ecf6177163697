package com.ellebex.net.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * An asset's chart points, oldest first.
 */
public class AssetGraphData {

	public String assetId;
	private ArrayList<GraphPoint> points = new ArrayList<GraphPoint>();

	public AssetGraphData(String assetId) {
		this.assetId = assetId;
	}

	public Number getMinDomainValue() {
		return points.get(0).x;
	}

	public Number getMaxDomainValue() {
		return getNewestPoint().x;
	}

	public Number getMinRangeValue() {
		float min = Float.MAX_VALUE;
		for (GraphPoint point : points) {
			min = Math.min(min, point.y);
		}
		return min;
	}

	public Number getMaxRangeValue() {
		float max = -Float.MAX_VALUE;
		for (GraphPoint point : points) {
			max = Math.max(max, point.y);
		}
		return max;
	}

	public GraphPoint getNewestPoint() {
		return points.isEmpty() ? null : points.get(points.size() - 1);
	}

	/**
	 * The points as x,y,x,y for the plot's series.
	 */
	public List<? extends Number> getListOfPoints() {
		ArrayList<Number> list = new ArrayList<Number>();
		for (GraphPoint point : points) {
			list.add(point.x);
			list.add(point.y);
		}
		return list;
	}

	/**
	 * True when the oldest point has moved left of the view's first domain value, so the chart can
	 * drop it.
	 */
	public boolean isFirstPointInDomainView(long domainMin) {
		return points.size() > 1 && points.get(0).x < domainMin;
	}

	public void removeOldestPoint() {
		points.remove(0);
	}

	public void removeNewestPoint() {
		points.remove(points.size() - 1);
	}

	public void addPointToList(GraphPoint point) {
		points.add(point);
	}
}
