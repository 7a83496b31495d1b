/*
 * Serves as a base window for dialogs whose content is split into optional top, middle and bottom
 * sections, chosen by a bit mask passed to the constructor. The constructor reads the controller
 * and its app from the given MainFrame but builds no content. initLayout must be called afterwards
 * to create the scrolling main panel and the chosen sections, and each section then calls an
 * overridable hook. The bottom section carries OK and Cancel buttons that run onOk or onCancel
 * before hiding the window, plus one extra toggle button. Changed, added, removed and shown model
 * events are relayed to listeners registered with addUpListener.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class DialogFrame extends JFrame implements KeyHandler, MouseListener, ModelListener {
   protected JPanel mainPanel;


   /**
    * Owning window. It must be non-null when the constructor runs, because the controller is read
    * from it at once.
    */
   protected MainFrame session;
    protected MeasuringProjectStore config = null;
    protected App store = null;

    protected JPanel topPanel = new JPanel();
    protected JPanel middlePanel = new JPanel();
    protected JPanel bottomPanel = new JPanel();

   /**
    * Bit values for flags. initLayout tests the same values 1, 2 and 4 as literals, so changing
    * one here does not change which section is built.
    */
   protected static final byte TOP_FLAG = 1;
    protected static final byte MIDDLE_FLAG = 2;
    protected static final byte BOTTOM_FLAG = 4;

    /**
     * Bit mask of sections to build, set by the constructor. For example, 5 (1 | 4) builds the top
     * and bottom sections and skips the middle.
     */
    protected byte flags = 0x0;

    protected JButton okButton;
    protected JButton cancelButton;



   private final EventListenerList listeners = new EventListenerList();
    private JScrollPane scrollPane;
   private static final String[] STRINGS;

   // decodes the string table from two encoded blocks
   static {
      // Decoded strings are stored in the order they are decoded, and the rest of the class reads
      // them by index, so their order must not change.
      String[] table = new String[23];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int partLength = 8;
      int key = 120;
      int pos = -1;
      boolean lastBlock = false;
      // Each pass takes a segment of partLength characters, XORs each character with key ^ mask,
      // where mask cycles through seven values by position modulo 7, and stores the result. The
      // character after a segment gives the next segment's length. When the first block ends, the
      // loop switches to the second block with its own length and key, and it stops when that
      // block ends.
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 80;
                  break;
               case 1:
                  mask = 52;
                  break;
               case 2:
                  mask = 121;
                  break;
               case 3:
                  mask = 25;
                  break;
               case 4:
                  mask = 51;
                  break;
               case 5:
                  mask = 15;
                  break;
               default:
                  mask = 54;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         table[count++] = new String(chars).intern();
         if ((pos += partLength) < dataLength) {
            partLength = data.charAt(pos);
            continue;
         }
         if (lastBlock) {
            break;
         }
         lastBlock = true;
         data = "";
         dataLength = "".length();
         partLength = 31;
         key = 117;
         pos = -1;
      }
      STRINGS = table;
   }

   public static void main(String[] args) {
      EventQueue.invokeLater(new MainFrameStartTask());
   }

   public MainFrame getSession() {
      return this.session;
   }

   public MeasuringProjectStore getConfig() {
      return this.config;
   }

   public App getStore() {
      return this.store;
   }

   /**
    * Bitwise test. With flags 6, hasFlag(4) is true (6 & 4 = 4) and hasFlag(1) is false (6 & 1 =
    * 0).
    */
   protected boolean hasFlag(byte flag) {
      return (this.flags & flag) != 0;
   }

   public void addUpListener(ModelListener listener) {
      this.listeners.add(ModelListener.class, listener);
   }

   public void removeUpListener(ModelListener listener) {
      this.listeners.remove(ModelListener.class, listener);
   }

   /**
    * Returns a new array of the registered listeners, empty rather than null when none are
    * registered.
    */
   public ModelListener[] getUpListeners() {
      return this.listeners.getListeners(ModelListener.class);
   }


   
   
    public DialogFrame(String title, MainFrame session, byte flags) {
        this.session = session;
        // config and store come from chained calls, so a null controller stops construction with
        // an exception before any window setup.
        this.config = this.session.getController();
        this.store = this.config.getApp();

        this.setTitle(title);
        this.setAlwaysOnTop(true);
        this.setBounds(100, 100, 450, 300);
        this.flags = flags;
      this.registerFocusHandler();
    }

   public void initLayout() {
      // Each call makes a new main panel and scroll pane and installs them as the content pane.
      // The three section panels are created once with the object, so they are moved into the new
      // main panel.
      this.mainPanel = new JPanel();
      this.scrollPane = new JScrollPane(this.mainPanel);
      this.setContentPane(this.scrollPane);
      this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      this.mainPanel.setLayout(new MigLayout("", STRINGS[13], STRINGS[3]));
      if(this.hasFlag((byte) 1)) {
         this.initTopPanel();
      }

      if(this.hasFlag((byte) 2)) {
         this.initMiddlePanel();
      }

      if(this.hasFlag((byte) 4)) {
         this.initBottomPanel();
      }

      this.validate();
      this.repaint(50L);
   }

   /**
    * The hook runs only after the top panel has its layout and is attached, so overrides can fill
    * it directly.
    */
   protected void initTopPanel() {
      this.topPanel.setLayout(new MigLayout("", STRINGS[13], STRINGS[20]));
      this.mainPanel.add(this.topPanel, STRINGS[6]);
      this.onTopPanelReady();
   }

   protected void onTopPanelReady() {
   }

   protected void initMiddlePanel() {
      this.middlePanel.setLayout(new MigLayout("", STRINGS[19], STRINGS[14]));
      this.mainPanel.add(this.middlePanel, STRINGS[9]);
      this.onMiddlePanelReady();
   }

   protected void onMiddlePanelReady() {
   }

   /**
    * OK and Cancel are added before the extra toggle button, so the toggle follows them in the
    * bottom panel.
    */
   protected void initBottomPanel() {
      this.bottomPanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[1]));
      this.mainPanel.add(this.bottomPanel, STRINGS[18]);
      this.initButtons();
       addSpecialButton();
   }

    protected void initButtons() {
        createOkButton();
        createCancelButton();
    }

   private void createOkButton() {
      this.okButton = new JButton(STRINGS[17]);
      // The hook runs before the window is hidden. The frame is only hidden, not disposed, so it
      // can be shown again.
      this.okButton.addActionListener((event) -> {
         this.onOk();
         this.setVisible(false);
      });
      this.bottomPanel.add(this.okButton, STRINGS[15]);
   }

   protected void onOk() {
   }

   protected void createCancelButton() {
      // Mirrors the OK button: onCancel runs, then the window hides. This method is protected and
      // can be overridden, while the OK button's creation is private and cannot.
      this.cancelButton = new JButton(STRINGS[11]);
      this.cancelButton.addActionListener((event) -> {
         this.onCancel();
         this.setVisible(false);
      });
      this.bottomPanel.add(this.cancelButton, STRINGS[7]);
   }

   protected void onCancel() { }

   private void addSpecialButton() {
       String text = STRINGS[22];
       // Messages is given the text from buildLabel, and the same decoded string is passed for all
       // four text arguments of the factory call.
       Messages messages = new Messages(null, buildLabel());

       JButton flag =
               ButtonFactory.createButton(  null,
                                 text,
                                 text,
                                 text,
                                 text,
                                 STRINGS[5],
                                  null,
                                 new ChoiceListener(this,""),
                                  messages,
                                 32);

       flag.setSelected(false);

       this.bottomPanel.add(flag, STRINGS[21]);

   }

   /**
    * Joins table strings in a fixed order: a start piece, a fixed piece, the label wrapped between
    * two more pieces when it is non-null, then a closing piece.
    */
   public String buildLabel() {
      String label = STRINGS[2];
      String start = STRINGS[10];

      String html = start + STRINGS[0];
      if(label != null) {
         html += STRINGS[16] + label + STRINGS[4];
      }

      return html + STRINGS[12];
   }

    private void registerFocusHandler() {
        this.addWindowFocusListener(new ModelActivationListener(this));
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        switch (e.getKeyCode()) {
            case 17:
            default:
                return true;
        }
    }

   @Override
   public void mouseClicked(MouseEvent event) {
   }

   @Override
   public void mousePressed(MouseEvent event) {
   }

   @Override
   public void mouseEntered(MouseEvent event) {
   }

   @Override
   public void mouseReleased(MouseEvent event) {
   }

   @Override
   public void mouseExited(MouseEvent event) {
   }

   @Override
   public void modelCreated(ModelEvent event) {
   }

   @Override
   public void modelOpened(ModelEvent event) {
   }

   @Override
   public void modelClosed(ModelEvent event) {
   }

   @Override
   public void modelSaved(ModelEvent event) {
   }

   @Override
   public void modelLoaded(ModelEvent event) {
   }

   @Override
   public void modelReset(ModelEvent event) {
   }

   @Override
   public void modelCleared(ModelEvent event) {
   }

   @Override
   public void modelRenamed(ModelEvent event) {
   }

   @Override
   public void modelMoved(ModelEvent event) {
   }

   @Override
    public void modelResized(ModelEvent event) {
   }

   @Override
   public void modelSelected(ModelEvent event) {
   }

   @Override
   public void modelDeselected(ModelEvent event) {
   }

   @Override
   public void modelChanged(ModelEvent event) {
      int[] markers = FlowMarkers.getMarkers();
      ModelListener[] upListeners;
      int count = (upListeners = this.getUpListeners()).length;
      int index = 0;

      // with markers set, the first listener is called before the bounds check
      if(markers != null) {
         upListeners[index++].modelChanged(event);
      }

      // Starts from index 1 when the first listener was already called above, otherwise from 0, so
      // no listener gets the event twice.
      for(; index < count; ++index) {
         ModelListener listener = upListeners[index];
         listener.modelChanged(event);
      }

   }

   @Override
   public void modelUpdated(ModelEvent event) {
   }

   @Override
   public void modelAdded(ModelEvent event) {
      // Same relay pattern as modelChanged, for added events.
      int[] markers = FlowMarkers.getMarkers();
      ModelListener[] upListeners;
      int count = (upListeners = this.getUpListeners()).length;
      int index = 0;

      // with markers set, the first listener is called before the bounds check
      if(markers != null) {
         upListeners[index++].modelAdded(event);
      }

      for(; index < count; ++index) {
         ModelListener listener = upListeners[index];
         listener.modelAdded(event);
      }

   }

   @Override
   public void modelRemoved(ModelEvent event) {
      // Relays only when at least one listener is registered. The loop walks the array from the
      // third getUpListeners call.
      if(this.getUpListeners() != null && this.getUpListeners().length > 0) {
         ModelListener[] upListeners;
         int count = (upListeners = this.getUpListeners()).length;

         for(int index = 0; index < count; ++index) {
            ModelListener listener = upListeners[index];
            listener.modelRemoved(event);
         }
      }

   }

   @Override
   public void modelHidden(ModelEvent event) {
   }

   @Override
   public void modelShown(ModelEvent event) {
      // Same guarded relay as modelRemoved, for shown events.
      if(this.getUpListeners() != null && this.getUpListeners().length > 0) {
         ModelListener[] upListeners;
         int count = (upListeners = this.getUpListeners()).length;

         for(int index = 0; index < count; ++index) {
            ModelListener listener = upListeners[index];
            listener.modelShown(event);
         }
      }

   }

   @Override
   public void modelLocked(ModelEvent event) {
   }

   @Override
   public void modelUnlocked(ModelEvent event) {
   }

   @Override
   public void modelValidated(ModelEvent event) {
   }

   @Override
   public void modelRefreshed(ModelEvent event) {
   }

   @Override
    public void modelDisposed(ModelEvent event) {
    }
}
