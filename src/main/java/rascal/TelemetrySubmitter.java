/*
 * Runs as a background thread that buffers telemetry frames and forwards them over RMI to a
 * TelemetryCollector service. The primary instance uses hostname_1/port_1 from the Internet
 * settings and the backup uses hostname_2/port_2. submit(Telemetry) queues frames in a
 * TelemetryRepository, which is loaded from and written to a file with Java serialization. Once
 * start() has been called, run sends pending frames every ten seconds, oldest first, connecting
 * and logging in as needed. It writes the file after a minute with no new data; write_required and
 * last_data_received are shared between the callers' thread and the loop.
 */
package rascal;

import dc3com.Telemetry;

import dcgs.TelemetryCollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.ServerException;
import java.util.Date;
import java.util.Vector;

public class TelemetrySubmitter extends Thread
{
	private SettingsControl settings;
	private TelemetryRepository telemetryrepository;
	private AuthenticationManager authmgr;
	
	/**
	 * Null until a lookup succeeds and again after one fails; submitPendingTelemetry looks the
	 * service up while it is null.
	 */
	private TelemetryCollector telemetrycollector = null;
	
	private String serverhostname, serverport;
	private String repositorystring, repositorypath;
	
	private int submitcount;
	
	private boolean is_primary_repository;
	
	/**
	 * Time in milliseconds of the latest submit(Telemetry), checked in run against the one-minute
	 * idle limit.
	 */
	private long last_data_received;
	private boolean write_required = false;
	
	/**
	 * Stops repeated failed connects from posting the same status message; a successful lookup
	 * clears it.
	 */
	private boolean guiwarning_connect = false;
	
	public TelemetrySubmitter (SettingsControl settingsctrl, boolean is_primary)
	{
		super();

		settings = settingsctrl;
		
		is_primary_repository = is_primary;
		
		// Beside the config folder, e.g. "/opt/app/rascal.jar" gives "/opt/app/repository".
		repositorypath = SettingsControl.folderBesideClassPath("repository");
		
		// full filename
		if (is_primary)
			repositorystring = repositorypath + File.separator + "repository";
		else
			repositorystring = repositorypath + File.separator + "backup_repository";

		getServerConnectionInfo();
		
		submitcount = 0;

		authmgr = new AuthenticationManager(settingsctrl);
		
		createRepository();
	}
	
	public void run()
	{
		while (true)
		{
			// Interrupts are ignored, so the loop never ends; each pass waits ten seconds first.
			try{ sleep(10 * 1000); }
			catch (Exception e){}
					
			submitPendingTelemetry();
	
			GUI.updateRepositoryData();
			
			// If data has not been received for a while, and
			// a write operation is pending, write the data
			
			if (write_required)
				if (System.currentTimeMillis() - last_data_received > 60000)
				{
					String primary_string = "primary";
					if (!(is_primary_repository))
						primary_string = "secondary";
							
					GUI.setStatusMessage("Saving "+primary_string+" repository data to disk"); 
					// Cleared first, so a frame that arrives during the write sets it again.
					write_required = false;
					// With the last frame at time t, this write runs on the first pass after t+60
					// s, which is 60 to 70 s later.
					storeRepository();
				}
			
		}		
	}
	
	/**
	 * Replaces the in-memory repository with the file's contents, or with an empty one.
	 */
	public void createRepository()
	{
		FileInputStream f = null;
		try
		{
			// Any read failure, including a missing file, starts an empty repository. The finally
			// block closes the file and reports the size either way.
			f = new FileInputStream(repositorystring);
			ObjectInputStream ois = new ObjectInputStream(f);
					
			telemetryrepository = (TelemetryRepository) ois.readObject();
			
			f.close();
		}
		
		catch (Exception e) // repository could not be read, create new one
		{
			telemetryrepository = new TelemetryRepository();
		}
		
		finally // display message to status bar for user info
		{
			try { if (f != null) f.close(); } catch (Exception e) {}
			
			String primary_string = "primary";
			
			if (!(is_primary_repository))
				primary_string = "secondary";
			
			GUI.setStatusMessage("Loaded "+primary_string+" repository data: "+getRepositorySize()+" frames");
		}
	}
	
	private void storeRepository()
	{	
		// mkdir creates only the last directory level and does nothing if it already exists; write
		// errors are caught and not reported.
		new File(repositorypath).mkdir();
		
		try
		{
			FileOutputStream f = new FileOutputStream(repositorystring);
			ObjectOutputStream oos = new ObjectOutputStream(f);
			
			oos.writeObject(telemetryrepository);
			
			f.close();
		}
		catch (Exception e){}
	}
	
	private void getServerConnectionInfo()
	{
		if (is_primary_repository)
		{
			serverhostname = settings.getSettingValue("Internet", "hostname_1").toString();
			serverport = settings.getSettingValue("Internet", "port_1").toString();
		}
		else
		{
			serverhostname = settings.getSettingValue("Internet", "hostname_2").toString();
			serverport = settings.getSettingValue("Internet", "port_2").toString();
		}
	}
	
	/**
	 * Re-reads host and port, looks up the service URL and passes the stub to the authentication
	 * manager; the result is the login result. If the lookup succeeds but the login fails, the
	 * collector stays set, so later passes skip the lookup and rely on the login retry in submit.
	 */
	private boolean locateTelemetryCollector()
	{
		getServerConnectionInfo(); // re-read server settings before connecting

		try
		{
			telemetrycollector = (TelemetryCollector) Naming.lookup("rmi://"+serverhostname+":"+serverport
																+"/TelemetryCollectorService");
			
			authmgr.setCollector(telemetrycollector);
			
			GUI.setStatusMessage("Connected to server "+serverhostname);
			
			guiwarning_connect = false;
			
			return authmgr.login();
		}
		catch (Exception e)
		{ 
			if (!guiwarning_connect)
			{
				GUI.setStatusMessage("Unable to connect to server "+serverhostname);
				guiwarning_connect = true;
			}

			telemetrycollector = null;
			authmgr.setCollector(telemetrycollector);
			
			return false;
		}
		
	}
	
	/**
	 * Takes frames from the head and removes each one only after the collector accepts it, so the
	 * first failure leaves that frame and all later ones, in order, for the next pass.
	 */
	public void submitPendingTelemetry()
	{
		if (telemetryrepository.isEmpty())
			return;
		
		Vector<PendingTelemetry> ptlms = 
				telemetryrepository.getPendingTelemetry();
		
		if (telemetrycollector == null)
			if (!locateTelemetryCollector())
				return;
		
		while(ptlms.size()!=0)
		{
			PendingTelemetry ptlm = ptlms.firstElement();
			
			if (!submit(ptlm, 2))
				return;
			
			submitcount++;
			
			ptlms.remove(ptlm);
			write_required = true;

			GUI.updateRepositoryData();
		}
	}
	
	/**
	 * On ServerException it logs in again and retries, so login_retries of 2 allows up to three
	 * attempts. NoSuchObjectException triggers a fresh lookup, and the frame is kept for the next
	 * pass.
	 */
	private boolean submit(PendingTelemetry ptlm, int login_retries)
	{
		try
		{
			return (telemetrycollector.submit((String) settings.getSettingValue("Internet", "username"), 
					ptlm.getTelemetry(), ptlm.getDate(), new Date()));
		}
		
		catch (ServerException auth_ex)
		{
			if (login_retries>0)
			{
				authmgr.login();
				return submit(ptlm, login_retries-1);
			}
			else return false;
		}
		
		catch (NoSuchObjectException nso_ex)
		{
			locateTelemetryCollector();
			return false;
		}
		
		catch (Exception ex){}
		
		return false;
	}
	
	/**
	 * Only queues the frame; the sending happens in run.
	 */
	public void submit(Telemetry tlm)
	{
		telemetryrepository.store(tlm);
		last_data_received = System.currentTimeMillis();
		write_required = true;
	}
	
	public int getRepositorySize() { return telemetryrepository.getRepositorySize(); }
	public int getSubmitCount() { return submitcount; }
	public AuthenticationManager getAuthmgr() { return authmgr; }
	public void forceRepositoryWrite() { storeRepository(); }
	public String getRepositorypath() { return repositorypath; }
	
}
