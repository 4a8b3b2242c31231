package raltenia.w3browse.plot;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import ptolemy.plot.Plot;

/** The Plot a test hands PlotPane through newPlot(): it records what it is given. */
public class RecordingPlot extends Plot {
    /** points as "dataset:x,y" with "-" when connected and "+-" when it has error bars */
    public List<String> points = new ArrayList<String>();
    public TreeMap<Integer, String> legends = new TreeMap<Integer, String>();
    public String title;
    public double barWidth;

    public void clear(boolean format) {
        points.clear();
        legends.clear();
        super.clear(format);
    }

    public void addPoint(int dataset, double x, double y, boolean connect) {
        points.add(dataset + ":" + x + "," + y + (connect ? "-" : ""));
    }

    public void addPointWithErrorBars(int dataset, double x, double y, double yLow, double yHigh,
                                      boolean connect) {
        points.add(dataset + ":" + x + "," + y + "+-" + Math.round(Math.abs(yHigh - yLow) * 500) / 1000.0);
    }

    public void addLegend(int dataset, String legend) {
        legends.put(dataset, legend);
    }

    public void setBars(double width, double offset) {
        barWidth = width;
        super.setBars(width, offset);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** the points of one dataset */
    public List<String> of(int dataset) {
        List<String> out = new ArrayList<String>();
        for (String p : points) {
            if (p.startsWith(dataset + ":"))
                out.add(p.substring(p.indexOf(':') + 1));
        }
        return out;
    }
}
