package dalnono.Utils.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * This class offers a generic method to handle an exception, in this case a simple message dialog with
 * the exceptions class, message and top stack trace element.
 */
public class ExceptionHandler {
	// #################################################################
	//  METHODS
	/**
	 * This method prints an exception to <code>System.err</code> and throws up a dialog with the class name,
	 * message and top stack trace element of the exception.
	 *
	 * @param parent the requesting component for proper window placement etc.
	 * @param e the exception
	 */
	public static void handleException(final Component parent, final Throwable e) {
		// The trace is printed before anything else so it is kept even if building the dialog text
		// fails.
		e.printStackTrace();
		final StackTraceElement[] stackTrace = e.getStackTrace();
		final StringBuffer buffer = new StringBuffer(e.getClass().getName());
		buffer.append(": ");
		buffer.append(e.getLocalizedMessage());
		buffer.append("\nat ");
		// Throws ArrayIndexOutOfBoundsException if the throwable has an empty stack trace.
		buffer.append(stackTrace[0].toString());
		JOptionPane.showMessageDialog(parent, buffer.toString(), Messages.getString("ExceptionHandler.ErrorDialogTitle"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
	}
	
}
