/*
 * Shows a small modal dialog with a text label above a progress bar, and acts as a
 * ProgressListener so a background task can drive the bar. The constructor builds the layout,
 * sizes and places the window, and makes it application modal with a close button that does
 * nothing. start then launches the task on a new thread and blocks in setVisible until something
 * hides the dialog. All progress calls act on the single JProgressBar the dialog holds.
 */
package dalnono.Utils.gui.ProgressBarDialog;

import dalnono.Utils.gui.WindowUtils;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class ProgressBarDialog extends JDialog implements ProgressListener
{
	private static final long serialVersionUID = 1L;
	
	private JProgressBar progressBar;
	
	public ProgressBarDialog(Window owner, int min, int max, String title, String desc)
	{
		super(owner);
		
		addComponents(desc, min, max);
		
		// The fixed size is set before placement because centering and setLocationRelativeTo both
		// use the dialog's current size.
		setSize(300, 80);
		if(owner == null)
			WindowUtils.centerOnDisplay(this);
		else
			setLocationRelativeTo(owner);
		
		setResizable(false);
		// Pressing the window's close button has no effect, so only code can end the dialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setAlwaysOnTop(true);
		setTitle(title);
	}
	
	public ProgressBarDialog(Window owner, String title, String desc)
	{
		this(owner, 0, 100, title, desc);
	}
	
	/**
	 * setVisible(true) on an application-modal dialog blocks until the dialog is hidden, so the
	 * worker thread is started from the event queue once the dialog shows (called on the event
	 * thread, it can't hide the dialog before). This call returns only after the runnable or
	 * another party hides or disposes it.
	 */
	public void start(Runnable run)
	{
		EventQueue.invokeLater(new Runnable() { public void run() { new Thread(run).start(); } });
		setVisible(true);
	}
	
	private void addComponents(String desc, int min, int max)
	{
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(5, 10, 0, 10);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		getContentPane().add(new JLabel(desc), c);
		
		c.gridy++;
		c.gridwidth = 2;
		c.insets = new Insets(5, 8, 5, 8);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		progressBar = new JProgressBar();
		progressBar.setMaximum(max);
		progressBar.setMinimum(min);
		progressBar.putClientProperty("JComponent.sizeVariant", "mini");
		getContentPane().add(progressBar, c);
	}
	
	public void increase(int increment)
	{
		// The bar's model keeps the value within minimum..maximum. With a range of 0..100 and a
		// value of 95, an increase of 10 shows 100.
		progressBar.setValue(progressBar.getValue()+increment);
	}

	@Override
	public void progressStarted(String message, int maxValue)
	{
		// The message is ignored. The value resets to 0 before the new maximum is set, and the
		// minimum from the constructor stays unchanged.
		progressBar.setValue(0);
		progressBar.setMaximum(maxValue);
	}

	@Override
	public void progressIncrease(String message, int increment)
	{
		increase(increment);
	}

	@Override
	public void progressEnded()
	{
		progressBar.setValue(progressBar.getMaximum());
	}
}
