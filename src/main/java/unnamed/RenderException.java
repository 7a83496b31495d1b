package unnamed;

/**
 * A render step that failed, with the {@link LoadStatus} the render run ends in (so that it can be thrown out of a
 * point filter and still give the run's result).
 */
public class RenderException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final LoadStatus status;

    public RenderException(String message, LoadStatus status) {
        super(message);
        this.status = status;
    }

    public RenderException(String message, LoadStatus status, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    /** The status the render run ends in. */
    public LoadStatus getStatus() {
        return status;
    }
}
