/*
 * Builds and drives the ground-station main window: a fixed-size frame of absolutely positioned
 * panels showing decoded satellite telemetry, audio tuning state, repository counters, a packet
 * terminal and timestamped status messages. The constructor stores the controller and submitters,
 * builds each panel and the menu, then starts sampling the first usable soundcard. Each received
 * frame enters through handle, which updates the shared counters and the terminal and then, by
 * telemetry type, either recolours the AWSS indicators and redraws four IV-curve charts or
 * converts housekeeping raw values into engineering units on the labels. updatetuning is fed
 * separately with frequency, level and lock state. The status area and repository counters are
 * static, so other classes can report through them without a GUI reference.
 */
package rascal;

import bridefen.AX25Frame;

import dc3com.Telemetry;
import dc3com.TelemetryIVCurve;
import dc3com.TelemetryIVElement;
import dc3com.TelemetryStringValue;
import dc3com.TelemetryValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/** The main GUI that RASCAL uses to interact with the user.
 *  @param settingsctrl The settings controller holding the program's configuration
 *  @param rascalmain Reference to the main Rascal class
 *  @param primarySubmitter Reference to the primary repository submitter
 *  @param secondarySubmitter Reference to the secondary repository submitter
 *  @see SettingsControl
 *  @see Rascal
 *  @see TelemetrySubmitter
 */
public class GUI extends javax.swing.JFrame {

    /* Static variables */
    public static SettingsControl settings;
    /**
     * Static, like settings, so the static updateRepositoryData can read both submitters. The
     * constructor assigns them, and a second GUI would replace the values for every caller.
     */
    private static TelemetrySubmitter primary_submitter;
    private static TelemetrySubmitter secondary_submitter;

    /* Instance variables */
    private Rascal rascal;
    /* A set of chart panels to display four IV curves */
    private ChartPanel curves[];

    /* Pre-defined fonts */
    private final static Font plainfont = new Font("Verdana Plain", Font.PLAIN, 11);
    /**
     * Shared by addInfoLabels and the AWSS and status panels: bold for captions, plain for values.
     */
    private final static Font boldfont = new Font("Verdana Plain", Font.BOLD, 11);

    /* GUI components and related variables */
    private Color defaultbackgroundcolor;
    /**
     * Stays null until the user first picks Show IV curves; the menu handler then builds the
     * window once and reuses it on later picks.
     */
    private JFrame IVframe = null;
    /**
     * Used twice in format below, as the sample rate and as the frame rate; the two agree because
     * each mono frame holds exactly one sample.
     */
    private final int samplerate = 38400;
    private final int MONO = 1;
    /**
     * Signed 16-bit big-endian mono PCM at 38400 Hz, with a frame size of 2 * MONO = 2 bytes. Only
     * mixers that can supply a TargetDataLine in exactly this format reach the soundcard list.
     */
    private AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
            samplerate, 16, MONO, (2 * MONO),
            samplerate, true);
    /**
     * Index-aligned with the items of soundcardselect: initAudioPanels appends to both in the same
     * step, so combo entry i opens linelist element i.
     */
    private java.util.Vector<TargetDataLine> linelist = new java.util.Vector();
    // Status Panel
    private JLabel status_packetsrx;
    private JLabel status_updatetime;
    /**
     * Static so the static updateRepositoryData can write them. They stay null until
     * initStatusPanel creates them, so that method is callable only after the constructor has
     * built the status panel.
     */
    private static JLabel status_rep1_ondisk;
    private static JLabel status_rep1_sent;
    private static JLabel status_rep2_ondisk;
    private static JLabel status_rep2_sent;
    // Tuning Panel
    private JLabel tuning_lockstate;
    /**
     * The tuning components are written only by updatetuning once construction is done.
     */
    private JLabel tuning_freqlabel;
    private JSlider tuning_freqslider;
    private JProgressBar tuning_audiolevel;
    /**
     * Its selected index is used directly as an index into linelist by
     * soundcardselectActionPerformed and startSampling.
     */
    private JComboBox soundcardselect;
    // System Vitals Panel
    private WarningLabel system_packetcount;
    private WarningLabel system_bootattempt;
    private WarningLabel system_bootsuccess;
    private WarningLabel system_opmode;
    private WarningLabel system_cmdrxrap;
    private WarningLabel system_lastrxcmd;
    private WarningLabel system_lastexecmd;
    // OBC Panel
    private WarningLabel obc_temp;
    private WarningLabel obc_sysbus;
    private WarningLabel obc_depbus;
    private WarningLabel obc_current;
    // ComBo Panel
    private WarningLabel combo_cepmode;
    private WarningLabel combo_awpmode;
    private WarningLabel combo_current;
    // EPS Panel
    private WarningLabel eps_empmode;
    private WarningLabel eps_zpxp, eps_zpxm, eps_zmyp, eps_zmym;
    private WarningLabel eps_powercons;
    // MEBO Panel
    private WarningLabel mebozp_mepmode;
    private WarningLabel mebozp_mdpmode;
    private WarningLabel mebozp_current;
    private WarningLabel mebozm_mepmode;
    private WarningLabel mebozm_mdpmode;
    private WarningLabel mebozm_current;
    // RAP 1 Panel
    private WarningLabel rap1_repmode;
    private WarningLabel rap1_rbpmode;
    private WarningLabel rap1_rcpmode;
    private WarningLabel rap1_temp;
    private WarningLabel rap1_rxi;
    private WarningLabel rap1_txi;
    private WarningLabel rap1_fwd;
    private WarningLabel rap1_refl;
    private WarningLabel rap1_rssi;
    private WarningLabel rap1_doppler;
    // RAP 2 Panel
    private WarningLabel rap2_repmode;
    private WarningLabel rap2_rbpmode;
    private WarningLabel rap2_rcpmode;
    private WarningLabel rap2_temp;
    private WarningLabel rap2_rxi;
    private WarningLabel rap2_txi;
    private WarningLabel rap2_fwd;
    private WarningLabel rap2_refl;
    private WarningLabel rap2_rssi;
    private WarningLabel rap2_doppler;
    // ICB Z+ Panel
    private WarningLabel icbzp_adp1mode;
    private WarningLabel icbzp_adp2mode;
    private WarningLabel icbzp_spzpxp;
    private WarningLabel icbzp_spzpxm;
    private WarningLabel icbzp_mabzpxp;
    private WarningLabel icbzp_mabzpxm;
    private WarningLabel icbzp_mabzpyp;
    private WarningLabel icbzp_mabzpym;
    // ICB Z- Panel
    private WarningLabel icbzm_adp3mode;
    private WarningLabel icbzm_adp4mode;
    private WarningLabel icbzm_spzmyp;
    private WarningLabel icbzm_spzmym;
    private WarningLabel icbzm_mabzmxp;
    private WarningLabel icbzm_mabzmxm;
    private WarningLabel icbzm_mabzmyp;
    private WarningLabel icbzm_mabzmym;
    // AWSS Z+ Panel
    private WarningLabel awss_zp_q1;
    private WarningLabel awss_zp_q2;
    private WarningLabel awss_zp_q3;
    private WarningLabel awss_zp_q4;
    // AWSS Z- Panel
    private WarningLabel awss_zm_q1;
    private WarningLabel awss_zm_q2;
    private WarningLabel awss_zm_q3;
    private WarningLabel awss_zm_q4;
    // Terminal Panel
    private JTextArea terminal_area;
    // Status Panel
    private static JTextArea status_msgarea;

    /*
     * Constructor
     */
    public GUI(SettingsControl settingsctrl, Rascal rascalmain,
            TelemetrySubmitter primarySubmitter, TelemetrySubmitter secondarySubmitter) {

        // Set references
        settings = settingsctrl;
        // References are stored before any panel is built, because initStatusPanel calls
        // updateRepositoryData, which reads the static submitters, and later callbacks use rascal.
        rascal = rascalmain;
        primary_submitter = primarySubmitter;
        secondary_submitter = secondarySubmitter;

        // initialise GUI
        initComponents();
        // Create the window layout
        initAudioPanels();
        // Each init method places its panel at fixed pixel bounds. Order matters only for shared
        // state: initComponents must come first to create menuBar, and initIVCurveCharts must fill
        // curves before the first payload frame reaches handle.
        initSystemVitalsPanel();
        initOBCPanel();
        initComBoPanel();
        initEPSPanel();
        initMeboZpPanel();
        initMeboZmPanel();
        initRAP1Panel();
        initRAP2Panel();
        initICBZpPanel();
        initICBZmPanel();
        initAWSSZpPanel();
        initAWSSZmPanel();
        initTerminalPanel();
        initStatusPanel();

        // Menu bar
        initMenuBar();

        // IV curves
        initIVCurveCharts();

        // Basic GUI settings
        setTitle("Delfi-C3 RASCAL");
        // These bounds override the size pack gave the frame in initComponents. Resizing is
        // disabled because every panel sits at fixed pixel positions laid out for this 897 by 710
        // window.
        setBounds(50, 50, 897, 710);
        setResizable(false);
        // The window is shown before sampling starts, so the soundcard message from startSampling
        // appears in an already visible status area.
        setVisible(true);

        // The comboBox is now used to set the audio input from the selected soundcard.
        // RASCAL automatically selects and starts the first soundcard in its list.
        if (linelist.size() > 0) {
            startSampling(0);
        }
    }

    /** Create a new panel and set its layout.
     *  @param bordername Name of the panel
     *  @return A new JPanel object
     */
    private JPanel newPanel(String bordername) {
        // Each panel gets a titled border; the callers give every child explicit bounds with
        // setBounds.
        JPanel panel = new JPanel();
        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        panel.setBorder(new TitledBorder(bordername));

        return panel;
    }

    /** Add a styled info label to a panel.
     *  This method can be used to add both status messages an info labels.
     *  @param name Name of the label
     *  @param name_size The horizontal size of the label
     *  @param unit An optional unit string.
     *  Use null for status labels without unit string
     *  @param parentpanel The panel to add the label to
     *  @param y_pos Vertical position inside the parent panel
     *  @return The resulting label that can be used to set the label's text value
     */
    private WarningLabel addInfoLabels(String name, int name_size, String unit, javax.swing.JPanel parentpanel, int y_pos) {

        /* Create an info label */
        JLabel label = new JLabel(name);
        // The caption sits at x = 10 with the caller's name_size as its width; the value label
        // normally starts just to its right at name_size + 10.
        label.setFont(boldfont);
        parentpanel.add(label);
        label.setBounds(10, y_pos, name_size, 20);

        /* Create the 'value' label that will hold the actual reading */
        WarningLabel returnlabel = new WarningLabel("n/a");
        // The value label reads "n/a" until handle writes a reading into it.
        returnlabel.setFont(plainfont);
        parentpanel.add(returnlabel);
        // Without a unit, the value fills the rest of the row, capped at 98 pixels. Example: in
        // the Satellite panel (width 250, name_size 140) width = min(98, 250 - 4 - 150) = 96. The
        // panel's bounds must be set before this call, otherwise getWidth() is 0 and the width
        // comes out negative.
        if (unit == null) {
            /* Default label size */
            int width = Math.min(98, parentpanel.getWidth() - 4 - (name_size + 10));

            /* Right align some labels */
            if (name.indexOf("Command") != -1) {
                // Names containing "Command" get a right-aligned label that starts 20 pixels left
                // of the normal column and is 20 pixels wider. Its right edge therefore matches
                // the normal column, name_size + 10 + width, while long text gains room on the
                // left.
                returnlabel.setHorizontalAlignment(SwingConstants.TRAILING);
                returnlabel.setBounds(name_size - 10, y_pos, width + 20, 20);
            } else {
                returnlabel.setBounds(name_size + 10, y_pos, width, 20);
            }

        } else {
            /* Create a unit label */
            returnlabel.setBounds(name_size + 10, y_pos, 40, 20);

            // With a unit, the value gets a fixed 40-pixel slot and the unit text starts 50 pixels
            // after the value. For name_size 120 the value spans 130–170 and the unit starts at
            // 180.
            label = new JLabel(unit);
            label.setFont(plainfont);
            parentpanel.add(label);
            label.setBounds(name_size + 10 + 50, y_pos, 40, 20);
        }

        // Callers keep this label to update it and to set its warning and error levels. The
        // caption and unit labels are not returned because their text never changes.
        return returnlabel;
    }

    /** Initialise the IV Curve chart panels.
     *  A separate JFreeChart object is used for each curve.
     */
    private void initIVCurveCharts() {
        // These are placeholder charts, so the IV window has something to show before the first
        // payload frame. handle later calls setChart on these same ChartPanel objects to show
        // data.
        curves = new ChartPanel[4];

        // panel runs from 1 to 4 and is stored at panel - 1, filling indices 0 to 3.
        for (int panel = 1; panel <= 4; panel++) {
            String chartlabel = "Curve ";

            // The case order (Z+ X+, Z+ X-, Z- Y-, Z- Y+) must match the order in handle's payload
            // loop, because both write curves[n - 1].
            switch (panel) {
                case 1:
                    chartlabel += " Z+ X+";
                    break;

                case 2:
                    chartlabel += " Z+ X-";
                    break;

                case 3:
                    chartlabel += " Z- Y-";
                    break;

                case 4:
                    chartlabel += " Z- Y+";
                    break;
            }

            // A null dataset gives an empty plot. The three false flags turn off the legend,
            // tooltips and URLs, matching the charts built in handle.
            JFreeChart chart = ChartFactory.createXYLineChart(chartlabel, "mV", "mA",
                    null, PlotOrientation.VERTICAL,
                    false, false, false);

            XYPlot plot = (XYPlot) chart.getPlot();
            // The axis ranges are fixed and identical to those in handle, which keeps every chart
            // on one scale: x from 0 to 2048 mV and y from 0 to 1024 mA.
            plot.getDomainAxis().setRange(0, 2048);
            plot.getRangeAxis().setRange(0, 1024);

            curves[panel - 1] = new ChartPanel(chart);
        }
    }

    /** Initialise the Audio Panels.
     *  This will create the Frequency and Audio Level panels.
     *  Also adds the logo image
     */
    private void initAudioPanels() {
        // Both audio panels are 300 pixels wide and sit side by side at x = 0 and x = 300; the
        // logo starts at x = 625.
        final int width = 300;

        // Create the audio level panel
        JPanel panel = newPanel("Audio level");
        // Components go to the frame's content pane; setBounds then fixes each panel's pixel
        // position.
        add(panel);
        panel.setBounds(0, 0, width, 100);

        // Audio level progressbar
        JProgressBar bar = new JProgressBar();
        // 32768 is the largest magnitude of a signed 16-bit sample, so a full-scale level passed
        // to updatetuning fills the bar.
        bar.setMaximum(32768);
        panel.add(bar);
        bar.setBounds(30, 30, width - 60, 15);
        tuning_audiolevel = bar;

        // Soundcard selection combobox
        JComboBox soundcardbox = new JComboBox();
        // Each installed mixer is tried against format. A mixer that cannot supply such a line
        // throws, the empty catch skips it, and it never appears in the box.
        Mixer.Info[] mixers = AudioSystem.getMixerInfo();

        // Add the available soundcards to the combobox
        for (int i = 0; i < mixers.length; i++) {
            TargetDataLine line;
            try {
                // The name and the line are appended only after getTargetDataLine succeeds, which
                // keeps the combo index and the linelist index in step.
                line = AudioSystem.getTargetDataLine(format, mixers[i]);
                soundcardbox.addItem(mixers[i].getName());
                linelist.add(line);
            } catch (Exception ex) {
            }
        }

        // Create and add an actionlistener to the combobox if there are any soundcards found
        if (linelist.size() != 0) {
            // The listener is attached after the box is filled. Adding the first item selects it
            // automatically, and doing that before the listener exists keeps it from triggering
            // sampling; only later choices by the user reach soundcardselectActionPerformed.
            soundcardbox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    soundcardselectActionPerformed(evt);
                }
            });
        } else {
            // With no usable line the box is empty and disabled, and the constructor skips
            // startSampling.
            soundcardbox.setEnabled(false);
        }

        soundcardbox.setBounds(30, 60, width - 60, 20);
        panel.add(soundcardbox);
        soundcardselect = soundcardbox;

        /* Process corrected frequency panel */
        panel = newPanel("Frequency");
        add(panel);
        panel.setBounds(300, 0, width, 100);

        // The model arguments are value 1600, extent 0, minimum 900 and maximum 2300 (Hz). The
        // slider is disabled, so it only displays the frequency set by updatetuning.
        JSlider freqslider = new JSlider(new DefaultBoundedRangeModel(1600, 0, 900, 2300));
        freqslider.setMajorTickSpacing(200);
        freqslider.setMinorTickSpacing(50);
        freqslider.setPaintLabels(true);
        freqslider.setPaintTicks(true);
        freqslider.setBounds(10, 20, width - 20, 50);
        freqslider.setEnabled(false);
        panel.add(freqslider);
        tuning_freqslider = freqslider;

        /* Process lock status */
        JLabel synclabel = new JLabel("No sync");
        // The lock label starts red with "No sync" until updatetuning reports a lock.
        synclabel.setForeground(new Color(255, 0, 0));
        synclabel.setBounds(200, 75, 100, 20);
        synclabel.setHorizontalAlignment(JLabel.LEADING);
        panel.add(synclabel);
        tuning_lockstate = synclabel;

        /* Process corrected frequency label */
        JLabel freqlabel = new JLabel("1600");
        JLabel frequnitlabel = new JLabel(" Hz");
        // The number is right-aligned in a 50-pixel slot ending at x = 90, and the unit label
        // starts there, so " Hz" follows the digits directly.
        freqlabel.setBounds(40, 75, 50, 20);
        freqlabel.setHorizontalAlignment(JLabel.TRAILING);
        frequnitlabel.setBounds(90, 75, 20, 20);
        panel.add(frequnitlabel);
        panel.add(freqlabel);
        tuning_freqlabel = freqlabel;

        // Add logo image
        ImageIcon logo = new ImageIcon("lib/delfi.dat");
        // The logo is shown only when the image has loaded completely; a missing or unreadable
        // file leaves the space empty without an error.
        if ((logo.getImageLoadStatus() == MediaTracker.COMPLETE)) {
            JLabel logolabel = new JLabel(logo);
            add(logolabel);
            logolabel.setBounds(625, 0, width - 50, 100);
        }
    }

    /** Init the System Vitals Panel */
    private void initSystemVitalsPanel() {
        // The Satellite panel sits on the left of the second row, beneath the audio level panel.
        // Value rows in every panel are 20 pixels apart, starting at y = 15.
        JPanel panel = newPanel("Satellite");
        panel.setBounds(0, 100, 250, 160);
        add(panel);

        // name_size for all five rows; with the panel width of 250 this fixes the unit-less value
        // width at 96 pixels.
        final int infolabelsize = 140;

        // The three counters carry unit strings and so use the fixed 40-pixel value slot. The mode
        // row and the RAP row have no unit and take the computed width.
        system_packetcount = addInfoLabels("Packet counter", infolabelsize, "packets", panel, 15);
        system_bootattempt = addInfoLabels("Bootcounter attempt", infolabelsize, "boots", panel, 35);
        system_bootsuccess = addInfoLabels("Bootcounter succes", infolabelsize, "boots", panel, 55);
        system_opmode = addInfoLabels("Operational mode", infolabelsize, null, panel, 75);
        system_cmdrxrap = addInfoLabels("Last Rx Cmd RAP", infolabelsize, null, panel, 95);

        // These labels are not added to the panel
        system_lastrxcmd = new WarningLabel();
        system_lastexecmd = new WarningLabel();
    }

    /** Initialise the OBC Panel */
    private void initOBCPanel() {
        // The OBC and ComBo panels share the x = 250 column, stacked at y = 100 and y = 180, each
        // 80 pixels high.
        JPanel panel = newPanel("OBC");
        add(panel);
        panel.setBounds(250, 100, 220, 80);

        final int infolabelsize = 120;
        obc_temp = addInfoLabels("OBC temperature", infolabelsize, "deg. C", panel, 15);
        // handle passes this label the converted reading, for example raw 100 becomes 100 * 0.685
        // - 55 = 13.5, so the levels set here are on that converted scale, not on raw counts.
        obc_temp.setWarningLevels(-5, 30);
        obc_temp.setErrorLevels(-30, 60);
        obc_sysbus = addInfoLabels("System bus voltage", infolabelsize, "V", panel, 35);
        obc_sysbus.setWarningLevels(10, 12.5);
        obc_sysbus.setErrorLevels(8, 12.5);
        obc_current = addInfoLabels("OBC current", infolabelsize, "mA", panel, 55);
        // The current levels are in mA and match the value * 0.395 conversion applied in handle.
        obc_current.setWarningLevels(2, 4);
        obc_current.setErrorLevels(1, 6);
    }

    /** Initialise the ComBo Panel */
    private void initComBoPanel() {
        // The CEP and AWP rows show the text written by setPICMode; only the current row has a
        // unit and levels.
        JPanel panel = newPanel("ComBo");
        add(panel);
        panel.setBounds(250, 180, 220, 80);

        final int infolabelsize = 120;
        combo_cepmode = addInfoLabels("CEP mode", infolabelsize, null, panel, 15);
        combo_awpmode = addInfoLabels("AWP mode", infolabelsize, null, panel, 35);
        combo_current = addInfoLabels("ComBo Current", infolabelsize, "mA", panel, 55);
        combo_current.setWarningLevels(3, 10);
        combo_current.setErrorLevels(1, 15);
    }

    /** Initialise the EPS Panel */
    private void initEPSPanel() {
        JPanel panel = newPanel("EPS");
        add(panel);
        // The EPS panel spans the full 160-pixel height of the second row, between the OBC column
        // and the MeBo column.
        panel.setBounds(470, 100, 210, 160);

        final int infolabelsize = 120;
        eps_empmode = addInfoLabels("EMP op. mode", infolabelsize, null, panel, 15);
        eps_zpxp = addInfoLabels("GaAs Z+ X+ current", infolabelsize, "mA", panel, 35);
        // The four GaAs rows get warning levels but no error levels; handle multiplies each raw
        // current by 1.953 before display.
        eps_zpxp.setWarningLevels(1, 500);
        eps_zpxm = addInfoLabels("GaAs Z+ X- current", infolabelsize, "mA", panel, 55);
        eps_zpxm.setWarningLevels(1, 500);
        eps_zmyp = addInfoLabels("GaAs Z- Y+ current", infolabelsize, "mA", panel, 75);
        eps_zmyp.setWarningLevels(1, 500);
        eps_zmym = addInfoLabels("GaAs Z- Y- current", infolabelsize, "mA", panel, 95);
        eps_zmym.setWarningLevels(1, 500);

        // This label is not added to the panel
        eps_powercons = new WarningLabel();
    }

    /** Initialise the MeboZp Panel */
    private void initMeboZpPanel() {
        JPanel panel = newPanel("MeBo Z+");
        add(panel);
        // The Z+ and Z- MeBo panels differ only in field names and in their y position (100 and
        // 180) in the right-hand column.
        panel.setBounds(680, 100, 210, 80);

        final int infolabelsize = 120;
        mebozp_mepmode = addInfoLabels("MEP Z+ op. mode", infolabelsize, null, panel, 15);
        mebozp_mdpmode = addInfoLabels("MDP Z+ op. mode", infolabelsize, null, panel, 35);
        mebozp_current = addInfoLabels("MeBo Z+ current", infolabelsize, "mA", panel, 55);
        mebozp_current.setWarningLevels(1, 5);
        // Both MeBo currents use the same levels, and handle converts both with 0.395.
        mebozp_current.setErrorLevels(0.5, 7);
    }

    /** Initialise the MeboZm Panel */
    private void initMeboZmPanel() {
        JPanel panel = newPanel("MeBo Z-");
        add(panel);
        panel.setBounds(680, 180, 210, 80);

        final int infolabelsize = 120;
        mebozm_mepmode = addInfoLabels("MEP Z- op. mode", infolabelsize, null, panel, 15);
        mebozm_mdpmode = addInfoLabels("MDP Z- op. mode", infolabelsize, null, panel, 35);
        mebozm_current = addInfoLabels("MeBo Z- current", infolabelsize, "mA", panel, 55);
        mebozm_current.setWarningLevels(1, 5);
        mebozm_current.setErrorLevels(0.5, 7);
    }

    /** Initialise the RAP 1 Panel */
    private void initRAP1Panel() {
        JPanel panel = newPanel("RAP 1");
        add(panel);
        // The RAP panels are 220 pixels tall to hold eight rows, and a wider caption column of 135
        // pixels fits their longer names.
        panel.setBounds(0, 260, 245, 220);

        final int infolabelsize = 135;
        rap1_repmode = addInfoLabels("REP1 op. mode", infolabelsize, null, panel, 15);
        rap1_rcpmode = addInfoLabels("RCP1 op. mode", infolabelsize, null, panel, 35);
        rap1_rbpmode = addInfoLabels("RBP1 op. mode", infolabelsize, null, panel, 55);
        rap1_temp = addInfoLabels("RAP 1 temperature", infolabelsize, "deg. C", panel, 75);
        rap1_temp.setWarningLevels(-5, 40);
        rap1_temp.setErrorLevels(-30, 60);
        rap1_rxi = addInfoLabels("RAP 1 Rx current", infolabelsize, "mA", panel, 95);
        // The Rx and Tx currents are both shown in mA through the same 0.395 factor in handle.
        rap1_rxi.setWarningLevels(20, 30);
        rap1_rxi.setErrorLevels(0, 40);
        rap1_txi = addInfoLabels("RAP 1 Tx current", infolabelsize, "mA", panel, 115);
        rap1_txi.setWarningLevels(110, 130);
        rap1_txi.setErrorLevels(100, 140);
        rap1_fwd = addInfoLabels("RAP 1 fwd. power", infolabelsize, "mW", panel, 135);
        rap1_fwd.setWarningLevels(60, 150);
        rap1_fwd.setErrorLevels(40, 175);
        rap1_refl = addInfoLabels("RAP 1 refl. power", infolabelsize, "mW", panel, 155);
        // A lower bound of -1 sits below anything value * value * 0.000478 can produce, because a
        // square is never negative.
        rap1_refl.setWarningLevels(-1, 10);
        rap1_refl.setErrorLevels(-1, 20);

        // These labels are not added to the panel
        rap1_rssi = new WarningLabel();
        rap1_doppler = new WarningLabel();
    }

    /** Initialise the RAP 2 Panel */
    private void initRAP2Panel() {
        JPanel panel = newPanel("RAP 2");
        add(panel);
        // This mirrors the RAP 1 panel at x = 245 with the same levels. In handle the two RAPs
        // differ only in their RSSI and Doppler conversion constants.
        panel.setBounds(245, 260, 245, 220);

        final int infolabelsize = 135;
        rap2_repmode = addInfoLabels("REP2 op. mode", infolabelsize, null, panel, 15);
        rap2_rcpmode = addInfoLabels("RCP2 op. mode", infolabelsize, null, panel, 35);
        rap2_rbpmode = addInfoLabels("RBP2 op. mode", infolabelsize, null, panel, 55);
        rap2_temp = addInfoLabels("RAP 2 temperature", infolabelsize, "deg. C", panel, 75);
        rap2_temp.setWarningLevels(-5, 40);
        rap2_temp.setErrorLevels(-30, 60);
        rap2_rxi = addInfoLabels("RAP 2 Rx current", infolabelsize, "mA", panel, 95);
        rap2_rxi.setWarningLevels(20, 30);
        rap2_rxi.setErrorLevels(0, 40);
        rap2_txi = addInfoLabels("RAP 2 Tx current", infolabelsize, "mA", panel, 115);
        rap2_txi.setWarningLevels(110, 130);
        rap2_txi.setErrorLevels(100, 140);
        rap2_fwd = addInfoLabels("RAP 2 fwd. power", infolabelsize, "mW", panel, 135);
        rap2_fwd.setWarningLevels(60, 150);
        rap2_fwd.setErrorLevels(40, 175);
        rap2_refl = addInfoLabels("RAP 2 refl. power", infolabelsize, "mW", panel, 155);
        rap2_refl.setWarningLevels(-1, 10);
        rap2_refl.setErrorLevels(-1, 20);

        // These labels are not added to the panel
        rap2_rssi = new WarningLabel();
        rap2_doppler = new WarningLabel();
    }

    /** Initialise the ICB Z+ Panel */
    private void initICBZpPanel() {
        JPanel panel = newPanel("ICB Z+");
        add(panel);
        // The ICB panels are 200 pixels wide. No row has a unit, so each value is min(98, 200 - 4
        // - 120) = 76 pixels wide.
        panel.setBounds(490, 260, 200, 180);

        final int infolabelsize = 110;
        // The mode rows are filled by setPICMode and the six deploy rows by setDeployStatus.
        icbzp_adp1mode = addInfoLabels("ADP 1 op. mode", infolabelsize, null, panel, 15);
        icbzp_adp2mode = addInfoLabels("ADP 2 op. mode", infolabelsize, null, panel, 35);
        icbzp_spzpxp = addInfoLabels("Solar Panel Z+ X+", infolabelsize, null, panel, 55);
        icbzp_spzpxm = addInfoLabels("Solar Panel Z+ X-", infolabelsize, null, panel, 75);
        icbzp_mabzpxp = addInfoLabels("Antenna Z+ X+", infolabelsize, null, panel, 95);
        icbzp_mabzpxm = addInfoLabels("Antenna Z+ X-", infolabelsize, null, panel, 115);
        icbzp_mabzpyp = addInfoLabels("Antenna Z+ Y+", infolabelsize, null, panel, 135);
        icbzp_mabzpym = addInfoLabels("Antenna Z+ Y-", infolabelsize, null, panel, 155);
    }

    /** Initialise the ICB Z- Panel */
    private void initICBZmPanel() {
        JPanel panel = newPanel("ICB Z-");
        add(panel);
        panel.setBounds(690, 260, 200, 180);

        final int infolabelsize = 110;
        icbzm_adp3mode = addInfoLabels("ADP3 op. mode", infolabelsize, null, panel, 15);
        icbzm_adp4mode = addInfoLabels("ADP4 op. mode", infolabelsize, null, panel, 35);
        icbzm_spzmyp = addInfoLabels("Solar Panel Z- Y+", infolabelsize, null, panel, 55);
        icbzm_spzmym = addInfoLabels("Solar Panel Z- Y-", infolabelsize, null, panel, 75);
        icbzm_mabzmxp = addInfoLabels("Antenna Z- X+", infolabelsize, null, panel, 95);
        icbzm_mabzmxm = addInfoLabels("Antenna Z- X-", infolabelsize, null, panel, 115);
        icbzm_mabzmyp = addInfoLabels("Antenna Z- Y+", infolabelsize, null, panel, 135);
        icbzm_mabzmym = addInfoLabels("Antenna Z- Y-", infolabelsize, null, panel, 155);
    }

    /** Initialise the AWSS Z+ Panel */
    private void initAWSSZpPanel() {
        JPanel panel = newPanel("AWSS Z+");
        add(panel);
        // A 40-pixel-tall strip below ICB Z+. The Q1–Q4 labels keep their text; handle only
        // changes their colour.
        panel.setBounds(490, 440, 200, 40);

        JLabel label = new JLabel("Data presence");
        label.setFont(boldfont);
        panel.add(label);
        label.setBounds(10, 15, 100, 20);

        // The four quadrant labels sit 20 pixels apart from x = 110, and handle addresses them in
        // this order through an array.
        awss_zp_q1 = new WarningLabel("Q1");
        awss_zp_q1.setFont(boldfont);
        panel.add(awss_zp_q1);
        awss_zp_q1.setBounds(110, 15, 20, 20);
        awss_zp_q2 = new WarningLabel("Q2");
        awss_zp_q2.setFont(boldfont);
        panel.add(awss_zp_q2);
        awss_zp_q2.setBounds(130, 15, 20, 20);
        awss_zp_q3 = new WarningLabel("Q3");
        awss_zp_q3.setFont(boldfont);
        panel.add(awss_zp_q3);
        awss_zp_q3.setBounds(150, 15, 20, 20);
        awss_zp_q4 = new WarningLabel("Q4");
        awss_zp_q4.setFont(boldfont);
        panel.add(awss_zp_q4);
        awss_zp_q4.setBounds(170, 15, 20, 20);
    }

    /** Initialise the AWSS Z- Panel */
    private void initAWSSZmPanel() {
        JPanel panel = newPanel("AWSS Z-");
        add(panel);
        // Same layout as AWSS Z+, placed below ICB Z-.
        panel.setBounds(690, 440, 200, 40);

        JLabel label = new JLabel("Data presence");
        label.setFont(boldfont);
        panel.add(label);
        label.setBounds(10, 15, 100, 20);

        awss_zm_q1 = new WarningLabel("Q1");
        awss_zm_q1.setFont(boldfont);
        panel.add(awss_zm_q1);
        awss_zm_q1.setBounds(110, 15, 20, 20);
        awss_zm_q2 = new WarningLabel("Q2");
        awss_zm_q2.setFont(boldfont);
        panel.add(awss_zm_q2);
        awss_zm_q2.setBounds(130, 15, 20, 20);
        awss_zm_q3 = new WarningLabel("Q3");
        awss_zm_q3.setFont(boldfont);
        panel.add(awss_zm_q3);
        awss_zm_q3.setBounds(150, 15, 20, 20);
        awss_zm_q4 = new WarningLabel("Q4");
        awss_zm_q4.setFont(boldfont);
        panel.add(awss_zm_q4);
        awss_zm_q4.setBounds(170, 15, 20, 20);
    }

    /** Initialise the Terminal Panel */
    private void initTerminalPanel() {
        JPanel panel = newPanel("Terminal");
        add(panel);
        // The terminal fills the lower left. addFrameToTerminal appends one line per frame.
        panel.setBounds(0, 480, 490, 175);

        // Scrollpane frame
        JScrollPane pane = new JScrollPane();

        JTextArea area = new JTextArea();
        area.setFont(new Font("Courier New", Font.PLAIN, 10));
        // Same white-on-black monospaced style as the status message area, so both consoles look
        // alike.
        area.setBackground(new Color(0, 0, 0));
        area.setForeground(new Color(255, 255, 255));
        area.setAutoscrolls(true);
        // Line wrap is off, so each frame stays on one row and longer frames scroll sideways,
        // unlike the status area, which wraps.
        area.setLineWrap(false);
        area.setEditable(false);
        terminal_area = area;
        pane.setViewportView(area);
        panel.add(pane);
        pane.setBounds(8, 20, 475, 150);
    }

    /** Initialise the Status Panel */
    private void initStatusPanel() {
        // Lower right. The counter labels are kept in fields for handle and updateRepositoryData,
        // and the separators drawn below frame the two repository columns.
        JPanel panel = newPanel("Status messages");
        add(panel);
        panel.setBounds(490, 480, 400, 175);

        /* Packets received */
        JLabel label = new JLabel("Packets received:");
        panel.add(label);
        label.setFont(boldfont);
        label.setBounds(10, 15, 110, 20);

        // Starts at "0"; handle replaces it with packets_received on each frame.
        label = new JLabel("0");                //lastreceivedpacketindex
        panel.add(label);
        label.setFont(plainfont);
        label.setHorizontalAlignment(JLabel.TRAILING);
        label.setBounds(120, 15, 30, 20);
        status_packetsrx = label;

        label = new JLabel("Last packet received:");
        panel.add(label);
        label.setFont(boldfont);
        label.setBounds(170, 15, 120, 20);

        label = new JLabel("never");            //lastreceivedpacketdate
        panel.add(label);
        label.setFont(plainfont);
        label.setHorizontalAlignment(JLabel.TRAILING);
        label.setBounds(285, 15, 110, 20);
        // Starts as "never"; handle overwrites it with the receive time of each frame.
        status_updatetime = label;

        /* Primary repository */
        label = new JLabel("Primary repository");
        panel.add(label);
        label.setFont(boldfont);
        label.setHorizontalAlignment(JLabel.CENTER);
        // The two captions are each 190 pixels wide and centred over their Disk and Sent columns.
        label.setBounds(10, 35, 190, 20);

        /* Secondary repository */
        label = new JLabel("Secondary repository");
        panel.add(label);
        label.setFont(boldfont);
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setBounds(200, 35, 190, 20);

        /* Primary repository data */
        label = new JLabel("Disk:");
        panel.add(label);
        label.setFont(boldfont);
        label.setBounds(15, 55, 35, 20);

        label = new JLabel("0");                //rep1 Packets in Repository:
        panel.add(label);
        label.setFont(plainfont);
        label.setHorizontalAlignment(JLabel.TRAILING);
        label.setBounds(50, 55, 40, 20);
        // This and the three other repository labels are static fields, written here and by every
        // later call to updateRepositoryData.
        status_rep1_ondisk = label;

        label = new JLabel("Sent:");
        panel.add(label);
        label.setFont(boldfont);
        label.setBounds(105, 55, 40, 20);

        label = new JLabel("0");                //rep1 Sent
        panel.add(label);
        label.setFont(plainfont);
        label.setHorizontalAlignment(JLabel.TRAILING);
        label.setBounds(145, 55, 40, 20);
        status_rep1_sent = label;

        /* Secondary repository data */
        label = new JLabel("Disk:");
        panel.add(label);
        label.setFont(boldfont);
        label.setBounds(205, 55, 35, 20);

        label = new JLabel("0");                //rep2 Packets in Repository:
        panel.add(label);
        label.setFont(plainfont);
        label.setHorizontalAlignment(JLabel.TRAILING);
        label.setBounds(240, 55, 40, 20);
        status_rep2_ondisk = label;

        label = new JLabel("Sent:");
        panel.add(label);
        label.setFont(boldfont);
        label.setBounds(295, 55, 40, 20);

        label = new JLabel("0");                //rep2 Sent
        panel.add(label);
        label.setFont(plainfont);
        label.setHorizontalAlignment(JLabel.TRAILING);
        label.setBounds(340, 55, 40, 20);
        status_rep2_sent = label;

        /* Draw the separator lines */
        JSeparator sep = new JSeparator();
        panel.add(sep);
        // Three vertical and three horizontal separators draw a grid around the repository
        // captions and counters; the middle horizontal rule is grey to set the captions apart from
        // the numbers.
        sep.setForeground(Color.BLACK);
        sep.setBounds(5, 35, 1, 40);
        sep.setOrientation(SwingConstants.VERTICAL);

        sep = new JSeparator();
        panel.add(sep);
        sep.setForeground(Color.BLACK);
        sep.setBounds(200, 35, 1, 40);
        sep.setOrientation(SwingConstants.VERTICAL);

        sep = new JSeparator();
        panel.add(sep);
        sep.setForeground(Color.BLACK);
        sep.setBounds(395, 35, 1, 40);
        sep.setOrientation(SwingConstants.VERTICAL);

        sep = new JSeparator();
        panel.add(sep);
        sep.setForeground(Color.BLACK);
        sep.setBounds(5, 35, 391, 1);
        sep.setOrientation(SwingConstants.HORIZONTAL);

        sep = new JSeparator();
        panel.add(sep);
        sep.setForeground(Color.GRAY);
        sep.setBounds(5, 55, 391, 1);
        sep.setOrientation(SwingConstants.HORIZONTAL);

        sep = new JSeparator();
        panel.add(sep);
        sep.setForeground(Color.BLACK);
        sep.setBounds(5, 75, 391, 1);
        sep.setOrientation(SwingConstants.HORIZONTAL);

        // The repository labels now exist, so the counters are filled at once instead of waiting
        // for the first frame.
        updateRepositoryData();

        JScrollPane pane = new JScrollPane();
        // setStatusMessage may have created the area before the window existed; reusing it keeps
        // those earlier messages in the panel.
        if (status_msgarea == null) {
            createStatusMessageTextArea();
        }
        pane.setViewportView(status_msgarea);
        panel.add(pane);
        pane.setBounds(5, 80, 390, 90);
    }

    /** Initialise the menu bar */
    private void initMenuBar() {
        // Each item gets its own MenuActionListener, which dispatches on the action command string
        // set on the item.
        JMenu menu = new JMenu("File");
        JMenuItem item = new JMenuItem("About RASCAL");
        item.setActionCommand("about");
        item.addActionListener(new MenuActionListener());
        menu.add(item);
        item = new JMenuItem("Exit");
        item.setActionCommand("exit");
        item.addActionListener(new MenuActionListener());
        menu.add(item);
        // menuBar is created in initComponents, so this method must run after it.
        menuBar.add(menu);

        menu = new JMenu("Options");
        item = new JMenuItem("Settings");
        item.setActionCommand("settings");
        item.addActionListener(new MenuActionListener());
        menu.add(item);
        item = new JMenuItem("Copy terminal to clipboard");
        item.setActionCommand("termtoclipboard");
        item.addActionListener(new MenuActionListener());
        menu.add(item);
        item = new JMenuItem("Show IV curves");
        item.setActionCommand("curves");
        item.addActionListener(new MenuActionListener());
        menu.add(item);
        menuBar.add(menu);
    }

    // Used to display packet counters
    private static int packets_received = 0;

    // The telemetry object to refer to when processing data
    private Telemetry tlm;

    /** Create the status message textarea */
    private static void createStatusMessageTextArea() {
        /* Status&message area  */
        JTextArea area = new JTextArea();
        // This is static so setStatusMessage can build the area before any GUI exists;
        // initStatusPanel later shows whatever instance status_msgarea holds.
        area.setFont(new Font("Courier New", Font.PLAIN, 10));
        area.setBackground(new Color(0, 0, 0));
        area.setForeground(new Color(255, 255, 255));
        area.setAutoscrolls(true);
        // Unlike the terminal, status lines wrap, so long messages stay readable in the narrow
        // panel.
        area.setLineWrap(true);
        area.setEditable(false);
        status_msgarea = area;
    }

    /** Status messages are printed directly to the status message area
     *  @param message The message to display
     */
    public static void setStatusMessage(String message) {
        // Callable before the window is built; messages collect in a lazily created area that
        // initStatusPanel places later.
        if (status_msgarea == null) {
            createStatusMessageTextArea();
        }

        String messagestring = "[";
        // Add a timestamp
        Date date = new Date();
        // kk gives the hour of day from 1 to 24, so a message at 14:03:07 reads "[14:03:07] text",
        // and a message just after midnight shows hour 24.
        DateFormat format = new SimpleDateFormat("kk:mm:ss");
        messagestring += format.format(date);
        // Remainder of the message
        messagestring += "] " + message + "\n";
        status_msgarea.append(messagestring);
        // Make sure the latest message is in the view, like a console window would do
        status_msgarea.setCaretPosition(status_msgarea.getDocument().getLength());
    }

    /** Get the currently selected audio soundcard and update the GUI accordingly */
    private void soundcardselectActionPerformed(ActionEvent evt) {
        // The selected index maps straight into linelist. startSampling opens that line and
        // reports success or failure in the status area.
        startSampling(soundcardselect.getSelectedIndex());
    }

    /** Start sampling from a soundcard and report it in the status message area
     *  @param index The soundcard's combobox entry, which is also its index in linelist
     */
    private void startSampling(int index) {
        // The index maps straight into linelist because both were filled in step in
        // initAudioPanels.
        // Update the status message area
        if (rascal.startCollecting(linelist.elementAt(index)))
            setStatusMessage("Sampling " + soundcardselect.getItemAt(index).toString());
        else
            setStatusMessage("Unable to open " + soundcardselect.getItemAt(index).toString());
    }

    /** Update the repository counters using the submitter instances */
    public static void updateRepositoryData() {
        // Callable only after the constructor has run: the four labels come from initStatusPanel
        // and the submitters are assigned in the constructor.
        status_rep1_ondisk.setText(String.valueOf(primary_submitter.getRepositorySize()));
        status_rep1_sent.setText(String.valueOf(primary_submitter.getSubmitCount()));
        status_rep2_ondisk.setText(String.valueOf(secondary_submitter.getRepositorySize()));
        status_rep2_sent.setText(String.valueOf(secondary_submitter.getSubmitCount()));
    }

    /** Add the frame data by formatting it before outputting it to the terminal
     *  @param frame The AX.25 frame to process
     *  @see AX25Frame
     */
    private void addFrameToTerminal(AX25Frame frame) {
        // The frame's own text follows a readable sender and receiver header.
        String framestring = frame.toString();

        String outputstring;
        outputstring = "from: ";

        // The address arrays hold encoded bytes; only the first six, the callsign characters, are
        // printed.
        int dest[] = frame.getDestination();
        int src[] = frame.getSource();

        // AX.25 stores each callsign character shifted left by one bit, so >> 1 restores it: a
        // stored 0xA0 becomes 0x50, the letter P. Callsigns shorter than six letters are padded
        // with spaces, and those spaces appear in the output.
        for (int i = 0; i < 6; i++) {
            outputstring += (char) (src[i] >> 1);
        }
        outputstring += " to: ";
        for (int i = 0; i < 6; i++) {
            outputstring += (char) (dest[i] >> 1);
        }

        // A resulting line reads "from: <source> to: <destination> <frame text>".
        outputstring += " " + framestring;

        terminal_area.append(outputstring + "\n");
        // Make sure the latest packet is in the view
        terminal_area.setCaretPosition(terminal_area.getDocument().getLength());
    }

    /** Performs GUI updates based on the specified telemetry.
     *  @param telemetry The telemetry object to process
     *  @param frame The AX.25 frame associated with the telemetry frame
     *  @see AX25Frame
     *  @see Telemetry
     */
    public void handle(Telemetry telemetry, AX25Frame frame) {
        // Arrays for rapid access to related AWSS labels
        final JLabel[] awsspluslabels = {awss_zp_q1, awss_zp_q2, awss_zp_q3, awss_zp_q4};
        // The arrays index the Q1–Q4 labels so both switch branches can colour quadrant i + 1 in a
        // loop.
        final JLabel[] awssminuslabels = {awss_zm_q1, awss_zm_q2, awss_zm_q3, awss_zm_q4};
        // AWSS telemetry field names
        String awssplusname = "AWSS Zp ADC Value Q";
        // Field names are built by appending the quadrant number, for example "AWSS Zp ADC Value
        // Q3"; the housekeeping branch also prefixes "HK- " and "HK+ ".
        String awssminusname = "AWSS Zm ADC Value Q";

        // Stored in a field because setPICMode and setDeployStatus read it, so it must be assigned
        // before either is called.
        tlm = telemetry;
        // packets_received is static and pre-incremented, so the first frame shows 1.
        status_packetsrx.setText(++packets_received + "");
        // Update the time label
        Date date = new Date();
        // The pattern gives day, abbreviated month name and two-digit year, then a 1–24 hour clock
        // time.
        DateFormat format = new SimpleDateFormat("dd/MMM/yy kk:mm:ss");
        status_updatetime.setText(format.format(date));
        // The repository counters are refreshed on each frame, so the labels track the submitters'
        // latest counts.
        updateRepositoryData();

        // Process common fields first
        system_bootattempt.setText(tlm.attbootcounter);
        // The boot attempt and sequence values are taken directly from Telemetry fields for every
        // frame type, before the type-specific branch runs.
        system_packetcount.setText(tlm.seq);
        addFrameToTerminal(frame);

        // Process field values
        int value;

        // Process non-common fields
        switch (tlm.getType()) {
            // Payload frames carry the AWSS quadrant values and the four IV curves. Only the
            // labels and charts they touch change; housekeeping labels keep their last values.
            case Payload:

                for (int i = 0; i < 4; i++) {
                    // A positive reading marks the quadrant green (0, 175, 0), and zero or
                    // negative turns it black. The cast requires the field to be a TelemetryValue.
                    value = ((TelemetryValue) tlm.getField(awssplusname + (i + 1))).getValue();
                    if (value > 0) {
                        awsspluslabels[i].setForeground(new Color(0, 175, 0));
                    } else {
                        awsspluslabels[i].setForeground(new Color(0, 0, 0));
                    }

                    value = ((TelemetryValue) tlm.getField(awssminusname + (i + 1))).getValue();
                    if (value > 0) {
                        awssminuslabels[i].setForeground(new Color(0, 175, 0));
                    } else {
                        awssminuslabels[i].setForeground(new Color(0, 0, 0));
                    }

                }

                // Each of these is assigned in every case below, so each pass uses its own panel's
                // names.
                String panelname = "";
                String refdiodename = "";
                String TFSC_temp_value = "";
                String chartlabel = "";
                // n runs from 1 to 4 in the same order as initIVCurveCharts, so curves[n - 1]
                // receives the matching panel.
                for (int n = 1; n <= 4; n++) {

                    chartlabel = "Curve ";
                    int fieldvalue;
                    switch (n) {
                        case 1:
                            chartlabel += " Z+ X+";
                            panelname = "ZpXp";
                            refdiodename = "Xp";
                            fieldvalue = ((TelemetryValue) tlm.getField("TFSC_" + panelname + "_T")).getValue();
                            // Each panel converts its raw temperature as -235 + raw * k with its
                            // own k. For ZpXp, raw 200 gives -235 + 277.8 = 42.8.
                            TFSC_temp_value = String.valueOf(-235.0 + fieldvalue * 1.389);
                            break;

                        case 2:
                            chartlabel += " Z+ X-";
                            panelname = "ZpXm";
                            refdiodename = "Xm";
                            fieldvalue = ((TelemetryValue) tlm.getField("TFSC_" + panelname + "_T")).getValue();
                            // Z+ X- uses k = 1.492; both Z- panels use 1.445.
                            TFSC_temp_value = String.valueOf(-235.0 + fieldvalue * 1.492);
                            break;

                        case 3:
                            chartlabel += " Z- Y-";
                            panelname = "ZmYm";
                            refdiodename = "Ym";
                            fieldvalue = ((TelemetryValue) tlm.getField("TFSC_" + panelname + "_T")).getValue();
                            TFSC_temp_value = String.valueOf(-235.0 + fieldvalue * 1.445);
                            break;

                        case 4:
                            chartlabel += " Z- Y+";
                            panelname = "ZmYp";
                            refdiodename = "Yp";
                            fieldvalue = ((TelemetryValue) tlm.getField("TFSC_" + panelname + "_T")).getValue();
                            TFSC_temp_value = String.valueOf(-235.0 + fieldvalue * 1.445);
                            break;
                    }

                    // The field names are built from panelname, for example "IVcurve_ZpXp" and
                    // "TFSC_ZpXp_T", and from refdiodename, for example "RD_Xp_I".
                    TelemetryIVCurve iv_curve = (TelemetryIVCurve) tlm.getField("IVcurve_" + panelname);
                    TelemetryIVElement[] curve = iv_curve.getCurve();
                    // A fresh series and chart are built for every frame, so the new curve
                    // replaces the old one instead of being added to it.
                    XYSeries series = new XYSeries("");

                    // Before the measured points, a point at voltage 0 is added with the first
                    // element's current, so the curve starts on the vertical axis. This requires
                    // curve to hold at least one element.
                    series.add(0, curve[0].getI() * 4);
                    // Voltage is scaled by 8 and current by 4: an element with V = 100 and I = 50
                    // is plotted at (800 mV, 200 mA). A raw V of 256 reaches the right edge of the
                    // fixed 2048 range.
                    for (int i1 = 0; i1 < curve.length; i1++) {
                        series.add(curve[i1].getV() * 8, curve[i1].getI() * 4);
                    }
                    XYSeriesCollection collection = new XYSeriesCollection(series);

                    // Built the same way as the placeholder in initIVCurveCharts, now with the
                    // data set and the same fixed axes.
                    JFreeChart chart = ChartFactory.createXYLineChart(chartlabel, "mV", "mA",
                            collection, PlotOrientation.VERTICAL,
                            false, false, false);

                    XYPlot plot = (XYPlot) chart.getPlot();
                    plot.getDomainAxis().setRange(0, 2048);
                    plot.getRangeAxis().setRange(0, 1024);

                    // String.valueOf can produce many decimals, so only the first six characters
                    // are kept: "42.8" stays whole while "-12.34567" becomes "-12.34". Then " C"
                    // is appended.
                    TFSC_temp_value = TFSC_temp_value.substring(0, Math.min(6, TFSC_temp_value.length()));
                    TFSC_temp_value += " C";

                    // Add the labels to the plot, positioned in the upper right corner
                    XYTextAnnotation textannotation = new XYTextAnnotation(TFSC_temp_value, 1750, 900);
                    // The three annotations use data coordinates, x = 1750 at heights 900, 850 and
                    // 800, inside the fixed axis ranges. This stacks temperature, current and
                    // voltage in the upper right of each chart.
                    plot.addAnnotation(textannotation);

                    fieldvalue = ((TelemetryValue) tlm.getField("RD_" + refdiodename + "_I")).getValue();

                    // The raw reference-diode current times 4 gives microamps: raw 25 shows as
                    // "100 uA".
                    fieldvalue *= 4;

                    textannotation = new XYTextAnnotation(fieldvalue + " uA", 1750, 850);
                    plot.addAnnotation(textannotation);

                    fieldvalue = ((TelemetryValue) tlm.getField("RD_" + refdiodename + "_V")).getValue();

                    // The raw reference-diode voltage times 2 gives millivolts: raw 300 shows as
                    // "600 mV".
                    fieldvalue *= 2;

                    textannotation = new XYTextAnnotation(fieldvalue + " mV", 1750, 800);
                    plot.addAnnotation(textannotation);

                    // setChart swaps the chart inside the existing ChartPanel, so an open IV
                    // window, which holds these same panels, shows the new curve.
                    curves[n - 1].setChart(chart);
                }

                break;

            // Housekeeping frames update the subsystem panels and also recolour the AWSS
            // indicators from their HK fields.
            case Housekeeping:
                // Adds the raw counts of eight currents that share the 0.395 factor: OBC, ComBo,
                // both MeBo boards, and Rx and Tx of both RAPs. The GaAs solar currents are left
                // out.
                int cumulative_current = 0;
                // Kept as the raw count and scaled by 0.049 only in the final power product.
                int bus_v = 0;  // Needed to calculate power consumption

                // Get the status field
                value = ((TelemetryValue) tlm.getField("Boot counter")).getValue();
                // The raw boot counter is passed to setText as is, unlike the converted doubles
                // below.
                system_bootsuccess.setText(value);

                value = ((TelemetryValue) tlm.getField("operationalMode")).getValue();
                // Values 0–4 map to mode names; any other value leaves the previous text, which
                // starts as "n/a".
                switch (value) {
                    case 0:
                        system_opmode.setText(" idle");
                        break;

                    case 1:
                        system_opmode.setText(" deployment");
                        break;

                    case 2:
                        system_opmode.setText(" basic");
                        break;

                    case 3:
                        system_opmode.setText(" science");
                        break;

                    case 4:
                        system_opmode.setText(" transponder");
                        break;
                }

                // 0 selects RAP 1 and 1 selects RAP 2; other values leave the label unchanged.
                value = ((TelemetryValue) tlm.getField("LastRxdCmd_RXid")).getValue();
                if (value == 0) {
                    system_cmdrxrap.setText(" RAP 1");
                } else if (value == 1) {
                    system_cmdrxrap.setText(" RAP 2");
                }

                // The command strings come from TelemetryStringValue.toString and go into labels
                // that are held but not placed on any panel.
                system_lastexecmd.setText(((TelemetryStringValue) tlm.getField("LastExeCmd_cmd")).toString());
                system_lastrxcmd.setText(((TelemetryStringValue) tlm.getField("LastRxdCmd_cmd")).toString());

                value = ((TelemetryValue) tlm.getField("OBC_T")).getValue();
                // Raw 100 gives 100 * 0.685 - 55 = 13.5 degrees.
                obc_temp.setText(value * 0.685 - 55);

                value = ((TelemetryValue) tlm.getField("bus_V_sys")).getValue();
                // Raw 250 gives 250 * 0.049 = 12.25 V.
                obc_sysbus.setText(value * 0.049);
                // The raw bus count is saved for the power product, because value is reused by the
                // next reading.
                bus_v = value;

                value = ((TelemetryValue) tlm.getField("FM340 I")).getValue();
                obc_current.setText(value * 0.395);
                // The raw count, not the mA value, is added to the sum: raw 20 shows as 7.9 mA and
                // adds 20.
                cumulative_current += value;

                // setPICMode reads the named field from tlm and writes " OBM" or " OBC" into the
                // given label.
                setPICMode("CEP", combo_cepmode);
                setPICMode("AWP", combo_awpmode);

                value = ((TelemetryValue) tlm.getField("ComBo I")).getValue();
                combo_current.setText(value * 0.395);
                cumulative_current += value;

                setPICMode("EMP", eps_empmode);

                value = ((TelemetryValue) tlm.getField("GaAsCurrent_ZpXp")).getValue();
                // Each GaAs current uses the factor 1.953: raw 100 shows as 195.3 mA.
                eps_zpxp.setText(value * 1.953);

                value = ((TelemetryValue) tlm.getField("GaAsCurrent_ZpXm")).getValue();
                eps_zpxm.setText(value * 1.953);

                value = ((TelemetryValue) tlm.getField("GaAsCurrent_ZmYp")).getValue();
                eps_zmyp.setText(value * 1.953);

                value = ((TelemetryValue) tlm.getField("GaAsCurrent_ZmYm")).getValue();
                eps_zmym.setText(value * 1.953);

                // The MEP1 and MDP1 fields feed the Z+ MeBo panel, and MEP2 and MDP2 feed the Z-
                // panel.
                setPICMode("MEP1", mebozp_mepmode);
                setPICMode("MDP1", mebozp_mdpmode);

                value = ((TelemetryValue) tlm.getField("MeBo ZpI")).getValue();
                mebozp_current.setText(value * 0.395);
                cumulative_current += value;

                setPICMode("MEP2", mebozm_mepmode);
                setPICMode("MDP2", mebozm_mdpmode);

                value = ((TelemetryValue) tlm.getField("MeBo ZmI")).getValue();
                mebozm_current.setText(value * 0.395);
                cumulative_current += value;

                setPICMode("REP1", rap1_repmode);
                setPICMode("RBP1", rap1_rbpmode);
                setPICMode("RCP1", rap1_rcpmode);

                value = ((TelemetryValue) tlm.getField("RAP1_T")).getValue();
                // Raw 400 gives 400 * 0.213 - 68.1 = 17.1 degrees; RAP 2 uses the same conversion.
                rap1_temp.setText(value * 0.213 - 68.1);

                value = ((TelemetryValue) tlm.getField("RAP1 Rx I")).getValue();
                rap1_rxi.setText(value * 0.395);
                cumulative_current += value;

                value = ((TelemetryValue) tlm.getField("RAP1 Tx I")).getValue();
                rap1_txi.setText(value * 0.395);
                cumulative_current += value;

                value = ((TelemetryValue) tlm.getField("RAP1 fwd.P")).getValue();
                // Power grows with the square of the raw reading: raw 500 gives 500 * 500 *
                // 0.000478 = 119.5 mW.
                rap1_fwd.setText(value * value * 0.000478);

                value = ((TelemetryValue) tlm.getField("RAP1 refl. P")).getValue();
                rap1_refl.setText(value * value * 0.000478);

                value = ((TelemetryValue) tlm.getField("RAP1 RSSI")).getValue();
                // Raw 100 gives 100 * 3.23 * -0.32 + 905.08 = 801.72; RAP 2 uses its own slope and
                // offset.
                rap1_rssi.setText(value * 3.23 * (-0.32) + 905.08);

                value = ((TelemetryValue) tlm.getField("RAP1 dopplerV")).getValue();
                // The two large constants reduce to an offset of 28771, so raw 0 shows 28771 and
                // raw 100 shows 28771 - 323 * 23.81686, about 21078.15.
                rap1_doppler.setText((value * 3.23 * (-23.81686) + 435687771.0 - 435659000.0));


                setPICMode("REP2", rap2_repmode);
                setPICMode("RBP2", rap2_rbpmode);
                setPICMode("RCP2", rap2_rcpmode);

                value = ((TelemetryValue) tlm.getField("RAP2_T")).getValue();
                rap2_temp.setText(value * 0.213 - 68.1);

                value = ((TelemetryValue) tlm.getField("RAP2 Rx I")).getValue();
                rap2_rxi.setText(value * 0.395);
                cumulative_current += value;

                value = ((TelemetryValue) tlm.getField("RAP2 Tx I")).getValue();
                rap2_txi.setText(value * 0.395);
                cumulative_current += value;

                value = ((TelemetryValue) tlm.getField("RAP2 fwd.P")).getValue();
                rap2_fwd.setText(value * value * 0.000478);

                value = ((TelemetryValue) tlm.getField("RAP2 refl. P")).getValue();
                rap2_refl.setText(value * value * 0.000478);

                value = ((TelemetryValue) tlm.getField("RAP2 RSSI")).getValue();
                // Raw 100 gives 100 * 3.23 * -0.461538 + 1174.7692, about 1025.69.
                rap2_rssi.setText(value * 3.23 * (-0.461538) + 1174.7692);

                value = ((TelemetryValue) tlm.getField("RAP2 dopplerV")).getValue();
                // Here the offset is 435626047 - 435600000 = 26047, so raw 100 gives about 26047 -
                // 6547.3 = 19499.7.
                rap2_doppler.setText((value * 3.23 * (-20.2703) + 435626047.0 - 435600000.0));

                setPICMode("ADP1", icbzp_adp1mode);
                setPICMode("ADP2", icbzp_adp2mode);
                // Each deploy field is shown as deployed or undeployed by setDeployStatus; the ICB
                // Z- block below follows the same pattern.
                setDeployStatus("deployStatusVector_SP_ZpXp", icbzp_spzpxp);
                setDeployStatus("deployStatusVector_SP_ZpXm", icbzp_spzpxm);
                setDeployStatus("deployStatusVector_MAB_ZpXp", icbzp_mabzpxp);
                setDeployStatus("deployStatusVector_MAB_ZpXm", icbzp_mabzpxm);
                setDeployStatus("deployStatusVector_MAB_ZpYp", icbzp_mabzpyp);
                setDeployStatus("deployStatusVector_MAB_ZpYm", icbzp_mabzpym);

                setPICMode("ADP3", icbzm_adp3mode);
                setPICMode("ADP4", icbzm_adp4mode);
                setDeployStatus("deployStatusVector_SP_ZmYp", icbzm_spzmyp);
                setDeployStatus("deployStatusVector_SP_ZmYm", icbzm_spzmym);
                setDeployStatus("deployStatusVector_MAB_ZmXp", icbzm_mabzmxp);
                setDeployStatus("deployStatusVector_MAB_ZmXm", icbzm_mabzmxm);
                setDeployStatus("deployStatusVector_MAB_ZmYp", icbzm_mabzmyp);
                setDeployStatus("deployStatusVector_MAB_ZmYm", icbzm_mabzmym);

                // Both factors are scaled first: a raw bus value of 250 (12.25 V) with a current
                // sum of 100 (39.5 mA) gives 483.875.
                eps_powercons.setText(bus_v * 0.049 * (cumulative_current * 0.395));

                // Calculate AWSS line presence
                for (int i = 0; i < 4; i++) {
                    // Housekeeping carries two readings per quadrant, prefixed "HK- " and "HK+ ".
                    // A quadrant turns green when their sum is positive and black otherwise.
                    value = ((TelemetryValue) tlm.getField("HK- " + awssplusname + (i + 1))).getValue();
                    value += ((TelemetryValue) tlm.getField("HK+ " + awssplusname + (i + 1))).getValue();
                    if (value > 0) {
                        awsspluslabels[i].setForeground(new Color(0, 175, 0));
                    } else {
                        awsspluslabels[i].setForeground(new Color(0, 0, 0));
                    }

                    value = ((TelemetryValue) tlm.getField("HK- " + awssminusname + (i + 1))).getValue();
                    value += ((TelemetryValue) tlm.getField("HK+ " + awssminusname + (i + 1))).getValue();
                    if (value > 0) {
                        awssminuslabels[i].setForeground(new Color(0, 175, 0));
                    } else {
                        awssminuslabels[i].setForeground(new Color(0, 0, 0));
                    }
                }

                break;
        }
    }

    /** Set the PIC mode indicators
     *  @param fieldname The telemetry name of the operational mode field
     *  @param textlabel A reference to the OP mode text label
     */
    private void setPICMode(String fieldname, JLabel textlabel) {
        // Reads from the tlm field, so handle must have stored the current telemetry first. The
        // cast requires the field to be a TelemetryValue.
        int value = ((TelemetryValue) tlm.getField(fieldname)).getValue();

        // 0 shows " OBM"; 1 shows " OBC" and resets the background to defaultbackgroundcolor; any
        // other value leaves the label as it was.
        if (value == 0) {
            textlabel.setText(" OBM");
        } else if (value == 1) {
            textlabel.setText(" OBC");
            textlabel.setBackground(defaultbackgroundcolor);
        }
    }

    /** Set the Deploy Status indicators
     *  @param fieldname The telemetry name of the deploy status field
     *  @param textlabel A reference to the Deploy Status text label
     */
    private void setDeployStatus(String fieldname, JLabel textlabel) {
        // Same pattern as setPICMode: 0 shows undeployed, 1 shows deployed, and other values
        // change nothing.
        int value = ((TelemetryValue) tlm.getField(fieldname)).getValue();

        if (value == 0) {
            textlabel.setText(" undeployed");
        } else if (value == 1) {
            textlabel.setText(" deployed");
            textlabel.setBackground(defaultbackgroundcolor);
        }
    }

    /** Set the new values found in the Tuning Control Panel
     * @param frequency The received matched signal frequency
     * @param level The current audio level
     * @param lockstate True if lock has been acquired, false if not
     */
    public void updatetuning(int frequency, int level, boolean lockstate) {
        // A single call updates the label, bar, slider and lock state together.
        tuning_freqlabel.setText("" + frequency);
        tuning_audiolevel.setValue(level);
        // Levels above 20000, about 61% of the 32768 maximum, turn the bar red; at or below 20000
        // it is green.
        if (level > 20000) {
            tuning_audiolevel.setForeground(new Color(255, 0, 0));
        } else {
            tuning_audiolevel.setForeground(new Color(0, 255, 0));
        }
        // The slider model clamps values outside 900–2300, while the label above still shows the
        // exact number.
        tuning_freqslider.setValue(frequency);

        // On lock the label is enabled, reads "Sync" and turns green.
        if (lockstate) {
            tuning_lockstate.setEnabled(true);
            tuning_lockstate.setText("Sync");
            tuning_lockstate.setForeground(new Color(0, 255, 0));
        } else {
            // Losing lock disables the label, so it is drawn in the look-and-feel's disabled style
            // whatever foreground it had.
            tuning_lockstate.setEnabled(false);
            tuning_lockstate.setText("No Sync");
        }
    }

    /**
     * Creates menuBar and the close handling, and gives the content pane a GroupLayout with a 1056
     * by 626 gap so pack has a size to work with; the constructor later replaces that size with
     * setBounds.
     */
    private void initComponents() {
        menuBar = new JMenuBar();

        // The windowClosing listener runs before the default close operation, and closeRASCAL
        // exits the program itself, so the shutdown steps always run before the default exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        setJMenuBar(menuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 1056, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 626, Short.MAX_VALUE));

        // pack sizes the frame from the content pane's layout; the bounds set in the constructor
        // replace this size.
        pack();
    }

    /**
     * Routes the window's close button through the same shutdown as the Exit menu item.
     */
    private void formWindowClosing(WindowEvent evt) {
        closeRASCAL();
    }

    /**
     * Hides the window and stops sampling before System.exit, giving the collector a chance to
     * stop before the process ends.
     */
    private void closeRASCAL() {
        setStatusMessage("Closing RASCAL");
        setVisible(false);
        rascal.stopCollecting();
        System.exit(0);
    }

    /**
     * Created by initComponents and filled by initMenuBar.
     */
    private JMenuBar menuBar;

    /*
     * Helper classes to do simple actions
     */
    private class MenuActionListener implements ActionListener {

        public void actionPerformed(ActionEvent actionEvent) {
            // The source is always a JMenuItem, because this listener is registered only on menu
            // items in initMenuBar.
            String actioncommand = ((JMenuItem) actionEvent.getSource()).getActionCommand();
            if (actioncommand == "settings") {
                // A new editor is opened on each pick, with the shared settings and the Rascal
                // reference.
                new SettingsEditor(settings, rascal);
            }
            if (actioncommand == "about") {
                showAboutDialog();
            }
            if (actioncommand == "exit") {
                closeRASCAL();
            }
            if (actioncommand == "termtoclipboard") {
                // The whole terminal text goes to the system clipboard with no clipboard owner,
                // and the status area reports the copy.
                Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
                StringSelection select = new StringSelection(terminal_area.getText());
                clip.setContents(select, null);
                GUI.setStatusMessage("Terminal data copied to clipboard");
            }
            // The IV window shows the same four ChartPanel objects that handle updates, so it
            // reflects new payload frames while open.
            if (actioncommand == "curves") {
                // Make the IV chart window visible
                if (IVframe != null) {
                    // A closed IV window was disposed but is still referenced here;
                    // setVisible(true) shows it again with the same four chart panels.
                    IVframe.setVisible(true);
                } else {
                    JFrame frame = new JFrame("IV Curves");
                    // DISPOSE_ON_CLOSE closes only this window; the main frame and sampling keep
                    // running.
                    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    // Two by two grid filled row by row: Z+ X+ and Z+ X- on top, Z- Y- and Z- Y+
                    // below, following the order of curves.
                    GridLayout grid = new GridLayout(2, 2);
                    frame.setLayout(grid);
                    frame.setBounds(30, 30, 700, 700);
                    frame.add(curves[0]);
                    frame.add(curves[1]);
                    frame.add(curves[2]);
                    frame.add(curves[3]);
                    frame.setResizable(false);
                    frame.setVisible(true);

                    // Stored so later picks reuse this frame instead of adding the same chart
                    // panels to a second window.
                    IVframe = frame;
                }
            }
        }

        /**
         * Builds a new dialog on each call, with every part placed at explicit pixel bounds.
         */
        private void showAboutDialog() {
            // Create the dialog box
            JDialog aboutdialog = new JDialog();
            aboutdialog.setBounds(200, 200, 300, 410);
            // Modal, so the final setVisible call blocks input to the application's other windows
            // until the dialog is closed.
            aboutdialog.setModal(true);
            aboutdialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            aboutdialog.setTitle("About Delfi-C3 RASCAL");

            // Show logo
            ImageIcon logo = new ImageIcon("lib/delfi.dat");
            JLabel label = new JLabel(logo);
            label.setBounds(25, 10, 250, 100);
            aboutdialog.add(label);

            // Draw separator
            JSeparator sep = new JSeparator();
            sep.setBounds(0, 110, 300, 1);
            aboutdialog.add(sep);

            // Draw information text
            label = new JLabel("Delfi-C3 RASCAL");
            label.setBounds(0, 110, 300, 40);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setVerticalAlignment(SwingConstants.CENTER);
            // Larger fonts are built inline for the dialog heading and text instead of reusing the
            // shared 11-point fonts.
            label.setFont(new Font("Verdana Plain", Font.BOLD, 25));
            aboutdialog.add(label);

            label = new JLabel("Version 1.1.1");
            label.setFont(new Font("Verdana Plain", Font.PLAIN, 12));
            label.setBounds(0, 150, 300, 20);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            aboutdialog.add(label);

            label = new JLabel("released January 3 2010");
            label.setFont(new Font("Verdana Plain", Font.PLAIN, 12));
            label.setBounds(0, 170, 300, 20);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            aboutdialog.add(label);

            // Draw a separator
            sep = new JSeparator();
            sep.setBounds(0, 195, 300, 1);
            aboutdialog.add(sep);

            // Development leads
            label = new JLabel("Development leads");
            label.setFont(new Font("Verdana Plain", Font.BOLD, 13));
            label.setBounds(10, 200, 300, 20);
            aboutdialog.add(label);

            label = new JLabel("<html>&nbsp;Alex Morgan<br />&nbsp;Sam Taylor (AA0AA)</html>");
            label.setFont(new Font("Verdana Plain", Font.PLAIN, 12));
            label.setVerticalAlignment(SwingConstants.TOP);
            label.setBounds(25, 222, 200, 40);
            aboutdialog.add(label);

            label = new JLabel("Developers");
            label.setFont(new Font("Verdana Plain", Font.BOLD, 13));
            label.setBounds(10, 265, 300, 20);
            aboutdialog.add(label);

            String developers = "<html>";
            developers += "&nbsp;Chris Doe<br />";
            developers += "&nbsp;Pat Smith<br />";
            developers += "&nbsp;Jordan Lee<br />";
            developers += "&nbsp;Robin Gray<br />";
            developers += "&nbsp;Casey Brown";
            developers += "</html>";

            label = new JLabel(developers);
            label.setBounds(25, 287, 300, 80);
            label.setFont(new Font("Verdana Plain", Font.PLAIN, 12));
            label.setVerticalAlignment(SwingConstants.TOP);
            aboutdialog.add(label);

            // Added last, so under the dialog's default BorderLayout this empty label takes the
            // centre slot, and the earlier components keep the bounds set on them.
            aboutdialog.add(new JLabel());
            aboutdialog.setResizable(false);
            // On a modal dialog this call returns only after the dialog closes, and
            // DISPOSE_ON_CLOSE then releases it.
            aboutdialog.setVisible(true);
        }
    }
}
