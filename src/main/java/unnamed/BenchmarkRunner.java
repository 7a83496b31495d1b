package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Function;
import java.util.stream.Collectors;

public class BenchmarkRunner {  
  private static final String[] messages;
  
  public static void main(final String[] args) throws IOException {
    Log.init(Paths.get(System.getenv(messages[23]), messages[9], messages[12], messages[22]));
    final PrintStream stdout = System.out;
    final InputStream stdin = System.in;
    int status;
    status = runBenchmark(stdout, stdin, PathSetupRunner.parse(
        args.length != 0 || !EnvironmentCheck.check() ? args : new String[] { messages[4], messages[5], messages[13] }, stdout));
    ConsolePrompt.pause(stdin, messages[21]);
    System.exit(status);
  }
  
  private static int runBenchmark(final PrintStream out, final InputStream in, final PathSetupRunner w) {
    final int[] flags = ImageRotator.getKeys();
    if (w == null) {
      out.println(messages[15]);
      return 1;
    }

    switch (w.execute(out, in)) {
    case INVALID:
      out.println(messages[10]);
      return 1;
    case ABORTED:
      out.println(messages[6]);
      return 0;
    case OK:
      Log.logger.info(messages[7]);
      break;
    }
    
    final long GB = 0x40000000L, memPerGPUTask = 2 * GB, minMem = 3 * GB;
    final Runtime rt = Runtime.getRuntime();
    final long maxMem = rt.maxMemory();
    int numThreads;
    if (w.optionSet) {
      final int maxTasksByMem = (int)((maxMem - minMem) / memPerGPUTask);
      final int maxTasks = Math.min(rt.availableProcessors(), maxTasksByMem);
      final int nThreads = Math.max(maxTasks, 1);
      numThreads = nThreads;
      Log.logger.info(MessageFormat.format(messages[0],
          Lists.formatSize(memPerGPUTask), Lists.formatSize(minMem), nThreads));
      if (flags != null) {
        numThreads = 1;
        Log.logger.info(messages[2]);
      }
    }
    else {
      Log.logger.info(messages[2]);
      numThreads = 1;
    }

    final List<ImageRotator> ws = w.selected;
    final Function<ImageRotator, Long> render = timedTask(out, w);
    final long t0 = System.currentTimeMillis();
    final List<Long> counters;
    if (numThreads <= 1) {
      counters = (ws.stream().sequential()).map(render).collect(Collectors.toList());  
    }
    else {
      try {
        final ForkJoinPool workers = new ForkJoinPool(numThreads);
        counters = workers.submit(
                () -> ws.parallelStream().map(render).collect(Collectors.toList())).get();
        workers.shutdown();
      }
      catch (InterruptedException e) {
        Log.logger.error(messages[11]);
        Log.logger.error(Log.stackTrace(e));
        Thread.currentThread().interrupt();
        return 1;
      }
      catch (ExecutionException e) {
        Log.logger.error(messages[1]);
        Log.logger.error(Log.stackTrace(e));
        return 1;
      }
    }

    final long t = System.currentTimeMillis() - t0;
    final LongSummaryStatistics stats = counters.parallelStream().mapToLong(Long::longValue).summaryStatistics();
    Log.logger.info(MessageFormat.format(messages[17], Log.formatDuration(t)));
    Log.logger.info(MessageFormat.format(messages[20], Log.formatDuration((int)stats.getAverage())));
    if (numThreads > 1) {
      Log.logger.info(MessageFormat.format(messages[19], numThreads, Log.formatDuration(stats.getSum() - t)));
    }
    return 0;
  }
  
  private static Function<ImageRotator, Long> timedTask(final PrintStream out, final PathSetupRunner w) {
    final int[] flags = ImageRotator.getKeys();
    Verifier verifier = w.forced ? new Verifier(messages[18]) : null;
    if (flags != null) {
      verifier = null;
    }
    final Verifier gpuVerifier = verifier;
    return t -> {
      final long t0 = System.currentTimeMillis();
      Log.logger.info(MessageFormat.format(messages[3], t.getProject().getName()));
      try {
        boolean confirmed = t.canRender(w);
        if (!confirmed) {
          if (gpuVerifier != null) {
            t.setRotation(-Math.PI / 2);
            synchronized(gpuVerifier) {
              confirmed = gpuVerifier.verify(t).get();
            }
          }
        }
        if (!confirmed) {
          Log.logger.info(MessageFormat.format(messages[14], t.getProject().getName()));
          return (long)-1;  
        }
        t.process(w);
        final long t1 = System.currentTimeMillis() - t0;
        Log.logger.info(MessageFormat.format(messages[16], t.getProject().getName(), Log.formatDuration(t1)));
        return t1;
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return System.currentTimeMillis() - t0;
      }
      catch (ExecutionException | IOException e) {
        final long t1 = System.currentTimeMillis() - t0;
        Log.logger.error(MessageFormat.format(messages[8], t.getProject().getName(), Log.formatDuration(t1)));
        Log.logger.error(Log.stackTrace(e));
        return t1;
      }
    };
  }

  // Decodes the message table from two encoded sections.
  static {
    final String[] values = new String[24];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = 'W';
    int index = -1;
    int key = 119;
    boolean firstSection = true;
    while (true) {
      index++;
      final char[] charArray = data.substring(index, index + chunkLength).toCharArray();
      int n4 = 0;
      do {
        int n;
        switch (n4 % 7) {
        case 0: {
          n = 124;
          break;
        }
        case 1: {
          n = 54;
          break;
        }
        case 2: {
          n = 110;
          break;
        }
        case 3: {
          n = 118;
          break;
        }
        case 4: {
          n = 63;
          break;
        }
        case 5: {
          n = 52;
          break;
        }
        default: {
          n = 110;
        }
        }
        charArray[n4] = (char)(charArray[n4] ^ (key ^ n));
        n4++;
      } while (n4 < charArray.length);
      values[count++] = new String(charArray).intern();
      if ((index += chunkLength) < dataLength) {
        chunkLength = data.charAt(index);
        continue;
      }
      if (!firstSection) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = '\u0004';
      index = -1;
      key = 27;
      firstSection = false;
    }
    messages = values;
  }
}
