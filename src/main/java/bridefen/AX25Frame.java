/*
 * Holds one frame as int arrays of byte values (destination address, source address, data) and
 * computes a two-byte check over them when constructed. Both the check and the hex dump insert the
 * shared static control and PID bytes between the addresses and the data instead of storing them
 * per frame, so changing those statics changes every later check and dump. dataToStream exposes
 * only the data bytes.
 */
package bridefen;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class AX25Frame {

    public Boolean valid_crc=true;


	public AX25Frame(int dest[], int source[], int data[]) {
        this.data=data;
        s_address=source;
        d_address=dest;
        // Computed once from the arrays as passed; later changes to the arrays or fields do not
        // update FCS.
        FCS=crc(this);
        
        
    }
    

    public int[] getSource() {
        return(s_address);
    }
    
    public int[] getDestination() {
        return(d_address);
    }
    
    public int[] getData() {
        return(data);
    }

    public int[] getFCS() {
        return(FCS);
    }

    public int getLength() {
        int l;

        l=6;
        l=l+ (s_address.length);
        l=l+ (d_address.length);
        l=l+ (data.length);
        
        return(l);
    }


    /**
     * Lays out destination, source, control, PID and data in one buffer, then runs a bitwise CRC
     * with polynomial 0x1021 and start value 0xffff, each byte most significant bit first. The
     * buffer is sized 16 plus the data length, so the two addresses are expected to total 14
     * entries.
     */
    public int[] crc(AX25Frame frame) {
        int i;
        int n=0;
        int tempcrc,dchar,pol;
        
        int temp[] = new int[16+frame.data.length];
        
        for (i=0;i<frame.d_address.length;i++) {
            temp[n]=frame.d_address[i];
            n++;
        }

        for (i=0;i<frame.s_address.length;i++) {
            temp[n]=frame.s_address[i];
            n++;
        }
        
        temp[n++]=controlbyte;
        temp[n++]=pidbyte;

        for (i=0;i< frame.data.length;i++) {
            temp[n]=frame.data[i];
            n++;
        }
        
        int[] fcs=new int[2];
        
        pol=0x1021;
        tempcrc=0xffff;
        
        boolean c15,bit;
        
        for (n=0;n<temp.length;n++) {
            dchar=temp[n];
            for(i=0; i<8; i++) {
                c15= 1 ==((tempcrc >> 15 ) & 1);
                bit = 1 ==((dchar >> (7-i)) & 1);
                tempcrc<<=1;
                if(c15 ^ bit)
                tempcrc^=pol; }
                tempcrc%=65536;
        }
        
        
        // Splits the register into high and low bytes, e.g. 0x1234 gives fcs[0]=0x12 and
        // fcs[1]=0x34.
        int a = tempcrc>>8;
        int b = tempcrc-a*256;
        fcs[0]=a;
        fcs[1]=b;
        
        
        return(fcs);
        
        
        
        
    }



    /**
     * Reads the first 7 entries of each address, so shorter address arrays throw; values under 16
     * get a leading zero, so 3 prints as "03 ".
     */
    public String toString() {
        
        int counter=0;
        int i;
        String framestr = "";
        
        int ax25header[] = new int[16];
        
        counter=14;
        for (i=0;i<7;i++) {
            ax25header[i]=d_address[i];
            ax25header[i+7]=s_address[i];
        }
        
        ax25header[counter++]=controlbyte;
        ax25header[counter++]=pidbyte;
        
        for (i=0;i<ax25header.length;i++) {
            if(ax25header[i]<16) {
        	framestr = framestr + "0";
            }
            framestr = framestr + Integer.toHexString(ax25header[i])+" ";
        }
        
        for(i=0;i< data.length; i++) {
            int byte_to_write= data[i];
            if(byte_to_write<16) {
        	framestr = framestr + "0"; 
            }
            
           framestr = framestr + Integer.toHexString(byte_to_write) + " ";
            
        }
        
        
        return(framestr);
        
    }

    
    public InputStream dataToStream() {
	InputStream packet_stream;
	
	byte[] data_byte_array = new byte[data.length];
	
	for(int i=0;i<data.length;i++) {
	    // Only the low 8 bits survive the cast; the stream's read() returns them as 0..255, so
	    // 0xf0 comes back as 240.
	    data_byte_array[i] = (byte) data[i];
	}
	packet_stream = new ByteArrayInputStream(data_byte_array);
	return packet_stream;
    }
    
    
    public int[] s_address;
    public int[] d_address;
    public int[] data;
    public int[] FCS;

    public static final int FLAG=0x7E; //flag = 01111110
    public static int controlbyte = 0x03;
    public static int pidbyte = 0xf0;

}
