/*
 * JLabel that shows a number cut to six characters and turns red or yellow when the value leaves
 * the configured error or warning range.
 */
package rascal;

import java.awt.Color;
import java.math.BigDecimal;

import javax.swing.JLabel;

public class WarningLabel extends JLabel
{
	private boolean show_warning = false;
	private boolean show_error = false;
	
	private double min_warning_level;
	private double max_warning_level;
	private double min_error_level;
	private double max_error_level;
	
	private Color defaultbackgroundcolor;
	
	public WarningLabel() { this(""); }
	public WarningLabel(String text)
	{
		super(text);
		setOpaque(true);
		
		defaultbackgroundcolor = getBackground();
	}
	
	public void setText(double value)
	{
		// Written out without an exponent, so 0.000478 becomes "0.0004" below, not "4.78E-".
		String valuestr = BigDecimal.valueOf(value).toPlainString();
		// Cuts rather than rounds, then drops a trailing point: 12345.6 gives "12345." and then
		// "12345".
		valuestr = valuestr.substring(0, Math.min(6, valuestr.length()));
		if (valuestr.charAt(valuestr.length()-1) == '.')
			valuestr = valuestr.substring(0, valuestr.length()-1);
		super.setText(" "+valuestr);
		
		checkValueLevel(value);
	}

	public void setText(int value)
	{
		String valuestr = String.valueOf(value);
		// A longer int loses its trailing digits: 1234567 shows as 123456.
		valuestr = valuestr.substring(0, Math.min(6, valuestr.length()));
		super.setText(" "+valuestr);
		
		checkValueLevel(value);
	}
	
	/**
	 * Takes effect on the next setText; the current colour is not rechecked.
	 */
	public void setWarningLevels(double min_level, double max_level)
	{
		show_warning = true;
		min_warning_level = min_level;
		max_warning_level = max_level;
	}
	
	public void setErrorLevels(double min_level, double max_level)
	{
		show_error = true;
		min_error_level = min_level;
		max_error_level = max_level;
	}
	
	/**
	 * Limits are exclusive, so a value equal to a limit counts as in range. With no levels set,
	 * the background is never changed.
	 */
	private void checkValueLevel(double value)
	{
		// Red past an error level, else yellow past a warning level, else the normal background.
		if (show_error && (value < min_error_level || value > max_error_level))
			setBackground(Color.RED);
		else if (show_warning && (value < min_warning_level || value > max_warning_level))
			setBackground(Color.YELLOW);
		else if (show_error || show_warning)
			setBackground(defaultbackgroundcolor);
	}
}
