/*
 * Reports an exception by printing its stack trace to standard error.
 */
package dcgs;

public class Logger {
    public static void writeException(Exception e) {
        e.printStackTrace();
    }
}
