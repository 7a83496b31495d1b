/*
 * Dockable panel that shows the workspace's content view under a filter bar and offers two
 * buttons. The constructor takes the view from the workspace, builds an action source placed on
 * the dockable's left, adds the layout, then adds the buttons to that same source. The layout is
 * only built when both the workspace and its view exist. Showing and hiding the dockable switch
 * the view's visibility, and every label, icon and path comes from the string table filled once in
 * the static block.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.Inject;
import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DockableViewPanel extends BaseDockable {

    @Inject
    private final ContentView contentView;

    @Inject
    public ContentView getContentView() {
        return contentView;
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource( new LocationHint( LocationHint.DOCKABLE, LocationHint.LEFT ) );
    }

    public DockableViewPanel( @NonNull DockContext context, @NonNull Path key ) {
        super( context, key );
        // Assigned before buildLayout runs, because buildLayout reads this field; it stays null
        // when there is no workspace.
        this.contentView = getWorkspace() != null ? getWorkspace().getContentView() : null;
        DefaultDockActionSource source = createActionSource();
        setActionOffers( source );

        setupDockable();
        setLayout( new BorderLayout() );

        buildLayout();

        addNextButton( source );
        addCloseButton( source );
    }

    private void buildLayout() {
        if ( getWorkspace() != null && contentView != null ) {
            FilterPanel filterPanel = new FilterPanel( getWorkspace(), getWorkspace().getFilterSource(), ContentView.DEFAULT_FILTER );
            // Registering the view as a listener lets filter changes reach it, and the next line
            // gives the view a reference back to the panel.
            filterPanel.addListener( contentView );

            contentView.setFilterPanel( filterPanel );

            JPanel panel = new JPanel( new BorderLayout() );
            panel.add( filterPanel, strings[7] );

            JScrollPane scrollPane = new JScrollPane( contentView );
            contentView.setHorizontalScrollEnabled( true );
            panel.add( scrollPane, strings[0] );

            add( panel );
            setTitleText( Localizer.translate( strings[4] ) );
        }
    }

    public void addNextButton( DefaultDockActionSource source ) {
        SimpleButtonAction button;
        button = new SimpleButtonAction();
        button.setText( Localizer.translate( strings[2] ) );
        button.setIcon( IconLoader.load( strings[3], strings[9], 18 ) );
        button.addActionListener( e -> {
            OpenDocument document = DrawingContext.current().getDocument();
            String assemblyFormat = Localizer.translate( strings[1] );
            int count = document.getCount();
            // The number is appended as text: with a count of 3, the name is the translated prefix
            // followed by "4".
            String assemblyName = assemblyFormat + ( count + 1 );
            Assembly app = DrawingContext.getAssembly( true );
            app.getFactory().create( assemblyName, 0, app != null ? app.getId() : 0L, null );
        } );
        source.add( button );
    }

    public void addCloseButton( DefaultDockActionSource source ) {
        SimpleButtonAction button;
        button = new SimpleButtonAction();
        button.setText( Localizer.translate( strings[10] ) );
        button.setIcon( IconLoader.load( strings[5], strings[8], 18 ) );
        // getContentView() is called on each click, not when the button is built.
        button.addActionListener( e -> getContentView().clear() );
        source.add( button );
    }

    @Override
    public void onShown() {
        super.onShown();
        contentView.setVisible( true );
    }

    @Override
    public void onHidden() {
        super.onHidden();
        contentView.setVisible( false );
    }

    @Override
    protected java.nio.file.Path getLayoutPath() {
        // The first part is the same string used as the icon folder in both button methods.
        return Paths.get( strings[3], strings[6] );
    }

    @Override
    public Component getComponent() {
        return getContentView();
    }

    private static final String[] strings;

    /**
     * decode cycles through these seven values by character index modulo 7.
     */
    private static final int[] MASK = { 70, 46, 112, 43, 103, 32, 104 };

    static {
        final String[] packed = { "", "" };
        final int[] firstLengths = { 6, 9 };
        final int[] keys = { 25, 89 };
        // Holds 11 entries, matching indices 0 to 10 read elsewhere in this class.
        final String[] decoded = new String[11];
        int count = 0;
        for ( int part = 0; part < packed.length; part++ ) {
            String data = packed[part];
            int chunkLength = firstLengths[part];
            int pos = 0;
            while ( true ) {
                // count keeps running across both parts, so the second part's strings follow the
                // first part's in the table.
                decoded[count++] = decode( data.substring( pos, pos + chunkLength ), keys[part] );
                pos += chunkLength;
                if ( pos >= data.length() ) {
                    break;
                }
                // длина следующего фрагмента хранится в символе перед ним
                chunkLength = data.charAt( pos );
                pos++;
            }
        }
        strings = decoded;
    }

    /**
     * Расшифровывает фрагмент строки XOR-ключом.
     */
    private static String decode( String chunk, int key ) {
        char[] chars = chunk.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            // Each character is XORed with key ^ MASK[i % 7]; for key 25 and i = 8 that is 25 ^ 46
            // = 55. Applying the same step twice gives back the input.
            chars[i] = (char) ( chars[i] ^ ( key ^ MASK[i % 7] ) );
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String( chars ).intern();
    }
}
