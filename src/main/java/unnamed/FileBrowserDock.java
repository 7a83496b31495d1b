package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;
import settings.Option;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class FileBrowserDock extends BaseDock {

    protected final void setup(PropertyMap pm) {
        initLayout();
        initContent();
        toolBar = createToolBar();
        viewManager = createViewManager(pm);
        layoutComponents();
        DefaultDockActionSource dockActions = createActionSource();
        setActionOffers(dockActions);
        addDockActions(dockActions);
    }

    @Override
    protected java.nio.file.Path getDefaultPath() {
        return Paths.get(STRINGS[2]);
    }

    @Override
    public String getLabel() {
        return Messages.format(STRINGS[23]);
    }

    @Override
    public final String getTitleText() {
        AppConfig cfg = AppContext.instance().getConfig();
        String s = Messages.format(STRINGS[10]);
        if(cfg instanceof ModelData) {
            ModelData md = (ModelData) cfg;
            java.nio.file.Path path = md.getPath();
            if(!Checks.isEmpty(path)) {
                s += STRINGS[12] + path.toString() + "";
                if(!path.toFile().exists()) {
                    JOptionPane.showMessageDialog((JDialog) java.util.Optional.ofNullable(AppWindow.current()).map(AppWindow::getWindow).orElse(null), Messages.format(STRINGS[0], STRINGS[6], STRINGS[18], path.toString()), STRINGS[24], 1);
                }
            }
        }
        return s;
    }

    @Override
    protected final JToolBar createToolBar() {
        JToolBar tb = super.createToolBar();
        tb.add(new JToolBar.Separator());
        addOpenButton(tb);
        addUpButton(tb);
        addViewButton(tb);
        addDemolitionToggle(tb);
        addExtras(tb);
        addHelpButton(tb);
        return tb;
    }

    public void addOpenButton(JToolBar jToolBar) {
        OpenButtonListener openFilesL = new OpenButtonListener(this, null);

        Messages openFilesLabel = new Messages(STRINGS[7], new Messages(STRINGS[3]));
        List options = ButtonFactory.listOf(STRINGS[13], STRINGS[4]);

        jToolBar.add(ButtonFactory.createButton(Messages.DEFAULT, options, STRINGS[30], null, openFilesL, openFilesLabel, 32));
    }

    public void addUpButton(JToolBar jToolBar) {
        UpButtonListener upFolderL = new UpButtonListener(this, null);

        List options = ButtonFactory.listOf(STRINGS[14], STRINGS[8]);
        Messages label = new Messages(STRINGS[11]);

        jToolBar.add(ButtonFactory.createButton(Messages.DEFAULT, options, STRINGS[30], null, upFolderL, label, 32));
    }

    public void addViewButton(JToolBar jToolBar) {
        ViewButtonListener refresh = new ViewButtonListener(this, null);

        List items = ButtonFactory.listOf(STRINGS[17], STRINGS[26]);
        jToolBar.add(ButtonFactory.createButton(Messages.DEFAULT, items, STRINGS[5], null, refresh, new Messages(STRINGS[21]), 32));

        jToolBar.add(new JToolBar.Separator());
    }

    public void addDemolitionToggle(JToolBar jToolBar) {
        DemolitionToggleListener modeChangeL = new DemolitionToggleListener(this, null);

        List demChoices = ButtonFactory.listOf(STRINGS[15], STRINGS[25]);
        Messages demTip = new Messages(STRINGS[22]);

        JToggleButton demB = ButtonFactory.createToggleButton(Messages.DEFAULT, demChoices, STRINGS[30], null, modeChangeL, demTip, 32);

        jToolBar.add(demB);
        demB.setSelected(Option.DEMOLITION.isEnabled());
    }

    public void addExtras(JToolBar jToolBar) {
    }

    public void addHelpButton(JToolBar jToolBar) {
        List helpChoices = ButtonFactory.listOf(STRINGS[20]);
        Messages helpTip = new Messages(STRINGS[1]);

        HelpButtonListener helpAction = new HelpButtonListener(this, null);

        jToolBar.add(ButtonFactory.createButton(Messages.DEFAULT, helpChoices, STRINGS[27], null, helpAction, helpTip, 32), STRINGS[19]);
    }

    private Messages getModeAction() {
        boolean isDemolition = ConfigStore.PatchManager.instance().isActive();
        return new Messages(isDemolition ? STRINGS[9] : STRINGS[16]);
    }

    final void openFiles() {
        List filters = new ArrayList<>();
        filters.add(ConfigStore.PatchManager.filterFactory.create(new Messages(STRINGS[29])));

        Messages dialogTitle = new Messages(STRINGS[28]);
        FileSelection requesting = FileDialogs.show(FileDialogMode.OPEN_MULTIPLE, currentDirectory, null, filters, null, dialogTitle);
        if(!requesting.isApproved()) return;

        List<File> selectedFiles = requesting.getFiles();
        currentDirectory = requesting.getFile().getParentFile();
        ConfigStore.PatchManager.instance().openAll((Collection<File>) selectedFiles);
    }

    final void openFile() {
        File selectedFile = ConfigStore.PatchManager.chooseFile(null, currentDirectory);
        if(selectedFile == null) return;

        currentDirectory = selectedFile.getParentFile();
        ConfigStore.PatchManager.instance().open(selectedFile);
    }

    public void rebuildView() {
        if(viewManager.getCurrentView() != null) {
            Log.LOGGER.error(STRINGS[31]);
        }
        if(getContentPanel().getComponentCount() > 1) {
            getContentPanel().remove(1);
        }

        MainView mainUI = new MainView();
        MainViewController mainCtrl = new MainViewController(mainUI, viewContext);
        viewManager.addView(mainUI, viewContext, mainCtrl);

        FileTreeView fileTree = ConfigStore.PatchManager.instance().getFileTree();
        FileTreeController fileTreeCtrl = new FileTreeController(fileTree, viewContext);
        viewManager.addView(fileTree, viewContext, fileTreeCtrl);

        if(Feature.isEnabled(Feature.DebugMode)) {
            DetailView detailContent = new DetailView(ConfigStore.PatchManager.instance());
            DetailController detailCtrl = new DetailController(detailContent, viewContext);
            viewManager.addView(detailContent, viewContext, detailCtrl);
        }

        viewManager.build();
        getContentPanel().add(viewManager.getComponent(), 1);
    }

    public FileBrowserDock(@NonNull DesktopHost appContext, @NonNull Path path, @NonNull PropertyMap settings) {
        super(appContext, path, settings);
        setup(settings);
    }

    @Nullable
    public static File currentDirectory = null;

    private static final String[] STRINGS;

    // Decodes the obfuscated string table in two parts, each chunk prefixed by its length
    static {
        String[] decoded = new String[32];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001f';
        int pos = -1;
        int key = 118;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            pos = -1;
            key = 33;
            secondPart = true;
        }
        STRINGS = decoded;
    }
}
