package raltenia.w3browse.plot;

import java.util.StringTokenizer;

/**===============================================================
 * This class is used to store a set of criteria and to
 * apply the criteria to a Column, in order to get
 * a data range.
 ================================================================*/
public class Sampler
{ 
   Column        dataColumn;
   Checker[]     checks;
   String[]      crits;
   Object        sampdata;

   /** Utility class used by Sampler for determining which
    *  data values meet a given criterion.
    ----------------------------------------------------*/
   private abstract class Checker
   {
      abstract boolean check(int index);
   }

   /** Utility class used by Sampler for a criterion,
    *  in case that the criterion does not contain an '..' range.
    ----------------------------------------------------*/
   private class EqualityChecker extends Checker
   {
      boolean      isNumeric;
      String       sval;
      String[]     sdata;
      double       dval;
      double[]     ddata;

      EqualityChecker(String criteria)
      {
         isNumeric = dataColumn.isNumeric;
         sampdata = dataColumn.data;
         if(isNumeric)
         {
            dval = Double.parseDouble(criteria);
            ddata = (double[])dataColumn.data;
         }
         else
         {
            sval = criteria;
            sdata = (String[])dataColumn.data;
         }
      }

      boolean check(int index)
      {
         if(isNumeric)
            return(ddata[index] == dval);
         else
            return(sdata[index].equalsIgnoreCase(sval));
      }
   }

   /** Utility class used by Sampler for a criterion,
    *  in case that the criterion is an '..' range.
    ----------------------------------------------------*/
   private class RangeChecker extends Checker
   {
      boolean      isNumeric;
      String       sv1, sv2;
      String[]     sdata;
      double       dv1, dv2;
      double[]     ddata;

      RangeChecker(String criteria, int divider)
      {
         String texp  = criteria.substring(0, divider);
         String atexp = criteria.substring(divider+2);
         String tstr1 = texp.trim();
         String tstr2 = atexp.trim();
         isNumeric = dataColumn.isNumeric;
         sampdata = dataColumn.data;
         if(isNumeric)
         {
            dv1 = Double.parseDouble(tstr1);
            dv2 = Double.parseDouble(tstr2);
            ddata = (double[])dataColumn.data;
         }
         else 
         {
            sv1 = tstr1.toUpperCase();
            sv2 = tstr2.toUpperCase();
            sdata = (String[])dataColumn.data;
         }
      }

      boolean check(int index)
      {
         if(isNumeric)
            return ((dv1<=ddata[index]) && (ddata[index]<=dv2));
         else
         {
            String tstr = sdata[index];
            return(sv1.compareTo(tstr.toUpperCase())<=0 &&
                   sv2.compareTo(tstr.toUpperCase())>=0);
         }
      }
   }

   /** Creates a new data sampler, consisting of a set of criteria
    *  to apply to a Column
    */
   Sampler(Column col, String criteria)
   {
      dataColumn  = col;

      // Parse a list of comma-delimited criteria.
      StringTokenizer tst = new StringTokenizer(criteria, ",");
      int cnt      = tst.countTokens();
      String tstr;

      checks    = new Checker[cnt];
      crits     = new String[cnt];

      for (int i=0; i<cnt; i++)
      {
         tstr = tst.nextToken().trim();
         crits[i] = tstr;
         checks[i] = getChecker(tstr);
      }
   }
  
   /** Samples the data column, to return an array of numbers, 
    *  contaning the numbers i to indicate which criterion is met, 
    *  or 0 if none of the criteria are met.  Typically, this 
    *  will contain a 0 or 1 for a simple (2-part) criterion string, 
    *  or contain 0, 1, 2 for a 3-part criterion string, etc. 
    */
   public double[] sample()
   {
      int nrows = dataColumn.getNrows();
      int cnt   = checks.length;
      boolean tchk;
      double[] sampledata = new double[nrows];

      for(int i=0; i<nrows; i++)
      {
         sampledata[i] = 0.;
         for(int j=0; j<cnt; j++)
         {
            tchk = checks[j].check(i);
            if(tchk)
            {
               sampledata[i] = j+1;
               break;
            }
         }
      }
 
      return(sampledata);
   }

   private Checker getChecker(String criteria)
   {
      Checker tchecker;
      int divider = criteria.indexOf("..");
      if(divider > 0)
         tchecker = new RangeChecker(criteria, divider);
      else
         tchecker = new EqualityChecker(criteria);

      return(tchecker);
   }

   /** Returns the individual array of criteria strings.
    */
   public String[] getCriteria()
   {
      return(crits);
   }

   /** Returns the data of the sampled column
    */
   public Object getSampData()
   {
      return(sampdata);
   }

}
