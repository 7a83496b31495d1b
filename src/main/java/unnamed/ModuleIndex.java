package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The root of a module tree read from its text form (the attribute file beside a model):
 * <pre>
 * NEW name        starts a module inside the current one
 * :key := value   a property of the current module (the colon is optional)
 * REF name        a module the current one refers to
 * END             ends the current module
 * </pre>
 * A module read with its END is resolved; one left open at the end of the file has failed.
 */
public class ModuleIndex extends ModuleNode {

    public static ModuleIndex read(File file) throws IOException {
        ModuleIndex index = new ModuleIndex();
        index.setName(file.getName());
        Deque<ModuleNode> open = new ArrayDeque<>();
        open.push(index);
        int lineNumber = 0;
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            for (String line; (line = in.readLine()) != null; ) {
                lineNumber++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("NEW ")) {
                    ModuleNode node = new ModuleNode();
                    node.setName(line.substring(4).trim());
                    open.peek().addChild(node);
                    open.push(node);
                } else if (line.equals("END")) {
                    if (open.size() == 1) {
                        throw new IOException(file + ":" + lineNumber + ": END without NEW");
                    }
                    ModuleNode node = open.pop();
                    node.setState(ModuleState.RESOLVED);
                    node.setLoaded(true);
                } else if (line.startsWith("REF ")) {
                    open.peek().addModule(line.substring(4).trim());
                } else if (line.contains(":=")) {
                    int at = line.indexOf(":=");
                    String key = line.substring(line.startsWith(":") ? 1 : 0, at).trim();
                    ModuleNode node = open.peek();
                    if (node.getProperties() == null) {
                        node.setProperties(new PropertyMap());
                    }
                    node.getProperties().put(key, line.substring(at + 2).trim());
                } else {
                    throw new IOException(file + ":" + lineNumber + ": cannot read \"" + line + "\"");
                }
            }
        }
        while (open.size() > 1) {
            open.pop().setState(ModuleState.FAILED);
        }
        index.setState(ModuleState.RESOLVED);
        index.setLoaded(true);
        return index;
    }
}
