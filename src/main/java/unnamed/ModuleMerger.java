/*
 * Builds a merged assembly from a job's module tree, first folding in node states saved by an
 * earlier run. `merge` calls `prepareJob`, which calls `createJob`. If an output file sits beside
 * the input file, its tree is loaded and `mergeNodes` copies each loaded node's state onto the
 * same-named live node before `runJob` executes the job. The resulting root feeds `buildAssembly`.
 * `mergeAll` then flags assemblies as merged and applies meta-import statements, and
 * `Hooks.finish` completes the assembly. The handler and progress listener held here are handed to
 * each new job, so they must be set before `merge` runs.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;

public class ModuleMerger extends ProcessorBase {
    /**
     * Defaults to `Hooks.DEFAULT_PROGRESS` and is passed to every job built by `createJob`.
     */
    private BiConsumer<Long, Long> progressListener;
    private long totalBytes;
    private long processedBytes;
    /**
     * Filled once by the static initializer at the end of the class; the logging and report calls
     * read it by fixed index, and the highest index used is 35.
     */
    private static final String[] messageTable;

    public ModuleMerger(PluginDescriptor descriptor) {
        super(descriptor);
        this.progressListener = Hooks.DEFAULT_PROGRESS;
    }

    /**
     * The handler is only read when `createJob` builds a job, so setting it after `merge` has
     * started has no effect on that run.
     */
    @Override
    public void setHandler(ResultHandler handler) {
        this.handler = handler;
    }

    /**
     * Static entry point: the summary and details are written to the descriptor even when `merge`
     * returns null, so callers get a report in both cases.
     */
    public static Assembly process(PluginDescriptor descriptor) {
        ModuleMerger merger = new ModuleMerger(descriptor);
        Assembly assembly = merger.merge();
        descriptor.setReport(merger.getSummary(), merger.getDetails());
        return assembly;
    }

    /**
     * Returns null when no job could be prepared or the job has no root; otherwise it returns the
     * finished assembly.
     */
    @Override
    public Assembly merge() {
        Job job = prepareJob();
        if (job == null) {
            return null;
        } else {
            ModuleNode root = job.getRoot();
            if (root == null) {
                return null;
            } else {
                // `markRoot` comes from the base class; marking happens before the assembly is
                // built, so the flag is seen by `buildAssembly`.
                if (markRoot) {
                    root.setMarked(true);
                }

                // In debug mode only, the children are checked for one shared name prefix,
                // compared case-insensitively; one mismatch or a name lacking the separator clears
                // `samePrefix` and stops the scan.
                if (Job.DEBUG) {
                    Log.logger.debug(messageTable[14]);
                    if (root.getChildren() != null) {
                        String commonPrefix = null;
                        boolean samePrefix = true;
                        Iterator iterator = root.getChildren().iterator();

                        while (iterator.hasNext()) {
                            ModuleNode child = (ModuleNode) iterator.next();
                            if (!child.getName().contains("")) {
                                samePrefix = false;
                                break;
                            }

                            // The prefix is everything before the last separator occurrence in the
                            // child's name.
                            String prefix = child.getName().substring(0, child.getName().lastIndexOf(""));
                            if (commonPrefix == null) {
                                commonPrefix = prefix;
                            } else if (!commonPrefix.equalsIgnoreCase(prefix)) {
                                samePrefix = false;
                                break;
                            }
                        }

                        // All children share one prefix: move it to the root and strip it from the children.
                        if (samePrefix && commonPrefix != null) {
                            root.setName(commonPrefix);
                            iterator = root.getChildren().iterator();

                            while (iterator.hasNext()) {
                                ModuleNode child = (ModuleNode) iterator.next();
                                // Drops the prefix and the one separator character after it; with
                                // a prefix of length 3, a child keeps its name from index 4
                                // onward.
                                child.setName(child.getName().substring(commonPrefix.length() + 1));
                            }
                        }
                    }
                }

                // These flags are read once and used for both the build and the finish step, so
                // both see the same settings.
                PluginDescriptor descriptor = this.getDescriptor();
                boolean recursive = descriptor.isRecursive();
                boolean shared = descriptor.isShared();
                boolean transitive = descriptor.isTransitive();
                DocumentRef document = descriptor.getDocument();
                Assembly assembly = buildAssembly(this.getDescriptor().getWorkspace(), root, document, descriptor.getFormat(), recursive, shared, this.settings, job.attributes, transitive, descriptor.getContext());
                // Merged flags are only set when the build is both recursive and shared, and they
                // must be applied before `Hooks.finish` consumes the assembly.
                this.mergeAll(assembly, recursive && shared);
                Hooks.finish(assembly, this.getTarget(), DocumentFormat.RVM, recursive, shared, true, descriptor.getOptions(), descriptor.getName(), document, null, descriptor.getVersion(), transitive, null, true, null, null, descriptor.getConfig());
                return assembly;
            }
        }
    }

    /**
     * Order matters only in that both steps finish before `merge` calls `Hooks.finish`; flags are
     * set first, then imports are applied with the same merged value.
     */
    private void mergeAll(Assembly assembly, boolean merged) {
        this.applyToAssemblies(assembly, merged);
        this.applyImportsTo(assembly, merged);
    }

    /**
     * Gathers the assemblies that carry an assembly statement, then sets the merged flag on each
     * one that is not external; generated assemblies are skipped unless the lenient feature flag
     * is on.
     */
    private void applyToAssemblies(Assembly assembly, boolean merged) {
        boolean lenient = FeatureFlags.isLenient();
        List collected = new ArrayList<>();
        // `collectAssemblies` appends into the shared list, so every assembly reached by
        // `forEachAssembly` may contribute.
        assembly.forEachAssembly((Consumer<Assembly>) child -> collectAssemblies(child, collected));
        Iterator iterator = collected.iterator();
        // The flag alternates between testing `hasNext` and taking one element, which makes the
        // loop an ordinary iterator walk that returns when the list runs out.
        boolean checkNext = !lenient;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return;
                }
                checkNext = false;
                continue;
            }

            Assembly current = (Assembly) iterator.next();
            if (!current.isExternal() && (!current.isGenerated() || lenient)) {
                current.setMerged(merged);
            }
            checkNext = true;
        }
    }

    /**
     * Visits the assembly's meta elements through the registry and appends the assembly once for
     * every element whose kind is ASSEMBLY, so one assembly can appear in the list more than once;
     * returns whatever `visit` reports.
     */
    public boolean collectAssemblies(Assembly assembly, List<Assembly> assemblies) {
        Consumer consumer = (Consumer<MetaElement>) element -> {
            if (((MetaStatement) element).getKind() != ElementKind.ASSEMBLY) {
                return;
            }
            // The lambda adds the outer `assembly`, not the element, so the list holds assemblies
            // rather than statements.
            assemblies.add(assembly);
            Log.logger.debug(new StringBuilder(messageTable[21]).append(assembly.getQualifiedName()).toString());
        };
        PluginRegistry registry = PluginRegistry.getInstance();
        if (registry.getVerbosity() > 2) {
            Log.logger.debug(new StringBuilder(messageTable[30]).append(assembly.getQualifiedName()).toString());
        }

        // The consumer casts each element to `MetaStatement`, so the visited elements are expected
        // to be statements.
        return registry.visit(consumer, assembly);
    }

    /**
     * Runs `addMetaImports` on each container of the assembly, passing the same merged flag to
     * every import.
     */
    private void applyImportsTo(Assembly assembly, boolean merged) {
        assembly.forEachContainer(container -> addMetaImports(container, merged));
    }

    /**
     * Returns false for a null container without visiting; otherwise returns the result of the
     * registry visit.
     */
    public static boolean addMetaImports(Container container, boolean merged) {
        if (container == null) {
            return false;
        } else {
            Consumer consumer = (Consumer<MetaElement>) element -> {
                MetaStatement statement = (MetaStatement) element;
                if (statement.getKind() != ElementKind.ADD_META_IMPORT) {
                    return;
                }
                List arguments = statement.getArguments();
                // A statement with fewer than two arguments is logged as an error and skipped, and
                // the visit goes on with the next element; arguments beyond the second are
                // ignored.
                if (arguments.size() < 2) {
                    Log.logger.error(new StringBuilder(messageTable[1]).append(container.getQualifiedName()).toString());
                    return;
                }
                String first = ((Argument) arguments.get(0)).getValue();
                String second = ((Argument) arguments.get(1)).getValue();
                // The first two argument values become the import pair, and `merged` is carried
                // from `mergeAll` so imports match the assemblies' merged state.
                container.addImport(first, second, merged);
                Log.logger.debug(String.format(messageTable[13], first, second));
            };
            PluginRegistry registry = PluginRegistry.getInstance();
            if (registry.getVerbosity() > 2) {
                Log.logger.debug(new StringBuilder(messageTable[9]).append(container.getQualifiedName()).toString());
            }

            return registry.visit(consumer, container);
        }
    }

    /**
     * Returns null when the job could not be created or its root has no children; otherwise the
     * job is always run before it is returned, whether or not saved state was found.
     */
    public Job prepareJob() {
        Job job = this.createJob();
        boolean lenient = FeatureFlags.isLenient();
        // `createJob` returns null when preparation fails, which is how a failed prepare turns
        // into a null result from `merge`.
        ModuleNode root = job == null ? null : job.getRoot();
        if (root != null && !Lists.isEmpty(root.getChildren())) {
            ModuleNode first = root.getChildren().get(0);
            // Saved state is looked up in a file next to the input; only the root's first child is
            // matched against it.
            File outputFile = this.getOutputFile();
            if (outputFile.exists()) {
                this.report(ActionSet.INFO, Messages.format(messageTable[6]) + outputFile.toString());
                // The messages depend on whether a profile is active, and one of them is also
                // shown in lenient mode.
                if (PluginRegistry.getInstance().getActiveProfile() != null) {
                    this.report(ActionSet.INFO, Messages.format(messageTable[33]) + PluginRegistry.getInstance().getActiveProfile());
                    if (lenient) {
                        this.report(ActionSet.INFO, Messages.format(messageTable[17]));
                    }
                } else {
                    this.report(ActionSet.INFO, Messages.format(messageTable[17]));
                }

                // The descriptor's input file is swapped so that `TreeLoader` reads the output
                // file; it is restored on both the no-index path and the normal path before
                // `runJob`, so later reads of the descriptor see the original input.
                File previousInput = this.getDescriptor().getInputFile();
                this.getDescriptor().setInputFile(outputFile);
                LoadResult result = new TreeLoader(this.getDescriptor()).load();
                // No index means nothing could be loaded; the job then runs on its own tree
                // without any merged state.
                if (result.getIndex() == null) {
                    this.getDescriptor().setInputFile(previousInput);
                    this.report(ActionSet.INFO, Messages.format(messageTable[26]));
                    this.runJob(job);
                    return job;
                }

                ModuleIndex index = result.getIndex();
                String name = first.getName();
                // Searches the loaded tree for a node whose name equals the first child's name,
                // exactly and case-sensitively.
                ModuleNode match = findNode(index, candidate -> candidate != null && name.equals(candidate.getName()));
                // When no match is found an info message names the missing node; the merge is
                // skipped unless the lenient flag is set.
                if (match == null) {
                    this.report(ActionSet.INFO, Messages.format(messageTable[5], name));
                    if (lenient) {
                        this.mergeNodes(first, match);
                    }
                } else {
                    this.mergeNodes(first, match);
                }

                this.getDescriptor().setInputFile(previousInput);
                if (lenient) {
                    this.report(ActionSet.INFO, Messages.format(messageTable[8]));
                }
            } else {
                this.report(ActionSet.INFO, Messages.format(messageTable[8]));
            }

            // Saved states are merged into the tree before the job runs, so the run starts from
            // the loaded states.
            this.runJob(job);
            return job;
        } else {
            return null;
        }
    }

    /**
     * Returns the first node in queue order that satisfies the predicate, testing the start node
     * first, or null once the queue is empty.
     */
    @Nullable
    public static ModuleNode findNode(ModuleNode root, Predicate<ModuleNode> predicate) {
        boolean strict = FeatureFlags.isStrict();
        Deque pending = new ArrayDeque<>();
        // The deque acts as a FIFO queue: nodes are taken from the front and children are added at
        // the back, so all nodes at one depth are tested before any deeper node.
        pending.add(root);
        boolean checkEmpty = strict;

        // Breadth-first search over the node tree.
        while (true) {
            if (checkEmpty) {
                if (pending.isEmpty()) {
                    return null;
                }
                checkEmpty = false;
                continue;
            }

            ModuleNode node = (ModuleNode) pending.pollFirst();
            if (predicate.test(node)) {
                return node;
            }

            // The inner loop uses the same alternating-flag walk as the outer one; when the
            // children run out it sets `checkEmpty` so the outer loop checks whether the queue is
            // empty before polling again.
            Iterator iterator = node.getChildren().iterator();
            boolean checkNext = strict;

            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) {
                        checkEmpty = true;
                        break;
                    }
                    checkNext = false;
                    continue;
                }

                pending.addLast((ModuleNode) iterator.next());
                checkNext = true;
            }
        }
    }

    /**
     * Builds a job from the descriptor, attaching the handler, properties and progress listener,
     * and prepares it against the target; it returns null when preparation throws.
     */
    public Job createJob() {
        try {
            PluginDescriptor descriptor = this.getDescriptor();
            this.configure(descriptor);
            // The connection settings are looked up by the descriptor's document, so the
            // descriptor must be configured first, which the previous line does.
            ConnectionConfig config = ServiceContext.get(descriptor.getDocument(), ConnectionConfig.class);
            Job job = new Job(this.getDescriptor().getWorkspace(), config, descriptor.getName(), true, true, this.settings);

            try {
                if (this.handler != null) {
                    job.setHandler(this.handler);
                }
            } catch (Exception exception) {
                // `asException` returns its argument unchanged, and the outer catch then rethrows
                // it without wrapping.
                throw asException(exception);
            }

            job.mode = App.DEFAULT_MODE;
            job.setProperties(descriptor.getProperties());
            job.setProgressListener(this.progressListener);

            // A failure in `prepare` is logged with the target and swallowed, and null tells
            // `prepareJob` to stop.
            try {
                job.prepare(this.getTarget());
                return job;
            } catch (Exception exception) {
                Log.logger.error(new StringBuilder(messageTable[18]).append(this.getTarget()).toString());
                Log.logger.error(Log.describe(exception));
                return null;
            }
        } catch (Throwable thrown) {
            // `sneakyRethrow` lets any throwable, checked or not, leave this method without being
            // declared or wrapped.
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * Runs the job's root on a new single-thread executor and waits for its Boolean result; any
     * interrupt, execution failure or timeout is logged and reported, and false is returned.
     */
    private boolean runJob(Job job) {
        ExecutorService service = Executors.newSingleThreadExecutor();
        Future future = job.submit(job.getRoot(), service);
        // Totals are copied from the job right after submission, while the task may still be
        // running.
        this.storeResults(job);

        try {
            return (Boolean) future.get(10L, TimeUnit.DAYS);
        } catch (InterruptedException exception) {
            Log.logger.error(Log.describe(exception));
            this.report(ActionSet.ERROR, messageTable[16]);
            // The interrupt flag is restored so that code further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException | TimeoutException exception) {
            Log.logger.error(new StringBuilder(messageTable[3]).append(Catalog.getLocation().getPath()).toString());
            Log.logger.error(Log.describe(exception));
            this.report(ActionSet.ERROR, messageTable[27]);
        }

        return false;
    }

    /**
     * Copies the job's total and completed counters into the inherited fields and then calls
     * `refresh` so that any display is updated.
     */
    private void storeResults(Job job) {
        this.total = job.getTotal();
        this.completed = job.getCompleted();
        this.refresh();
    }

    /**
     * Returns a new list so that callers can change it without touching the node's own child list;
     * in strict mode an empty or missing child list gives an empty list.
     */
    public static List<ModuleNode> copyChildren(ModuleNode node) {
        boolean strict = FeatureFlags.isStrict();
        ArrayList children;
        if (Lists.isEmpty(node.getChildren())) {
            children = new ArrayList<>();
            if (strict) {
                return children;
            }
        }
        children = new ArrayList<>(node.getChildren());
        return children;
    }

    /**
     * Copies the other node's state onto this node and recurses into children paired by name; it
     * returns false only when the two names differ, and true otherwise even when children stay
     * unpaired.
     */
    public boolean mergeNodes(@NonNull ModuleNode node, @NonNull ModuleNode other) {
        boolean lenient = FeatureFlags.isLenient();
        // The name check happens before any change, so trying a non-matching pair in the loops
        // below has no side effects.
        if (!node.getName().equals(other.getName())) {
            return false;
        }

        Log.logger.debug(new StringBuilder(messageTable[0]).append(node.getPath()).append(messageTable[10]).append(other.getPath()).toString());
        if (!node.getState().isResolved()) {
            Log.logger.debug(new StringBuilder(messageTable[11]).append(node.getPath()).toString());
        }

        // The state is copied even when this node was already resolved; an unresolved node is only
        // logged beforehand.
        node.setState(other.getState());
        // Children are paired only when both lists exist; otherwise only the state copy above
        // applies.
        if (node.getChildren() != null && other.getChildren() != null) {
            int otherCount = other.getChildren() == null ? 0 : other.getChildren().size();
            int ownCount = node.getChildren() == null ? 0 : node.getChildren().size();
            int otherLeft = otherCount;
            int ownLeft = ownCount;
            int ownIndex = 0;
            boolean checkOwn = !lenient;

            // Pair every own child with the first matching child of the other node.
            while (true) {
                if (checkOwn) {
                    if (ownIndex >= ownCount) {
                        break;
                    }
                    checkOwn = false;
                    continue;
                }

                int otherIndex = 0;
                boolean checkOther = !lenient;

                while (true) {
                    if (!checkOther) {
                        // A match decrements both leftover counters and stops the inner scan, so
                        // each own child pairs with at most one other child. In lenient mode every
                        // pair counts and the scan does not stop. Example: own children A,B and
                        // other children A,C leave `ownLeft`=1 and `otherLeft`=1.
                        if (this.mergeNodes(node.getChildren().get(ownIndex), other.getChildren().get(otherIndex)) || lenient) {
                            otherLeft--;
                            ownLeft--;
                            if (!lenient) {
                                break;
                            }
                        }
                        otherIndex++;
                        checkOther = true;
                        continue;
                    }
                    if (otherIndex >= otherCount) {
                        break;
                    }
                    checkOther = false;
                }

                ownIndex++;
                checkOwn = true;
            }

            // Other children left unpaired may still be covered by this node's modules when a
            // module has the same name; each name match lowers both `otherLeft` and `modulesLeft`.
            if (otherLeft > 0 && !Lists.isEmpty(node.getModules())) {
                List modules = new ArrayList<>(node.getModules());
                int modulesLeft = node.getModules() == null ? 0 : node.getModules().size();
                int moduleIndex = 0;
                boolean checkModule = !lenient;

                while (true) {
                    if (!checkModule) {
                        int childIndex = 0;
                        boolean checkChild = !lenient;

                        while (true) {
                            if (!checkChild) {
                                if (((Named) modules.get(moduleIndex)).getName().equals(other.getChildren().get(childIndex).getName())) {
                                    Log.logger.debug(new StringBuilder(messageTable[31]).append(node.getPath()).append("")
                                            .append(((Named) modules.get(moduleIndex)).getName()).append(messageTable[22])
                                            .append(other.getChildren().get(childIndex).getPath()).toString());
                                    modulesLeft--;
                                    otherLeft--;
                                    if (!lenient) {
                                        break;
                                    }
                                }
                                childIndex++;
                                checkChild = true;
                                continue;
                            }
                            if (childIndex >= other.getChildren().size()) {
                                break;
                            }
                            checkChild = false;
                        }

                        moduleIndex++;
                        checkModule = true;
                        continue;
                    }

                    // After all modules are checked, any module that matched no other child is
                    // reported as an error together with the module count.
                    if (moduleIndex >= modules.size()) {
                        if (modulesLeft > 0) {
                            this.report(ActionSet.ERROR, new StringBuilder(messageTable[19]).append(node.getPath()).append(messageTable[7])
                                    .append(modules.size()).append(messageTable[12]).toString());
                        }
                        break;
                    }
                    checkModule = false;
                }
            }

            // Leftover counts are reported separately for each side, with the path of the node the
            // leftovers belong to.
            if (ownLeft > 0) {
                this.report(ActionSet.ERROR, new StringBuilder(messageTable[25]).append(node.getPath()).append(messageTable[34])
                        .append(ownLeft).append(messageTable[4]).toString());
            }

            if (otherLeft > 0) {
                this.report(ActionSet.ERROR, new StringBuilder(messageTable[25]).append(other.getPath()).append(messageTable[34])
                        .append(otherLeft).append(messageTable[23]).toString());
            }

            // In debug mode, a full pairing of at least one child is reported with both child
            // counts.
            if (EnvironmentCheck.isDebug() && (otherCount > 0 || ownCount > 0) && otherLeft + ownLeft == 0) {
                this.report(messageTable[32], new StringBuilder(messageTable[28]).append(node.getPath()).append(messageTable[2])
                        .append(otherCount).append("").append(ownCount).append(messageTable[29]).toString());
            }

            // Both branches return true, because the names matched; mismatches among the children
            // appear only in the reports.
            return true;
        } else {
            return true;
        }
    }

    /**
     * Collects the child names of both nodes into arrays and logs each list joined; the counts
     * must not exceed the sizes of the two child lists.
     */
    private static void logChildNames(ModuleNode node, ModuleNode other, int otherCount, int ownCount) {
        boolean lenient = FeatureFlags.isLenient();
        String[] otherNames = new String[otherCount];
        String[] ownNames = new String[ownCount];
        int otherIndex = 0;
        boolean checkOther = !lenient;

        while (true) {
            if (checkOther) {
                if (otherIndex >= otherCount) {
                    break;
                }
                checkOther = false;
                continue;
            }
            otherNames[otherIndex] = other.getChildren().get(otherIndex).getName();
            otherIndex++;
            checkOther = true;
        }

        int ownIndex = 0;
        boolean checkOwn = !lenient;

        while (true) {
            if (checkOwn) {
                if (ownIndex >= ownCount) {
                    break;
                }
                checkOwn = false;
                continue;
            }
            ownNames[ownIndex] = node.getChildren().get(ownIndex).getName();
            ownIndex++;
            checkOwn = true;
        }

        Log.logger.debug(new StringBuilder(messageTable[35]).append(String.join(messageTable[15], otherNames)).toString());
        Log.logger.debug(new StringBuilder(messageTable[24]).append(String.join(messageTable[20], ownNames)).toString());
    }

    /**
     * Builds the saved-state path: same directory and base name as the input file, with the
     * extension of `FileExporter.FORMAT_AE`.
     */
    private File getOutputFile() {
        File inputFile = this.getDescriptor().getInputFile();
        return new File(inputFile.getParentFile(), new StringBuilder(String.valueOf(FilenameUtils.getBaseName(inputFile.getName()))).append(FileExporter.FORMAT_AE.getExtension()).toString());
    }

    /**
     * Returns its argument unchanged, so the throw site rethrows the original exception.
     */
    private static Exception asException(Exception exception) {
        return exception;
    }

    /**
     * The unchecked cast to `T` is erased at runtime, so the original throwable is thrown as is;
     * the `RuntimeException` return type lets callers write `throw` so the compiler sees the
     * method end.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes the message table.
    static {
        // Holds 36 entries, which covers every index the class reads from `messageTable`.
        String[] decoded = new String[36];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Each segment of `data` is preceded by a character giving its length; this is the length
        // of the first segment.
        char segmentLength = '\u001b';
        int offset = -1;
        outer: while (true) {
            int seed = 50;
            offset++;
            // One segment is cut out of the data string and decoded character by character into a
            // message.
            String segment = data.substring(offset, offset + segmentLength);
            int pass = -1;
            while (true) {
                int passCopy = pass;
                int passSnapshot = pass;
                char[] chars = segment.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seedCopy = seed;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int seedSnapshot = seedCopy;
                        limit = limitCopy;
                        if (limitCopy <= pos) {
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            // A segment decoded in the first pass only continues with the next
                            // segment, while one decoded in the second pass, when the data runs
                            // out, publishes the finished table and ends the initializer.
                            switch (passCopy) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += segmentLength) < dataLength) {
                                        segmentLength = data.charAt(offset);
                                        break;
                                    }
                                    messageTable = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += segmentLength) < dataLength) {
                                        segmentLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    segmentLength = '\b';
                                    offset = -1;
                                    break;
                            }
                            // The second pass starts over at the beginning of the new data with a
                            // different seed.
                            seed = 45;
                            offset++;
                            segment = data.substring(offset, offset + segmentLength);
                            pass = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int seedValue = seedCopy;
                    char[] source = buffer;
                    int charIndex = pos;
                    while (true) {
                        char[] target = source;
                        int targetIndex = charIndex;
                        int mask = seedValue;
                        char original = source[charIndex];
                        int salt;
                        // The salt cycles through seven values chosen by position, so characters
                        // seven apart share a salt.
                        switch (pos % 7) {
                            case 0:
                                salt = 109;
                                break;
                            case 1:
                                salt = 18;
                                break;
                            case 2:
                                salt = 101;
                                break;
                            case 3:
                                salt = 30;
                                break;
                            case 4:
                                salt = 2;
                                break;
                            case 5:
                                salt = 48;
                                break;
                            default:
                                salt = 107;
                                break;
                        }
                        // Each character is XORed with the seed and its position's salt, and the
                        // result is written back into the same buffer.
                        target[targetIndex] = (char) (original ^ (mask ^ salt));
                        pos++;
                        if (seedCopy != 0) {
                            decoding = 1;
                            break;
                        }
                        seedValue = seedCopy;
                        source = buffer;
                        charIndex = seedCopy;
                    }
                }
            }
        }
    }
}
