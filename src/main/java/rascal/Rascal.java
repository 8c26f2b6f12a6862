package rascal;

import bridefen.Control;
import bridefen.FrameEvent;
import bridefen.FrameEventListener;

import javax.sound.sampled.TargetDataLine;

public class Rascal {
    private SettingsControl settingscontrol;
    public Control listenercontrol;
    private FrameHandler framehandler;

    public static final boolean RADIO_AMATEUR_VERSION = true;

    public Rascal(){
        // Settings must exist before FrameHandler is built. An exception here is only printed, so
        // later fields can stay null.
        try{
            //start status bar
            GUI.setStatusMessage("Starting RASCAL");
            //start settings
            settingscontrol = new SettingsControl();
            //start listener
            listenercontrol = new Control(this);
            //start framehandler
            framehandler = new FrameHandler(settingscontrol,this);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Returns false when the line can't be opened.
     */
    public boolean startCollecting(TargetDataLine line){
        //start listening
        if (!listenercontrol.startListening(line))
            return false;
        //start framehandler every time a frame arrives
        listenercontrol.addFrameEventListener(new FrameEventListener() {
            // Each frame is fetched from the Control rather than from the event. Exceptions are
            // printed, not passed on, so a bad frame does not reach the listener's caller.
            public void frameEventOccurred(FrameEvent evt) {
              try{
                framehandler.handle(listenercontrol.getFrame());
              }catch(Exception e){e.printStackTrace();}
            }
        });
        return true;
    }

    public void stopCollecting(){
        // After listening stops, both submitters are made to write their repositories.
        if (listenercontrol != null) {
            listenercontrol.stopListening();
            framehandler.forceRepositoryWrite();
        }
    }

    public void tuningCallBack(int freq, int level, boolean locked){
        framehandler.updateTuningGUI(freq, level, locked);
    }
}
