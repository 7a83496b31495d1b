package unnamed;

/** Class names of plug-ins: a bare name stands for a class of the program's own package. */
public final class ClassNames {

    private static final String DEFAULT_PACKAGE = ClassNames.class.getPackageName();

    private ClassNames() {
    }

    /** The fully qualified class name: a name with a dot is taken as it is, a bare name in the default package. */
    public static String resolve(String name) {
        String n = name == null ? "" : name.trim();
        if (n.endsWith(".class")) {
            n = n.substring(0, n.length() - ".class".length());
        }
        n = n.replace('/', '.');
        return n.indexOf('.') >= 0 || DEFAULT_PACKAGE.isEmpty() ? n : DEFAULT_PACKAGE + "." + n;
    }
}
