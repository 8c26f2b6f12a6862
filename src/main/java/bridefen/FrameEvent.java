/*
 * Carries only its source; the demodulator passes itself.
 */
package bridefen;

import java.util.EventObject;

public class FrameEvent extends EventObject {
        public FrameEvent(Object source) {
            super(source);
        }
    }
