/*
 * Declares one operation that starts an ImageRotator task and yields a Boolean future.
 */
package unnamed;

import java.util.concurrent.Future;

public interface TaskStarter {
  Future<Boolean> start(ImageRotator task);
}
