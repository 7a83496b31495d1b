package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Runs the copy frame's job on a thread of its own: {source, target}; the XML of the source (a file, or every file
 * of a folder; see {@link XmlFiles}) is written into the single XML output file {@code target}.
 */
final class ProcessRunner {
	private ProcessRunner() {
	}

	static Thread run(String[] args) {
		Thread thread = new Thread(() -> {
			try {
				copy(Paths.get(args[0]), Paths.get(args[1]));
				Log.logger.info("Wrote " + args[0] + " to " + args[1]);
			} catch (IOException | TransformerException e) {
				Log.logger.error("Cannot write " + args[0] + " to " + args[1] + ": " + e.getMessage());
			}
		});
		thread.start();
		return thread;
	}

	/** Writes the XML of {@code source} into {@code target}; for a folder, the first file's root takes in the others'. */
	static void copy(Path source, Path target) throws IOException, TransformerException {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(source)) {
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		Document merged = null;
		for (Path file : files) {
			Document doc = XmlFiles.parse(XmlFiles.read(file.toFile(), XmlFiles.open(file.toFile())));
			if (doc != null && merged == null) {
				merged = doc;
			} else if (doc != null) {
				for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
					merged.getDocumentElement().appendChild(merged.importNode(n, true));
				}
			}
		}
		if (merged == null) {
			throw new IOException("no XML in " + source);
		}
		if (target.toAbsolutePath().getParent() != null) {
			Files.createDirectories(target.toAbsolutePath().getParent());
		}
		TransformerFactory.newInstance().newTransformer()
				.transform(new DOMSource(merged), new StreamResult(target.toFile()));
	}
}
