package dc3com;

/**
 * A value of up to 32 bits, or a wider one that is kept as hexadecimal text.
 */
public class TelemetryDefValue extends TelemetryDef {
    public TelemetryDefValue(String name, int count, int bits) {
        super(name, bits);
    }
}
