package unnamed;

/**
 * The kind of a notification an entry of a notification list shows (see {@link NotificationType}).
 */
public interface NotificationKind extends NamedKind
{
}
