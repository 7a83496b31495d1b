package bench;

import com.jogamp.opencl.CLBuffer;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * A buffer made on the shared {@link ClContext}: the OpenCL memory and its host memory, seen as elements of type
 * {@code T} ({@link #getBuffer()}). A byte buffer made for a data type is seen as ints or floats for
 * {@link ClDataType#CL_INT} and {@link ClDataType#CL_FLOAT}.
 */
public class ClBuffer<T extends Buffer> {

    private final CLBuffer<?> buffer;
    private final T view;
    private final ClDataType type;

    public ClBuffer(CLBuffer<T> buffer) {
        this(buffer, buffer.getBuffer(), null);
    }

    private ClBuffer(CLBuffer<?> buffer, T view, ClDataType type) {
        this.buffer = buffer;
        this.view = view;
        this.type = type;
    }

    /** The byte buffer seen as elements of the data type (same memory). */
    public static ClBuffer<? extends Buffer> typed(CLBuffer<ByteBuffer> bytes, ClDataType type) {
        ByteBuffer b = bytes.getBuffer();
        switch (type) {
            case CL_INT:
                return new ClBuffer<IntBuffer>(bytes, b.asIntBuffer(), type);
            case CL_FLOAT:
                return new ClBuffer<FloatBuffer>(bytes, b.asFloatBuffer(), type);
            default:
                return new ClBuffer<ByteBuffer>(bytes, b, type);
        }
    }

    /** The OpenCL memory object (kernel arguments, reads and writes of the queue). */
    public CLBuffer<?> getClBuffer() {
        return buffer;
    }

    /** The OpenCL memory object, checked to hold host memory of the given class. */
    @SuppressWarnings("unchecked")
    public <B extends Buffer> CLBuffer<B> getClBuffer(Class<B> hostType) {
        if (!hostType.isInstance(buffer.getBuffer())) throw new IllegalStateException("Not a " + hostType.getSimpleName() + ": " + describe());
        return (CLBuffer<B>) buffer;
    }

    /** The host memory, as elements of T. */
    public T getBuffer() {
        return view;
    }

    /** The host memory, as elements of T (same as getBuffer). */
    public T getData() {
        return view;
    }

    /** The host memory as bytes; only for buffers made as bytes. */
    public ByteBuffer getBytes() {
        if (!(buffer.getBuffer() instanceof ByteBuffer)) throw new IllegalStateException("Not a byte buffer: " + describe());
        return (ByteBuffer) buffer.getBuffer();
    }

    /** Copies the values into the host memory from its start (send them with ClContext.writeBuffer). */
    public void writeInts(int[] values) {
        Buffer b = buffer.getBuffer();
        if (b instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer) b;
            bb.duplicate().order(bb.order()).asIntBuffer().put(values);
        } else if (b instanceof IntBuffer) {
            ((IntBuffer) b).duplicate().put(values);
        } else {
            throw new IllegalStateException("Cannot write ints into " + describe());
        }
    }

    /** Copies the values into the host memory from its start (send them with ClContext.writeBuffer). */
    public void writeFloats(float[] values) {
        Buffer b = buffer.getBuffer();
        if (b instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer) b;
            bb.duplicate().order(bb.order()).asFloatBuffer().put(values);
        } else if (b instanceof FloatBuffer) {
            ((FloatBuffer) b).duplicate().put(values);
        } else {
            throw new IllegalStateException("Cannot write floats into " + describe());
        }
    }

    /** A short text for error messages: size, element type and state. */
    public String describe() {
        StringBuilder s = new StringBuilder("ClBuffer[");
        if (buffer.isReleased()) {
            s.append("released");
        } else {
            s.append(buffer.getCLSize()).append(" bytes");
            s.append(", ").append(view == null ? "?" : view.getClass().getSimpleName()).append(" x ")
                    .append(view == null ? 0 : view.capacity());
            if (type != null) s.append(", ").append(type);
        }
        return s.append(']').toString();
    }
}
