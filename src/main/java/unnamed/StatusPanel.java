package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class StatusPanel extends JPanel implements ModelListener
{


  private static final String labelKey;

  private ImageIcon iconUnknown;

  /* Icon that displays an OK state. */
  private ImageIcon iconOk;

  private ImageIcon iconWarning;

  /* Icon that displays an error state. */
  private ImageIcon iconError;

  /* Count icon used when the member count is 1. */
  private ImageIcon iconSingle;

  /* Count icon used when the member count is 0. */
  private ImageIcon iconMultiple;

  /* Stands for "no icon"; always null. */
  private ImageIcon iconBlank = null;

  private JPanel contentPanel = new JPanel();
  private ElementInfo source = null;
  private HTMLEditorKit htmlKit = new HTMLEditorKit();
  private ModeController viewState = null;
  private ImageIcon modeIcon;
  private ImageIcon countIcon;
  private ImageIcon detailIcon;
  private ImageIcon stateIcon;
  private ImageIcon flagIcon;
  private String modeText;

	/**
	 * Constructs the panel and registers it for model changes.
	 */
	public StatusPanel(String initialText, MainFrame2 parentApp, ModeController currentMode)
	{
		modeIcon = iconError;
		countIcon = iconError;
		detailIcon = iconUnknown;
		stateIcon  = iconUnknown;
		flagIcon = iconUnknown;
		viewState = currentMode;

		AppWindow.getInstance().addListener(this);
		if (viewState != null) {
		viewState.addListener(this);
    }

		String baseIconPath = stringTable[129];

    try {
      iconSingle = IconLoader.load(baseIconPath, stringTable[80], 16);
      iconUnknown   = IconLoader.load(baseIconPath, stringTable[75], 16);
      iconOk      = IconLoader.load(baseIconPath, stringTable[100], 16);
      iconWarning = IconLoader.load(baseIconPath, stringTable[39], 16);
      iconError   = IconLoader.load(baseIconPath, stringTable[145], 16);
      iconMultiple= IconLoader.load(baseIconPath, stringTable[140], 16);
    } catch (Exception e) {
      Log.logger.error(
          new StringBuilder(stringTable[83])
              .append(e.getMessage())
              .toString());
    }

    this.setLayout(new MigLayout(stringTable[9]));
    this.add(contentPanel, stringTable[146]);
    this.source = null;
    this.addComponentListener(new ResizeListener(this));

		try {
			rebuild();
    } catch (Exception e) {
      Log.logger.error(Log.describe(e));
    }

		return;
    }

	public void refresh()
	{
		rebuild();
		return;
    }

	public void setModel(ElementInfo node)
	{
		source = node;
		rebuild();
		return;
    }

	private void addBasicRows()
	{
		try {
			addSimpleTextRow(stringTable[3], source.getLabel());
			addSimpleTextRow(stringTable[82], source.getKind());

					if (source.getAttribute(stringTable[58]) != null) {
					addSimpleTextRow(Messages.get(stringTable[59], new Object[0]), source.getAttribute(stringTable[58]).toString());
              }

					if (source.getAttribute(stringTable[62]) != null) {
					addTextRow(Messages.get(stringTable[30], new Object[0]), source.getAttribute(stringTable[62]).toString(), 2, true);
              }

					addSimpleIconRow(Messages.get(stringTable[131], new Object[0]), modeIcon);
					addSimpleIconRow(Messages.get(stringTable[85], new Object[0]), countIcon);
					addSimpleIconRow(Messages.get(stringTable[64], new Object[0]), detailIcon);
					addIconRow(Messages.get(stringTable[66], new Object[0]), stateIcon, 2, true);

      } catch (Exception ex) {
      Log.logger.error(Log.describe(ex));
      }
		return;
    }

	private void addSummaryRows()
	{
		addSimpleTextRow(stringTable[126], source.getLabel());
		addSimpleTextRow(stringTable[28], source.getKind());

				if (source.getAttribute(stringTable[45]) != null) {
				addSimpleTextRow(Messages.get(stringTable[135], new Object[0]), source.getAttribute(stringTable[45]).toString());
		}

					if (source.getAttribute(stringTable[152]) != null) {
					addTextRow(Messages.get(stringTable[0], new Object[0]), source.getAttribute(stringTable[152]).toString(), 2, true);
		}

					addSimpleIconRow(Messages.get(stringTable[107], new Object[0]), modeIcon);
					addFlaggedIconRow(Messages.get(stringTable[103], new Object[0]), stateIcon, true);

		return;
    }

	private void addStatusRows()
	{
		addSimpleTextRow(stringTable[3], source.getLabel());
		addSimpleTextRow(stringTable[82], source.getKind());

				if (source.getAttribute(stringTable[58]) != null) {
				addSimpleTextRow(Messages.get(stringTable[59], new Object[0]), source.getAttribute(stringTable[58]).toString());
		}

					if (source.getAttribute(stringTable[62]) != null) {
					addTextRow(Messages.get(stringTable[30], new Object[0]), source.getAttribute(stringTable[62]).toString(), 2, true);
		}

					addSimpleIconRow(Messages.get(stringTable[131], new Object[0]), modeIcon);
					addFlaggedIconRow(Messages.get(stringTable[66], new Object[0]), stateIcon, true);
					addFlaggedIconRow(Messages.get(stringTable[78], new Object[0]), flagIcon, true);

		return;
    }

	private void addExtraStatusRows()
	{
		addSimpleTextRow(stringTable[3], source.getLabel());
		addSimpleTextRow(stringTable[82], source.getKind());

				if (source.getAttribute(stringTable[58]) != null) {
				addSimpleTextRow(Messages.get(stringTable[59], new Object[0]), source.getAttribute(stringTable[58]).toString());
		}

					if (source.getAttribute(stringTable[62]) != null) {
					addTextRow(Messages.get(stringTable[30], new Object[0]), source.getAttribute(stringTable[62]).toString(), 2, true);
		}

					addSimpleIconRow(Messages.get(stringTable[131], new Object[0]), modeIcon);
					addFlaggedIconRow(Messages.get(stringTable[66], new Object[0]), stateIcon, true);
					addFlaggedIconRow(Messages.get(stringTable[84], new Object[0]), flagIcon, true);

		return;
    }

	private void addNamedRows()
	{
		addSimpleTextRow(stringTable[3], source.getLabel());
		addSimpleTextRow(stringTable[82], source.getKind());

				if (source.getAttribute(stringTable[124]) != null) {
				addSimpleTextRow(Messages.get(stringTable[48], new Object[0]), (String) source.getAttribute(stringTable[165]));
		}

					if (source.getAttribute(stringTable[95]) != null) {
					addSimpleTextRow(Messages.get(stringTable[57], new Object[0]), (String) source.getAttribute(stringTable[128]));
		}

					if (source.getAttribute(stringTable[138]) != null) {
					addTextRowWithFlag(Messages.get(stringTable[90], new Object[0]), (String) source.getAttribute(stringTable[61]), true);
		}

					addSimpleTextRow(Messages.get(stringTable[43], new Object[0]), modeText);
					addSimpleIconRow(Messages.get(stringTable[131], new Object[0]), modeIcon);
					addCountedIconRow(Messages.get(stringTable[12], new Object[0]), countIcon, 2);
					addIconRow(Messages.get(stringTable[66], new Object[0]), stateIcon, 2, true);

		return;
    }

	private void addTextRow(String accessibleName, String statusMessage, int iconCount, boolean includeFlag)
    {
        try{ final JLabel labelName = new JLabel(""); final JLabel labelContent = new JLabel(""); String iconSegment = ""; if (statusMessage == null) {statusMessage = ""; } labelName.setText(accessibleName); labelName.setOpaque(true); labelName.setBackground(new Color(240, 240, 240)); labelName.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray)); labelName.setHorizontalAlignment(SwingConstants.RIGHT); boldLabel(labelName); contentPanel.add(labelName, stringTable[91]); labelContent.setText(" " + statusMessage); labelContent.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray)); labelContent.setOpaque(true); labelContent.setBackground(new Color(240, 240, 240)); if (includeFlag) { iconSegment += stringTable[117]; } if (iconCount > 0) { iconSegment += stringTable[47] + iconCount; } contentPanel.add(labelContent, stringTable[31] + iconSegment); } catch (Exception ex) { Log.logger.error(Log.describe(ex)); }
        return;
    }

	private void addSimpleTextRow(String nameValue, String valueText)
	{
		try {
			addTextRow(nameValue, valueText, 0, false);

		} catch (Exception e) {
      Log.logger.error(Log.describe(e));
    }

		return;
    }

	private void addTextRowWithFlag(String nameValue, String valueText, boolean includeIcon)
	{
		addTextRow(nameValue, valueText, 0, includeIcon);

		return;
    }

	private void addIconRow(String nodeName, ImageIcon icon, int iconCount, boolean includeFlag)
    {
        final JLabel labelName = new JLabel();
        JLabel iconLabel = new JLabel();
        String iconSegment = ""; labelName.setText(nodeName); labelName.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray)); labelName.setHorizontalAlignment(SwingConstants.RIGHT); labelName.setOpaque(true);
        Color statusColor = new Color(240, 240, 240);
        boldLabel(labelName);
        contentPanel.add(labelName, stringTable[19]);
        iconLabel.setIcon(icon); iconLabel.setOpaque(true);
        if (icon == iconError) {
            statusColor = new Color(255, 220, 220);
        }
        if (icon == iconOk) {
            statusColor = new Color(230, 255, 230);
        }
        if (icon == iconWarning) {
            statusColor = new Color(255, 255, 230);
        }
        labelName.setBackground(statusColor);
        iconLabel.setBackground(statusColor);
        iconLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
        if (iconCount > 0) {
            iconSegment += stringTable[35] + iconCount;
        }
        if (includeFlag) {
            iconSegment += stringTable[132];
        }
        contentPanel.add(iconLabel, stringTable[27] + iconSegment);
        return;
    }

	private void addSimpleIconRow(String nodeName, ImageIcon icon)
	{
		addIconRow(nodeName, icon, 0, false);
		return;
    }

	private void addFlaggedIconRow(String nodeName, ImageIcon icon, boolean includeFlag)
	{
		addIconRow(nodeName, icon, 0, includeFlag);
		return;
    }

	private void addCountedIconRow(String nodeName, ImageIcon icon, int iconCount)
	{
		addIconRow(nodeName, icon, iconCount, false);
		return;
    }

	public void addStyleRules(String[] styleRules)
	{
		final String sharedValue = ToolBarPanel.getSharedValue();
		StyleSheet defaultStylesheet;
		defaultStylesheet = htmlKit.getStyleSheet();
		int ruleIndex = 0;
		// Without the shared value the first rule is added before the bounds check
		if (sharedValue == null) {
			defaultStylesheet.addRule(styleRules[ruleIndex]);
			ruleIndex++;
		}
		for (; ruleIndex < styleRules.length; ruleIndex++) { defaultStylesheet.addRule(styleRules[ruleIndex]);
    }
		return;
    }

	private JPanel buildGrid(int rowScale, int columnScale)
    {
        JLabel rowLabel = new JLabel();
        JLabel colLabel = new JLabel();
        JLabel gridLabel = new JLabel();
        JLabel baseLabel = new JLabel();
        JLabel axisLabel = new JLabel(); Font baseFont = rowLabel.getFont();
        JLabel labels[] = {rowLabel, colLabel, gridLabel, baseLabel, axisLabel, };
        String textString[] = new String[5];
        textString[0] = stringTable[163];
        textString[1] = stringTable[154];
        textString[2] = stringTable[79];
        textString[3] = stringTable[41];
        textString[4] = stringTable[32];
        for (int l_i = 0; l_i < labels.length; l_i++) {
            styleLabel(labels[l_i], baseFont, textString[l_i]);
        }
        contentPanel.add(rowLabel, stringTable[5]); contentPanel.add(colLabel, stringTable[5]); contentPanel.add(gridLabel, stringTable[5]); contentPanel.add(baseLabel, stringTable[5]); contentPanel.add(axisLabel, stringTable[143]);
        if (source == null) {
            return contentPanel;
        }
        String objectType = source.getType();
        if (ViewConfig.matchesAlias(stringTable[70], source)) {
            contentPanel = addPropertyRow(stringTable[70], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[25], source)) {
            contentPanel = addPropertyRow(stringTable[25], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[16], source)) {
            contentPanel = addPropertyRow(stringTable[16], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[155], source)) {
            contentPanel = addPropertyRow(stringTable[155], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[133], source)) {
            contentPanel = addPropertyRow(stringTable[133], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[63], source)) {
            contentPanel = addPropertyRow(stringTable[63], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[20], source)) {
            contentPanel = addPropertyRow(stringTable[20], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[137], source)) {
            contentPanel = addPropertyRow(stringTable[137], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[113], source)) {
            contentPanel = addPropertyRow(stringTable[113], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[29], source)) {
            contentPanel = addPropertyRow(stringTable[29], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[159], source)) {
            contentPanel = addPropertyRow(stringTable[159], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[65], source)) {
            contentPanel = addPropertyRow(stringTable[65], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[88], source)) {
            contentPanel = addPropertyRow(stringTable[88], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[119], source)) {
            contentPanel = addPropertyRow(stringTable[119], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[162], source)) {
            contentPanel = addPropertyRow(stringTable[162], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[73], source)) {
            contentPanel = addPropertyRow(stringTable[73], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[13], source)) {
            contentPanel = addPropertyRow(stringTable[13], rowScale, columnScale, contentPanel);
        }
        if (objectType.equalsIgnoreCase(stringTable[51]) || objectType.equalsIgnoreCase(stringTable[40])) {
            contentPanel = addPropertyRow(stringTable[17], rowScale, columnScale, contentPanel);
            contentPanel = addPropertyRow(stringTable[106], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[69], source)) {
            contentPanel = addPropertyRow(stringTable[69], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[21], source)) {
            contentPanel = addPropertyRow(stringTable[21], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[142], source)) {
            contentPanel = addPropertyRow(stringTable[142], rowScale, columnScale, contentPanel);
        }
        if (ViewConfig.matchesAlias(stringTable[118], source)) {
            contentPanel = addPropertyRow(stringTable[118], rowScale, columnScale, contentPanel);
        }
        return contentPanel;
    }
    private void styleLabel(JLabel label, Font baseFont, String text) {
        label.setText(Messages.get(text, new Object[0]));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createLineBorder(Color.gray));
        label.setOpaque(true);
        label.setBackground(Color.white);
        label.setFont(baseFont.deriveFont(baseFont.getStyle() ^ Font.BOLD));
    }

	private JPanel addHeaderRows(JPanel contentPanel)
    {
        JLabel rowLabel = new JLabel();
        JLabel colLabel = new JLabel();
        JLabel gridLabel = new JLabel();
        JLabel baseLabel = new JLabel();
        JLabel axisLabel = new JLabel(); Font baseFont = rowLabel.getFont();
        JLabel labels[] = {rowLabel, colLabel, gridLabel, baseLabel, axisLabel, };
        String textString[] = new String[5];
        textString[0] = stringTable[160];
        textString[1] = stringTable[2];
        textString[2] = stringTable[34];
        textString[3] = stringTable[23];
        textString[4] = stringTable[24];
        for (int l_i = 0; l_i < labels.length; l_i++) {
            styleLabel(labels[l_i], baseFont, textString[l_i]);
        }
        this.contentPanel.add(rowLabel, stringTable[5]); this.contentPanel.add(colLabel, stringTable[164]); this.contentPanel.add(baseLabel, stringTable[5]); this.contentPanel.add(axisLabel, stringTable[143]);
        if (source == null) {
            return contentPanel;
        }
        source.getKind();
        if (ViewConfig.matchesAlias(stringTable[102], source)) {
            contentPanel = addStateRow(contentPanel, stringTable[102]);
        }
        if (ViewConfig.matchesAlias(stringTable[53], source)) {
            contentPanel = addStateRow(contentPanel, stringTable[53]);
        }
        if (ViewConfig.matchesAlias(stringTable[115], source)) {
            contentPanel = addStateRow(contentPanel, stringTable[115]);
        }
        int objectSide = 1;
        if (ViewConfig.matchesAlias(stringTable[93], source)) {
            contentPanel = addStateRow(contentPanel, stringTable[93]);
        }
        if (ViewConfig.matchesAlias(stringTable[98], source)) {
            contentPanel = addStateRow(contentPanel, stringTable[98]);
        }
        if (ViewConfig.matchesAlias(stringTable[149], source)) {
            contentPanel = addStateRow(contentPanel, stringTable[149]);
        }
        return contentPanel;
    }

	private JPanel addStateRow(JPanel contentPanel, String itemId)
    {
        JLabel rowLabel = null;
        JLabel colLabel = null;
        JLabel gridLabel = null;
        if (source == null) {
            return contentPanel;
        }
        int objectSide = 1; int objectType = -1;
        String infoPrefix = Messages.get(stringTable[4], new Object[0]);
        String headerText;
        String rangeText;
        String infoText;
        String valueText;
        int status;
      if (itemId.equals(stringTable[123])) {
          headerText = stringTable[121];
          rangeText = ViewConfig.formatMinPitch();
          infoText = "".equals(rangeText)
              || rangeText == null ? ""
              : infoPrefix + rangeText;
          valueText =
              source.formatValue(NameInfo.buildKey(itemId, -1, -1, false, false, false, false,
                  true));
          status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
      } else if (itemId.equals(stringTable[10])) {
          headerText = stringTable[81];
          rangeText = ViewConfig.formatPanStep();
          infoText = "".equals(rangeText)
              || rangeText == null ? ""
              : infoPrefix + rangeText;
          valueText =
              source.formatValue(NameInfo.buildKey(itemId, -1, -1, false, false, false, false,
                  true));
          status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
      } else if (itemId.equals(stringTable[112])) {
          headerText = stringTable[86];
          rangeText = ViewConfig.formatYawTolerance();
          infoText = "".equals(rangeText)
              || rangeText == null ? ""
              : infoPrefix + rangeText;
          valueText =
              source.formatValue(NameInfo.buildKey(itemId, -1, -1, false, false, false, false,
                  false));
          status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
      } else if (itemId.equals(stringTable[99])) {
          headerText = stringTable[14];
          rangeText = ViewConfig.formatMinPitch();
          infoText = "".equals(rangeText)
              || rangeText == null ? ""
              : infoPrefix + rangeText;
          valueText =
              source.formatValue(NameInfo.buildKey(itemId, -1, -1, false, false, false, false,
                  true));
          status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
      } else if (itemId.equals(stringTable[153])) {
          headerText = stringTable[60];
          rangeText = ViewConfig.formatRollLimit();
          infoText = "".equals(rangeText)
              || rangeText == null ? ""
              : infoPrefix + rangeText;
          valueText =
              source.formatValue(NameInfo.buildKey(itemId, -1, -1, false, false, false, false,
                  true));
          status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
      } else if (itemId.equals(stringTable[168])) {
          headerText = stringTable[72];
          rangeText = ViewConfig.formatMinPitch();
          infoText = "".equals(rangeText)
              || rangeText == null ? ""
              : infoPrefix + rangeText;
          valueText =
              source.formatValue(NameInfo.buildKey(itemId, -1, -1, false, false, false, false,
                  true));
          status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
      } else {
          return contentPanel;
      }
      final ImageIcon statusIcon =
          status == 1 ? iconOk : status == 0 ? iconError : iconBlank;
      boolean isHeader = true;
      rowLabel = createLabel(headerText, isHeader);
      contentPanel.add(rowLabel, stringTable[87]);
      isHeader = false;
      colLabel = createLabel(infoText, isHeader);
      contentPanel.add(colLabel, stringTable[50]);
      gridLabel = createLabel(valueText, isHeader);
      contentPanel.add(gridLabel, stringTable[5]);
      JLabel statusLabel = createLabel("", isHeader);
      if (statusIcon != iconBlank) {
          statusLabel.setIcon(statusIcon);
      }
      contentPanel.add(statusLabel, stringTable[170]);
      return contentPanel;
    }

	public JPanel addPropertyRow(String itemId, int objectSide, int objectType, JPanel panel)
    {
        JLabel rowLabel = null;
        JLabel colLabel = null;
        JLabel gridLabel = null;
        JLabel baseLabel = null;
        String infoText = null;
        String eventAction = null;
        String valueText = null;
        int status = -1;
        String headerText = null;
        String infoPrefix = Messages.get(stringTable[54], new Object[0]);
        String rangeText;
        if (itemId.equals(stringTable[151])) {
            headerText = stringTable[111];
            rangeText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, true, false, false, false, true));
            infoText = rangeText + stringTable[127] + ViewConfig.formatTolerance(source);
            eventAction = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            valueText = source.formatValue(NameInfo.buildKey(stringTable[96], objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[130])) {
            headerText = stringTable[141];
            rangeText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, true, false, false, false, true));
            infoText = rangeText + stringTable[127] + ViewConfig.formatTolerance(source);
            eventAction = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            valueText = source.formatValue(NameInfo.buildKey(stringTable[52], objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[1])) {
            headerText = Messages.get(stringTable[26], new Object[0]);
            rangeText = ViewConfig.formatYaw();
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, false));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[11])) {
            headerText = Messages.get(stringTable[7], new Object[0]);
            rangeText = ViewConfig.formatPitch();
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, false));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[101])) {
            headerText = stringTable[159];
            rangeText = ViewConfig.formatNamedRange(source.getRange());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[148])) {
            headerText = stringTable[137];
            rangeText = ViewConfig.formatSymmetricSpan(source.getSpan());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[33])) {
            headerText = stringTable[113];
            rangeText = ViewConfig.formatSymmetricSpan(source.getSpan());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[144])) {
            headerText = stringTable[162];
            rangeText = ViewConfig.formatNamedRange(source.getRange());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[108])) {
            headerText = stringTable[65];
            rangeText = ViewConfig.formatSymmetricSpan(source.getSpan());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[68])) {
            headerText = stringTable[88];
            rangeText = ViewConfig.formatSymmetricSpan(source.getSpan());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[46])) {
            headerText = Messages.get(stringTable[67], new Object[0]);
            rangeText = ViewConfig.formatSymmetricSpan(source.getSpan());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[147])) {
            headerText = stringTable[119];
            rangeText = ViewConfig.formatSymmetricSpan(source.getSpan());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[136])) {
            headerText = stringTable[94];
            rangeText = ViewConfig.containsMarkerC(source.getMarker());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[55])) {
            headerText = Messages.get(stringTable[76], new Object[0]);
            rangeText = ViewConfig.formatSpanOf(source);
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[109])) {
            headerText = Messages.get(stringTable[105], new Object[0]);
            rangeText = ViewConfig.formatSpanOf(source);
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[110])) {
            headerText = Messages.get(stringTable[89], new Object[0]);
            rangeText = ViewConfig.formatSpanOf(source);
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[156])) {
            headerText = "";
            rangeText = ViewConfig.formatNamedRange(source.getRange());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(stringTable[15], objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[18])) {
            headerText = "";
            rangeText = ViewConfig.formatSymmetricSpan(source.getSpan());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(stringTable[122], objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[120])) {
            headerText = "";
            rangeText = ViewConfig.formatSymmetricSpan(source.getSpan());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(stringTable[114], objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[49])) {
            headerText = "";
            rangeText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, true, false, false, false, true));
            infoText = rangeText + stringTable[97] + source.getUnit(itemId);
            eventAction = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            valueText = source.formatValue(NameInfo.buildKey(stringTable[37], objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[92])) {
            headerText = "";
            rangeText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, true, false, false, false, true));
            infoText = rangeText + stringTable[127] + source.getUnit(itemId);
            eventAction = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            valueText = source.formatValue(NameInfo.buildKey(stringTable[44], objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[158])) {
            headerText = "";
            rangeText = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, true, false, false, false, true));
            infoText = rangeText + stringTable[127] + source.getUnit(itemId);
            eventAction = source.formatValue(NameInfo.buildKey(itemId, objectSide, objectType, false, false, false, false, true));
            valueText = source.formatValue(NameInfo.buildKey(stringTable[166], objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        } else if (itemId.equals(stringTable[36])) {
            headerText = Messages.get(stringTable[150], new Object[0]);
            rangeText = ViewConfig.formatSymmetricSpan(source.getSpan());
            infoText = "".equals(rangeText) || rangeText == null ? "" : infoPrefix + rangeText;
            eventAction = " ";
            valueText = source.formatValue(NameInfo.buildKey(stringTable[6], objectSide, objectType, false, false, false, false, true));
            status = source.getStatus(NameInfo.buildKeyWithDefault(itemId, objectSide, objectType));
        }
        final ImageIcon axisStatusIcon = status == 1 ? iconOk : status == 0 ? iconError : iconBlank;
        boolean isHeader = true;
        rowLabel = createLabel(headerText, isHeader);
        panel.add(rowLabel, stringTable[5]);
        isHeader = false;
        colLabel = createLabel(infoText, isHeader);
        panel.add(colLabel, stringTable[5]);
        gridLabel = createLabel(eventAction, isHeader);
        panel.add(gridLabel, stringTable[5]);
        baseLabel = createLabel(valueText, isHeader);
        panel.add(baseLabel, stringTable[5]);
        JLabel statusLabel = createLabel("", isHeader);
        if (axisStatusIcon != iconBlank) {
            statusLabel.setIcon(axisStatusIcon);
        }
        panel.add(statusLabel, stringTable[143]);
        return panel;

    }
    private JLabel createLabel(String componentName, boolean isBold) {
        JLabel badge = new JLabel();
        badge.setText(componentName);
        badge.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        badge.setHorizontalAlignment(SwingConstants.CENTER);
        if (isBold) {
          boldLabel(badge);
        }
        badge.setOpaque(true);
        badge.setBackground(Color.white);
        return badge;
    }

    private void boldLabel(JLabel layoutHostLabel) {
        Font baseFont = layoutHostLabel.getFont();
        int currentStyle = baseFont.getStyle();
        currentStyle = currentStyle | Font.BOLD;
        layoutHostLabel.setFont(baseFont.deriveFont(currentStyle));
        return;
    }
	/**
	 * Rebuilds the node data panel to display information for the current item.
	 */
	void rebuild()
	{
    final String sharedValue = ToolBarPanel.getSharedValue();

		// Nothing to show without a mode controller
		if (viewState == null) {
			return;
    }

			this.contentPanel.removeAll();
			this.contentPanel.revalidate();
			this.contentPanel.repaint();
			this.contentPanel.setLayout(new MigLayout(
				stringTable[22],
				stringTable[134],
				stringTable[161]));

			int nodeInstance;

		// Retrieve the current view state
		nodeInstance = viewState.getMode();
		if (nodeInstance == 2) {
			modeText = stringTable[42];
		} else {
			modeText = stringTable[116];
    }

		// Nothing more to show without a selected element
		if (source == null)
		{
			return;
		}

		final String objectType = source.getType();

				if (source.isAvailable(nodeInstance)) {
					modeIcon = iconOk;
		} else {
					modeIcon = iconBlank;
					}

				int memberCount = source.getMemberCount();
				memberIcons:
				{
					if (memberCount == 1) {
						countIcon = iconSingle;
						if (source.getValueState() == 1) {
							detailIcon = iconWarning;
              if (sharedValue != null) {
                break memberIcons;
							}
            }
              if (source.getValueState() != 0) {
                break memberIcons;
              }
              detailIcon = iconError;
              if (sharedValue != null) {
						break memberIcons;
                }
					}
					if (memberCount == 0) {
						countIcon = iconMultiple;
					}
        }

				int rowStatus = source.getRowStatus(nodeInstance);
					if (rowStatus == 1) {
            stateIcon = iconOk;
          } else if (rowStatus == 0) {
            stateIcon  = iconError;
          }

				int groupCount = source.getGroupCount(stringTable[167]);
					if (groupCount == 1) {
						flagIcon = iconOk;
			        if (sharedValue == null) {
						flagIcon = iconError;
					}
				} else {
					flagIcon = iconError;
          }

				int rowSet;
				if (objectType.equals(stringTable[77])) {
					rowSet = 0;
				} else if (objectType.equals(stringTable[169])) {
					rowSet = 1;
				} else if (objectType.equals(stringTable[71])) {
					rowSet = 2;
				} else if (objectType.equals(stringTable[56])) {
					rowSet = 3;
				} else if (objectType.equals(stringTable[125])) {
					rowSet = 4;
				} else if (objectType.equals(stringTable[74])) {
					rowSet = 5;
				} else {
					rowSet = -1;
				}

				// Without the shared value each case runs on into the next
				switch (rowSet)
				{
					case 0 :addBasicRows();
              if (sharedValue != null) {
              break;
              }

            case 1 :addSummaryRows();
              if (sharedValue != null) {
              break;
            }

          case 2 : addNamedRows();
              if (sharedValue != null) {
                break;
              }

          case 3 : addNamedRows();
              if (sharedValue != null) {
                break;
				}

          case 4 :addStatusRows();
              if (sharedValue != null) {
                break;
            }

          case 5 :addExtraStatusRows();
              if (sharedValue != null) {
                break;

          }

		  default : addSimpleTextRow("", Messages.get(stringTable[139], new Object[0]));
				}



        buildGrid(nodeInstance, -1);

		ElementInfo temporaryNode = ViewConfig.findOtherEntry(source);

			   if (   (temporaryNode != null)
               && (temporaryNode instanceof ConvexShape)
               && (stringTable[8]
                     .equals(temporaryNode.getKind())) ) {
				addTextRowWithFlag(
					Messages.get(stringTable[104], new Object[0]),
          source.getCode()  + stringTable[157]   + temporaryNode.getCode(),
					true);

				addHeaderRows (this.contentPanel);
		}

		return;
	}

	@Override
	public void onModelChanged(ModelEvent changeEvent)
	{
    final String sharedValue = ToolBarPanel.getSharedValue();
		switch (changeEvent.getChangeType())
		{
			case SRC_LOCATOR_NAME_MODIFIED:
        case NAME_MODIFIED:
				case ITEM_GROUP_MODIFIED:
			case COMMENTS_MODIFIED:
         case HYPERLINK_MODIFIED:
			case CREATE_MODE_TERMINATED:
          break;

			case STRUCTURE_MODIFIED:
          case MATRIX_MODIFIED:
        if (!changeEvent.isAdjusting()) {
				rebuild();
        if (sharedValue == null) {
				break;
        }
        }
        return;

			default:
        return;
        }
		rebuild();
		}

  private static final String stringTable[];

  static {
    final String[] table = new String[171];
    int stringIndex = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '\u001e';
    int position = -1;
    int key = 91;
    boolean lastBlock = false;

    while (true) {
      position++;
      final char[] chars = data.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 82;
            break;
          case 1:
            mask = 78;
            break;
          case 2:
            mask = 27;
            break;
          case 3:
            mask = 117;
            break;
          case 4:
            mask = 43;
            break;
          case 5:
            mask = 76;
            break;
          default:
            mask = 100;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      table[stringIndex++] = new String(chars).intern();

      if ((position += partLength) < dataLength) {
        partLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // Switch to the second block of encoded strings
      data = "";
      dataLength = "".length();
      partLength = '\u0004';
      position = -1;
      key = 11;
      lastBlock = true;
    }

    stringTable = table;
    labelKey = stringTable[38];
  }
}
