package dc3com;

import java.io.Serializable;

/**
 * A decoded field of a telemetry frame.
 */
public interface TelemetryField extends Serializable {
}
