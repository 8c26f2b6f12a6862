/*
 * Callback run on the demodulator thread after each stored frame.
 */
package bridefen;

import java.util.EventListener;

public interface FrameEventListener extends EventListener {

    public void frameEventOccurred(FrameEvent evt);
    
}
