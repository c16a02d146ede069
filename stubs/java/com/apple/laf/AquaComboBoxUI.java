package com.apple.laf;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Stand-in for the macOS-only JDK class com.apple.laf.AquaComboBoxUI: its subclasses' members
 * are inherited from BasicComboBoxUI. Unlike BasicComboBoxUI, it hands out an item listener,
 * which repaints the combo box when the selection changes.
 */
public class AquaComboBoxUI extends BasicComboBoxUI {
	@Override
	protected ItemListener createItemListener() {
		return new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				comboBox.repaint();
			}
		};
	}
}
