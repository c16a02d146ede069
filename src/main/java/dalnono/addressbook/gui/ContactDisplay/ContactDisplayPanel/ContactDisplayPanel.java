/*
 * Lays out one contact from a data source on a white GridBagLayout, as read-only text areas or,
 * when the handler is editing, as property editors. createDisplay clears the panel and rebuilds it
 * in a fixed order: person flag when editing, name and organization, icon, phones, emails,
 * birthday, addresses, chats, then a filler. One GridBagConstraints object is passed through every
 * add method, each moving gridy and insets, so call order is row order. Columns are 0 for remove
 * buttons and the icon, 1 for add buttons, 2 for labels and 3 for values. In editing mode each
 * editor is registered with the handler; an editors map makes the rebuild reuse those editors
 * instead of creating new ones.
 */
package dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel;

import dalnono.Utils.gui.ImageUtils;
import dalnono.Utils.text.DateFactory;
import dalnono.addressbook.NativeAddressBook;
import dalnono.addressbook.data.Address;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.data.MultiValue.KeyValuePair;
import dalnono.addressbook.data.MultiValue.MultiValueLabel;
import dalnono.addressbook.gui.ContactDisplay.ContactDisplayPanel.ContactDisplayPanelHandler.EditorTuple;
import dalnono.addressbook.gui.ContactDisplay.LabelCombo.LabelCombo;
import dalnono.addressbook.gui.PeoplePicker.PeoplePickerPanel.PeoplePickerPanel;
import dalnono.addressbook.gui.PropertyEditor.PropertyEditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

public class ContactDisplayPanel extends JPanel{

	private static final long serialVersionUID = -7733175471426600345L;
	
	public static final Color GRAY_COLOR = new Color(170, 170, 170);
	public static final Font BOLD_FONT = new Font("Helvetica", Font.BOLD, 13);
	public static final Font NORMAL_FONT = new Font("Helvetica", Font.PLAIN, 13);
	public static final Font TITLE_FONT = new Font("Helvetica", Font.BOLD, 18);
	
	/**
	 * Loaded once and shared by every panel as the fallback picture for people and organizations.
	 */
	private static ImageIcon personIcon = ImageUtils.getImageIcon("PersonSquare.png");
	private static ImageIcon organizationIcon = ImageUtils.getImageIcon("CompanySquare.png");
	
	private ContactDisplayPanelHandler handler;
	private PeoplePickerPanel parentPanel;
	
	/**
	 * Extra space added above the name rows and the icon.
	 */
	private int topMargin;
	/**
	 * Extra space added left of the icon and the remove buttons.
	 */
	private int leftMargin;

	/**
	 * No data source yet, so nothing is built until the handler is given one.
	 */
	public ContactDisplayPanel(PeoplePickerPanel panel, int topMargin, int leftMargin){
		this.parentPanel = panel;
		this.topMargin = topMargin;
		this.leftMargin = leftMargin;
		this.handler = new ContactDisplayPanelHandler(this, null);
		
		initialize();
	}
	public ContactDisplayPanel(PeoplePickerPanel panel){
		this(panel, 0, 0);
	}
	public ContactDisplayPanel(ContactDisplayPanelDataSource dataSource, int topMargin, int leftMargin){
		this.topMargin = topMargin;
		this.leftMargin = leftMargin;
		this.handler = new ContactDisplayPanelHandler(this, dataSource);
		
		initialize();
		// A fixed data source is shown at once, with no editors to reuse.
		createDisplay(null);
	}
	public ContactDisplayPanel(ContactDisplayPanelDataSource dataSource){
		this(dataSource, 0, 0);
	}
	private void initialize(){
		this.setBackground(Color.WHITE);
		this.setLayout(new GridBagLayout());
	}
	void createDisplay(Map<ContactProperty, Object> editors){
		this.removeAll();
		if(handler.getDataSource() != null){
			// Starts at column 3 and row -1, since each add step increments gridy before placing
			// its row.
			GridBagConstraints c = new GridBagConstraints(3, -1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(topMargin, 5, 0, 5), 0, 0);

			// The person flag gets its own top row only while editing.
			if(handler.isEditing()) addPersonFlag(c, editors == null ? null : (PropertyEditor) editors.get(ContactProperty.IS_PERSON));
			if(handler.isEditing() && editors != null){
				addName(c, (PropertyEditor) editors.get(ContactProperty.CONTACT), (PropertyEditor) editors.get(ContactProperty.ORGANIZATION));
				addIcon(c);
				
				addMultiValueProperty(ContactProperty.PHONE, c, (List<EditorTuple>) editors.get(ContactProperty.PHONE));
				addMultiValueProperty(ContactProperty.EMAIL, c, (List<EditorTuple>) editors.get(ContactProperty.EMAIL));
				addBirthday(c, (PropertyEditor) editors.get(ContactProperty.BIRTHDAY));
				addMultiValueProperty(ContactProperty.FULL_ADDRESS, c, (List<EditorTuple>) editors.get(ContactProperty.FULL_ADDRESS));
				addMultiValueProperty(ContactProperty.CHAT, c, (List<EditorTuple>) editors.get(ContactProperty.CHAT));
			}
			else{
				addName(c, null, null);
				addIcon(c);
				
				addMultiValueProperty(ContactProperty.PHONE, c);
				addMultiValueProperty(ContactProperty.EMAIL, c);
				addBirthday(c, null);
				addMultiValueProperty(ContactProperty.FULL_ADDRESS, c);
				addMultiValueProperty(ContactProperty.CHAT, c);
			}
			addMargin(c);
		}
		this.revalidate();
		this.repaint();
	}
	/**
	 * Read-only mode turns the value into text: a data source gives its full name, a date uses the
	 * default date format, an address keeps its line breaks and null becomes an empty string.
	 */
	private JComponent createTextField(ContactProperty prop, Object value){
		if(!handler.isEditing()){
			String text;
			if(value instanceof ContactDisplayPanelDataSource)
				text = (String) (((ContactDisplayPanelDataSource) value).getValueForProperty(ContactProperty.FULL_NAME));
			else if(value instanceof Date)
				text = DateFactory.DEFAULT_DATE_FORMAT.format((Date) value);
			else if(value instanceof Address)
				text = ((Address) value).toStringWithLineBreak();
			else
				text = (value != null ? value.toString() : "");
			JTextArea textArea = new JTextArea(text);
			textArea.setEditable(false);
			return textArea;
		}
		else
			return PropertyEditor.createEditorFor(prop, value);
	}
	private void addPersonFlag(GridBagConstraints c, PropertyEditor editor){
		// Reuses a passed editor; otherwise builds one from the source's current flag, then
		// registers it.
		if(editor == null) editor = PropertyEditor.createEditorFor(ContactProperty.IS_PERSON, handler.getDataSource().getValueForProperty(ContactProperty.IS_PERSON));
		handler.addEditor(ContactProperty.IS_PERSON, editor);
		
		c.gridy++;
		this.add(editor, c);
	}
	/**
	 * For CONTACT the whole data source goes to createTextField so read-only mode shows the full
	 * name. Returns null for any other property.
	 */
	private JComponent getContactEditor(PropertyEditor nameEditor, PropertyEditor organizationEditor, ContactProperty prop){
		JComponent comp = null;
		if(prop == ContactProperty.CONTACT){
			if(nameEditor != null)
				comp = nameEditor;
			else
				comp = createTextField(prop, handler.getDataSource());
		}
		else if(prop == ContactProperty.ORGANIZATION){
			if(organizationEditor != null)
				comp = organizationEditor;
			else
				comp = createTextField(prop, handler.getDataSource().getValueForProperty(ContactProperty.ORGANIZATION));
		}

		return comp;
	}
	private void addName(GridBagConstraints c, PropertyEditor nameEditor, PropertyEditor organizationEditor){
		// IS_PERSON picks the title line: a person's name is the large title with the organization
		// below it; for an organization the two swap.
		ContactProperty prop = ((Boolean) handler.getDataSource().getValueForProperty(ContactProperty.IS_PERSON)) ? ContactProperty.CONTACT : ContactProperty.ORGANIZATION;
		JComponent label = getContactEditor(nameEditor, organizationEditor, prop);
		handler.addEditor(prop, label);
		
		label.setFont(TITLE_FONT);
		c.gridy++;
		if(handler.isEditing()) c.insets.top = 5;
		else c.insets.top += 10;
		// Sets the final top gap: 5 when editing, else 10 plus topMargin.
		c.insets.top = (handler.isEditing() ? 5 : 10 + topMargin);
		this.add(label, c);

		prop = !((Boolean) handler.getDataSource().getValueForProperty(ContactProperty.IS_PERSON)) ? ContactProperty.CONTACT : ContactProperty.ORGANIZATION;
		label = getContactEditor(nameEditor, organizationEditor, prop);
		handler.addEditor(prop, label);
		
		label.setFont(NORMAL_FONT);
		c.gridy++;
		c.insets.top = 2;
		this.add(label, c);
	}
	/**
	 * The icon is placed after the name rows but spans two rows beside them: when editing it sits
	 * at rows 1 and 2 next to the name lines, otherwise at rows 0 and 1.
	 */
	private void addIcon(GridBagConstraints c){
		final JLabel label = new JLabel();
		label.setPreferredSize(new Dimension(48, 48));
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				// A click reveals the underlying contact in the native address book, if the source
				// has one.
				if(handler.getDataSource().getCorrespondingContact() != null)
					NativeAddressBook.instance().revealInAddressBook(handler.getDataSource().getCorrespondingContact(), false);
			}
			
		});
		
		if((Boolean) handler.getDataSource().getValueForProperty(ContactProperty.HAS_PICTURE)){
			// load and scale the picture in the background
			new Thread(new Runnable(){
				public void run() {
					Image im = handler.getDataSource().getPicture();
					if(im == null) return;
					
					int width = im.getWidth(null);
					int height = im.getHeight(null);

					// The longer side is scaled to 48 and -1 keeps the aspect ratio, so a 200x100
					// picture becomes 48x24; square pictures take the height branch.
					if(width > height){
						width = 48;
						height = -1;
					}
					else{
						height = 48;
						width = -1;
					}
					final ImageIcon icon = new ImageIcon(im.getScaledInstance(width, height, Image.SCALE_SMOOTH));
					// The label is a Swing component, so it is changed on the event thread.
					SwingUtilities.invokeLater(new Runnable(){
						public void run() {
							label.setIcon(icon);
						}
					});
				}
				
			}).start();
		}
		else
			label.setIcon((Boolean) handler.getDataSource().getValueForProperty(ContactProperty.IS_PERSON) ? personIcon : organizationIcon);

		c.anchor = GridBagConstraints.NORTHEAST;
		c.weightx = 0;
		c.gridx = 0; c.gridy = (handler.isEditing() ? 1 : 0); c.gridwidth = 3; c.insets.left = 10 + leftMargin; c.insets.right = 5;
		c.insets.top = (handler.isEditing() ? 8 : 11 + topMargin); c.gridheight = 2;
		this.add(label, c);
		// Resets the span and moves to the row after the icon, so the next key-value row lands on
		// row 3 when editing and row 2 otherwise.
		c.gridwidth = 1; c.gridheight = 1;
		c.gridy++;
	}
	/**
	 * Lays out one row: in editing mode a remove button in column 0, an add button in column 1 if
	 * asked, then the label in column 2 and the editor in column 3. Top insets are raised
	 * temporarily to align the buttons and label with the editor, then restored.
	 */
	private void addKeyValuePair(final ContactProperty prop, GridBagConstraints c, JComponent label, JComponent editor, boolean canChooseLabel, boolean addButton){
		c.gridy++;
		c.weightx = 0;
		
		if(handler.isEditing()){
			c.gridx = 0;
			c.insets.top += 7;
			c.insets.left = leftMargin;
			c.insets.right = 0;
			c.anchor = GridBagConstraints.NORTHWEST;
			final JButton b = new JButton();
			
			// Not focusable, so a click does not take focus from the field being edited.
			b.setFocusable(false);
			b.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handler.removeKeyValuePair(prop, editor);
				}
				
			});
			b.setOpaque(false);
			b.setUI(new RemoveButtonUI());
			this.add(b, c);
			c.insets.top -= 7;
		}
		
		if(handler.isEditing() && addButton){
			c.gridx = 1;
			c.insets.left = 0;
			c.insets.top += 7;
			c.anchor = GridBagConstraints.NORTHWEST;
			final JButton b = new JButton();
			
			b.setFocusable(false);
			b.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handler.addAdditionalKeyValuePair(prop);
				}
			});
			b.setOpaque(false);
			b.setUI(new AddButtonUI());
			this.add(b, c);
			c.insets.top -= 7;
		}
		
		c.insets.left = 5;
		c.insets.right = 5;
		c.anchor = GridBagConstraints.NORTHEAST;
		// Fixed labels get a wider right gap than label combos while editing.
		if(handler.isEditing() && !canChooseLabel){
			c.insets.right = 15;
		}
		c.gridx = 2;
		if(handler.isEditing()) c.insets.top += 6;
		this.add(label, c);
		editor.setOpaque(false);
		editor.setFont(NORMAL_FONT);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.gridx = 3;
		if(handler.isEditing()) c.insets.top -= 6;
		c.insets.left = 5;
		c.insets.right = 10;
		
		this.add(editor, c);
		// Later rows of the same group use a 4-pixel gap; each group resets its first gap to 10.
		c.insets.top = 4;
	}
	private void addKeyValuePair(ContactProperty prop, GridBagConstraints c, EditorTuple tuple, boolean canChooseLabel, boolean addButton){
		addKeyValuePair(prop, c, tuple.labelCombo, tuple.editor, canChooseLabel, addButton);
	}
	private EditorTuple addKeyValuePair(ContactProperty prop, GridBagConstraints c, String key, Object value, 
			boolean canChooseLabel, boolean addButton){
		JComponent label = null;
		// Only editing with a choosable label gets a LabelCombo; otherwise a bold label, grayed
		// when read-only.
		if(handler.isEditing() && canChooseLabel)
			label = new LabelCombo(prop, key);
		else{
			label = new JLabel(key);
			label.setFont(BOLD_FONT);
			if(!handler.isEditing())
				label.setForeground(GRAY_COLOR);
		}
		
		JComponent editor = createTextField(prop, value);
		
		addKeyValuePair(prop, c, label, editor, canChooseLabel, addButton);
		// Each tuple part is kept only when it is an editor or combo, so read-only rows give a
		// tuple of nulls.
		return new EditorTuple(editor instanceof PropertyEditor ? (PropertyEditor) editor : null, 
				label instanceof JComboBox ? (JComboBox) label : null);
	}
	/**
	 * Rebuilds a group from saved tuples; only the last tuple gets the add button.
	 */
	private void addMultiValueProperty(ContactProperty prop, GridBagConstraints c, List<EditorTuple> list){
		c.insets.top = 10;
		Iterator<EditorTuple> it = list.iterator();
		while(it.hasNext()){
			EditorTuple pair = it.next();
			
			addKeyValuePair(prop, c, pair, true, !it.hasNext());
		}
	}
	/**
	 * Builds a group from the source's MultiValue, one row per key-value pair, with the add button
	 * on the last row. While editing, the new tuples are collected and registered under prop.
	 */
	private void addMultiValueProperty(ContactProperty prop, GridBagConstraints c){
		List<EditorTuple> list = null;
		if(handler.isEditing()) list = new LinkedList<EditorTuple>();
		
		MultiValue<?> multi = (MultiValue<?>) handler.getDataSource().getValueForProperty(prop);
		c.insets.top = 10;
		boolean multiAdded = false;
		if(multi != null){
			Iterator<?> it = multi.iterator();
			while(it.hasNext()){
				KeyValuePair<?> pair = (KeyValuePair<?>) it.next();
				EditorTuple tuple = addKeyValuePair(prop, c, pair.getKey(), pair.getValue(), true, !it.hasNext());

				if(handler.isEditing()) list.add(tuple);
				multiAdded = true;
			}
		}
		// An empty group still gets one blank row labeled with the home label while editing, so
		// there is a field to type into.
		if(handler.isEditing() && !multiAdded){
			EditorTuple tuple = null;
			switch(prop){
			case FULL_ADDRESS:
				tuple = addKeyValuePair(prop, c, MultiValueLabel.HOME.getHumanReadableName(), null, true, true);
				break;
			default:
				tuple = addKeyValuePair(prop, c, MultiValueLabel.HOME.getHumanReadableName(), null, true, true);
			}
			list.add(tuple);
		}
		if(handler.isEditing())
			handler.addEditor(prop, list);
	}
	private void addBirthday(GridBagConstraints c, PropertyEditor editor){
		c.insets.top = 10;
		
		// A reused birthday editor gets a plain bold label with no label chooser and no add
		// button.
		if(editor != null){
			JLabel label = new JLabel(ContactProperty.BIRTHDAY.getHumanReadableName());
			label.setFont(BOLD_FONT);
			addKeyValuePair(ContactProperty.BIRTHDAY, c, label, editor, false, false);
		}
		else{
			Date birthday = (Date) handler.getDataSource().getValueForProperty(ContactProperty.BIRTHDAY);
			// Read-only mode omits the row when there is no birthday; editing always shows it.
			if(birthday != null || handler.isEditing()){
				EditorTuple tuple = addKeyValuePair(ContactProperty.BIRTHDAY, c, ContactProperty.BIRTHDAY.getHumanReadableName(), birthday, false, false);
				handler.addEditor(ContactProperty.BIRTHDAY, tuple.editor);
			}
		}
	}
	private void addMargin(GridBagConstraints c){
		c.gridy++;
		c.gridx = 0;
		// weighty 1 makes this empty panel take any spare height, keeping all rows pushed to the
		// top.
		c.weighty = 1;
		c.weightx = 0;
		c.insets.top = -2;
		JPanel bottomMargin = new JPanel();
		bottomMargin.setOpaque(false);
		this.add(bottomMargin, c);
	}
	public PeoplePickerPanel getParentPanel(){
		return parentPanel;
	}
	public ContactDisplayPanelHandler getHandler(){
		return handler;
	}
	/**
	 * Button look that paints a fixed icon, or a pressed icon while held, at a fixed 12x12
	 * preferred size.
	 */
	private static abstract class IconButtonUI extends BasicButtonUI{
		private static final Dimension PREFERRED_SIZE = new Dimension(12, 12);
		
		private final ImageIcon icon;
		private final ImageIcon iconPressed;
		
		protected abstract ImageIcon createIcon();
		protected abstract ImageIcon createIconPressed();
		
		public IconButtonUI(){
			icon = createIcon();
			iconPressed = createIconPressed();
		}
		@Override
		public void paint(Graphics g, JComponent c) {
			icon.paintIcon(c, g, 0, 0);
			super.paint(g, c);
		}
		@Override
		protected void paintButtonPressed(Graphics g, AbstractButton b) {
			iconPressed.paintIcon(b, g, 0, 0);
		}
		@Override
		public Dimension getPreferredSize(JComponent c) {
			return PREFERRED_SIZE;
		}
	}
	
	private static final class AddButtonUI extends IconButtonUI{
	
		@Override
		protected ImageIcon createIcon() {
			return ImageUtils.getImageIcon("AddButton.png");
		}
		@Override
		protected ImageIcon createIconPressed() {
			return ImageUtils.getImageIcon("AddButtonP.png");
		}
	}
	
	private static final class RemoveButtonUI extends IconButtonUI{

		@Override
		protected ImageIcon createIcon() {
			return ImageUtils.getImageIcon("MinusButton.png");
		}
		@Override
		protected ImageIcon createIconPressed() {
			return ImageUtils.getImageIcon("MinusButtonP.png");
		}
	}
}
