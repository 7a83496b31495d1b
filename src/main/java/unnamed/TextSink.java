/*
 * Declares a write that takes text, which may be null.
 */
package unnamed;

import annotations.Nullable;

public interface TextSink extends DocumentChange {
    
    @Override
    void write(@Nullable final String text);
}
