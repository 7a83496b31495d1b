package unnamed;

/** Resolves a name used in a default path: a system property, else an environment variable, else the name itself. */
final class PathUtil {
	private PathUtil() {
	}

	static String resolve(String name) {
		String value = System.getProperty(name);
		if (value == null) {
			value = System.getenv(name);
		}
		return value != null ? value : name;
	}
}
