/*
 * Checked exception that carries only a message string.
 */
package bridefen;

public class AX25FrameException extends Exception {

    public AX25FrameException(String comment) {
        super(comment);
    }
}
