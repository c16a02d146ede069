/*
 * Holds the replace state behind the dialog: the chosen contact property, its optional label and
 * class, the modifiers that apply to it, and the selected modifier. setReplaceProperty rebuilds
 * the modifier list and its names only when the property itself changes. The dialog takes those
 * names once and reports the selected index back through setModifier, which rebuilds the dialog's
 * parameter panel. On OK, editor values are copied into the modifier before the base handler runs.
 */
package dalnono.addressbook.gui.SearchDialog.SearchAndReplaceDialog;

import dalnono.Utils.gui.StringInputDialog;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.gui.SearchDialog.SearchDialogHandler;
import dalnono.addressbook.searching.ValueModifier.ValueModifier;
import dalnono.addressbook.searching.ValueModifier.ValueModifierImpl;

import java.util.Vector;

public class SearchAndReplaceDialogHandler extends SearchDialogHandler {
    /**
     * Kept in the same order as the names, so a combo index is also an index here.
     */
    private Vector<ValueModifier> modifiers = new Vector<ValueModifier>();
    private ValueModifier currentModifier = null;
    private ContactProperty currentReplaceProperty = null;
    private String currentReplacePropertyLabel = null;
    private Class<?> currentReplacePropertyClass = null;
    /**
     * Filled when the property changes and cleared once handed out; null means no new list.
     */
    private String[] modifierNames = null;

    SearchAndReplaceDialogHandler(final SearchAndReplaceDialog dialog) {
        super(dialog);
    }

    private void createModifierList() {
        modifiers.clear();
        final ValueModifier.Modifier[] valModifiers = ValueModifier.Modifier.values();
        for (int i=0; i<valModifiers.length; i++) {
            final ValueModifier mod = valModifiers[i].getModifier();
            // Keeps only the modifiers that apply to this property and class.
            if (mod.appliesToProperty(currentReplaceProperty, currentReplacePropertyClass)) {
                modifiers.add(mod);
            }
        }
    }

    /**
     * Hands out the names once and then clears them. A later call before the next property change
     * returns null.
     */
    String[] getModifierNames() {
        String[] oldNames = modifierNames;
        modifierNames = null;
        return oldNames;
    }

    private void createModifierNames() {
        modifierNames = new String[modifiers.size()];
        for (int i=0; i<modifierNames.length; i++) {
            modifierNames[i] = modifiers.get(i).getModifierName(currentReplacePropertyClass);
        }
    }

    void setReplaceProperty(final ContactProperty property, final String label) {
        final ContactProperty oldProperty = currentReplaceProperty;
        // A null property falls back to TITLE, which is the case at dialog construction.
        if (property == null) {
            currentReplaceProperty = ContactProperty.TITLE;
        } else {
            currentReplaceProperty = property;
        }
        currentReplacePropertyLabel = label;
        String popUnderText = currentReplaceProperty.getHumanReadableName();
        // For property name N with label L the button shows "N (L)".
        if (currentReplacePropertyLabel != null) {
            popUnderText = popUnderText + " (" + currentReplacePropertyLabel + ")";
        }
        getDialog().getReplacePopUnderButton().setText(popUnderText);
        // A different label on the same property keeps the class and modifier list, and leaves the
        // names null so the dialog keeps its combo.
        if (oldProperty != currentReplaceProperty) {
            // Only the property's first class is used to pick and configure modifiers.
            currentReplacePropertyClass = currentReplaceProperty.getClasses().get(0);
            createModifierList();
            createModifierNames();
        }
    }

    void chooseCustomLabel(final ContactProperty property) {
        final StringInputDialog inputDialog = new StringInputDialog(getDialog(),
                Messages.getString("LabelCombo.CustomLabelDialogTitle"),
                Messages.getString("LabelCombo.CustomLabelDialogDescription"), "");
        inputDialog.setVisible(true);
        // On cancel nothing changes. Otherwise the radio group is cleared because no item matches
        // the custom label.
        if (!inputDialog.wasCanceled()) {
            getDialog().getButtonGroup().clearSelection();
            setReplaceProperty(property, inputDialog.getText());
        }
    }

    private void finishModifier() {
        // Copies each editor's value into the modifier only once per modifier; after finished() is
        // called, later OK presses skip this. It needs parameterFields built for this same
        // modifier and class.
        if (!((ValueModifierImpl)currentModifier).isFinished()) {
            final int parameterCount = currentModifier.getParameterCount(currentReplacePropertyClass);
            for (int i=0; i<parameterCount; i++) {
                currentModifier.setParameter(i, currentModifier.getObjectForComponent(i,
                        getDialog().getParameterFields()[i], currentReplacePropertyClass),
                        currentReplacePropertyClass);
            }
            ((ValueModifierImpl)currentModifier).finished();
        }
    }

    void setModifier(final int index) {
        // -1 is the combo's no-selection index. Any other index must match the current modifier
        // list.
        if (index == -1) {
            currentModifier = null;
        } else {
            currentModifier = modifiers.get(index);
        }
        getDialog().createModifierPanel();
        getDialog().getModifierPanel().revalidate();
    }

    Class<?> getReplacePropertyClass() {
        return currentReplacePropertyClass;
    }

    public ContactProperty getReplaceProperty() {
        return currentReplaceProperty;
    }

    public String getReplacePropertyLabel() {
        return currentReplacePropertyLabel;
    }

    public ValueModifier getModifier() {
        return currentModifier;
    }

    @Override
    protected SearchAndReplaceDialog getDialog() {
        return (SearchAndReplaceDialog) super.getDialog();
    }

    @Override
    protected void performOK() {
        // No modifier applies to the property (e.g. a birthday): there is nothing to do.
        if (currentModifier == null) {
            return;
        }
        // Parameters have to be copied from the editors before the base OK handling runs.
        finishModifier();
        super.performOK();
    }
}
