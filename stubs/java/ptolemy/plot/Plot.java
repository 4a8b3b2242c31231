/*
 * Stand-in for Ptolemy's PtPlot class ptolemy.plot.Plot, which no reachable registry
 * serves. It keeps the points, title, x label, legends and ranges it is given and paints
 * them plainly: marks (or none), connecting lines, bars, error bars, and log10 axes that
 * store the log of each value added and skip values of 0 or less. It has no ticks, grid,
 * zoom or buttons.
 */
package ptolemy.plot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JPanel;

public class Plot extends JPanel {
    // dataset number (Integer) -> Vector of points {x, y, yLowEB, yHighEB, connect (1 or 0)}
    private TreeMap points = new TreeMap();
    // dataset number (Integer) -> legend label
    private TreeMap legends = new TreeMap();
    // dataset number (Integer) -> marks style; marks is the style of the others
    private TreeMap marksStyles = new TreeMap();
    private String marks = "";
    private String title = "", xLabel = "";
    private double[] xRange, yRange;
    private boolean xLog, yLog, bars;
    private double barWidth, barOffset;

    public Plot() {
        setPreferredSize(new Dimension(500, 300));
    }

    public void resetAxes() {
        xRange = null;
        yRange = null;
    }

    public void clear(boolean format) {
        points.clear();
        if (format) {
            legends.clear();
            marksStyles.clear();
            marks = "";
            title = "";
            xLabel = "";
            bars = false;
            resetAxes();
        }
        repaint();
    }

    public void setMarksStyle(String style) {
        marks = style;
    }

    public void setMarksStyle(String style, int dataset) {
        marksStyles.put(new Integer(dataset), style);
    }

    public void setButtons(boolean visible) {
    }

    public void setXLog(boolean xlog) {
        xLog = xlog;
    }

    public void setYLog(boolean ylog) {
        yLog = ylog;
    }

    public void setBars(double width, double offset) {
        bars = true;
        barWidth = width;
        barOffset = offset;
    }

    public void setGrid(boolean grid) {
    }

    public void setXLabel(String label) {
        xLabel = label;
    }

    public void addXTick(String label, double position) {
    }

    public void addYTick(String label, double position) {
    }

    public void setXRange(double min, double max) {
        xRange = new double[] { min, max };
    }

    public void setYRange(double min, double max) {
        yRange = new double[] { min, max };
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addLegend(int dataset, String legend) {
        legends.put(new Integer(dataset), legend);
    }

    public void addPoint(int dataset, double x, double y, boolean connect) {
        addPointWithErrorBars(dataset, x, y, Double.NaN, Double.NaN, connect);
    }

    public void addPointWithErrorBars(int dataset, double x, double y,
                                      double yLowEB, double yHighEB, boolean connect) {
        if ((xLog && x <= 0) || (yLog && y <= 0))
            return;
        if (xLog)
            x = Math.log10(x);
        if (yLog) {
            y = Math.log10(y);
            yLowEB = Math.log10(yLowEB);
            yHighEB = Math.log10(yHighEB);
        }
        Vector set = (Vector) points.get(new Integer(dataset));
        if (set == null) {
            set = new Vector();
            points.put(new Integer(dataset), set);
        }
        set.addElement(new double[] { x, y, yLowEB, yHighEB, connect ? 1 : 0 });
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        double[] xr = xRange, yr = yRange;
        if (xr == null || yr == null) {
            double[] ext = { Double.MAX_VALUE, -Double.MAX_VALUE,
                             Double.MAX_VALUE, -Double.MAX_VALUE };
            double half = bars ? barWidth / 2 : 0;
            for (Iterator it = points.values().iterator(); it.hasNext(); ) {
                Vector set = (Vector) it.next();
                for (int i = 0; i < set.size(); i++) {
                    double[] p = (double[]) set.elementAt(i);
                    ext[0] = Math.min(ext[0], p[0] - half);
                    ext[1] = Math.max(ext[1], p[0] + half);
                    for (int k = 1; k < 4; k++) {
                        if (Double.isFinite(p[k])) {
                            ext[2] = Math.min(ext[2], p[k]);
                            ext[3] = Math.max(ext[3], p[k]);
                        }
                    }
                }
            }
            if (bars) {
                ext[2] = Math.min(ext[2], 0);
                ext[3] = Math.max(ext[3], 0);
            }
            if (xr == null)
                xr = new double[] { ext[0], ext[1] };
            if (yr == null)
                yr = new double[] { ext[2], ext[3] };
        }
        int left = 40, top = 30, w = getWidth() - 160, h = getHeight() - 60;
        g.setColor(getForeground());
        g.drawString(title, left, 18);
        g.drawRect(left, top, w, h);
        g.drawString(xLabel, left + w / 2, top + h + 20);
        for (Iterator it = points.keySet().iterator(); it.hasNext(); ) {
            Integer dataset = (Integer) it.next();
            g.setColor(Color.getHSBColor(dataset.intValue() * 0.17f, 0.9f, 0.7f));
            Vector set = (Vector) points.get(dataset);
            String style = (String) marksStyles.get(dataset);
            boolean mark = !"none".equals(style == null ? marks : style);
            int px = 0, py = 0;
            for (int i = 0; i < set.size(); i++) {
                double[] p = (double[]) set.elementAt(i);
                int x = left + scale(p[0], xr, w);
                int y = top + h - scale(p[1], yr, h);
                if (mark)
                    g.fillRect(x - 1, y - 1, 3, 3);
                if (bars) {
                    double centre = p[0] + barOffset * dataset.intValue();
                    int x0 = left + scale(centre - barWidth / 2, xr, w);
                    int x1 = left + scale(centre + barWidth / 2, xr, w);
                    int y0 = top + h - scale(0, yr, h);
                    g.fillRect(x0, Math.min(y, y0), Math.max(x1 - x0 - 1, 1), Math.abs(y - y0));
                }
                if (Double.isFinite(p[2] + p[3]))
                    g.drawLine(x, top + h - scale(p[2], yr, h), x, top + h - scale(p[3], yr, h));
                if (i > 0 && p[4] != 0)
                    g.drawLine(px, py, x, y);
                px = x;
                py = y;
            }
        }
        int line = 1;
        for (Iterator it = legends.keySet().iterator(); it.hasNext(); line++) {
            Integer dataset = (Integer) it.next();
            g.setColor(Color.getHSBColor(dataset.intValue() * 0.17f, 0.9f, 0.7f));
            g.drawString((String) legends.get(dataset), left + w + 10, top + 15 * line);
        }
    }

    private static int scale(double v, double[] range, int size) {
        if (range[1] <= range[0])
            return size / 2;
        return (int) ((v - range[0]) / (range[1] - range[0]) * size);
    }
}
