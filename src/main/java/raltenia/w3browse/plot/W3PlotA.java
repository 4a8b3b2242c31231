package raltenia.w3browse.plot;

import raltenia.w3browse.RalteniaQuery;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

/**===============================================================
 * Applet showing the plot options panel and the plot panel
 * in a tabbed pane.
 ================================================================*/
public class W3PlotA extends JApplet
{
   // Tabbed pane holding the options and plot panels
   private  JTabbedPane tabbedPane;

   protected RalteniaQuery hquery;

   public boolean  isApplet=true;

   public PlotSpecs plotspecs;

   private String URL,postData;
   String[] input;
   public String ra, dec;

   private AppletContext appletC;


   public void init()
   {
      if (isApplet)
      {
         this.URL  = getParameter("url");
         this.postData = "fields=all&dispmode=StreamDisplay&request=" + getParameter("request");
         this.appletC = getAppletContext();

         try
         {
            this.hquery = new RalteniaQuery( URL, postData );      // setup query
         }
         catch ( Exception e )
         {
            System.err.println("Unable to set up query.  Exiting operation." + e);
            return;
         }

         ra=getParameter("ra");
         dec=getParameter("dec");

      }
      else
      {
         try
         {
            plotspecs = new PlotSpecs( input );
            this.URL  = plotspecs.getURL();
            this.postData = plotspecs.getPostData();
            this.hquery = new RalteniaQuery( URL, postData );      // setup query
         }
         catch ( Exception e )
         {
            System.err.println("Unable to set up query.  Exiting operation." + e);
            return;
         }
         plotspecs.hquery = hquery;
         ra=plotspecs.ra_name;
         dec=plotspecs.dec_name;
      }

      this.setBackground( Color.white );

      // Create a tabbed pane with 2 panels
      tabbedPane = new JTabbedPane( JTabbedPane.TOP );
      // Create the options and plot panels and add them as tabs
      populateTabbedPane( );

      if (!isApplet)
         buildMenu();

      this.setVisible(true);
   }

   /**  Method to populate the tabbed pane with 2 panels
    *   1st panel is for getting user's plot parameters
    */
   private void populateTabbedPane ()
   {
      PlotOptions   optpane        = new PlotOptions( hquery, plotspecs,
                                                  isApplet, ra, dec, URL, appletC );
 
      PlotPane      plotpane       = new PlotPane ( isApplet );

      tabbedPane.addTab( "Plot Options Panel", null, optpane,
                         "Click to select Plotting Options" );
      tabbedPane.addTab( "Plot Panel",  null, plotpane, 
                         "Click here to see most recent plot" );

      getContentPane().add( tabbedPane );

      // link the options panel to the plot panel
      optpane.setPlotPane(plotpane);

      // This will select the Plot Options panel
      tabbedPane.setSelectedComponent( optpane );

      // plot specs given on the command line are plotted at once
      if (plotspecs != null && plotspecs.plottype != null)
         plotpane.plot(plotspecs);
   }

   private void buildMenu()
   {
      JMenuBar menubar = new JMenuBar();
      JMenu filemenu = new JMenu( "File" );

      JMenuItem exitmenu = new JMenuItem( "Exit" );
      exitmenu.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent ae)
            {
               System.exit(0);
            }
         }
      );
      filemenu.add( exitmenu );
      menubar.add( filemenu );
      setJMenuBar( menubar );
   }

   public static void main( String[] args )
   {
      W3PlotA  jc =  new W3PlotA();
      jc.isApplet = false;
      jc.input = args;
      JFrame testFrame = new JFrame("Browse Plotting");
      testFrame.setContentPane(jc.getContentPane());
      testFrame.addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            System.exit(0);
         }
      });

      jc.init();
      testFrame.setJMenuBar(jc.getJMenuBar());
      testFrame.pack();
      testFrame.setBackground(Color.white);
      testFrame.setVisible(true);
      testFrame.show();
   }
}
