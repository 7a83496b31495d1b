package unnamed;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A short hint (title and text) shown for a few seconds just below a component; a click on it closes it.
 */
class HintPopup
{
	private static final int SHOW_MILLIS = 4000;

	private final JComponent owner;
	private final JLabel content;
	private Popup popup;
	private Timer timer;

	HintPopup(JComponent owner, String title, String text, boolean showNow)
	{
		this.owner = owner;
		String body = text == null || text.isEmpty() ? "" : "<br>" + text;
		content = new JLabel("<html><b>" + (title == null ? "" : title) + "</b>" + body + "</html>");
		content.setOpaque(true);
		content.setBackground(UIManager.getColor("ToolTip.background"));
		content.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
				UIManager.getColor("ToolTip.foreground") != null ? UIManager.getColor("ToolTip.foreground")
						: java.awt.Color.DARK_GRAY), BorderFactory.createEmptyBorder(3, 5, 3, 5)));
		content.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				hide();
			}
		});
		if (showNow)
			show();
	}

	/** Shows the hint below its component when that is on screen, and hides it after a few seconds. */
	void show()
	{
		if (popup != null || !owner.isShowing())
			return;
		Point p = owner.getLocationOnScreen();
		popup = PopupFactory.getSharedInstance().getPopup(owner, content, p.x, p.y + owner.getHeight());
		popup.show();
		if (timer != null)
			timer.stop();
		timer = new Timer(SHOW_MILLIS, e -> hide());
		timer.setRepeats(false);
		timer.start();
	}

	void hide()
	{
		if (popup != null)
		{
			popup.hide();
			popup = null;
		}
	}
}
