/*
 * Builds a modal About window from Swing labels placed at fixed pixel positions. A header shows an
 * icon and a build line, and a bordered panel lists the last output location's details, the state
 * name, the resolved config path and two clickable link labels. All visible text, font names and
 * lookup keys come from the static strings table, which the static initializer fills through
 * getString before any instance exists. The dialog registers with its DesktopHost when built and
 * unregisters in dispose, which both Escape and the close button reach.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends JDialog implements KeyHandler
{
    /**
     * Host the dialog registers with in the constructor and unregisters from in dispose. It must
     * be non-null, since both calls dereference it.
     */
    private DesktopHost host =null;
    
    
    /**
     * Table of 22 entries, filled once by the static initializer. Entries serve as Ctx lookup
     * keys, font family names, a UIManager color key, link texts, a log message, a URL format
     * template and a charset name.
     */
    private static final String[] strings;
    
    

    private static final long serialVersionUID = -1544412928926339905L;
    private AppContext config;
    Window owner = null;

    /**
     * Create the dialog.
     */
    public AboutDialog(final DesktopHost host, final Window owner, final AppContext config)
    {
        // APPLICATION_MODAL blocks input to every other window of the application until this
        // dialog is disposed.
        super(owner, ModalityType.APPLICATION_MODAL);
        this.host = host;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        // Paired with host.unregister in dispose, so every path that disposes the dialog also
        // removes it from the host.
        this.host.register(this);
        
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW lets Escape fire wherever focus sits inside the dialog, not only
        // on the root pane.
        getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.addComponentListener(new ComponentHandler(this));
        
        
        this.owner = owner;
        setResizable(false);
        setTitle(Ctx.get(strings[2]));
        this.config = config;
        
        // With a null layout, each component below is placed only by its setBounds rectangle, so
        // moving a label means editing its coordinates by hand.
        getContentPane().setLayout(null);
        
        final ObservableNode[] hooks = ObservableNode.getPool();
        
        JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setBackground(UIManager.getColor(strings[10]));
        // The children added to this panel use bounds relative to its top-left corner, not the
        // dialog's.
        panel.setBounds(10, 102, 528, 256);
        getContentPane().add(panel);
        panel.setLayout(null);
        
        OutputLocation location = ServiceContext.instance().getLastLocation();
        // When a location exists, its details are added, and the shared ObservableNode pool is
        // seeded with a two-slot array if it had none. When there is no location, the same warning
        // is logged.
        if(location != null)
        {
            addFileInfo(panel, location);
            if (hooks == null)
            {
                ObservableNode.setPool(new ObservableNode[2]);
                Log.logger.warn(strings[6]);
            }
        }
        else
        {
            Log.logger.warn(strings[6]);
        }

        
        location = ServiceContext.instance().getLastLocation();
        // Resolves the last location with false as the second argument. Its text is used as both
        // label and tooltip, so a path cut off by the 342-pixel width stays readable.
        Path path = config.resolveLocation(location, false);
        JLabel configPathLabel = new JLabel(path.toString());
        configPathLabel.setToolTipText(path.toString());
        ComponentUtils.bindPath(this, configPathLabel, path);
        
        configPathLabel.setFont(new Font(strings[5], Font.PLAIN, 10));
        // Sits at y=205, on the same row as the config path caption that addFileInfo adds.
        configPathLabel.setBounds(62, 205, 342, 14);
        panel.add(configPathLabel);

        
        JLabel emptyValueCaption = new JLabel(Ctx.get(strings[13]));
        emptyValueCaption.setBounds(10, 116, 56, 14);
        panel.add(emptyValueCaption);
        emptyValueCaption.setFont(new Font(strings[5], Font.PLAIN, 10));
        
        
        
        // Built with null text, so the label shows nothing beside its caption.
        JLabel emptyValueLabel = new JLabel((String) null);
        emptyValueLabel.setBounds(62, 116, 342, 14);
        panel.add(emptyValueLabel);
        emptyValueLabel.setFont(new Font(strings[5], Font.PLAIN, 10));
        
        
        JLabel stateCaption = new JLabel(Ctx.get(strings[8]));
        stateCaption.setFont(new Font(strings[5], Font.PLAIN, 10));
        stateCaption.setBounds(10, 133, 56, 14);
        panel.add(stateCaption);
        
        JLabel upperLinkCaption = new JLabel(Ctx.get(strings[9]));
        upperLinkCaption.setFont(new Font(strings[5], Font.PLAIN, 10));
        upperLinkCaption.setBounds(10, 150, 95, 14);
        panel.add(upperLinkCaption);
        
        
        final String upperLinkText = strings[0];
        JLabel upperLinkLabel = new JLabel(upperLinkText);
      
        // The listener receives this dialog and the same text that the label shows.
        upperLinkLabel.addMouseListener(new UpperLinkListener(this, upperLinkText));
        upperLinkLabel.setForeground(ComponentUtils.linkColor());
        upperLinkLabel.setFont(new Font(strings[5], Font.ITALIC, 10));
        upperLinkLabel.setBounds(98, 150, 112, 14);
        panel.add(upperLinkLabel);
        
        
        
        JLabel lowerLinkCaption = new JLabel(Ctx.get(strings[18]));
        lowerLinkCaption.setFont(new Font(strings[5], Font.PLAIN, 10));
        lowerLinkCaption.setBounds(10, 223, 95, 14);
        panel.add(lowerLinkCaption);        
        
        final String lowerLinkText = strings[7];
        JLabel lowerLinkLabel = new JLabel(lowerLinkText);
        lowerLinkLabel.addMouseListener(new LowerLinkListener(this, lowerLinkText));
        lowerLinkLabel.setForeground(ComponentUtils.linkColor());
        lowerLinkLabel.setFont(new Font(strings[5], Font.ITALIC, 10));
        lowerLinkLabel.setBounds(98, 223, 112, 14);
        panel.add(lowerLinkLabel);
        
        
        // Chained getters: config's state must have a current entry, or construction throws here.
        JLabel stateNameLabel = new JLabel(config.getState().getCurrent().getName());
        stateNameLabel.setFont(new Font(strings[5], Font.PLAIN, 10));
        stateNameLabel.setBounds(62, 133, 342, 14);
        panel.add(stateNameLabel);
        
        JPanel panel_1 = new JPanel();
        panel_1.setBorder(null);
        panel_1.setBounds(10, 11, 528, 92);
        getContentPane().add(panel_1);
        panel_1.setLayout(null);
        
        JLabel lblNewLabel = new JLabel();
        // Caption, build info, a space and the build date, right-aligned in 486 pixels starting at
        // x=32, so the line ends at x=518, 10 pixels short of the header's right edge.
        lblNewLabel.setText(Ctx.get(strings[15]) + BuildInfo.getBuildInfo() + " " + BuildInfo.getBuildDate());
        lblNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        lblNewLabel.setFont(new Font(strings[14], Font.PLAIN, 10));
        lblNewLabel.setBounds(32, 68, 486, 24);
        panel_1.add(lblNewLabel);
        
        JLabel lblNewLabel_1 = new JLabel("");
        lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
        lblNewLabel_1.setIcon(Crypto.loadIcon(false));
        // The icon label spans the full 528-pixel header width, centered above the build line at
        // y=68.
        lblNewLabel_1.setBounds(0, 0, 528, 72);
        panel_1.add(lblNewLabel_1);
        
        
        
        // The fixed 552x395 size, with resizing turned off, fits the 528-pixel panels plus their
        // 10-pixel left margin. setLocationRelativeTo centers the dialog on the owner, or on the
        // screen when the owner is null.
        setSize(552, 395);
        setLocationRelativeTo(this.owner);


    }

    
    
    /**
     * Adds the location's title, subtitle, description and version as four centered 18-pixel rows,
     * stepping 20 pixels from y=8. It then adds captions for root, location path and config path
     * at y=178, 191 and 205, with the root and location path values at x=62. The config path value
     * is added by the constructor instead. location.getPath() must be non-null.
     */
    private void addFileInfo(JPanel panel, OutputLocation location)
    {
        JLabel titleLabel = new JLabel(location.getTitle());        
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setFont(new Font(strings[12], Font.BOLD, 14));
        titleLabel.setBounds(10, 8, 528, 18);
        panel.add(titleLabel);
        
        JLabel label_subtitle = new JLabel(location.getSubtitle());
        label_subtitle.setHorizontalAlignment(SwingConstants.CENTER);
        label_subtitle.setFont(new Font(strings[14], Font.BOLD, 14));
        label_subtitle.setBounds(10, 28, 528, 18);
        panel.add(label_subtitle);
        
        JLabel label_desc = new JLabel(location.getDescription());
        label_desc.setHorizontalAlignment(SwingConstants.CENTER);
        label_desc.setFont(new Font(strings[14], Font.BOLD, 14));
        label_desc.setBounds(10, 48, 528, 18);
        panel.add(label_desc);
        
        
        // Version row: the localized caption, then a separator from the table, then the version.
        JLabel label_version = new JLabel(Ctx.get(strings[16])+strings[3]+location.getVersion());
        label_version.setHorizontalAlignment(SwingConstants.CENTER);
        label_version.setFont(new Font(strings[14], Font.BOLD, 14));
        label_version.setBounds(10, 68, 528, 18);
        panel.add(label_version);
        
        JLabel rootCaption = new JLabel(Ctx.get(strings[21]));
        // This caption takes its font name from a different table entry than its neighbours.
        rootCaption.setFont(new Font(strings[1], Font.PLAIN, 10));
        rootCaption.setBounds(10, 178, 56, 14);
        panel.add(rootCaption);
        
        
        JLabel locationPathCaption = new JLabel(Ctx.get(strings[17]));
        locationPathCaption.setFont(new Font(strings[5], Font.PLAIN, 10));
        locationPathCaption.setBounds(10, 191, 56, 14);
        panel.add(locationPathCaption);
        
        

        
        JLabel configPathCaption = new JLabel(Ctx.get(strings[4]));
        configPathCaption.setFont(new Font(strings[5], Font.PLAIN, 10));
        configPathCaption.setBounds(10, 205, 56, 14);
        panel.add(configPathCaption);
        
       
        
        
        JLabel rootLabel = new JLabel(config.getRoot());
        rootLabel.setFont(new Font(strings[5], Font.PLAIN, 10));
        rootLabel.setBounds(62, 178, 276, 14);
        panel.add(rootLabel);
        
        
        
        final Path path = location.getPath();        
        JLabel locationPathLabel = new JLabel(path.toString());
        locationPathLabel.setToolTipText(path.toString());
        // The dialog, the label and the path are handed to bindPath together.
        ComponentUtils.bindPath(this, locationPathLabel, path);
        locationPathLabel.setFont(new Font(strings[5], Font.PLAIN, 10));
        locationPathLabel.setBounds(62, 191, 342, 14);
        panel.add(locationPathLabel);
        
    }
    
    
    /**
     * Fills the format template with the base uri and both parameters URL-encoded, then asks the
     * platform browser to open the result. Nothing happens when Desktop or its BROWSE action is
     * unsupported. A malformed result throws URISyntaxException, and a failed launch throws
     * IOException.
     */
    public static void openBrowserUrl(String uri, final String firstParam, final String secondParam) throws IOException, URISyntaxException
    {
       final  String url = String.format(strings[20], uri, urlEncode(firstParam), urlEncode(secondParam));
        Desktop desktop = java.awt.Desktop.isDesktopSupported() ? java.awt.Desktop.getDesktop() : null;
       
        if (desktop != null && desktop.isSupported(java.awt.Desktop.Action.BROWSE))
        {
            Desktop.getDesktop().browse(new URI(url));
        }
    }
    
    
    private final static String urlEncode(String s)
    {
        try
        {
            // The charset name comes from the table. If the JVM lacks that charset, the checked
            // exception is rethrown as a RuntimeException.
            return URLEncoder.encode(s, strings[11]).replace("", strings[19]);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }
    

    /**
     * Unregisters before super.dispose, so the host drops the dialog first. DISPOSE_ON_CLOSE and
     * the Escape action both route here.
     */
    @Override
    public void dispose()
    {
        host.unregister(this);
        super.dispose();
    }

    ActionListener escapeAction = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            // Calls the overridden dispose, so the host is also unregistered.
            AboutDialog.this.dispose();
        }
    };



    // Decodes one stored text with the given key.
    private static final String getString(String part, int key)
    {
        char[] c = part.toCharArray();
        int k = 0;
        do
        {
            int mask;
            // The mask cycles through seven values by position, so positions 0 and 7 share 117.
            // For key 1, position 3 gets mask 1, and 1^1=0 leaves that char unchanged.
            switch (k % 7)
            {
            case 0:
                mask = 117;
                break;
            case 1:
                mask = 109;
                break;
            case 2:
                mask = 53;
                break;
            case 3:
                mask = 1;
                break;
            case 4:
                mask = 29;
                break;
            case 5:
                mask = 66;
                break;
            default:
                mask = 76;
                break;
            }
            c[k] = (char)(c[k] ^ (key ^ mask));
            k++;
        }
        while (k < c.length);

        // Interned, so equal decoded texts share one String instance.
        return new String(c).intern();
    }

    
    
    @Override
    public boolean handleKey(KeyEvent event)
    {
        // Returns true for every event without looking at it.
        return true;
    }

    
    
    /**
     * Splits a source string into pieces. The first piece has a fixed length (19 in the first
     * pass, 28 in the second), and the char right after each piece gives the next piece's length.
     * Each piece is decoded with the pass's key (40, then 1) and stored in order. When a pass runs
     * past its source, the second pass begins, and after that one the loop ends.
     */
    static
    {
        String strings_[] = new String[22];
        int i = 0;
        String s = "";
        int length = "".length();
        int len = 19;
        int j = -1;
        int key = 40;
        while (true)
        {
            j++;
            strings_[i++] = getString(s.substring(j, j + len), key);
            j += len;
            if (j < length)
            {
                len = s.charAt(j);
                continue;
            }
            if (key == 1)
            {
                break;
            }
            s = "";
            length = "".length();
            len = 28;
            j = -1;
            key = 1;
        }
        // The shared field is assigned only after the local table is complete.
        strings = strings_;
    }
}
