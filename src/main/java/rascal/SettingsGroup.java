/*
 * Named settings of one group, kept in insertion order and serializable together; set adds or
 * replaces an entry by name.
 */
package rascal;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SettingsGroup implements Serializable {
	private LinkedHashMap<String, Setting> settings
			= new LinkedHashMap<String, Setting>();
	private Boolean modified = false;

	SettingsGroup() {}

	public Setting get(String name) {
		return settings.get(name);
	}

	public void set(String name, Setting s) {
		settings.put(name, s);
	}

	/**
	 * Returns the live map, so callers' edits change the group itself.
	 */
	public LinkedHashMap<String, Setting> getSettings() {
		return settings;
	}

	public Boolean isModified() {
		return modified;
	}

	public void setModified(boolean v) {
		modified = v;
	}
}
