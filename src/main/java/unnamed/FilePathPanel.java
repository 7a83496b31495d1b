package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilePathPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private JPanel panel;
    private DesktopHost owner;
    private AppContext settings;
    private boolean ready;
    private boolean updating;
    private JTextField pathField;
    private JButton browseButton;
    private String currentText;
    private JLabel statusLabel;
    private boolean mustExist;
    private String value;
    private String suffix;
    private String title;
    private String tooltip;
    private final EventListenerList listeners;
    private JLabel titleLabel;
    private JPopupMenu popupMenu;
    private JMenuItem secondItem;
    private JMenuItem thirdItem;
    private JMenuItem firstItem;
    private static final String[] texts;

    // Decodes the string table.
    static {
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0017';
        int pos = -1;
        decode:
        while (true) {
            int key = 106;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                int mode = pass;
                char[] chars = chunk.toCharArray();
                int limit = chars.length;
                int index = 0;
                int salt = key;
                int finished;
                if (limit <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                while (true) {
                    if (finished != 0) {
                        if (limit <= index) {
                            String text = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        break;
                                    }
                                    texts = decoded;
                                    break decode;
                                default:
                                    decoded[count++] = text;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        continue decode;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0006';
                                    pos = -1;
                                    break;
                            }
                            key = 18;
                            pos++;
                            chunk = data.substring(pos, pos + chunkLength);
                            pass = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    int target = index;
                    while (true) {
                        char ch = chars[target];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 5;
                                break;
                            case 1:
                                mask = 86;
                                break;
                            case 2:
                                mask = 108;
                                break;
                            case 3:
                                mask = 78;
                                break;
                            case 4:
                                mask = 114;
                                break;
                            case 5:
                                mask = 38;
                                break;
                            default:
                                mask = 22;
                                break;
                        }
                        chars[target] = (char) (ch ^ (salt ^ mask));
                        index++;
                        if (salt != 0) {
                            finished = 1;
                            break;
                        }
                        target = salt;
                    }
                }
            }
        }
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
        this.pathField.setText(this.value);
        this.updateValue();
    }

    public void addValueListener(DataListener dataListener) {
        this.listeners.add(DataListener.class, dataListener);
    }

    public void removeValueListener(DataListener dataListener) {
        this.listeners.remove(DataListener.class, dataListener);
    }

    public DataListener[] getValueListeners() {
        return this.listeners.getListeners(DataListener.class);
    }

    public FilePathPanel(final JDialog dialog, DesktopHost owner, AppContext settings, String title, String suffix, String tooltip, boolean mustExist) {
        this.ready = false;
        this.updating = false;
        this.value = "";
        this.suffix = "";
        this.title = "";
        this.tooltip = "";
        this.listeners = new EventListenerList();

        try {
            this.panel = new JPanel();
            this.settings = settings;
            this.owner = owner;
            this.suffix = suffix;
            this.title = title;
            this.tooltip = tooltip;
            this.mustExist = mustExist;
            this.setLayout(new MigLayout(texts[15], texts[19], texts[10]));
            this.setPreferredSize(new Dimension(425, 57));
            if (!this.title.equals("")) {
                this.panel.setBorder(new TitledBorder(null, this.title, 4, 2, null, null));
            }

            this.popupMenu = new JPopupMenu();
            addPopup(this.panel, this.popupMenu);
            this.firstItem = new JMenuItem(texts[6]);
            popupMenu.add(firstItem);
            this.secondItem = new JMenuItem(texts[29]);
            popupMenu.add(secondItem);
            this.thirdItem = new JMenuItem(texts[16]);
            popupMenu.add(thirdItem);
            panel.setLayout(new MigLayout("", texts[30], texts[4]));
            this.add(panel, texts[20]);
            this.titleLabel = new JLabel(texts[12]);
            panel.add(titleLabel, texts[21]);
            this.statusLabel = new JLabel(texts[28]);
            panel.add(statusLabel, texts[24]);
            this.pathField = new JTextField();
            panel.add(pathField, texts[26]);
            pathField.setColumns(10);
            pathField.addKeyListener(new FieldKeyListener(this));
            pathField.setToolTipText(this.tooltip);
            pathField.setFont(new Font(texts[7], 0, 11));
            pathField.setColumns(10);
            this.browseButton = new JButton();
            browseButton.setIcon(IconLoader.load(texts[22], texts[8], 16));
            browseButton.setMaximumSize(new Dimension(30, 30));
            browseButton.setFocusPainted(false);
            panel.add(browseButton, texts[1]);
            browseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    FilePathPanel.this.owner.beforeBrowse();
                    File current = new File(pathField.getText());
                    FileChooser2 chooser = new FileChooser2();
                    chooser.setFileSelectionMode(0);
                    chooser.setCurrentDirectory(current.getAbsoluteFile());
                    chooser.setSelectedFile(current.getAbsoluteFile());
                    chooser.setDialogTitle(Messages2.get(texts[11]));
                    chooser.setApproveButtonText(Messages2.get(texts[14]));
                    int result = chooser.showOpenDialog(dialog);
                    dialog.requestFocus();
                    switch (result) {
                        case 0:
                            if (chooser.getSelectedFile() != null) {
                                File selected;
                                if (chooser.getSelectedFile().exists()) {
                                    selected = chooser.getSelectedFile();
                                } else {
                                    selected = new File(chooser.getSelectedFile().getParent());
                                }

                                pathField.setText(selected.getAbsolutePath());
                            }
                            break;
                        default:
                            break;
                    }

                    chooser.removeAll();
                    FilePathPanel.this.updateValue();
                }
            });
            this.ready = true;
            ComponentUtils.installPopup(panel, popupMenu);
            this.updateValue();
        } catch (Exception e) {
            Log.logger.error(e);
        }
    }

    public static Boolean validatePath(JTextField field, JLabel label, String pathText, String ending, boolean mustExist) {
        int[] globalFix = FileChooserPanel.flags();
        Boolean valid = null;

        try {
            String path = pathText;
            resolve:
            {
                if (path.equals("")) {
                    path = field.getText();
                    if (!path.endsWith(File.separator)) {
                        break resolve;
                    }
                    path = path.substring(0, path.lastIndexOf(File.separator));
                    if (globalFix != null) {
                        break resolve;
                    }
                }

                File candidate = new File(path);
                try {
                    if (candidate.exists() || !path.endsWith(ending)) {
                        break resolve;
                    }
                } catch (Exception e) {
                    throw wrapError(e);
                }
                path = candidate.getAbsoluteFile().getParent();
            }

            File directory = new File(path);
            label.setText("");
            String iconName;
            String tip;
            if (mustExist) {
                if (new File(field.getText()).exists()) {
                    iconName = texts[25];
                    tip = Messages2.get(texts[0]);
                    field.setForeground(Color.BLACK);
                    valid = true;
                } else {
                    iconName = texts[27];
                    tip = Messages2.get(texts[17]);
                    field.setForeground(Color.RED);
                    valid = false;
                }
            } else if (directory.canWrite()) {
                if (new File(field.getText()).exists()) {
                    iconName = texts[18];
                    tip = Messages2.get(texts[23]);
                    field.setForeground(Color.BLACK);
                    valid = true;
                } else {
                    iconName = texts[2];
                    tip = Messages2.get(texts[9]);
                    field.setForeground(Colors.warning);
                    valid = false;
                }
            } else {
                iconName = texts[5];
                tip = Messages2.get(texts[13]);
                field.setForeground(Color.RED);
            }

            label.setIcon(IconLoader.load("", iconName, 16));
            label.setToolTipText(tip);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }

        return valid;
    }

    final void updateValue() {
        int[] globalFix = FileChooserPanel.flags();

        update:
        {
            try {
                if (settings == null) {
                    break update;
                }
                if (!ready || updating) {
                    break update;
                }

                this.updating = true;
                this.currentText = pathField.getText();
                Boolean valid = validatePath(pathField, statusLabel, currentText, "", mustExist);
                if (valid != null && valid) {
                    value = currentText + suffix;
                } else {
                    value = "";
                    if (globalFix == null) {
                        value = currentText + suffix;
                    }
                }

                this.pathField.setToolTipText(this.pathField.getText());
                DataChangeEvent event = null;
                DataListener[] valueListeners = this.getValueListeners();

                for (DataListener listener : valueListeners) {
                    if (event == null) {
                        event = new DataChangeEvent(this);
                    }

                    listener.dataChanged(event);
                }

                this.updating = false;
            } catch (Exception e) {
                Log.logger.error(new StringBuilder(texts[3]).append(e.getMessage()).toString());
            }
        }

        this.updating = false;
    }


    private static void addPopup(Component component, final JPopupMenu menu) {
        MouseListener listener = new PopupMouseListener(menu);
        component.addMouseListener(listener);
    }


    private static Exception wrapError(Exception e) {
        return e;
    }

}
