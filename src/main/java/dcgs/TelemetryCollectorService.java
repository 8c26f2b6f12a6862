package dcgs;

import dc3com.Telemetry;

import java.math.BigInteger;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The collector server. A user logs in by challenge and response, then its telemetry is stored
 * by the DataManager. Calls go one at a time, since the DataManager has a single connection.
 */
public class TelemetryCollectorService extends UnicastRemoteObject implements TelemetryCollector {
    private DataManager datamanager;
    private HashMap<String, String> challenges = new HashMap<String, String>();
    private HashSet<String> loggedin = new HashSet<String>();
    private SecureRandom random = new SecureRandom();

    /**
     * Exported on the registry's port, so that after a restart a client's old reference fails
     * with NoSuchObjectException and the client looks the service up again.
     */
    public TelemetryCollectorService(DataManager datamanager, int port) throws RemoteException {
        super(port);
        this.datamanager = datamanager;
    }

    /**
     * Starts an RMI registry on the given port, 1099 by default, and binds the service.
     */
    public static void main(String[] args) throws Exception {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 1099;
        LocateRegistry.createRegistry(port).rebind("TelemetryCollectorService",
                new TelemetryCollectorService(new DataManager(), port));
        System.out.println("TelemetryCollectorService listening on port " + port);
    }

    public synchronized Challenge getChallenge(String username) {
        String salt2 = new BigInteger(64, random).toString(16);
        challenges.put(username, salt2);
        return new Challenge(datamanager.getSalt(username), salt2);
    }

    /**
     * The response must be MD5(hashedpass + salt2), in hex as the client writes it.
     */
    public synchronized boolean setResponse(String username, String response) {
        String salt2 = challenges.remove(username);
        String hashedpass = datamanager.getPassword(username);
        if (salt2 == null || hashedpass == null || !md5(hashedpass + salt2).equals(response))
            return false;
        loggedin.add(username);
        return true;
    }

    public synchronized boolean submit(String username, Telemetry tlm, Date clientreception, Date clientsubmission)
            throws RemoteException {
        if (!loggedin.contains(username))
            throw new RemoteException("User " + username + " is not logged in");
        try {
            datamanager.store(username, new Date(), clientreception, clientsubmission, tlm);
            return true;
        } catch (Exception e) {
            Logger.writeException(e);
            return false;
        }
    }

    private static String md5(String s) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())).toString(16);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
