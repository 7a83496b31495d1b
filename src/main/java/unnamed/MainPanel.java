package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private LabelPanel headerPanel;
	private RgbPanel listPanel;
	private OptionsPanel footerPanel;
	private static final String[] strings;
	private AdjustmentModel app;

  static {
    // the strings are kept encoded and decoded once when the class is loaded
    final String[] decoded = new String[7];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    char segmentLength = '\u0005';
    int index = -1;
    boolean secondPart = false;
    while (true) {
      final int key = secondPart ? 114 : 117;
      index++;
      final char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
      for (int position = 0; position < chars.length; position++) {
        final int mask;
        switch (position % 7) {
          case 0:
            mask = 14;
            break;
          case 1:
            mask = 105;
            break;
          case 2:
            mask = 62;
            break;
          case 3:
            mask = 64;
            break;
          case 4:
            mask = 22;
            break;
          case 5:
            mask = 19;
            break;
          default:
            mask = 117;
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
      segmentLength = '"';
      index = -1;
      secondPart = true;
    }
    strings = decoded;
  }

  public MainPanel(final AdjustmentModel app) {
    this.app = app;

    setLayout(new MigLayout(strings[0], strings[5], strings[1]));

    this.headerPanel = new LabelPanel(this.app);
    final String headerConstraintString = strings[2];
    final Counter[] counters = RgbPanel.getState();
    add(this.headerPanel, headerConstraintString);

    this.listPanel = new RgbPanel(this.app);
    add(this.listPanel, strings[4]);

    this.footerPanel = new OptionsPanel(this.app);
    this.footerPanel.setBorder(null);
    add(this.footerPanel, strings[3]);
    final Builder builder = Builder.create();
    builder.setPanel(this);
    builder.setModel(this.app);
    add(builder.getComponent(), strings[6]);
    if (Counter.getCount() == 0) {
		RgbPanel.setState(new Counter[2]);
	}
  }

public LabelPanel getHeaderPanel() {

    return this.headerPanel;
  }

  public RgbPanel getListPanel() {

    return this.listPanel;
  }

  public OptionsPanel getFooterPanel() {

    return this.footerPanel;
  }

  public void setApp(final AdjustmentModel app) {

    this.app = app;
    getHeaderPanel().setController(this.app);
    getListPanel().setController(this.app);
    getFooterPanel().setController(this.app);
  }

}
