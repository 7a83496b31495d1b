/*
 * Opens the main panel with a null argument and logs any exception raised while creating or
 * showing it.
 */
package unnamed;

class Launcher implements Runnable
{
    @Override
    public void run()
    {
        try
        {
            final MainPanel panel = new MainPanel(null);
            panel.setVisible(true);
        }
        catch (final Exception e)
        {
            Log.logger.error(Log.format(e));
        }
    }
}
