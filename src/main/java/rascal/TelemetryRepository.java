/*
 * Serializable first-in, first-out buffer of telemetry frames, each stamped with the time it was
 * stored and capped at the newest 2000.
 */
package rascal;

import dc3com.Telemetry;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class TelemetryRepository implements Serializable
{
	private Vector<PendingTelemetry> pendingtlm = new Vector<PendingTelemetry>();

	private static final int REPOSITORY_SIZE_LIMIT = 2000;

	/**
	 * Live vector; the submitter removes sent frames from it directly.
	 */
	public Vector<PendingTelemetry> getPendingTelemetry()
	{ return pendingtlm; }

	public void store (Telemetry tlm)
	{
		PendingTelemetry ptlm = new PendingTelemetry(new Date(), tlm);
		pendingtlm.add(ptlm);

		// Trims from the front, so storing one more frame when 2000 are held discards the oldest.
		while (pendingtlm.size() > REPOSITORY_SIZE_LIMIT)
			pendingtlm.remove(0);
	}

	public void remove (PendingTelemetry ptlm)
	{ pendingtlm.remove(ptlm); }

	public Boolean isEmpty()
	{ return pendingtlm.size() == 0; }
	
	public int getRepositorySize() { return pendingtlm.size(); }
	
}
