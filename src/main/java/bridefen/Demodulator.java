/*
 * Runs on its own thread as a software receiver: it reads 16-bit audio in batches, scales each
 * batch by its mean magnitude, tracks the carrier phase with one loop and the bit clock with
 * another, slices and NRZI-decodes bits, finds flags, removes stuffed bits and checks the 16-bit
 * frame check. Frames whose check matches go into framebuffer and each fires a FrameEvent; every
 * 22 batches the carrier frequency, input level and lock state are reported through the Control
 * parent. stopDemodulator clears the flag the read loop tests, so the loop ends at its next check.
 */
package bridefen;

import java.io.IOException;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.swing.event.EventListenerList;

public class Demodulator extends Thread {

    /**
     * The flag is volatile so the running thread sees the change; the loop tests it only between
     * batches.
     */
    public void stopDemodulator() {
	demodulator_active = false;
	
	if(mike != null) {
 	    mike.flush();
 	    mike.stop();
 	    mike.close();
	    
	}
	
    }
    
    /**
     * Example: a=0, b=0 gives 0; a=1, b=0 gives 256; a=-1, b=-1 gives -1.
     */
    public static int bytestoInt(byte a,byte b) {
        // The high byte keeps its sign when widened and the low byte is masked to 0..255, so
        // results span -32768..32767.
        return (a<<8)|(b&0xff);
        
    }

    public Demodulator(Control parent, TargetDataLine line) throws LineUnavailableException
    {
	super("Demodulator thread");
	controlparent = parent;
	
	// The format is signed big-endian 16-bit mono, matching bytestoInt, which takes the high byte
	// first.
	mike=line;
	// If the line can't be opened the exception goes to the caller and no thread is started.
	mike.open(format,mike.getBufferSize());
	mike.start();
	
    }

    
    protected void fireFrameEvent(FrameEvent evt)
     {
         // Swing's EventListenerList stores alternating class and listener entries, hence the step
         // of two; listeners run on this demodulator thread.
         Object[] listeners = listenerList.getListenerList();
         
         for (int i=0; i<listeners.length; i+=2) 
         {
             if ( listeners[i] == FrameEventListener.class )
             {
                 ((FrameEventListener)listeners[i+1]).frameEventOccurred(evt);
             }
             
         }
         
     }
    
    public void run()
    {
	
	int  updatecounter=0,initialfcarrier=1600,window=1400;
	// At 38400 samples per second a 1200 Hz clock gives 32 samples per bit, and wclock is π/16 rad
	// per sample.
	int clockfrequency = 1200;
	double  alpha=0.03,alphaclock=-0.16;

	
	demodulator_active=true;
	// 512 bytes hold 256 two-byte samples.
	int batchsize = 512;
	byte dataw[] = new byte[batchsize];
	
        
        int order = 64;
        double tempd=0;
        double magnitude=0,steepness=0;
        
        double filtercoeffs[] = new double[order];
        
        double charge=0;
	
        boolean databit=false;
        int decision=1;
        
        int freqout=0;
        
        int flagcounter=0;
        
        // betaclock stays 0, so wclock never changes and the clock loop corrects phase only.
        double beta=0.000225,betaclock=0;
        
        double thetacarrier=0,icarrierosc=0,qcarrierosc=0;
        double pi=Math.PI;
        double isample=0,qsample=0,sample=0;
        double isamplefilt=0,qsamplefilt=0;
        // 1600 Hz becomes 2π·1600/38400, about 0.262 rad per sample.
        double wcarrier = 2*pi*initialfcarrier/samplerate;
        double ncocontrolcarrier=0;
        
        double isamplefilterbuffer[]=new double[order];
        double qsamplefilterbuffer[]=new double[order];
        
        double thetaclock=0,thetaclockminusone=0,wclock=2*pi*clockfrequency/samplerate,sinclockosc=0;
        int clock=0,clockminusone=0;
        double ncocontrolclock=0;
        int i=0;
        double qsamplefiltminustwo=0,qsamplefiltminusone=0;
        int n=0;
        boolean databitminusone=false;
        int denrzidata=0;
        
        boolean lockstate = false;
        
        
        double gaincontrol = 1,cqsamplefiltminusthree=0,cqsamplefilt=0;
        double gaincontrolledsample=0;
        
        int octetbuffer[] = new int[3000];
        int destuffedbuffer[] = new int[3000];
        
        int packetcounter=0;
        double filteredphase=0;
        int numBytesRead=0;
        int gaincontrolout=0;
        int tel=0;
        double locki=0,lockq=0;
        double lock=0,lock_lp=0;
        boolean fcsok = false;
        int calcfcsa,calcfcsb,rxfcsa,rxfcsb;
        
//      AFC limits: carrier between 900 and 2300 Hz
        double lowerafclimit=1800.0*pi/samplerate;
        // 1800π/38400 equals 2π·900/38400, so both limits are in rad per sample like wcarrier,
        // about 0.147 and 0.376.
        double upperafclimit=4600.0*pi/samplerate;
        

        // Holds the taps XORed into the register when the incoming bit differs from the bit
        // shifted out; only entries 0..15 are used.
        int [] crc16 = new int[17];
        
        int [] fcs = new int[17];
        int tg=0;
        
        crc16[0]=1; 
	crc16[1]=0;
	crc16[2]=0;
	crc16[3]=0;
	crc16[4]=0; 
	crc16[5]=1; 
	crc16[6]=0; 
	crc16[7]=0; 
	crc16[8]=0; 
	crc16[9]=0; 
	crc16[10]=0;
	crc16[11]=0; 
	crc16[12]=1; 
	crc16[13]=0; 
	crc16[14]=0; 
	crc16[15]=0;
	crc16[16]=1;
        
        // The taps sum to exactly 1, since the cosine terms over 64 evenly spaced points cancel,
        // so a steady input passes at unit gain.
        for(int tablefiller=0;tablefiller<order;tablefiller++) {
            tempd=(tablefiller-((order-1)/2.0))/order;
            // hann window
            filtercoeffs[tablefiller] = (0.5+(Math.cos(tempd*2.0*pi)/2.0))*2.0/order;
            
        }
        
        
        AudioInputStream sound = new AudioInputStream(mike);
        
        // read returns -1 at end of stream, which ends the loop just as a cleared flag does.
        while(demodulator_active && numBytesRead != -1) {
            
            try {
                numBytesRead = sound.read(dataw,0,dataw.length);
            }
            catch(IOException ex) {
                // nothing new was read
                numBytesRead = 0;
            }
            
            magnitude=0;
            
//          average magnitude of the batch for gain control
            for(i=0;i<numBytesRead;i=i+2) {
                magnitude = magnitude + Math.abs(bytestoInt(dataw[i],dataw[i+1]));
                // Recomputed every pass, but only the last value, the batch total divided by the
                // sample count (256 for 512 bytes), is kept; an empty read skips this loop and
                // keeps the previous gain.
                gaincontrol=magnitude/(numBytesRead/2);
            }
            
            // Converts rad per sample back to Hz, e.g. 0.262·38400/2π ≈ 1600.
            freqout = (int)(wcarrier*samplerate/(2*pi));
            gaincontrolout =(int)gaincontrol;
            

            
            
            // Post-increment: the test first passes when the counter reads 21, so a report goes
            // out once per 22 batches, about 5632 samples or 0.15 s.
            if(updatecounter++>20) {
            controlparent.tuningCallBack(freqout,gaincontrolout,lockstate);
            	updatecounter=0;
            }
            
            locki = 0;
            lockq = 0;
             for(i=0;i<numBytesRead;i=i+2) 
             
                {
                
                    //  16-bits to double conversion
                    sample = bytestoInt(dataw[i],dataw[i+1]);
                    
                    // Java's % keeps the sign, so a negative phase stays negative after wrapping.
                    thetacarrier = thetacarrier%(2*pi);
                    
                    icarrierosc = Math.cos(thetacarrier);
                    qcarrierosc = Math.sin(thetacarrier);
                    
                    // gain control here
                    
                    // a silent batch has gain 0 and only zero samples, which stay 0
                    gaincontrolledsample = (gaincontrol == 0) ? 0 : sample/gaincontrol;

                    // mix with the carrier oscillator
                    isample=icarrierosc*gaincontrolledsample;
                    qsample=qcarrierosc*gaincontrolledsample;
                    
                    // FIR low-pass of the Q branch for clock phase detection
                    
                    isamplefilterbuffer[0]=isample;
                    
                    // Index 0 holds the newest sample; the filter runs before the shift, and the
                    // overlapping arraycopy then moves every entry one place older, dropping the
                    // oldest.
                    qsamplefilterbuffer[0]=qsample;
                    
                    
                    cqsamplefilt=0;
                    for (int j=0;j<order;j++) {
                        cqsamplefilt=cqsamplefilt+(filtercoeffs[j]*qsamplefilterbuffer[j]);
                        
                    }
                    
                    System.arraycopy(isamplefilterbuffer, 0, isamplefilterbuffer, 1, isamplefilterbuffer.length-1);
                    System.arraycopy(qsamplefilterbuffer, 0, qsamplefilterbuffer, 1, qsamplefilterbuffer.length-1);
                    

                    isamplefilt =0.9*isamplefilt +0.1*isample;
                    qsamplefilt =0.9*qsamplefilt +0.1*qsample;
                    
                    locki = isamplefilt*isamplefilt;
                    lockq = qsamplefilt*qsamplefilt;
                    

                    // phase error for the carrier loop
                    filteredphase=qsamplefilt*isamplefilt;
                    
                    // beta folds the error into the frequency and alpha adds it straight to the
                    // phase; ncocontrolcarrier is updated afterwards, so each step uses the
                    // previous sample's error.
                    wcarrier = wcarrier + (beta*ncocontrolcarrier);
                    thetacarrier = thetacarrier + wcarrier + (alpha*ncocontrolcarrier);
                    
                    ncocontrolcarrier=(filteredphase);

                    // limit the AFC range
                    if(wcarrier<lowerafclimit) {
                        wcarrier=lowerafclimit;
                    }
                    if(wcarrier>upperafclimit) {
                        wcarrier=upperafclimit;
                    }
                    
                    
//                  clocking    
                    thetaclock = thetaclockminusone + wclock + alphaclock*ncocontrolclock;
                    
                    thetaclock=thetaclock%(2*pi);
                    
                    sinclockosc = Math.sin(thetaclock);
                    
                    wclock=wclock + betaclock*ncocontrolclock;
                    
                    if(sinclockosc>=0) clock = 1; else clock = -1;
                    
                    // When the clock phase crosses π, the sign of the previous FIR output gives
                    // the decision and the FIR change over the last three samples gives the slope;
                    // their product is held as the timing error until the next crossing.
                    if (thetaclockminusone < pi && thetaclock >= pi) {
                        
                        if (qsamplefiltminusone>0.0) decision=1; else decision=-1;
                        
                        steepness = cqsamplefilt-cqsamplefiltminusthree;
                        
                        ncocontrolclock=decision*steepness;
                        
                    }
                
                    
//                  uitrollen clock en data decoding
                    charge=charge+qsample;

                    

                    // A -1 to +1 step happens as the clock phase wraps past 2π, once per bit; the
                    // sign of the unfiltered Q sum over that bit becomes the bit, and a sum of
                    // exactly 0 keeps the previous bit.
                    if (clock==1 && clockminusone==-1) {
                    
                        if(charge > 0) databit=true;
                        if(charge < 0) databit=false;
                        charge=0;
                        
                        // NRZI: a transition is a 0, no transition a 1
                        if (databit!=databitminusone) {
                            denrzidata=0;
                        } else {
                            denrzidata=1;
                        }

                        // Index k holds the bit received k bits ago, since the shift at the end of
                        // each bit moves everything one place older.
                        octetbuffer[0]=denrzidata;
                        
                        flagcounter++;
                    // HDLC flag 01111110 detected
                    if( octetbuffer[0]==0 && octetbuffer[1]==1 && octetbuffer[2]==1 && octetbuffer[3]==1 && octetbuffer[4]==1 && octetbuffer[5]==1 && octetbuffer[6]==1 && octetbuffer[7]==0) {

                        
                        
                        // Only runs of 40 to 2999 bits since the last flag, this flag included,
                        // are decoded; other runs just restart the count.
                        if(flagcounter>39 && flagcounter<3000) {
                            
                            int destuffindex=flagcounter-1;
                            int destuffcount=0;
                            
                            // Walks the bits oldest first, leaving out the closing flag at indices
                            // 0..7, and writes kept bits downward from flagcounter-1; after five
                            // ones in a row the next bit is skipped and counted in tel. Kept bits
                            // thus end at index 8+tel, which offsets every later index by tel.
                            for(n=(flagcounter-1);n>7;n--) {
                                destuffedbuffer[destuffindex--]=octetbuffer[n];
                                destuffcount=destuffcount+octetbuffer[n];
                                // a zero ends the run of ones
                                if(destuffcount>0 && octetbuffer[n]==0)
                                    destuffcount=0;
                                if(destuffcount==5) {
                                    n--;
                                    tel++;
                                    destuffcount=0;
                                    
                                }
                            }
                            
                            
                            // The register fcs[0..15] starts as all ones and runs over every kept
                            // bit except the last 16, the received check.
                            for(n=0;n<16;n++) {
                                fcs[n]=1;
                            }
                            
                            int bewaar=0;
                            for (n=(flagcounter-1);n>(23+tel);n--) {                            
                                
                                bewaar=fcs[15];
                                
                                for (tg=14;tg>-1;tg--) {
                                     fcs[tg+1]=fcs[tg];
                                }
                                
                                fcs[0]=0;
                                
                                
                                
                                if (destuffedbuffer[n]!=bewaar)
                                for(tg=0;tg<16;tg++) fcs[tg]=fcs[tg]^crc16[tg];
                            }
                            
                            for(tg=0;tg<16;tg++) fcs[tg]=1-fcs[tg];
                            
                            
                            
                            
                             calcfcsa=0;
                             calcfcsb=0;
                             rxfcsa=0;
                             rxfcsb=0;
                            
                            
                            // Earlier bits get lower weight: index 23+tel, the first check bit to
                            // arrive, becomes bit 0 of rxfcsa, while fcs[15] and fcs[7] become bit
                            // 0 of calcfcsa and calcfcsb.
                            for (int y=0;y<8;y++) {
                                calcfcsa=calcfcsa+(fcs[8+y]<<(7-y));
                                calcfcsb=calcfcsb+(fcs[0+y]<<(7-y));                
                                rxfcsa=rxfcsa+(destuffedbuffer[16+tel+y]<<(7-y));
                                rxfcsb=rxfcsb+(destuffedbuffer[8+tel+y]<<(7-y));                          
                            }
                            
                            if(calcfcsa==rxfcsa && calcfcsb == rxfcsb) {
                                fcsok = true;
                            } else {
                                fcsok = false;
                            }
                            
                            
                            // Kept bits minus the 16 check bits, (flagcounter-8-tel)-16; e.g.
                            // flagcounter 184 with tel 0 gives 160 bits, 20 bytes.
                            int toseriallength = flagcounter+8-tel-32;
                            
                            // A 16-bit or 16-byte frame passes here but fails the length test
                            // below, so every stored frame has at least one data byte.
                            if ( (toseriallength>127 && (toseriallength%8)==0)  || toseriallength == 16)  { 
                                
                                
                                
                                int[] toserial = new int[toseriallength];
                                

                                int loopcount;
                                for(n=(flagcounter-1);n>(7 + tel + 16);n--) {
                                    toserial[(flagcounter-1)-n]=destuffedbuffer[n];

                                }

                                int innerloopcount;
                                int ax25bytes[] = new int[(toserial.length)/8];
                                for(loopcount = 0;loopcount<ax25bytes.length;loopcount++) {
                                    ax25bytes[loopcount] = 0;
                                    
                                    for(innerloopcount = 0;innerloopcount < 8;innerloopcount++) {
                                        // Each byte is built least significant bit first, the
                                        // earliest bit getting weight 1.
                                        ax25bytes[loopcount] += toserial[(loopcount*8)+innerloopcount]<<innerloopcount;
                                    }
                                    
                                }
                                
                                	
                                if (fcsok && ax25bytes.length >16 ) {

                                    int source_address[] = new int[7];
                                    int dest_address[] = new int[7];
                                    int data[] = new int[ax25bytes.length -16];
                                    
                                    // Bytes 0..6 are the destination and 7..13 the source; bytes
                                    // 14 and 15 are not copied, AX25Frame using its static control
                                    // and PID values in their place, and data starts at byte 16,
                                    // so the 20-byte example gives 4 data bytes.
                                    for(loopcount=0;loopcount<7;loopcount++) {

                                        dest_address[loopcount] = ax25bytes[loopcount];
                                        source_address[loopcount] = ax25bytes[loopcount + 7];
                                    }

                                    for(loopcount=0;loopcount<data.length;loopcount++) {
                                        data[loopcount] = ax25bytes[loopcount+16];

                                    }



//  place this in framebuffer 
			    AX25Frame frame = new AX25Frame(dest_address,source_address,data);

			    // Listeners are called next on this thread, so decoding waits until they return.
			    framebuffer.add(frame);
			    
                                 //packet stored, fire an event
                                fireFrameEvent(new FrameEvent(this));                                                                 
				

                                    packetcounter++;
                                    }
                                		

                                    
                                    
                                    
                                
                            }
                            // The closing flag also opens the next frame; tel only grows in this
                            // branch, so it needs resetting only here.
                            fcsok = false;
                            tel=0;
                            flagcounter=0;
                        } else {
                            flagcounter=0;
                        }
                        
                        
                        
                        
                    }
                        
		    System.arraycopy(octetbuffer, 0, octetbuffer, 1, octetbuffer.length-1);    
			
		    }
		    
		    // remember values for next run
thetaclockminusone=thetaclock;
// After these moves, at the next sample qsamplefiltminusone is the previous FIR output and
// cqsamplefiltminusthree the one three samples back, as the slope at the π crossing needs.
cqsamplefiltminusthree=qsamplefiltminustwo;
qsamplefiltminustwo=qsamplefiltminusone;
qsamplefiltminusone=cqsamplefilt;
clockminusone=clock;
		    
databitminusone=databit;

	        }
	        
	        // locki and lockq hold only the batch's last sample; after silence lockq is 0 and lock
	        // keeps its value.
	        if (lockq > 0)
	            lock = locki/lockq;
		
		// do filtering
		
		if (lock < lock_lp) {
		    // Falls ten times faster than it rises: from 1.0, a batch with lock 0 gives 0.9, while
		    // lock 2 gives only 1.01.
		    lock_lp = lock_lp * 0.9 + lock * 0.1;
		}
		else {
		    lock_lp = lock_lp * 0.99 + lock * 0.01;
		}
		
		// Lock is declared below 0.4 with an input level above 50 and lost only at 1.0 or more; in
		// between the last state holds.
		if(lock_lp < 0.4 && gaincontrolout > 50) {
		    lockstate = true;
		}
		if (lock_lp >= 1.0) {
		lockstate = false;
		}
		
	    }
	    
	}
	
	
	/**
	 * Both are reached directly by Control in the same package.
	 */
	LinkedList<AX25Frame> framebuffer = new LinkedList<AX25Frame>();
	
	protected EventListenerList listenerList = new EventListenerList();
	
	
	private volatile boolean demodulator_active;
	
	private Control controlparent;
	
	
	private final int samplerate=38400;
	private final int MONO = 1;
	
	private AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,samplerate,16,MONO,2,samplerate,true);
	
	private TargetDataLine mike;
	
	
    };
