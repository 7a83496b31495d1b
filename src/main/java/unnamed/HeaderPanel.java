package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The banner at the top of the program's dialogs: the product logo (optional) and a title line. */
public class HeaderPanel extends JPanel {
    /** Class-path location of the banner logo. */
    public static final String LOGO = "/icons/logo.png";

    private final JLabel logoLabel = new JLabel();
    private final JLabel titleLabel = new JLabel();

    public HeaderPanel() {
        this(true);
    }

    public HeaderPanel(boolean showLogo) {
        super(new BorderLayout(8, 0));
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
                BorderFactory.createEmptyBorder(6, 8, 6, 8)));
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 14f));
        if (showLogo) {
            BufferedImage logo = IconLoader.loadImage(LOGO);
            if (logo != null) {
                logoLabel.setIcon(new ImageIcon(logo));
            }
            add(logoLabel, BorderLayout.WEST);
        }
        add(titleLabel, BorderLayout.CENTER);
    }

    private DesktopHost context;

    /** The context the header describes. */
    public void setContext(DesktopHost context) {
        this.context = context;
    }

    public DesktopHost getContext() {
        return context;
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public String getTitle() {
        return titleLabel.getText();
    }
}
