package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ViewToolbar extends Container
  implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener, ItemListener, ActionListener
{

  private int axis = BoxLayout.X_AXIS;
  private App model;
  AudioDevice view;
  private int iconSize = 30;
  private int buttonCount = 0;
  private JPanel toolPanel, collapsedPanel;

  private boolean collapsed = true;

  JButton toggleButton;
  private JButton projectionButton;
  private JButton selectionButton;
  private Selector selectionTool;
  private JButton flagButton;
  private Options filter;

  private static final String[] STRINGS;

  // Decodes the string table from two encoded blocks
  static {
    String[] decoded = new String[41];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0011';
    int position = -1;
    int key = 43;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 71;
            break;
          case 1:
            mask = 64;
            break;
          case 2:
            mask = 49;
            break;
          case 3:
            mask = 38;
            break;
          case 4:
            mask = 125;
            break;
          case 5:
            mask = 126;
            break;
          default:
            mask = 26;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u000e';
      position = -1;
      key = 95;
      lastBlock = true;
    }
    STRINGS = decoded;
  }
  
  
  public void setProjection(Projection projection){
    
    if(projectionButton != null){
      projectionButton.setSelected(projection == Projection.ORTHOGRAPHIC);
    }
  }
  
  public int getIconSize() { return iconSize; }

  public JPanel getCollapsedPanel() { return collapsedPanel; }

  public boolean isCollapsed() { return collapsed; }
  
  public Component getView(){
    return view;
  }

  public ViewToolbar(int axis, App model, AudioDevice view)
  {
    this.axis = axis;
    this.model = model;
    this.view = view;
    this.setLayout(new BorderLayout());
    this.toolPanel = this.buildToolbar();
    this.collapsedPanel = this.buildCollapsedPanel();
    this.add(toolPanel, STRINGS[32]);
    this.setBackground(null);
    setPreferredSize(new Dimension(iconSize,iconSize));
    setVisible(true);
  }

  public JPanel buildToolbar()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel,axis));
    JButton button;
    String group = STRINGS[17];
    List tags;
        
    tags = ButtonFactory.iconList(new String[]{STRINGS[31]});
    button = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[29]), iconSize);
    buttonCount++;
    button.setPreferredSize(new Dimension(iconSize, iconSize));
    panel.add(button);
    button.addActionListener(e -> {
      setCollapsed(true);
    });
    button.addMouseListener(new ResetViewListener(this));
    
    tags = ButtonFactory.iconList(new String[]{STRINGS[36]});
    button = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[1]), iconSize);
    buttonCount++;
    button.setPreferredSize(new Dimension(iconSize, iconSize));
    panel.add(button);
    button.addMouseListener( this.createMoveListener( MoveDirection.MOVE_LEFT ) );
    
    tags = ButtonFactory.iconList(new String[]{STRINGS[15]});
    button = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[10]), iconSize);
    buttonCount++;
    button.setPreferredSize(new Dimension(iconSize, iconSize));
    panel.add(button);
    button.addMouseListener( this.createMoveListener(MoveDirection.MOVE_UP ) );
    
    tags = ButtonFactory.iconList(new String[]{STRINGS[37]});
    button = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[3]), iconSize);
    buttonCount++;
    button.setPreferredSize(new Dimension(iconSize, iconSize));
    panel.add(button);
    button.addMouseListener( this.createMoveListener(MoveDirection.MOVE_DOWN ) );
    
    tags = ButtonFactory.iconList(new String[]{STRINGS[9]});
    button = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[4]), iconSize);
    buttonCount++;
    button.setPreferredSize(new Dimension(iconSize, iconSize));
    panel.add(button);
    button.addMouseListener( this.createMoveListener(MoveDirection.MOVE_RIGHT ) );
    
    tags = ButtonFactory.iconList(new String[]{STRINGS[30]});
    button = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[20]), iconSize);
    buttonCount++;
    button.setPreferredSize(new Dimension(iconSize, iconSize));
    panel.add(button);
    button.addMouseListener( this.createMoveListener(MoveDirection.MOVE_FORWARD ) );
    
    tags = ButtonFactory.iconList(new String[]{STRINGS[24]});
    button = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[33]), iconSize);
    buttonCount++;
    button.setPreferredSize(new Dimension(iconSize, iconSize));
    panel.add(button);
    button.addMouseListener(this.createMoveListener(MoveDirection.MOVE_BACKWARD ) );
    
    if(view.getViewMode() == ViewMode.VIEW3D){
      tags = ButtonFactory.iconList( new String[]{ STRINGS[21] } );
      button = ButtonFactory.createButton( Messages.DEFAULT, tags, group, "", null, new Messages( STRINGS[ 19 ] ), iconSize );
      buttonCount++;
      button.setPreferredSize( new Dimension( iconSize, iconSize ) );
      panel.add( button );
      button.addMouseListener( new ViewModeListener( this ) );
      
      tags = ButtonFactory.iconList(new String[]{STRINGS[38]});
      button = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[26]), iconSize);
      buttonCount++;
      button.setPreferredSize(new Dimension(iconSize, iconSize));
      panel.add(button);
      button.addMouseListener( this.createFaceListener(FaceDirection.FRONT ) );
      
      tags = ButtonFactory.iconList(new String[]{STRINGS[7]});
      button = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[5]), iconSize);
      buttonCount++;
      button.setPreferredSize(new Dimension(iconSize, iconSize));
      panel.add(button);
      button.addMouseListener( this.createFaceListener(FaceDirection.RIGHT ) );
      
      tags = ButtonFactory.iconList(new String[]{STRINGS[14]});
      button = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[6]), iconSize);
      buttonCount++;
      button.setPreferredSize(new Dimension(iconSize, iconSize));
      panel.add(button);
      button.addMouseListener( this.createFaceListener(FaceDirection.UP ) );
      
      tags = ButtonFactory.iconList(new String[]{STRINGS[25]});
      projectionButton = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[11]), iconSize);
      buttonCount++;
      projectionButton.setPreferredSize(new Dimension(iconSize, iconSize));
      panel.add(projectionButton);
      projectionButton.addMouseListener(new ProjectionListener(this));
  
      tags = ButtonFactory.iconPair(STRINGS[28], STRINGS[39]);
      toggleButton = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[34]), iconSize);
      toggleButton.setPreferredSize(new Dimension(iconSize, iconSize));
      buttonCount++;
      
      // Initial selection and action
      if(this.view instanceof AudioDevice ) {
        
        AudioDevice source = view;
        final ServiceContext context = ServiceContext.getInstance();
        boolean isCameraActionLocked = context.isActive(false);
        toggleButton.setSelected(isCameraActionLocked && source.isPointerMode());
        panel.add(toggleButton);      
        toggleButton.addMouseListener(new ToggleListener(this, context, source, isCameraActionLocked));
      }
      
      // Flag button
      flagButton = new JButton();
      tags = ButtonFactory.iconList(new String[]{STRINGS[22], STRINGS[16]});
      flagButton = ButtonFactory.createButton(Messages.DEFAULT, tags, STRINGS[27], "", null, new Messages(STRINGS[8]), iconSize);
      buttonCount++;
      flagButton.setPreferredSize(new Dimension(iconSize, iconSize));
      
      if(this.view instanceof TripProjectController ) {
        TripProjectController source = (TripProjectController ) this.view;
        panel.add(flagButton);
        flagButton.addMouseListener(new LockListener(this, source));
      }
    }
    
    // Set the selection and enabled state of the buttons
    updateState();
    
    return panel;
  }

  private MouseAdapter createMoveListener(MoveDirection direction) {
    return new MoveListener(this, direction);
  }

  private MouseAdapter createFaceListener(FaceDirection face) {
    return new FaceListener(this, face);
  }

  /**
   * Updates the selection, enabled state and tooltips of the toolbar buttons.
   */
  public void updateState(){
    ObservableNode[] sources = AudioDevice.getNodes();
      
    if (model == null) return;

    final ServiceContext context = ServiceContext.getInstance();
    final OutputLocation source = context.getOutputLocation();
    final boolean isEnabled = context.isActive(false);
    final boolean isCorrectSelection = context.isActive(true); 
    
    if (view instanceof TripProjectController) {
      
      TripProjectController preferences = (TripProjectController ) view;

      final boolean isPointer = preferences.isPointerMode();
      
      toggleButton.setSelected(isPointer && isCorrectSelection);
      toggleButton.setEnabled(isEnabled);
      
      String tooltip = isPointer ? STRINGS[40] : STRINGS[12];
      if(source.getTarget() == null) tooltip = STRINGS[18];
      toggleButton.setToolTipText(Messages.format(tooltip, new Object[0]));

      if(selectionButton != null) {
        
        // Selected while a selection tool or a filter is set
        selectionButton.setSelected(selectionTool != null || filter != null);
        selectionButton.setEnabled(true);
      }
      boolean isLockSet = preferences.isLocked();
      flagButton.setSelected(isLockSet);
      tooltip = isLockSet ? STRINGS[13] : STRINGS[23];
      flagButton.setToolTipText(Messages.format(tooltip, new Object[0]));
      
      if(sources != null) return;
    }
    
    if(selectionButton != null) {
      selectionButton.setEnabled(false);
      flagButton.setSelected(false);
    }
  }

  private JPanel buildCollapsedPanel()
  {
    JPanel panel = new JPanel();
    JButton button = null;    
    final String group = STRINGS[35];
    List tags;
    
    panel.addMouseListener(new CollapseListener(this));
    panel.setLayout(new BorderLayout());
    panel.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, view.getBorderColor()));
    tags = ButtonFactory.iconList(new String[]{STRINGS[0]});
    button = ButtonFactory.createButton(Messages.DEFAULT, tags, group, "", null, new Messages(STRINGS[2]), iconSize);
    panel.add(button);
    panel.setVisible(true);
    button.addMouseListener(new ExpandListener(this));
    return panel;
  }

  public void setCollapsed(boolean collapsed)
  {
    ObservableNode[] sources = AudioDevice.getNodes();
    this.collapsed = collapsed;
    if(this.collapsed)
    {
      this.setVisible(false);
      collapsedPanel.setVisible(true);
      if(sources != null) return;
    }
    setVisible(true);
    collapsedPanel.setVisible(false);
    updateState();
  }

  public int getButtonCount(){ return buttonCount; }

  public int getAxis(){ return axis; }

  @Override
  public void actionPerformed(ActionEvent e){}

  @Override
  public void itemStateChanged(ItemEvent e){}

  @Override
  public void componentHidden(ComponentEvent e){}

  @Override
  public void componentMoved(ComponentEvent e){}

  @Override
  public void componentResized(ComponentEvent e){}

  @Override
  public void componentShown(ComponentEvent e){}

  @Override
  public void keyPressed(KeyEvent e){}

  @Override
  public void keyReleased(KeyEvent e){}

  @Override
  public void keyTyped(KeyEvent e){}

  @Override
  public void mouseWheelMoved(MouseWheelEvent e){}

  @Override
  public void mouseDragged(MouseEvent e){}

  @Override
  public void mouseMoved(MouseEvent e){}

  @Override
  public void mouseClicked(MouseEvent me){}

  @Override
  public void mouseEntered(MouseEvent e){}

  @Override
  public void mouseExited(MouseEvent e){}

  @Override
  public void mousePressed(MouseEvent me){}

  @Override
  public void mouseReleased(MouseEvent e){}

}
