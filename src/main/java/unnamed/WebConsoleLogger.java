/*
 * Forwards each WebView console message to the application log, formatting it with two strings
 * built once when the class loads.
 */
package unnamed;

import com.sun.javafx.webkit.WebConsoleListener;

import javafx.scene.web.WebView;

class WebConsoleLogger implements WebConsoleListener {

	final AppShutdown owner;
	/**
	 * Index 0 is the log format taking source, line and message; index 1 is a regex whose first
	 * match is removed from the source id.
	 */
	private static final String[] messages;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\n';
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 111;
						break;
					case 1:
						mask = 55;
						break;
					case 2:
						mask = 36;
						break;
					case 3:
						mask = 73;
						break;
					case 4:
						mask = 55;
						break;
					case 5:
						mask = 40;
						break;
					default:
						mask = 112;
						break;
				}
				// Each character is XORed with 84 combined with one of seven masks chosen by its
				// position in the chunk.
				chars[index] = (char) (chars[index] ^ (84 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= dataLength) {
				break;
			}
			// 下一段的长度保存在当前段之后
			chunkLength = data.charAt(position);
		}
		messages = decoded;
	}

	WebConsoleLogger(AppShutdown shutdown) {
		owner = shutdown;
	}


	@Override
	public void messageAdded(WebView webView, String message, int lineNumber, String sourceId) {
		Log.logger.info(messages[0], sourceId.replaceFirst(messages[1], ""), lineNumber, message);
	}
}
