package bench;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLException;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;
import geometry.Matrix42;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import unnamed.Log;

/**
 * The shared OpenCL context of the program: the fastest device and its command queue, the program built from
 * the added headers, defines and sources (class-path resources or source text), its kernels, and the buffers made
 * on it (their memory is counted).
 */
public class ClContext {

    private static ClContext instance;

    private CLContext context;
    private CLDevice device;
    private CLCommandQueue queue;
    private CLProgram program;
    private final List<String> headers = new ArrayList<>();
    private final List<String> sources = new ArrayList<>();
    private final Map<String, String> defines = new LinkedHashMap<>();
    private final Map<String, ClKernel> kernels = new HashMap<>();
    private long memoryUsage;

    /** The shared context; made on first use (it may hold no device when OpenCL is not available). */
    public static synchronized ClContext getInstance() {
        if (instance == null) instance = new ClContext();
        return instance;
    }

    /** Debug output of the OpenCL work (-Dopencl.debug=true). */
    public static boolean isDebugEnabled() {
        return Boolean.getBoolean("opencl.debug");
    }

    private ClContext() {
        open();
    }

    private void open() {
        try {
            if (CLPlatform.listCLPlatforms().length == 0) return;
            context = CLContext.create();
            device = context.getMaxFlopsDevice();
            queue = device.createCommandQueue();
        } catch (CLException | com.jogamp.common.JogampRuntimeException | UnsatisfiedLinkError | NoClassDefFoundError e) {
            Log.logger.warn("OpenCL is not available: " + e.getMessage());
            context = null;
            device = null;
            queue = null;
        }
    }

    public boolean isAvailable() {
        return context != null;
    }

    public CLDevice getClDevice() {
        return device;
    }

    public CLCommandQueue getQueue() {
        return queue;
    }

    public CLProgram getProgram() {
        return program;
    }

    public long getMemoryUsage() {
        return memoryUsage;
    }

    public int getWorkGroupSize() {
        return device == null ? 0 : device.getMaxWorkGroupSize();
    }

    public void printDiagnostics() {
        if (device == null) {
            Log.logger.info("OpenCL: no device");
            return;
        }
        Log.logger.info("OpenCL device " + device.getName() + ", " + device.getMaxComputeUnits() + " units, "
                + device.getGlobalMemSize() + " bytes, max alloc " + device.getMaxMemAllocSize()
                + ", used " + memoryUsage);
    }

    // program

    public void addHeader(String resourceOrSource) {
        headers.add(load(resourceOrSource));
    }

    public void addSource(String resourceOrSource) {
        sources.add(load(resourceOrSource));
    }

    public void define(String name, String value) {
        defines.put(name, value);
    }

    public void clearSources() {
        headers.clear();
        sources.clear();
        defines.clear();
    }

    /**
     * Builds a program from the headers, the sources and the given source; its kernels replace the old ones. Null
     * (logged) when it does not build.
     */
    public CLProgram buildProgram(String source) {
        if (context == null) throw new IllegalStateException("OpenCL is not available");
        StringBuilder text = new StringBuilder();
        defines.forEach((k, v) -> text.append("#define ").append(k).append(' ').append(v).append('\n'));
        headers.forEach(h -> text.append(h).append('\n'));
        sources.forEach(s -> text.append(s).append('\n'));
        if (source != null) text.append(load(source)).append('\n');
        releaseProgram();
        try {
            program = context.createProgram(text.toString());
            program.build();
        } catch (CLException e) {
            Log.logger.error("Cannot build the OpenCL program: " + e.getMessage());
            releaseProgram();
        }
        return program;
    }

    /** Builds a program from one source (resource or text) alone. */
    public CLProgram loadProgram(String source) {
        clearSources();
        return buildProgram(source);
    }

    /** Builds the current program again from its parts. */
    public void rebuild() {
        buildProgram(null);
    }

    public ClKernel getKernel(String name) {
        if (program == null) throw new IllegalStateException("No OpenCL program built");
        return kernels.computeIfAbsent(name, n -> new ClKernel(program.createCLKernel(n)));
    }

    private void releaseProgram() {
        kernels.values().forEach(k -> k.getKernel().release());
        kernels.clear();
        if (program != null && !program.isReleased()) program.release();
        program = null;
    }

    private String load(String resourceOrSource) {
        try (InputStream in = ClContext.class.getResourceAsStream(resourceOrSource)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.warn("Cannot read " + resourceOrSource + ": " + e.getMessage());
        }
        return resourceOrSource;
    }

    // work sizes

    public static int roundUp(int groupSize, int globalSize) {
        int r = globalSize % groupSize;
        return r == 0 ? globalSize : globalSize + groupSize - r;
    }

    /** The global size for the work, rounded up to the kernel's work group size on the device. */
    public int alignWorkSize(ClKernel kernel, int work) {
        long group = kernel.getKernel().getWorkGroupSize(device);
        return roundUp((int) Math.max(1, Math.min(group, getWorkGroupSize())), work);
    }

    public int getGlobalSize(ClKernel kernel, int work) {
        return alignWorkSize(kernel, work);
    }

    // buffers

    private void count(CLBuffer<?> b) {
        memoryUsage += b.getCLSize();
    }

    public ClBuffer<ByteBuffer> createBuffer(int count, int elementSize, Mem[] flags) {
        CLBuffer<ByteBuffer> b = context.createByteBuffer(count * elementSize, flags);
        count(b);
        return new ClBuffer<>(b);
    }

    public ClBuffer<ByteBuffer> createStructBuffer(int count, int structSize, Mem[] flags) {
        return createBuffer(count, structSize, flags);
    }

    /** A buffer of count x components elements of the type; its host memory is seen as that type (ints, floats, bytes). */
    public ClBuffer<? extends java.nio.Buffer> createBuffer(int count, ClDataType type, int components, Mem[] flags) {
        return ClBuffer.typed(createBuffer(count, type.size() * components, flags).getClBuffer(ByteBuffer.class), type);
    }

    public ClBuffer<? extends java.nio.Buffer> createTypedBuffer(int count, ClDataType type, int components, Mem... flags) {
        return createBuffer(count, type, components, flags);
    }

    public ClBuffer<ByteBuffer> createByteBuffer(int count, ClDataType type, int components, Mem... flags) {
        return createBuffer(count, type.size() * components, flags);
    }

    public ClBuffer<FloatBuffer> createFloatBuffer(int count, ClDataType type, int components, Mem... flags) {
        CLBuffer<FloatBuffer> b = context.createFloatBuffer(count * components, flags);
        count(b);
        return new ClBuffer<>(b);
    }

    /** A buffer of 16 floats holding a 4x4 matrix (identity when none is given). */
    public ClBuffer<FloatBuffer> createMatrixBuffer(Matrix42 matrix) {
        ClBuffer<FloatBuffer> b = createFloatBuffer(16, ClDataType.CL_FLOAT, 1, Mem.READ_ONLY);
        writeMatrix(b, matrix);
        return b;
    }

    /** Writes the matrix (row-major; identity for null) into the buffer's host memory. */
    public void writeMatrix(ClBuffer<FloatBuffer> buffer, org.jogamp.vecmath.Matrix4d matrix) {
        FloatBuffer fb = buffer.getBuffer();
        fb.clear();
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                fb.put(matrix == null ? (r == c ? 1f : 0f) : (float) matrix.getElement(r, c));
            }
        }
        fb.rewind();
    }

    /** A buffer holding the image's pixels as 4 bytes each (ARGB). */
    public ClBuffer<ByteBuffer> createImageBuffer(BufferedImage image, Mem flag) {
        int n = image.getWidth() * image.getHeight();
        ClBuffer<ByteBuffer> b = createBuffer(n, 4, new Mem[] { flag });
        ByteBuffer bb = b.getBuffer();
        int[] argb = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        for (int p : argb) bb.putInt(p);
        bb.rewind();
        return b;
    }

    /** The image's pixels as one int each (ARGB); downloadImage reads it back. */
    public ClBuffer<? extends java.nio.Buffer> createPixelBuffer(BufferedImage image, Mem flag) {
        return ClBuffer.typed(createImageBuffer(image, flag).getClBuffer(ByteBuffer.class), ClDataType.CL_INT);
    }

    /** Copies the buffer's pixels (4 bytes each, or 1 for a gray image) into the image. */
    public void downloadImage(BufferedImage image, ClBuffer<ByteBuffer> buffer) {
        readBuffer(buffer, true);
        ByteBuffer bb = buffer.getBytes();
        bb.rewind();
        if (image.getRaster().getDataBuffer() instanceof DataBufferByte && image.getRaster().getNumBands() == 1) {
            bb.get(((DataBufferByte) image.getRaster().getDataBuffer()).getData());
        } else if (image.getRaster().getDataBuffer() instanceof DataBufferInt) {
            bb.asIntBuffer().get(((DataBufferInt) image.getRaster().getDataBuffer()).getData());
        } else {
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, bb.getInt());
            }
        }
        bb.rewind();
    }

    public boolean writeBuffer(ClBuffer<?> buffer, boolean blocking) {
        try {
            queue.putWriteBuffer(buffer.getClBuffer(), blocking);
            return true;
        } catch (CLException e) {
            Log.logger.error("OpenCL write failed: " + e.getMessage());
            return false;
        }
    }

    public boolean readBuffer(ClBuffer<?> buffer, boolean blocking) {
        try {
            queue.putReadBuffer(buffer.getClBuffer(), blocking);
            return true;
        } catch (CLException e) {
            Log.logger.error("OpenCL read failed: " + e.getMessage());
            return false;
        }
    }

    /** Reads the buffer back from the device into its host memory (same as readBuffer). */
    public boolean download(ClBuffer<?> buffer, boolean blocking) {
        return readBuffer(buffer, blocking);
    }

    /** Waits for the queued work, then reads the buffer back. */
    public boolean synchronize(ClBuffer<?> buffer) {
        finish();
        return readBuffer(buffer, true);
    }

    public void finish() {
        if (queue != null) queue.finish();
    }

    /** Frees the buffer; returns null so that the caller can clear its field. */
    public <T extends java.nio.Buffer> ClBuffer<T> release(ClBuffer<T> buffer) {
        if (buffer != null && !buffer.getClBuffer().isReleased()) {
            memoryUsage -= buffer.getClBuffer().getCLSize();
            buffer.getClBuffer().release();
        }
        return null;
    }

    public void releaseBuffer(ClBuffer<?> buffer) {
        release(buffer);
    }

    /** Frees the program and its kernels. */
    public void cleanup() {
        releaseProgram();
        clearSources();
    }

    /** Frees everything (program, queue, context). */
    public void release() {
        cleanup();
        if (context != null && !context.isReleased()) context.release();
        context = null;
        device = null;
        queue = null;
        memoryUsage = 0;
    }

    /** Frees everything and opens the context again. */
    public synchronized void reset() {
        release();
        open();
    }
}
