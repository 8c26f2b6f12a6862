package rascal;

import bridefen.AX25Frame;

import dc3com.Telemetry;

import java.io.IOException;

public class FrameHandler {
    private SettingsControl settings;
    private GUI gui;
    private TelemetrySubmitter telemetrysubmitter, telemetrysubmitter_backup;
    private static final int source_addr[] = {136, 152, 140, 146, 134, 102};

    /**
     * The submitters are built first because the GUI takes both of them. If either fails to start,
     * the error is printed and the process exits with status 1.
     */
    public FrameHandler(SettingsControl settingsctrl, Rascal rascal){
        settings = settingsctrl;
        //start telemetrysubmitter
        telemetrysubmitter = new TelemetrySubmitter(settings, true);
        telemetrysubmitter_backup = new TelemetrySubmitter(settings, false);
        //start gui in it's own class
        //and start repositories
        gui = new GUI(settings,rascal, telemetrysubmitter, telemetrysubmitter_backup);
        try{
            telemetrysubmitter.start();
            telemetrysubmitter_backup.start();
        }catch(Exception e) {e.printStackTrace(); System.exit(1);}
    }

    public void handle(AX25Frame frame) throws IOException{
        // Frames with a non-matching source address are dropped without notice.
        if (isValid(frame)){
            Telemetry tlm = new Telemetry(frame, settings,gui);
            //give them to GUI and TelemetrySubmitter
            gui.handle(tlm,frame);
            telemetrysubmitter.submit(tlm);
            telemetrysubmitter_backup.submit(tlm);
            //TODO: how can two elements track of the same object
            //TODO: in different threads without synchronizing on it?
        }
    }

    // compares the frame's source address with a preset value to filter incorrect frames
    private boolean isValid(AX25Frame frame){
        // Compares the first six source address values and stops at the first mismatch.
        // getSource() must return at least six entries.
        int[] ax25_source = frame.getSource();
        boolean equal = true;
        int i=0;
        while (equal && i < 6){
            equal &= (ax25_source[i] == source_addr[i]);
            i++;
        }
        return equal;
    }

    public void updateTuningGUI(int freq, int level, boolean locked){
        gui.updatetuning(freq, level, locked);
    }

    public void forceRepositoryWrite(){
        telemetrysubmitter.forceRepositoryWrite();
        telemetrysubmitter_backup.forceRepositoryWrite();
    }
}
