package raltenia.w3browse.plot;

import java.applet.AppletContext;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;

/**===============================================================
 * This class is used to store plot "data" values and bring up a
 * web page displaying the values.
 ================================================================*/
public class PlotValues
{
   private AppletContext appletC;
   private String        URLparameter = "";
   private String        host;
   private String        columnNames;
   private boolean       isHistogram = false; // Histogram: y values are titled "bin total"

   public ErrorDialog errDialog;

   public PlotValues( AppletContext a, String dburl )
   {
      errDialog = new ErrorDialog(a != null);

      appletC = a;
      if( dburl.startsWith("http") )
      {
         int st = dburl.indexOf('/');
         String substring = dburl.substring(st+2, dburl.length());  // skip //
         st = substring.indexOf('/');
         host = substring.substring(0, st);
      }
   }

   public void setHistogram(boolean h)
   {
      isHistogram = h;
   }

   public void updateValues( Column xcolumn, HashMap yArrays,
                             HashMap binArrays, double[] sampdata,
                             Column scolumn )
   {
      int      yarraysize = yArrays.size();
      int      numy = 0;
      String[] crits;
      Column[] yarray;
      double[] binarray, xdata = xcolumn.getData();
      double[][] ylist, eylist;
      String   xfield = xcolumn.getField(),
               xtype = xcolumn.getType(), numstr;


      // Get the categorical (nominal) values to print out in additions-column.
      if(sampdata != null)
      {
         crits = new String[sampdata.length];
         if(scolumn != null)
         {
            String type = scolumn.getType();
            if(scolumn.isNumeric)
            {
               double[] csdata = scolumn.getData();
               if(crits.length != csdata.length)
                  System.err.println("Warning: sampling array does not match column data");
               for(int i=0; i<csdata.length; i++)
                  crits[i] = convertNumber(csdata[i], type);
            }
            else
            {
               String[] csdata = (String[])scolumn.data;
               if(crits.length != csdata.length)
                  System.err.println("Warning: sampling array does not match column data");
               for(int i=0; i<csdata.length; i++)
                  crits[i] = csdata[i];
            }
         }
         else
         {
            System.err.println("Warning: Sample data values array is null");
            crits = null;
         }
      }
      else
         crits = null;
      
      // Get the column names, units to print out
      URLparameter = "";
      columnNames = xfield;
      ylist = new double[yarraysize][];
      eylist = new double[yarraysize][];
      String[]   ytype = new String[yarraysize];
      String[]   eytype = new String[yarraysize];
      double[][] binlist = new double[yarraysize][];
      for( Iterator iter = yArrays.keySet().iterator(); iter.hasNext(); )
      {
         String key = (String)iter.next();
         yarray = (Column[])yArrays.get( key );
         binarray = (double[])binArrays.get( key );

         String disptitle;
         if(isHistogram)
            disptitle = "bin total";
         else
            disptitle = key;
         columnNames = columnNames + "," + disptitle;


         Column ncol = yarray[0];
         ylist[numy] = ncol.getData();
         ytype[numy] = ncol.getType();
         eylist[numy] = null;
         ncol = yarray[1];
         if(ncol != null)
         {
            eylist[numy] = ncol.getData();
            eytype[numy] = ncol.getType();
         }
         binlist[numy] = binarray;

         if(eylist[numy] != null)
         {
            columnNames = columnNames + "," + key + "_error";
         }     
         numy++;
      }
      if(crits != null && !isHistogram)
         columnNames = columnNames + "," + scolumn.getField() + " (sample)";
      
      // Build the string with all of the values.
      // Discard a row if it has no values satisfying the criteria.
      String   crit = null;
      boolean  bnum = false;
      for(int n=0; n<xdata.length; n++)
      {
         if(!Double.isNaN(xdata[n]))
         {
            if(crits != null)
            {
               int critset = (int)sampdata[n] - 1;
               crit = crits[n];
               if(critset < 0)
                  continue;
            }
            numstr = convertNumber(xdata[n], xtype);
            for(int i=0; i<numy; i++)
            {
               if(Double.isNaN(ylist[i][n]))
                  numstr = numstr + ", ";
               else
               {
                  if(binlist[i][n] < 0.)
                     numstr = numstr + ", ";
                  else
                  {
                     numstr = numstr + "," + convertNumber(ylist[i][n], ytype[i]);
                     bnum = true;
                     if(eylist[i] != null)
                     {
                        if(Double.isNaN(eylist[i][n]))
                           numstr = numstr + ", ";
                        else
                           numstr = numstr + "," + convertNumber(eylist[i][n], eytype[i]);
                     }
                  }
               }
            }
            if(crits != null)
               numstr = numstr + "," + crit;
            numstr = numstr + "|";
            if(bnum)
               URLparameter = URLparameter + numstr;
            bnum = false;
         }
      }
   }

   public void actionPerformed( ActionEvent evt )
   {
      if( evt.getActionCommand()=="Save" )
         displayValuesHTML();
   }
   public void displayValuesHTML()
   {
      // Send the values to a CGI to be displayed in an HTML file
      //  Send the string containing the values in the initial connection
      //  When the return value from the connection is a URL, display that URL
      String paramstr = "";
      try
      {
         paramstr = paramstr + "pvalues=" + URLEncoder.encode(URLparameter, "UTF-8");
      }
      catch(Exception e)
      {
         errDialog.display("Error encoding plot values for query: " + e);
      }
      paramstr = paramstr + "&submit=Submit&columnNames=" + columnNames;
      try
      { 
         // Get the cgi program to display the plot values in an HTML page.
         // This program will return a URL that points to the plot values HTML
         // page.
         URL u = new URL( "http://" + host + "/cgi-bin/W3Browse/w3plotvalues.pl" );
         URLConnection uc = u.openConnection();
         uc.setDoOutput(true);
         uc.setDoInput(true);
         uc.setAllowUserInteraction(false);
         DataOutputStream dos = new DataOutputStream(uc.getOutputStream());
         dos.writeBytes( paramstr );
         dos.close();
         BufferedReader d = new BufferedReader( new InputStreamReader(uc.getInputStream()) );
         // want the line that starts with a URL
         String line, dataline = "";
         while( (line = d.readLine()) != null )
            if( line.compareTo("http") >= 0 )
               dataline = line;
         d.close();

         // Now open browser page with URL that got returned in dataline
         if( appletC != null )
         {
            URL page = new URL(dataline);
            appletC.showDocument( page, "plotvalues" );
         }

         // Delay before deleting temp file
         try {Thread.sleep(2000);}
         catch (InterruptedException ex) {}
         
         // Get the file name from the returned URL string
         int st = dataline.indexOf('/');
         String substring      = dataline.substring(st+2, dataline.length()); 
         st                    = substring.indexOf('/');
         String filename       = substring.substring(st, substring.length());

         // Call the cgi routine to delete the temp. file
         URL u2 = new URL( "http://" + host + "/cgi-bin/W3Browse/w3plotfile.pl" );
         URLConnection uc2 = u2.openConnection();
         uc2.setDoOutput(true);
         uc2.setDoInput(true);
         DataOutputStream dos2 = new DataOutputStream(uc2.getOutputStream());
         dos2.writeBytes( "plotfile=" + filename );
         dos2.close();
         BufferedReader d2 = new BufferedReader( new InputStreamReader(uc2.getInputStream()) );
         String line2;
         while( (line2 = d2.readLine()) != null )
            ;
         d2.close();
      }
      catch (Exception e)
      {
         errDialog.display( "Error displaying plot values: " + e );
      }
   }

   /** Converts a floating point number to the correct number of digits,
    *  based on the id (numeric type).
    */
   private String convertNumber(double yval, String yt)
   {
      String numstr;
      numstr = Double.toString(yval);

      if(yt.equals("7"))
         return( new DecimalFormat( "00.000000000000000E00" ).format(yval) );
      else if(yt.equals("6") || yt.equals("Double"))
      {
         if (numstr.indexOf("e") > 0 || numstr.indexOf("E") > 0)
            return( new DecimalFormat( "00.000000000000000E00" ).format(yval) );
         else
            return( new DecimalFormat( "#######.#########" ).format(yval) );
      }
      else if(yt.equals("1") || yt.equals("4") || yt.equals("5"))
      {
         int intnum = (int) yval;
         return( Integer.toString(intnum) );
      }
      else
         return( String.valueOf(yval) );
   }

}
