package com.apple.laf;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Stand-in for the macOS-only JDK class com.apple.laf.AquaComboBoxUI: every member its
 * subclasses use is inherited from BasicComboBoxUI.
 */
public class AquaComboBoxUI extends BasicComboBoxUI {
}
