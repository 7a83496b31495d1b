package bench;

/**
 * An OpenCL call that failed: no device, a program that does not build, a kernel or buffer that cannot be made.
 */
public class ClException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ClException(String message) {
        super(message);
    }

    public ClException(String message, Throwable cause) {
        super(message, cause);
    }
}
