/*
 * Extends the search dialog with a replace section made of a pop-under button listing the
 * modifiable contact properties (with labels for multi-value ones), a combo of value modifiers,
 * and a panel of editors for the chosen modifier's parameters. Each choice is pushed to the
 * handler, which keeps the replace property and the current modifier. The dialog then pulls fresh
 * modifier names from the handler to refill the combo, and rebuilds the parameter panel. The
 * constructor body needs the pop-under button and the combo to exist already, because
 * setReplaceProperty writes the button text and updateModifierCombo reads the combo.
 */
package dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog;

import dalnono.Utils.gui.PopUnderButton.PopUnderButton;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.gui.SearchDialog.SearchDialog;
import dalnono.addressbook.gui.SearchDialog.SearchDialogHandler;
import dalnono.addressbook.searching.ValueModifier.ValueModifier;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

public class SearchAndReplaceDialog extends SearchDialog {
    private static final long serialVersionUID = 2445043134508197037L;

    /**
     * Created once and then cleared and refilled on every rebuild, so the same instance stays in
     * the replace panel's layout.
     */
    private JPanel modifierPanel;
    /**
     * One editor per parameter of the current modifier, indexed by parameter number; the handler
     * reads these by index when OK is pressed.
     */
    private JComponent[] parameterFields;
    private PopUnderButton replacePopUnderButton;
    private JComboBox modifierCombo;
    /**
     * Kept from getAdditionalPanel so that every parameter editor built later gets the same key
     * listener.
     */
    private KeyListener keyListener;
    /**
     * Holds every radio item across all submenus so that only one property or label is selected at
     * a time; the handler clears it when a custom label is chosen.
     */
    private ButtonGroup buttonGroup;

    public SearchAndReplaceDialog(final Window parent, final String title) {
        super(parent, title);
        // Passing null makes the handler fall back to its default property and compute that
        // property's modifier names, which the next line loads into the combo.
        getHandler().setReplaceProperty(null, null);
        updateModifierCombo();
    }

    /**
     * Lists only modifiable properties. A single-value property becomes one radio item. A
     * multi-value property becomes a submenu with a full-text item (null label), one item per
     * label that applies to it, a separator and a custom-label item.
     */
    private JPopupMenu createSearchPropertiesPopup() {
        buttonGroup = new ButtonGroup();
        final JPopupMenu searchPropertiesPopup = new JPopupMenu();
        // Only the first single-value property starts selected; submenu items never start
        // selected.
        boolean first = true;
        for (final ContactProperty property : ContactProperty.values()) {
            if (property.isModifiable()) {
                if (!property.isMultiValue()) {
                    final JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(
                            property.getHumanReadableName(), first);
                    menuItem.setFont(POPUP_FONT);
                    first = false;
                    // A null label means the whole property is the replace target.
                    menuItem.addActionListener(new ReplacePropertyPopupActionListener(property, null));
                    searchPropertiesPopup.add(menuItem);
                    buttonGroup.add(menuItem);
                } else {
                    final JMenu menu = new JMenu(property.getHumanReadableName());
                    menu.setFont(POPUP_FONT);
                    JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(
                            Messages.getString("PeoplePickerPanel.FullTextSearchMenuItem"));
                    menuItem.setFont(POPUP_FONT);
                    menuItem.addActionListener(new ReplacePropertyPopupActionListener(property, null));
                    menu.add(menuItem);
                    buttonGroup.add(menuItem);
                    for (final MultiValue.MultiValueLabel label : MultiValue.MultiValueLabel.values()) {
                        if (label.appliesToProperty(property)) {
                            menuItem = new JRadioButtonMenuItem(label.getHumanReadableName());
                            menuItem.setFont(POPUP_FONT);
                            menuItem.addActionListener(new ReplacePropertyPopupActionListener(property, label));
                            menu.add(menuItem);
                            buttonGroup.add(menuItem);
                        }
                    }
                    menu.addSeparator();
                    final JMenuItem customLabelItem = new JMenuItem(Messages.getString("LabelCombo.CustomLabel"));
                    customLabelItem.setFont(POPUP_FONT);
                    // The custom-label entry is a plain item outside the button group; the handler
                    // asks for the text and, if accepted, clears the group, since no radio item
                    // stands for a custom label.
                    customLabelItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            getHandler().chooseCustomLabel(property);
                            updateModifierCombo();
                        }
                    });
                    menu.add(customLabelItem);
                    searchPropertiesPopup.add(menu);
                }
            }
        }
        return searchPropertiesPopup;
    }

    private PopUnderButton createReplacePropertyPopup() {
        // Kept in a field so the handler can set the button text to the chosen property and label.
        replacePopUnderButton = new PopUnderButton("", createSearchPropertiesPopup());
        return replacePopUnderButton;
    }

    private JComboBox createModifiersPopup() {
        modifierCombo = new JComboBox();
        modifierCombo.setUI(new RoundRectComboBoxUI());
        modifierCombo.setFocusable(false);
        // Forwards every selection, including the index -1 of an empty combo, to the handler,
        // which rebuilds the parameter panel.
        modifierCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                getHandler().setModifier(modifierCombo.getSelectedIndex());
            }
        });
        // With no handler yet the combo is left empty.
        if (getHandler() != null) {
            updateModifierCombo();
        }
        return modifierCombo;
    }

    /**
     * Refills the combo only when the handler has new names. getModifierNames hands them out once
     * and then returns null, so picking another label of the same property leaves the combo and
     * its selection untouched.
     */
    private void updateModifierCombo() {
        // The previous choice is kept if the new list has a modifier of the same name; otherwise
        // the first entry is chosen.
        final String oldName = (String) modifierCombo.getSelectedItem();
        final String[] modifierNames = getHandler().getModifierNames();
        if (modifierNames == null) {
            return;
        }
        final DefaultComboBoxModel modifierBoxModel = (DefaultComboBoxModel) modifierCombo.getModel();
        modifierBoxModel.removeAllElements();
        for (final String s : modifierNames) {
            modifierBoxModel.addElement(s);
        }
        // An empty list leaves nothing selected, so the handler below receives -1 and clears its
        // modifier.
        if (modifierNames.length > 0) {
            if (((DefaultComboBoxModel) modifierCombo.getModel()).getIndexOf(oldName) != -1) {
                modifierCombo.setSelectedItem(oldName);
            } else {
                modifierCombo.setSelectedIndex(0);
            }
        }
        // Syncs the handler explicitly, since restoring the same selection may not fire the
        // combo's listener.
        getHandler().setModifier(modifierCombo.getSelectedIndex());
    }

    /**
     * Lays out one row per parameter of the handler's current modifier for the current property
     * class. With no handler it returns the panel unchanged, and with no modifier it returns the
     * panel emptied.
     */
    JPanel createModifierPanel() {
        if (modifierPanel == null) {
            modifierPanel = new JPanel();
            modifierPanel.setOpaque(false);
            modifierPanel.setLayout(new GridBagLayout());
        }
        if (getHandler() == null) {
            return modifierPanel;
        }
        modifierPanel.removeAll();
        final ValueModifier modifier = getHandler().getModifier();
        if (modifier == null) {
            return modifierPanel;
        }
        // The number of parameters and their editors depend on the property's class, not just on
        // the modifier.
        final int parameterCount = modifier.getParameterCount(getHandler().getReplacePropertyClass());
        final GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        // Replaced on every rebuild, so its indices always match the modifier that was current
        // when the panel was built.
        parameterFields = new JComponent[parameterCount];
        for (int i=0; i<parameterCount; ++i) {
            // An editor that carries its own description spans both columns from column 0.
            // Otherwise a small label fills column 0 with no extra width and the editor goes in
            // column 1.
            if (modifier.getEditorIncludesDescription(i, getHandler().getReplacePropertyClass())) {
                c.gridwidth = 2;
                c.gridx = 0;
                c.insets.left = 0;
            } else {
                c.gridx = 0;
                c.weightx = 0.0;
                c.gridwidth = 1;
                c.insets.left = 5;
                final JLabel label = new JLabel(modifier.getDescriptionForParameter(i, getHandler()
                        .getReplacePropertyClass(), getHandler().getReplaceProperty()));
                label.putClientProperty("JComponent.sizeVariant", "small");
                modifierPanel.add(label, c);
                c.gridx = 1;
                c.insets.left = 5;
            }
            // Only the editor column takes extra horizontal space.
            c.weightx = 1.0;
            parameterFields[i] = modifier.getEditorForParameter(i, getHandler().getReplacePropertyClass(),
                    getHandler().getReplaceProperty(), keyListener);
            modifierPanel.add(parameterFields[i], c);
            c.gridy++;
        }
        // The handler revalidates the panel after this returns so the new rows get laid out.
        modifierPanel.repaint();
        return modifierPanel;
    }

    /**
     * Package-private accessors used by the handler.
     */
    JComponent[] getParameterFields() {
        return parameterFields;
    }

    JPanel getModifierPanel() {
        return modifierPanel;
    }

    PopUnderButton getReplacePopUnderButton() {
        return replacePopUnderButton;
    }

    ButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    @Override
    protected String getDescriptionText() {
        return Messages.getString("SearchAndReplaceDialog.Description");
    }

    /**
     * Builds a two-column grid. Row 0 holds the two titles, row 1 holds the property pop-under and
     * the modifier combo, and row 2 holds the parameter panel spanning both columns. The key
     * listener is stored first so that createModifierPanel can pass it to the editors.
     */
    @Override
    protected JPanel getAdditionalPanel(final KeyListener l) {
        keyListener = l;
        final JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(UIManager.getBorder("TitledBorder.aquaVariant"), Messages
                .getString("SearchAndReplaceDialog.ReplacePanelBorderTitle")));
        panel.setLayout(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0);
        JLabel label = new JLabel(Messages.getString("SearchAndReplaceDialog.SearchPropertyTitle"));
        label.putClientProperty("JComponent.sizeVariant", "small");
        panel.add(label, c);
        // Moves down to put the pop-under under its title, then back up to place the second title
        // in column 1 of row 0.
        c.gridy++;
        c.insets.left = -2;
        panel.add(createReplacePropertyPopup(), c);
        c.gridy--;
        c.gridx++;
        c.insets.left = 5;
        c.weightx = 0.0;
        label = new JLabel(Messages.getString("SearchAndReplaceDialog.ValueModifierTitle"));
        label.putClientProperty("JComponent.sizeVariant", "small");
        panel.add(label, c);
        // The combo sits below the modifier title in column 1.
        c.gridy++;
        c.insets.left = 0;
        c.insets.right = -2;
        panel.add(createModifiersPopup(), c);
        // Row 2 restarts at column 0 and spans both columns for the parameter panel.
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
        c.insets.left = -2;
        panel.add(createModifierPanel(), c);
        return panel;
    }

    @Override
    protected SearchDialogHandler createHandler() {
        // The handler is bound to this dialog so it can reach the pop-under, the combo, the button
        // group and the parameter editors.
        return new SearchAndReplaceDialogHandler(this);
    }

    @Override
    protected void configureSize() {
        setSize(400, 400);
        setMinimumSize(new Dimension(400, 300));
    }

    @Override
    public SearchAndReplaceDialogHandler getHandler() {
        // The cast holds because createHandler always returns a SearchAndReplaceDialogHandler.
        return (SearchAndReplaceDialogHandler) super.getHandler();
    }

    /**
     * Each radio item carries its own property and optional label, so one listener class serves
     * every item in the popup.
     */
    private final class ReplacePropertyPopupActionListener implements ActionListener {
        private final MultiValue.MultiValueLabel label;
        private final ContactProperty property;

        private ReplacePropertyPopupActionListener(final ContactProperty property,
                final MultiValue.MultiValueLabel label) {
            this.label = label;
            this.property = property;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // The label's human-readable name is passed, so predefined labels and custom labels
            // reach the handler in the same text form.
            getHandler().setReplaceProperty(property, label == null ? null : label.getHumanReadableName());
            updateModifierCombo();
        }
    }
}
