/*
 * A modal settings dialog built with MigLayout. It mirrors check boxes, radio buttons, spinners
 * and one text field into a DialogOptions object, and it hides itself on OK, Cancel or Escape. The
 * constructor creates every widget and then calls loadOptions to push the options values into
 * them. saveOptions copies the widget state back only when OK is pressed, while the enableAll
 * listener writes into options at once. Every caption, tooltip, border key and layout constraint
 * is an index into the static labels array, which the static initializer builds by splitting
 * packed strings into blocks and running each through decodeLabel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog2 extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Bound to Escape in the constructor; like Cancel, it only hides the dialog, so no widget
     * state is copied into options.
     */
    ActionListener escapeAction = event -> close();

    private final JPanel contentPanel = new JPanel();
    
    /**
     * Returns the single DialogOptions instance this dialog writes into; because the dialog is
     * application-modal, a caller's setVisible(true) returns only after OK, Cancel or Escape hides
     * it, and the values can be read then.
     */
    public DialogOptions getOptions() {
        return options;
    }

    /**
     * Assigned once in the constructor and never replaced; saveOptions and the enableAll listener
     * mutate its fields in place.
     */
    private DialogOptions options;

    private JCheckBox fooCheck;
    private JCheckBox barCheck;
    private JCheckBox bazCheck;
    private JPanel groupPanel;
    
    private JPanel radioPanel;
    private JSpinner sizeSpinner;
    
    
    private JCheckBox modeCheck;
    private JCheckBox lowCheck;
    private JCheckBox midCheck;
    private JCheckBox highCheck;
    private JCheckBox extraCheck;
    private JSpinner widthSpinner;
    private JCheckBox limitCheck;
    private JSpinner heightSpinner;
    private JCheckBox tagCheck;
    private JCheckBox enableAllCheck;
    private JCheckBox smoothCheck;
    private JCheckBox levelSpinnerCheck;
    private JCheckBox shadowCheck;
    private JCheckBox invertCheck;
    private JCheckBox nameCheck;
    private JTextField nameField;
    private JLabel nameLabel;
    private JCheckBox previewCheck;
    private JCheckBox cacheCheck;
    private JPanel rotatePanel;
    private JRadioButton rotateLeftRadio;
    private JRadioButton rotateNoneRadio;
    private JLabel rotateLabel;
    private JRadioButton rotateRightRadio;
    private JRadioButton rotateFlipRadio;
    /**
     * Makes the four rotation radios mutually exclusive, which is what lets saveOptions test them
     * one after another and still set at most one angle.
     */
    private final ButtonGroup rotateGroup = new ButtonGroup();
    private JCheckBox gridCheck;
    private JSpinner qualitySpinner;
    private JCheckBox sharpenCheck;
    private JSpinner maxSizeSpinner;
    private JLabel maxSizeLabel;
    private JSpinner alphaSpinner;
    private JCheckBox tooltipCheck;
    private JLabel cellLabel;
    private JSpinner tileSizeSpinner;
    private JCheckBox thumbCheck;
    private JCheckBox lockCheck;
    private JSpinner gammaSpinner;

    public SettingsDialog2(Window window) {
        super(window, Dialog.ModalityType.APPLICATION_MODAL);
        // Captured before any widget exists and later aliased as counters1; only whether it is
        // null matters, checked at the very end of the constructor.
        Counter[] counters = Checks.counters();
        
        // Create the options and show them in GUI items.
        options = new DialogOptions();

        addComponentListener(new ComponentWatcher(this));
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes the Escape binding fire whichever child component has
        // focus.
        rootPane.registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Fixed initial position and size in pixels (x 100, y 100, 642 wide, 779 high).
        setBounds(100, 100, 642, 779);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, labels[13]);

        // MigLayout takes layout, column and row constraints in that order, all three taken from
        // labels here.
        contentPanel.setLayout(new MigLayout(labels[129], labels[128], labels[118]));

        groupPanel = new JPanel();
        // The border style is looked up from the look and feel by a key from labels, and the title
        // text also comes from labels, drawn in black.
        groupPanel.setBorder(new TitledBorder(UIManager.getBorder(labels[3]), labels[123], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        contentPanel.add(groupPanel, labels[136]);
        groupPanel.setLayout(new MigLayout("", labels[107], labels[0]));

        enableAllCheck = new JCheckBox(labels[121]);
        enableAllCheck.setToolTipText(labels[91]);
        // Runs only on a user click, after the constructor has finished, so the widgets created
        // further down are already assigned. Selecting it disables ten check boxes (foo, bar, baz,
        // low, mid, high, extra, smooth, invert, name). Unlike every other widget, it writes
        // straight into options without waiting for OK.
        enableAllCheck.addActionListener(event -> {
        	
        	// Fetched again on every click; its nullness decides whether the cleared values below
        	// are kept or overwritten.
        	Counter[] checked = Checks.counters();
            options.enableAll = enableAllCheck.isSelected();
            fooCheck.setEnabled(!options.enableAll);
            barCheck.setEnabled(!options.enableAll);
            bazCheck.setEnabled(!options.enableAll);
            
            lowCheck. setEnabled(!options.enableAll);
            midCheck .setEnabled(!options.enableAll);
            highCheck.setEnabled(!options.enableAll);
            extraCheck.setEnabled(!options.enableAll);
            
            smoothCheck.setEnabled(!options.enableAll);
            invertCheck.setEnabled(!options.enableAll);
            nameCheck.setEnabled(!options.enableAll);
            // When enableAll is on, these ten flags are forced to false; levelSpinnerCheck is
            // cleared in options even though its box stays enabled.
            if (options.enableAll) {
                options.foo = false;
                options.bar = false;
                options.nameEnabled = false;
                options.baz = false;
                
                options.low = false;
                options.mid = false;
                options.level = false;
                options.high = false;
                options.smooth = false;
                options.invert = false;
                
                // Returning here keeps the forced false values; when checked is null, control
                // falls through and the flags are refilled from the boxes' current states.
                if (checked != null) {       
                	return; 
                }
            }
            // Also reached whenever enableAll is off. It copies the check-box states, including
            // shadow, cache, tooltip and thumb, which the branch above never clears.
            options.foo = fooCheck.isSelected();
            options.bar = barCheck.isSelected();
            options.nameEnabled = nameCheck.isSelected();
            options.baz = bazCheck.isSelected();
            
            options.invert = invertCheck.isSelected();
            options.low = lowCheck.isSelected();
            options.mid = midCheck.isSelected();
            options.level = levelSpinnerCheck.isSelected();
            options.high = highCheck.isSelected();
            options.smooth = smoothCheck.isSelected();
            options.shadow = shadowCheck.isSelected();
            
            options.cache = cacheCheck.isSelected();
            options.tooltip = tooltipCheck.isSelected();
            options.thumb = thumbCheck.isSelected();
        });
        groupPanel.add(enableAllCheck, labels[23]);

        cacheCheck = new JCheckBox(labels[60]);
        cacheCheck.setToolTipText(labels[55]);
        groupPanel.add(cacheCheck, labels[133]);
        
        lowCheck = new JCheckBox(labels[119]);
        groupPanel.add(lowCheck, labels[93]);

        fooCheck = new JCheckBox(labels[56]);
        fooCheck.setForeground(new Color(25, 25, 112));
        fooCheck.setToolTipText(labels[86]);
        groupPanel.add(fooCheck, labels[87]);

        barCheck = new JCheckBox(labels[24]);
        groupPanel.add(barCheck, labels[75]);
        // Like the other constructor defaults, this one is overwritten by loadOptions for every
        // widget that loadOptions sets; only widgets it skips keep the value set here.
        barCheck.setSelected(true);
        
        tooltipCheck = new JCheckBox(labels[100]);
        
        // Four labels are joined and then wrapped by buildHelpText between its fixed prefix and
        // suffix to form the tooltip.
        String tt = labels[115];
        tt += labels[1];
        tt += labels[52];
        tt += labels[34];
        
        tooltipCheck.setToolTipText(buildHelpText(tt));
        tooltipCheck.setSelected(false);
        groupPanel.add(tooltipCheck, labels[105]);

        thumbCheck = new JCheckBox(labels[124]);
        thumbCheck.setToolTipText(labels[61]);
        thumbCheck.setSelected(false);
        groupPanel.add(thumbCheck, labels[82]);

        rotatePanel = new JPanel();
        rotatePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        groupPanel.add(rotatePanel, labels[78]);
        // rotatePanel nests inside groupPanel with its own MigLayout, so its cells are laid out
        // independently of the outer grid.
        rotatePanel.setLayout(new MigLayout("", labels[35], labels[62]));

        nameCheck = new JCheckBox(labels[17]);
        rotatePanel.add(nameCheck, labels[68]);
        nameCheck.setSelected(true);

        nameField = new JTextField();
        rotatePanel.add(nameField, labels[134]);
        nameField.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder only; loadOptions replaces it with options.name.
        nameField.setText(labels[122]);
        nameField.setColumns(10);

        rotateLabel = new JLabel(labels[19]);
        rotatePanel.add(rotateLabel, labels[11]);

        rotateLeftRadio = new JRadioButton(labels[6]);
        rotateGroup.add(rotateLeftRadio);
        rotatePanel.add(rotateLeftRadio, labels[32]);

        rotateNoneRadio = new JRadioButton(labels[57]);
        rotateGroup.add(rotateNoneRadio);
        // loadOptions never touches the radios, so this default stays in force and saveOptions
        // yields rotation 0 unless the user picks another.
        rotateNoneRadio.setSelected(true);
        rotatePanel.add(rotateNoneRadio, labels[64]);

        rotateRightRadio = new JRadioButton(labels[113]);
        rotateGroup.add(rotateRightRadio);
        rotatePanel.add(rotateRightRadio, labels[53]);

        rotateFlipRadio = new JRadioButton(labels[38]);
        rotateGroup.add(rotateFlipRadio);
        rotatePanel.add(rotateFlipRadio, labels[54]);

        bazCheck = new JCheckBox(labels[49]);
        bazCheck.setSelected(true);
        groupPanel.add(bazCheck, labels[63]);

        invertCheck = new JCheckBox(labels[80]);
        invertCheck.setForeground(Color.BLACK);
        groupPanel.add(invertCheck, labels[97]);

        midCheck = new JCheckBox(labels[101]);
        // Alias of the counters array captured at the start of the constructor, tested after
        // loadOptions.
        Counter[] counters1 = counters;
        midCheck.setToolTipText(labels[5]);
        midCheck.setSelected(true);
        groupPanel.add(midCheck, labels[8]);

        levelSpinnerCheck = new JCheckBox(labels[114]);
        levelSpinnerCheck.setForeground(Color.BLACK);
        levelSpinnerCheck.setToolTipText(labels[111]);
        groupPanel.add(levelSpinnerCheck, labels[102]);

        highCheck = new JCheckBox(labels[66]);
        highCheck.setToolTipText(labels[59]);
        groupPanel.add(highCheck, labels[67]);

        sharpenCheck = new JCheckBox(labels[120]);
        // Nothing in this class ever enables sharpenCheck or lockCheck.
        sharpenCheck.setEnabled(false);
        sharpenCheck.setToolTipText(labels[126]);
        groupPanel.add(sharpenCheck, labels[9]);

        lockCheck = new JCheckBox(labels[88]);
        lockCheck.setToolTipText(labels[137]);
        lockCheck.setEnabled(false);
        groupPanel.add(lockCheck, labels[79]);

        extraCheck = new JCheckBox(labels[10]);
        extraCheck.setToolTipText(labels[137]);
        groupPanel.add(extraCheck, labels[21]);

        widthSpinner = new JSpinner();
        // Arguments are value, minimum, maximum and step: 512 to 4096 in steps of 512, giving
        // eight choices (512, 1024, … 4096).
        widthSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
        widthSpinner.setToolTipText(labels[28]);
        groupPanel.add(widthSpinner, labels[27]);

        smoothCheck = new JCheckBox(labels[14]);
        smoothCheck.setForeground(new Color(25, 25, 112));
        // setSelected does not fire action events, so previewCheck stays disabled after
        // construction even though smooth starts selected; it follows smooth only once the user
        // clicks that box.
        smoothCheck.addActionListener(event -> previewCheck.setEnabled(smoothCheck.isSelected()));
        smoothCheck.setToolTipText(labels[99]);
        smoothCheck.setSelected(true);
        groupPanel.add(smoothCheck, labels[47]);

        previewCheck = new JCheckBox(labels[2]);
        previewCheck.setEnabled(false);
        previewCheck.setSelected(false);
        groupPanel.add(previewCheck, labels[74]);

        shadowCheck = new JCheckBox(labels[26]);
        shadowCheck.setForeground(new Color(25, 25, 112));
        groupPanel.add(shadowCheck, labels[29]);

        nameLabel = new JLabel(labels[48]);
        nameLabel.setForeground(new Color(25, 25, 112));

        groupPanel.add(nameLabel, labels[50]);

        gridCheck = new JCheckBox(labels[70]);
        gridCheck.setToolTipText(labels[31]);
        groupPanel.add(gridCheck, labels[85]);

        qualitySpinner = new JSpinner();
        // A null maximum leaves the upper end unbounded: it starts at 74 and cannot go below 0.
        // loadOptions does not set it, so 74 is its value until edited.
        qualitySpinner.setModel(new SpinnerNumberModel(new Integer(74), new Integer(0), null, new Integer(1)));
        qualitySpinner.setToolTipText(labels[89]);
        groupPanel.add(qualitySpinner, labels[36]);

        maxSizeSpinner = new JSpinner();
        maxSizeSpinner.setEnabled(false);
        // Disabled, starting at 8192, with no upper bound, a floor of 2048 and steps of 1024;
        // saveOptions does not read it.
        maxSizeSpinner.setModel(new SpinnerNumberModel(new Integer(8192), new Integer(2048), null, new Integer(1024)));
        maxSizeSpinner.setToolTipText(labels[89]);
        groupPanel.add(maxSizeSpinner, labels[30]);

        maxSizeLabel = new JLabel(labels[7]);
        groupPanel.add(maxSizeLabel, labels[37]);


        alphaSpinner = new JSpinner();
        // Alpha range 0 to 255, starting fully at 255.
        alphaSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
        alphaSpinner.setToolTipText(labels[89]);
        groupPanel.add(alphaSpinner, labels[84]);


        // A bare JSpinner gets Swing's default unbounded integer model starting at 0; saveOptions
        // does not read it.
        gammaSpinner = new JSpinner();
        gammaSpinner.setToolTipText(labels[89]);
        groupPanel.add(gammaSpinner, labels[125]);



        radioPanel = new JPanel();
        radioPanel.setBorder(new TitledBorder(UIManager.getBorder(labels[18]), labels[81], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        contentPanel.add(radioPanel, labels[106]);
        radioPanel.setLayout(new MigLayout("", labels[110], labels[131]));

        tagCheck = new JCheckBox(labels[94]);
        tagCheck.setSelected(true);
        radioPanel.add(tagCheck, labels[117]);
        
        modeCheck = new JCheckBox(labels[108]);
        modeCheck.setSelected(true);
        radioPanel.add(modeCheck, labels[135]);
        
        sizeSpinner = new JSpinner();
        sizeSpinner.setToolTipText(labels[130]);
        // 1024 to 20480 in steps of 1024, so 20 choices, starting at 4096.
        sizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
        radioPanel.add(sizeSpinner, labels[65]);
        
        limitCheck = new JCheckBox(labels[132]);
        // limitCheck and heightSpinner start disabled, and nothing in this class re-enables them.
        limitCheck.setEnabled(false);
        limitCheck.setSelected(true);
        radioPanel.add(limitCheck, labels[77]);
        
        heightSpinner = new JSpinner();
        heightSpinner.setEnabled(false);
        heightSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
        heightSpinner.setToolTipText(labels[89]);
        radioPanel.add(heightSpinner, labels[76]);

        cellLabel = new JLabel(labels[15]);
        radioPanel.add(cellLabel, labels[25]);

        tileSizeSpinner = new JSpinner();
        // 4096 to 16384 in steps of 512, starting at 8192.
        tileSizeSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
        tileSizeSpinner.setToolTipText(labels[42]);
        radioPanel.add(tileSizeSpinner, labels[46]);

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, labels[112]);

        JButton okButton = new JButton(labels[72]);
        okButton.addActionListener(event -> saveOptions());
        okButton.setActionCommand(labels[95]);
        buttonPane.add(okButton);
        // Being the root pane's default button, OK also fires on Enter, so Enter saves while
        // Escape discards.
        getRootPane().setDefaultButton(okButton);

        JButton cancelButton = new JButton(labels[12]);
        cancelButton.addActionListener(event -> close());
        cancelButton.setActionCommand(labels[39]);
        buttonPane.add(cancelButton);

        // Must run after all the widgets above exist, since it dereferences them; it overrides the
        // per-widget defaults set earlier with the values held in options.
        loadOptions();
        
        // If the counters captured at the start were null, the Counter value is read, incremented
        // by one and stored back.
        if (counters1 == null) {
        	int count = Counter.get();
        	count++;
        	Counter.set(count);
        }
    }

    /**
     * Pushes a subset of options into the widgets; quality, preview, shadow, extra and rotation
     * are not loaded, so those widgets show their constructor defaults.
     */
    final void loadOptions() {
        fooCheck.setSelected(options.foo);
        barCheck.setSelected(options.bar);
        nameCheck.setSelected(options.nameEnabled);
        nameField.setText(options.name);
        bazCheck.setSelected(options.baz);
        
        invertCheck.setSelected(options.invert);
        lowCheck.setSelected(options.low);
        midCheck.setSelected(options.mid);
        levelSpinnerCheck.setSelected(options.level);
        highCheck.setSelected(options.high);
        
        widthSpinner.setValue(options.width);
        tileSizeSpinner.setValue(options.tileSize);
        tooltipCheck.setSelected(options.tooltip);
        thumbCheck.setSelected(options.thumb);
        smoothCheck.setSelected(options.smooth);

        gridCheck.setSelected(options.grid);
        alphaSpinner.setValue(options.alpha);
        
        tagCheck.setSelected(options.tag);
        modeCheck.setSelected(options.mode);
        sizeSpinner.setValue(options.size);
        cacheCheck.setSelected(options.cache);
    }

    /**
     * Reads every saved widget back into options and then hides the dialog. The Integer casts hold
     * because every spinner read here was built with an integer SpinnerNumberModel. Example:
     * widthSpinner at 1024 gives options.width 1024.
     */
    private void saveOptions() {
        options.foo = fooCheck.isSelected();
        options.bar = barCheck.isSelected();
        options.nameEnabled = nameCheck.isSelected();
        options.name = nameField.getText();
        options.baz = bazCheck.isSelected();

        options.invert = invertCheck.isSelected();
        options.low = lowCheck.isSelected();
        options.mid = midCheck.isSelected();
        options.level = levelSpinnerCheck.isSelected();
        options.high = highCheck.isSelected();
        
        options.tooltip = tooltipCheck.isSelected();
        options.thumb = thumbCheck.isSelected();
        options.extra = extraCheck.isSelected();
        
        options.width = (Integer) widthSpinner.getValue();
        options.tileSize = (Integer) tileSizeSpinner.getValue();
        options.smooth = smoothCheck.isSelected();
        options.preview = previewCheck.isSelected();
        options.grid = gridCheck.isSelected();
        options.quality = (Integer) qualitySpinner.getValue();
        options.alpha = (Integer) alphaSpinner.getValue();
        options.shadow = shadowCheck.isSelected();
        options.tag = tagCheck.isSelected();
        options.mode = modeCheck.isSelected();
        options.size = (Integer) sizeSpinner.getValue();
        options.cache = cacheCheck.isSelected();

        // Resets to 0 first so that the rotateNone choice needs no branch; the ButtonGroup
        // guarantees at most one of the three tests passes, mapping left, right and flip to -π/2,
        // π/2 and π radians.
        options.rotation = 0;
        if (rotateLeftRadio.isSelected()) {
            options.rotation = -Math.PI / 2;
        }
        if (rotateRightRadio.isSelected()) {
            options.rotation = Math.PI / 2;
        }
        if (rotateFlipRadio.isSelected()) {
            options.rotation = Math.PI;
        }
        // Hiding the modal dialog is what releases the caller blocked in setVisible(true).
        setVisible(false);
    }

    private void close() {
        setVisible(false);
    }

    /**
     * Wraps messageText between a fixed prefix of 22 labels and a suffix of 3 labels, appended in
     * this exact index order.
     */
    private static String buildHelpText(String messageText) {
        StringBuilder helpText = new StringBuilder("");
        helpText.append(labels[16]);
        helpText.append(labels[92]);
        helpText.append(labels[58]);
        helpText.append(labels[41]);
        helpText.append(labels[51]);
        helpText.append(labels[43]);
        helpText.append(labels[90]);
        helpText.append(labels[20]);
        helpText.append(labels[44]);
        helpText.append(labels[33]);
        helpText.append(labels[4]);
        helpText.append(labels[83]);
        helpText.append(labels[109]);
        helpText.append(labels[98]);
        helpText.append(labels[22]);
        helpText.append(labels[104]);
        helpText.append(labels[69]);
        helpText.append(labels[127]);
        helpText.append(labels[96]);
        helpText.append(labels[116]);
        helpText.append(labels[73]);
        helpText.append(labels[103]);
        helpText.append(messageText);
        helpText.append(labels[45]);
        helpText.append(labels[71]);
        helpText.append(labels[40]);

        return helpText.toString();
    }

    /**
     * 138 entries, assigned only by the static initializer below; the constructor and
     * buildHelpText index into it directly.
     */
    private static final String[] labels;

    // Each packed string holds blocks, each block followed by the length of the next one.
    static {
        // pos starts at -1 so the first pos += 1 lands on index 0, and delim holds the length of
        // the block about to be read.
        String temp = "";
        int tempDelim = temp.length();
        char delim = 36;
        int offset = 0;

        // One array shared by both decoding loops, with offset carried across them, so the second
        // string's blocks fill the slots after the first's.
        String[] array = new String[138];

        int pos = -1;

        do {
            // Takes delim chars from pos. For example, with delim 36, the first block spans
            // indices 0 to 35.
            String block = temp.substring(pos += 1, pos + delim);
            // Blocks from the first packed string use key 23; the second loop uses key 67.
            array[offset++] = decodeLabel(block, 23);

            // After the block, pos points at the char holding the next block's length; the next
            // pass skips it with pos += 1, so with the first block at 0–35, the length sits at 36
            // and the next block starts at 37. Reaching the end of the string ends the loop.
            if ((pos += delim) < tempDelim)
                delim = temp.charAt(pos);
            else
                break;
            
        } while (true);

        // Restarts the same walk on the second packed string, whose first block is 13 chars long.
        pos = -1;
        temp = "";
        tempDelim = temp.length();
        delim = 13;

        do {
            String block = temp.substring(pos += 1, pos + delim);
            array[offset++] = decodeLabel(block, 67);

            if ((pos += delim) < tempDelim)
                delim = temp.charAt(pos);
            else
                break;
        } while (true);

        labels = array;
    }

    // XORs every char with the key and a mask repeating every seven chars.
    private static String decodeLabel(String block, int key) {
        char[] chars = block.toCharArray();
        int index = 0;
        // The body runs once before the length test, touching chars[0] before any check.
        do {
            int mask;
            // The mask cycles with the char position: index 9 gives 9 % 7 = 2, so mask 100;
            // positions 0 to 5 are explicit cases and position 6 falls to the default.
            switch (index % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 89;
                    break;
            }
            // Key and mask are combined first, so each char is XORed with the single value key ^
            // mask.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // intern returns the pooled instance, so equal decoded labels share one String object.
        return new String(chars).intern();
    }
}
