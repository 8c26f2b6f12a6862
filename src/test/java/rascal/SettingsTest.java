/*
 * Checks that the first SettingsControl writes default settings to disk and that a later one loads
 * a changed and saved value.
 */
package rascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void firstStartSavesDefaultsAndTheNextLoadsThem() throws Exception {
        File home = Fixture.home();
        SettingsControl first = new SettingsControl();
        // Fixture.home moved the class path into the new folder, so the config folder is expected
        // there.
        assertTrue(new File(home, "config/internet.conf").isFile());
        assertEquals("guest", first.getSettingValue("Internet", "username"));

        first.getGroup("Internet").get("username").setValue("PA3XYZ");
        first.save();
        assertEquals("PA3XYZ", new SettingsControl().getSettingValue("Internet", "username"));
    }
}
