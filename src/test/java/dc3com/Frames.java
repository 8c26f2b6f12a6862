/*
 * Builds AX.25 frames whose info field Telemetry can decode: a 26-bit header of type, seq and boot
 * counter, then each definition of the matching layout in order, every value written to its width,
 * most significant bit first. Auxiliary frames get the header followed by raw text instead. Bits
 * are packed into whole bytes, so any unused bits of the last byte are zero.
 */
package dc3com;

import bridefen.AX25Frame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rascal.SettingsControl;

/**
 * Test helper: frames whose info field is written by the "Protocol" definitions, most significant
 * bit first. Fields missing from the values are 0; curve points are named "name I0", "name V0"...
 */
public class Frames {
    public static final int[] SATELLITE = {136, 152, 140, 146, 134, 102, 0x61};
    public static final int[] CQ = {134, 162, 64, 64, 64, 64, 0x60};

    public static AX25Frame frame(SettingsControl settings, int type, int seq, int boot, Map<String, Long> values) {
        List<Integer> bits = header(type, seq, boot);
        // Type 0 takes the housekeeping layout and any other type the payload one; names in values
        // that match no definition are ignored.
        List<TelemetryDef> defs = (List<TelemetryDef>) settings.getSettingValue("Protocol", (type == 0) ? "housekeeping" : "payload");
        for (TelemetryDef def : defs) {
            if (def instanceof TelemetryDefIVCurve) {
                for (int k = 0; k < ((TelemetryDefIVCurve) def).points; k++) {
                    put(bits, values.getOrDefault(def.name + " I" + k, 0L), def.bits);
                    put(bits, values.getOrDefault(def.name + " V" + k, 0L), def.bits);
                }
            } else {
                put(bits, values.getOrDefault(def.name, 0L), def.bits);
            }
        }
        return new AX25Frame(CQ, SATELLITE, bytes(bits, ""));
    }

    /** An auxiliary frame: the header, then the text from byte 4 on. */
    public static AX25Frame aux(int type, int seq, int boot, String text) {
        return new AX25Frame(CQ, SATELLITE, bytes(header(type, seq, boot), text));
    }

    private static List<Integer> header(int type, int seq, int boot) {
        List<Integer> bits = new ArrayList<Integer>();
        put(bits, type, 2);
        put(bits, seq, 12);
        put(bits, boot, 12);
        return bits;
    }

    private static int[] bytes(List<Integer> bits, String text) {
        // The header's 26 bits need (26 + 7) / 8 = 4 bytes, so auxiliary text starts at byte 4.
        int length = (bits.size() + 7) / 8;
        int[] data = new int[length + text.length()];
        for (int i = 0; i < bits.size(); i++)
            data[i / 8] |= bits.get(i) << (7 - i % 8);
        // Each char keeps only its low 8 bits, so text within ISO-8859-1 round-trips through
        // Telemetry.
        for (int i = 0; i < text.length(); i++)
            data[length + i] = text.charAt(i) & 0xff;
        return data;
    }

    /**
     * Writes the low width bits of value, top bit first: 5 with width 3 adds 1, 0, 1.
     */
    private static void put(List<Integer> bits, long value, int width) {
        for (int i = width - 1; i >= 0; i--)
            bits.add((int) (value >> i) & 1);
    }
}
