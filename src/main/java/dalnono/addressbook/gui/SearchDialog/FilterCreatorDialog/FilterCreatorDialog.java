/*
 * Specialises the shared search dialog for building a filter: it supplies a localized window title
 * and description, returns no additional panel, and sizes the window to 300 by 170 pixels with a
 * minimum of 300 by 145.
 */
package dalnono.addressbook.gui.SearchDialog.FilterCreatorDialog;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.gui.SearchDialog.SearchDialog;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

public class FilterCreatorDialog extends SearchDialog {
    private static final long serialVersionUID = -4175451551249052927L;

    public FilterCreatorDialog(final Window parent) {
        super(parent, Messages.getString("FilterCreatorDialog.WindowTitle"));
    }

    @Override
    protected JPanel getAdditionalPanel(final KeyListener l) {
        return null;
    }

    @Override
    protected String getDescriptionText() {
        return Messages.getString("FilterCreatorDialog.Description");
    }

    @Override
    protected void configureSize() {
        setSize(300, 170);
        setMinimumSize(new Dimension(300, 145));
    }
}
