package dcgs;

import java.io.Serializable;

/**
 * The user's stored salt and a fresh one for this login.
 */
public class Challenge implements Serializable {
    private String salt1, salt2;

    public Challenge(String salt1, String salt2) {
        this.salt1 = salt1;
        this.salt2 = salt2;
    }

    public String getSalt1() {
        return salt1;
    }

    public String getSalt2() {
        return salt2;
    }
}
