/*
 * Decodes frames built by Frames with the shared Protocol settings. It checks the header, the
 * field types and sample values of each frame type, and that the two housekeeping AWSS copies use
 * one field order. It also checks that a frame one byte short of its layout fails.
 */
package dc3com;

import static org.junit.Assert.assertEquals;

import bridefen.AX25Frame;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import rascal.Fixture;
import rascal.SettingsControl;

public class TelemetryTest {
    private static SettingsControl settings;

    /**
     * Runs once; every test only reads these settings.
     */
    @BeforeClass
    public static void start() throws Exception {
        Fixture.home();
        settings = new SettingsControl();
    }

    /**
     * Casts to TelemetryValue, so a hex, text or curve field throws ClassCastException and a
     * missing one throws NullPointerException.
     */
    private static int value(Telemetry tlm, String name) {
        return ((TelemetryValue) tlm.getField(name)).getValue();
    }

    @Test
    public void housekeepingFrame() {
        Map<String, Long> values = new HashMap<String, Long>();
        values.put("Boot counter", 0xabcL);
        values.put("LastRxdCmd_RXid", 1L);
        values.put("LastExeCmd_cmd", 0x0123456789abcdefL);
        values.put("deployStatusVector_SP_ZmYp", 1L);
        values.put("RAP2_T", 1000L);
        values.put("HK- AWSS Zp Sensor Status", 1L);
        values.put("RD_Yp_I", 255L);
        // seq 4095 is the largest 12-bit value, so all of the header's seq bits are set.
        AX25Frame frame = Frames.frame(settings, 0, 4095, 77, values);
        // 105 bytes is the header plus the whole housekeeping layout; the short-frame test below
        // relies on this length.
        assertEquals(105, frame.getData().length);

        Telemetry tlm = new Telemetry(frame, settings, null);
        assertEquals(Telemetry.TelemetryType.Housekeeping, tlm.getType());
        assertEquals(4095, tlm.seq);
        assertEquals(77, tlm.attbootcounter);
        assertEquals(0xabc, value(tlm, "Boot counter"));
        assertEquals(1, value(tlm, "LastRxdCmd_RXid"));
        // An unset 64-bit field comes out as (64 + 3) / 4 = 16 hex digits, zero padded.
        assertEquals("0000000000000000", tlm.getField("LastRxdCmd_cmd").toString());
        // The leading 0 survives because the width is fixed at 16 digits.
        assertEquals("0123456789abcdef", tlm.getField("LastExeCmd_cmd").toString());
        assertEquals(1, value(tlm, "deployStatusVector_SP_ZmYp"));
        assertEquals(1000, value(tlm, "RAP2_T"));
        assertEquals(1, value(tlm, "HK- AWSS Zp Sensor Status"));
        // Not set above, so it reads 0 from Frames' default.
        assertEquals(0, value(tlm, "HK- AWSS Zp Receiver Status"));
        assertEquals(255, value(tlm, "RD_Yp_I"));
    }

    @Test
    public void bothHousekeepingAwssCopiesShareOneLayout() {
        // the HK- copy starts 168 bits after the HK+ copy: a bit set in both reads under one name
        Map<String, Long> values = new HashMap<String, Long>();
        values.put("HK+ AWSS Zp Receiver Status", 1L);
        int[] data = Frames.frame(settings, 0, 0, 0, values).getData();
        // With type, seq and boot all 0 the header has no set bits, so the first set bit is the
        // HK+ receiver status.
        int bit = 0;
        while ((data[bit / 8] >> (7 - bit % 8) & 1) == 0)
            bit++;
        bit += 168;
        data[bit / 8] |= 1 << (7 - bit % 8);

        Telemetry tlm = new Telemetry(new AX25Frame(Frames.CQ, Frames.SATELLITE, data), settings, null);
        // The HK- receiver status reads the bit set 168 bits past the HK+ one, and its sensor
        // status stays 0, so both copies order these fields alike.
        assertEquals(1, value(tlm, "HK- AWSS Zp Receiver Status"));
        assertEquals(0, value(tlm, "HK- AWSS Zp Sensor Status"));
    }

    @Test
    public void payloadFrame() {
        Map<String, Long> values = new HashMap<String, Long>();
        for (int k = 0; k < 8; k++) {
            values.put("IVcurve_ZpXp I" + k, 10L + k);
            values.put("IVcurve_ZpXp V" + k, 200L + k);
            values.put("IVcurve_ZmYp V" + k, 255L - k);
        }
        values.put("TFSC_ZmYp_T", 77L);
        values.put("AWSS Zm ADC Value Q4", 4095L);
        values.put("TimeStamp Z+", 9L);
        // Type 1 selects the payload layout, 101 bytes including the header.
        AX25Frame frame = Frames.frame(settings, 1, 12, 3, values);
        assertEquals(101, frame.getData().length);

        Telemetry tlm = new Telemetry(frame, settings, null);
        assertEquals(Telemetry.TelemetryType.Payload, tlm.getType());
        assertEquals(12, tlm.seq);
        assertEquals(3, tlm.attbootcounter);
        TelemetryIVElement[] curve = ((TelemetryIVCurve) tlm.getField("IVcurve_ZpXp")).getCurve();
        assertEquals(8, curve.length);
        assertEquals(10, curve[0].getI());
        assertEquals(200, curve[0].getV());
        assertEquals(17, curve[7].getI());
        assertEquals(207, curve[7].getV());
        // Only V was set for this curve, so point 7 has I 0 and V 255 - 7 = 248.
        curve = ((TelemetryIVCurve) tlm.getField("IVcurve_ZmYp")).getCurve();
        assertEquals(0, curve[7].getI());
        assertEquals(248, curve[7].getV());
        assertEquals(77, value(tlm, "TFSC_ZmYp_T"));
        assertEquals(4095, value(tlm, "AWSS Zm ADC Value Q4"));
        assertEquals(0, value(tlm, "AWSS Zp Sun Presence"));
        // Z- is left unset and reads 0 next to Z+ at 9, so the two timestamps are separate fields.
        assertEquals(0, value(tlm, "TimeStamp Z-"));
        assertEquals(9, value(tlm, "TimeStamp Z+"));
    }

    @Test
    public void auxiliaryFrameHoldsTextFromByteFour() {
        // Type 3 is above 1, so the frame is auxiliary and no layout is read; é fits in one
        // ISO-8859-1 byte and comes back intact.
        Telemetry tlm = new Telemetry(Frames.aux(3, 5, 2, "de PA3\u00e9 73"), settings, null);
        assertEquals(Telemetry.TelemetryType.Auxiliary, tlm.getType());
        assertEquals(5, tlm.seq);
        assertEquals(2, tlm.attbootcounter);
        assertEquals("de PA3\u00e9 73", tlm.getField("AUX").toString());
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void frameTooShortForItsDefinitionsFails() {
        AX25Frame frame = Frames.frame(settings, 0, 1, 1, new HashMap<String, Long>());
        // 104 bytes is one short of the 105 the housekeeping layout needs, so the last read runs
        // past the array.
        new Telemetry(new AX25Frame(Frames.CQ, Frames.SATELLITE, Arrays.copyOf(frame.getData(), 104)), settings, null);
    }
}
