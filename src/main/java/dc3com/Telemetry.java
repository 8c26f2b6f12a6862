package dc3com;

import bridefen.AX25Frame;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.LinkedList;

import rascal.GUI;
import rascal.SettingsControl;

/**
 * The telemetry of one frame, decoded from its info field by the "Protocol" settings.
 * The info field starts with a 26-bit header: frame type (2 bits: 0 housekeeping, 1 payload,
 * 2 or 3 auxiliary), seq (12 bits) and attbootcounter (12 bits), most significant bit first.
 */
public class Telemetry implements Serializable {
    public enum TelemetryType {Payload, Housekeeping, Auxiliary}

    public int seq;
    public int attbootcounter;
    public boolean valid_crc;

    private TelemetryType type;
    private Hashtable<String, TelemetryField> fields = new Hashtable<String, TelemetryField>();

    // the info field and the next bit to read, while decoding
    private transient int[] data;
    private transient int position = 0;

    /**
     * A frame too short for its definitions throws ArrayIndexOutOfBoundsException.
     */
    public Telemetry(AX25Frame frame, SettingsControl settings, GUI gui) {
        data = frame.getData();
        valid_crc = frame.valid_crc;

        int frametype = (int) read(2);
        seq = (int) read(12);
        attbootcounter = (int) read(12);

        if (frametype > 1) {
            // auxiliary frames hold text from byte 4 on
            type = TelemetryType.Auxiliary;
            byte[] text = new byte[data.length - 4];
            for (int i = 0; i < text.length; i++)
                text[i] = (byte) data[i + 4];
            fields.put("AUX", new TelemetryStringValue(new String(text, StandardCharsets.ISO_8859_1)));
            return;
        }

        type = (frametype == 0) ? TelemetryType.Housekeeping : TelemetryType.Payload;
        String layout = (frametype == 0) ? "housekeeping" : "payload";
        LinkedList<TelemetryDef> defs = (LinkedList<TelemetryDef>) settings.getSettingValue("Protocol", layout);

        for (TelemetryDef def : defs) {
            if (def instanceof TelemetryDefIVCurve) {
                TelemetryIVElement[] curve = new TelemetryIVElement[((TelemetryDefIVCurve) def).points];
                for (int i = 0; i < curve.length; i++)
                    curve[i] = new TelemetryIVElement((int) read(def.bits), (int) read(def.bits));
                fields.put(def.name, new TelemetryIVCurve(curve));
            } else if (def.bits > 32) {
                // the 64-bit command fields
                String hex = String.format("%0" + ((def.bits + 3) / 4) + "x", read(def.bits));
                fields.put(def.name, new TelemetryStringValue(hex));
            } else {
                fields.put(def.name, new TelemetryValue((int) read(def.bits)));
            }
        }
    }

    // reads the next bits of the info field, most significant bit of each byte first
    private long read(int bits) {
        long value = 0;
        for (int i = 0; i < bits; i++, position++)
            value = (value << 1) | ((data[position / 8] >> (7 - position % 8)) & 1);
        return value;
    }

    public TelemetryType getType() {
        return type;
    }

    public TelemetryField getField(String name) {
        return fields.get(name);
    }
}
