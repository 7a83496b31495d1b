package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ChoiceDialog extends JDialog
{
    private final JPanel contentPanel = new JPanel();
    private JCheckBox firstCheckBox;
    private JCheckBox secondCheckBox;
    private JCheckBox thirdCheckBox;
    private JRadioButton firstRadio;

    private int result = JOptionPane.CANCEL_OPTION;
    private JRadioButton secondRadio;
    private final ButtonGroup radioGroup = new ButtonGroup();

    private static final String[] strings;

    // Decodes the dialog's text table from two encoded parts.
    static
    {
        String[] decoded = new String[29];
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\u0004';
        int pos = -1;
        int key = 79;
        boolean secondPart = false;
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length)
            {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            data = "";
            length = data.length();
            partLength = '\u0006';
            pos = -1;
            key = 31;
        }
        strings = decoded;
    }

    public static void main(final String[] args)
    {
        try
        {
            ChoiceDialog dialog = new ChoiceDialog(null);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch(Exception e)
        {
            Log.logger.error(Log.format(e));
        }
    }

    public boolean isChecked(final String name)
    {
        if (name.equals(strings[20]))
            return secondCheckBox.isSelected();
        if (name.equals(strings[26]))
            return thirdCheckBox.isSelected();
        if (name.equals(strings[5]))
            return firstCheckBox.isSelected();
        return false;
    }

    public boolean isFirstRadioSelected() {return firstRadio.isSelected(); }

    public ChoiceDialog(final Window parent)
    {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        setLocationRelativeTo(parent);
        setTitle(Messages.format(strings[24], new Object[0]));

        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[7]);
        contentPanel.setLayout(new MigLayout("", strings[11], strings[0]));

        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setBorder(new TitledBorder(null, new Messages(strings[13]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        contentPanel.add(checkBoxPanel, strings[2]);
        checkBoxPanel.setLayout(new MigLayout("", strings[27], strings[6]));

        firstCheckBox = new JCheckBox(new Messages(strings[16]).toString());
        checkBoxPanel.add(firstCheckBox, strings[3]);

        secondCheckBox = new JCheckBox(new Messages(strings[4]).toString());
        checkBoxPanel.add(secondCheckBox, strings[15]);

        thirdCheckBox = new JCheckBox(new Messages(strings[1]).toString());
        checkBoxPanel.add(thirdCheckBox, strings[21]);

        JPanel radioPanel = new JPanel();
        contentPanel.add(radioPanel, strings[8]);
        radioPanel.setLayout(new MigLayout("", strings[22], strings[25]));

        firstRadio = new JRadioButton(new Messages(strings[19]).toString());
        radioGroup.add(firstRadio);
        radioPanel.add(firstRadio, strings[14]);

        secondRadio = new JRadioButton(new Messages(strings[23]).toString());
        radioGroup.add(secondRadio);
        radioPanel.add(secondRadio, strings[17]);
        firstRadio.setSelected(true);

        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            ObservableNode[] pool = NodeRegistry.getNodes();
            getContentPane().add(buttonPane, strings[9]);

            {
                JButton okButton = new JButton(strings[18]);
                okButton.addActionListener((evt) -> {confirm();});
                okButton.setActionCommand(strings[12]);
                buttonPane.add(okButton);
                getRootPane().setDefaultButton(okButton);
            }
            {
                JButton cancelButton = new JButton(strings[28]);
                cancelButton.addActionListener((evt) -> {cancel();});
                cancelButton.setActionCommand(strings[10]);
                ObservableNode[] pool1 = pool;
                buttonPane.add(cancelButton);
            }
        }


        pack();
        if (ObservableNode.getPool() == null)
            NodeRegistry.setNodes(new ObservableNode[2]);
    }

    public int showDialog(final Component parent)
    {
        setLocationRelativeTo(parent);
        setVisible(true);
        return result;

    }

    public void confirm()
    {
        result = JOptionPane.OK_OPTION;
        setVisible(false);
    }

    public void cancel()
    {
        result = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }
}
