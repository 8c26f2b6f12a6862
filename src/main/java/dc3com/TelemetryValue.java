/*
 * An integer field of up to 32 bits; a 32-bit value with its top bit set reads negative, so
 * 0xffffffff reads as -1.
 */
package dc3com;

public class TelemetryValue implements TelemetryField {
    private int value;

    public TelemetryValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
