/*
 * Checked exception signalling a malformed or failed query result.
 */
package raltenia.w3browse;

class BadDataException extends Exception {
	public BadDataException(String s) {
		super(s);
	}

	public BadDataException() {
		super();
	}
}
