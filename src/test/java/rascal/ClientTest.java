/*
 * Runs the whole client, Rascal, on a generated WAV of three frames and checks what reaches each
 * stage. It checks the terminal lines and packet count, the OBC temperature label, the IV-curve
 * chart opened from the menu, and both submitters' queues.
 */
package rascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bridefen.AX25Frame;
import bridefen.Modulator;

import dc3com.Frames;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

public class ClientTest {

    @Test
    public void framesFromTheSoundCardAreShownAndQueued() throws Exception {
        Fixture.home();
        // No server is started on this port, so received frames stay in both repositories.
        SettingsControl settings = Fixture.settings(Fixture.freePort(), "guest", "guest");
        Map<String, Long> values = new HashMap<String, Long>();
        values.put("OBC_T", 100L);
        values.put("IVcurve_ZpXp I0", 50L);
        values.put("IVcurve_ZpXp V0", 60L);
        AX25Frame housekeeping = Frames.frame(settings, 0, 1, 1, values);
        AX25Frame payload = Frames.frame(settings, 1, 2, 1, values);
        // Source and destination are both Frames.CQ, not Frames.SATELLITE; the asserts below
        // expect this frame to be neither shown nor queued, leaving two lines and two frames.
        AX25Frame other = new AX25Frame(Frames.CQ, Frames.CQ, housekeeping.getData());
        File wav = Modulator.wav(new File("target/pass.wav"), 0.3, housekeeping, other, payload);
        System.setProperty("soundcard.file", wav.getPath());

        Rascal rascal = new Rascal();
        FrameHandler framehandler = (FrameHandler) Fixture.field(rascal, "framehandler");
        GUI gui = (GUI) Fixture.field(framehandler, "gui");
        TelemetrySubmitter primary = (TelemetrySubmitter) Fixture.field(framehandler, "telemetrysubmitter");
        TelemetrySubmitter backup = (TelemetrySubmitter) Fixture.field(framehandler, "telemetrysubmitter_backup");
        // the backup repository takes each frame last
        long end = System.currentTimeMillis() + 20000;
        while (backup.getRepositorySize() < 2 && System.currentTimeMillis() < end)
            Thread.sleep(100);

        assertEquals(2, primary.getRepositorySize());
        assertEquals(2, backup.getRepositorySize());
        assertEquals("2", ((JLabel) Fixture.field(gui, "status_packetsrx")).getText());
        String[] lines = ((JTextArea) Fixture.field(gui, "terminal_area")).getText().split("\n");
        String header = "from: DLFIC3 to: CQ     86 a2 40 40 40 40 60 88 98 8c 92 86 66 61 03 f0 ";
        assertEquals(2, lines.length);
        // The data starts with the header: type 0, seq 1 and boot 1 set bits 13 and 25, giving
        // bytes 00 04 00 40.
        assertTrue(lines[0].startsWith(header + "00 04 00 40 "));
        // Type 1 and seq 2 set bits 1 and 12, giving 40 08; the bytes 32 and 3c are 50 and 60 in
        // hex, equal to the I0 and V0 set above.
        assertTrue(lines[1].startsWith(header + "40 08 00 40 32 3c "));
        assertEquals(" 13.5", ((JLabel) Fixture.field(gui, "obc_temp")).getText());

        // The second menu's third item opens the IV curve window checked next.
        gui.getJMenuBar().getMenu(1).getItem(2).doClick();
        JFrame curves = (JFrame) Fixture.field(gui, "IVframe");
        assertTrue(curves.isShowing());
        XYDataset points = ((ChartPanel) curves.getContentPane().getComponent(0)).getChart().getXYPlot().getDataset();
        assertEquals(9, points.getItemCount(0));
        assertEquals(480.0, points.getXValue(0, 8), 0);
        assertEquals(200.0, points.getYValue(0, 8), 0);
    }
}
