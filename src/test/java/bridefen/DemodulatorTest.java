/*
 * Encodes three frames as audio with Modulator, feeds the file through Control as if it came from
 * a sound card, and checks that every frame decodes with its addresses and data intact; the second
 * test starts the audio with digital silence and also requires the tuner to report lock.
 */
package bridefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

import org.junit.Test;

public class DemodulatorTest {
    private final int[] dest = {0x82, 0xa0, 0xa4, 0xa6, 0x40, 0x40, 0x60};
    private final int[] source = {136, 152, 140, 146, 134, 102, 0x61};
    private final AX25Frame[] sent = new AX25Frame[3];
    private final List<AX25Frame> received = new ArrayList<AX25Frame>();
    /**
     * Written by the tuning callback on the decoder's thread and read by the test thread, hence
     * volatile; it holds the last lock state reported.
     */
    private volatile boolean locked;

    public DemodulatorTest() {
        // Three frames of 40, 70 and 100 data bytes; byte i of frame f is (i*37 + f*11) & 0xff, so
        // frame 1 starts 11, 48, 85.
        for (int f = 0; f < 3; f++) {
            int[] data = new int[40 + 30 * f];
            for (int i = 0; i < data.length; i++)
                data[i] = (i * 37 + f * 11) & 0xff;
            sent[f] = new AX25Frame(dest, source, data);
        }
    }

    /** Plays the file through the sound card stand-in until the frames are in, and checks them. */
    private void receive(File wav) throws Exception {
        System.setProperty("soundcard.file", wav.getPath());

        Mixer.Info[] mixers = AudioSystem.getMixerInfo();
        AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 38400, 16, 1, 2, 38400, true);
        final Control control = new Control(null) {
            public void tuningCallBack(int freq, int level, boolean lock) {
                locked = lock;
            }
        };
        // Only the mixer whose name holds the file's path is opened; if none matches, nothing
        // listens and the count check below fails.
        for (Mixer.Info mixer : mixers)
            if (mixer.getName().contains(wav.getPath()))
                assertTrue(control.startListening(AudioSystem.getTargetDataLine(format, mixer)));
        control.addFrameEventListener(new FrameEventListener() {
            public void frameEventOccurred(FrameEvent evt) {
                received.add(control.getFrame());
            }
        });
        // Waits up to 15 seconds, polling every 100 ms, for the three frames.
        long end = System.currentTimeMillis() + 15000;
        while (received.size() < 3 && System.currentTimeMillis() < end)
            Thread.sleep(100);
        control.stopListening();

        // Frames must arrive in the order sent, since each is compared by index.
        assertEquals(3, received.size());
        for (int f = 0; f < 3; f++) {
            assertArrayEquals(dest, received.get(f).getDestination());
            assertArrayEquals(source, received.get(f).getSource());
            assertArrayEquals(sent[f].getData(), received.get(f).getData());
        }
    }

    @Test
    public void framesFromTheSoundCardComeOutAsSent() throws Exception {
        // a quiet signal: with a sample's low byte taken with its sign, none of these decode
        receive(Modulator.wav(File.createTempFile("frames", ".wav"), 0.005, sent));
    }

    @Test
    public void framesAfterDigitalSilenceDecodeAndGainLock() throws Exception {
        // 0.1 s of silence is 3840 zero samples before the first flag.
        receive(Modulator.wav(File.createTempFile("silence", ".wav"), 0.1, 0.005, sent));
        assertTrue(locked);
    }
}
