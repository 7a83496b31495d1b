/*
 * Runnable that makes the owning window's frame visible and brings it to the front.
 */
package unnamed;

class ShowFrameTask implements Runnable {
    final DockWindow owner;

    ShowFrameTask(DockWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.frame.setVisible(true);
        this.owner.frame.toFront();
    }
}
