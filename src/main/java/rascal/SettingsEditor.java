/*
 * Shows a modal dialog for editing the groups held by a SettingsControl and writes the edits back.
 * The constructor builds one tab per group. Each user-modifiable setting gets a label and an
 * editor chosen by its value's type, and each editor is recorded in fields under "group.setting".
 * Accept runs applyModifications, which finds the editors by that key, replaces the settings and
 * saves. Both buttons then dispose the dialog and its owner.
 */
package rascal;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class SettingsEditor implements ActionListener
{
	private SettingsControl settings;
	private JDialog dialog;
	/**
	 * Editor component per setting, keyed "groupname.settingname" so applyModifications can find
	 * it again; a setting with no entry here is left untouched on accept.
	 */
	Map fields = new HashMap();
	
	static Enumeration portlist;
	
	private boolean restart = false;
	
	Rascal rascal;
	
	/**
	 * The dialog is modal, so setVisible at the end blocks, and the constructor returns only once
	 * a button or the window has closed the dialog.
	 */
	public SettingsEditor(SettingsControl control, Rascal rascalc) 
	{
		rascal = rascalc;
		settings = control;

		dialog = new JDialog();
		dialog.setTitle("Settings");
		
		dialog.setSize(420,270);
		dialog.setLocation(100, 200);
		dialog.setResizable(false);
		dialog.setModal(true);
		
		dialog.addWindowListener(new WindowAdapter()
		{
			// new JDialog() with no owner gets Swing's shared hidden frame as owner, so closing
			// the window disposes that frame too; nothing is saved on this path.
			public void windowClosing(WindowEvent we)
			{
				dialog.dispose();
				dialog.getOwner().dispose();
			}
		});
		
		dialog.setLayout(new BorderLayout());
		
		JTabbedPane tabpane = new JTabbedPane();
		
		// Hashtable key order is unspecified, so tab order need not match the order the groups
		// were added; rows within a tab follow the LinkedHashMap's insertion order.
		Hashtable groups = settings.getGroups();
		
		Enumeration groupkeys = groups.keys();
		
		while (groupkeys.hasMoreElements())
		{
			String groupname = (String) groupkeys.nextElement();
			
			SettingsGroup group = (SettingsGroup) groups.get(groupname);
			
			JPanel panel = new JPanel();
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbcl = new GridBagConstraints();
			GridBagConstraints gbcv = new GridBagConstraints();
			panel.setLayout(gbl);
			// Labels go in column 0 and editors in column 1, with one shared row counter.
			// GridBagLayout copies constraints on add, so later gridy changes affect only later
			// components.
			gbcl.gridx=0;
			gbcv.gridx=1;
			gbcv.gridy=0;
			gbcl.gridy=0;
			gbcv.anchor = GridBagConstraints.NORTHWEST;
			gbcl.anchor = GridBagConstraints.NORTHWEST;
			gbcl.weightx = 1.5;
			gbcv.weightx = 0;
			gbcv.weighty = 0;
			gbcl.weighty = 0;
			gbcl.insets = new Insets(1,1,1,1);
			gbcv.insets = new Insets(1,1,1,1);
			gbcv.fill = GridBagConstraints.BOTH;
			gbcl.fill = GridBagConstraints.BOTH;

			
			// This local shadows the settings field until the loop ends.
			LinkedHashMap settings = group.getSettings();

			Set keys = settings.keySet();
			Object[] settingkeys = keys.toArray();

			for (int i = 0; i < settingkeys.length; i++)
			{
				String settingname = (String) settingkeys[i];
				
				Setting setting = (Setting) settings.get(settingname);
					
				if (setting.isUserModifiable())
				{
					JLabel label = new JLabel(setting.getDescription());
					
					panel.add(label, gbcl);
					
					Object val = setting.getValue();

					// Values of any other type get a label but no editor and no fields entry.
					if (val instanceof Boolean)
					{
						JCheckBox field = new JCheckBox();
						field.setName(setting.getDescription());
						fields.put(groupname+"."+settingname, field);
						field.setSelected((Boolean) val);
						panel.add(field, gbcv);
					}
					else if (val instanceof String)
					{
						JTextField field = new JTextField(setting.getValue().toString());
						fields.put(groupname+"."+settingname, field);
						panel.add(field, gbcv);
					}
					else if (val instanceof Integer)
					{
						JSpinner field = new JSpinner();
						field.setValue(setting.getValue());
						fields.put(groupname+"."+settingname, field);
						panel.add(field, gbcv);
					}
					// Moves both columns down one row, so the first shown setting sits at row 0
					// and the second at row 1; hidden settings do not advance it.
					gbcl.gridy = ++gbcv.gridy;
				}
			}
			
			// The Protocol group gets no tab, but its editors were still put in fields, so Accept
			// writes their unchanged values back.
			if (!(groupname.equals("Protocol")))
			{
				// A filler with weighty 1 below the last row takes the spare height and keeps the
				// rows at the top; its 200-pixel width keeps the editor column at least that wide.
				gbcv.weighty = 1;
				JPanel filler = new JPanel();
				filler.setPreferredSize(new Dimension(200,0));
				panel.add(filler, gbcv);
				tabpane.addTab(groupname, new JScrollPane(panel));
			}
		}
		
		tabpane.setPreferredSize(new Dimension(300, 200));
		
		dialog.add(tabpane, BorderLayout.NORTH);
		
	
		JButton cancelButton = new JButton("Close");
		JButton acceptButton = new JButton("Accept");
		
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);
		
		acceptButton.setActionCommand("accept");
		acceptButton.addActionListener(this);
		
		dialog.add(acceptButton, BorderLayout.WEST);
		dialog.add(cancelButton, BorderLayout.EAST);
		
		dialog.setVisible(true);
	}
		
	/**
	 * Close only disposes; any other command, here Accept, applies and saves the edits first.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand() == "cancel")
		{
			dialog.dispose();
			dialog.getOwner().dispose();
		}
		else
		{
			applyModifications();
			dialog.dispose();
			dialog.getOwner().dispose();
		}
	}
	
	/**
	 * Walks every group and setting again. Each one with an editor in fields is replaced in its
	 * group by a new Setting that holds the editor's value and copies the old flags and
	 * description; the disk write happens once, after all groups.
	 */
	private void applyModifications ()
	{
		Hashtable groups = settings.getGroups();

		Enumeration groupkeys = groups.keys();

		while (groupkeys.hasMoreElements())
		{
			String groupname = (String) groupkeys.nextElement();
			
			SettingsGroup group = (SettingsGroup) groups.get(groupname);
			
			LinkedHashMap settings = group.getSettings();

			Set keys = settings.keySet();
			Object[] settingkeys = keys.toArray();
			
			for (int i = 0; i < settingkeys.length; i++)
			{
				String settingname = (String) settingkeys[i];
				Setting temp = (Setting) settings.get(settingname);
				// Null for settings that got no editor; these match no branch below and stay as
				// they were.
				Object field = fields.get(groupname+"."+settingname);
								
				if (field instanceof JCheckBox)
				{
					JCheckBox box = (JCheckBox) field;
					
					Setting tempsetting = new Setting(new Boolean(box.isSelected()), 
							temp.isUserModifiable(),
							temp.requiresRestart(),
							temp.getDescription());
							
							// Example: a restart-requiring check box changed from true to false
							// sets restart; an unchanged box, or one without the flag, leaves
							// restart as it is.
							if (!((Boolean)temp.getValue()).equals(tempsetting.getValue()))
								if (tempsetting.requiresRestart())
									restart=true;
							
						group.set(settingname, tempsetting);
					
				}
					
				else if (field instanceof JTextField)
				{
					JTextField text = (JTextField) field;
					
					Setting tempsetting = new Setting(text.getText(), 
							temp.isUserModifiable(),
							temp.requiresRestart(),
							temp.getDescription());
			
					if (!((String)temp.getValue()).equals(tempsetting.getValue()))
							if (tempsetting.requiresRestart())
								restart=true;
							
					group.set(settingname, tempsetting);
				}
					
				else if (field instanceof JSpinner)
				{
					JSpinner spinner = (JSpinner) field;
					
					Setting tempsetting = new Setting(spinner.getValue(), 
							temp.isUserModifiable(),
							temp.requiresRestart(),
							temp.getDescription());
							
					if ((Integer)temp.getValue()!=(Integer)tempsetting.getValue())
						if (tempsetting.requiresRestart())
							restart=true;
						
					group.set(settingname, tempsetting);
				}
					
				else if (field instanceof JComboBox)
				{
					JComboBox combo = (JComboBox) field;
					Setting tempsetting = new Setting((String) combo.getSelectedItem(),
							temp.isUserModifiable(),
							temp.requiresRestart(),
							temp.getDescription());
					
					if (!((String)temp.getValue()).equals(tempsetting.getValue()))
							if (tempsetting.requiresRestart())
								restart=true;
							
					group.set(settingname, tempsetting);					
				}			
				
			}
			groups.put(groupname, group);
		}
		
		// Outside the group loop this name means the SettingsControl field again, so all groups
		// are persisted in one call.
		settings.save();
		
		if (restart)
		{
		}
		GUI.setStatusMessage("Saving settings");
	}			
}
