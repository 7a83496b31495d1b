package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * An action of a {@link ToolBarPanel} button. An option button sets the view option it stands for on the
 * panel's mode controller; a command button asks the controller's listeners to run its command on the selection.
 * Either way the tool bar is brought up to date afterwards.
 */
abstract class ToolBarAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected final ToolBarPanel panel;

    ToolBarAction(ToolBarPanel panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModeController controller = panel.controller;
        if (controller == null) {
            return;
        }
        boolean selected = !(e.getSource() instanceof AbstractButton) || ((AbstractButton) e.getSource()).isSelected();
        perform(controller, selected);
        panel.updateButtons();
    }

    /** Does the work of the button on the controller; {@code selected} is the state of a toggle button. */
    protected abstract void perform(ModeController controller, boolean selected);

    /** An option button: selects view option {@code option} (keeping mode and sub-mode). */
    static class Option extends ToolBarAction {
        private static final long serialVersionUID = 1L;
        private final int option;

        Option(ToolBarPanel panel, String name, int option) {
            super(panel, name);
            this.option = option;
        }

        @Override
        protected void perform(ModeController controller, boolean selected) {
            if (selected) {
                controller.setModes(controller.getMode(), controller.getSubMode(), option);
            }
        }
    }

    /** A command button: runs command {@code command} on the controller's selection. */
    static class Command extends ToolBarAction {
        private static final long serialVersionUID = 1L;
        private final int command;

        Command(ToolBarPanel panel, String name, int command) {
            super(panel, name);
            this.command = command;
        }

        @Override
        protected void perform(ModeController controller, boolean selected) {
            controller.runCommand(command);
        }
    }
}
