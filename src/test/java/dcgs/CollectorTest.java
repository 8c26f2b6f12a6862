/*
 * Runs the collector server in its own JVM against a fresh test database and drives it through the
 * client's TelemetrySubmitter. A failed login leaves frames queued, and a corrected password lets
 * all three frame types through. The stored rows are then checked column by column. After the
 * server restarts, a queued frame is sent once the client has found the new service.
 */
package dcgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dc3com.Frames;
import dc3com.Telemetry;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import rascal.Fixture;
import rascal.GUI;
import rascal.SettingsControl;
import rascal.TelemetrySubmitter;

public class CollectorTest {
    private Connection db;
    private Process server;

    /** The server as its users start it, in a process of its own. */
    private void startServer(int port) throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", Fixture.CLASSPATH,
                "-Ddcgs.db.url=jdbc:mariadb://127.0.0.1:3306/dcgs_test", "-Djava.rmi.server.hostname=127.0.0.1",
                "dcgs.TelemetryCollectorService", String.valueOf(port)).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until main prints its first line, which happens only after the service is bound,
        // so the client never looks it up too early.
        assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().contains("listening"));
    }

    @After
    public void stopServer() {
        // Runs after each test, also when an assert fails, so the server process does not outlive
        // the test.
        if (server != null)
            server.destroy();
    }

    private String query(String sql) throws Exception {
        ResultSet rs = db.createStatement().executeQuery(sql);
        String result = "";
        // Columns are joined by a space and rows by |: rows (1, 0, 0) and (2, 0, 0) give 1 0 0|2 0
        // 0, and no rows give an empty string.
        while (rs.next())
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                result += (i > 1 ? " " : (result.isEmpty() ? "" : "|")) + rs.getString(i);
        return result;
    }

    @Test
    public void clientLogsInAndSubmitsEachFrameType() throws Exception {
        // a database of its own, from the shipped schema, with one user
        db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/?allowMultiQueries=true", "root", "");
        db.createStatement().execute("DROP DATABASE IF EXISTS dcgs_test");
        db.createStatement().execute("CREATE DATABASE dcgs_test");
        db.setCatalog("dcgs_test");
        // allowMultiQueries on the connection lets the whole schema script run in one execute.
        db.createStatement().execute(new String(getClass().getResourceAsStream("schema.sql").readAllBytes()));
        // The stored hash is the hex MD5 of the password secret followed by the salt 42salt;
        // BigInteger drops leading zero digits, as the server's md5 does too.
        String hashedpass = new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret42salt".getBytes())).toString(16);
        PreparedStatement user = db.prepareStatement("INSERT INTO users (username, hashedpass, salt) VALUES (?, ?, ?)");
        user.setString(1, "ground");
        user.setString(2, hashedpass);
        user.setString(3, "42salt");
        user.execute();

        int port = Fixture.freePort();
        startServer(port);

        Fixture.home();
        SettingsControl settings = Fixture.settings(port, "ground", "wrong");
        TelemetrySubmitter submitter = new TelemetrySubmitter(settings, true);
        new GUI(settings, null, submitter, new TelemetrySubmitter(settings, false));

        Map<String, Long> values = new HashMap<String, Long>();
        // One map serves every frame: Frames ignores names outside the chosen layout, so payload
        // names add nothing to the housekeeping frame and the reverse.
        values.put("Boot counter", 31L);
        values.put("LastExeCmd_cmd", 0xfedcba9876543210L);
        values.put("RAP2_T", 400L);
        values.put("HK+ AWSS Zm ADC Value Q1", 321L);
        values.put("RD_Xp_I", 25L);
        values.put("TFSC_ZmYm_T", 200L);
        values.put("IVcurve_ZmYp I7", 99L);
        values.put("IVcurve_ZmYp V7", 98L);
        values.put("AWSS Zp Temperature", 150L);
        submitter.submit(new Telemetry(Frames.frame(settings, 0, 100, 7, values), settings, null));
        submitter.submit(new Telemetry(Frames.frame(settings, 1, 101, 7, values), settings, null));
        // Type 2 is above 1, so this frame is auxiliary; its quote must reach the auxframe row
        // unchanged.
        submitter.submit(new Telemetry(Frames.aux(2, 102, 7, "hi'"), settings, null));

        // a wrong password: the login fails and nothing is stored or removed
        assertFalse(submitter.getAuthmgr().isLoggedIn());
        submitter.submitPendingTelemetry();
        assertEquals("0", query("SELECT COUNT(*) FROM frames"));
        assertEquals(3, submitter.getRepositorySize());

        // the server refuses the user who is not logged in; the client logs in again and submits
        settings.getGroup("Internet").get("password").setValue("secret");
        submitter.submitPendingTelemetry();
        assertEquals(0, submitter.getRepositorySize());
        assertEquals(3, submitter.getSubmitCount());

        assertEquals("100 7 Housekeeping 1|101 7 Payload 1|102 7 Auxiliary 1",
                query("SELECT FrameNumber, BootNumber, FrameType, checksum FROM frames ORDER BY FrameID"));
        assertEquals("31 fedcba9876543210 400", query("SELECT SuccessBoot, LastExecCmd_cmd, RAP2_temperature FROM housekeepingframe"));
        assertEquals("200", query("SELECT TFSC_ZmYm_T FROM payloadframe"));
        assertEquals("1 150 0 25|2 0 0 25|3 0 321 0",
                query("SELECT MeasurementID, AWSS_Zp_SensorTemperature, AWSS_Zm_ADCvalueQ1, RD_Xp_I FROM awss ORDER BY MeasurementID"));
        // The set point 7 shows up as I8 and V8 of curve 4, so curve columns are numbered from 1.
        assertEquals("1 0 0|2 0 0|3 0 0|4 99 98", query("SELECT CurveID, I8, V8 FROM curves ORDER BY CurveID"));
        assertEquals("hi'", query("SELECT auxdata FROM auxframe"));
        // After the login and submits, this user's LastActivity is no longer null.
        assertEquals("1", query("SELECT COUNT(*) FROM users WHERE LastActivity IS NOT NULL"));

        // the server is gone: the frame stays queued; it is back: the client looks it up again
        server.destroy();
        // Waits for the old process to exit, so it is fully gone before the next submit and the
        // restart on the same port.
        server.waitFor();
        submitter.submit(new Telemetry(Frames.aux(2, 103, 7, "again"), settings, null));
        // With the server down this call sends nothing, and the frame stays queued.
        submitter.submitPendingTelemetry();
        startServer(port);
        // The first call after the restart still leaves one frame queued, because the client's old
        // reference to the service fails; the next call, after the new lookup, sends it.
        submitter.submitPendingTelemetry();
        assertEquals(1, submitter.getRepositorySize());
        submitter.submitPendingTelemetry();
        assertEquals(0, submitter.getRepositorySize());
        assertEquals("hi'|again", query("SELECT auxdata FROM auxframe ORDER BY FrameID"));
    }
}
