package dc3com;

import java.io.Serializable;

/**
 * One field of a frame layout in the "Protocol" settings: its name and its width in bits.
 */
public abstract class TelemetryDef implements Serializable {
    String name;
    int bits;

    TelemetryDef(String name, int bits) {
        this.name = name;
        this.bits = bits;
    }
}
