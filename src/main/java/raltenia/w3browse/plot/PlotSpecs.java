/*
 * Holds every setting for one plot: type, axes, bin size, axis ranges, log flags, sample criteria
 * and the query source. It is filled either by parsing name=value strings from a batch run or by
 * copying values from a PlotOptions panel. Both constructors turn text through getBin and
 * getValue, so bad numbers surface as InputException before any plot is drawn. The url and
 * postData are then read back through getURL and getPostData to set up a RalteniaQuery.
 */
package raltenia.w3browse.plot;

import raltenia.w3browse.RalteniaQuery;

/**===============================================================
 * This class is used to store all of the plot specifications.  Its
 * main intent is for use with transferring all plot specs from
 * the plot options panel to the plot panel.  But it can also be
 * used to receive all plot specs from a batch operation
 ================================================================*/
public class PlotSpecs
{
   public String  plottype;
   public String  ra_name, dec_name;
   /**
    * Set to -1 when the bin text is empty; stays 0 if the string constructor never sees a bin=
    * entry.
    */
   public int     bin;
   public String  xaxis, yaxis, yaxis2, yaxis3;
   public boolean isYOption2, isYOption3, showErrorBars, isxlog, isylog;
   /**
    * NaN marks a range limit that was not given, because getValue maps empty text to NaN as well.
    */
   public double  xmin = Double.NaN, xmax = Double.NaN, ymin = Double.NaN, ymax = Double.NaN;
   public double  y2min = Double.NaN, y2max = Double.NaN;
   public double  y3min = Double.NaN, y3max = Double.NaN;
   public boolean isSample;
   public String  criteria;
   public String  sample_param;
   public String  procnum = null;
   String         url;
   String         postData;

   /**
    * Only the panel constructor fills this; after the string constructor the caller must assign
    * it.
    */
   public RalteniaQuery hquery;

   /** Constructor of PlotSpecs from a set of name=value parameters.
    */
   public PlotSpecs(String[] userParams) throws InputException
   {
      // The base is held until after the loop, so url= and urlbase= may come in either order.
      String urlbase = null;
      for(int i=0; i<userParams.length; i++)
      {
         // Each entry is matched by its prefix, and the rest is taken untrimmed. A repeated name
         // overwrites the earlier value, and an unknown name is only printed, not rejected.
         if(userParams[i].startsWith("plot-type="))
            plottype = userParams[i].substring("plot-type=".length());
         else if(userParams[i].startsWith("bin="))
            bin = getBin(userParams[i].substring("bin=".length()));
         else if(userParams[i].startsWith("xaxis="))
            xaxis = userParams[i].substring("xaxis=".length());
         else if(userParams[i].startsWith("yaxis="))
            yaxis = userParams[i].substring("yaxis=".length());
         else if(userParams[i].startsWith("xlog="))
            isxlog = Boolean.parseBoolean(userParams[i].substring("xlog=".length()));
         else if(userParams[i].startsWith("ylog="))
            isylog = Boolean.parseBoolean(userParams[i].substring("ylog=".length()));
         else if(userParams[i].startsWith("xmin="))
            xmin = getValue(userParams[i].substring("xmin=".length()));
         else if(userParams[i].startsWith("xmax="))
            xmax = getValue(userParams[i].substring("xmax=".length()));
         else if(userParams[i].startsWith("ymax="))
            ymax = getValue(userParams[i].substring("ymax=".length()));
         else if(userParams[i].startsWith("ymin="))
            ymin = getValue(userParams[i].substring("ymin=".length()));
         else if(userParams[i].startsWith("ra="))
            ra_name = userParams[i].substring("ra=".length());
         else if(userParams[i].startsWith("dec="))
            dec_name = userParams[i].substring("dec=".length());
         else if(userParams[i].startsWith("sample_param="))
            sample_param = userParams[i].substring("sample_param=".length());
         else if(userParams[i].startsWith("criteria="))
            criteria = userParams[i].substring("criteria=".length());
         else if(userParams[i].startsWith("isSample="))
            isSample = Boolean.parseBoolean(userParams[i].substring("isSample=".length()));
         else if(userParams[i].startsWith("procnum="))
            procnum = userParams[i].substring("procnum=".length());
         else if(userParams[i].startsWith("urlbase="))
            urlbase = userParams[i].substring("urlbase=".length());
         else if(userParams[i].startsWith("request="))
            postData = "dispmode=StreamDisplay&request="
                     + userParams[i].substring("request=".length());
         else if(userParams[i].startsWith("url="))
            url = userParams[i].substring("url=".length());
         else
            System.out.println("Error: Unknown parameter " + userParams[i]);
      }
      // For example, urlbase=x/ with url=a/b gives "x/a/b".
      if (urlbase != null)
         url = urlbase + url;
   }

   /** Constructor that transfers values from a plot options panel.
    */
   public PlotSpecs(PlotOptions po, String ra, String dec, String urlb)
                throws InputException
   {
      // The second and third y axes and their ranges are read only when their option flag is on;
      // otherwise they stay null and NaN.
      plottype = po.getPlotType();
      hquery   = po.getQuery();
      xaxis    = po.getXAxis();
      yaxis    = po.getYAxis();
      isYOption2 = po.isYOption2();
      isYOption3 = po.isYOption3();
      if(isYOption2)
         yaxis2 = po.getY2Axis();
      if(isYOption3)
         yaxis3 = po.getY3Axis();
      showErrorBars = po.showErrorBars();

      // Parse failures here throw InputException and abort the whole construction.
      bin = getBin(po.getBin());
      isxlog = po.isXLog();
      isylog = po.isYLog();
      xmin   = getValue(po.getXmin());
      xmax   = getValue(po.getXmax());
      ymin   = getValue(po.getYmin());
      ymax   = getValue(po.getYmax());
      if(isYOption2)
      {
         y2min   = getValue(po.getY2min());
         y2max   = getValue(po.getY2max());
      }
      if(isYOption3)
      {
         y3min   = getValue(po.getY3min());
         y3max   = getValue(po.getY3max());
      }
      // The ra/dec names and the url come from the caller, not from the panel.
      ra_name = ra;
      dec_name = dec;
      isSample = po.getIsSample();
      criteria = po.getSampleText();
      sample_param = po.getParam();
      url = urlb;
   }

   /**
    * Prints the main settings to standard output; the second and third axis ranges are not shown.
    */
   public void displayall()
   {
      System.out.println("PlotType:" + plottype);
      System.out.println("XAXIS:" + xaxis + " YAXIS:" + yaxis);
      if(isYOption2)
         System.out.println("YAXIS2:" + yaxis2);
      if(isYOption3)
         System.out.println("YAXIS3:" + yaxis3);
      System.out.println("Errorbars:" + showErrorBars);
      System.out.println("IsXLog:" + isxlog + " IsYLog:" + isylog);
      System.out.println("XMIN:" + xmin + " XMAX:" + xmax);
      System.out.println("YMIN:" + ymin + " YMAX:" + ymax);
      System.out.println("Bin:" + bin);
      System.out.println("isSample:" + isSample + " SampleParm: " + sample_param);
      System.out.println("Criteria:" + criteria);
      System.out.println("URL:" + url);
   }

   /**
    * Wraps the NumberFormatException so callers only handle InputException, with the bad text in
    * the message.
    */
   private int tryparseInt(String str) throws InputException
   {
      int num = 0;

      try
      {
         num = Integer.parseInt(str);
      }
      catch(NumberFormatException e)
      {
         throw new InputException("Incorrect number format " + str);
      }

      return num;
   }

   /**
    * Empty text returns the -1 "no bin" marker. "5" gives 5, while "0", "-3" or "abc" throw
    * InputException.
    */
   private int getBin(String binstr) throws InputException
   {
      int bin = 0;

      if(binstr.equals(""))
         return(-1);

      bin = tryparseInt(binstr);
      if(bin < 1)
         throw new InputException("Bin is not a positive integer.");
      return(bin);
   }

   /**
    * Empty text gives NaN (unset limit); "1e3" gives 1000.0; unparsable text throws
    * InputException.
    */
   protected double getValue(String textval) throws InputException
   {
      double val = 0.0;

      if(textval.equals(""))
         return(Double.NaN);

      try
      {
         val = Double.parseDouble(textval);
      }
      catch (NumberFormatException e)
      {
         throw new InputException("Incorrect number format in setting min/max ranges.");
      }
      return(val);
   }

   public String getURL()
   {
      return(url);
   }

   /**
    * Null unless a request= entry was parsed; the panel constructor never sets it.
    */
   public String getPostData()
   {
      return(postData);
   }

}
