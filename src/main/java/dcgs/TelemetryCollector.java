/*
 * The remote calls a client makes in order: getChallenge, then setResponse with the digest, then
 * submit, which is refused until that user has logged in.
 */
package dcgs;

import dc3com.Telemetry;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * The collector's RMI service, bound as TelemetryCollectorService.
 */
public interface TelemetryCollector extends Remote {
    public Challenge getChallenge(String username) throws RemoteException;

    public boolean setResponse(String username, String response) throws RemoteException;

    public boolean submit(String username, Telemetry tlm, Date clientreception, Date clientsubmission) throws RemoteException;
}
