/*
 * Checks the label background against warning and error bands: inside the warning band it keeps
 * its normal colour, outside it turns yellow, and outside the error band it turns red.
 */
package rascal;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class WarningLabelTest {

    @Test
    public void warningAndErrorLevelsColourTheLabel() {
        WarningLabel label = new WarningLabel("n/a");
        Color normal = label.getBackground();
        label.setWarningLevels(-5, 30);
        label.setErrorLevels(-30, 60);

        // With warning -5..30 and error -30..60: 20 lies in both bands and stays normal, while 45
        // is over 30 but under 60 and turns yellow.
        label.setText(20.0);
        assertEquals(normal, label.getBackground());
        label.setText(45.0);
        assertEquals(Color.YELLOW, label.getBackground());
        // -31 is under -30, so red; -10 is under -5 but above -30, so yellow; 0 shows that a value
        // back in range restores the normal colour.
        label.setText(-31);
        assertEquals(Color.RED, label.getBackground());
        label.setText(-10);
        assertEquals(Color.YELLOW, label.getBackground());
        label.setText(0.0);
        assertEquals(normal, label.getBackground());
    }

    @Test
    public void warningLevelsOnly() {
        WarningLabel label = new WarningLabel("n/a");
        Color normal = label.getBackground();
        // With no error levels set, even -1000 gives only yellow, never red.
        label.setWarningLevels(1, 500);

        label.setText(-1000.0);
        assertEquals(Color.YELLOW, label.getBackground());
        label.setText(100.0);
        assertEquals(normal, label.getBackground());
    }
}
