package text.source;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;

import annotations.NonNull;
import unnamed.Binding;
import unnamed.Log;

/**
 * A class that holds a string built from the content of a resource.
 *
 *
 */

public class ResourceStringValue extends StringValue
  implements Binding<InputSource> {

  @NonNull
  private final ValueHolder delegate;


  /**
   * Resource-based constructor.
   */

  protected ResourceStringValue(Resource resource, Registry registry) {
    super(registry);
    final Binding<Integer> nonzero = Binding.of(new Integer(1));

    this.delegate = Registry.shared.get(resource).get(nonzero);
    
    Objects.requireNonNull(delegate, messages[3] + resource.toString());

    delegate.bind((Binding<InputSource>) this);
    delegate.attach(nonzero);
  }

  @Override
  public StorageKind getKind() {

    return delegate.getKind();
  }

  /**
  * Read the content from the associated InputStream.
  */

  @Override
  protected String loadContent() throws IOException {

    return readText(delegate.getInputSource());
  }

  /**
   * Read the text from the given source.
   */

  @Override
  String readText(InputSource source) {

   try (BufferedReader reader = new BufferedReader(
      new InputStreamReader(source.openStream()));
     ) {

       return reader.lines()
         .collect(Collectors.joining(Strings.LINE_SEPARATOR));

     } catch (IOException xIo) {
       Log.logger.error(Log.stackTrace(xIo));

       return null;
     }
  }

  /**
   * Implement a value comparison.
   */

  @Override
  protected <R> boolean sameValue(AbstractValue<R> otherValue) {

    if (otherValue instanceof ResourceStringValue) {

      return delegate.sameValue(((ResourceStringValue) otherValue).delegate);
    }

    return false;
  }

  /**
   * Return the byte size reported by the delegate.
   */

  @Override
  public long byteSize(boolean looped) {

    return delegate.byteSize(looped);
  }

  /**
  * Return the size reported by the delegate.
  */

  @Override
  public long getSize() {

    return delegate.getSize();
  }

  /**
  * Return a String describing this value and its delegate.
  */

  @Override
  public String toString() {

    return messages[1] + super.toString()
      + messages[2] + (delegate==null ? messages[0] : delegate.toString())
      ;
  }

  /**
  * Return whether the delegate reports a modification.
  */

  @Override
  public boolean isModified(boolean looped) {
    return delegate.isModified(looped);
  }

  @Override
  public boolean matches(AbstractValue<? extends InputSource> value) {
    return isBound();
  }

  /**
   * Return the length of the string.
   */

  @Override
  public int length2() {

    return getValue() == null ? 0 : getValue().length();
  }

  /**
   * Return the {@link Resource}.
   */

  @Override
  public Resource getSource() {

    return Resource.of(delegate.getBinding().getLocation());
  }


  /**
  * Messages for this class.
  */

  private static final String[] messages = form();

  /**
  * Decode the messages for this class.
  */

  private static String[] form() {

    final String[] strings = new String[4];

    int index = 0;

    String encoded = "";

    int length = encoded.length();

    char push = '\u0005';

    int key = 10;

    boolean last = false;

    for (int i = 0; ; ) {

      strings[index++] = decode(encoded.substring(i, i + push), key);

      i += push;

      if (i < length) {
        push = encoded.charAt(i);
        ++i;
        continue;
      }

      if (last) {
        return strings;
      }

      // The second block has its own first length and key.
      encoded = "";
      length = encoded.length();
      push = '\u0006';
      key = 45;
      last = true;
      i = 0;
    }
  }

  /**
   * Decode one segment with the given key.
   */

  private static String decode(String code, int key) {

    final char[] chars = code.toCharArray();

    for (int i = 0, length = chars.length;
        i < length;
        ++i) {

      chars[i] ^=
        key ^
        switch (i % 7) {
          case 0: {
            yield (0x3b);
          }
          case 1: {
            yield (0x1d);
          }
          case 2: {
            yield (0x45);
          }
          case 3: {
            yield (0x3e);
          }
          case 4: {
            yield (0x64);
          }
          case 5: {
            yield (0x3b);
          }
          default: {
            yield (0x69);
          }
        };
    }

    return new String(chars).intern();
  }


}
