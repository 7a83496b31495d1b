package unnamed;

/** Thrown when a licensed part (such as the CAD import) is used without a valid licence. */
public class LicenseException extends RuntimeException {

    public LicenseException() {
        super("no valid licence");
    }

    public LicenseException(String message) {
        super(message);
    }
}
