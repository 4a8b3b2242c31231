package raltenia.w3browse;

import raltenia.util.DoubleVector;
import raltenia.w3browse.plot.Column;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class RalteniaQuery implements Runnable {
	// these are the delimiters for the incoming Xquery data
	private static String dataStart = "BatchStart";
	private static String dataEnd = "BatchEnd";

	private BufferedReader urlData; // bufferedreader to store incoming data
	private Thread t; // worker thread to receive incoming data
	private volatile boolean ready = false, badData = false, headerReady = false;
	private Object colvec[]; // holds columns as they come in
	private Column dataCols[]; // columns of query
	private String colNames[], colTypes[]; // names and types of columns
	private boolean isColNum[]; // arrays corresponding to column vectors

	/** The contents of postData will be posted to the server specified in
	 * the url. */
	public RalteniaQuery(String urlstr, String postData)
			throws IOException {

		InputStream urlStream;
		URLConnection conn;

		// create an inputstream for the url
		try {
			URL url = new URL(urlstr);
			conn = url.openConnection();
			conn.setDoOutput(true);

			// Send postData
			conn.setDoInput(true);
			conn.setAllowUserInteraction(false);
			DataOutputStream dataoutp = new DataOutputStream(conn
					.getOutputStream());
			dataoutp.writeBytes(postData);
			dataoutp.close();
		} catch (Exception e) {
			throw new IOException("Error opening URL:" + urlstr);
		}

		// create the inputstream
		urlStream = conn.getInputStream();

		// create datastream for inputstream
		urlData = new BufferedReader(new InputStreamReader(urlStream));

		// start up a worker thread to process incoming stream
		t = new Thread(this);
		t.start();
	}

	/**
	 * run method for running thread that processes the incoming data
	 * 
	 */
	public void run() {
		String line;
		int row = 0;

		try {
			// read data from buffered reader, skipping everything before
			// the dataStart tag
			while (true) {
				if ((line = urlData.readLine()) == null)
					break;
				if (line.equals(dataStart))
					break;
			}
			// get header - 2 lines of column names and column data types
			getNames(urlData.readLine());
			getTypes(urlData.readLine());

			// read data into vectors
			while (!badData) {
				if ((line = urlData.readLine()) == null)
					break;
				if (line.equals(dataEnd))
					break;
				getData(line);
				row++;
			}

		} catch (IOException e) {
			badData = true;
		}
		try {
			urlData.close();
		} catch (IOException e) {
		}

		// turn the vectors into arrays now that we know the size
		if (!badData)
			finishData();

	}

	/**
	 * parses the first line returned by the Xquery and pulls out the column
	 * names
	 * 
	 */
	private void getNames(String line) {
		int i, j;
		Vector tmpNameVec = new Vector(32);

		i = 1;
		if (line == null) {
			badData = true;
			return;
		}
		while (i < line.length()) {
			j = line.indexOf('|', i);
			if (j < 0)
				break;
			tmpNameVec.addElement(line.substring(i, j));
			i = j + 1;
		}
		colNames = new String[tmpNameVec.size()];
		tmpNameVec.copyInto(colNames);
	}

	/**
	 * parses the 2nd line returned by the Xquery and pulls out the column types
	 * 
	 */
	private void getTypes(String line) {
		int i, start, sq;

		if (line == null) {
			badData = true;
			return;
		}
		colTypes = new String[colNames.length];
		// separate out column types from XQuery output
		start = 1;
		for (sq = 0; sq < colTypes.length; sq++) {
			i = line.indexOf('|', start);
			if (i < 0) { // fewer types than names
				badData = true;
				return;
			}
			colTypes[sq] = line.substring(start, i).toUpperCase();
			start = i + 1;
		}

		// determine which columns contains numeric data and then set
		// up vector to store that data
		colvec = new Object[colNames.length];
		isColNum = new boolean[colNames.length];
		for (sq = 0; sq < colNames.length; sq++) {
			// types 1 and -1 mark non-numeric columns
			if (colTypes[sq].equals("1") || colTypes[sq].equals("-1")) {
				colvec[sq] = new Vector(256);
				isColNum[sq] = false;
			} else {
				colvec[sq] = new DoubleVector();
				isColNum[sq] = true;
			}
		}
		headerReady = true;
	}

	/**
	 * parses lines of incoming data
	 * 
	 */
	private void getData(String line) {
		int i, sq, start;

		start = 1;
		for (sq = 0; sq < colNames.length; sq++) {
			i = line.indexOf('|', start);
			if (i < 0)
				break;

			if (!isColNum[sq])
				((Vector) colvec[sq]).addElement(line.substring(start, i));
			else {
				DoubleVector dv = (DoubleVector) colvec[sq];
				if (i == start)
					dv.add(Double.NaN);
				else {
					try {
						dv.add(Double.parseDouble(line.substring(start, i)));
					} catch (Exception e2) {
						dv.add(Double.NaN);
					}
				}
			}
			start = i + 1;
		}
	}

	private void finishData() {
		Object data;

		dataCols = new Column[colNames.length];
		for (int i = 0; i < colNames.length; i++) {
			// turn the collected vector into an array
			if (isColNum[i]) {
				data = ((DoubleVector) colvec[i]).toArray();
			} else {
				data = new String[((Vector) colvec[i]).size()];
				((Vector) colvec[i]).copyInto((Object[]) data);
			}
			dataCols[i] = new Column(colNames[i], colTypes[i], data,
					isColNum[i]);
		}
		ready = true;
	}

	/**
	 * return number of columns in query
	 * 
	 */
	public int getNcol() throws BadDataException {
		waitForHeaderReady();
		if (badData)
			throw new BadDataException("RalteniaQuery object contains bad data");
		return colNames.length;
	}

	/**
	 * return the nth column as a Column object
	 * 
	 */
	public Column getColumn(int n) throws BadDataException {
		waitForReady();
		if (n >= 0 && n < colNames.length) {
			return dataCols[n];
		}
		return null;
	}

	/**
	 * return the column with the specified name as a Column object
	 * 
	 */
	public Column getColumn(String colname) throws BadDataException {
		waitForReady();
		for (int i = 0; i < colNames.length; i++) {
			if (colNames[i].equals(colname))
				return dataCols[i];
		}
		throw new BadDataException("RalteniaQuery object does not contain "
				+ colname);

	}

	private void waitForReady() throws BadDataException {
		while (!ready && t != null && t.isAlive()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		if (badData)
			throw new BadDataException("RalteniaQuery request did not complete");
	}

	private void waitForHeaderReady() {
		while (!headerReady && t != null && t.isAlive()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * return names of columns
	 * 
	 */
	public String[] getNames(boolean wait) throws BadDataException {
		if (headerReady) {
			if (badData)
				throw new BadDataException(
						"RalteniaQuery object contains bad data");
			return colNames;
		} else if (wait) {
			waitForHeaderReady();
			if (badData)
				throw new BadDataException(
						"RalteniaQuery object contains bad data");
			return colNames;
		}
		return null;
	}

	/**
	 * return types of columns
	 * 
	 */
	public String[] getTypes(boolean wait) throws BadDataException {
		if (headerReady) {
			if (badData)
				throw new BadDataException(
						"RalteniaQuery object contains bad data");
			return colTypes;
		} else if (wait) {
			waitForHeaderReady();
			if (badData)
				throw new BadDataException(
						"RalteniaQuery object contains bad data");
			return colTypes;
		}
		return null;
	}

	/**
	 * return isColNum array - an array that contains a boolean value of true if
	 * the column contains numeric data and false if not.
	 * 
	 */
	public boolean[] getIsNumeric(boolean wait) throws BadDataException {
		if (headerReady) {
			if (badData)
				throw new BadDataException(
						"RalteniaQuery object contains bad data");
			return isColNum;
		} else if (wait) {
			waitForHeaderReady();
			if (badData)
				throw new BadDataException(
						"RalteniaQuery object contains bad data");
			return isColNum;
		}
		return null;
	}

	public boolean isFail() {
		try {
			waitForReady();
		} catch (Exception e) {
		}
		return badData;
	}

	public int getNrow() throws BadDataException {
		waitForReady();
		if (colNames.length == 0)
			throw new BadDataException("No columns in query");
		return dataCols[0].getNrows();
	}

	public Column[] getColumns() throws BadDataException {
		waitForReady();
		Column cols[] = new Column[colNames.length];
		for (int i = 0; i < colNames.length; i++) {
			cols[i] = getColumn(i);
		}
		return cols;
	}

	public Column[] getNumericColumns() throws BadDataException {
		waitForReady();

		int ncol = 0;
		for (int i = 0; i < colNames.length; i++) {
			if (isColNum[i])
				ncol++;
		}
		Column cols[] = new Column[ncol];
		ncol = 0;
		for (int i = 0; i < colNames.length; i++) {
			if (isColNum[i]) {
				cols[ncol] = getColumn(i);
				ncol++;
			}
		}
		return cols;
	}

	public String[] getNumericNames() throws BadDataException {
		waitForHeaderReady();
		if (badData)
			throw new BadDataException("RalteniaQuery object contains bad data");

		int ncol = 0;
		for (int i = 0; i < colNames.length; i++) {
			if (isColNum[i])
				ncol++;
		}
		String names[] = new String[ncol];
		ncol = 0;
		for (int i = 0; i < colNames.length; i++) {
			if (isColNum[i]) {
				names[ncol] = colNames[i];
				ncol++;
			}
		}
		return names;
	}
}
