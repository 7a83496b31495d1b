package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ListItemPanel extends JPanel implements ItemView {

    private static final long serialVersionUID = 7318150672720215839L;
	private List<String> items = new ArrayList<>();
	private static final String iconBasePath;
	private static final String layoutConstraint;
	private int selectedIndex = -1;
	private static final NotificationType notificationType;
	private DisplayMode mode;
    private JLabel titleLabel;
    private JButton expandButton;
    private JButton primaryButton;
    private JButton secondaryButton;
    private JTextArea descriptionArea;
    private JLabel countLabel;
    private JButton actionButton;
    @NonNull
	private ChatPanel handler;
    private JLabel statusLabel;
    private static final String[] strings;

  @Override
public void setTitle(final String s) {

	String text = Text.truncate(s, 24);

    titleLabel.setText(text);
    fireChanged();
  }

  @Override
public String getTitle() {

    return titleLabel.getText();
  }

  public void setCount(final String count) {

    countLabel.setText(strings[33] + count);
  }

  public void addPrimaryListener(final ActionListener listener) {

    primaryButton.addActionListener(listener);
  }

  public void setPrimaryTooltip(final String tip) {

    primaryButton.setToolTipText((tip));
  }

  public Component getPrimaryButton() {

    return primaryButton;
  }

  public void addSecondaryListener(final ActionListener listener) {

    secondaryButton.addActionListener(listener);
  }

  public void setSecondaryTooltip(final String tip) {

    secondaryButton.setToolTipText((tip));
  }

  public Component getSecondaryButton() {

    return secondaryButton;
  }

  public void addActionListener(final ActionListener listener) {

    actionButton.addActionListener(listener);
  }

  public void setActionTooltip(final String tip) {

    actionButton.setToolTipText((tip));
  }

public Component getActionButton() {

    return actionButton;
  }

  @Override
  public void setSelectedIndex(final int index) {
    this.selectedIndex = index;
  }

  @Override
  public int getSelectedIndex() {
    return this.selectedIndex;
  }



  @Override
public List<String> getItems() {

	return this.items;
  }

  @Override
public void addItem(final String item) {

    items.add(item);
  }

  @Override
public void addItems(final String[] items) {
	final boolean flag = ControlFlags.disabled();
	int index = 0;
	if (flag) {
		// the first entry is taken before the bounds check
		this.items.add(items[index++]);
	}
	while (index < items.length) {
		this.items.add(items[index++]);
	}
  }

  @Override
public void removeItems(final String[] items) {
	final boolean flag = ControlFlags.enabled();
	int index = 0;
	if (!flag) {
		// the first entry is taken before the bounds check
		this.items.remove(items[index++]);
	}
	while (index < items.length) {
		this.items.remove(items[index++]);
	}
  }

  @Override
public void removeItem(final String item) {

    items.remove(item);
  }



    @Override
	public Component applyMode(DisplayMode mode) {
		boolean flag = ControlFlags.disabled();
		this.mode = mode;

		switch (this.mode) {
		case HOVER:
			getExpandButton().setText("");
			getExpandButton().setIcon(null);
			if (!flag) {
				break;
			}
			// falls through
		case LIST:
			getExpandButton().setText("");

			getExpandButton().setIcon(IconLoader.load(strings[18], strings[4], 16));

			break;
		default:
			break;
		}

		// Reset and apply sizing
		setAlignmentX(Component.LEFT_ALIGNMENT);
		getPreferredSize();
		setOpaque(false);
		return this;

	}

  @Override
public void fireChanged() {

    handler.refresh();
    }



  static {
    // the strings are kept encoded and decoded once when the class is loaded
    final String[] decoded = new String[44];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    char segmentLength = '\u0006';
    int index = -1;
    boolean secondPart = false;
    while (true) {
      final int key = secondPart ? 27 : 30;
      index++;
      final char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
      for (int position = 0; position < chars.length; position++) {
        final int mask;
        switch (position % 7) {
          case 0:
            mask = 71;
            break;
          case 1:
            mask = 106;
            break;
          case 2:
            mask = 18;
            break;
          case 3:
            mask = 26;
            break;
          case 4:
            mask = 17;
            break;
          case 5:
            mask = 54;
            break;
          default:
            mask = 11;
            break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      index += segmentLength;
      if (index < length) {
        segmentLength = encoded.charAt(index);
        continue;
      }
      if (secondPart) {
        break;
      }
      encoded = "";
      length = encoded.length();
      segmentLength = '\b';
      index = -1;
      secondPart = true;
    }
    strings = decoded;
    iconBasePath = strings[25];
    layoutConstraint = strings[19];
    notificationType = NotificationType.SUBSCRIPTIONNOTIFICATION;
  }

  /**
   * Create the panel.
   */
  public ListItemPanel(@NonNull final ChatPanel chatPanel) {
    mode = DisplayMode.HOVER;
    setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));

    this.handler = chatPanel;


    items.add(strings[2]);
    items.add(strings[13]);

    final Border actionsToggleBorder = new LineBorder(new Color(0, 0, 0), 2, true);
    final Border border = new EtchedBorder(EtchedBorder.LOWERED, null, null);
    setBorder(border);

    setLayout(new MigLayout(strings[32], strings[0], strings[36]));

    final JPanel headerPanel = new JPanel();
    headerPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
    add(headerPanel, strings[29]);
    headerPanel.setLayout(new MigLayout(strings[19], strings[31], strings[27]));

    final JLabel typeIconLabel = new JLabel();
    final boolean flag = ControlFlags.enabled();
	typeIconLabel.setIcon(IconLoader.load(strings[25], strings[14], 14));
    headerPanel.add(typeIconLabel, strings[3]);

    this.titleLabel = new JLabel(strings[20]);
    titleLabel.setFont(new Font(strings[28], Font.BOLD, 11));
    headerPanel.add(titleLabel, strings[9]);

  this.expandButton = new JButton();
    final ListItemPanel listItemPanel = this;
    expandButton.addActionListener(event -> chatPanel.createListener(listItemPanel));
		expandButton
				.setIcon(IconLoader.load(strings[25], strings[16], 16));
    expandButton.setMaximumSize(new Dimension(40, 40));
    if (this.handler != null) {
      expandButton.addActionListener(this.handler.createListener(this));
    }
    headerPanel.add(expandButton, strings[34]);

		JLabel time = new JLabel();
		final String timeText = DateFormatter.currentTime();

    // Add action buttons

    this.actionButton = new JButton("");

    actionButton.addActionListener(event -> {
    });

    actionButton.setIcon(IconLoader.load(strings[6], strings[7], 16));
    actionButton.setMaximumSize(new Dimension(40, 40));
    actionButton.setMargin(new Insets(0, 0, 0, 0));
    headerPanel.add(actionButton, strings[10]);
    time.setText(timeText);
    headerPanel.setBackground(null);
    headerPanel.add(time, strings[11]);

    this.statusLabel = new JLabel(strings[24]);
    headerPanel.add(statusLabel, strings[42]);

    final JPanel detailPanel = new JPanel();

    final JToggleButton actionsToggle = new JToggleButton();
	actionsToggle.setIcon(IconLoader.load(strings[25], strings[23], 16));
    actionsToggle.setMaximumSize(new Dimension(40, 30));
    actionsToggle.setToolTipText(Messages.get(strings[15], new Object[0]));


    actionsToggle.addActionListener(event -> {

      final boolean toggleFlag = ControlFlags.disabled();
      detailPanel.setVisible(actionsToggle.isSelected());
      if (actionsToggle.isSelected()) {
        setBorder(actionsToggleBorder);
        if (toggleFlag) {
          setBorder(border);
        }
      } else {
        setBorder(border);
      }

      if (mode == DisplayMode.HOVER) {
        AdjustmentModel.getInstance().getHoverView().update(listItemPanel);
      }
    });
    headerPanel.add(actionsToggle, strings[22]);

    add(detailPanel, strings[17]);
    detailPanel.setLayout(new MigLayout(strings[19], strings[43], strings[39]));

    final JPanel actionsPanel = new JPanel();
    detailPanel.add(actionsPanel, strings[37]);
    actionsPanel.setLayout(new MigLayout(strings[19], strings[38], strings[35]));

    this.countLabel = new JLabel(strings[12]);
    actionsPanel.add(countLabel, strings[1]);

    secondaryButton = new JButton();
    secondaryButton.setIcon(IconLoader.load(strings[25], strings[40], 16));

    primaryButton = new JButton();
    primaryButton.setIcon(IconLoader.load(strings[25], strings[30], 16));
    actionsPanel.add(primaryButton, strings[5]);

    actionsPanel.add(secondaryButton, strings[26]);

    final JScrollPane scrollPane = new JScrollPane();
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    detailPanel.add(scrollPane, strings[8]);


    descriptionArea = new JTextArea();
    descriptionArea.setWrapStyleWord(true);
    descriptionArea.setLineWrap(true);
    descriptionArea.setText(strings[41]);
    descriptionArea.setEditable(false);
    descriptionArea.setToolTipText(strings[21]);
    scrollPane.setViewportView(descriptionArea);
    detailPanel.setVisible(this.expandButton.isSelected());
    if (!flag) {
    	int count = Counter.getCount();
        Counter.setCount(count + 1);
    }
  }

  @Override
  public void setHeading(final String s) {
	setStatus(s);

  }

  public void setStatus(final String status) {
    statusLabel.setText(status);
  }

  @Override
  public AbstractButton getExpandButton() {

    return expandButton;
  }


  @Override
  public void registerView() {

    this.handler.register(this);
  }

  @Override
  @Nullable
  public ImportOptions getModel() {

    return null;
  }

  @Override
  public void onUpdate(final String field, final String value) {
  }
    @Override
	public NotificationKind getNotificationType() {
		return notificationType;
	}

	public void setDescription(String s) {
		descriptionArea.setText(s);

	}
}
