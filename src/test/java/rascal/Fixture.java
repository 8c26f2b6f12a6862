package rascal;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Test helper: a program folder of its own and saved settings, as a user would have them.
 */
public class Fixture {
    /** The tests' own class path, before home() changes it. */
    public static final String CLASSPATH = System.getProperty("java.class.path");

    /** The config and repository folders sit beside the class path's last entry: a new folder. */
    public static File home() throws Exception {
        File dir = Files.createTempDirectory("rascal").toFile();
        System.setProperty("java.class.path", dir + "/rascal.jar");
        return dir;
    }

    /** Saved settings that point both servers at 127.0.0.1 and the given port. */
    public static SettingsControl settings(int port, String username, String password) throws Exception {
        SettingsControl settings = new SettingsControl();
        SettingsGroup internet = settings.getGroup("Internet");
        internet.get("hostname_1").setValue("127.0.0.1");
        internet.get("hostname_2").setValue("127.0.0.1");
        internet.get("port_1").setValue(port);
        internet.get("port_2").setValue(port);
        internet.get("username").setValue(username);
        internet.get("password").setValue(password);
        settings.save();
        return settings;
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
