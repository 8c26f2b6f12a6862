/*
 * Wraps one Demodulator thread for the Rascal caller: it starts and stops it on a given audio
 * line, relays its tuning reports upward, and lets callers take stored frames and register frame
 * listeners. Listeners live on the current demodulator, so they must be added after startListening
 * and are dropped on every restart or stop.
 */
package bridefen;

import javax.sound.sampled.TargetDataLine;

import rascal.Rascal;


public class Control {


    public Control(Rascal parent) {
	rascalparent = parent;
    }

    public AX25Frame getFrame() {
	
	// LinkedList.remove() throws NoSuchElementException when no frame is waiting.
	return delfi_demodulator.framebuffer.remove();
	
    }

    public void addFrameEventListener(FrameEventListener listener) {
	delfi_demodulator.listenerList.add(FrameEventListener.class,listener);
	
    }
    
    public void delFrameEventListeners() {
	
	
	// getListeners returns an array, so removing entries while looping over it does not disturb
	// the loop.
	FrameEventListener[] listeners = delfi_demodulator.listenerList.getListeners(FrameEventListener.class);
	
	for(int i = 0;i<listeners.length;i++) {
	    delfi_demodulator.listenerList.remove(FrameEventListener.class,listeners[i]);

	    
	}
	
    }

    
    /**
     * Stops the old demodulator and drops its listeners before starting a new one; returns false
     * when the new one can't be started.
     */
    public boolean startListening(TargetDataLine line) {
	try {
	    if(delfi_demodulator != null) {
		delfi_demodulator.stopDemodulator();
		delFrameEventListeners();
	    }
      
	    delfi_demodulator=new Demodulator(this,line);
	    delfi_demodulator.start();
      
	    return true;
	}
	catch(Exception e) { }
	return false;
    }
    
    public void stopListening() {
	try {
	    delfi_demodulator.stopDemodulator();
	    delFrameEventListeners();
	}
	catch(Exception e) {System.out.println("Cannot stop listening.");}
    }


    public void tuningCallBack(int freq, int audio_level, boolean lockstate) {
	rascalparent.tuningCallBack(freq,audio_level,lockstate);
    }

    private Demodulator delfi_demodulator;
    private Rascal rascalparent;
}
