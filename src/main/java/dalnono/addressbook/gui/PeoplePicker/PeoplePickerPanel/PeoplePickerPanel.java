/*
 * A reusable contact chooser panel. It has a toolbar (my-card, info and reveal buttons,
 * first/last-name sort toggle, and a search field with a find popup) above a split pane holding a
 * group table and a contact table. The components only capture user actions; each action is
 * forwarded to a PeoplePickerPanelHandler, which is created last in the constructor so that every
 * component it might touch already exists. Callers read the result through getHandler, and the
 * outer dialog and frame attach their own listeners through the exposed tables, search field and
 * contact selection model. A ContactDisplayOverlay is tied to the panel and hidden whenever the
 * panel is hidden or removed from its ancestor.
 */
package dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel;

import dalnono.Utils.gui.ImageUtils;
import dalnono.Utils.gui.border.GrayBorder;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayOverlay;
import dalnono.addressbook.gui.ContactTable.ContactTable;
import dalnono.addressbook.gui.ContactTable.ContactTableModel;
import dalnono.addressbook.gui.GroupTable.GroupTable;
import dalnono.addressbook.gui.GroupTable.GroupTableModel;
import dalnono.addressbook.searching.Filter.Filter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

@SuppressWarnings("serial")
public class PeoplePickerPanel extends JPanel {

	// CONSTANTS
	// CONTACT TABLE OPTIONS
	public static final int SHOW_ONLY_NAME_COLUMN = 0;
	
	/**
	 * Column flags are distinct powers of two that are combined with bitwise OR into the columns
	 * argument. For example, SHOW_HOME_PHONE_COLUMN | SHOW_WORK_EMAIL_COLUMN = 2 | 64 = 66. The
	 * value is passed unchanged to ContactTable.
	 */
	public static final int SHOW_FIRST_PHONE_COLUMN = 1;
	public static final int SHOW_HOME_PHONE_COLUMN = 2;
	public static final int SHOW_WORK_PHONE_COLUMN = 4;
	public static final int SHOW_MOBILE_PHONE_COLUMN = 8;
	
	public static final int SHOW_FIRST_EMAIL_COLUMN = 16;
	public static final int SHOW_HOME_EMAIL_COLUMN = 32;
	public static final int SHOW_WORK_EMAIL_COLUMN = 64;
	
	public static final int SHOW_BIRTHDAY_COLUMN = 128;
	
	public static final int SHOW_FIRST_ADDRESS_COLUMN = 256;
	public static final int SHOW_HOME_ADDRESS_COLUMN = 512;
	public static final int SHOW_WORK_ADDRESS_COLUMN = 1024;
	
	// ATTRIBUTES
	private PeoplePickerPanelHandler handler;
	private static final long serialVersionUID = 1896404905684345502L;
	private ContactTable contactTable;
	private JScrollPane contactScrollPane;
	private GroupTable groupTable;
	private JScrollPane groupScrollPane;
	private JTextField searchField;
	private ContactDisplayOverlay contactDisplay;
	private ButtonGroup findPopupItemsGroup;
	private JSplitPane splitPane;
	
	
	// CONSTRUCTORS
	
	public PeoplePickerPanel(Filter filter, int columns, int listSelectionModel) {
		
		// The content panel must be built before the toolbar, because createRevealButton registers
		// a listener on contactTable's selection model and would fail if the table were still
		// null.
		setLayout(new BorderLayout());
		add(createContentPanel(columns, listSelectionModel), BorderLayout.CENTER);
		add(createToolbar(), BorderLayout.NORTH);
		
		// notify the handler when the group selection changes
		groupTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// handler is assigned only after its constructor returns, so any group selection
				// change fired before then, including one fired during the handler's own
				// construction, is ignored.
				if (null != handler) {
					handler.groupSelectionChanged();
				}
			}
		});
		
		// create contact display overlay
		contactDisplay = new ContactDisplayOverlay(this);
		
		// hide contactDisplay when this panel is removed from its ancestor
		addAncestorListener(new AncestorListener() {
			public void ancestorRemoved(AncestorEvent event) {
				if (contactDisplay.isVisible()) {
					contactDisplay.setVisible(false);
				}
			}
			public void ancestorMoved(AncestorEvent event) {
			}
			public void ancestorAdded(AncestorEvent event) {
			}
		});
		
		// Created last so the handler sees fully built tables, the search field, the popup group
		// and the contact display.
		handler =  new PeoplePickerPanelHandler(this, filter);
	}
	
	public PeoplePickerPanel(int columns, int listSelectionModel) {
		this(null, columns, listSelectionModel);
	}
	
	public PeoplePickerPanel(int columns) {
		// Defaults to multiple-interval selection when no selection mode is given.
		this(columns, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	// RETRIEVING METHODS
	
	public GroupTable getGroupTable() {
		return groupTable;
	}
	
	public ContactTable getContactTable() {
		return contactTable;
	}
	
	public JSplitPane getSplitPane() {
		return splitPane;
	}
	
	public ContactDisplayOverlay getContactDisplay() {
		return contactDisplay;
	}
	
	public JTextField getSearchField() {
		return searchField;
	}
	
	// TOOLBAR
	private JToolBar createToolbar() {
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setMargin(new Insets(2, 5, 0, 0));
		
		toolBar.add(createMeButton());
		toolBar.add(createInfoButton());
		toolBar.add(createRevealButton());
		
		toolBar.addSeparator(new Dimension(20, 34));
		toolBar.add(createSorters());
		
		toolBar.add(Box.createGlue());
		
		toolBar.add(createSearchField());
		
		return toolBar;
	}
	
	
	/**
	 * The handler field is read when the button is clicked, not when the button is built, so it is
	 * non-null by the time the action can run. The position argument picks the segment's end cap
	 * in the segmented button style.
	 */
	private JToggleButton createSortButton(final boolean lastNameFirst, String position) {
		JToggleButton sortButton = new JToggleButton(new AbstractAction() {
			private static final long serialVersionUID = -1566150206524580012L;
			@Override
			public void actionPerformed(ActionEvent e) {
				handler.setLastNameFirst(lastNameFirst);
			}
		});
		sortButton.setFocusable(false);
		sortButton.putClientProperty("JButton.buttonType", "segmentedRoundRect"); //$NON-NLS-1$ //$NON-NLS-2$
		sortButton.putClientProperty("JButton.segmentPosition", position); //$NON-NLS-1$
		return sortButton;
	}
	
	private Component createSorters() {
		JPanel panel = new JPanel(new BorderLayout());
		ButtonGroup group = new ButtonGroup();
		JToggleButton sortByFirstButton = createSortButton(false, "first"); //$NON-NLS-1$
		sortByFirstButton.setText(Messages.getString("PeoplePickerPanel.SortByFirstNameButton")); //$NON-NLS-1$
		panel.add(sortByFirstButton, BorderLayout.WEST);
		group.add(sortByFirstButton);
		JToggleButton sortByLastButton = createSortButton(true, "last"); //$NON-NLS-1$
		sortByLastButton.setText(Messages.getString("PeoplePickerPanel.SortByLastNameButton")); //$NON-NLS-1$
		panel.add(sortByLastButton, BorderLayout.EAST);
		group.add(sortByLastButton);
		// setSelected does not fire the button's action, so last-name ordering is only marked in
		// the UI here and setLastNameFirst is not called.
		sortByLastButton.setSelected(true);
		// Capping the maximum size at the preferred size stops the toolbar's glue from stretching
		// the sort pair.
		panel.setMaximumSize(panel.getPreferredSize());
		return panel;
	}
	
	// SEARCH
	private JPopupMenu createFindPopup() {
		
		final JPopupMenu findPopup = new JPopupMenu();
		
		JMenuItem titleItem = new JMenuItem(Messages.getString("PeoplePickerPanel.SearchPopupTitle")); //$NON-NLS-1$
		titleItem.setEnabled(false);
		findPopup.add(titleItem);
		
		findPopupItemsGroup = new ButtonGroup();
		boolean first = true;
		// Only string-typed properties appear in the popup. Single-valued ones become top-level
		// radio items. Multi-valued ones become a submenu with a full-text item plus one item for
		// each label that applies to that property.
		for (final ContactProperty property : ContactProperty.values()) {
			if (property.isStringClass()) {
				if (!property.isMultiValue()) {
					JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem("  " + property.getHumanReadableName()); //$NON-NLS-1$
					// Every radio item, including those inside submenus, joins the same
					// ButtonGroup, so exactly one search choice is active across the whole popup.
					findPopupItemsGroup.add(menuItem);
					// The item is selected before its listener is added, so this initial choice
					// does not call the handler. Only single-valued items clear first, so no
					// submenu item is preselected.
					menuItem.setSelected(first);
					menuItem.addItemListener(new ItemListener() {
						@Override
						public void itemStateChanged(ItemEvent e) {
							if (e.getStateChange() == ItemEvent.SELECTED) {
								handler.setSearchProperty(property);
							}
						}
					});
					findPopup.add(menuItem);
					first = false;
				} else {
					// add submenu
					JMenu menu = new JMenu("  " + property.getHumanReadableName()); //$NON-NLS-1$
					// add full text search menuItem
					JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(Messages.getString("PeoplePickerPanel.FullTextSearchMenuItem")); //$NON-NLS-1$
					findPopupItemsGroup.add(menuItem);
					menuItem.addItemListener(new ItemListener() {
						@Override
						public void itemStateChanged(ItemEvent e) {
							if (e.getStateChange() == ItemEvent.SELECTED) {
								handler.setSearchProperty(property);
							}
						}
					});
					menu.add(menuItem);
					// check if there are labels to add to the submenu
					for (final MultiValue.MultiValueLabel label : MultiValue.MultiValueLabel.values()) {
						if (label.appliesToProperty(property)) {
							menuItem = new JRadioButtonMenuItem(label.getHumanReadableName());
							findPopupItemsGroup.add(menuItem);
							menuItem.addItemListener(new ItemListener() {
								@Override
								public void itemStateChanged(ItemEvent e) {
									if (e.getStateChange() == ItemEvent.SELECTED) {
										// A label item narrows the search to one labelled value of
										// the property by passing the label's display name along
										// with the property.
										handler.setSearchProperty(property, label.getHumanReadableName());
									}
								}
							});
							menu.add(menuItem);
						}
					}
					findPopup.add(menu);
				}
			}
		}
		
		// add the custom filter option
		findPopup.addSeparator();
		final JMenuItem createNewFilterMI = new JMenuItem(Messages.getString("PeoplePickerPanel.CustomFilterMenuItem")); //$NON-NLS-1$
		createNewFilterMI.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handler.createNewFilter();
			}
		});
		
		findPopup.add(createNewFilterMI);
		return findPopup;
	}
	
	/**
	 * Package-private accessor for the group that holds every search radio item, for other code in
	 * this package.
	 */
	ButtonGroup getFindPopupItemsGroup() {
		return findPopupItemsGroup;
	}
	
	private Component createSearchField() { 
		
        searchField = new JTextField(6);
        // These client properties are read by the macOS Aqua look and feel; it draws a
        // search-style field and shows the given popup from its find control.
        searchField.putClientProperty("JTextField.variant", "search");  //$NON-NLS-1$ //$NON-NLS-2$
        searchField.putClientProperty("JTextField.Search.FindPopup", createFindPopup());   //$NON-NLS-1$
        
        // set cancel action
        searchField.putClientProperty("JTextField.Search.CancelAction", new ActionListener() {    //$NON-NLS-1$
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing the search field makes the handler reload the contact list.
				handler.updateContacts();
			}
		});             
        
        searchField.setMaximumSize(searchField.getPreferredSize()); // default size of text field grows according to window parent size otherwise
        return searchField;
    }
	
	// TOOLBAR OVERLAY BUTTONS
	private JComponent createMeButton() {
		final JButton button = new JButton();
		button.putClientProperty("JButton.buttonType", "textured"); //$NON-NLS-1$ //$NON-NLS-2$
		button.setToolTipText(Messages.getString("PeoplePickerPanel.JumpToMyCardButtonToolTip")); //$NON-NLS-1$
		// Loads the icon through the Toolkit's macOS named-image scheme rather than from an image
		// file.
		button.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage( "NSImage://NSHomeTemplate" ))); //$NON-NLS-1$
		button.setFocusable(false);
		button.setPreferredSize(new Dimension(44, 32));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handler.selectMe();
			}
		});
		return button;
	}
	
	private JComponent createInfoButton() {
		final JButton button = new JButton();
		button.putClientProperty("JButton.buttonType", "textured"); //$NON-NLS-1$ //$NON-NLS-2$
		button.setIcon(ImageUtils.getImageIcon("Item Info.png")); //$NON-NLS-1$
		button.setSelectedIcon(ImageUtils.getImageIcon("Item Info2.png")); //$NON-NLS-1$
		button.setMargin(new Insets(1,0,0,0));
		button.setPreferredSize(new Dimension(44, 32));
		button.setFocusable(false);
		button.setToolTipText(Messages.getString("PeoplePickerPanel.ShowContactDisplayButtonToolTip")); //$NON-NLS-1$
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// toggleContactInfo returns the new overlay state, and that value is mirrored into
				// the button's selected flag so the alternate selected icon matches it.
				button.setSelected(handler.toggleContactInfo());
			}
		});
		return button;
	}
	
	private JComponent createRevealButton() {
		final JButton button = new JButton();
		// Starts disabled; the listener below enables it only while the contact table has a
		// selected row, since getSelectedRow returns -1 when nothing is selected.
		button.setEnabled(false);
		button.putClientProperty("JButton.buttonType", "textured"); //$NON-NLS-1$ //$NON-NLS-2$
		button.setIcon(ImageUtils.getImageIcon("osa_search.png")); //$NON-NLS-1$
		button.setPreferredSize(new Dimension(44, 32));
		button.setFocusable(false);
		button.setToolTipText(Messages.getString("PeoplePickerPanel.RevealInAddressBookButtonToolTip")); //$NON-NLS-1$
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handler.revealSelectionInAddressBook();
			}
		});
		contactTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				button.setEnabled(contactTable.getSelectedRow() >= 0);
			}
		});
		return button;
	}
	
	// CENTRAL PANEL
	private Component createContentPanel(int columns, int selectionModel) {
		
		// The column bit mask and the list selection mode are passed straight to the contact
		// table.
		contactTable = new ContactTable(columns, new ContactTableModel(), selectionModel);
		contactScrollPane = new JScrollPane(contactTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		contactScrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		groupTable = new GroupTable(new GroupTableModel(), false, false);
		groupScrollPane = new JScrollPane(groupTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		groupScrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		
		GrayBorder border = new GrayBorder(3);
		
		// Continuous layout is on, so the tables re-lay out while the divider is dragged; groups
		// are on the left and contacts on the right.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, groupScrollPane, contactScrollPane);
		// make divider one pixel broad
		splitPane.setUI(new BasicSplitPaneUI() {
			@Override
			public BasicSplitPaneDivider createDefaultDivider() {
				return new BasicSplitPaneDivider(this) {
					private static final long serialVersionUID = -273739761434287156L;

					@Override
					public void paint(Graphics g) {
						// The divider paints only a single gray vertical line at x = 0 and
						// replaces the default divider look; together with setDividerSize(1), it
						// is one pixel wide.
						g.setColor(new Color(153, 153, 153));
						g.drawLine(0, 0, 0, getSize().height);
					}
				};
			}
		});
		splitPane.setBorder(border);
		// The group pane starts 150 pixels wide.
		splitPane.setDividerLocation(150);
		splitPane.setDividerSize(1);
		// set minimum sizes of the components
		splitPane.getLeftComponent().setMinimumSize(new Dimension(100,50));
		splitPane.getRightComponent().setMinimumSize(new Dimension(150,50));
		return splitPane;
	}
	
	// PUBLIC METHODS
	
	// Contact list methods
	
	public void addContactListSelectionListener(ListSelectionListener l) {
		// Adds the listener directly to the contact table's selection model, so it receives every
		// event, including adjusting ones.
		contactTable.getSelectionModel().addListSelectionListener(l);
	}
	
	
	// Handler
	
	public PeoplePickerPanelHandler getHandler() {
		return handler;
	}
	
	// overrides
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// if this is hidden while the contactDisplay is still visible, hide it too
		if (!aFlag && contactDisplay.isVisible()) {
			contactDisplay.setVisible(false);
		}
	}

}
