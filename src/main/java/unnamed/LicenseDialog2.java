package unnamed;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Shown at the first start: the user picks the language of the program and accepts the licence agreement. After
 * the (modal) dialog closes, {@link #accepted} tells whether it was accepted and {@link #selectedLanguage} holds the
 * chosen language. This accepts terms only; it checks no licence.
 */
public class LicenseDialog2 extends JDialog {
    private static final long serialVersionUID = 1L;

    public boolean accepted = false;
    public String selectedLanguage;

    private final LanguageCombo languageCombo = new LanguageCombo();

    /**
     * @param owner         the parent window, or null
     * @param agreementText the licence agreement to show, or null for none
     * @param language      the language selected at first (ISO code)
     */
    public LicenseDialog2(Window owner, String agreementText, String language) {
        super(owner, Messages2.get("License agreement"), Dialog.ModalityType.APPLICATION_MODAL);
        this.selectedLanguage = language;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JPanel content = new JPanel(new MigLayout("", "[][grow,fill]", "[][grow,fill][]"));
        content.add(new JLabel(Messages2.get("Language")));
        languageCombo.select(language);
        content.add(languageCombo, "wrap");

        if (agreementText != null) {
            JTextArea text = new JTextArea(agreementText, 20, 60);
            text.setEditable(false);
            text.setLineWrap(true);
            text.setWrapStyleWord(true);
            text.setCaretPosition(0);
            content.add(new JScrollPane(text), "span 2, wrap");
        }

        JButton acceptButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        acceptButton.addActionListener(e -> accept());
        JButton declineButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        declineButton.addActionListener(e -> dispose());
        content.add(acceptButton, "span 2, split 2, right, sg buttons");
        content.add(declineButton, "sg buttons");

        setContentPane(content);
        getRootPane().setDefaultButton(acceptButton);
        pack();
        setLocationRelativeTo(owner);
    }

    private void accept() {
        accepted = true;
        selectedLanguage = languageCombo.getSelectedLanguage();
        dispose();
    }
}
