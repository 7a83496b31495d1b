package text.source;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.util.Strings;

import annotations.NonNull;
import unnamed.Binding;
import unnamed.Log;

/**
 * A class that holds a string value.
 *
 *
 */

public abstract class StringValue extends AbstractValue<String> {

  protected StringValue(Registry registry) {

    super(String.class, registry);
  }

  static StringValue create(SourceFactory factory, @NonNull Resource resource) {
    // A null resource throws NullPointerException here, before either subclass is built.
    Objects.requireNonNull(resource, nullMessage);

    StringValue value;

    if (resource.isInMemory()) {
      value = new InMemoryStringValue(resource, factory);
      // Only the in-memory branch binds here; ResourceStringValue binds itself to its delegate
      // inside its own constructor.
      value.bind(Binding.of(resource));

    } else {
      value = new ResourceStringValue(resource, factory);
    }

    return value;
  }

  /**
  * Read the string content from an source that exposes an input stream.
  */

  String readText(InputSource source) {
     try (
       BufferedReader reader = new BufferedReader(
            new InputStreamReader(source.openStream()));
     ) {
       // Line terminators are replaced by Strings.LINE_SEPARATOR and no trailing separator is
       // kept; for example, "a\r\nb\n" becomes "a", the separator, then "b".
       return reader.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));

     } catch (IOException xIo) {
       Log.logger.error(Log.stackTrace(xIo));

       // A read failure is logged and null is returned, so callers must handle a null result.
       return null;
     }
   }

   /**
  * Return the length of the string.
  */

  public abstract int length2();

  /**
   * Return the source of this value.
   */

  @Override
  public abstract Resource getSource();

   /**
   * The message used when the resource is null.
   */

  private static final String nullMessage = obfuscate();

  /**
   * Decode the null-check message.
   */

  private static String obfuscate() {

    final String clear_text = 
      "";

    final char[] chars = clear_text.toCharArray();

    for (int i = 0, length = chars.length;
        i < length;
        ++i) {

      // This uses the same position-mod-7 XOR as decode, with a fixed key of 21.
      chars[i] ^= 
        21 ^
        switch (i % 7) {
          case 0: {
            yield (0x1f);
          }
          case 1: {
            yield (0x6);
          }
          case 2: {
            yield (0x29);
          }
          case 3: {
            yield (0x6d);
          }
          case 4: {
            yield (0x2d);
          }
          case 5: {
            yield (0x4c);
          }
          default: {
            yield (0x7b);
          }
        };

    }

    // Stream.of with a single element means findFirst always has a value, so get cannot fail.
    return Stream.of(new String(chars))
      .map(String::intern)
      .findFirst()
      .get();
  }

}
