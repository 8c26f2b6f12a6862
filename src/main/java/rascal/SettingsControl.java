/*
 * Keeps the program's settings as named groups of Setting objects, held in one Hashtable keyed by
 * group name, and stores each group with Java serialization in its own file, in a config folder
 * beside the last class path entry. The constructor fills the table. The Internet group is read
 * from internet.conf, or built from defaults if that read fails with an IOException. The Protocol
 * group, two lists of telemetry field definitions, is always built from defaults. The constructor
 * then calls save, which writes every group back. Callers read groups or single values through the
 * getters and can ask whether any group reports a modification.
 */
package rascal;

import dc3com.TelemetryDef;
import dc3com.TelemetryDefIVCurve;
import dc3com.TelemetryDefValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 
 * Manages all application settings.
 * 
 */

public class SettingsControl {
	/**
	 * The real Setting's control. 
	 * Organizes all settings into Groups. Then provides the way to get settings specifying their key (string) and group.
	 */
	private Hashtable<String,SettingsGroup> groups;//<String(name), SettingsGroup>

	static Enumeration portlist;
	
	/**
	 * Named values for the second argument of Setting, so the default tables read as words rather
	 * than bare booleans; every Internet default passes MODIFIABLE and both Protocol lists pass
	 * UNMODIFIABLE.
	 */
	private static final boolean MODIFIABLE = true;
	private static final boolean UNMODIFIABLE = false;
	
	/**
	 * Named values for the third argument of Setting; every default built in this class passes
	 * NORESTART.
	 */
	private static final boolean RESTART = true;
	private static final boolean NORESTART = false;
	
	/**
	 * String with the path to where the configurations are to be stored. Derived from the class path.
	 */
	private String path = folderBesideClassPath("config");
	
	/**
	 * The folder of the given name beside the last entry of the class path, e.g.
	 * "/opt/app/rascal.jar" gives "/opt/app/config". With no forward slash in that entry it is
	 * the bare name, relative to the working directory. The repositories are kept the same way.
	 */
	static String folderBesideClassPath(String name) {
		// The class path lists entries separated by File.pathSeparator, and only the last one is
		// used. For "lib/a.jar:/opt/app/rascal.jar" on a system whose separator is ':', the
		// substring after the last ':' is "/opt/app/rascal.jar".
		String path = System.getProperty("java.class.path");
		// When there is no separator, lastIndexOf gives -1, so the +1 starts at index 0 and the
		// whole property is kept. A trailing separator leaves an empty last entry, which then
		// gives the bare name.
		path = path.substring(path.lastIndexOf(File.pathSeparator) + 1);
		// Only '/' is searched, so an entry written with backslashes counts as having no slash. In
		// the example the last '/' is at index 8, giving "/opt/app/" and then "/opt/app/config".
		int lastslash = path.lastIndexOf("/");
		if (lastslash < 0)
			path = "";
		else
			path = path.substring(0, lastslash+1);//slash included
		return path + name;
	}
	
	/**
	 * Construct the control.
	 * Loads existing configurations (if available).
	 * Loads defaults otherwise.
	 * Saves defaults.
	 * 
	 * @throws Exception
	 */
	public SettingsControl() throws Exception {
		
		// The table is created before anything is loaded, because both the disk read and the
		// default initializers put into it.
		groups = new Hashtable<String, SettingsGroup>();
		FileInputStream f = null;
		ObjectInputStream ois;
		
		boolean oneormoredefault = false;
		
		// Only the Internet group is read from disk, as one serialized SettingsGroup. A missing,
		// unreadable or corrupt file raises an IOException and falls back to defaults. A
		// ClassNotFoundException from readObject, or a ClassCastException if the object is not a
		// SettingsGroup, is not caught here and leaves the constructor.
		try {
			// This name matches what save writes for the group key "Internet" after toLowerCase.
			f = new FileInputStream(path + File.separator + "internet.conf");
			ois = new ObjectInputStream(f);
			groups.put("Internet", ((SettingsGroup) ois.readObject()));

			f.close();
			GUI.setStatusMessage("Loaded program settings");
		} catch (IOException e) {
			defaultInitInternet();
			oneormoredefault = true;
		} finally {
			if (f != null)
				f.close();
		}
		
		// The Protocol group is rebuilt from defaults on every construction, whatever is on disk,
		// and the flag is then set, so save runs every time the constructor finishes.
		defaultInitProtocol();
		oneormoredefault = true;

		if(oneormoredefault)//save everything, not only
			save();//the group that got replaced
	}
	/*
	 * Default initializations
	 */
	/**
	 * Loads defaults for "Internet" settings
	 */
	private void defaultInitInternet() {
		SettingsGroup group;
		
		/*
		 * Internet
		 */
		group = new SettingsGroup();

		// The Internet defaults are two server endpoints, each a host string and an integer port,
		// plus login credentials, all stored under the group key "Internet".
		group.set("hostname_1", new Setting("203.0.113.10", MODIFIABLE, NORESTART, "Primary Server hostname"));//default value first server
		group.set("port_1", new Setting(1099, MODIFIABLE, NORESTART, "Primary Server port"));//default port for first server
		group.set("hostname_2", new Setting("203.0.113.20", MODIFIABLE, NORESTART, "Secondary Server hostname"));//secondary server
		group.set("port_2", new Setting(1099, MODIFIABLE, NORESTART, "Secondary Server port"));//secondary server's port
		
		group.set("username", new Setting("guest", MODIFIABLE, NORESTART, "Username"));//default username for server login
		group.set("password", new Setting("guest", MODIFIABLE, NORESTART, "Password"));//default password for server login

		// put replaces any Internet group already in the table, so a call after a successful load
		// would discard the loaded values.
		this.groups.put("Internet", group);
	}
	/**
	 * Loads defaults for "Protocol" settings
	 */
	private void defaultInitProtocol() {
		SettingsGroup group;
		
		/*
		 * Payload
		 */
		group = new SettingsGroup();
		// The list is a raw LinkedList, so add accepts any object; the generic type on the right
		// side gives no compile-time check here. Entries keep the order in which they are added.
		LinkedList payload = new LinkedList<TelemetryDef>();
		/*
		 * These are payload definitions with their lengths declared.
		 */
		payload.add( new TelemetryDefValue("Payload_nothing",1, 6));
		payload.add( new TelemetryDefIVCurve("IVcurve_ZpXp", 1, 8, 8));
		payload.add( new TelemetryDefIVCurve("IVcurve_ZpXm", 1, 8, 8));
		payload.add( new TelemetryDefIVCurve("IVcurve_ZmYm", 1, 8, 8));
		payload.add( new TelemetryDefIVCurve("IVcurve_ZmYp", 1, 8, 8));
		payload.add( new TelemetryDefValue("TFSC_ZpXp_T", 1, 8));
		payload.add( new TelemetryDefValue("TFSC_ZpXm_T", 1, 8));
		payload.add( new TelemetryDefValue("TFSC_ZmYm_T", 1, 8));
		payload.add( new TelemetryDefValue("TFSC_ZmYp_T", 1, 8));
		payload.add( new TelemetryDefValue("RD_Xp_V" ,1,8));//8 bits 
		payload.add( new TelemetryDefValue("RD_Xm_V" ,1,8));
		payload.add( new TelemetryDefValue("RD_Xp_I" ,1,8));
		payload.add( new TelemetryDefValue("RD_Xm_I" ,1,8));
		payload.add( new TelemetryDefValue("RD_Ym_V" ,1,8));
		payload.add( new TelemetryDefValue("RD_Yp_V" ,1,8));
		payload.add( new TelemetryDefValue("RD_Ym_I" ,1,8));
		payload.add( new TelemetryDefValue("RD_Yp_I" ,1,8));
		
		payload.add( new TelemetryDefValue("AWSS Zm Sun Presence" ,1,1));//a line per new value
		payload.add( new TelemetryDefValue("AWSS Zm Sample Number" ,1,2));
		payload.add( new TelemetryDefValue("AWSS Zm Receiver Status" ,1,1));
		payload.add( new TelemetryDefValue("AWSS Zm Sensor Status" ,1,1));
		payload.add( new TelemetryDefValue("AWSS Zm Sensor ID" ,1,3));
		payload.add( new TelemetryDefValue("AWSS Zm Transmission Errors",1,8));
		payload.add( new TelemetryDefValue("AWSS Zm Suply Voltage" ,1,8));
		payload.add( new TelemetryDefValue("AWSS Zm Temperature" ,1,8));
		payload.add( new TelemetryDefValue("AWSS Zm ADC Value Q1" ,1,12));
		payload.add( new TelemetryDefValue("AWSS Zm ADC Value Q2" ,1,12));
		payload.add( new TelemetryDefValue("AWSS Zm ADC Value Q3" ,1,12));
		payload.add( new TelemetryDefValue("AWSS Zm ADC Value Q4" ,1,12));
		
		// The Zp block lists the same twelve field names as the Zm block above, with identical
		// numeric arguments; only the Zm/Zp part of each name differs.
		payload.add( new TelemetryDefValue("AWSS Zp Sun Presence" ,1,1));
		payload.add( new TelemetryDefValue("AWSS Zp Sample Number" ,1,2));
		payload.add( new TelemetryDefValue("AWSS Zp Receiver Status" ,1,1));
		payload.add( new TelemetryDefValue("AWSS Zp Sensor Status" ,1,1));
		payload.add( new TelemetryDefValue("AWSS Zp Sensor ID" ,1,3));
		payload.add( new TelemetryDefValue("AWSS Zp Transmission Errors" ,1,8));
		payload.add( new TelemetryDefValue("AWSS Zp Suply Voltage" ,1,8));
		payload.add( new TelemetryDefValue("AWSS Zp Temperature" ,1,8));
		payload.add( new TelemetryDefValue("AWSS Zp ADC Value Q1" ,1,12));
		payload.add( new TelemetryDefValue("AWSS Zp ADC Value Q2" ,1,12));
		payload.add( new TelemetryDefValue("AWSS Zp ADC Value Q3" ,1,12));
		payload.add( new TelemetryDefValue("AWSS Zp ADC Value Q4" ,1,12));
		
		payload.add( new TelemetryDefValue("TimeStamp Z-" ,1,4));
		payload.add( new TelemetryDefValue("TimeStamp Z+" ,1,4));

		// The housekeeping list is built the same way. No name repeats within it, though its RD_
		// entries at the end reuse the payload names, each list holding its own definition
		// objects.
		LinkedList housekeeping = new LinkedList<TelemetryDef>();
		housekeeping.add( new TelemetryDefValue("Boot counter" ,1,12));
		housekeeping.add( new TelemetryDefValue("LastRxdCmd_RXid" ,1,1));
		housekeeping.add( new TelemetryDefValue("EMP" ,1,1));
		housekeeping.add( new TelemetryDefValue("AWP" ,1,1));
		housekeeping.add( new TelemetryDefValue("RCP2" ,1,1));
		housekeeping.add( new TelemetryDefValue("RCP1" ,1,1));
		housekeeping.add( new TelemetryDefValue("RBP2" ,1,1));
		housekeeping.add( new TelemetryDefValue("RBP1" ,1,1));
		housekeeping.add( new TelemetryDefValue("MDP2" ,1,1));
		housekeeping.add( new TelemetryDefValue("MDP1" ,1,1));
		housekeeping.add( new TelemetryDefValue("CEP" ,1,1));
		housekeeping.add( new TelemetryDefValue("REP2" ,1,1));
		housekeeping.add( new TelemetryDefValue("REP1" ,1,1));
		housekeeping.add( new TelemetryDefValue("MEP2" ,1,1));
		housekeeping.add( new TelemetryDefValue("MEP1" ,1,1));
		housekeeping.add( new TelemetryDefValue("ADP4" ,1,1));
		housekeeping.add( new TelemetryDefValue("ADP3" ,1,1));
		housekeeping.add( new TelemetryDefValue("ADP2" ,1,1));
		housekeeping.add( new TelemetryDefValue("ADP1" ,1,1));
		housekeeping.add( new TelemetryDefValue("LastRxdCmd_cmd" ,1,64));
		housekeeping.add( new TelemetryDefValue("LastExeCmd_cmd" ,1,64));
		housekeeping.add( new TelemetryDefValue("deployStatusVector_SP_ZmYp" ,1,1));
		housekeeping.add( new TelemetryDefValue("deployStatusVector_SP_ZmYm" ,1,1));
		housekeeping.add( new TelemetryDefValue("deployStatusVector_MAB_ZmXm" ,1,1));
		housekeeping.add( new TelemetryDefValue("deployStatusVector_MAB_ZmYm" ,1,1));
		housekeeping.add( new TelemetryDefValue("deployStatusVector_MAB_ZmXp" ,1,1));
		housekeeping.add( new TelemetryDefValue("deployStatusVector_MAB_ZmYp" ,1,1));
		housekeeping.add( new TelemetryDefValue("deployStatusVector_SP_ZpXp" ,1,1));
		housekeeping.add( new TelemetryDefValue("deployStatusVector_SP_ZpXm" ,1,1));
		housekeeping.add( new TelemetryDefValue("deployStatusVector_MAB_ZpYm" ,1,1));
		housekeeping.add( new TelemetryDefValue("deployStatusVector_MAB_ZpXp" ,1,1));
		housekeeping.add( new TelemetryDefValue("deployStatusVector_MAB_ZpYp" ,1,1));
		housekeeping.add( new TelemetryDefValue("deployStatusVector_MAB_ZpXm" ,1,1));	
		housekeeping.add( new TelemetryDefValue("operationalMode" ,1,4));
		housekeeping.add( new TelemetryDefValue("bus_V_sys" ,1,8));
		housekeeping.add( new TelemetryDefValue("bus_V_dep" ,1,8));
		housekeeping.add( new TelemetryDefValue("OBC_T",1,8));
		housekeeping.add( new TelemetryDefValue("GaAsCurrent_ZpXp" ,1,8));
		housekeeping.add( new TelemetryDefValue("GaAsCurrent_ZmYm" ,1,8));
		housekeeping.add( new TelemetryDefValue("GaAsCurrent_ZpXm" ,1,8));
		housekeeping.add( new TelemetryDefValue("GaAsCurrent_ZmYp" ,1,8));
		housekeeping.add( new TelemetryDefValue("FM340 I" ,1,10));
		housekeeping.add( new TelemetryDefValue("MeBo ZpI" ,1,10));
		housekeeping.add( new TelemetryDefValue("MeBo ZmI" ,1,10));
		housekeeping.add( new TelemetryDefValue("ComBo I" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP1 Rx I" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP1 Tx I" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP2 Rx I" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP2 Tx I" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP1 fwd.P" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP2 fwd.P" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP1 refl. P" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP2 refl. P" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP1 RSSI" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP2 RSSI" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP1 dopplerV" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP2 dopplerV" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP1_T" ,1,10));
		housekeeping.add( new TelemetryDefValue("RAP2_T" ,1,10));
		// The HK+ block, and the HK- block after it, repeat the payload's AWSS and TimeStamp
		// layout with the same numeric arguments and a prefix on each name.
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zm Sun Presence", 1,1 ));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zm Sample Number", 1,2));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zm Receiver Status", 1,1));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zm Sensor Status", 1,1));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zm Sensor ID", 1,3));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zm Transmission Errors", 1,8));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zm Suply Voltage", 1,8));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zm Temperature", 1,8));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zm ADC Value Q1", 1,12));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zm ADC Value Q2", 1,12));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zm ADC Value Q3", 1,12));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zm ADC Value Q4", 1,12));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zp Sun Presence", 1,1));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zp Sample Number", 1,2));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zp Receiver Status", 1,1));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zp Sensor Status", 1,1));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zp Sensor ID", 1,3));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zp Transmission Errors", 1,8));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zp Suply Voltage", 1,8));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zp Temperature" ,1,8));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zp ADC Value Q1", 1,12));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zp ADC Value Q2", 1,12));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zp ADC Value Q3" ,1,12));
		housekeeping.add( new TelemetryDefValue("HK+ AWSS Zp ADC Value Q4", 1,12));
		housekeeping.add( new TelemetryDefValue("HK+ TimeStamp Z-", 1,4));
		housekeeping.add( new TelemetryDefValue("HK+ TimeStamp Z+", 1,4));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zm Sun Presence" ,1,1));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zm Sample Number" ,1,2));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zm Receiver Status" ,1,1));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zm Sensor Status" ,1,1));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zm Sensor ID" ,1,3));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zm Transmission Errors" ,1,8));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zm Suply Voltage" ,1,8));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zm Temperature" ,1,8));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zm ADC Value Q1" ,1,12));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zm ADC Value Q2" ,1,12));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zm ADC Value Q3" ,1,12));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zm ADC Value Q4" ,1,12));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zp Sun Presence" ,1,1));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zp Sample Number" ,1,2));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zp Receiver Status" ,1,1));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zp Sensor Status" ,1,1));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zp Sensor ID" ,1,3));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zp Transmission Errors" ,1,8));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zp Suply Voltage" ,1,8));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zp Temperature" ,1,8));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zp ADC Value Q1" ,1,12));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zp ADC Value Q2" ,1,12));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zp ADC Value Q3" ,1,12));
		housekeeping.add( new TelemetryDefValue("HK- AWSS Zp ADC Value Q4" ,1,12));
		housekeeping.add( new TelemetryDefValue("HK- TimeStamp Z-" ,1,4));
		housekeeping.add( new TelemetryDefValue("HK- TimeStamp Z+",1,4));

		housekeeping.add( new TelemetryDefValue("RD_Xp_V" ,1,8));
		housekeeping.add( new TelemetryDefValue("RD_Xm_V" ,1,8));
		housekeeping.add( new TelemetryDefValue("RD_Xp_I" ,1,8));
		housekeeping.add( new TelemetryDefValue("RD_Xm_I" ,1,8));
		housekeeping.add( new TelemetryDefValue("RD_Ym_V" ,1,8));
		housekeeping.add( new TelemetryDefValue("RD_Yp_V" ,1,8));
		housekeeping.add( new TelemetryDefValue("RD_Ym_I" ,1,8));
		housekeeping.add( new TelemetryDefValue("RD_Yp_I" ,1,8));
   
		// Both frame lists are stored whole as single setting values, marked UNMODIFIABLE, unlike
		// the Internet defaults.
		group.set("payload",new Setting(payload, UNMODIFIABLE, NORESTART,  "Payload frame"));
		group.set("housekeeping",new Setting(housekeeping, UNMODIFIABLE, NORESTART,  "Housekeeping frame"));
		this.groups.put("Protocol", group);
	}
	
	
	/**
	 * Gets a group from its name
	 * @param name group name (id)
	 * @return the SettingsGroup
	 */
	public SettingsGroup getGroup(String name){
		// Returns null for an unknown name; a null name makes Hashtable.get throw a
		// NullPointerException.
		return groups.get(name);
	}

	/**
	 * Gets a setting value from its name in a specific group.
	 */
	public Object getSettingValue(String groupname, String settingname){
		// For an unknown group name the table lookup yields null, so the chained call throws a
		// NullPointerException rather than returning null.
		return groups.get(groupname).get(settingname).getValue();
	}

	public void setSettingValue(String groupname, String settingname) {
	}
	
	/**
	 * Get the groups structure.
	 * @return Hashtable with all Settings
	 */
	public Hashtable<String, SettingsGroup> getGroups() {
		// Returns the field itself, so a caller that adds, removes or replaces groups changes what
		// save writes and what isModified checks.
		return groups;
	}

	/*
	 * Save
	 */
	/**
	 * Saves settings to hard disk
	 */
	public void save() {
		
		// mkdir creates only the last folder, and its result is ignored. If a parent folder is
		// missing, no directory is made, and each file open below fails into the catch.
		new File(path).mkdir();//if it also exists, no problem
		
		Enumeration<String> e = groups.keys();//keys are strings
		FileOutputStream f = null;
		ObjectOutputStream oos;
		while (e.hasMoreElements()) {
			// Each group gets its own try block, so a failure writing one file does not stop the
			// remaining groups. The failure is reported in the status area.
			try {
				String name = e.nextElement();//the keys are the group names
				// The file name is the lower-cased group key. "Internet" goes to internet.conf,
				// the one file the constructor reads back, and "Protocol" goes to protocol.conf.
				f = new FileOutputStream(path + File.separator + name.toLowerCase() + ".conf");
				oos = new ObjectOutputStream(f);
				SettingsGroup group = groups.get(name);
				// The file was truncated when opened, so a failure during serialization leaves it
				// incomplete; the catch reports it like any other error.
				oos.writeObject(group);
				oos.close();
				f.close();
			}catch(Exception ex){
				GUI.setStatusMessage("Unable to save settings");
			}finally{
				// This close covers the case where creating the ObjectOutputStream or writeObject
				// threw while the file was open. After the explicit closes in the try it has no
				// effect.
				try{ if (f != null) f.close(); }catch(IOException ex){}
			}
		}
	}
	
	/**
	 * Returns true as soon as any group reports a modification. With no groups the loop never runs
	 * and the result is false, and the Hashtable's enumeration order does not affect the result.
	 */
	public Boolean isModified() {
		Enumeration<SettingsGroup> e = groups.elements();
		while (e.hasMoreElements())
			if (e.nextElement().isModified() == true)
				return true;
		return false;
	}
}
