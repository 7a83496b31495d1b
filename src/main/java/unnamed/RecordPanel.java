package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix42;
import net.miginfocom.swing.MigLayout;

/**
 * Класс, производный от RecordFrame, который создает панель рекорда.
 * Эта панель позволяет заносить рекорды в список рекордов. 
 */
public class RecordPanel extends RecordFrame {

	// Строки класса, расшифровываемые при загрузке.
	private static final String[] strings;

	private JCheckBox includeBox;

	static {
		String[] decoded = new String[27];
		int count = 0;
		String data = "";
		int length = ""
				.length();
		char chunkLength = '\u0014';
		int offset = -1;
		int seed = 82;
		boolean firstBlock = true;
		// Два блока данных: каждый фрагмент начинается с символа своей длины.
		while (true) {
			offset++;
			decoded[count++] = decode(data.substring(offset, offset + chunkLength), seed);
			if ((offset += chunkLength) < length) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (!firstBlock) {
				break;
			}
			firstBlock = false;
			data = "";
			length = ""
					.length();
			chunkLength = '\u0013';
			offset = -1;
			seed = 25;
		}
		strings = decoded;
	}

	/**
	 * Расшифровывает один фрагмент с помощью XOR.
	 */
	private static String decode(String chunk, int seed) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 45;
					break;
				case 4:
					mask = 111;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 21;
					break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Конструктор передает параметры своему суперклассу, задает рамки панелей и обновляет их.
	 * @param title - заголовок.
	 * @param wind - главное окно.
	 * @param acct - счет, привязанный к панели.
	 */
	public RecordPanel(String title, MainWindow wind, StructureKeyframe acct) {
		super(title, wind, acct);
		firstGroupPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, 
				Color.DARK_GRAY, null), strings[22], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		secondGroupPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, 
				Color.DARK_GRAY, null), strings[26], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		refresh();
	}
	
	/**
	 * Переопределение метода buildDateFields() класса RecordFrame.
	 * Метод создает поля записи измерения.
	 */
	@Override
	protected void buildDateFields() {
		// Создать ряд полей с помощью класса Formats.
		Matrix42 results = source.getSettings().getDefaultMatrix();
		AtomicInteger nextRow = new AtomicInteger(5);
		final ButtonRow states = Formats.createRow(secondGroupPanel, strings[14], 
				strings[6], results, nextRow);
		states.build();
		states.setEditable(true);
		states.setActive(true);
		// Создать панель, чтобы удерживать кнопки выбора времени FROM и TO
		JPanel selectPanel = new JPanel();
		selectPanel.setLayout(new MigLayout("", strings[11], strings[15]));
		// Создать метку с подсказкой и добавить ее на вторую панель.
		JLabel curTime = new JLabel(strings[0]);
		secondGroupPanel.add(curTime, strings[9] + nextRow.toString() + strings[16]);
		// Задать текст подсказки метки.
		curTime.setToolTipText(buildInfo());
		// Флажок включения записи; его слушатель получает панель выбора интервала.
		includeBox = new JCheckBox(strings[2], true);
		secondGroupPanel.add(includeBox, strings[5] + nextRow
				.toString() + strings[18]);
		includeBox.addActionListener(new IntervalPanelToggle(this, selectPanel, nextRow));
		// Кнопки выбора начала и конца интервала записи. Кнопка начала интервала.
		JButton dateButtonFrom = new JButton(strings[7]);
		dateButtonFrom.addActionListener(e -> {
			fromPicker.setVisible(true);
		});
		selectPanel.add(dateButtonFrom, strings[23]);
		// Кнопка конца интервала.
		JButton dateButtonTo = new JButton(strings[20]);
		dateButtonTo.addActionListener(e -> {
			toPicker.setVisible(true);
		});
		selectPanel.add(dateButtonTo, strings[4]);
		// Кнопка создания новой записи
		JButton mkRecord = new JButton(strings[13]);
		mkRecord.addActionListener(e -> {
			// Получить информацию о кнопке и создать новую запись
			String key = states.textField.getText();
			boolean include = includeBox.isSelected();
			Date startDate = fromPicker.getDate();
			Date stopDate = toPicker.getDate();
			// Создайте новую запись
			Matrix42 outcome = states.matrix;
			Record newRecord = new Record(
					(source.getRecords().size() + 1) + "", key, outcome, source.getCalendar().getTimeInMillis(),
					include, startDate.getTime(), stopDate.getTime());
			// Добавить запись в список в аккаунте
			source.getRecords().add(newRecord);
			// Добавить запись в таблицу
			tableModel.addRow(new Object[] { newRecord.getId(), newRecord.getKey(),
					newRecord.getOutcome().toString(), Formats.format(newRecord.getStatus()),
					DateFormatter.format(new Date(newRecord.getStartTime()), strings[1]),
					DateFormatter.format(new Date(newRecord.getStopTime()), strings[1]) });
		});
		nextRow.set(nextRow.get() + 2);
		secondGroupPanel.add(mkRecord, strings[21] + nextRow.toString() + 
				strings[24] + nextRow.toString() + strings[18]);
	}

	/**
	 * Переопределение метода columnNames() класса RecordFrame.
	 * @return Массив заголовков столбцов таблицы.
	 */
	@Override
	protected Object[] columnNames() {
		return new Object[] { strings[8], strings[3],         
				strings[10], strings[17], strings[12],         
				strings[19] };
	}

	/**
	 * Переопределение метода fillTable() класса RecordFrame.
	 * Метод добавляет в таблицу строку для каждой записи счета.
	 */
	@Override
	protected void fillTable() {
		// Запросить текущий ключ
		getCurrentKey();
		// Для каждой записи счета
		if (source.getRecords().size() > 0) {
			Iterator<Record> it = source.getRecords().iterator();
			while (it.hasNext()) {
				Record record = it.next();
				tableModel.addRow(new Object[] { record.getId(),
						record.getKey(), record.getOutcome().toString(),
						Formats.format(record.getStatus()),
						DateFormatter.format(new Date(record.getStartTime()), strings[25]),
						DateFormatter.format(new Date(record.getStopTime()), strings[1]) });
			}
		}
	}

}
