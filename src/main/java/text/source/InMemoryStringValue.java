/*
 * Holds a string taken once from a resource's content when it is built, so the value lives only in
 * memory. It reports RAM storage, never reports a modification, refuses to load content, and
 * answers a request to become writable with a warning only. Two values are equal when their stored
 * strings are equal, and byte size counts the string encoded in the platform default charset. The
 * message texts are built once at class load by form, which cuts length-prefixed segments out of
 * two encoded blocks and passes each to decode.
 */
package text.source;

import java.io.IOException;
import java.util.Objects;

import annotations.NonNull;
import unnamed.Log;

/**
 * A class that holds a string value in memory.
 *
 *
 */

class InMemoryStringValue extends StringValue {

  @NonNull
  final Resource resource;

  public InMemoryStringValue(Resource resource, SourceFactory factory) {
    super(factory);

    // A null resource throws NullPointerException with messages[5] before any value is set.
    this.resource = Objects.requireNonNull(resource, messages[5]);
    // The content must be a String, or the cast throws ClassCastException.
    super.setValue((String) resource.content);
 }

  /**
   * A request to make this value writable only logs a warning.
   */

  @Override
  public synchronized void setWritable(boolean writable) {
    // Only a request for true logs anything, and neither a true nor a false request changes state.
    if (writable) {
      Log.logger.warn(messages[4]);
    }
  }

  @Override
  public StorageKind getKind() {

    return StorageKind.RAM;
  }

  @Override
  protected <R> boolean sameValue(AbstractValue<R> otherValue) {

    if (!(otherValue instanceof InMemoryStringValue)) {

      return false;
    }

    // Objects.equals treats two null values as equal.
    if (!Objects.equals(getValue(), ((InMemoryStringValue) otherValue).getValue())) {

      return false;
    }

    return true;
  }

  @Override
  public long byteSize(boolean flag) {
    long byteSize = 0;

    if (getValue() != null) {
      // getBytes uses the platform default charset, so the count can differ from the string
      // length; for example, "é" in UTF-8 gives 2 bytes but length 1.
      byteSize = getValue().getBytes().length;
    }

    return byteSize;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(messages[0])
      .append(super.toString());

    if (getValue() != null) {
      sb.append(new StringBuilder(messages[1])
          .append(getValue()).toString());

    } else {
      sb.append(messages[2]);
    }

    return sb.toString();
  }

  @Override
  public int length2() {
    // A null value throws NullPointerException here, unlike byteSize, which returns 0.
    return getValue().length();
  }

  /**
   * Return the <code>resource</code> that is the source of 
   * the <code>string</code>.
   */

  @Override
  public Resource getSource() {

    return resource;
  }

  /**
   * Not supported for in-memory values; always throws.
   */

  @Override
  protected String loadContent() throws IOException {

    // The value is set in the constructor, so any call that asks to load it gets
    // UnsupportedOperationException.
    throw new UnsupportedOperationException(messages[3]);
  }

  /**
   * Return false.
   */

  @Override
  public boolean isModified(boolean looped) {

    return false;
  }

  /**
   * Perform no action.
   */

  @Override
  void onInvalidate() {

  }

  /**
  * Messages for this class.
  */

  private static final String[] messages = form();

  /**
  * Decode the messages for this class.
  */

  private static String[] form() {

    final String[] strings = new String[6];

    int index = 0;

    String encoded = "";

    int length = encoded.length();

    char push = '\u0017';

    int key = 91;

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
      // The char '4' gives the second block a first segment length of 52.
      push = '4';
      key = 22;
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

      // Each char is XORed with the key and with one of seven constants chosen by its position mod
      // 7; for example, index 9 uses the case 2 entry.
      chars[i] ^=
        key ^
        switch (i % 7) {
          case 0: {
            yield (0x7b);
          }
          case 1: {
            yield (0x2d);
          }
          case 2: {
            yield (0x3);
          }
          case 3: {
            yield (0x7b);
          }
          case 4: {
            yield (0x45);
          }
          case 5: {
            yield (0x4);
          }
          default: {
            yield (0x36);
          }
        };
    }

    // Interning lets equal decoded texts share one instance.
    return new String(chars).intern();
  }

}
