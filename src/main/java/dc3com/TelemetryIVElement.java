package dc3com;

import java.io.Serializable;

/**
 * One point of an IV curve, as raw counts.
 */
public class TelemetryIVElement implements Serializable {
    private int i, v;

    public TelemetryIVElement(int i, int v) {
        this.i = i;
        this.v = v;
    }

    public int getI() {
        return i;
    }

    public int getV() {
        return v;
    }
}
