package dc3com;

/**
 * An IV curve of a number of points, each an I then a V of the given width.
 */
public class TelemetryDefIVCurve extends TelemetryDef {
    int points;

    public TelemetryDefIVCurve(String name, int count, int points, int bits) {
        super(name, bits);
        this.points = points;
    }
}
