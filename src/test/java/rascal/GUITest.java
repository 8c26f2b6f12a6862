/*
 * Starts the whole program once for all tests, in a fresh home folder with saved settings aimed at
 * a free local port, and with the sound card stub set to play a file that does not exist.
 * Reflection pulls the settings, frame handler and window out of the running program, and one
 * handled frame gives the window, terminal and repositories some data. The tests drive Swing menus
 * from the test thread by posting clicks to the event thread and then polling or waiting on it.
 */
package rascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dc3com.Frames;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class GUITest {
    private static SettingsControl settings;
    private static Rascal rascal;
    private static FrameHandler framehandler;
    private static GUI gui;

    @BeforeClass
    public static void start() throws Exception {
        Fixture.home();
        Fixture.settings(Fixture.freePort(), "guest", "guest");
        // a sound card whose line can't be opened
        System.setProperty("soundcard.file", "missing.wav");
        rascal = new Rascal();
        // Taken from the running program rather than built anew, so the tests check the same
        // settings the window edits.
        settings = (SettingsControl) Fixture.field(rascal, "settingscontrol");
        framehandler = (FrameHandler) Fixture.field(rascal, "framehandler");
        gui = (GUI) Fixture.field(framehandler, "gui");
        // One frame handled up front is what the terminal test reads back and what each repository
        // is expected to hold once collection stops.
        framehandler.handle(Frames.frame(settings, 0, 3, 1, new HashMap<String, Long>()));
    }

    private static JMenuItem menu(int menu, int item) {
        return gui.getJMenuBar().getMenu(menu).getItem(item);
    }

    /** Clicks a menu item that opens a modal dialog, and returns that dialog once it shows. */
    private static JDialog open(JMenuItem item, String title) throws Exception {
        // invokeLater, not invokeAndWait: a modal dialog keeps doClick from returning until it
        // closes, so waiting for the click would hang the test thread.
        SwingUtilities.invokeLater(item::doClick);
        // Up to 100 passes with 100 ms sleeps between them, so a dialog has about 10 seconds to
        // show before the AssertionError.
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().equals(title))
                    return (JDialog) window;
        throw new AssertionError(title + " did not open");
    }

    /**
     * Depth first in component order, so the list order matches the dialog layout and nested
     * panels are searched too.
     */
    private static <T> List<T> find(Container container, Class<T> type, List<T> found) {
        for (java.awt.Component c : container.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                find((Container) c, type, found);
        }
        return found;
    }

    private static void edit(String button, String hostname) throws Exception {
        JDialog dialog = open(menu(1, 0), "Settings");
        SwingUtilities.invokeAndWait(() -> {
            // Assumes the first text field in component order is hostname_1, the value the test
            // reads back.
            find(dialog, JTextField.class, new ArrayList<JTextField>()).get(0).setText(hostname);
            for (AbstractButton b : find(dialog, AbstractButton.class, new ArrayList<AbstractButton>()))
                if (b.getText().equals(button))
                    b.doClick();
        });
        // The empty task runs only after events that were posted before it, so state changed by
        // the button click is in place before the asserts.
        SwingUtilities.invokeAndWait(() -> {});
    }

    @Test
    public void aSoundCardThatCannotBeOpenedIsReported() throws Exception {
        String status = ((JTextArea) Fixture.field(gui, "status_msgarea")).getText();
        // The stub names its mixer "Audio file " plus the file, so this text shows that opening
        // missing.wav failed and was reported with that name.
        assertTrue(status.contains("Unable to open Audio file missing.wav"));
        assertFalse(status.contains("Sampling"));
    }

    @Test
    public void settingsAcceptSavesAndCloseDiscards() throws Exception {
        edit("Accept", "localhost");
        assertEquals("localhost", settings.getSettingValue("Internet", "hostname_1"));
        // A new SettingsControl loads from disk, so this checks that Accept saved the file as well
        // as the object in memory.
        assertEquals("localhost", new SettingsControl().getSettingValue("Internet", "hostname_1"));

        // Close with a different hostname must leave both the memory and the file at localhost.
        edit("Close", "127.0.0.1");
        assertEquals("localhost", settings.getSettingValue("Internet", "hostname_1"));
        assertEquals("localhost", new SettingsControl().getSettingValue("Internet", "hostname_1"));
    }

    @Test
    public void terminalIsCopiedToTheClipboard() throws Exception {
        String terminal = ((JTextArea) Fixture.field(gui, "terminal_area")).getText();
        assertTrue(terminal.startsWith("from: DLFIC3 to: CQ    "));
        // invokeAndWait is enough here because copying opens no modal dialog.
        SwingUtilities.invokeAndWait(menu(1, 1)::doClick);
        assertEquals(terminal, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void aboutOpensAndStopWritesBothRepositories() throws Exception {
        JDialog about = open(menu(0, 0), "About Delfi-C3 RASCAL");
        SwingUtilities.invokeAndWait(about::dispose);

        rascal.stopCollecting();
        // The true and false flags select the two repositories; each must hold exactly the one
        // frame handled in start.
        assertEquals(1, new TelemetrySubmitter(settings, true).getRepositorySize());
        assertEquals(1, new TelemetrySubmitter(settings, false).getRepositorySize());
    }
}
