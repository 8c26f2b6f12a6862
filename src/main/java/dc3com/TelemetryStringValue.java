/*
 * A text field, either auxiliary text or a hex command field, returned as is by toString.
 */
package dc3com;

public class TelemetryStringValue implements TelemetryField {
    private String value;

    public TelemetryStringValue(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
