package unnamed;

/**
 * The kinds of notification panels: a plain message, a message with an action button, a subscription notice.
 */
public enum NotificationType implements NotificationKind
{
	MESSAGE,
	MESSAGEWITHACTION,
	SUBSCRIPTIONNOTIFICATION
}
