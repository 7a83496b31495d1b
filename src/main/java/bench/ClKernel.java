package bench;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

/**
 * A kernel of the program built on the shared {@link ClContext}: its arguments are put in order (after
 * {@link #rewind()}) or set by index, and it runs as a 1D range on the context's queue.
 */
public class ClKernel {

    private final CLKernel kernel;

    public ClKernel(CLKernel kernel) {
        this.kernel = kernel;
    }

    public CLKernel getKernel() {
        return kernel;
    }

    /** Makes sure the kernel can be run now: it is not released and the context has a queue. */
    public void acquire() {
        if (kernel == null || kernel.isReleased()) throw new IllegalStateException("OpenCL kernel is released");
        if (ClContext.getInstance().getQueue() == null) throw new IllegalStateException("No OpenCL command queue");
    }

    /** Starts putting the arguments again from the first one. */
    public ClKernel rewind() {
        kernel.rewind();
        return this;
    }

    public ClKernel putInt(int value) {
        kernel.putArg(value);
        return this;
    }

    public ClKernel putFloat(float value) {
        kernel.putArg(value);
        return this;
    }

    public ClKernel putBuffer(ClBuffer<?> buffer) {
        kernel.putArg(buffer.getClBuffer());
        return this;
    }

    /** Puts a local memory argument of the given size in bytes. */
    public ClKernel putLocal(int size) {
        kernel.putNullArg(size);
        return this;
    }

    public ClKernel setIntArg(int index, int value) {
        kernel.setArg(index, value);
        return this;
    }

    public ClKernel setBufferArg(int index, ClBuffer<?> buffer) {
        kernel.setArg(index, buffer.getClBuffer());
        return this;
    }

    /** Queues the kernel over the range without waiting (local size 0: the driver chooses). */
    public void enqueue(long offset, long globalSize, long localSize) {
        enqueue(offset, globalSize, localSize, false);
    }

    /** Queues the kernel over the range; waits for the queue to finish when asked. */
    public void enqueue(long offset, long globalSize, long localSize, boolean wait) {
        CLCommandQueue queue = ClContext.getInstance().getQueue();
        if (queue == null) throw new IllegalStateException("No OpenCL command queue");
        queue.put1DRangeKernel(kernel, offset, globalSize, localSize);
        if (wait) queue.finish();
    }

    /** Runs the kernel over the range and waits until it is done. */
    public void execute(long offset, long globalSize, long localSize) {
        enqueue(offset, globalSize, localSize, true);
    }
}
