package bridefen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Test helper: writes AX.25 frames as the audio Demodulator reads, BPSK on a 1600 Hz carrier at
 * 38400 Hz, 32 samples a bit, NRZI, HDLC flags and bit stuffing, bytes least significant bit first.
 * The level is a fraction of full scale; a little noise is added, as a receiver gives.
 */
public class Modulator {

    public static File wav(File file, double level, AX25Frame... frames) throws Exception {
        return wav(file, 0, level, frames);
    }

    /** Starts with the given seconds of exact digital silence, as a muted input gives. */
    public static File wav(File file, double silence, double level, AX25Frame... frames) throws Exception {
        List<Integer> bits = new ArrayList<Integer>();
        flags(bits, 100);
        for (AX25Frame frame : frames) {
            int[] header = {AX25Frame.controlbyte, AX25Frame.pidbyte};
            int[][] parts = {frame.getDestination(), frame.getSource(), header, frame.getData()};
            List<Integer> body = new ArrayList<Integer>();
            for (int[] part : parts)
                for (int b : part)
                    body.add(b);
            int fcs = fcs(body);
            body.add(fcs & 0xff);
            body.add(fcs >> 8);
            int ones = 0;
            for (int b : body)
                for (int i = 0; i < 8; i++) {
                    int bit = (b >> i) & 1;
                    bits.add(bit);
                    ones = (bit == 1) ? ones + 1 : 0;
                    if (ones == 5) {
                        bits.add(0);
                        ones = 0;
                    }
                }
            flags(bits, 20);
        }
        // NRZI: a 0 flips the carrier's phase
        Random random = new Random(1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[2 * (int) (silence * 38400)]);
        double phase = 0;
        int n = 0;
        for (int bit : bits) {
            if (bit == 0)
                phase += Math.PI;
            for (int i = 0; i < 32; i++, n++) {
                double sample = level * Math.cos(2 * Math.PI * 1600 * n / 38400 + phase) + 0.004 * random.nextGaussian();
                int s = (int) Math.round(sample * 32767);
                out.write(s & 0xff);
                out.write(s >> 8);
            }
        }
        AudioFormat format = new AudioFormat(38400, 16, 1, true, false);
        byte[] audio = out.toByteArray();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(audio), format, audio.length / 2),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    private static void flags(List<Integer> bits, int count) {
        for (int f = 0; f < count; f++)
            for (int i = 0; i < 8; i++)
                bits.add((0x7e >> i) & 1);
    }

    // the AX.25 frame check sequence: CRC-16/X.25, sent low byte first
    private static int fcs(List<Integer> bytes) {
        int crc = 0xffff;
        for (int b : bytes) {
            crc ^= b;
            for (int i = 0; i < 8; i++)
                crc = ((crc & 1) != 0) ? (crc >> 1) ^ 0x8408 : crc >> 1;
        }
        return crc ^ 0xffff;
    }
}
