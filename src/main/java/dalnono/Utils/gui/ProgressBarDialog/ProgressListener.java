/*
 * Callbacks a task uses to report its start, each step and its end.
 */
package dalnono.Utils.gui.ProgressBarDialog;

public interface ProgressListener
{
	public void progressStarted(String message, int maxValue);
	public void progressIncrease(String message, int increment);
	public void progressEnded();
}
