/*
 * Builds the Plot tab of the browser and draws query results with the Ptolemy Plot class as a
 * histogram, cumulative histogram, scatter or line plot, or Aitoff sky projection. plotStart
 * stores a PlotSpecs, brings this tab to the front and calls plot(). plot() reads columns from the
 * RalteniaQuery, sets ranges, sampling and binning, then calls goPlot once per y column. goPlot
 * adds points to numbered Ptolemy datasets and records which rows were in range. These results go
 * to PlotValues, which the bottom button displays. Failures are reported through errDialog and the
 * method keeps going, so later steps may run with null columns or data.
 */
package raltenia.w3browse.plot;

import flanagan.math.Fmath;

import raltenia.w3browse.RalteniaQuery;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ptolemy.plot.Plot;

/**
 * PlotPane holds the Plot tab; see ptolemy.plot
 * for details on the Plot class
 */
public class PlotPane extends JPanel implements ActionListener {
    JPanel  plotP;
    /**
     * Created in the constructor through newPlot() and cleared and reused by every later plot()
     * call.
     */
    public Plot myPlot;
    public ErrorDialog errDialog;
    private JLabel ptypeLabel; // holds the type of plot
    /**
     * Set from PlotSpecs only for scatter, line and Aitoff plots; when true, goPlot splits each y
     * column into one dataset per sample number.
     */
    private boolean isSample;
    private boolean isApplet; // allows for switching between normal and applet mode
    /**
     * Reset by setPlottypes so that after a known plot type exactly one of histogram, cumulative,
     * Aitoff or scatter is true; isLine is set only together with isScatter.
     */
    private boolean isHistogram = false;
    private boolean isCumulative = false;
    private boolean isAitoff = false;
    private boolean isScatter = false;
    private boolean isLine = false; // lineplot
    /**
     * scol is the column sampled on, and sdata holds its per-row sample number from Sampler; both
     * are passed on to PlotValues.
     */
    private Column scol = null;
    private double[] sdata;
    /**
     * Last criteria string sampleQuery ran with, compared so an unchanged criteria does not run
     * the query again.
     */
    private String old_criteria;
    /**
     * Labels from Sampler, indexed by sample number minus one, as goPlot does when it builds
     * legend text.
     */
    private String[] criteriaList;
    private String xaxis;
    /**
     * Current axis limits; goPlot's scatter filter drops rows whose x lies outside xmin..xmax, and
     * setNewYRange widens ymin/ymax.
     */
    private double ymin, ymax, xmin, xmax;
    private List colNames = null; // hold col names, used for errorbars
    /**
     * Keyed by y axis name; each value is a per-row array where -1.0 means x or y was outside
     * the range and 0.0 means the loop never reached the row.
     */
    private HashMap yInRange = null; // matrix of yaxis vs objects,
                                     // 1.0 denotes the object is inrange
                                     //-1.0 denotes the object
                                     // is out of range
    private HashMap yaxisdata = null;
    /**
     * Maps a Ptolemy dataset index (Integer) to its legend label "yaxis, criteria", filled by
     * goPlot and read back in plot() to add legends.
     */
    private HashMap criteriaRange; // stores the sample criteria with sample #
    /**
     * Next Ptolemy dataset index; goPlot adds to it the number of extra sample datasets it used,
     * and plot() increments it before each further y column.
     */
    private int dataset = 0; // used in plotting
    /**
     * Built at the end of every plot() call, so the bottom button has nothing to show before the
     * first plot.
     */
    private PlotValues pValues;
    private PlotSpecs myplotspec;
    /**
     * Filled only in applet mode; outside an applet PlotValues receives whatever value was set
     * before, initially null.
     */
    private AppletContext appletContext;


    /**
     * The panel has three parts: a status label at the top, the plot in the centre and the values
     * button at the bottom.
     */
    public PlotPane(boolean isApplet) { // constructor
        this.isApplet = isApplet;

        setLayout(new BorderLayout());
        setBackground(Color.white);
        plotP = new JPanel();

        if (myPlot == null)
            myPlot = newPlot();
        plotP.add(myPlot);

        // create the top of Plot Pane
        // The top of plot pane tells you what type of plot you are looking at.
        JPanel tempP = new JPanel();
        ptypeLabel = new JLabel("");
        ptypeLabel.setText("Press the Plot Button on the Plot Options Panel");
        tempP.add(ptypeLabel);

        // create a label and plot panel which will be used in a BorderLayout
        add(tempP, BorderLayout.NORTH);
        add(plotP, BorderLayout.CENTER);

        // create the bottom pane for displaying the plot values
        // the bottom consists of a single button to display the plot
        // values in a small window.
        tempP = new JPanel();
        JButton b = new JButton("Display/Save Plot Values");
        tempP.add(b);
        // The button's action command is its label text, which actionPerformed compares against.
        b.addActionListener(this);
        add(tempP, BorderLayout.SOUTH);

        errDialog = new ErrorDialog(isApplet);
        // Gives sampleQuery a non-null string to compare criteria with on its first call.
        old_criteria = "";
    }
    public void actionPerformed (ActionEvent evt) {
	// If no plot has been made yet, pValues is null; the resulting exception is caught and shown
	// in the error dialog.
	if (evt.getActionCommand() == "Display/Save Plot Values") {
	    try {
                pValues.displayValuesHTML();
	    }catch (Exception e) {
               errDialog.display("Error displaying plot values::"
                                 +e.getMessage());
            }
	}
    }
    /**
     * creates the Plot used by the Plot pane
     */
    public Plot newPlot() {
        // Public factory used by the constructor, so a subclass can supply a different Plot.
        return new Plot();
    }
    /**
     * sets up the Plot that is in the Plot Pane
     * with its default parameters.
     */
    private void preparePlot () {
        // Clears every dataset and resets axes so no points from the previous plot remain; plot()
        // sets the log flags again afterwards.
        myPlot.resetAxes();
       	myPlot.clear(true);
	myPlot.setMarksStyle("various");
        myPlot.setButtons(true);
        myPlot.setBackground(new Color(210, 200, 200));
        myPlot.setForeground(Color.black);
        myPlot.setXLog(false);
        myPlot.setYLog(false);
    }
    /**
     * the main plot routine
     */
    public void plot(PlotSpecs pspecs){
        // Passes straight through to plotStart.
        plotStart(pspecs);
	
    }
    /**
     * plotStart gets the criteria from the PlotSpecs class,
     * selects this tab and then calls plot()
     */
    public void plotStart(PlotSpecs pspecs) {
        myplotspec = pspecs;
        ptypeLabel.setText("");
        // Walks up the ancestors until it finds a JTabbedPane, so this panel must already sit
        // inside one when this is called.
        Container p = this.getParent();
        while (!(p instanceof JTabbedPane)) {
            p = p.getParent();
        }
        JTabbedPane tbp = (JTabbedPane) p;
        tbp.setSelectedComponent(this);
        // myplotspec has to be stored before this call, because plot() reads all its settings from
        // that field.
        plot();
    }
    /**
     * initializes the plot by setting initial values
     */
    public void plot() {
 
        preparePlot();
        // Numbering starts again at 0 because preparePlot cleared every dataset.
        dataset = 0;
        // local variables

        boolean connect = false; // connects points in plot
        isSample = false; 
        sdata = null; // no plot keeps sample numbers from an earlier one

        // first thing to do is set the plot parameters from the plotspec
        xaxis = myplotspec.xaxis;
        String yaxis = myplotspec.yaxis;
        String yaxis2 = null;           //default to null
        if (myplotspec.isYOption2) 
            yaxis2 = myplotspec.yaxis2;
        String yaxis3 = null;           //default to null
        if (myplotspec.isYOption3) 
            yaxis3 = myplotspec.yaxis3;
        String plottype = myplotspec.plottype;
        RalteniaQuery hquery = myplotspec.hquery;  //raltenia object
        
        // Must run before anything that tests the plot type flags below.
        setPlottypes(plottype);        // sets the plottype flags

        // set the column names for error bars
        if (isScatter || isAitoff || isLine) {
            isSample = myplotspec.isSample;
            if (myplotspec.showErrorBars) {
                try {
                    String[] colname = hquery.getNames(true);
                    colNames = new ArrayList();
                    for (int i = 0; i < colname.length; i++) {
                        colNames.add(colname[i]);
                    }
                } catch (Exception e) {
                    errDialog.display("Unable to get column names from query. Please try again.");
                }
            }
        }

       // get the query data values from the raltenia object

        int nrow = 0;
        try {
            nrow = hquery.getNrow(); // number of rows in query
            if (nrow < 1)
                 errDialog.display("Database returns no query results. Please modify the query.");
        } catch (Exception e) {
            errDialog.display("Unable to get number of rows from query. Please try again.");
        }
        try {
            hquery.getNumericColumns();
        } catch (Exception e) {
            errDialog.display("Unable to get numeric columns from query. Please try again.");
        }

        Column xColumn = null;    // for column names
        Column yColumn = null;
        Column y2Column = null;
        Column y3Column = null;
        Column yErrColumn = null;
        Column y2ErrColumn = null;
        Column y3ErrColumn = null;

        // Aitoff plots get their x and y columns from the Aitoff conversion further down, so no
        // axis columns are fetched here.
        if (!isAitoff) {
            // get x-axis column
            try {
                xColumn = hquery.getColumn(xaxis);
            } catch (Exception e) {
                errDialog.display("Unable to get column " + xaxis +
                                  " from query. Please try again.");
            }
            // get y-axis column
            // in the histrogram or cumulative cases, the data is created.
            // The y-data and y-errors should be left null.
            if (!(isHistogram || isCumulative)) {
                try {
                    yColumn = hquery.getColumn(yaxis);
                    if (myplotspec.showErrorBars) {
                        // An error column is used only if the query has a column named exactly "<y
                        // name>_error".
                        if (colNames.contains(yaxis + "_error")) {
                            yErrColumn = hquery.getColumn(yaxis + "_error");
                        }
                    }
                } catch (Exception e) {
                    errDialog.display("Unable to get column " + yaxis +
                                      " from query. Please try again.");
                }
                // get the second y column (optional)
                if (myplotspec.isYOption2) {
                    try {
                        y2Column = hquery.getColumn(yaxis2);
                        if (myplotspec.showErrorBars) {
                            if (colNames.contains(yaxis2 + "_error")) {
                                y2ErrColumn = hquery.getColumn(yaxis2 + "_error");
                            }
                        }
                    } catch (Exception e) {
                        errDialog.display("Unable to get column " + yaxis2 +
                                          " from query. Please try again.");
                    }
                }
                // get the third y column (optional)
                if (myplotspec.isYOption3) {
                    try {
                        y3Column = hquery.getColumn(yaxis3);
                        if (myplotspec.showErrorBars) {
                            if (colNames.contains(yaxis3 + "_error")) {
                                y3ErrColumn = hquery.getColumn(yaxis3 + "_error");
                            }
                        }
                    } catch (Exception e) {
                        errDialog.display("Unable to get column " + yaxis3 + 
                                          " from query. Please try again.");
                    }
                }
            } // end of non-histogram or cumulative condition
        } // end of non-Aitoff set columns clause

        // The arrays of column data
        double[] xdata = null;
        double[] ydata = null;
        double[] y2data = null;
        double[] y3data = null;
        double[] yErrdata = null;
        double[] y2Errdata = null;
        double[] y3Errdata = null;
        
        // ranges to be set from PlotSpecs
        double yrmin = myplotspec.ymin;
        double yrmax = myplotspec.ymax;
        double y2rmin = Double.NaN;
        double y2rmax = Double.NaN;
        double y3rmin = Double.NaN;
        double y3rmax = Double.NaN;

        // create ra dec data if Aitoff plot
        // if not aitoff then yColumn is real
        if (isAitoff) {
            Aitoff aito = new Aitoff(myPlot);
            dataset = 1;
            try {
                if (myplotspec.ra_name != null  && myplotspec.dec_name != null) 
                {
                    aito.convertData(myplotspec.ra_name, 
                                     myplotspec.dec_name, 
                                     hquery, 
                                     nrow);
                }
                else throw new Exception("Table does not contain positional columns");
            } catch (Exception e) {
                errDialog.display("PlotPane::Aitoff error:" + e.getMessage());
            }
            // The projected coordinates replace the axis columns, and the axis names become "L"
            // and "B" for the rest of plot().
            xColumn = aito.xcol;
            yColumn = aito.ycol;
            xaxis = "L";
            yaxis = "B";
        }

        // ymin, ymax, dataset, xdata, ydata
        if (isScatter) {
            if (isLine)
                connect = true;
            
            if (myplotspec.isYOption2) {
                y2rmin = myplotspec.y2min;
                y2rmax = myplotspec.y2max;
            }
            
            if (myplotspec.isYOption3) {
                y3rmin = myplotspec.y3min;
                y3rmax = myplotspec.y3max;                
            }

            // Linear axes take their range from the spec or from the column extremes, then widen
            // the y range to include the optional second and third y ranges.
            if (! (myplotspec.isxlog || myplotspec.isylog)) {
                setRange(xColumn,yColumn);
                if (myplotspec.isYOption2)
                    setNewYRange(y2rmin,y2rmax);
                if (myplotspec.isYOption3)
                    setNewYRange(y3rmin,y3rmax);
            }
            // With a log axis setRange is skipped, so setNewXRange only sets the stored
            // xmin/xmax used by goPlot's filter and does not set the plot's range.
            if (myplotspec.isxlog || myplotspec.isylog)
                setNewXRange(xColumn);
            if (myplotspec.isxlog)
                myPlot.setXLog(true);
            else
                myPlot.setXLog(false);

            if (myplotspec.isylog)
                myPlot.setYLog(true);
            else
                myPlot.setYLog(false);
        }
        // sampling
        if (isAitoff || isScatter) {
            if (isSample) {
                String sample_param = myplotspec.sample_param;
                String criteria = myplotspec.criteria;

                try {
                    scol = hquery.getColumn(sample_param);
                    Sampler sampler = new Sampler(scol, criteria);
                    // One entry per row holding its sample number; goPlot treats 0 as not in any
                    // sample.
                    sdata = sampler.sample(); // array with 0,1,2,etc.
                    criteriaList = sampler.getCriteria();
                    criteriaRange = new HashMap();
                } catch (Exception e) {
                    errDialog.display("Unable to sample on " + sample_param);
                    isSample = false;
                }
            }
        }
        // histogram, cumulative
        if (isHistogram) {
            int bins = myplotspec.bin;
            Histogram h = null;
            Column logcol = null;
            if (myplotspec.isxlog) {
                logcol = new Column("hcol", "5", xColumn.getData(), true);
                logcol = Column.logColumn(logcol);
                h = new Histogram(logcol,nrow,bins);
                xColumn = new Column(xColumn.getField(), "Double", unlog(h.getX()), true);
                myPlot.setXLog(true);
                // Bar width is the log10 span divided by the bin count; for example a min of 1, a
                // max of 1000 and 3 bins give (3 - 0) / 3 = 1.
                myPlot.setBars(h.bin_width,0.0);
            }
            else {
                h = new Histogram(xColumn,nrow,bins);
                xColumn = new Column(xColumn.getField(), "Double", h.getX(), true);
                myPlot.setBars(h.bin_width,0.0);
            }
            myPlot.setMarksStyle("none");
            nrow = h.bins;
            yColumn = new Column("Number", "Double", h.getY(), true);
        }
        
        // The cumulative plot always uses 15 bins, whatever bin count the spec asks for.
        if (isCumulative)  {
            Cumulative c = null;
            Column logcol = null;
            if (myplotspec.isxlog) {
                logcol = new Column("hcol", "5", xColumn.getData(), true);
                c = new Cumulative(Column.logColumn(logcol),nrow,15);
                xColumn = new Column(xColumn.getField(), "Double", unlog(c.getX()), true);
                myPlot.setXLog(true);
                myPlot.setBars(c.bin_width,0.0);
            }
            else {
                c = new Cumulative(xColumn,nrow,15);
                myPlot.setBars(c.bin_width,0.0);
            }
            myPlot.setMarksStyle("none");
            nrow = c.bins;		
            xColumn = new Column(xColumn.getField(), "Double", c.getX(), true);
            yColumn = new Column("Cumulative Number", "Double", c.getY(), true);
        }
        
        // plot columns
        yaxisdata = new HashMap();
        yInRange = new HashMap();
        try {
            xdata = xColumn.getData();
            ydata = yColumn.getData();
            if (myplotspec.showErrorBars && yErrColumn != null) {
                yErrdata = yErrColumn.getData();
            }
        } catch (Exception e) {
            errDialog.display("PlotPane::not able to get column data" + e.getMessage());
        }
        
        if (myplotspec.isYOption2 && y2Column != null) {
            try {
                y2data = y2Column.getData();
                if (myplotspec.showErrorBars && y2ErrColumn != null) {
                    y2Errdata = y2ErrColumn.getData();
                    
                }
            } catch (Exception e) {
                errDialog.display("PlotPane::2nd optional y data:"+ e.getMessage());
            }
        }
        
        
        if (myplotspec.isYOption3 && y3Column != null) {
            try {
                y3data = y3Column.getData();
                if (myplotspec.showErrorBars && y3ErrColumn != null) {
                    y3Errdata = y3ErrColumn.getData();
                }
            } catch (Exception e) {
                errDialog.display("PlotPane::3rd optional y data:"+ e.getMessage());
            }
        }

        // set the plot title and labels
        setTitle(xColumn,yColumn);        
        // call plot
        goPlot(nrow,xdata,ydata, connect,yaxis,yErrdata,yrmin,yrmax);
        // If two y selections share a name, only the first one's columns are kept.
        if (!yaxisdata.containsKey(yaxis)) {
            Column[] acol = {yColumn, yErrColumn};
            yaxisdata.put(yaxis, acol);
        }
        // Extra y columns are drawn only for scatter and line plots; incrementing dataset first
        // gives each column its own index past any sample datasets used before.
        if ( y2data != null && isScatter) {
            dataset ++;
            goPlot(nrow,xdata,y2data,connect,yaxis2,y2Errdata,y2rmin,y2rmax);
            if (!yaxisdata.containsKey(yaxis2)) {
                Column[] acol = {y2Column, y2ErrColumn};
                yaxisdata.put(yaxis2, acol);
            }
        }
        if ( y3data != null && isScatter) {
            dataset ++;
            goPlot(nrow,xdata,y3data,connect,yaxis3,y3Errdata,y3rmin,y3rmax);
            if (!yaxisdata.containsKey(yaxis3)) {
                Column[] acol = {y3Column, y3ErrColumn};
                yaxisdata.put(yaxis3, acol);
            }
        }
        
   
        // set the legend labels in the sample case (scatter)
        if (isSample) {
            int ls = 0;
            Set legendArray = new TreeMap(criteriaRange).keySet();
            for (Iterator it = legendArray.iterator();it.hasNext();) {
        	Integer isamp = (Integer)it.next();
                myPlot.addLegend(isamp, (String)criteriaRange.get(isamp));
            }
        }
	// in applet mode, take the context from the enclosing applet
	JApplet applet;
	// Like plotStart, this walks up the ancestors and expects a JApplet somewhere above this panel
	// in applet mode.
	if (isApplet) {
	    Container p = this.getParent();
	    while (!(p instanceof JApplet)) {
		p = p.getParent();
	    }
	    applet = (JApplet)p;
	    appletContext = applet.getAppletContext();
	}
        // The histogram flag must be set before updateValues so PlotValues knows the y values are
        // generated counts.
        pValues = new PlotValues(appletContext, myplotspec.getURL());
        if (isHistogram || isCumulative)
            pValues.setHistogram(true);
        pValues.updateValues(xColumn,yaxisdata,yInRange,sdata,scol);        
    } // end plot 
    
    /**
     * turns log10 bin edges back into the column's own units, in place, for a log x axis
     */
    private static double[] unlog(double[] edges) {
        for (int i = 0; i < edges.length; i++)
            edges[i] = Math.pow(10., edges[i]);
        return edges;
    }

    /**
     * runs a sampling query
     */ 
    public double[] sampleQuery() {
        String criteria = myplotspec.criteria;
        if (!old_criteria.equals(criteria)) {
            try {
                new RalteniaQuery(myplotspec.getURL(), 
                                 myplotspec.getPostData());
            } catch (Exception e) {
                errDialog.display("Unable to run sample RALTENIA query:  " + e);
            }
            old_criteria = criteria;
        }
        return null;
    }
    /**
     * set the correct plot types 
     */
    private void setPlottypes(String plottype) {
        isHistogram = false;
        isCumulative = false;
        isAitoff = false;
        isScatter = false;
        isLine = false;
        if (plottype.equals("histogram")) {
            isHistogram = true;
        } else if (plottype.equals("scatter") || plottype.equals("lineplot")) {
            // lineplot is a special case of scatter
            // turn on the lineplot flag.
            isScatter = true;
            if (plottype.equals("lineplot"))
                isLine = true;
        } else if (plottype.equals("aitoff")) {
            isAitoff = true;
        } else if (plottype.equals("cumulative")) {
            isCumulative = true;
      } else {
          errDialog.display("You are requesting an unknown plot type.");
      }
    }
    /**
     * sets the range for Plot if not defined by PlotSpecs class
     */

    public void setRange(Column xColumn, Column yColumn) {
        double xmi,xma,ymi,yma;
        xmi = ifNaN(myplotspec.xmin,xColumn.getMin());
        xma = ifNaN(myplotspec.xmax,xColumn.getMax());
        ymi = ifNaN(myplotspec.ymin,yColumn.getMin());
        yma = ifNaN(myplotspec.ymax,yColumn.getMax());
        if (!Double.isNaN(xmi)  && !Double.isNaN(xma)) {
    	    myPlot.setXRange(xmi,xma);
            xmax = xma;
            xmin = xmi;
        }

        if (!Double.isNaN(ymi)  && !Double.isNaN(yma)) {
    	    myPlot.setYRange(ymi,yma);
            ymax = yma;
            ymin = ymi;
        }
    }
    /**
     * widens ymin,ymax with the non-NaN y range sent in and applies it to the plot
     */
    public void setNewYRange(double ymi,double yma) {
        if (ymi < ymin && !Double.isNaN(ymi)) ymin = ymi;
        if (yma > ymax && !Double.isNaN(yma)) ymax = yma;
        myPlot.setYRange(ymin,ymax);
    }

    /**
     * sets the x range from the x columns
     */
    public void setNewXRange(Column xColumn) {
        double xmi,xma;
        xmi = ifNaN(myplotspec.xmin,xColumn.getMin());
        xma = ifNaN(myplotspec.xmax,xColumn.getMax());
        if (!Double.isNaN(xmi)) xmin = xmi;
        if (!Double.isNaN(xma)) xmax = xma;
    }
    /**
     * returns val unless it is NaN, otherwise val2
     */
    private double ifNaN(double val, double val2) {
	if (!Double.isNaN(val)) {
	    return val;
	}
	return val2;
    }
    /**
     * invokes the actual plotting
     * The variable "dataset" is important because it's used with the Ptolemy 
     * Plot program. Further information is stored in the variable "inrange" 
     * because it stores whether the values point is out of range. This is 
     * used in PlotValues.
     */
    public void goPlot(int nrow, double[] xData, double[] yData,
			boolean connect, String yaxisname, double[]yErrData,
		       double yrmin,double yrmax)
    {
        // Sized by yData, not nrow, so indices beyond nrow keep the default 0.0.
        double[] inrange = new double[yData.length];

        // if its a lineplot, then sort the data before connecting;
        // rows maps each sorted point back to its row for the per-row arrays
        int[] rows = null;
        if (isLine) {            
            Vector retval = Fmath.selectSortVector(xData);
            double[] xsortData = (double[])retval.elementAt(1);
            double[] ysortData = new double[yData.length];
            int[] indices = (int[])retval.elementAt(2);
            for (int i = 0; i < xData.length; i++) {
                ysortData[i] = yData[indices[i]];
            }
            xData = xsortData;
            yData = ysortData;
            rows = indices;
        }


        // With sampling, legends come from criteriaRange in plot() instead, one per sample
        // dataset.
        if (isScatter && !isSample) {
            myPlot.addLegend(dataset, yaxisname);
        }

        int dataset2 = dataset;

        int tempcount = 0;
        int last_dataset = 0; // keeps track of the number of datasets.
	// The range tests apply only to scatter and line plots; histogram, cumulative and Aitoff
	// points are never filtered here.
	for (int i=0;i<nrow;i++) {
            int row = (rows == null) ? i : rows[i];
            if (isScatter){
                if (xData[i] < xmin || xData[i] > xmax) {
                    inrange[row] = -1.0;
                    continue;
                }
                if (yData[i] < yrmin || yData[i] > yrmax) {
                    inrange[row] = -1.0;
                    continue;
                }
            }
            inrange[row] = 1.0;  // inrange is used in PlotValues
            //********make new graph in sample*******
            if (isSample) {
                // Sample number n goes to dataset dataset + n - 1. For example, with dataset 0 and
                // samples 1 to 3, the datasets are 0, 1 and 2; sample 0 gives -1 and its row is
                // not plotted.
                int isamp = (int)sdata[row];// array with 0,1,2..etc
                int isamp2 = isamp -1; // isamp2 is used so zero can be excluded
                if (isamp2 > last_dataset)
                    last_dataset = isamp2; // number of datasets
                dataset2 = dataset + isamp2;
                if (isamp2 < 0) {
                    continue;
                }
                Integer idataset = Integer.valueOf(dataset2);
                // string labels for datasets
                String yaxisnameAndSample = yaxisname +", "+criteriaList[isamp2];
                // Only the first row of each sample sets its label, and labels for the same
                // dataset repeat for every row.
                if (!criteriaRange.containsKey(idataset)) {
                    criteriaRange.put(idataset,yaxisnameAndSample);
                }
            }
            if (!Double.isNaN(xData[i]) && !Double.isNaN(yData[i])) {
                // When error bars are shown and an error array exists, a point whose error is NaN
                // is not added at all. Otherwise the bars span y ± error.
                if (myplotspec.showErrorBars && yErrData != null) {
                    if (! Double.isNaN(yErrData[row])) {
                        myPlot.addPointWithErrorBars(dataset2, xData[i], 
                                                     yData[i], yData[i]+yErrData[row], 
                                                     yData[i]-yErrData[row],
                                                     connect);
                    }
                }
                else {
                    myPlot.addPoint(dataset2, xData[i], yData[i], connect);
                }
            }// end of NaN if statement
        }// end of scan through nrow
        // As with yaxisdata, a repeated y axis name keeps its first array.
        if (!yInRange.containsKey(yaxisname)) {
            yInRange.put(yaxisname, inrange);
        }
        // the last dataset is stored, so if another dataset is added
        // it will know where to add the points.
        dataset += last_dataset;
        myPlot.repaint();
        // In applet mode each call draws the current plot into an image, written as a GIF to the
        // file named by the spec's procnum when it has one, instead of making the plot visible.
        if (isApplet) {
            CreateGif cg = new CreateGif(myPlot);
            try {
                cg.makeGif(myplotspec.procnum);
            } catch (Exception e) {
                errDialog.display("CreateGif problem: " + e.getMessage());
            }
        } else {
            myPlot.setVisible(true);
        }
    } // end of goPlot

    /** 
     * Plot title is set here
     */
    public void setTitle(Column xColumn, Column yColumn) {
        String xname = xColumn.getField().toUpperCase();
        String yname = yColumn.getField().toUpperCase();
        if (isHistogram) {
            myPlot.setTitle("Histogram for " + xname);
        } else if (isCumulative) {
            myPlot.setTitle("Cumulative Histogram for " + xname);
        } else if (isAitoff) {
            if (isSample) {
                myPlot.setTitle("Aitoff projection with sampling on "+
                                myplotspec.sample_param);
            } else
                myPlot.setTitle("Aitoff projection");
            myPlot.setXLabel("L");
            if (! isSample)
                myPlot.addLegend(1, "B");
        } else {
            if (isSample) {
                myPlot.setTitle("Sampling on "+myplotspec.sample_param);}
            myPlot.setXLabel(xname);
        }
    }
} // end PlotPane
