/*
 * STAND-IN for a sound card, for machines that have none. Not part of the program.
 * A Java Sound mixer provider: when the system property soundcard.file names a WAV file, it offers
 * one mixer whose capture line plays that file, converted to the line's format and paced at its
 * sample rate, then answers -1. Without the property it offers no mixer.
 */
package soundcard;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class FileSoundCard extends MixerProvider {

    static class FileInfo extends Mixer.Info {
        FileInfo(String file) {
            super("Audio file " + file, "stand-in", "plays an audio file as captured sound", "1");
        }
    }

    public Mixer.Info[] getMixerInfo() {
        String file = System.getProperty("soundcard.file");
        return (file == null) ? new Mixer.Info[0] : new Mixer.Info[] {new FileInfo(file)};
    }

    public Mixer getMixer(Mixer.Info info) {
        if (!(info instanceof FileInfo))
            throw new IllegalArgumentException("not a stand-in mixer");
        return new FileLine(info);
    }

    /** The mixer, which is also its own only capture line. */
    static class FileLine implements Mixer, TargetDataLine {
        private Mixer.Info mixerinfo;
        private String file = System.getProperty("soundcard.file");
        private AudioFormat format;
        private AudioInputStream stream;
        private long opened, position;

        FileLine(Mixer.Info info) {
            mixerinfo = info;
        }

        public Line getLine(Line.Info info) throws LineUnavailableException {
            if (!(info instanceof DataLine.Info) || !TargetDataLine.class.isAssignableFrom(info.getLineClass()))
                throw new IllegalArgumentException("only capture lines");
            format = ((DataLine.Info) info).getFormats()[0];
            return this;
        }

        public void open(AudioFormat format, int buffersize) throws LineUnavailableException {
            try {
                this.format = format;
                stream = AudioSystem.getAudioInputStream(format, AudioSystem.getAudioInputStream(new File(file)));
                opened = System.currentTimeMillis();
                position = 0;
            } catch (Exception e) {
                throw (LineUnavailableException) new LineUnavailableException(e.toString()).initCause(e);
            }
        }

        /** Blocks until the bytes would have been captured, like a sound card. */
        public int read(byte[] b, int off, int len) {
            try {
                int n = stream.readNBytes(b, off, len);
                if (n <= 0)
                    return -1;
                position += n;
                long due = opened + position * 1000 / (long) (format.getFrameRate() * format.getFrameSize());
                Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
                return n;
            } catch (Exception e) {
                return -1;
            }
        }

        public void close() {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }

        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return (int) format.getFrameRate() * format.getFrameSize(); }
        public Mixer.Info getMixerInfo() { return mixerinfo; }
        public Line.Info getLineInfo() { return new DataLine.Info(TargetDataLine.class, format); }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[] {getLineInfo()}; }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return getTargetLineInfo(); }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return new Line.Info[0]; }
        public boolean isLineSupported(Line.Info info) { return info instanceof DataLine.Info; }
        public int getMaxLines(Line.Info info) { return 1; }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[] {this}; }
        public void synchronize(Line[] lines, boolean maintainsync) { }
        public void unsynchronize(Line[] lines) { }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainsync) { return false; }
        public void open(AudioFormat format) throws LineUnavailableException { open(format, getBufferSize()); }
        public void open() throws LineUnavailableException { open(format); }
        public boolean isOpen() { return stream != null; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type type) { return false; }
        public Control getControl(Control.Type type) { throw new IllegalArgumentException("no controls"); }
        /**
         * Listeners are dropped, so none of the open, start, stop or close events that a real line
         * sends are ever delivered.
         */
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
        public void drain() { }
        public void flush() { }
        /**
         * start and stop do nothing here, and isRunning and isActive just follow isOpen; on a real
         * line they follow start and stop.
         */
        public void start() { }
        public void stop() { }
        public boolean isRunning() { return isOpen(); }
        public boolean isActive() { return isOpen(); }
        /**
         * Always 0 here, while a real capture line reports how many bytes can be read without
         * blocking.
         */
        public int available() { return 0; }
        public int getFramePosition() { return (int) getLongFramePosition(); }
        public long getLongFramePosition() { return position / format.getFrameSize(); }
        public long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1000000 / format.getFrameRate()); }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    }
}
