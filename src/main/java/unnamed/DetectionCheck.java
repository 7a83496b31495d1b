/*
 * Builds a report's text description from its mode and status, using a sixteen-entry string table
 * filled once by the static initializer. describe looks up the mode and status ordinals in lazily
 * built arrays and switches on the resulting case numbers, appending mode labels and status text,
 * plus the threshold and limit when they are set. The static factories create a DETECT report in a
 * done state and pass it to Dispatcher inside a CheckTask.
 */
package unnamed;

public class DetectionCheck extends ReportBase{
  /**
   * Zero means unset; in the ongoing case describe then leaves out the threshold text.
   */
  private double threshold;
  
  public DetectionCheck() {
		
  }
public void setThreshold(double threshold){
    this.threshold = threshold;
  }
  
  @Override
  public String describe() {
    int flag = Cost.value();
    String desc = new Messages(texts[11]).toString();
    // with a zero flag the following label is appended as well
    switch(modeMap()[mode.ordinal()]){
                  // Case numbers come from modeMap: 1 is DETECT and 3 is TEXTURING, while PROPAG
                  // maps to 2 and adds no label.
                  case 1:
                    desc+= new Messages(texts[7]).toString();
                    if (flag != 0)
                      break;
                  case 3:
                    desc+= new Messages(texts[4]).toString();
                    break;
                  default:
                    break;          
      }
    // From statusMap: 1 is ONGOING, 2 DONE_SUCCESS and 3 DONE_FAIL; PENDING (4) and ABORT (5)
    // reach default.
    switch(statusMap()[status.ordinal()]){
      case 1:
        desc+= new Messages(texts[3]).toString();
        if(threshold != 0)
          desc+= (texts[2]+texts[5]+String.format(texts[0], threshold)+texts[6]);
        // The cast to int drops any fraction, so a limit of 7.9 prints as 7.
        if(limit > 0)
          desc+= texts[1]+(int)limit+texts[15];
          break;
      case 2:
        desc+= new Messages(texts[9]).toString()+texts[10]+texts[13]+String.format(texts[12], threshold)+texts[8];
          break;
      case 3:
        desc+= new Messages(texts[14]).toString();
        break;
      default:
        // Any other status gives a null description, which callers must handle.
        desc = null;
        break;
    }
    return desc;
  }

  public static void reportFailure(){
	  	DetectionCheck report = new DetectionCheck();
	    report.setMode(EventType.DETECT);
	    report.setStatus(EventState.DONE_FAIL);
	    Dispatcher.submit(new CheckTask(report));
  }
  
  /**
   * The success text prints this threshold through the texts[12] format, even when it is zero.
   */
  public static void reportSuccess(double threshold){
	  DetectionCheck report = new DetectionCheck();
	    report.setMode(EventType.DETECT);
	    report.setStatus(EventState.DONE_SUCCESS);
	    report.setThreshold(threshold);
	    Dispatcher.submit(new CheckTask(report));
	  }

  
  
	@Override
	public int kind() {
		// Kind code 3 marks this report type; ThresholdCheck returns 2.
		return 3;
	}

  
private static final String texts[];
/**
 * Caches an array indexed by EventType ordinal; constants with no case keep 0 and hit default. Two
 * threads racing here may each build an array, but both hold the same values.
 */
static int[] modeMap() {
	try {
		int[] map = modeOrdinals;
		if (map != null) return map;
	} catch (NoSuchFieldError e) { throw e; }
	int[] map = new int[EventType.values().length];
	// Each store is guarded on its own, so a missing constant leaves only its slot at 0.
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
	// Both blocks together must yield no more than 16 segments, or the store into texts overflows
	// the array.
	texts = new java.lang.String[16];
	int textsPtr = 0;
	java.lang.String message = "";
	int messageLen = "".length();
	int pos = -1;
	// The first block's first segment is 4 chars long; each later length is read from the char
	// that follows a segment.
	char key = 0004;
	int keyIndex = 3;
	boolean lastBlock = false;
	for (;;) {
	    pos++;
	    // pos starts at -1 and is raised before slicing, which skips the length char. With key 4,
	    // chars 0 to 3 are decoded, char 4 gives the next length, and the next segment starts at
	    // 5.
	    java.lang.String subText = message.substring(pos, pos + key);
	    char[] chars = subText.toCharArray();
	    int keyLen = chars.length;
	    int i = 0;
	    do {
	        int keyCh;
	        switch (i % 7) {
	          case 0: keyCh = 81; break;
	          case 1: keyCh = 15; break;
	          case 2: keyCh = 32; break;
	          case 3: keyCh = 1; break;
	          case 4: keyCh = 112; break;
	          case 5: keyCh = 95; break;
	          default: keyCh = 91; break;
	        }
	        // Each char is XORed with keyIndex XOR a seven-value key chosen by i % 7, and keyIndex
	        // changes between the two blocks.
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
	    // Stops after the second block; otherwise it resets pos, key and keyIndex to read the
	    // second block.
	    if (lastBlock) break;
	    message = "";
	    messageLen = "".length();
	    // 0032 is an octal literal, so the second block's first segment is 26 chars long.
	    key = 0032;
	    pos = -1;
	    keyIndex = 114;
	    lastBlock = true;
	}
}
}
