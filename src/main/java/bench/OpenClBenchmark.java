package bench;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.function.Function;

import unnamed.FileUtils2;
import unnamed.ByteCodec;
import unnamed.Log;
import unnamed.ImageFormat;

public class OpenClBenchmark {

    // ================================================================
    // fields

    private static ClContext context;

    // string table, decoded once at class load
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[79];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        int key = 106;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int salt;
                switch (i % 7) {
                    case 0: salt = 28; break;
                    case 1: salt = 18; break;
                    case 2: salt = 32; break;
                    case 3: salt = 14; break;
                    case 4: salt = 7; break;
                    case 5: salt = 60; break;
                    default: salt = 114; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ salt));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 102;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    // ================================================================
    // methods

    public static void main(String[] args) {
        Log.init(STRINGS[48]);
    
        context = ClContext.getInstance();
        
        if (!context.isAvailable()) {
            Log.logger.error(STRINGS[72]);
            return;
        }
        
        // init benchmark parameters
        String[] benchmarkNames = new String[0];
        String[] kernelNames = new String[0];
        int kernelRepetitions = 1;
        
        String testName = STRINGS[49];
        Function<String, Long> testCaller = OpenClBenchmark::unsupported;
        if (testName.equals(STRINGS[50])) {
            benchmarkNames = new String[] { STRINGS[15], STRINGS[23] };
            kernelNames = new String[] { STRINGS[75], STRINGS[63] };
            kernelRepetitions = 1;
            testCaller = OpenClBenchmark::sumReduction;
        } else if (testName.equals(STRINGS[49])) {
            benchmarkNames = new String[] {
                STRINGS[28],
                STRINGS[39],
            };
            kernelNames = new String[] {
                STRINGS[29],
                STRINGS[9],
            };
            kernelRepetitions = 1;
            testCaller = OpenClBenchmark::renderImage;
        } else if (testName.equals(STRINGS[45])) {
            benchmarkNames = new String[] { STRINGS[38], STRINGS[67], STRINGS[16] };
            kernelNames = new String[] { STRINGS[33], STRINGS[60], STRINGS[2] };
            kernelRepetitions = 10;
            testCaller = OpenClBenchmark::timeReadWrite;
        } else if (testName.equals(STRINGS[10])) {
            benchmarkNames = new String[] { STRINGS[56], };
            kernelNames = new String[] { STRINGS[12], };
            kernelRepetitions = 5;
            testCaller = OpenClBenchmark::atomic;
        }
        
        // allocating storage for test results
        long[][] testResults = new long[kernelNames.length][kernelRepetitions];
        float[] testMeansPerCase = new float[kernelNames.length];
        
        // measure kernel performances
        for (int testCase = testMeansPerCase.length-1; testCase >= 0; testCase--) {
            for (int testIterator = 0; testIterator < kernelRepetitions; testIterator++) {
                testResults[testCase][testIterator] =
                    testCaller.apply(kernelNames[testCase]);
                if (testResults[testCase][testIterator] <= 0) break;
            }
        }
        
        // summarize results
        System.out.println("");
        for (int i = 0; i < kernelNames.length; i++) System.out.print(benchmarkNames[i]);
        System.out.println("");
        for (int i = 0; i < kernelRepetitions; i++) {
            for (int j = 0; j < kernelNames.length; j++) {
                System.out.printf(STRINGS[69], testResults[j][i]);
            }
            System.out.println("");
        }
        for (int j = 0; j < kernelNames.length; j++) System.out.print(STRINGS[17]);
        System.out.println("");
        for (int j = 0; j < kernelNames.length; j++) {
            testMeansPerCase[j] = average(testResults[j]);
            System.out.printf(STRINGS[62], testMeansPerCase[j]);
        }
        System.out.println("");
        for (int j = 0; j < testMeansPerCase.length; j++) {
            System.out.printf(STRINGS[51], (100f * testMeansPerCase[j])/testMeansPerCase[0]);
        }
        System.out.println("");
        
        // do clean up
        context.release();
        System.out.println(STRINGS[32]);
    }

    // ----------------------------------------------------------------
    // utilities

    public static float average(long[] vals) {
        float s = 0;
        for (int i = 0; i < vals.length; i++) s += vals[i];
        return s / vals.length;
    }

    // ----------------------------------------------------------------
    // each benchmark method returns time delta in ms.

    public static long unsupported(String testKernelName) {
        Log.logger.error(STRINGS[34]);
        return 0;
    }

    public static byte[] floatToBytes(float fv) {
        final int i = Float.floatToIntBits(fv);
        return new byte[]{(byte)(i>>24),(byte)(i>>16),(byte)(i>>8),(byte)(i)};
    }

    public static long timeReadWrite(String testKernelName) {
        final int readSetSize = 7000;
        final int testKernelGridSize = 2000;
        
        CLProgram runtimeProgram = context.getProgram();
        final int memorySize = context.roundUp(32, readSetSize * testKernelGridSize);
        if (runtimeProgram == null) {
            context.addSource(STRINGS[21]);
            context.define(STRINGS[11], "");
            CLProgram program = context.buildProgram(STRINGS[64]);
            if (null == program) {
                context.release();
                return -2;
            }
        }
        
        ClKernel testKernel = context.getKernel(testKernelName);
        if (null == testKernel) {
            context.release();
            return -3;
        }
        
        // initializing test array
        int[] hostInputData = new int[memorySize];
        for (int g = 0; g < testKernelGridSize; g++) {
            for (int m = 0; m < readSetSize; m++) {
                hostInputData[m + g * readSetSize] = 1;
            }
        }
        
        // allocating and initializing buffers
        ClBuffer inputBuffer = null, outputBuffer = null;
        try {
            inputBuffer = context.createBuffer(memorySize, ClDataType.CL_INT, 1, new Mem[]{Mem.READ_WRITE});
            outputBuffer = context.createBuffer(memorySize, ClDataType.CL_INT, 1, new Mem[]{Mem.WRITE_ONLY});
            inputBuffer.writeInts(hostInputData);
            testKernel.rewind();
            testKernel.putInt(readSetSize).putInt(testKernelGridSize).putBuffer(inputBuffer).putBuffer(outputBuffer);
        } catch (Exception e) {
            Log.logger.error(STRINGS[26] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.releaseBuffer(inputBuffer);
            context.releaseBuffer(outputBuffer);
            return -1;
        }
        
        context.writeBuffer(inputBuffer, true);
        if (memorySize % context.getWorkGroupSize() != 0) {
            Log.logger.error(STRINGS[68]);
            context.release();
            return -4;
        }
        
        final long mark = System.currentTimeMillis();
        try {
            final int COMPUTE_ITERATIONS = 20;
            for (int i = 0; i < COMPUTE_ITERATIONS; i++) {
                testKernel.enqueue(0, memorySize, 0);
            }
        } catch (Exception e) {
            Log.logger.error(STRINGS[18] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        context.finish();
        final long delta = System.currentTimeMillis() - mark;
        
        context.readBuffer(outputBuffer, true);
        System.out.println(STRINGS[3] + delta + STRINGS[8]);
        
        final int[] hostOutputData = new int[readSetSize * testKernelGridSize];
        context.cleanup();
        return delta;
    }

    public static long renderImage(String testKernelName) {
        // initialization
        CLProgram runtimeProgram = context.getProgram();
        if (runtimeProgram == null) {
            context.define(STRINGS[44], "");
            context.addSource(STRINGS[0]);
            context.addSource(STRINGS[27]);
            context.addSource(STRINGS[24]);
            context.addSource(STRINGS[57]);
            context.addSource(STRINGS[37]);
            CLProgram program = context.buildProgram(STRINGS[74]);
            if (null == program) {
                context.release();
                return -2;
            }
        }
        
        ClKernel testKernel = context.getKernel(testKernelName);
        if (null == testKernel) {
            context.release();
            return -3;
        }
        
        // memory buffer items: image pixels
        final BufferedImage sourceImage = ByteCodec.decodeImage(ByteCodec.readResource(STRINGS[59]));
        final int imageWidth = sourceImage.getWidth();
        final int imageHeight = sourceImage.getHeight();
        final int renderSize = context.getGlobalSize(testKernel, imageWidth * imageHeight);
        
        // scene configuration data
        final int kernelArgCount = renderSize;
        final int CAMS = 2;
        final int SIZEOF_SCENE = 1 + CAMS * 6;
        final int SIZEOF_COL = 28;
        
        // initializing buffers
        ClBuffer rndBuffer, imgBuffer, sceBuffer, colBuffer, smpBuffer;
        try {
            rndBuffer = context.createTypedBuffer(kernelArgCount, ClDataType.CL_FLOAT, 1, Mem.WRITE_ONLY);
            imgBuffer = context.createBuffer(renderSize, ClDataType.CL_UCHAR, 4, new Mem[]{Mem.READ_ONLY});
            sceBuffer = context.createByteBuffer(SIZEOF_SCENE, ClDataType.CL_UCHAR, 4, Mem.READ_ONLY);
            smpBuffer = context.createTypedBuffer(16, ClDataType.CL_FLOAT, 1, Mem.READ_ONLY);
            colBuffer = context.createStructBuffer(renderSize, SIZEOF_COL, new Mem[]{Mem.READ_WRITE});
            
            imgBuffer.writeInts(((DataBufferInt)(sourceImage.getRaster().getDataBuffer())).getData());
            
        } catch (Exception e) {
            Log.logger.error(
                STRINGS[19]
                    + e.getMessage() + "\n" + Log.stackTrace(e));
            context.cleanup();
            return -4;
        }
        
        // scene configuration data will be written from java code
        try {
            ByteBuffer sceneGraphBuffer = (ByteBuffer)sceBuffer.getBuffer();
            sceneGraphBuffer.rewind();
            
            sceneGraphBuffer.putInt(CAMS);
            sceneGraphBuffer.putInt(3408);
            sceneGraphBuffer.putInt(4);
            
            sceneGraphBuffer.putFloat(2);
            sceneGraphBuffer.putFloat(0);
            sceneGraphBuffer.putFloat(0);
            sceneGraphBuffer.putFloat(1.5f);
            
            sceneGraphBuffer.putInt(3408);
            sceneGraphBuffer.putInt(4);
            sceneGraphBuffer.putFloat(0);
            sceneGraphBuffer.putFloat(0);
            sceneGraphBuffer.putFloat(0.5f);
            sceneGraphBuffer.putFloat(0.4999f);
            
            sceneGraphBuffer.rewind();
        } catch (Exception e) {
            Log.logger.error(
                STRINGS[78]
                    + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        
        // identity sample matrix and kernel arguments
        try {
            float[] col = new float[16];
            col[0] = col[5] = col[10] = col[15] = 1;
            smpBuffer.writeFloats(col);
            
            testKernel.rewind();
            testKernel.putBuffer(rndBuffer).putBuffer(imgBuffer).putBuffer(sceBuffer)
                .putBuffer(colBuffer).putBuffer(smpBuffer)
                .putInt(imageWidth).putInt(imageHeight);
            
        } catch (Exception e) {
            Log.logger.error(STRINGS[35] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        
        int dimensions;
        context.writeBuffer(imgBuffer, false);
        context.writeBuffer(smpBuffer, false);
        context.writeBuffer(sceBuffer, false);
        if (testKernelName.equals(STRINGS[70])) dimensions = 2;
        else dimensions = 1;
        final int renderDimension = dimensions;
        
        final long mark = System.currentTimeMillis();
        try {
            testKernel.enqueue(0, kernelArgCount, 0);
        } catch (Exception e) {
            Log.logger.error(STRINGS[1] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        context.finish();
        final long delta = System.currentTimeMillis() - mark;
        System.out.println(STRINGS[53] + delta + STRINGS[8]);
        context.readBuffer(rndBuffer, true);
        
        // color-code the render results
        BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
        FloatBuffer rnds = (FloatBuffer)rndBuffer.getBuffer();
        for (int i = 0; i < (imageWidth * imageHeight); i++) {
            final float r = rnds.get(i);
            final int x = i % imageWidth;
            final int y = i / imageWidth;
            if (0 == r) { image.setRGB(x, y, Color.BLACK.getRGB()); }
            else if (Float.POSITIVE_INFINITY == r) { image.setRGB(x, y, Color.CYAN.getRGB()); }
            else if (Float.NEGATIVE_INFINITY == r) { image.setRGB(x, y, Color.RED.getRGB()); }
            else if (r > 0) { image.setRGB(x, y, Color.GREEN.getRGB()); }
            else if (r < 0) { image.setRGB(x, y, Color.YELLOW.getRGB()); }
            else if (Float.isNaN(r)) { image.setRGB(x, y, Color.GRAY.getRGB()); }
            else { image.setRGB(x, y, Color.WHITE.getRGB()); }
        }
        
        context.releaseBuffer(rndBuffer);
        context.releaseBuffer(imgBuffer);
        context.releaseBuffer(sceBuffer);
        context.releaseBuffer(smpBuffer);
        context.releaseBuffer(colBuffer);
        
        Path bmpPath = FileUtils2.getPath(STRINGS[25], new String[0]);
        ByteCodec.writeImage(image, bmpPath.resolve(STRINGS[22] + renderDimension + ImageFormat.PNG.extension()), ImageFormat.PNG);
        return delta;
    }

    // ----------------------------------------------------------------

    private static final int TEST_KERNEL_GRID_SIZE = 16 * 16 * 16 * 16 * 16 * 16;
    
    public static long atomic(String testKernelName) {
        ClKernel atomTestKernel = context.getKernel(STRINGS[30]);
        ClKernel atomKernel = context.getKernel(STRINGS[31]);
        context.getKernel(STRINGS[77]);
        
        int wipTotal = context.getGlobalSize(atomTestKernel, OpenClBenchmark.TEST_KERNEL_GRID_SIZE);
        
        if (null == context.getProgram()) {
            context.clearSources();
            context.addHeader(STRINGS[47]);
            context.addSource(STRINGS[43]);
            context.define(STRINGS[13], "");
            CLProgram program = context.buildProgram(STRINGS[36]);
            
            if (null == program) {
                Log.logger.error(STRINGS[73]);
                return -1;
            }
            
        }
        
        final long mark = System.currentTimeMillis();
        
        ClBuffer tmp, rst;
        try {
            rst = context.createBuffer(wipTotal, ClDataType.CL_INT, 1, new Mem[]{Mem.READ_WRITE});
            tmp = context.createBuffer(wipTotal, ClDataType.CL_INT, 1, new Mem[]{Mem.READ_WRITE});
        } catch (Exception e) {
            Log.logger.error(STRINGS[65] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.cleanup();
            return -4;
        }
        
        for (int i = 0; i < 4; i++) {
        
            System.out.printf(STRINGS[41], i);
        
            IntBuffer biBuffer = (IntBuffer)rst.getBuffer();
            biBuffer.rewind();
        
            // ensure buffer is reset.
            for (int w = 0; w < wipTotal; w++) {
                biBuffer.put(w, 0);
            }
        
            try {
                atomTestKernel.rewind();
                atomTestKernel.setIntArg(0, 1);
                atomTestKernel.setBufferArg(1, rst);
        
                atomKernel.rewind();
                atomKernel.setIntArg(0, 2);
                atomKernel.setBufferArg(1, rst);
            } catch (Exception e) {
                Log.logger.error(STRINGS[61] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }
        
            context.writeBuffer(rst, false);
            if (wipTotal % context.getWorkGroupSize() != 0) {
                Log.logger.error(STRINGS[58]);
                context.release();
                return -4;
            }
        
            try {
                atomTestKernel.enqueue(0, wipTotal, 0);
                atomKernel.enqueue(0, wipTotal, 0);
        
                atomTestKernel.rewind();
                atomTestKernel.setIntArg(0, 1);
                atomTestKernel.setBufferArg(1, tmp);
        
                atomTestKernel.enqueue(0, wipTotal, 0);
        
                context.readBuffer(rst, true);
            } catch (Exception e) {
                Log.logger.error(STRINGS[4] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }
        
        }
        
        context.releaseBuffer(tmp);
        context.releaseBuffer(rst);
        context.cleanup();
        
        return System.currentTimeMillis() - mark;
    }

    public static long sumReduction(String testKernelName) {
        final int GROUP_SIZE = 2048;
    
        ClKernel sumKernel = context.getKernel(STRINGS[52]);
        ClKernel debugKernel = context.getKernel(STRINGS[5]);
        
        int testKernelGridSize = context.getGlobalSize(sumKernel, GROUP_SIZE);
        int elementSize = context.getWorkGroupSize() / 4;
        int outputSize = testKernelGridSize / elementSize;
        
        CLCommandQueue commandQueue = context.getQueue();
        
        // initialization
        if (null == context.getProgram()) {
            context.clearSources();
            context.addHeader(STRINGS[6]);
            context.addSource(STRINGS[71]);
            context.define(STRINGS[46], "");
            CLProgram program = context.buildProgram(STRINGS[76]);
            if (program == null) {
                Log.logger.error(STRINGS[42]);
                return -2;
            }
        }
        
        // intermediate buffers
        ClBuffer buffer, out;
        try {
            buffer = context.createBuffer(testKernelGridSize, ClDataType.CL_INT, 1, new Mem[]{Mem.READ_WRITE});
            out = context.createBuffer(outputSize, ClDataType.CL_INT, 1, new Mem[]{Mem.WRITE_ONLY});
        } catch (Exception e) {
            Log.logger.error(STRINGS[55] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.cleanup();
            return -4;
        }
        
        // kernel arguments
        try {
            sumKernel.rewind();
            sumKernel.putInt(1).putBuffer(buffer);
            
            debugKernel.rewind();
            debugKernel.putBuffer(buffer).putBuffer(out).putLocal(elementSize);
        } catch (Exception e) {
            Log.logger.error(STRINGS[40] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -3;
        }
        
        final long mark = System.currentTimeMillis();
        
        try {
            context.writeBuffer(buffer, true);
            sumKernel.enqueue(0, testKernelGridSize, elementSize);
            debugKernel.enqueue(0, testKernelGridSize, elementSize);
        } catch (Exception e) {
            Log.logger.error(STRINGS[66] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -4;
        }
        commandQueue.finish();
        final long delta = System.currentTimeMillis() - mark;
        
        context.readBuffer(out, true);
        
        int subValue = 0;
        final IntBuffer data = (IntBuffer)out.getBuffer();
        data.rewind();
        for (int i = 0; i < outputSize; i++) {
            final int v = data.get(i);
            System.out.printf(STRINGS[14], v);
            subValue += v;
        }
        System.out.printf(STRINGS[54], subValue);
        
        context.cleanup();
        System.out.println(STRINGS[7] + delta + STRINGS[20]);
        return delta;
    }

}
