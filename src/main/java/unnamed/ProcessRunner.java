package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Runs the copy of the copy frame on a thread of its own: {source, target}; a folder is copied as a tree into
 * the target's folder, a file onto the target.
 */
final class ProcessRunner {
	private ProcessRunner() {
	}

	static Thread run(String[] args) {
		Thread thread = new Thread(() -> {
			try {
				copy(Paths.get(args[0]), Paths.get(args[1]));
				Log.logger.info("Copied " + args[0] + " to " + args[1]);
			} catch (IOException e) {
				Log.logger.error("Cannot copy " + args[0] + " to " + args[1] + ": " + e.getMessage());
			}
		});
		thread.start();
		return thread;
	}

	static void copy(Path source, Path target) throws IOException {
		if (Files.isDirectory(source)) {
			Path dir = Files.isDirectory(target) || target.getParent() == null ? target : target.getParent();
			Files.walkFileTree(source, new TreeCopier(source, dir.resolve(source.getFileName())));
		} else {
			if (target.getParent() != null) {
				Files.createDirectories(target.getParent());
			}
			Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
