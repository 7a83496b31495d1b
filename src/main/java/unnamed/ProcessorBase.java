package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the processors that turn a plug-in descriptor's input into an assembly: the descriptor, the settings
 * taken from its options, the handler told of each module, the report (a summary and its lines) and the
 * progress of the work.
 */
public abstract class ProcessorBase {
    /** Option key: mark the root of the module tree. */
    public static final String MARK_ROOT = "markRoot";

    private final PluginDescriptor descriptor;
    private final List<String> details = new ArrayList<>();
    private int errors;
    private int warnings;
    protected ResultHandler handler;
    protected PropertyMap settings = new PropertyMap();
    protected boolean markRoot;
    protected long total;
    protected long completed;

    protected ProcessorBase(PluginDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public PluginDescriptor getDescriptor() {
        return descriptor;
    }

    public abstract void setHandler(ResultHandler handler);

    /** Does the work: the assembly built, or null when there is nothing to build. */
    public abstract Assembly merge();

    /** The file the processor works on. */
    public File getTarget() {
        return descriptor.getInputFile();
    }

    /** Takes the settings from the descriptor's options. */
    protected void configure(PluginDescriptor descriptor) {
        settings = descriptor.getOptions() == null ? new PropertyMap() : new PropertyMap(descriptor.getOptions());
        markRoot = Boolean.parseBoolean(String.valueOf(settings.get(MARK_ROOT)));
    }

    /** Adds a line to the report at a level of {@link ActionSet} (INFO, WARNING, ERROR). */
    protected void report(int level, String message) {
        report(level == ActionSet.ERROR ? "ERROR" : level == ActionSet.WARNING ? "WARNING" : "INFO", message);
    }

    /** Adds a line to the report at the named level. */
    protected void report(String level, String message) {
        if ("ERROR".equalsIgnoreCase(level)) {
            errors++;
            Log.logger.error(message);
        } else if ("WARNING".equalsIgnoreCase(level)) {
            warnings++;
            Log.logger.warn(message);
        } else {
            Log.logger.info(message);
        }
        details.add(level + ": " + message);
    }

    /** Shows the progress (modules completed of the total) on the descriptor's progress monitor. */
    protected void refresh() {
        PluginDescriptor.ProgressMonitor monitor = descriptor.getProgressMonitor();
        if (monitor != null && total > 0) {
            monitor.updateProgress(100f * completed / total);
        }
    }

    public String getSummary() {
        return errors + " error(s), " + warnings + " warning(s), " + completed + " of " + total + " module(s)";
    }

    public List<String> getDetails() {
        return Collections.unmodifiableList(details);
    }

    /**
     * Builds the assembly of a module tree: one assembly per module, holding the module's properties (the root
     * also the job's attributes); children only when {@code recursive}; the modules a module refers to become
     * external child assemblies when {@code transitive}. Every assembly is marked by an ASSEMBLY statement and,
     * when {@code shared}, each reference adds an import statement to its assembly.
     */
    protected static Assembly buildAssembly(File workspace, ModuleNode root, DocumentRef document, DocumentFormat format,
            boolean recursive, boolean shared, PropertyMap settings, PropertyMap attributes, boolean transitive, App context) {
        Assembly assembly = new Assembly();
        assembly.setName(root.getName());
        assembly.setDocumentRef(document);
        if (attributes != null) {
            attributes.forEach(assembly::setAttribute);
        }
        if (format != null) {
            assembly.setAttribute("format", format.getExtension());
        }
        if (workspace != null) {
            assembly.setAttribute("workspace", workspace.getPath());
        }
        fill(assembly, root, recursive, shared, transitive);
        return assembly;
    }

    private static void fill(Assembly assembly, ModuleNode node, boolean recursive, boolean shared, boolean transitive) {
        if (node.getProperties() != null) {
            node.getProperties().forEach(assembly::setAttribute);
        }
        PluginRegistry.getInstance().addElement(assembly, new MetaStatement(ElementKind.ASSEMBLY, node.getName()));
        for (Named module : node.getModules()) {
            if (shared) {
                PluginRegistry.getInstance().addElement(assembly,
                        new MetaStatement(ElementKind.ADD_META_IMPORT, module.getName(), node.getPath() + "/" + module.getName()));
            }
            if (transitive) {
                assembly.getFactory().create(module.getName(), 0, assembly.getId(), null).setExternal(true);
            }
        }
        if (recursive) {
            for (ModuleNode child : node.getChildren()) {
                fill(assembly.getFactory().create(child.getName(), 0, assembly.getId(), null), child, true, shared, transitive);
            }
        }
    }
}
