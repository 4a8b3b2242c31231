/*
 * Builds a Swing form for choosing how query results are plotted, and turns the user's choices
 * into a PlotSpecs handed to a PlotPane. The constructor pulls column names from the
 * RalteniaQuery. It then lays out a plot-type selector, an axis grid with log, column and min/max
 * controls for X, Y and up to two extra Y datasets, a sampling row, and a hover help area. Button,
 * combo-box and checkbox events all return to this class: plot-type changes enable or disable the
 * controls that type can use, and column changes refill min/max fields from that column's range.
 * The Plot button builds a PlotSpecs from this panel, so setPlotPane must be called before Plot is
 * pressed.
 */
package raltenia.w3browse.plot;

import raltenia.w3browse.RalteniaQuery;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PlotOptions extends JPanel implements ActionListener, MouseListener {

    protected BorderLayout layout;

    /**
     * Target that receives each new PlotSpecs; it stays null until setPlotPane is called.
     */
    protected PlotPane pPane;

    /**
     * Starts as the PlotSpecs passed to the constructor and is replaced by a fresh one on every
     * Plot press.
     */
    public PlotSpecs plotspecs = null;

    /**
     * Shared dialog for every failure this panel reports, from column lookups to plotting errors.
     */
    public ErrorDialog errDialog;

    public boolean isApplet;

    public AppletContext appletC;

    /**
     * Column names preselected on the X and Y axes, also passed on to each PlotSpecs.
     */
    private String ra, dec;

    private JButton submitB;

    /**
     * Passed unchanged to each PlotSpecs built by the Plot button.
     */
    private String url;

    private JPanel plotTypeSelect;

    private JPanel submitP;

    private JPanel axisPanel;

    private JPanel secXFlow;

    private JPanel secYFlow;

    private JPanel helpText;

    public JPanel sampleP;

    private JRadioButton scatter;

    private JRadioButton histogram;

    private JRadioButton cumulative;

    private JRadioButton aitoff;

    private JRadioButton lineplot;

    private ButtonGroup bg;

    private JLabel numberofBinsL;

    private JTextField numberofBinsText;

    private JLabel logL;

    private JLabel minL;

    private JLabel maxL;

    private JLabel paramL;

    private JLabel xL;

    private JLabel yL;

    private JLabel yOption2L;

    private JLabel yOption3L;

    private JComboBox xaxis;

    private JComboBox yaxis;

    private JComboBox yaxis2;

    private JComboBox yaxis3;

    private JComboBox cfields;

    private JTextField minXField;

    private JTextField maxXField;

    private JTextField minYField;

    private JTextField maxYField;

    private JTextField minYField2;

    private JTextField maxYField2;

    private JTextField minYField3;

    private JTextField maxYField3;

    protected JCheckBox isSample;

    private JCheckBox isLogx;

    private JCheckBox isLogy;

    private JCheckBox yOption2;

    private JCheckBox yOption3;

    private JCheckBox showErrorB;

    private JPanel showErrorP;

    /**
     * Holds the array from the most recent fieldChoice call, which ends up being the numeric names
     * used by the axis boxes.
     */
    private String[] fieldnames;

    private JTextArea helpArea;

    private RalteniaQuery hquery;

    protected TextField sampleText;

    /**
     * One instance shared by all five plot-type buttons; it only recolours their labels.
     */
    ItemListener RBhandler = new RadioButtonHandler();

    /**
     * One instance shared by the optional-dataset and sampling checkboxes; it tells them apart by
     * event source.
     */
    ItemListener CBhandler = new CheckBoxHandler();

    public PlotOptions(
        RalteniaQuery hquery,
        PlotSpecs ps,
        boolean isApplet,
        String ra,
        String dec,
        String url,
        AppletContext appletC) {



        this.plotspecs = ps;
        this.isApplet = isApplet;
        this.ra = ra;
        this.dec = dec;
        this.url = url;
        this.appletC = appletC;
        this.hquery = hquery;

   


	// The dialog is created before the name lookup so that a lookup failure can be reported.
	errDialog = new ErrorDialog(isApplet);
        String[] numericnames = null;
	String[] allnames = null;
	// Numeric names feed the axis boxes, while the full name list feeds the sampling box, so
	// non-numeric columns can be sampled on but not plotted.
	try {
	    numericnames = hquery.getNumericNames();
	    allnames = hquery.getNames(false);
	}
	catch (Exception e) {
		// On failure the constructor stops before any layout, so every control field stays null.
		errDialog.display(
				  "Could not get numeric column names. Try changing your query.");
		return; // an applet goes on with an empty panel
	}
	// Keep the dialog hidden after a successful name lookup.
	errDialog.setVisible(false);
	setLayout(new BorderLayout());
	setBackground(Color.white);

	buildSubmit();

	
	// The buttons must exist before buildPlotType, which groups, lays out and wires them. Scatter
	// starts selected so the group has a selection before the user clicks anything.
	scatter = new JRadioButton("Scatter");
	
	scatter.setSelected(true);
	lineplot = new JRadioButton("Line");
	histogram = new JRadioButton("Histogram");
	cumulative = new JRadioButton("Cumulative Histogram");
	aitoff = new JRadioButton("Aitoff");

	// All three builders must run before the grid below, which adds the axisPanel and sampleP they
	// create.
	buildPlotType();
	buildAxisChoice(numericnames);
	buildSampleChoice(allnames);

	// Two equal rows: the axis grid above, the sampling and error-bar row below.
	JPanel axisandsample = new JPanel(new GridLayout(2,1));
	axisandsample.add(axisPanel);
	axisandsample.add(sampleP);
        axisandsample.setBorder(BorderFactory.createTitledBorder("Plot Parameters"));

	buildHelp();
	// Plot button on top, type selector on the left, parameters in the middle and hover help at
	// the bottom.
	add(submitP, BorderLayout.NORTH);
	add(plotTypeSelect, BorderLayout.WEST);
	add(axisandsample, BorderLayout.CENTER);
	add(helpText, BorderLayout.SOUTH);
		
    }

    /**
     * Package-level access to the default X and Y column names given at construction.
     */
    String getRA() {
	return ra;
    }

    String getDec() {
	return dec;
    }

    /**
     * Stacks the five plot-type buttons in one column, with the bin-count field beside Histogram.
     * Each button gets three listeners: the item listener recolours it, the mouse listener shows
     * hover help, and the action listener enables or disables the controls for that type.
     */
    private void buildPlotType() {

	plotTypeSelect = new JPanel();
	plotTypeSelect.setLayout(new GridLayout(2,1));

	final JPanel p = new JPanel();
	p.setLayout(new GridLayout(5, 1));

	//Put radio buttons into a group (so only one at a time can be on)
	bg = new ButtonGroup();
	bg.add(scatter);
	bg.add(lineplot);
	bg.add(histogram);
	bg.add(cumulative);
	bg.add(aitoff);

	JPanel scatterflow = new JPanel(new FlowLayout(FlowLayout.LEFT));
	scatterflow.add(scatter).setBackground(Color.white);
	p.add(scatterflow).setBackground(Color.white);

	JPanel lineplotflow = new JPanel(new FlowLayout(FlowLayout.LEFT));
	lineplotflow.add(lineplot).setBackground(Color.white);
	p.add(lineplotflow).setBackground(Color.white);

	JPanel histogramflow = new JPanel(new FlowLayout(FlowLayout.LEFT));
	histogramflow.add(histogram).setBackground(Color.white);
	// The bin count is read back as raw text by getBin; no number check happens here.
	numberofBinsL = new JLabel("# of Bins:");
	numberofBinsL.addMouseListener(this);
	numberofBinsText = new JTextField(5);
	histogramflow.add(numberofBinsL);
	histogramflow.add(numberofBinsText);
	p.add(histogramflow).setBackground(Color.white);

	JPanel cumulativeflow = new JPanel(new FlowLayout(FlowLayout.LEFT));
	cumulativeflow.add(cumulative).setBackground(Color.white);
	p.add(cumulativeflow).setBackground(Color.white);

	JPanel aitoffflow = new JPanel(new FlowLayout(FlowLayout.LEFT));
	aitoffflow.add(aitoff).setBackground(Color.white);
	p.add(aitoffflow).setBackground(Color.white);

	plotTypeSelect.add(p);

	plotTypeSelect.setBorder(BorderFactory.createTitledBorder("Plot Type"));

	scatter.addItemListener(RBhandler);
	scatter.addMouseListener(this);
	scatter.addActionListener(this);

	lineplot.addItemListener(RBhandler);
	lineplot.addMouseListener(this);
	lineplot.addActionListener(this);

	histogram.addItemListener(RBhandler);
	histogram.addMouseListener(this);
	histogram.addActionListener(this);

	cumulative.addItemListener(RBhandler);
	cumulative.addMouseListener(this);
	cumulative.addActionListener(this);

	aitoff.addItemListener(RBhandler);
	aitoff.addMouseListener(this);
	aitoff.addActionListener(this);

	
    }

    /**
     * The label "Plot" doubles as the action command that actionPerformed matches to start
     * plotting.
     */
    private void buildSubmit() {
	submitP = new JPanel();
	submitB = new JButton("Plot");
	submitP.setLayout(new FlowLayout());
	submitB.addMouseListener(this);
	submitB.addActionListener(this);
	submitP.add(submitB);
    }

    /**
     * The text set here is replaced by mouseEntered as the pointer moves over registered
     * components.
     */
    private void buildHelp() {
	helpText = new JPanel();
	helpArea = new JTextArea(
				 "Move the cursor over buttons and text for more information"
				 );
	helpText.add(helpArea);
    }

    /**
     * Fills a 5-by-4 grid: a header row, X and Y rows, and optional second and third dataset rows.
     * Each row holds a log or enable checkbox, a column box, and min and max fields. Example:
     * three numeric names give all five rows; one name gives only the header, X and Y rows, and
     * leaves yOption2, yOption3, yaxis2 and yaxis3 null.
     */
    private void buildAxisChoice(String[] fnames) {

	axisPanel = new JPanel();
	axisPanel.setLayout(new GridLayout(5, 4));

	logL = new JLabel("Log?");
	logL.setFont(new Font("Courier", Font.BOLD, 12));
	logL.addMouseListener(this);

	paramL = new JLabel("Parameters");
	paramL.setFont(new Font("Courier", Font.BOLD, 12));
	paramL.addMouseListener(this);

	minL = new JLabel("Min (Scatter or Line)");
	minL.setFont(new Font("Courier", Font.BOLD, 12));
	minL.addMouseListener(this);

	maxL = new JLabel("Max (Scatter or Line)");
	maxL.setFont(new Font("Courier", Font.BOLD, 12));
	maxL.addMouseListener(this);

	axisPanel.add(logL);
	axisPanel.add(paramL);
	axisPanel.add(minL);
	axisPanel.add(maxL);

	secXFlow = new JPanel();
	isLogx = new JCheckBox();
	secXFlow.setLayout(new FlowLayout(FlowLayout.LEFT));
	xL = new JLabel("X: ");
	xL.addMouseListener(this);
	secXFlow.add(xL);
	secXFlow.add(isLogx);

	JPanel fieldsXPanel = new JPanel();
	// When ra names an offered column it is preselected; a non-null name that is not offered
	// leaves the first offered column selected.
	xaxis = fieldChoice(fnames, ra);
	xaxis.addActionListener(this);
	fieldsXPanel.add(xaxis);
	fieldsXPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	
	Column col = null;
	
	JPanel minXFlow = new JPanel();
	minXFlow.setLayout(new FlowLayout(FlowLayout.LEFT));
	minXField = new JTextField("", 8);
	minXFlow.add(minXField);
	
	JPanel maxXFlow = new JPanel();
	maxXFlow.setLayout(new FlowLayout(FlowLayout.LEFT));
	maxXField = new JTextField("", 8);
	maxXFlow.add(maxXField);

	// Seed the X min/max boxes from the selected column's range. On failure the boxes stay empty
	// and the error is shown, but construction continues.
	try {
	    col = hquery.getColumn(getXAxis());
	} catch (Exception e) {
		errDialog.display(
				  "Unable to get min value for column " + getXAxis() + " from query: " + e);
	}
	if (col != null) {
	    minXField.setText(String.valueOf(col.getMin()));
	    maxXField.setText(String.valueOf(col.getMax()));
	}
	axisPanel.add(secXFlow);
	axisPanel.add(fieldsXPanel);
	axisPanel.add(minXFlow);
	axisPanel.add(maxXFlow);

        secYFlow = new JPanel();
	isLogy = new JCheckBox();
	secYFlow.setLayout(new FlowLayout(FlowLayout.LEFT));
	yL = new JLabel("Y: ");
	yL.addMouseListener(this);
	secYFlow.add(yL);
	secYFlow.add(isLogy);

        JPanel fieldsYPanel = new JPanel();
	fieldsYPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        // Same as X: dec is preselected when offered, and its range seeds the Y boxes below.
        yaxis = fieldChoice(fnames, dec);
        yaxis.addActionListener(this);
        fieldsYPanel.add(yaxis);

	JPanel minYFlow = new JPanel();
	minYFlow.setLayout(new FlowLayout(FlowLayout.LEFT));
	minYField = new JTextField("", 8);
	minYFlow.add(minYField);
	
	JPanel maxYFlow = new JPanel();
	maxYFlow.setLayout(new FlowLayout(FlowLayout.LEFT));
	maxYField = new JTextField("", 8);
	maxYFlow.add(maxYField);
	
	Column yCol = null;
	try {
	    yCol = hquery.getColumn(getYAxis());
	} catch (Exception e) {   
	    errDialog.display(
			      "Unable to get min value for y axis column  from query: " + e);
	}
	if (yCol != null) {
	    minYField.setText(String.valueOf(yCol.getMin()));
	    maxYField.setText(String.valueOf(yCol.getMax()));
	}
	
	axisPanel.add(secYFlow);
	axisPanel.add(fieldsYPanel);
	axisPanel.add(minYFlow);
	axisPanel.add(maxYFlow);
	
	// The count tests the unfiltered numeric names, so w3_ columns count toward whether the extra
	// rows appear.
	if (fnames.length > 1) {
	    
	    JPanel y2option = new JPanel();
	    yOption2L = new JLabel("Optional 2nd Dataset ");
	    yOption2L.addMouseListener(this);
	    yOption2 = new JCheckBox();
	    yOption2.addItemListener(CBhandler);
	    y2option.add(yOption2L);
	    y2option.add(yOption2);
	    yOption2.setEnabled(true);
	    
	    JPanel field2 = new JPanel();
	    field2.setLayout(new FlowLayout(FlowLayout.LEFT));
	    // This box starts disabled; ticking yOption2 enables it through CheckBoxHandler and loads
	    // its column range.
	    yaxis2 = fieldChoice(fnames, "");
	    yaxis2.addActionListener(this);
	    yaxis2.setEnabled(false);
	    yaxis2.addMouseListener(this);
	    field2.add(yaxis2);
	    yaxis.setEnabled(true);

	    JPanel minY2Flow = new JPanel();
	    minY2Flow.setLayout(new FlowLayout(FlowLayout.LEFT));
	    minYField2 = new JTextField("",8);
	    minY2Flow.add(minYField2);
	    minYField2.setEnabled(true);

	    JPanel maxY2Flow = new JPanel();
	    maxY2Flow.setLayout(new FlowLayout(FlowLayout.LEFT));
	    maxYField2 = new JTextField("",8);
	    maxY2Flow.add(maxYField2);
	    maxYField2.setEnabled(true);

	    axisPanel.add(y2option);
	    axisPanel.add(field2);
	    axisPanel.add(minY2Flow);
	    axisPanel.add(maxY2Flow);
	}

	if (fnames.length > 2) {

	    JPanel y3option = new JPanel();
	    yOption3L = new JLabel("Optional 3nd Dataset ");
	    yOption3L.addMouseListener(this);
	    yOption3 = new JCheckBox();
	    yOption3.addItemListener(CBhandler);
	    y3option.add(yOption3L);
	    y3option.add(yOption3);
	    
	    JPanel field3 = new JPanel();
	    field3.setLayout(new FlowLayout(FlowLayout.LEFT));
	    // As with the second dataset, this box stays disabled until yOption3 is ticked.
	    yaxis3 = fieldChoice(fnames,"");
	    yaxis3.addActionListener(this);
	    yaxis3.addMouseListener(this);
	    field3.add(yaxis3);
	    yaxis3.setEnabled(false);
	    
	    JPanel minY3Flow = new JPanel();
	    minY3Flow.setLayout(new FlowLayout(FlowLayout.LEFT));
	    minYField3 = new JTextField("",8);
	    minY3Flow.add(minYField3);
	    
	    JPanel maxY3Flow = new JPanel();
	    maxY3Flow.setLayout(new FlowLayout(FlowLayout.LEFT));
	    maxYField3 = new JTextField("",8);
	    maxYField3.setEnabled(false);
	    maxY3Flow.add(maxYField3);
	    
	    axisPanel.add(y3option);
	    axisPanel.add(field3);
	    axisPanel.add(minY3Flow);
	    axisPanel.add(maxY3Flow);
	}
	
    }

    /**
     * Builds a column box from the names, leaving out any name whose first three characters are
     * "w3_", then selects defaultF when it is among the offered names. Example: {"ra", "w3_id",
     * "mag"} with default "mag" offers ra and mag and selects mag. Each call also stores fnames
     * into fieldnames.
     */
    private JComboBox fieldChoice(String[] fnames, String defaultF) {
        JComboBox choices = new JComboBox();
	boolean initialized = false;
	for (int i = 0; i < fnames.length; i++) {
	    if (fnames[i].equals(defaultF))
		initialized = true;
	    // columns prefixed with "w3_" are not offered for plotting
	    String prefix = "";
	    // The length check keeps substring from throwing on names under three characters, which
	    // are therefore never filtered.
	    if (fnames[i].length() >= 3)
		prefix = fnames[i].substring(0, 3);
	    if (!prefix.equals("w3_"))
		choices.addItem(fnames[i]);
	}
	choices.setSelectedItem(defaultF);
        fieldnames = fnames;
        return choices;
    }

    /**
     * Shows help for whichever registered component the pointer enters, matched by identity.
     * Nothing clears the text on exit, so it stays until another registered component is entered.
     */
    public void mouseEntered(MouseEvent me) {
	if (me.getComponent() == scatter) {
            helpArea.setText(
			     "  Creates a scatter plot."
			     );
	} else if (me.getComponent() == lineplot) {
            helpArea.setText(
			     "  Creates a line plot."
			     );
	} else if (me.getComponent() == cumulative) {
            helpArea.setText(
			     "  Creates a cumulative histogram."
			     );
        } else if (me.getComponent() == numberofBinsL) {
            helpArea.setText(
			     "  Sets the number of bin containers for a histogram plot.");
	} else if (me.getComponent() == histogram) {
            helpArea.setText(
			    "  Creates a histogram plot."
			     );
	} else if (me.getComponent() == aitoff) {
            helpArea.setText(
			     "  Creates an aitoff projection."
			     );
	}
	else if (me.getComponent() == logL) {
            helpArea.setText(
			     "  Click on the below check boxes if you want to plot the log values for x or y axis."
			     );
	} else if (me.getComponent() == minL) {
	    helpArea.setText(
			     "  User can set the minimum value for plot bounds.");
	} else if (me.getComponent() == maxL) {
	    helpArea.setText(
			     "  User can set the maximum value for plot bounds.");
	} else if (me.getComponent() == paramL) {
	    helpArea.setText(
			     "  List of parameters that the user can plot. Select one each for X and Y axis.");
	} else if (me.getComponent() == xL) {
	    helpArea.setText(
			     "  X Axis plottable information."
			     );
	} else if (me.getComponent() == yL) {
            helpArea.setText(
			     "  Y Axis plottable information."
			     );
	} else if (me.getComponent() == showErrorP) {
            helpArea.setText(
			     "  Show Error Bars for plotted data sets"
			     );
	} else if (me.getComponent() == yOption2L) {
            helpArea.setText(
			     "  Add additional set of points to plot");
	} else if (me.getComponent() == yOption3L) {
            helpArea.setText(
			     "  Add additional set of points to plot");
	} else if (me.getComponent() == submitB) {
            helpArea.setText(
			     "  Plot using current selections"
			     );
	} else if (me.getComponent() == isSample
		   || me.getComponent() == cfields
		   || me.getComponent() == sampleText) {
            helpArea.setText(
			     "  Sample data using a parameter value or range"
			     );
	}
    }



    /**
     * Required by MouseListener; only entry events are used.
     */
    public void mousePressed(MouseEvent me) {}

    public void mouseReleased(MouseEvent me) {}

    public void mouseClicked(MouseEvent me) {}

    public void mouseExited(MouseEvent me) {}

    /**
     * Dispatches on the action command. Buttons report their label, and combo boxes report
     * "comboBoxChanged". The plot-type branches only change which controls are enabled; the chosen
     * type is read later by getPlotType.
     */
    public void actionPerformed(ActionEvent ae) {
	if (ae.getActionCommand() == "Plot") {
	    try {
            	// Each press builds a new PlotSpecs from this panel and hands it to pPane. Any
            	// exception from building or plotting is shown in the error dialog instead of
            	// propagating.
            	plotspecs = new PlotSpecs(this, ra, dec, url);
		pPane.plot(plotspecs);
	    }
	    catch (Exception e) {
		errDialog.display("A plotting error has occured::" +
				  e.getMessage());
	    }
	} else if (ae.getActionCommand() == "Aitoff") {
	    // Aitoff clears and disables log scaling, error bars and both extra datasets, while
	    // sampling is left as it was. The null checks cover grids built with too few numeric
	    // names.
	    isLogx.setSelected(false);
	    isLogy.setSelected(false);
	    isLogx.setEnabled(false);
	    isLogy.setEnabled(false);
	    showErrorB.setSelected(false);
	    showErrorB.setEnabled(false);
	    if (yOption2 != null) {
		yOption2.setSelected(false);
		yOption2.setEnabled(false);
		yaxis2.setEnabled(false);
		minYField2.setEnabled(false);
		maxYField2.setEnabled(false);
	    }
	    if (yOption3 != null) {
		yOption3.setSelected(false);
		yOption3.setEnabled(false);
		yaxis3.setEnabled(false);
		minYField3.setEnabled(false);
		maxYField3.setEnabled(false);
	    }
	} else if (ae.getActionCommand() == "Histogram"
		   || ae.getActionCommand() == "Cumulative Histogram") {
	    // Histograms keep log X available but clear log Y, sampling, error bars and the extra
	    // datasets.
	    isLogx.setEnabled(true);
	    isLogy.setSelected(false);
	    isLogy.setEnabled(false);
	    isSample.setSelected(false);
	    isSample.setEnabled(false);
	    showErrorB.setSelected(false);
	    showErrorB.setEnabled(false);
	    if (yOption2 != null) {
		yOption2.setSelected(false);
		yOption2.setEnabled(false);
		yaxis2.setEnabled(false);
		minYField2.setEnabled(false);
		maxYField2.setEnabled(false);
	    }
	    if (yOption3 != null) {
		yOption3.setSelected(false);
		yOption3.setEnabled(false);
		yaxis3.setEnabled(false);
		minYField3.setEnabled(false);
		maxYField3.setEnabled(false);
	    }
	} else if (ae.getActionCommand() == "Scatter"
		   || ae.getActionCommand() == "Line") {
	    // Only the checkboxes are re-enabled here; the extra dataset boxes and fields come back
	    // when their checkbox is ticked.
	    isLogy.setEnabled(true);
 	    isLogx.setEnabled(true);
	    isSample.setEnabled(true);
	    showErrorB.setEnabled(true);
	    if (yOption2 != null)
		yOption2.setEnabled(true);
	    if (yOption3 != null)
		yOption3.setEnabled(true);
	} else if ("comboBoxChanged".equals(ae.getActionCommand())) {
            JComboBox changed = (JComboBox)ae.getSource();
            if (changed == xaxis) {
		Column xCol = null;
		try {
		    xCol = hquery.getColumn(getXAxis());
		} catch (Exception e) {
		    errDialog.display(
				      "Unable to get values for x axis column  from query: " + e);
		}
		if (xCol != null) {
		    minXField.setText(String.valueOf(xCol.getMin()));
		    maxXField.setText(String.valueOf(xCol.getMax()));
		}
	    } else if (changed == yaxis) {
		Column yCol = null;
		try {
		    yCol = hquery.getColumn(getYAxis());
		} catch (Exception e) {   
		    errDialog.display(
				      "Unable to get values for y axis column  from query: " + e);
		}
		if (yCol != null) {
		    minYField.setText(String.valueOf(yCol.getMin()));
		    maxYField.setText(String.valueOf(yCol.getMax()));
		}
	    } else if (changed == yaxis2) {
		Column yCol2 = null;
		try {
		    yCol2 = hquery.getColumn(getY2Axis());
		} catch (Exception e) {
		    errDialog.display(
				      "Unable to get values for 2nd y axis column  from query: " + e);
		}
		if (yCol2 != null) {
		    minYField2.setText(String.valueOf(yCol2.getMin()));
		    maxYField2.setText(String.valueOf(yCol2.getMax()));
		}
	    } else if (changed == yaxis3) {
		Column yCol3 = null;
		try {
		    yCol3 = hquery.getColumn(getY3Axis());
		} catch (Exception e) {
		    errDialog.display(
				      "Unable to get values for 3rd y axis column   from query: " + e);
		}
		if (yCol3 != null) {
		    minYField3.setText(String.valueOf(yCol3.getMin()));
		    maxYField3.setText(String.valueOf(yCol3.getMax()));
		}
	    }
	}
    }

    /**
     * Ticking an optional dataset enables its box and fields and loads its column range, while
     * unticking disables them but keeps their text. The sampling checkbox toggles the parameter
     * box and the value field together.
     */
    private class CheckBoxHandler implements ItemListener {
	public void itemStateChanged(ItemEvent e) {
	    JCheckBox cb = (JCheckBox) e.getSource();
	    if (cb == yOption2) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
		    yaxis2.setEnabled(true);
		    minYField2.setEnabled(true);
		    maxYField2.setEnabled(true);
		    Column yCol2 = null;
		    try {
			yCol2 = hquery.getColumn(getY2Axis());
		    } catch (Exception q) {
			errDialog.display(
					  "Unable to get values for 2nd y axis column  from query: " + q);
		    }
		    if (yCol2 != null) {
			minYField2.setText(String.valueOf(yCol2.getMin()));
			maxYField2.setText(String.valueOf(yCol2.getMax()));
		    }
		}
		else {
		    yaxis2.setEnabled(false);
		    minYField2.setEnabled(false);
		    maxYField2.setEnabled(false);
		}
	    } else if (cb == yOption3) {
		if ( e.getStateChange() == ItemEvent.SELECTED) {
		    yaxis3.setEnabled(true);
		    minYField3.setEnabled(true);
		    maxYField3.setEnabled(true);
		    Column yCol3 = null;
		    try {
			yCol3 = hquery.getColumn(getY3Axis());
		    } catch (Exception r) {
			errDialog.display(
					  "Unable to get values for 3rd y axis column from query: " + r);
		    }
		    if (yCol3 != null) {
			minYField3.setText(String.valueOf(yCol3.getMin()));
			maxYField3.setText(String.valueOf(yCol3.getMax()));
		    }
		}
		else {
		    yaxis3.setEnabled(false);
		    minYField3.setEnabled(false);
		    maxYField3.setEnabled(false);
		}
	    } else if (cb == isSample) {
	    	if (e.getStateChange() == ItemEvent.SELECTED) {
		    sampleText.setEnabled(true);
		    cfields.setEnabled(true);
		}
		else {
		    sampleText.setEnabled(false);
		    cfields.setEnabled(false);
		}
	    }
	}
    }

    /**
     * The button group sends DESELECTED to the previous button and SELECTED to the new one, so the
     * chosen type turns blue and the previous one returns to black.
     */
    private class RadioButtonHandler implements ItemListener {
    	public void itemStateChanged(ItemEvent e) {

    	    JRadioButton rb = (JRadioButton) e.getSource();

    	    if (e.getStateChange() == ItemEvent.SELECTED) {
	    	rb.setForeground(Color.blue);
	    } else {
	        rb.setForeground(Color.black);
	    }

        }
    }

    /**
     * Returns the selected column name, or null when nothing is selected.
     */
    public String getXAxis() {
	return (String) xaxis.getSelectedItem();
    }

    public String getYAxis() {
	return (String) yaxis.getSelectedItem();
    }

    public boolean isXLog() {
        return isLogx.isSelected();
    }

    public boolean isYLog() {
        return isLogy.isSelected();
    }

    /**
     * Raw text; parsing and validation are left to the caller.
     */
    public String getBin() {
        return numberofBinsText.getText();
    }

    /**
     * Returns the field text unparsed; it is empty when the column lookup failed or the user
     * cleared it.
     */
    public String getXmin() throws InputException {
        return minXField.getText();
    }

    public String getXmax() throws InputException {
        return maxXField.getText();
    }

    public String getYmin() throws InputException {
	return minYField.getText();
    }


    public String getYmax() throws InputException {
	return maxYField.getText();
    }
    
    /**
     * yaxis2 is null when fewer than two numeric names existed, so check isYOption2 first.
     */
    public String getY2Axis() {
        return (String) yaxis2.getSelectedItem();
    }
    
    public boolean showErrorBars() {
        return showErrorB.isSelected();
    }
    
    /**
     * False both when unticked and when the second dataset row was never built.
     */
    public boolean isYOption2() {
        return yOption2 != null && yOption2.isSelected();
    }
    
    public String getY2max() throws InputException {
        return maxYField2.getText();
    }
    
    public String getY2min() throws InputException {
        return minYField2.getText();
    }

    /**
     * yaxis3 exists only with more than two numeric names; check isYOption3 first.
     */
    public String getY3Axis() {
        return (String) yaxis3.getSelectedItem();
    }

    public boolean isYOption3() {
        return yOption3 != null && yOption3.isSelected();
    }

    public String getY3max() throws InputException {
        return maxYField3.getText();
    }
    
    public String getY3min() throws InputException {
        return minYField3.getText();
    }
    
    public RalteniaQuery getQuery() {
    	return hquery;
    }

    /**
     * Maps the selected button to a lowercase keyword such as "scatter" or "aitoff". Scatter is
     * tested in its own if, and the chain below leaves that result alone because no other button
     * matches. It needs the group to have a selection, which Scatter's initial state provides.
     */
    public String getPlotType() {
	String selection = "";
	JRadioButton selectedButton = getSelection(bg);
	if (selectedButton.equals(scatter)){
	    selection = "scatter";
        }
	if (selectedButton.equals(lineplot)) {
	    selection = "lineplot";
	} else if (selectedButton.equals(histogram)) {
            selection = "histogram";
	} else if (selectedButton.equals(cumulative)) {
	    selection = "cumulative";
	} else if (selectedButton.equals(aitoff)) {
	    selection = "aitoff";
	}
	return selection;
    }

    public void setPlotPane(PlotPane pPane) {
        this.pPane = pPane;
    }

    /**
     * ButtonGroup exposes only the selected model, so each member's model is compared with it to
     * find the button. Returns null when nothing is selected, and the cast assumes every member is
     * a JRadioButton.
     */
    public static JRadioButton getSelection(ButtonGroup group) {
        for (Enumeration e = group.getElements(); e.hasMoreElements(); ) {
            JRadioButton b = (JRadioButton) e.nextElement();
            if (b.getModel() == group.getSelection()) {
            return b;
            }
        }
        return null;
    }

    /**
     * Builds the row with the sampling checkbox, the parameter box over all column names, the
     * interval/value field and the error-bar checkbox. The box and field start disabled and follow
     * isSample through CheckBoxHandler. It must run in the constructor because actionPerformed
     * touches isSample and showErrorB.
     */
    public void buildSampleChoice(String[] fnames) {

	sampleP = new JPanel();
	sampleP.setLayout(new FlowLayout(FlowLayout.LEFT));

        cfields = sampleFieldNames(fnames);
	cfields.addMouseListener(this);

	isSample = new JCheckBox();
	isSample.addMouseListener(this);
	sampleP.add(isSample);
	sampleP.add(new Label("Sample data by parameter "));
	sampleP.add(cfields);
	sampleP.add(new Label(" using intervals/value "));
	isSample.addItemListener(CBhandler);
	cfields.setEnabled(false);
	
	sampleText = new TextField(15);
	sampleText.addMouseListener(this);
	sampleP.add(sampleText);
	sampleText.setEnabled(false);

	// Add Error bar checkbox here
	showErrorP = new JPanel();
	showErrorB = new JCheckBox();
	showErrorP.add(showErrorB);
	showErrorP.add(new Label("Display error bars (where available)"));
	showErrorP.addMouseListener(this);
	
	sampleP.add(showErrorP);

	sampleP.setBackground(Color.LIGHT_GRAY);
    }

    /**
     * Applies the same w3_ filter as fieldChoice but makes no preselection, so the first offered
     * name is selected and fieldnames is left alone.
     */
    private JComboBox sampleFieldNames(String[] fnames) {
      JComboBox choices = new JComboBox();
      for (int i = 0; i < fnames.length; i++) {
	  if (!(fnames[i].startsWith("w3_")))
	     	choices.addItem(fnames[i]);
      }
      return choices;
    }
    
    public boolean getIsSample() {
        return isSample.isSelected();
    }

    /**
     * Raw text of the interval/value field; it is not parsed here.
     */
    public String getSampleText() {
	return sampleText.getText();
    }

    /**
     * Selected sampling column, or null when no name was offered.
     */
    public String getParam() {
	return (String) cfields.getSelectedItem();
    }

}
