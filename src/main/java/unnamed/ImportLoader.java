package unnamed;

import annotations.NonNull;
import geometry.Matrix4;
import lombok.SneakyThrows;

import java.awt.Color;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class ImportLoader extends Hooks {

    public static final String FORMAT_ID;
    public static final String FORMAT_NAME;
    public static final String FORMAT_EXTENSION;
    public static final String FORMAT_DESCRIPTION;
    public static final String FORMAT_VERSION;

    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] table = new String[65];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 104;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            length = "".length();
            chunkLength = '\b';
            position = -1;
            key = 39;
        }
        STRINGS = table;
        FORMAT_DESCRIPTION = STRINGS[7];
        FORMAT_NAME = STRINGS[34];
        FORMAT_VERSION = STRINGS[44];
        FORMAT_ID = STRINGS[30];
        FORMAT_EXTENSION = STRINGS[23];
    }

    @Override
    public ModuleNode getRoot() {
        return rootNode;
    }

    public ArrayList<PropertyMap> getEntries() {
        return entries;
    }

    public ModuleNode getRootNode() {
        return rootNode;
    }

    private AtomicInteger processedCount = new AtomicInteger(0);

    private AtomicInteger importedCount = new AtomicInteger(0);

    public int getProcessedCount() {
        return processedCount.get();
    }

    public int getImportedCount() {
        return importedCount.get();
    }

    private String rootName = "";

    public int[] stageTimes = new int[12];

    public int mode = 0;

    private App context;
    protected ModuleNode rootNode = new ModuleNode();
    private ConnectionConfig options;

    private ArrayList<PropertyMap> entries = new ArrayList<>();
    private Consumer<Float> progressListener;

    private boolean noTarget;

    public ImportLoader(App uiContext, ConnectionConfig config, ActionSet actions, boolean offline, String rootLabel, Progress progress) {
        super(actions);
        rootName = rootLabel;
        if(progress != null) {
            progress.begin(0);
            progressListener = progress::report;
        }

        Arrays.fill(stageTimes,0);

        context = uiContext;
        options = config;
        noTarget = options == null || options.getImporter() == null;

        if(ImportService.getNodes() != null){
            ObservableNode.setPool(new ObservableNode[4]);
        }

    }

    public ImportLoader(App uiContext, ConnectionConfig config) {
        super();
        for(int i = 0; i < stageTimes.length; i++) {
            stageTimes[i] = 0;
        }
        context = uiContext;
        options = config;
        if(ObservableNode.getPool() == null){
            ImportService.setNodes(new ObservableNode[5]);
        }
    }

    @Override
    public Assembly load(DataSource provider) throws Exception {

        DocumentRef parent = (DocumentRef) reference.get(STRINGS[6]);
        if(parent == null) { Log.logger.error(STRINGS[25]); return null; }
        if(!ServiceContext.accepts(parent, options)){
            Log.logger.error(STRINGS[56]);
            return null;
        }

        long startTime = System.currentTimeMillis();
        int length = provider.available();
        entries = new ArrayList<>();
        processedCount.set(0);
        importedCount.set(0);
        PropertyMap eMap = new PropertyMap();

        boolean fullTree = false;
        boolean consolidate = false;
        boolean name = false;

        int i;

        long[] localTimes = new long[10];

        PropertyMap header = ImportService.readProperties(provider, actionSet);
        if(header == null){
            return null;
        }
        fileName = header.getString(STRINGS[46], null);

        String structure = (String) header.get(STRINGS[49]);
        if(structure != null){
            String[] structureTokens = structure.split("");

            for(i = 0; i < structureTokens.length; i++) {
                String[] flag = structureTokens[i].trim().split("");
                String option = flag[0].trim().toLowerCase();
                if(option.equals(STRINGS[52])) {
                    fullTree = true;
                } else if(option.equals(STRINGS[54])) {
                    consolidate = true;
                } else if(option.equals(STRINGS[4])) {
                    name = true;
                    Log.logger.debug(STRINGS[31]);
                } else if(option.equals(STRINGS[16])) {
                    if(flag.length == 2)
                        label = flag[1].trim();
                }
            }
        }

        boolean consolidated = fullTree || ((String)header.get(STRINGS[36])).toLowerCase().trim().equals(rootName.toLowerCase().trim());

        Assembly aspects = (Assembly) reference.get(STRINGS[38]);
        boolean expanded = reference.getBoolean(STRINGS[5], false);
        Color color = (Color) reference.get(STRINGS[40]);
        ImportSettings iSettings = (ImportSettings) reference.get(STRINGS[8]);
        File palette = (File) reference.get(STRINGS[51]);
        int max = reference.getInt(STRINGS[11], Integer.MAX_VALUE);
        boolean transientTag = reference.getBoolean(STRINGS[41], true);
        boolean preserve = reference.getBoolean(STRINGS[20], true);
        Assembly importAssembly;
        if(!name) {
            rootNode.setProperties(new PropertyMap());
            rootNode.setName(rootName);
            rootNode.getProperties().put(STRINGS[9], header);
            PropertyMap map = new PropertyMap();
            map.put(STRINGS[28], header.get(STRINGS[27]));
            rootNode.getProperties().put(STRINGS[2], map);
            rootNode.getProperties().put(STRINGS[26], consolidated);
            List<ModuleNode> branches = new ArrayList<>();
            List<ModuleNode> topLevelNodes = new ArrayList<>();
            Map<Integer, ModuleNode> tree = new HashMap<>();

            int children = provider.readInt();

            for(i = 0; i < children; i++) {

                PropertyMap properties2 = Assembly.readHeader(provider, fileName, label);
                if(properties2 != null) {

                    int id = (Integer) properties2.get(STRINGS[14]);
                    String name1 = (String) properties2.get(STRINGS[57]);
                    int parentID = properties2.containsKey(STRINGS[10]) ?
                            ((Integer)properties2.get(STRINGS[19])).intValue() : Integer.MIN_VALUE;
                    ModuleNode branch = new ModuleNode();
                    branches.add(branch);
                    branch.setProperties(new PropertyMap());
                    branch.getProperties().put(STRINGS[2], properties2);
                    branch.setName(consolidate ? rootName : name1);
                    tree.put(id, branch);
                    if(parentID == Integer.MIN_VALUE) {
                        Log.logger.debug(STRINGS[24] + branch.getName() + STRINGS[21] + id);
                        topLevelNodes.add(branch);
                    }

                }
            }

            for(ModuleNode branch : branches) {
                PropertyMap properties2 = branch.getProperties();
                PropertyMap schema = (PropertyMap) properties2.get(STRINGS[2]);
                int group = (Integer) schema.get(STRINGS[64]);
                int parentID = schema.containsKey(STRINGS[19]) ? ((Integer)schema.get(STRINGS[19])).intValue() : Integer.MIN_VALUE;
                ModuleNode parent2 = parentID != Integer.MIN_VALUE ? tree.get(parentID) : null;
                if(parent2 != null) {
                    parent2.addChild(branch);
                } else {
                    rootNode.addChild(branch);
                }
            }
            Log.logger.debug(STRINGS[29]);

            PropertyMap parentProperties = new PropertyMap();
            importAssembly = buildTree(aspects, rootNode, context, parent, color, transientTag, expanded, actionSet, parentProperties);
            if(importAssembly != null)
                importAssembly.setOwner(this);
            properties.put(STRINGS[18], importAssembly);
            rootNode.setLoaded(true);
            Log.logger.debug(STRINGS[60]);
            int lastProgress = 0;

            int remaining = 0;
            boolean present = provider.readBoolean();
            if(present){
                remaining = provider.readInt();
            }

            while(present ? remaining-- > 0 : provider.available() > 0) {

                if(processedCount.get() > max) { break; }

                try {
                    provider.available();
                } catch (Exception e) {
                    Log.logger.error(STRINGS[55]);
                    break;
                }

                long read = provider.getBytesRead();
                float f = 100f * read / length;
                if(Math.floor(f) != lastProgress) {
                    lastProgress = (int) Math.floor(f);

                    if(progressListener != null)
                        progressListener.accept(f);
                    reportProgress(read, (long) length);
                }

                Item exObject = importNode(provider, fileName, label, preserve, matrix, iSettings, palette, transientTag,
                        expanded, null, options, tree, rootNode, parentProperties, actionSet, localTimes, eMap,
                        processedCount, importedCount);

                if(exObject == null) {
                    break;
                }

            }

            if(actionSet != null)
                actionSet.post(ActionSet.statusKey, STRINGS[13] + processedCount);

            for(Iterator iter = eMap.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iter.next();
                int type = (Integer) entry.getKey();
                int count = (Integer) entry.getValue();
                if(actionSet != null)
                    actionSet.post(ActionSet.statusKey, STRINGS[48] + Item.typeName(type) + STRINGS[45] + count);
            }

            long elapsed = (System.currentTimeMillis() - startTime) / 1000;

            long minutes = elapsed / 60;
            long seconds = (elapsed - minutes * 60);
            Log.logger.info(String.format(STRINGS[58], minutes, seconds));
            Log.logger.info(String.format(STRINGS[53]));
            Log.logger.info(STRINGS[42] + (int) (localTimes[0] / 1e9));
            Log.logger.info(STRINGS[17] + (int) (localTimes[1] / 1e9));
            Log.logger.info(STRINGS[32] + (int) (localTimes[2] / 1e9));
            Log.logger.info(STRINGS[59] + (int) (localTimes[3] / 1e9));
            Log.logger.info(STRINGS[35] + (int) (localTimes[4] / 1e9));
            Log.logger.info(STRINGS[43] + (int) (localTimes[5] / 1e9));

        } else {
            String magic = provider.readUTF();
            if(!STRINGS[0].equalsIgnoreCase(magic))
                return null;
            String version = provider.readUTF();
            if(!STRINGS[12].equalsIgnoreCase(version))
                return null;
            importAssembly = Assembly.read(provider, fileName, label, aspects, (consolidate ? rootName : null),
                    rootNode.getKind(), color, parent, transientTag, expanded, fullTree, preserve, matrix, iSettings, palette, actionSet, localTimes, eMap,
                    processedCount, importedCount);
            if(importAssembly != null)
                importAssembly.setOwner(this);
            properties.put(STRINGS[18], importAssembly);

        }

        request = new ImportRequest();
        request.type = DocumentFormat.MSZ.toString();
        request.path = fileName;
        request.label = label;
        request.incremental = name;

        return importAssembly;
    }

    @SneakyThrows
    public static Item importNode(DataSource in, String sourcePath, String fromLabel, boolean namePanel, Matrix4 matrix,
                                  ImportSettings settings, File file, boolean transientTag, boolean useFilters,
                                  DocumentRef documentRef, ConnectionConfig config, Map<Integer, ModuleNode> tree,
                                  ModuleNode    imported, PropertyMap parentMap, ActionSet actions, long[] localTimes, PropertyMap subnodeTypes,
                                  @NonNull AtomicInteger processedCount, @NonNull AtomicInteger importedCount) {

        long t0 = System.nanoTime();
        int filterFrequency = 1000;
        Item object = null;

        DocumentRef documentRef2;
        String groupName = "";
        String typeName = "";
        Assembly assembly;

        try {
            object = ItemReader.read(in, config, sourcePath, fromLabel, namePanel);
        }catch (Exception e){
            Log.logger.error(STRINGS[37]);
            Log.logger.error(Log.print(e));
            return null;
        }

        // only objects for which isInvalid() holds are passed on, the others are reported and dropped
        if(object != null && !object.isInvalid()) {
            if(actions != null)
                actions.post(STRINGS[3], object.getName());
            object = null;
        }

        if(object == null) {
            importedCount.incrementAndGet();
            return null;
        }

        if(App.allowedIds != null && !App.allowedIds.contains(object.getId())){
            importedCount.incrementAndGet();
            return object;
        }

        if(localTimes != null) localTimes[0] += System.nanoTime() - t0;

        long t1 = System.nanoTime();

        if(matrix != null) object.applyTransform(matrix);

        if(localTimes != null) localTimes[1] += System.nanoTime() - t1;

        long t2 = System.nanoTime();

        if(documentRef != null) {
            documentRef2 = documentRef;
            assembly = documentRef2.getAssembly();
        } else {
            ModuleNode parent = tree.get((int) object.getGroupId());
            if (parent == null) {
                parent = imported;
                PropertyMap importedProperties = imported.getProperties();
                if (importedProperties != null && importedProperties.containsKey(STRINGS[26]) && imported.isGroup())
                    parent = imported.getChild(0);
            }

            if(localTimes != null) localTimes[2] += System.nanoTime() - t2;

            long t3 = System.nanoTime();

            assembly = (Assembly) parentMap.get(parent);
            documentRef2 = parentMap.getDocumentRef(parent);

            if(localTimes != null) localTimes[3] += System.nanoTime() - t3;

            t2 = System.nanoTime();

            groupName = parent.getProperties().getString(STRINGS[22], "");
            typeName = parent.getProperties().getString(STRINGS[15], "");
        }

        if(!"".equals(groupName))
            object.setProperty(STRINGS[33], groupName + "" + object.getName(), false);

        if(!"".equals(typeName))
            object.setProperty(STRINGS[61], typeName, false);

        if(localTimes != null) localTimes[4] += System.nanoTime() - t2;

        long t5 = System.nanoTime();

        final int x = (int) object.getLength();
        processedCount.incrementAndGet();

        if(transientTag && config != null && config.getImporter() != null) {
            config.getImporter().importItem(object, documentRef2, settings, useFilters, x, file);
        } else {
            assembly.addItem(object);
        }

        object.finish();
        if(localTimes != null) localTimes[5] += System.nanoTime() - t5;

        if(subnodeTypes != null){
            subnodeTypes.put(object.getTypeId(), subnodeTypes.getInt(object.getTypeId(), 0) + 1);
        }

        if(processedCount.get() % (10 * filterFrequency) == 0){
            Log.logger.debug(STRINGS[62] + processedCount.get());
        }

        return object;
    }

    @Override
    public void readFrom(InputStreamReader in) throws Exception {

    }

    public static Assembly buildTree(Assembly rootAssembly, ModuleNode node, App app, DocumentRef parent, Color color, boolean attributes, boolean enhance, ActionSet actions, PropertyMap eMap) {
        if(node == null) return null;
        if(parent == null) return null;
        boolean expanded = node.getProperties().getBoolean(STRINGS[1], false);
        boolean hasChildren = node.hasChildren();

        if(expanded && hasChildren) {
            return buildTree(rootAssembly, node.getChildren().get(0), app, parent, color, attributes, enhance, actions, eMap);
        }

        if(hasChildren && node.getParent() == null) {

            PropertyMap properties = node.getChildren().get(0).getProperties();
            PropertyMap header = (PropertyMap) properties.get(STRINGS[50]);
            String name = header != null ? (String)header.get(STRINGS[63]) : null;
            TextBuilder builder = new TextBuilder();
            if(name != null)
                builder.append(name);
            builder.setTitle(STRINGS[47]);
            if(header != null)
                header.put(STRINGS[39], builder.build());
        }

        DocumentRef entity = DocumentRef.create(rootAssembly, (PropertyMap) node.getProperties().get(STRINGS[2]), app, node.getName(), node.getKind(), color, parent, attributes, enhance, actions);
        Assembly assembly = entity.getAssembly();
        eMap.register(node, assembly, entity);
        if(node.getChildren() != null) {
            for(Object object : node.getChildren()) {
                buildTree(null, (ModuleNode) object, app, entity, color, attributes, enhance, actions, eMap);
            }
        }
        return assembly;
    }

}
