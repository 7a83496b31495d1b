package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import unnamed.ImageFormat;
import unnamed.ImageSaver;
import unnamed.Log;

/**
 * Sample OpenCL benchmarks run on a single device
 */
public class Benchmark
{
    private static ClDevice device;

    private static final String[] strings;
    static
    {
        // decode the string table, stored as two blocks of length-prefixed parts
        String[] decoded = new String[79];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0011';
        int position = -1;
        int key = 107;
        boolean lastBlock = false;

        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();

            int i = 0;
            do
            {
                int mask;
                switch (i % 7)
                {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            }
            while (i < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += partLength) < dataLength)
            {
                partLength = data.charAt(position);
                continue;
            }

            if (lastBlock)
            {
                break;
            }

            data = "";
            dataLength = "".length();
            partLength = '\u000b';
            position = -1;
            key = 102;
            lastBlock = true;
        }

        strings = decoded;
    }

    public static void main(String[] args)
    {
        Log.info(strings[41]);

        device = ClDevice.open();
        if (!device.isReady())
        {
            Log.logger.error(strings[37]);
            return;
        }

        String[] names = new String[0];
        String[] modes = new String[0];
        int runs = 1;
        String benchmark = strings[55];
        Function<String, Long> func = (mode) -> unsupported(mode);

        if (benchmark.equals(strings[55]))
        {
            runs = 1;
            names = new String[] { strings[64], strings[60] };
            modes = new String[] { strings[76], strings[27] };
            func = (mode) -> renderMandelbrot(mode);
        }
        else if (benchmark.equals(strings[13]))
        {
            runs = 10;
            names = new String[] { strings[78], strings[50], strings[18] };
            modes = new String[] { strings[31], strings[43], strings[47] };
            func = (mode) -> runTimedKernel(mode);
        }
        else if (benchmark.equals(strings[3]))
        {
            runs = 5;
            names = new String[] { strings[36], };
            modes = new String[] { strings[66], };
            func = (mode) -> benchmarkTransfer(mode);
        }
        else if (benchmark.equals(strings[5]))
        {
            runs = 1;
            names = new String[] { strings[20], strings[2] };
            modes = new String[] { strings[15], strings[58] };
            func = (mode) -> reduceSum(mode);
        }

        long[][] data = new long[modes.length][runs];
        final float[] results = new float[modes.length];

        for (int i = modes.length - 1; i >= 0; i--)
        {
            for (int run = 0; run < runs; run++)
            {
                data[i][run] = func.apply(modes[i]);
                if (data[i][run] <= 0)
                {
                    // do not continue benchmarking non-running mode
                    break;
                }
            }
        }

        System.out.println("");
        for (int i = 0; i < modes.length; i++)
        {
            System.out.print(names[i]);
        }

        System.out.println("");
        for (int run = 0; run < runs; run++)
        {
            for (int i = 0; i < modes.length; i++)
            {
                System.out.printf(strings[8], data[i][run]);
            }
            System.out.println("");
        }

        for (int i = 0; i < modes.length; i++)
        {
            System.out.print(strings[73]);
        }

        System.out.println("");
        for (int i = 0; i < modes.length; i++)
        {
            results[i] = average(data[i]);
            System.out.printf(strings[9], results[i]);
        }

        System.out.println("");
        for (int i = 0; i < modes.length; i++)
        {
            System.out.printf(strings[68], 100f * results[i] / results[0]);
        }

        System.out.println("");
        device.release();

        System.out.println(strings[44]);
    }

    public static float average(long[] list)
    {
        float sum = 0;
        for (int i = 0; i < list.length; i++)
        {
            sum += list[i];
        }

        return sum / list.length;
    }

    public static long unsupported(String mode)
    {
        Log.logger.error(strings[63]);
        return 0;
    }

    /**
     * Measure how long the device takes to run a kernel 20 times over a width x height array of ones
     * 
     * @param name name of kernel
     * @return execution time in milliseconds (negative values indicate error)
     */
    public static long runTimedKernel(String name)
    {
        int width = 7000;
        int height = 2000;

        CLProgram program = device.loadProgram();
        int size = device.alignedSize(32, width * height);
        if (program == null)
        {
            device.addSource(strings[26]);
            device.addDefine(strings[42], "");
            program = device.build(strings[56]);
            if (program == null)
            {
                device.release();
                return -2;
            }
        }

        ClKernel kernel = device.kernel(name);
        if (kernel == null)
        {
            device.release();
            return -3;
        }

        int[] help = new int[size];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                help[x + y * width] = 1;
            }
        }

        ClBuffer m1 = null;
        ClBuffer m2 = null;
        try
        {
            m1 = device.createBuffer(help.length, ClConstants.CL_INT, 1, Mem.READ_WRITE);
            m2 = device.createBuffer(help.length, ClConstants.CL_INT, 1, Mem.WRITE_ONLY);

            m1.write(help);

            kernel.reset();
            kernel.addIntArg(width).addIntArg(height).addArg(m1).addArg(m2);
        }
        catch (Exception ex)
        {
            Log.logger.error(strings[57] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            device.releaseBuffer(m1);
            device.releaseBuffer(m2);
            return -1;
        }

        device.syncBuffer(m1, true);

        if (help.length % device.maxWorkGroupSize() != 0)
        {
            Log.logger.error(strings[51]);
            device.release();
            return -4;
        }

        long start = System.currentTimeMillis();
        try
        {
            for (int i = 0; i < 20; i++)
            {
                kernel.enqueue(0, help.length, 0);
            }
        }
        catch (Exception ex)
        {
            Log.logger.error(strings[10] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -1;
        }
        device.finish();
        long stop = System.currentTimeMillis() - start;

        device.readBuffer(m2, true);
        System.out.println(strings[12] + stop + strings[4]);

        help = new int[width * height];

        device.close();

        return stop;
    }

    public static long renderMandelbrot(String name)
    {
        CLProgram program = device.loadProgram();
        if (program == null)
        {
            device.addDefine(strings[69], "");
            device.addSource(strings[77]);
            device.addSource(strings[19]);
            device.addSource(strings[0]);
            device.addSource(strings[59]);
            device.addSource(strings[70]);
            program = device.build(strings[33]);
            if (program == null)
            {
                device.release();
                return -2;
            }
        }

        ClKernel kernel = device.kernel(name);
        if (kernel == null)
        {
            device.release();
            return -3;
        }

        BufferedImage image = ImageSaver.decode(ImageSaver.open(strings[49]));
        int width = image.getWidth();
        int height = image.getHeight();

        int size = device.globalWorkSize(kernel, width * height);
        int level = 2;
        int pal = 0x0d50;
        int paramCount = 1 + level * 6;
        // 4x4 identity matrix
        float value[] = new float[] { 1, 0, 0, 0,  //
                                      0, 1, 0, 0,  //
                                      0, 0, 1, 0,  //
                                      0, 0, 0, 1   //
        };
        int structSize = 28;

        ClBuffer m1 = null;
        ClBuffer m2 = null;
        ClBuffer m3 = null;
        ClBuffer m4 = null;
        ClBuffer m5 = null;
        try
        {
            m1 = device.createFloatBuffer(size, ClConstants.CL_FLOAT, 1, Mem.WRITE_ONLY);
            m2 = device.createBuffer(size, ClConstants.CL_UCHAR, 4, Mem.READ_ONLY);
            m3 = device.createByteBuffer(paramCount, ClConstants.CL_UCHAR, 4, Mem.READ_ONLY);
            m4 = device.createFloatBuffer(value.length, ClConstants.CL_FLOAT, 1, Mem.READ_ONLY);
            m5 = device.createStructBuffer(size, structSize, Mem.READ_WRITE);

            // copy the image pixels into the input buffer
            m2.write(((DataBufferInt) image.getRaster().getDataBuffer()).getData());

        }
        catch (Exception ex)
        {
            Log.logger.error(strings[30] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            device.close();
            return -4;
        }

        try
        {
            ByteBuffer buffer = (ByteBuffer) m3.map();
            buffer.rewind();
            buffer.putInt(level);
            buffer.putInt(pal);
            buffer.putInt(4);
            buffer.putFloat(2);
            buffer.putFloat(0);
            buffer.putFloat(0);
            buffer.putFloat(1.5f);
            buffer.putInt(pal);
            buffer.putInt(4);
            buffer.putFloat(0);
            buffer.putFloat(0);
            buffer.putFloat(0.5f);
            buffer.putFloat(0.4999f);
            buffer.rewind();
        }
        catch (Exception ex)
        {
            Log.logger.error(strings[65] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -1;
        }

        try
        {
            m4.write(value);

            kernel.reset();
            kernel.addArg(m1).addArg(m2).addArg(m3).addArg(m5).addArg(m4).addIntArg(width).addIntArg(height);
        }
        catch (Exception ex)
        {
            Log.logger.error(strings[21] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -1;
        }

        device.syncBuffer(m2, false);
        device.syncBuffer(m4, false);
        device.syncBuffer(m3, false);

        int type = name.equals(strings[61]) ? 2 : 1;
        long start = System.currentTimeMillis();
        try
        {
            kernel.enqueue(0, size, 0);
        }
        catch (Exception ex)
        {
            Log.logger.error(strings[71] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -1;
        }
        device.finish();
        long stop = System.currentTimeMillis() - start;
        System.out.println(strings[25] + stop + strings[62]);

        device.readBuffer(m1, true);

        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        FloatBuffer buffer = (FloatBuffer) m1.map();
        for (int i = 0; i < width * height; i++)
        {
            float pixelData = buffer.get(i);
            int y = i / width;
            int x = i % width;

            if (pixelData == 0f)
            {
                image.setRGB(x, y, Color.BLACK.getRGB());
            }
            else if (pixelData == Float.POSITIVE_INFINITY)
            {
                image.setRGB(x, y, Color.CYAN.getRGB());
            }
            else if (pixelData == Float.NEGATIVE_INFINITY)
            {
                image.setRGB(x, y, Color.RED.getRGB());
            }
            else if (pixelData > 0)
            {
                image.setRGB(x, y, Color.GREEN.getRGB());
            }
            else if (pixelData < 0)
            {
                image.setRGB(x, y, Color.YELLOW.getRGB());
            }
            else if (Float.isNaN(pixelData))
            {
                image.setRGB(x, y, Color.GRAY.getRGB());
            }
            else
            {
                image.setRGB(x, y, Color.WHITE.getRGB());
            }
        }

        device.releaseBuffer(m1);
        device.releaseBuffer(m2);
        device.releaseBuffer(m3);
        device.releaseBuffer(m4);
        device.releaseBuffer(m5);

        ImageSaver.save(image, strings[54] + strings[52] + type + ImageFormat.PNG.extension(), ImageFormat.PNG);

        return stop;
    }

    /**
     * Run the transfer kernels four times, uploading and reading back the data buffer each time
     * 
     * @param name not used
     * @return execution time in milliseconds (negative values indicate error)
     */
    public static long benchmarkTransfer(String name)
    {
        int tmpsize = 16777216;

        // look up kernels
        ClKernel kernel1 = device.kernel(strings[16]);
        ClKernel kernel2 = device.kernel(strings[38]);
        device.kernel(strings[28]);

        int size = device.globalWorkSize(kernel1, tmpsize);

        CLProgram program = device.loadProgram();
        if (program == null)
        {
            device.initDevice();
            device.addSourceFile(strings[6]);
            device.addSource(strings[48]);
            device.addDefine(strings[74], "");
            program = device.build(strings[45]);

            if (program == null)
            {
                Log.logger.error(strings[22]);
                return -1;
            }
        }

        long start = System.currentTimeMillis();
        ClBuffer m1 = null;
        ClBuffer m2 = null;
        try
        {
            m1 = device.createBuffer(size, ClConstants.CL_INT, 1, Mem.READ_WRITE);
            m2 = device.createBuffer(size, ClConstants.CL_INT, 1, Mem.READ_WRITE);
        }
        catch (Exception ex)
        {
            Log.logger.error(strings[39] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            device.close();
            return -4;
        }

        for (int it = 0; it < 4; it++)
        {
            System.out.printf(strings[35], it);

            IntBuffer pinned = (IntBuffer) m1.map();
            pinned.rewind();

            // initialize data
            for (int i = 0; i < size; i++)
            {
                pinned.put(i, 0);
            }

            try
            {
                // pass parameters
                kernel1.reset();
                kernel1.setIntArg(0, 1);
                kernel1.setArg(1, m1);

                kernel2.reset();
                kernel2.setIntArg(0, 2);
                kernel2.setArg(1, m1);
            }
            catch (Exception ex)
            {
                Log.logger.error(strings[11] + ex.getMessage() + "\n" + Log.stackTrace(ex));
                return -3;
            }

            device.syncBuffer(m1, false);

            if (size % device.maxWorkGroupSize() != 0)
            {
                Log.logger.error(strings[67]);
                device.release();
                return -4;
            }

            try
            {
                // execute
                kernel1.enqueue(0, size, 0);
                kernel2.enqueue(0, size, 0);

                kernel1.reset();
                kernel1.setIntArg(0, 1);
                kernel1.setArg(1, m2);
                kernel1.enqueue(0, size, 0);

                device.readBuffer(m1, true);
            }
            catch (Exception ex)
            {
                Log.logger.error(strings[14] + ex.getMessage() + "\n" + Log.stackTrace(ex));
                return -3;
            }
        }

        device.releaseBuffer(m2);
        device.releaseBuffer(m1);
        device.close();

        long diff = System.currentTimeMillis() - start;
        return diff;
    }

    /**
     * Parallel summation algorithm on GPU
     * 
     * @param name not used
     * @return execution time in milliseconds (negative values indicate error)
     */
    public static long reduceSum(String name)
    {
        int n = 2048;

        // look up kernels
        ClKernel kernel1 = device.kernel(strings[34]);
        ClKernel kernel2 = device.kernel(strings[29]);

        int size = device.globalWorkSize(kernel1, n);
        int work = device.maxWorkGroupSize() / 4;
        int reduce = size / work;

        CLCommandQueue queue = device.queue();

        CLProgram program = device.loadProgram();
        if (program == null)
        {
            device.initDevice();
            device.addSourceFile(strings[32]);
            device.addSource(strings[72]);
            device.addDefine(strings[24], "");

            program = device.build(strings[7]);

            if (program == null)
            {
                Log.logger.error(strings[46]);
                return -2;
            }
        }

        ClBuffer m1 = null;
        ClBuffer m2 = null;
        try
        {
            m1 = device.createBuffer(size, ClConstants.CL_INT, 1, Mem.READ_WRITE);
            m2 = device.createBuffer(reduce, ClConstants.CL_INT, 1, Mem.WRITE_ONLY);
        }
        catch (Exception ex)
        {
            Log.logger.error(strings[75] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            device.close();
            return -4;
        }

        // pass parameters
        try
        {
            kernel1.reset();
            kernel1.addIntArg(1).addArg(m1);
            kernel2.reset();
            kernel2.addArg(m1).addArg(m2).addLocal(work);
        }
        catch (Exception ex)
        {
            Log.logger.error(strings[53] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -3;
        }

        long start = System.currentTimeMillis();

        try
        {
            device.syncBuffer(m1, true);
            kernel1.enqueue(0, size, work);
            kernel2.enqueue(0, size, work);
        }
        catch (Exception ex)
        {
            Log.logger.error(strings[1] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -4;
        }

        queue.finish();
        long diff = System.currentTimeMillis() - start;

        // read buffer with final results
        device.readBuffer(m2, true);

        // print results to command line
        int sum = 0;
        IntBuffer rbuffer = (IntBuffer) m2.map();
        rbuffer.rewind();
        for (int i = 0; i < reduce; i++)
        {
            int value = rbuffer.get(i);
            System.out.printf(strings[23], value);
            sum += value;
        }
        System.out.printf(strings[17], sum);

        device.close();

        System.out.println(strings[40] + diff + strings[62]);
        return diff;
    }

    /**
     * Converts float value to byte array
     * 
     * @param value value to convert
     * @return byte array representation of float
     */
    public static byte[] floatToBytes(float value)
    {
        int bits;
        byte[] bytes;

        bits = Float.floatToIntBits(value);

        bytes = new byte[4];
        bytes[0] = (byte) (bits >> 24);
        bytes[1] = (byte) (bits >> 16);
        bytes[2] = (byte) (bits >> 8);
        bytes[3] = (byte) bits;

        return bytes;
    }
}
