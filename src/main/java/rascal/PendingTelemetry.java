/*
 * Pairs a telemetry record with a date in a serializable holder; both are set by the constructor
 * and only read afterwards.
 */
package rascal;

import dc3com.Telemetry;

import java.io.Serializable;
import java.util.Date;

public class PendingTelemetry implements Serializable {
    private Telemetry tlm;
    private Date date;
    public PendingTelemetry(Date date, Telemetry tlm){
        this.date = date;
        this.tlm = tlm;
    }
    public Telemetry getTelemetry(){
        return tlm;
    }
    public Date getDate(){
        return date;
    }

}
