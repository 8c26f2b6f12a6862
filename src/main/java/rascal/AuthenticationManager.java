/*
 * Logs the configured user in to the telemetry collector by challenge and response: login reads
 * username and password from the Internet settings, gets a challenge for that user, hashes the
 * password with the challenge's two salts and sends the result back. setCollector must be called
 * before login. The logged-in flag holds the collector's answer and is reported through GUI status
 * messages.
 */
package rascal;

import dcgs.Challenge;
import dcgs.TelemetryCollector;

import java.math.BigInteger;
import java.security.MessageDigest;

public class AuthenticationManager {
    private SettingsControl settings;
    private Boolean loggedin = false;
    private TelemetryCollector telemetrycollector;
    MessageDigest messageDigest;
    private boolean guiwarning_login;

    public AuthenticationManager(SettingsControl settingsctrl){
        settings = settingsctrl;
        try{messageDigest = MessageDigest.getInstance("MD5");}catch(Exception e){e.printStackTrace();}
    }

    public void setCollector(TelemetryCollector telemetrycollector){
        this.telemetrycollector = telemetrycollector;
    }

    private String calculateResponse(Challenge c, String pass){
        //calculate challenge_response: MD5(MD5(password + salt1) + salt2);
        String pass_salt1 = pass + c.getSalt1();
        // Digest bytes are read as a positive number and written in hex, so leading zero digits
        // are dropped before the second salt is appended.
        String hash2 = new BigInteger(1,messageDigest.digest(pass_salt1.getBytes())).toString(16);
        String hash2_salt2 = hash2 + c.getSalt2();
        String hash3 = new BigInteger(1,messageDigest.digest(hash2_salt2.getBytes())).toString(16);
        return hash3;
    }

    public boolean login(){
        String username = (String)settings.getSettingValue("Internet", "username");
        String password = (String)settings.getSettingValue("Internet", "password");
        try{
            Challenge c = telemetrycollector.getChallenge(username);
            String response = calculateResponse(c,password);
            loggedin = telemetrycollector.setResponse(username,response);
        }catch(Exception e){
            GUI.setStatusMessage("Error logging in");
            loggedin = false;
        }
        // A failure is reported once per run of failures; a successful login clears the flag so
        // the next failure shows again.
        if (!guiwarning_login && !loggedin) {
            GUI.setStatusMessage("User " + username + " failed to login");
            guiwarning_login = true;
        }
        if (loggedin){
            GUI.setStatusMessage("User " + username + " logged in");
            guiwarning_login = false;
        }
        return isLoggedIn();
    }

    public void logout(){
        String username = (String)settings.getSettingValue("Internet", "username");
        String password = (String)settings.getSettingValue("Internet", "password");
    }

    public boolean isLoggedIn(){
        return loggedin;
    }
}
