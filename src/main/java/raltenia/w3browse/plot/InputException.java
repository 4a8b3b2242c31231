package raltenia.w3browse.plot;

/**
 * User input did not result in successful execution.
 * getMessage() returns a message "for user", describing the problem.
 *
 */
public class InputException extends Exception {
    public InputException(String s) { super(s); }
    public InputException() { super(); }
}
