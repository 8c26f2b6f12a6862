/*
 * Submits one frame to the repository chosen by true, writes it out, then checks that a new
 * submitter on the same folder loads it again with its seq, while the other repository stays
 * empty.
 */
package rascal;

import static org.junit.Assert.assertEquals;

import dc3com.Frames;

import java.util.HashMap;

import org.junit.Test;

public class RepositoryTest {

    @Test
    public void queuedFramesAreLoadedAgainAtTheNextStart() throws Exception {
        Fixture.home();
        SettingsControl settings = new SettingsControl();
        TelemetrySubmitter submitter = new TelemetrySubmitter(settings, true);
        submitter.submit(new dc3com.Telemetry(Frames.frame(settings, 0, 9, 1, new HashMap<String, Long>()), settings, null));
        // The next submitter only sees what was written to disk.
        submitter.forceRepositoryWrite();

        TelemetrySubmitter next = new TelemetrySubmitter(settings, true);
        TelemetryRepository repository = (TelemetryRepository) Fixture.field(next, "telemetryrepository");
        assertEquals(1, repository.getRepositorySize());
        assertEquals(9, repository.getPendingTelemetry().get(0).getTelemetry().seq);
        assertEquals(0, new TelemetrySubmitter(settings, false).getRepositorySize());
    }
}
