/*
 * Builds a report's text description from its mode and status, using a sixteen-entry string table
 * decoded once in the static initializer. describe maps the enum ordinals through cached lookup
 * arrays, then appends mode labels with fall-through controlled by Cost.value(), followed by
 * status text. The threshold is shown whenever the mode is not TEXTURING, and the limit is shown
 * when it is positive.
 */
package unnamed;

public class ThresholdCheck extends ReportBase{
  /**
   * Unlike DetectionCheck, a zero threshold is still printed, unless the mode is TEXTURING.
   */
  private double threshold;
  
  public ThresholdCheck() {
	
  }

  public void setThreshold(double threshold){
    this.threshold = threshold;
  }
  
  @Override
  public String describe() {
    int flag = Cost.value();
    // The description starts with a translated heading followed by the raw texts[12].
    String desc = new Messages(texts[14]).toString() + texts[12];
    // with a zero flag the following labels are appended as well
    switch(modeMap()[mode.ordinal()]){
                  // With a nonzero flag, each mode adds one label. With a zero flag, DETECT adds
                  // all three labels and PROPAG adds the last two. Each label ends with a space.
                  case 1:
                    desc+= new Messages(texts[7]).toString() + " "; 
                    if (flag != 0)
                      break;
                  case 2:
                    desc+= new Messages(texts[6]).toString() + " ";
                    if (flag != 0)
                      break;
                  case 3:
                    desc+= new Messages(texts[15]).toString() + " ";
                    break;
                  default:
                    break;          
      }
    // Status cases are 1 ONGOING, 2 DONE_SUCCESS and 3 DONE_FAIL; PENDING and ABORT fall to
    // default.
    switch(statusMap()[status.ordinal()]){
      case 1:                                                                           
        desc+= " "+new Messages(texts[10]).toString();
        if(mode != EventType.TEXTURING)
          desc+= texts[4]+String.format(texts[13],threshold)+texts[5];
        // The cast to int truncates, so a limit of 3.6 prints as 3.
        if(limit > 0)
          desc+= texts[2]+(int)limit+texts[11];
          break;
      case 2:
        // For example, DONE_SUCCESS in PROPAG mode with threshold 2.0 appends texts[9] translated,
        // then texts[3], 2.0 formatted by texts[8], and texts[0].
        desc+= " "+new Messages(texts[9]).toString();
        if(mode != EventType.TEXTURING)
          desc+= texts[3]+String.format(texts[8], threshold)+texts[0];
          break;
      case 3:
        desc+= " "+new Messages(texts[1]).toString();
        break;
      default:
        // Other statuses give null, so callers must be ready for a null description.
        desc = null;
        break;
    }
    return desc;
  }

  @Override
  public int kind() {
    // Kind code 2 marks this report type.
    return 2;
  }
  
private static final String texts[];
/**
 * Uses the same cached, ordinal-indexed pattern as statusMap; unmapped constants keep 0.
 */
static int[] modeMap() {
	try {
		int[] map = modeOrdinals;
		if (map != null) return map;
	} catch (NoSuchFieldError e) { throw e; }
	int[] map = new int[EventType.values().length];
	try { map[EventType.DETECT.ordinal()] = 1; } catch (NoSuchFieldError e) {}
	try { map[EventType.PROPAG.ordinal()] = 2; } catch (NoSuchFieldError e) {}
	try { map[EventType.TEXTURING.ordinal()] = 3; } catch (NoSuchFieldError e) {}
	modeOrdinals = map;
	return map;
}
private static volatile int[] modeOrdinals;
static int[] statusMap() {
	try {
		int[] map = statusOrdinals;
		if (map != null) return map;
	} catch (NoSuchFieldError e) { throw e; }
	int[] map = new int[EventState.values().length];
	try { map[EventState.ABORT.ordinal()] = 5; } catch (NoSuchFieldError e) {}
	try { map[EventState.DONE_FAIL.ordinal()] = 3; } catch (NoSuchFieldError e) {}
	try { map[EventState.DONE_SUCCESS.ordinal()] = 2; } catch (NoSuchFieldError e) {}
	try { map[EventState.ONGOING.ordinal()] = 1; } catch (NoSuchFieldError e) {}
	try { map[EventState.PENDING.ordinal()] = 4; } catch (NoSuchFieldError e) {}
	statusOrdinals = map;
	return map;
}
private static volatile int[] statusOrdinals;
// decodes the text table from two length-prefixed encoded blocks
static {
	// The two blocks together may produce no more than 16 segments.
	texts = new java.lang.String[16];
	int textsPtr = 0;
	java.lang.String message = "";
	int messageLen = "".length();
	int pos = -1;
	// The first segment is 3 chars long; later lengths come from the char that follows each
	// segment.
	char key = 0003;
	int keyIndex = 110;
	boolean lastBlock = false;
	for (;;) {
	    pos++;
	    java.lang.String subText = message.substring(pos, pos + key);
	    char[] chars = subText.toCharArray();
	    int keyLen = chars.length;
	    int i = 0;
	    do {
	        int keyCh;
	        switch (i % 7) {
	          case 0: keyCh = 111; break;
	          case 1: keyCh = 106; break;
	          case 2: keyCh = 89; break;
	          case 3: keyCh = 31; break;
	          case 4: keyCh = 118; break;
	          case 5: keyCh = 51; break;
	          default: keyCh = 126; break;
	        }
	        // Each char is XORed with keyIndex XOR a key that cycles every seven positions.
	        chars[i] = (char)(chars[i] ^ (keyIndex ^ keyCh));
	        i++;
	    } while (i < keyLen);
	    java.lang.String text = java.lang.String.valueOf(chars).intern();
	    texts[textsPtr++] = text;
	    pos += key;
	    if (pos < messageLen) {
	        key = message.charAt(pos);
	        continue;
	    }
	    // Ends after the second block, whose first segment is octal 0023, or 19 chars, long.
	    if (lastBlock) break;
	    message = "";
	    messageLen = "".length();
	    key = 0023;
	    pos = -1;
	    keyIndex = 30;
	    lastBlock = true;
	}
}
}
