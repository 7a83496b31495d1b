package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimeDialog extends JDialog {
	public static final int MODE_DATE = 0;
	public static final int MODE_TIME = 1;
	public static final int MODE_DATE_TIME = 2;
	
	private boolean confirmed;
	private Calendar calendar;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;

	public DateTimeDialog(int mode) {
		this(mode, new Date());
	}
	
	public DateTimeDialog(int mode, boolean show) {
		this(mode, new Date(), show);
	}
	
	public DateTimeDialog(int mode, Date date) {
		this(mode, date, true);
	}
	
	public DateTimeDialog(int mode, Date date, boolean show) {
		super();
		
		final String key = RecordFrame.getCurrentKey();
		this.confirmed = false;

		if (mode == MODE_DATE) {
			setTitle(labels[13]);
			if (key == null)
				setTitle(labels[20]);
		} else if (mode == MODE_TIME) {
			setTitle(labels[14]);
			if (key == null)
				setTitle(labels[20]);
		} else {
			setTitle(labels[20]);
		}
		setModal(true);
		
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new MigLayout("", labels[21], labels[6]));
		setContentPane(contentPane);
		
		JPanel datePanel = new JPanel();
		contentPane.add(datePanel, labels[2]);
		new JButton(labels[11]);
		datePanel.setLayout(new MigLayout("", labels[0], labels[8]));
		datePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[12], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		final JPanel pickerPanel = new JPanel();
		final JXDatePicker picker = new JXDatePicker();
		picker.setDate(calendar.getTime());
		picker.setFormats(new DateFormat[]{new SimpleDateFormat(labels[22])});
		pickerPanel.add(picker);
		if (mode != MODE_TIME)
			datePanel.add(pickerPanel, labels[5]);
		
		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		timePanel.add(new JLabel(labels[15]));
		HourSpinnerModel hour = new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY));
		hourSpinner = new JSpinner(hour);
		timePanel.add(hourSpinner);
		
		timePanel.add(new JLabel(labels[17]));
		MinuteSpinnerModel minute = new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE));
		minuteSpinner = new JSpinner(minute);
		timePanel.add(minuteSpinner);
		
		timePanel.add(new JLabel(labels[16]));
		SecondSpinnerModel second = new SecondSpinnerModel(this, calendar.get(Calendar.SECOND));
		secondSpinner = new JSpinner(second);
		timePanel.add(secondSpinner);

		if (mode != MODE_DATE)
			datePanel.add(timePanel, labels[9]);
		
		JPanel buttonPanel = new JPanel();
		contentPane.add(buttonPanel, labels[4]);
		
		JButton okButton = new JButton(labels[3]);
		okButton.addActionListener(e -> {
			confirmed = true;
			Calendar selected = Calendar.getInstance();
			selected.setTime(picker.getDate() != null ? picker.getDate() : calendar.getTime());
			calendar.set(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DATE),
					((Number) hourSpinner.getValue()).intValue(),
					((Number) minuteSpinner.getValue()).intValue(),
					((Number) secondSpinner.getValue()).intValue());
			dispose();
		});
		buttonPanel.setLayout(new MigLayout("", labels[19], labels[18]));
		buttonPanel.add(okButton, labels[1]);
		
		JButton cancelButton = new JButton(labels[10]);
		cancelButton.addActionListener(e -> {
			confirmed = false;
			dispose();
		});
		buttonPanel.add(cancelButton, labels[7]);
		
		pack();
		
		// center the dialog
		Dimension dSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((dSize.width - this.getWidth()) / 2 , (dSize.height - this.getHeight()) / 2);
		setAlwaysOnTop(true);
		setVisible(show);
		
		if (Counter.getCount() == 0)
			RecordFrame.setCurrentKey("");
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}
	
	public Date getDate() {
		return calendar.getTime();
	}

	private static final String[] labels;

	// Decodes the string table: each chunk is prefixed by its length and XORed with a key and a 7-value mask.
	static {
		String[] decoded = new String[23];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 37;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 87;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 107;
					break;
				case 4:
					mask = 110;
					break;
				case 5:
					mask = 50;
					break;
				default:
					mask = 29;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < length) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			length = encoded.length();
			chunkLength = '\u0006';
			pos = -1;
			key = 63;
			lastPart = true;
		}
		labels = decoded;
	}

}
