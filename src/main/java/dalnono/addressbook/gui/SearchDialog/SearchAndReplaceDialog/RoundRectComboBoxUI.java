package dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog;

import com.apple.laf.AquaComboBoxUI;

import dalnono.Utils.gui.ResourceManager;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This subclass of the AquaComboBoxUI uses a round rectangle button with the "popuparrow.png" icon
 * that shows the text of the currently selected item.
 */
public class RoundRectComboBoxUI extends AquaComboBoxUI {

    private JComboBox box;

    /**
     * Create a regular JButton with the "popuparrow.png" icon, uses roundRect type.
     */
    @Override
    protected JButton createArrowButton() {
        final JButton arrowButton = new JButton();
        arrowButton.setIcon(new ImageIcon(ResourceManager.getResource("popuparrow.png")));
        arrowButton.setHorizontalAlignment(SwingConstants.RIGHT);
        arrowButton.setHorizontalTextPosition(SwingConstants.LEFT);
        arrowButton.putClientProperty("JButton.buttonType", "roundRect");
        return arrowButton;
    }

    @Override
    public void installUI(final JComponent component) {
        box = (JComboBox) component;
        // The size variant is set before super.installUI, so the Aqua UI and the arrow button it
        // creates already see the small variant.
        box.putClientProperty("JComponent.sizeVariant", "small");
        super.installUI(component);
    }

    /**
     * Update the text of the button to show the currently selected item
     */
    private void updateText() {
        final Object text = box.getSelectedItem();
        // A combo with no selection shows an empty label instead of "null".
        arrowButton.setText(text == null ? "" : text.toString());
    }

    @Override
    public Dimension getPreferredSize(final JComponent c) {
        final Dimension preferredSize = super.getPreferredSize(c);
        // The height is fixed at 18 pixels for the small round-rect button, and the width gets 10
        // extra pixels so the arrow icon to the right of the text fits.
        preferredSize.height = 18;
        preferredSize.width += 10;
        return preferredSize;
    }

    @Override
    public Dimension getMinimumSize(final JComponent c) {
        final Dimension minimumSize = super.getMinimumSize(c);
        minimumSize.height = 18;
        minimumSize.width += 10;
        return minimumSize;
    }

    /**
     * Create an item listener, that updates the text if an item was selected.
     */
    @Override
    protected ItemListener createItemListener() {
        final ItemListener defaultListener = super.createItemListener();
        return new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                // Deselect events are skipped, since the matching select event already carries the
                // new item.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    updateText();
                }
                // The default Aqua listener still runs after the text update, so the usual combo
                // behaviour is kept.
                defaultListener.itemStateChanged(e);
            }
        };
    }

    /**
     * Create a list data listener, that updates the text if the list changed.
     */
    @Override
    protected ListDataListener createListDataListener() {
        final ListDataListener defaultListener = super.createListDataListener();
        return new ListDataListener() {
            @Override
            public void intervalRemoved(final ListDataEvent e) {
                // Any change to the model can change the selected item, so the button text is
                // refreshed on every kind of list event.
                updateText();
                defaultListener.intervalRemoved(e);
            }

            @Override
            public void intervalAdded(final ListDataEvent e) {
                updateText();
                defaultListener.intervalAdded(e);
            }

            @Override
            public void contentsChanged(final ListDataEvent e) {
                updateText();
                defaultListener.contentsChanged(e);
            }
        };
    }

    @Override
    protected void installComponents() {
        // The arrow button only exists after super.installComponents, so updateText must come
        // after it.
        super.installComponents();
        updateText();
    }
}
