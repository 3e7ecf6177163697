/*
 * Draws a time series on an androidplot XYPlot, with x read as epoch milliseconds, plus a dashed
 * horizontal line at the newest y value across the visible window. The constructor styles the plot
 * once; setGraphData then loads a full data set, and addNewPointToGraph either slides the window
 * forward or replaces the newest point. Panning through handleGraphScrollAndMoveEvents and pinch
 * zoom through the ScaleGestureDetector move the same currDomainMinValue/currDomainMaxValue
 * fields, which every path pushes to the plot as FIXED boundaries before redrawing. setGraphData
 * is expected to run before points are added or showTakeProfitAndStopLoss is called, since those
 * read graphData.
 */
package com.ellebex.net.graph;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import com.androidplot.Plot;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.XPositionMetric;
import com.androidplot.ui.widget.Widget;
import com.androidplot.util.PixelUtils;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.YValueMarker;
import com.ellebex.net.R;
import com.ellebex.net.utils.FormaterManager;
import com.ellebex.net.utils.UtilityFunctions;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;

public class DynamicGraph implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener 
{
	/**
	 * Marks that no finger is being tracked; mActivePointerId holds it after an up or cancel.
	 */
	private static final int INVALID_POINTER_ID = -1;										//for scrolling on graph
	/**
	 * A new point whose x is more than this many ms past the right edge shifts the window; any
	 * smaller or negative gap replaces the newest point instead.
	 */
	private static final int GRAPH_UPDATE_INTERVAL = 30000;  								// = 30 secs
	
	/**
	 * With LEFT_SIDE_ZOOM a zoom step moves only the left edge, so the newest time stays at the
	 * right edge; BOTH_SIDE_ZOOM moves both edges.
	 */
	public static final int LEFT_SIDE_ZOOM = 0;
	public static final int BOTH_SIDE_ZOOM = 1;
	/**
	 * Milliseconds each edge moves per accepted scale callback (50000 ms = 50 s).
	 */
	private static final int ZOOM_STEP = 50000;
	private XYPlot myXYPlot;								
	private Context context;
	private ScaleGestureDetector gestureDetector;
	private int zoomType = LEFT_SIDE_ZOOM;
	
	/**
	 * Visible window. Every change is pushed to the plot with BoundaryMode.FIXED, so the plot
	 * never autoscales on its own.
	 */
	private long currDomainMinValue;
	private long currDomainMaxValue;
	private float currRangeMinValue;
	private float currRangeMaxValue;
	
	private long absoluteDomainMinValue;													//this absolute values indicates the first point on the graph
	private long absoluteDomainMaxValue;													//this absolute values indicates the last point on the graph
	
	/**
	 * Only the models of these two series are swapped later; they are registered with the plot
	 * once, in initGraphView.
	 */
	private SimpleXYSeries graphPointsSeries = null;
	private SimpleXYSeries changeLineSeries = null;
	private LineAndPointFormatter changeLineFormat;
	private LineAndPointFormatter curveLineFormat;
	
	/**
	 * Counts zoom-in steps in units of 2000 and is clamped at 0. Two zoom-ins give 4000; the first
	 * zoom-out lowers it to 2000 and widens the window, the second reaches 0 and widens nothing.
	 */
	private int zoomFactor = 0;
	/**
	 * Last pointer position, used to turn each move event into a delta.
	 */
	private float mLastTouchX;
	private float mLastTouchY;
	private float mPosX;
	private float mPosY;
	/**
	 * Four numbers interleaved as x, y, x, y: left edge, newest y, right edge, newest y, forming
	 * the dashed line.
	 */
	private ArrayList<Number> changeLinePoints = new ArrayList<Number>();
	/**
	 * Null while nothing is shown; the add-point methods do nothing in that state.
	 */
	private AssetGraphData graphData;
	
	private int mActivePointerId = INVALID_POINTER_ID;
	
	
	/**
	 * Chooses the gradient height, label text size, paddings and margins.
	 */
	public enum GraphOrientation
	{
		PORTRAIT,LANDSCAPE
	}
	
	
	/**
	 * Registers this object as the plot's touch listener and scale listener, then passes the
	 * longer screen edge to initGraphView so the fill gradient has the same length whichever way
	 * the device is held.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public DynamicGraph(final Context context, final XYPlot xyPlotView, final GraphOrientation graphOrientation,
			final int tailDigits) 
	{
		this.myXYPlot = xyPlotView;
		this.context = context;
		this.myXYPlot.setOnTouchListener(this);
		this.gestureDetector = new ScaleGestureDetector(context, this);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		
		int height = 0;
		int width = 0;
		// find length of longer screen edge
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			// Display.getSize only exists from HONEYCOMB_MR2, so older versions read width and
			// height separately.
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();
		}
		else
		{
			Point point = new Point();
			wm.getDefaultDisplay().getSize(point);
			width = point.x;
			height = point.y;
		}
		
		width = width >= height ? width : height;
		
		initGraphView(width, graphOrientation, tailDigits);
	}
	
	/**
	 * The gradient height is a percentage of the longer edge. Example: edge 1280 in portrait gives
	 * 1280*20/100 = 256; multiplying before dividing keeps integer truncation from giving 12*20 =
	 * 240.
	 */
	private void initGraphView(final int longScreenEdge, final GraphOrientation graphOrientation, final int tailDigits) 
	{
		int graphGradinetPercentageVal = 0;
		int textSize = 0;
		if(graphOrientation == GraphOrientation.PORTRAIT)
		{
			graphGradinetPercentageVal = 20;
			textSize = 8;
		}
		else
		{
			graphGradinetPercentageVal = 37;
			textSize = 10;
		}

		this.graphPointsSeries = new SimpleXYSeries("");
		this.changeLineSeries = new SimpleXYSeries("");
		
		// Line colour from resources; the fill is supplied separately through setFillPaint below.
		this.curveLineFormat = new LineAndPointFormatter(context.getResources().getColor(R.color.GRAPH_OUTLINE_COLOR),
				null,null,  null);
		
		this.changeLineFormat = new LineAndPointFormatter(Color.BLACK, null, null, null);
		
		
		// Vertical gradient from y = 0 down to the computed height; CLAMP keeps the end colour
		// below that.
		Paint lineFill = new Paint();
		lineFill.setShader(new LinearGradient(0, 0, 0, UtilityFunctions.pxFromDp(context,
				longScreenEdge*graphGradinetPercentageVal/100), context.getResources().getColor(
						R.color.GRAPH_INLINE_START_COLOR), context.getResources().getColor(
								R.color.GRAPH_INLINE_END_COLOR), Shader.TileMode.CLAMP));
		
		this.curveLineFormat.setFillPaint(lineFill);
		this.curveLineFormat.getLinePaint().setStrokeWidth(UtilityFunctions.pxFromDp(context, 2));
		this.changeLineFormat.getLinePaint().setStrokeWidth(UtilityFunctions.pxFromDp(context, 2));
		this.changeLineFormat.getLinePaint().setStyle(Paint.Style.STROKE);
		// Dashes of 4 on and 3 off, starting 2 into the pattern.
		this.changeLineFormat.getLinePaint().setPathEffect(new DashPathEffect(new float[] {4, 3}, 2));

		this.myXYPlot.addSeries(graphPointsSeries, curveLineFormat);
		this.myXYPlot.addSeries(changeLineSeries, changeLineFormat);
		
		this.myXYPlot.setDomainValueFormat(new MyTimeDateFormat());
		MyValueFormat myValueFormat = new MyValueFormat();
		myValueFormat.setTailDigitsNumber(tailDigits);
		
		this.myXYPlot.setRangeValueFormat(myValueFormat);

		Widget gw = myXYPlot.getGraphWidget();
		// Makes the graph widget fill the plot in both directions.
		SizeMetrics sm = new SizeMetrics(0f,SizeLayoutType.FILL,0f,SizeLayoutType.FILL);
		gw.setSize(sm);
		
		myXYPlot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
		myXYPlot.getGraphWidget().getBackgroundPaint().setColor(Color.WHITE);
		myXYPlot.getBackgroundPaint().setColor(Color.WHITE);
		
		myXYPlot.getGraphWidget().getCursorLabelBackgroundPaint().setColor(Color.WHITE);
		myXYPlot.getGraphWidget().getRangeSubGridLinePaint().setColor(Color.parseColor("#bdbdbd"));
		myXYPlot.getGraphWidget().getRangeSubGridLinePaint().setPathEffect(new DashPathEffect(new float[] { 3,3 }, 2));
		myXYPlot.getGraphWidget().getDomainSubGridLinePaint().setColor(Color.parseColor("#bdbdbd"));
		myXYPlot.getGraphWidget().getDomainSubGridLinePaint().setPathEffect(new DashPathEffect(new float[] { 3,3 }, 2));
		myXYPlot.getGraphWidget().getRangeGridLinePaint().setColor(Color.parseColor("#bdbdbd"));
		myXYPlot.getGraphWidget().getRangeGridLinePaint().setPathEffect(new DashPathEffect(new float[] { 3,3 }, 2));
		myXYPlot.getGraphWidget().getDomainGridLinePaint().setColor(Color.parseColor("#bdbdbd"));
		myXYPlot.getGraphWidget().getDomainGridLinePaint().setPathEffect(new DashPathEffect(new float[] { 3,3 }, 2));
		myXYPlot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
		myXYPlot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);

		myXYPlot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
		myXYPlot.getGraphWidget().getRangeLabelPaint().setTextSize(UtilityFunctions.pxFromDp(context, textSize));
		myXYPlot.getGraphWidget().getRangeLabelPaint().setTypeface(Typeface.DEFAULT_BOLD);
		// Labels start fully transparent; setGraphData makes them opaque and
		// removeAndClearGraphDataFromView hides them again.
		myXYPlot.getGraphWidget().getRangeLabelPaint().setAlpha(0);
		myXYPlot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
		myXYPlot.getGraphWidget().getDomainLabelPaint().setTextSize(UtilityFunctions.pxFromDp(context, textSize));
		myXYPlot.getGraphWidget().getDomainLabelPaint().setTypeface(Typeface.DEFAULT_BOLD);
		myXYPlot.getGraphWidget().getDomainLabelPaint().setAlpha(0);
		
		myXYPlot.getGraphWidget().getCursorLabelPaint().setColor(Color.TRANSPARENT);
		// Overrides the black set above, so the domain origin line is not drawn visibly.
		myXYPlot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.TRANSPARENT);
		myXYPlot.setBorderStyle(Plot.BorderStyle.SQUARE, null, null);
		myXYPlot.getBorderPaint().setColor(Color.TRANSPARENT);

		myXYPlot.setMarkupEnabled(false);
		myXYPlot.setDomainStepValue(6);
		myXYPlot.setTicksPerRangeLabel(2);
		myXYPlot.setDomainLabel("");
		myXYPlot.getDomainLabelWidget().pack();
		myXYPlot.setRangeLabel("");
		myXYPlot.getRangeLabelWidget().pack();
		
		// Paddings and margins are given in dp and converted to pixels; in both orientations the
		// range labels sit on the right, offset 30 or 40 dp.
		if(graphOrientation == GraphOrientation.PORTRAIT)
		{
			myXYPlot.setGridPadding(UtilityFunctions.pxFromDp(context, 1),
					UtilityFunctions.pxFromDp(context, 12), UtilityFunctions.pxFromDp(context, 10), UtilityFunctions.pxFromDp(context, 6));
			myXYPlot.getGraphWidget().setMargins(UtilityFunctions.pxFromDp(context, 5), UtilityFunctions.pxFromDp(context, 15),
					UtilityFunctions.pxFromDp(context, 20), UtilityFunctions.pxFromDp(context, 20));
			myXYPlot.getGraphWidget().setRangeAxisLeft(false);
			
			myXYPlot.getGraphWidget().setDomainLabelHorizontalOffset(UtilityFunctions.pxFromDp(context, -10));
			myXYPlot.getGraphWidget().setRangeLabelHorizontalOffset(UtilityFunctions.pxFromDp(context, 30));
		}
		else
		{
			myXYPlot.setGridPadding(UtilityFunctions.pxFromDp(context, 0),
					UtilityFunctions.pxFromDp(context, 12), UtilityFunctions.pxFromDp(context, 12), UtilityFunctions.pxFromDp(context, 6));
			myXYPlot.getGraphWidget().setMargins(UtilityFunctions.pxFromDp(context, 10), UtilityFunctions.pxFromDp(context, 20),
					UtilityFunctions.pxFromDp(context, 30), UtilityFunctions.pxFromDp(context, 20));
			myXYPlot.getGraphWidget().setRangeAxisLeft(false);
			
			myXYPlot.getGraphWidget().setDomainLabelHorizontalOffset(UtilityFunctions.pxFromDp(context, -10));
			myXYPlot.getGraphWidget().setRangeLabelHorizontalOffset(UtilityFunctions.pxFromDp(context, 40));
		}
		
		myXYPlot.setPlotMarginRight(0);
	}
	
	public float getTopViewOffset()
	{
		// Distance in pixels from the view's top to the top of the grid, summing each padding and
		// margin level between them.
		return myXYPlot.getPaddingTop() + myXYPlot.getPlotMarginTop() + myXYPlot.getPlotPaddingTop() +
				myXYPlot.getGraphWidget().getGridPaddingTop() + myXYPlot.getGraphWidget().getMarginTop() +
				myXYPlot.getGraphWidget().getPaddingTop();
	}
	
	public float getBottomViewOffset()
	{
		return myXYPlot.getPaddingBottom() + myXYPlot.getPlotMarginBottom() + myXYPlot.getPlotPaddingBottom() +
				myXYPlot.getGraphWidget().getGridPaddingBottom() + myXYPlot.getGraphWidget().getMarginBottom()
				+ myXYPlot.getGraphWidget().getPaddingBottom();
	}
	
	/**
	 * Current range, which new points and showTakeProfitAndStopLoss can widen beyond the data's
	 * own min and max.
	 */
	public float getRangeMax()
	{
		return currRangeMaxValue;
	}
	
	public float getRangeMin()
	{
		return currRangeMinValue;
	}
	
	public AssetGraphData getGraphData()
	{
		return graphData;
	}
	

	/**
	 * sets new graph data and updates graph accordingly
	 * @param assetGraphData - new graph data
	 * @param graphViewTimeRangeMillis - the time length of the view port before scroll is needed
	 */
	public void setGraphData(final AssetGraphData assetGraphData, 
			final long graphViewTimeRangeMillis)
	{		
		// Copies the window bounds from the new data, then builds the dashed line at the newest
		// point's y.
		class MyRunnable implements Runnable
		{
			public void run()
			{
				graphData = assetGraphData;
				// graphData must provide non-null min and max values and a newest point, since
				// each is dereferenced.
				currDomainMinValue = graphData.getMinDomainValue().longValue();
				currDomainMaxValue = graphData.getMaxDomainValue().longValue();
				
				currRangeMinValue = graphData.getMinRangeValue().floatValue();
				currRangeMaxValue = graphData.getMaxRangeValue().floatValue();
				myXYPlot.setDomainBoundaries(currDomainMinValue, currDomainMaxValue, BoundaryMode.FIXED);
				myXYPlot.setRangeBoundaries(currRangeMinValue,	currRangeMaxValue, BoundaryMode.FIXED);			
				GraphPoint lastPoint = graphData.getNewestPoint();
				changeLinePoints.clear();
				changeLinePoints.add(currDomainMinValue);
				changeLinePoints.add(lastPoint.y);
				changeLinePoints.add(currDomainMaxValue);
				changeLinePoints.add(lastPoint.y);
				// The point list is read as interleaved x, y pairs.
				graphPointsSeries.setModel(graphData.getListOfPoints(),	SimpleXYSeries.ArrayFormat.XY_VALS_INTERLEAVED);
				changeLineSeries.setModel(changeLinePoints,	SimpleXYSeries.ArrayFormat.XY_VALS_INTERLEAVED);
				myXYPlot.getGraphWidget().getDomainLabelPaint().setAlpha(255);
				myXYPlot.getGraphWidget().getRangeLabelPaint().setAlpha(255);
				myXYPlot.redraw();
			}
		}
		
		(new Thread(new MyRunnable())).run();
	}
	
	/**
	 * Leaves the current window fields unchanged; only the series and labels are cleared.
	 */
	public void removeAndClearGraphDataFromView()
	{
		graphData = null;
		graphPointsSeries.setModel(new ArrayList<Number>(),	SimpleXYSeries.ArrayFormat.XY_VALS_INTERLEAVED);
		changeLineSeries.setModel(new ArrayList<Number>(),	SimpleXYSeries.ArrayFormat.XY_VALS_INTERLEAVED);
		myXYPlot.getGraphWidget().getRangeLabelPaint().setAlpha(0);
		myXYPlot.getGraphWidget().getDomainLabelPaint().setAlpha(0);
		myXYPlot.redraw();
	}
	
	/**
	 * this function adds a new point to the graph and returns if the graph's is up or down
	 * @param newPoint - the graph point to add to the graph
	 * @return  boolean value that represents the graph's direction, true is for up and false is for down
	 */
	public boolean addNewPointToGraph(GraphPoint newPoint) 
	{	
		boolean isUp = false;														// true = graph is up false = graph is down
		// Returns false with no effect when no data is loaded. An equal y counts as up: 1.5 after
		// 1.5 returns true.
		if(this.graphData != null && !this.graphData.getListOfPoints().isEmpty())
		{
			GraphPoint lastPoint = graphData.getNewestPoint();					//get last point
			if(lastPoint != null)
				isUp = newPoint.y >= lastPoint.y;
			
			this.addPointToExistingGraph(newPoint);
		}
		
		return isUp;
	}


	/**
	 * this function adds a new point to the graph and returns if the graph's is up or down
	 * @param newPoint - the graph point to add to the graph
	 * @param asset_id - the id of the relevant graph
	 * @return  boolean value that represents the graph's direction, true is for up and false is for down
	 */
	public boolean addNewPointToGraph(GraphPoint newPoint, int asset_id)
	{
		boolean isUp = false;														// true = graph is up false = graph is down

		// The id is compared as text, so 42 matches only an assetId of "42"; points for any other
		// asset are ignored and false is returned.
		if(this.graphData != null && !this.graphData.getListOfPoints().isEmpty() 
				&& this.graphData.assetId.equals(String.valueOf(asset_id)))
		{
			if(newPoint != null)
			{
				GraphPoint lastPoint = graphData.getNewestPoint();					//get last point
				if(lastPoint != null)	
					isUp = newPoint.y >= lastPoint.y;
				this.addPointToExistingGraph(newPoint);
			}
		}
		
		return isUp;
	}
	
	/**
	 * this function adds a new point to the graph, if the graph needs to scroll it does it in this function
	 * @param newPoint - the new point to add to the graph
	 */
	private void addPointToExistingGraph(GraphPoint newPoint)
	{
		if(newPoint != null)
		{		
			long lastDomainDiff = newPoint.x - this.currDomainMaxValue;					// last time stamp difference in millis between previous point and last 
			if(lastDomainDiff > GRAPH_UPDATE_INTERVAL)									// check if greater than 30 seconds
			{
				this.currDomainMaxValue += lastDomainDiff;
				this.currDomainMinValue += lastDomainDiff;
				absoluteDomainMinValue = currDomainMinValue;
				absoluteDomainMaxValue = currDomainMaxValue;
				
				// At most one oldest point is dropped per shift, decided by graphData for the new
				// left edge.
				if(graphData.isFirstPointInDomainView(this.currDomainMinValue))					// if first point in view
				{
					graphData.removeOldestPoint();
				}
				
				this.graphData.addPointToList(newPoint);								//add new point to graph
			}
			else
			{
				this.graphData.removeNewestPoint();
				newPoint.x = this.currDomainMaxValue;
				this.graphData.addPointToList(newPoint);								//add new point to graph
			}
			
			// perform the range boundry checking
			if(newPoint.y >= currRangeMaxValue)											// increase upper range boundary
			{
				currRangeMaxValue = newPoint.y;
			}
			else if(newPoint.y < currRangeMinValue)										// decrease lower range boundary
			{
				currRangeMinValue = newPoint.y;
			}
			
			// The dashed line follows the newest y across the whole window.
			changeLinePoints.clear();
			changeLinePoints.add(currDomainMinValue);
			changeLinePoints.add(newPoint.y);
			changeLinePoints.add(currDomainMaxValue);
			changeLinePoints.add(newPoint.y);
		}

		// Runs even for a null point, re-pushing the current bounds; graphData must be non-null
		// here because its list is read below.
		myXYPlot.setRangeBoundaries(currRangeMinValue, currRangeMaxValue, BoundaryMode.FIXED);
		myXYPlot.setDomainBoundaries(currDomainMinValue, currDomainMaxValue, BoundaryMode.FIXED);

		graphPointsSeries.setModel(this.graphData.getListOfPoints(), SimpleXYSeries.ArrayFormat.XY_VALS_INTERLEAVED);
		changeLineSeries.setModel(this.changeLinePoints, SimpleXYSeries.ArrayFormat.XY_VALS_INTERLEAVED);
		
		this.myXYPlot.redraw();
	}
	
	/**
	 * this function sets the x axis time formt to month 
	 */
	public void setDomainValueFormatMonth()
	{
		// Only the x label format changes; the window and data stay as they are.
		this.myXYPlot.setDomainValueFormat(new MyMonthlyDateFormat());
		this.myXYPlot.redraw();
	}
	
	/**
	 * this funciton sets the x axis time formt to time
	 */
	public void setDomainValueFormatTime()
	{
		this.myXYPlot.setDomainValueFormat(new MyTimeDateFormat());
		this.myXYPlot.redraw();
	}
	
	public boolean isGraphDataShown()
	{
		return this.graphData != null;
	}
	
	/**
	 * @detail Time formatter class 
	 *
	 */
	private class MyTimeDateFormat extends Format 
	{
		
		/**
		 *  default serial version
		 */
		private static final long serialVersionUID = 1L;


		/**
		 * The axis value is read as epoch milliseconds and formatted into toAppendTo by the shared
		 * time formatter.
		 */
		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo,
				FieldPosition pos) 
		{
			long timestamp = ((Number) obj).longValue();
			Date date = new Date(timestamp);
			return FormaterManager.hmsFormater.format(date, toAppendTo, pos);
		}

		@Override
		public Object parseObject(String string, ParsePosition position) 
		{
			 return null;
		}
	}
	

	/**
	 * @detail Day and month date formatter class 
	 *
	 */
	private class MyMonthlyDateFormat extends Format 
	{
		
		/**
		 *  default serial version
		 */
		private static final long serialVersionUID = 1L;


		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo,
				FieldPosition pos) 
		{
			// Same as the time formatter but uses the shared day and month formatter.
			long timestamp = ((Number) obj).longValue();
			Date date = new Date(timestamp);
			return FormaterManager.dayMonthFormater.format(date, toAppendTo, pos);
		}

		@Override
		public Object parseObject(String string, ParsePosition position) 
		{
			 return null;
		}
	}
	
	
	/**
	 * @detail Range value formatter class 
	 *
	 */
	private class MyValueFormat extends Format 
	{
		
		/**
		 *  default serial version
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * An empty pattern with the shared symbols; the digit counts come from
		 * setTailDigitsNumber.
		 */
		private DecimalFormat decimal = new DecimalFormat("", FormaterManager.decimalSymbols);

		
		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo,
				FieldPosition pos) 
		{
			float val = ((Number) obj).floatValue();
			// Returns a fresh buffer holding only the value; toAppendTo and pos are not used.
			return new StringBuffer(decimal.format(val));
		}

		@Override
		public Object parseObject(String string, ParsePosition position) 
		{
			 return null;
		}
		
		/**
		 * Setting minimum and maximum fraction digits equal fixes the decimals. With 2, 3.1 prints
		 * as 3, the decimal separator, then 10, and 0.5 keeps its leading 0 because at least one
		 * integer digit is required.
		 */
		public void setTailDigitsNumber(int tailDigits)
		{
			this.decimal.setMaximumFractionDigits(tailDigits);
			this.decimal.setMinimumFractionDigits(tailDigits);
			this.decimal.setMinimumIntegerDigits(1);
		}
	}


	/**
	 * Only the scale detector sees these events. Returning true consumes every event, so panning
	 * depends on callers of handleGraphScrollAndMoveEvents.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		//handle zoom
		gestureDetector.onTouchEvent(event);
		
		return true;
	}

	/**
	 * Lets another view forward touches so pinch zoom works when the touch does not land on the
	 * plot.
	 */
	public void handleExternalTouchEvents(MotionEvent event)
	{
		//handle zoom
		gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Handles both pan and scroll events events on top of the graph
	 * @param event
	 */
	public void handleGraphScrollAndMoveEvents(MotionEvent event)
	{
		// Tracks one active pointer so a multi-finger gesture pans smoothly when fingers lift in
		// any order.
		final int action = event.getAction();
		int pointerIndex;
		float x;
		 float y;
		// The mask strips the pointer index bits so pointer-down and pointer-up events match their
		// cases.
		switch (action & MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_DOWN:
	        {
	            x = event.getX();
	            y = event.getY();
	
	            mLastTouchX = x;
	            mLastTouchY = y;
	            mActivePointerId = event.getPointerId(0);
	            break;
	        }
	
	        case MotionEvent.ACTION_MOVE:
	        {
	        	// Find the index of the active pointer and fetch its position
	            pointerIndex = event.findPointerIndex(mActivePointerId);
	            x = event.getX(pointerIndex);
	            y = event.getY(pointerIndex);
	            
	            // Pans only with a single finger and no scale gesture in progress, so a pinch does
	            // not also scroll.
	            if (!gestureDetector.isInProgress() && event.getPointerCount() == 1)
	            {
	                
	                float dx = x - mLastTouchX;
	                float dy = y - mLastTouchY;
	
	                mPosX += dx;
	                mPosY += dy;
	
	                // Dragging right (positive dx) moves the window to earlier times, hence the
	                // negated delta.
	                this.scroll(-dx);
	                if(!changeLinePoints.isEmpty())
	                {
	                	// Index 0 is the line's left x; only that endpoint moves to the new left
	                	// edge.
	                	changeLinePoints.set(0, currDomainMinValue);
	                	changeLineSeries.setModel(changeLinePoints, SimpleXYSeries.ArrayFormat.XY_VALS_INTERLEAVED);
	                }
					myXYPlot.setDomainBoundaries(currDomainMinValue, currDomainMaxValue, BoundaryMode.FIXED);
					myXYPlot.redraw();
	            }
	
	            // Updated even when not panning, so returning to one finger does not jump by the
	            // distance moved during the pinch.
	            mLastTouchX = x;
	            mLastTouchY = y;

	            break;
	        }
	
	        case MotionEvent.ACTION_UP: 				// Up or Cancel
	        case MotionEvent.ACTION_CANCEL: 			// Up or Cancel
	            mActivePointerId = INVALID_POINTER_ID;
	            break;
	
	        case MotionEvent.ACTION_POINTER_UP:
	        {
	            // Pointer-up events carry the index of the lifted finger in these bits of the
	            // action.
	            pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT; // Extract the index of the pointer that left the touch sensor
	            final int pointerId = event.getPointerId(pointerIndex);
	            if (pointerId == mActivePointerId) 
	            {
	                // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
	                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	                // Hands tracking to the other finger: index 0 becomes 1 and any other index
	                // becomes 0.
	                mLastTouchX = event.getX(newPointerIndex);
	                mLastTouchY = event.getY(newPointerIndex);
	                mActivePointerId = event.getPointerId(newPointerIndex);
	            }
	            break;
	        }
		}
	}
	
	/**
	 * Converts a pixel distance into milliseconds at the current zoom. Example: a 600,000 ms
	 * window on a 1200 px plot gives 500 ms per pixel, so a 10 px pan shifts both edges by 5,000
	 * ms; the cast truncates toward zero.
	 */
	private void scroll(float pan) 
	{
		float oldDomainWidth = this.currDomainMaxValue - this.currDomainMinValue;
		float stepInMillis = oldDomainWidth / myXYPlot.getWidth();
		long offsetInMillis = (long) (pan * stepInMillis);
		this.currDomainMinValue = this.currDomainMinValue + offsetInMillis;
		this.currDomainMaxValue = this.currDomainMaxValue + offsetInMillis; 
	}
	
	/**
	 * this function sets the side of the graph that will be retained while zooming
	 * @param type - the type of zoom 
	 */
	public void setZoomType(int type)
	{
		this.zoomType = type;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) 
	{
		// Scale factors from 0.975 to 1.021 change nothing, so small finger jitter does not zoom.
		if (detector.getScaleFactor() > 1.021)
		{
			zoomFactor += 2000;
			// Zoom-in stops once the window is no wider than 6*ZOOM_STEP = 300,000 ms. Example in
			// left mode: 0..400,000 becomes 50,000..400,000, then 100,000..400,000, then stops
			// because 400,000 is not less than 400,000. zoomFactor still grows when this check
			// fails.
			if(currDomainMinValue + (6*ZOOM_STEP) < currDomainMaxValue)
			{
				currDomainMinValue += ZOOM_STEP;
				if(zoomType == BOTH_SIDE_ZOOM)
				{
					currDomainMaxValue -= ZOOM_STEP;	
				}

				myXYPlot.setDomainBoundaries(currDomainMinValue, currDomainMaxValue, BoundaryMode.FIXED);
				if(!changeLinePoints.isEmpty())
				{
					changeLinePoints.set(0, currDomainMinValue);
					changeLineSeries.setModel(changeLinePoints, SimpleXYSeries.ArrayFormat.XY_VALS_INTERLEAVED);
				}
				
				myXYPlot.redraw();
			}
		} 
		else if (detector.getScaleFactor() < 0.975)
		{
			// A zoom-out that brings the counter to 0 or below only resets it and leaves the
			// window as it is.
			zoomFactor -= 2000;
			if (zoomFactor <= 0)
			{
				zoomFactor = 0;
			} 
			else 
			{
				currDomainMinValue -= ZOOM_STEP;
				if(zoomType == BOTH_SIDE_ZOOM)
				{
					currDomainMaxValue += ZOOM_STEP;	
				}

				myXYPlot.setDomainBoundaries(currDomainMinValue, currDomainMaxValue, BoundaryMode.FIXED);
				if(!changeLinePoints.isEmpty())
				{
					changeLinePoints.set(0, currDomainMinValue);
					changeLineSeries.setModel(changeLinePoints, SimpleXYSeries.ArrayFormat.XY_VALS_INTERLEAVED);
				}
				
				myXYPlot.redraw();
			}
		}
		
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) 
	{
		// Returning true lets the detector go on to deliver onScale calls.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) 
	{
	}

	/**
	 * Widens the range so both values fit. Example: direction "call", data min 1.10 and max 1.20,
	 * stop loss 1.05, take profit 1.25 give a range of 1.05 to 1.25; any other direction string
	 * swaps their roles. Only the fields change here; the next addPointToExistingGraph pushes them
	 * to the plot.
	 */
	public void showTakeProfitAndStopLoss(float takeProfitValue, float stopLossValue, String direction)
	{
		if(direction.equals("call"))
		{
			this.currRangeMinValue = stopLossValue < graphData.getMinRangeValue().floatValue()?stopLossValue:graphData.getMinRangeValue().floatValue();
			this.currRangeMaxValue = takeProfitValue > graphData.getMaxRangeValue().floatValue()?takeProfitValue:graphData.getMaxRangeValue().floatValue();
		}
		else 
		{
			this.currRangeMinValue = takeProfitValue < graphData.getMinRangeValue().floatValue()?takeProfitValue:graphData.getMinRangeValue().floatValue();
			this.currRangeMaxValue = stopLossValue > graphData.getMaxRangeValue().floatValue()?stopLossValue:graphData.getMaxRangeValue().floatValue();
		}
		
		
		// Horizontal markers labelled with the plain float text, placed 16 dp from the right; the
		// text size of 30 is raw pixels while the stroke is converted from dp.
		YValueMarker takeProfitValueMarker = new YValueMarker(takeProfitValue,String.valueOf(takeProfitValue),
				new XPositionMetric(PixelUtils.dpToPix(16),XLayoutStyle.ABSOLUTE_FROM_RIGHT),Color.BLACK, Color.BLACK);
		takeProfitValueMarker.getTextPaint().setTextSize(30);
        takeProfitValueMarker.getLinePaint().setStrokeWidth(PixelUtils.dpToPix(4));
        takeProfitValueMarker.getLinePaint().setColor(Color.GREEN);
		
        YValueMarker stopLossValueMarker = new YValueMarker(stopLossValue,String.valueOf(stopLossValue),
				new XPositionMetric(PixelUtils.dpToPix(16),XLayoutStyle.ABSOLUTE_FROM_RIGHT),Color.BLACK, Color.BLACK);
		stopLossValueMarker.getTextPaint().setTextSize(30);
		stopLossValueMarker.getLinePaint().setStrokeWidth(PixelUtils.dpToPix(4));
		stopLossValueMarker.getLinePaint().setColor(Color.RED);
		
	
        Paint lineFill = new Paint();
		// Replaces the fill of the shared curve format with a short 15 dp white gradient and greys
		// the line; none of the shown code restores the original style.
		lineFill.setShader(new LinearGradient(0, 0, 0, UtilityFunctions.pxFromDp(context, 15), Color.parseColor("#ffffff"),
				Color.parseColor("#2Cffffff"), Shader.TileMode.CLAMP));
		this.curveLineFormat.getLinePaint().setColor(Color.parseColor("#989994"));
		this.curveLineFormat.setFillPaint(lineFill);
		// Removing old markers first keeps repeated calls from stacking lines.
		this.myXYPlot.removeMarkers();
		myXYPlot.addMarker(takeProfitValueMarker);
		myXYPlot.addMarker(stopLossValueMarker);
		
		this.myXYPlot.getGraphWidget().getRangeLabelPaint().setAlpha(0);
		// Widens the grid's right padding to a fixed 100 pixels.
		this.myXYPlot.getGraphWidget().setGridPaddingRight(100.0f);
	}
	
}
