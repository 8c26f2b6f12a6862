/*
 * Holds one decoded IV curve's points in read order; getCurve returns the array as stored.
 */
package dc3com;

public class TelemetryIVCurve implements TelemetryField {
    private TelemetryIVElement[] curve;

    public TelemetryIVCurve(TelemetryIVElement[] curve) {
        this.curve = curve;
    }

    public TelemetryIVElement[] getCurve() {
        return curve;
    }
}
