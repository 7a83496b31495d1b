/*
 * Builds the argument list for an external image-stitching tool, runs it and reports its output to
 * a ProgressReceiver. The constructor fixes the input, output, layout and receiver, and the public
 * tuning fields can be changed before run is called. run checks the paths and settings with
 * isValid, locates the tool with resolveToolPath and launches it through ToolRunner, with the
 * tool's parent folder as working directory. When useLegacyLayout is TRUE, as the static block
 * sets it, only the tool, input, output and layout arguments are passed. stitchImage and
 * stitchImageWithLog build a task from a DataRecord and turn the exit code into a boolean.
 */
package app.fisheye;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import b.PatchManager;
import unnamed.DataRecord;
import unnamed.DebugEnv;
import unnamed.FileUtils2;
import unnamed.ImageFormat;
import unnamed.ItemViews;
import unnamed.Messages;
import unnamed.MetaKeys;
import unnamed.PathResolver;
import unnamed.ProgressReceiver;
import unnamed.ToolRunner;

// 使用图片自动拼接命令行工具
public
class StitchTask
{
    //region 配置参数
    private static final String[] stringTable;
    /**
     * Set in the static block from five table entries. In debug mode, resolveToolPath resolves the
     * tool's relative path against this folder.
     */
    private static final Path cacheRoot;

    /**
     * The tuning fields are read when isValid and run are called, so they can be set at any time
     * between construction and run. isValid rejects blockSize, pointsPerBlock, levels or
     * channelCount below 1, cropMargin below 0 and confidence below 0.05.
     */
    public       boolean compensateExposure = true;
    public       int     blockSize          = 16;
    public       int     pointsPerBlock     = 8;
    public       int     cropMargin         = 0;
    public       int     channelCount       = 1;
    public       int     levels             = 2;
    public       float   confidence         = 0.5f;
    public       boolean warpEnabled        = true;
    /**
     * rotationMode and projection are added as arguments only when they differ from 1; for the
     * value 1 the tool receives no flag.
     */
    public       int     rotationMode       = 1;
    public       int     projection         = 1;
    /**
     * Passed as a single argument after its flag and not split into words; it is left out when
     * empty.
     */
    public @annotations.NonNull String extraArgs="";
    //endregion

    public @annotations.NonNull final Path inputPath;
    public @annotations.NonNull final Path  outputPath;
    public @annotations.NonNull final OutputLayout stitchMode;
    public @annotations.NonNull final ProgressReceiver log;

    /**
     * Set to TRUE in the static block. usesLegacyLayout unboxes it.
     */
    private static final Boolean useLegacyLayout;


    static
    {
        String[] s = new String[35];
        int n = 0;
        String text = "";
        int nl = text.length();
        char c = 0x0B;
        int key = 82;
        boolean second = false;
        int[] masks = {112, 38, 28, 109, 33, 13, 33};
        // two length-prefixed parts; every chunk is XOR-ed with the part key and a seven-value mask
        for (int i = -1; ; )
        {
            String temp = text.substring(i += 1, i + c);
            char[] data = temp.toCharArray();
            int i2 = 0;
            do
            {
                data[i2] = ((char) (data[i2] ^ (key ^ masks[i2 % 7])));
                i2 += 1;
            }
            while (i2 < data.length);
            String text1 = new String(data).intern();
            s[n++] = text1;
            i = i + c;
            if (i < nl)
            {
                c = text.charAt(i);
                continue;
            }
            if (second)
            {
                stringTable = s;
                // These final fields are assigned only when the second part has been decoded,
                // because cacheRoot is built from table entries.
                useLegacyLayout = Boolean.TRUE;
                cacheRoot = Paths.get(stringTable[11], stringTable[32], stringTable[23], stringTable[34], stringTable[27]);
                break;
            }
            text = "";
            nl = text.length();
            c = 0x07;
            i = -1;
            key = 2;
            second = true;
        }
    }

    /**
     * Outside debug mode, the path is the install folder reported by PathResolver. In debug mode,
     * the path lies under cacheRoot: the legacy layout with a null tag uses one set of entries,
     * while the legacy layout with a tag, or the non-legacy layout, uses the other set. The path
     * is worked out again on every call, and run and isValid call this method three times in
     * total.
     */
    public static
    Path resolveToolPath()
    {
        String tag = MatchUtils.currentTag();
        if (!DebugEnv.isEnabled())
        {
            return Paths.get(PathResolver.instance().installDir());
        }

        Path p;
        if (usesLegacyLayout())
        {
            p = Paths.get(stringTable[25], stringTable[6], stringTable[29], stringTable[10], stringTable[31]);
            if (tag != null)
            {
                p = Paths.get(stringTable[33], stringTable[18], stringTable[20], stringTable[21], stringTable[4]);
            }
        }
        else
        {
            p = Paths.get(stringTable[33], stringTable[18], stringTable[20], stringTable[21], stringTable[4]);
        }
        return cacheRoot.resolve(p);
    }

    private static
    boolean usesLegacyLayout()
    {
        return useLegacyLayout;
    }

    public
    StitchTask(@annotations.NonNull Path input, @annotations.NonNull Path output, @annotations.Nullable OutputLayout mode, @annotations.Nullable ProgressReceiver log)
    {
        // A null input or output throws at once. A null mode becomes FOLDER, and a null log
        // becomes ItemViews.DEFAULT.
        inputPath = Objects.requireNonNull(input);
        outputPath = Objects.requireNonNull(output);
        stitchMode = mode == null ? OutputLayout.FOLDER : mode;
        this.log = log == null ? ItemViews.DEFAULT : log;
    }

    public
    StitchTask(@annotations.NonNull Path input, @annotations.NonNull Path output, @annotations.Nullable OutputLayout mode)
    {
        this(input, output, mode, null);
    }

    public
    StitchTask(@annotations.NonNull Path input, @annotations.NonNull Path output)
    {
        this(input, output, null);
    }

    public
    int run()
    {
        // isValid has already logged its own message if a path was missing. In that case -1 is
        // returned without starting the tool and without calling log.end.
        if (!isValid())
        {
            log.error(stringTable[2]);
            return -1;
        }

        List<String> list = new ArrayList<>();
        list.add(resolveToolPath().toString());
        list.add(inputPath.toString());
        list.add(outputPath.toString());
        // Locale.ROOT keeps the lowercasing independent of the default locale; for example,
        // STITCHED_UHD_FOLDER becomes "stitched_uhd_folder".
        list.add(stitchMode.name().toLowerCase(Locale.ROOT));
        if (!usesLegacyLayout())
        {
            list.add(stringTable[28]);
            list.add(Boolean.toString(compensateExposure));
            list.add(stringTable[30]);
            list.add(Integer.toString(blockSize));
            list.add(stringTable[1]);
            list.add(Integer.toString(pointsPerBlock));
            list.add(stringTable[15]);
            list.add(Integer.toString(cropMargin));
            list.add(stringTable[22]);
            list.add(Integer.toString(channelCount));
            list.add(stringTable[26]);
            list.add(Integer.toString(levels));
            list.add(stringTable[24]);
            list.add(Float.toString(confidence));
            list.add(stringTable[13]);
            list.add(Boolean.toString(warpEnabled));
            if (rotationMode != 1)
            {
                list.add(stringTable[19]);
                list.add(Integer.toString(rotationMode));
            }
            if (projection != 1)
            {
                list.add(stringTable[3]);
                list.add(Integer.toString(projection));
            }
            if (!extraArgs.isEmpty())
            {
                list.add(stringTable[9]);
                list.add(extraArgs);
            }
        }


        // The initial capacity is 1000 characters, and the writer grows when the tool writes more.
        StringWriter sw = new StringWriter(1000);
        // The tool runs with its own parent folder as working directory.
        int code = ToolRunner.run(sw,
                resolveToolPath().getParent().toFile(),
                list.toArray(new String[0]));
        log.print(sw.toString());
        log.print(new StringBuilder(stringTable[17]).append(code).toString());
        // The receiver is ended after the tool's output and exit code have been printed.
        log.end();
        return code;
    }

    public
    boolean isValid()
    {
        Path p = resolveToolPath();
        if (!p.toFile().exists())
        {
            log.error(new StringBuilder().append(p).append(stringTable[14]).toString());
            return false;
        }
        if (!inputPath.toFile().exists())
        {
            log.error(new StringBuilder().append(inputPath).append(stringTable[7]).toString());
            return false;
        }
        if (!outputPath.toFile().exists())
        {
            log.error(new StringBuilder().append(outputPath).append(stringTable[7]).toString());
            return false;
        }
        if (stitchMode == null)
            return false;
        // The numeric checks return false without logging anything, unlike the path checks above.
        if (blockSize < 1)
            return false;
        if (pointsPerBlock < 1)
            return false;
        if (cropMargin < 0)
            return false;
        if (levels < 1)
            return false;
        if (confidence < 0.05f)
            return false;
        if (channelCount < 1)
            return false;
        return true;
    }

    /**
     * Opens a receiver from PatchManager, titled with the formatted message and the record's
     * title, and ends it once the stitch has finished.
     */
    public static
    boolean stitchImage(@annotations.NonNull DataRecord n)
    {
        PatchManager manager = PatchManager.instance();
        String text = Messages.format(stringTable[5]);
        ProgressReceiver pc = manager.open(new StringBuilder(String.valueOf(text)).append(stringTable[12])
                .append(n.title()).toString());
        pc.setTitle(Messages.format(stringTable[8]));
        boolean b = stitchImageWithLog(n, pc);
        pc.end();
        return b;
    }

    public static
    boolean stitchImageWithLog(@annotations.NonNull DataRecord n, @annotations.Nullable ProgressReceiver pc)
    {
        // Locked records are rejected before any file is read or scaled.
        if (n.isLocked())
        {
            pc.error(stringTable[16]);
            return false;
        }

        Path path;
        try
        {
            // A FileAlreadyExistsException from scaling is logged to pc and makes the method
            // return false.
            path = FileUtils2.scaled(n.sourcePath(), 100.0f);
        }
        catch (FileAlreadyExistsException e)
        {
            pc.logException(e);
            return false;
        }

        Path dir = n.outputDir();
        // A non-panorama record writes to one JPG file named from the metadata's FILE_NAME inside
        // outputDir, while a panorama writes into outputDir itself.
        if (!n.isPanorama())
        {
            String fname = n.metadata().get(MetaKeys.FILE_NAME);
            dir = dir.resolve(ImageFormat.JPG.withSuffix(fname, false));
        }

        OutputLayout mode;
        if (n.isPanorama())
        {
            mode = OutputLayout.STITCHED_UHD_FOLDER;
        }
        else
        {
            mode = OutputLayout.SINGLE_IMAGE;
        }

        StitchTask stitchTask = new StitchTask(path, dir, mode, pc
        );
        stitchTask.compensateExposure = true;
        int code = stitchTask.run();
        // Any non-zero code fails, including the -1 that run returns when isValid fails.
        if (code != 0)
        {
            pc.error(stringTable[0]);
            return false;
        }
        return true;
    }

}
