package unnamed;

import java.util.Locale;

/**
 * One condition of a filter: the text of a field compared with the searched text.
 */
class Condition
{
	private final String field;
	private final Operator operator;
	private final String value;
	private final MatchMode mode;

	Condition(String field, Operator operator, String value, MatchMode mode)
	{
		this.field = field;
		this.operator = operator == null ? Operator.CONTAINS : operator;
		this.value = value == null ? "" : value;
		this.mode = mode == null ? MatchMode.IGNORE_CASE : mode;
	}

	String getField()
	{
		return field;
	}

	/** The operator named (case ignored, '_' or '-' between words); CONTAINS when the name is unknown. */
	static Operator parseOperator(String name)
	{
		return parse(Operator.class, name, Operator.CONTAINS);
	}

	/** The match mode named (case ignored); IGNORE_CASE when the name is unknown. */
	static MatchMode parseMode(String name)
	{
		return parse(MatchMode.class, name, MatchMode.IGNORE_CASE);
	}

	private static <E extends Enum<E>> E parse(Class<E> type, String name, E fallback)
	{
		if (name == null)
			return fallback;
		String key = name.trim().replace('-', '_').toUpperCase(Locale.ROOT);
		for (E e : type.getEnumConstants())
			if (e.name().equals(key) || e.name().replace("_", "").equals(key))
				return e;
		Log.logger.warn("unknown filter " + type.getSimpleName() + ": " + name);
		return fallback;
	}

	/** Whether the field's text meets this condition. */
	boolean test(Object fieldValue)
	{
		String text = fieldValue == null ? "" : fieldValue.toString();
		String searched = value;
		if (mode == MatchMode.IGNORE_CASE)
		{
			text = text.toLowerCase(Locale.ROOT);
			searched = searched.toLowerCase(Locale.ROOT);
		}
		switch (operator)
		{
			case EQUALS:
				return text.equals(searched);
			case STARTS_WITH:
				return text.startsWith(searched);
			case ENDS_WITH:
				return text.endsWith(searched);
			case NOT_CONTAINS:
				return !text.contains(searched);
			default:
				return text.contains(searched);
		}
	}

	@Override
	public String toString()
	{
		return field + " " + operator + " '" + value + "' (" + mode + ")";
	}
}
