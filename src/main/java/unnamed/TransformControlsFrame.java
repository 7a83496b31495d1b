/*
 * A Swing window of sliders moves, rotates and scales the editor of one entry and carries the same
 * transform down to that entry's children. The constructor builds nested MigLayout panels: action
 * buttons, up to six parameter sliders and an optional time slider. It then calls resetSliders,
 * which centres every slider and calls updateView. updateView composes a matrix from the shared
 * pivot, rotation and origin fields and applies it to the selected editor. It then calls
 * applyToChildren, which walks the child tree recursively. Label and layout strings come from the
 * TEXTS table filled by the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.AffineMatrix;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

/**
 * Frame with sliders that transform the selected model and its children.
**/
public class TransformControlsFrame extends JFrame
  {

  private JPanel rootPanel;
  private JPanel sectionsPanel;
  private JPanel actionPanel = null;
  private JPanel sliderPanel;
  private JPanel timePanel;

  /**
   * Editor of the model; all transforms in updateView and the apply button are applied to it.
   */
  Editor selected = null;

  MeasuringProjectStore manager = null;

  Entry model = null;

  /**
   * Pivot fed to updateView; resetSliders puts it back to zero before each recompute.
   */
  Vector3 pivot = new Vector3();

  /**
   * Offset and scale fields are seeded with a slider's centre value by createParameterSlider when
   * the slider's name matches the corresponding text entry.
   */
  double offsetX = 0;

  double offsetY = 0;

  double offsetZ = 0;

  Vector3 origin = VectorMath.createOrigin();

  double rotation = 0;

  double scaleX = 0;

  double scaleY = 0;

  double scaleZ = 0;

  private JSlider firstSlider;
  private JSlider secondSlider;
  private JSlider thirdSlider;
  private JSlider fourthSlider;
  private JSlider fifthSlider;
  private JSlider sixthSlider;
  private JSlider timeSlider;

  /**
   * Label and layout-constraint strings, filled once by the static initializer and indexed by
   * position.
   */
  private static final String[] TEXTS;

  // decodes the text table used by this frame
  static
    {
    // The array holds 33 entries, and count advances by one per decoded chunk.
    String[] decoded = new String[33];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char chunkLength = '\r';
    int position = -1;
    int key = 109;
    boolean secondBlob = false;

    while (true)
      {
      position++;
      // Each chunk's length is read from the character just before it; the first length comes from
      // the initial value of chunkLength.
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int n = 0;
      do
        {
        int mask;
        // Each character is XORed with the current key combined with one of seven masks picked by
        // its index modulo 7.
        switch (n % 7)
          {
          case 0:
            mask = 97;
            break;
          case 1:
            mask = 73;
            break;
          case 2:
            mask = 14;
            break;
          case 3:
            mask = 72;
            break;
          case 4:
            mask = 19;
            break;
          case 5:
            mask = 47;
            break;
          default:
            mask = 87;
            break;
          }
        chars[n] = (char) (chars[n] ^ (key ^ mask));
        n++;
        }
      while (n < chars.length);
      decoded[count++] = new String(chars).intern();

      position += chunkLength;
      if (position < blobLength)
        {
        chunkLength = blob.charAt(position);
        continue;
        }
      // After the first blob is used up, the loop restarts once on a second blob with its own key
      // and first chunk length, then stops.
      if (secondBlob)
        {
        break;
        }
      secondBlob = true;
      blob = "";
      blobLength = "".length();
      chunkLength = '\n';
      position = -1;
      key = 80;
      }
    TEXTS = decoded;
    }

  public TransformControlsFrame(MainFrame mainFrame, final Entry model)
    {

    // A null model leaves the frame without a content pane or controls.
    if (model == null)
      {
      return;
      }

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setBounds(100, 100, 700, 300);

    setPreferredSize(new Dimension(700, 700));

    rootPanel = new JPanel();

    rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    setContentPane(rootPanel);
    rootPanel.setLayout(new MigLayout("", TEXTS[12], TEXTS[25]));
    setAlwaysOnTop(true);

    manager = mainFrame.getController();
    this.model = model;

    selected = this.model.getEditor();

    // Without an editor nothing can be transformed, so building stops after the empty root panel
    // is installed.
    if (selected == null)
      {
      return;
      }

    if (this.model == null)
      {
      return;
      }

    // sections panel
    sectionsPanel = new JPanel();
    sectionsPanel.setLayout(new MigLayout("", TEXTS[27], TEXTS[24]));
    rootPanel.add(sectionsPanel, TEXTS[8]);

    actionPanel = new JPanel();
    actionPanel.setLayout(new MigLayout("", TEXTS[27], TEXTS[11]));
    actionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), TEXTS[30], TitledBorder.CENTER, TitledBorder.TOP, null, null));
    sectionsPanel.add(actionPanel, TEXTS[29]);

    // components

    JLabel instructionLabel = new JLabel(TEXTS[18]);
    actionPanel.add(instructionLabel, TEXTS[22]);

    JLabel nameLabel = new JLabel(selected.getName());
    actionPanel.add(nameLabel, TEXTS[28]);


    JButton applyButton = new JButton(TEXTS[21]);
    // Applies an identity matrix with the editor's current properties and then reinserts the
    // editor into the library's current folder. The reinsert step differs by type: an Item is
    // removed and inserted again, and an Amount is inserted. Nothing is reinserted when no folder
    // is current.
    applyButton.addActionListener(e -> {
        int[] _cont = RecordFrame.getKeys();
        Matrix4 flipper = new Matrix4();
        flipper.setIdentity();

        selected.applyTransform(flipper, selected.getProperties(), true, true, true, true);
        if (selected instanceof Item)
          {
          // replace in the current folder
          if (manager.getLibrary().getCurrentFolder() == null)
            {
            return;
            }
          manager.getLibrary().remove((ItemBase) selected);
          manager.getLibrary().insertItem((Item) selected, manager.getLibrary().getCurrentFolder(), null);

          // For an Item, a null key array ends the handler here, so the Amount branch below is not
          // reached.
          if (_cont == null)
            {
            return;
            }
          }
        if (selected instanceof Amount && manager.getLibrary().getCurrentFolder() != null)
          {
          manager.getLibrary().insertAmount((Amount) selected, manager.getLibrary().getCurrentFolder());
          }

        });
    actionPanel.add(applyButton, TEXTS[6]);

    JButton resetButton = new JButton(TEXTS[7]);
    resetButton.addActionListener(e ->resetSliders());
    actionPanel.add(resetButton, TEXTS[32]);

    // slider panel
    sliderPanel = new JPanel();
    sliderPanel.setLayout(new MigLayout("", TEXTS[27], TEXTS[11]));
    sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), TEXTS[16], TitledBorder.CENTER, TitledBorder.TOP, null, null));
    sectionsPanel.add(sliderPanel, TEXTS[17]);

    // put sliders together
    SliderParameter firstIndex = (this.model.getParameters().first);
    SliderParameter secondIndex = (this.model.getParameters().second);
    SliderParameter thirdIndex = (this.model.getParameters().third);
    SliderParameter fourthIndex = (this.model.getParameters().fourth);
    SliderParameter fifthIndex = (this.model.getParameters().fifth);
    SliderParameter sixthIndex = (this.model.getParameters().sixth);

    // One counter is shared by all six sliders, so hidden or disabled parameters leave no empty
    // rows in the slider panel.
    NumberingState counter = new NumberingState(0);
    firstSlider = createParameterSlider(firstIndex, counter);
    secondSlider = createParameterSlider(secondIndex, counter);
    thirdSlider = createParameterSlider(thirdIndex, counter);

    fourthSlider = createParameterSlider(fourthIndex, counter);

    fifthSlider = createParameterSlider(fifthIndex, counter);
    sixthSlider = createParameterSlider(sixthIndex, counter);

    // time panel
    timePanel = new JPanel();
    timePanel.setLayout(new MigLayout("", TEXTS[27], TEXTS[11]));
    timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), TEXTS[14], TitledBorder.CENTER, TitledBorder.TOP, null, null));
    sectionsPanel.add(timePanel, TEXTS[13]);
    PropertyMap properties;

    // With a timeline, the base properties are applied to the model before the time slider is
    // built, so the slider starts from that state.
    if (this.model.getTimeline() != null)
      {
      properties = this.model.getBaseProperties();
      this.model.applyProperties(properties);
      timeSlider = createTimeSlider();
      }
    this.model.refresh();
    
    if (this.model.getTimeline() != null)
      {
      this.model.refreshTimeline();
      }
    // Centres the sliders and pushes an initial transform built from base properties to the editor
    // and children.
    resetSliders();

    }

  private void resetSliders()
    {
    pivot.set(0, 0, 0);
    rotation = 0;

    if (firstSlider != null)
      {
      // The midpoint uses integer division: a range of 0 to 9 gives 4, and -100 to 100 gives 0.
      // JSlider notifies its change listeners only when the value actually changes.
      firstSlider.setValue((firstSlider.getMaximum() + firstSlider.getMinimum()) / 2);
      }

    if (secondSlider != null)
      {
      secondSlider.setValue((secondSlider.getMaximum() + secondSlider.getMinimum()) / 2);
      }

    if (thirdSlider != null)
      {
      thirdSlider.setValue((thirdSlider.getMaximum() + thirdSlider.getMinimum()) / 2);
      }
    if (fourthSlider != null)
      {
      fourthSlider.setValue((fourthSlider.getMaximum() + fourthSlider.getMinimum()) / 2);
      }
    if (fifthSlider != null)
      {
      fifthSlider.setValue((fifthSlider.getMaximum() + fifthSlider.getMinimum()) / 2);
      }
    if (sixthSlider != null)
      {
      sixthSlider.setValue((sixthSlider.getMaximum() + sixthSlider.getMinimum()) / 2);
      }

    if (timeSlider != null)
      {
      timeSlider.setValue(0);
      }
    // Both flags are true, so the reset view magnifies and is computed against the model's base
    // properties.
    updateView(true, true);
    }

  /**
   * Builds a slider in whole seconds between the model's start and end times, and passes the start
   * in milliseconds to its listener.
   */
  private JSlider createTimeSlider()
    {
    JLabel sliderLabel = null;
    sliderLabel = new JLabel(TEXTS[3]);
    timePanel.add(sliderLabel, TEXTS[29]);

    long start = model.getStartTime().getTimeInMillis();
    long finish = model.getEndTime().getTimeInMillis();

    // Milliseconds are reduced to seconds: a span of 3,600,000 ms gives a slider from 0 to 3600
    // with major ticks every 360.
    long difference = (finish - start) / 1000;

    JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, (int) difference, 0);

    slider.addChangeListener(new TimeSliderListener(this, start));

    slider.setMajorTickSpacing((int) difference / 10);
    slider.setPaintTicks(true);
    slider.setPaintLabels(true);

    timePanel.add(slider, TEXTS[9]);

    return slider;
    }

  /**
   * Returns null for a parameter that is disabled or hidden; otherwise it adds a label and slider
   * on the row given by the counter and advances the counter.
   */
  private JSlider createParameterSlider(SliderParameter index, NumberingState counter)
    {
    final int[] _cont = RecordFrame.getKeys();
    JSlider slider = null;

    if (!index.enabled || !index.visible)
      {
      return slider;
      }
    JLabel sliderLabel = null;
    sliderLabel = new JLabel(index.name);
    sliderPanel.add(sliderLabel, TEXTS[20] + counter.getValue() + TEXTS[15]);

    // The cast applies to the sum before the integer division: a minimum of -10.5 and a maximum of
    // 20 give 9.5, then 9, then a centre of 4.
    int center = (int) (index.minimum + index.maximum) / 2;

    slider = new JSlider(JSlider.HORIZONTAL, (int) (index.minimum), (int) (index.maximum), center);

    if (index.name.equals(TEXTS[26]))
      {
      offsetX = center;
      }
    else if (index.name.equals(TEXTS[2]))
      {
      offsetY = center;
      }
    else if (index.name.equals(TEXTS[0]))
      {
      offsetZ = center;
      }
    else if (index.name.equals(TEXTS[4]))
      {
      scaleX = center;
      }
    else if (index.name.equals(TEXTS[31]))
      {
      scaleY = center;
      }
    else if (index.name.equals(TEXTS[1]))
      {
      scaleZ = center;
      }

    // The listener gets the centre so it can measure slider movement relative to the starting
    // position.
    slider.addChangeListener(new ParameterSliderListener(this, center, index));

    slider.setMajorTickSpacing((int) index.tickSpacing);
    slider.setPaintTicks(true);
    slider.setPaintLabels(true);

    sliderPanel.add(slider, TEXTS[19] + counter.getValue() + TEXTS[10]);

    counter.setValue(counter.getValue() + 1);

    return slider;
    }
  /**
   * Composes pivot, rotation, origin and scale into one matrix and applies it to the editor. When
   * load is true, the target is the model's base properties; otherwise it is the editor's current
   * properties. The resulting view matrix then drives the children.
   */
  void updateView(boolean magnify, boolean load)
    {
    OutputLocation location = DrawingContext.getInstance().getOutputLocation();
    // The pivot and a unit scale are converted through the current output location, so the
    // transform is expressed in that location's coordinates.
    Vector3 scaleMover = location.transform(pivot, true);
    Vector3 scaleValue = location.transform(new Vector3(1, 1, 1), true);

    // Absolute values keep an axis flip in the output location from turning into a negative scale.
    scaleValue.x = Math.abs(scaleValue.x);
    scaleValue.y = Math.abs(scaleValue.y);
    scaleValue.z = Math.abs(scaleValue.z);

    // An identity matrix, so the translation terms passed to compose are all zero.
    AffineMatrix translation = new AffineMatrix();
    translation.setIdentity();

    Matrix4 compose = TransformMath.compose(scaleMover.x, scaleMover.y, scaleMover.z, rotation,
                                                origin.x, origin.y, origin.z,
                                                translation.m03, translation.m13, translation.m23,
                                                scaleValue.x, scaleValue.y, scaleValue.z);

    PropertyMap destination = null;

    if (load)
      {
      destination = model.getBaseProperties();
      }
    else
      {
      destination = selected.getProperties();
      }
    selected.applyTransform(compose, destination, true, true, magnify, true);
    
    // The view matrix is rebuilt from the properties just written, so children see the editor's
    // updated placement.
    Matrix4 view = new Matrix4(RecordFactory.createTransform(destination, selected));
    
    // apply same transform to children of model
    applyToChildren(model, compose, view, magnify);
    }

  /**
   * Applies the parent's transform to each child, as seen in the view frame, and recurses into
   * grandchildren before composing the child's own transform.
   */
  private void applyToChildren(Entry model, Matrix4 matrix, Matrix4 view, boolean magnify)
    {     
    // for each child of the model
    final int[] _cont = RecordFrame.getKeys();
    
    ArrayList children = model.getChildren();
    
    if (children == null)
      {
      return;
      }
    // The size check guarantees the first climber.next() call below has an element.
    if (children.size() <= 0)
      {
      return;
      }
    Options rendition = model.getEditor().getOptions();

    Matrix4 worldTransform = new Matrix4();
    
    Iterator climber = children.iterator();
    
    Entry child = null;
    
    Binding casting = null;

    boolean attached = false;
    
    boolean skip = false;
    
    Editor renderable = null;
 
    Matrix4 result = null;
  
    PropertyMap destination = null;
    
    Matrix4 inverse = null;
  
    // The skip flag ends every pass; at the top of the loop it either allows the next child or
    // breaks when the iterator is exhausted.
    while(true)
      {
      if (skip)
        {
        if (climber.hasNext())
          {
          skip = false;
          continue;
          }
        else
          {
          break;
          }
        }
      child = (Entry) climber.next();


      // Only the first binding of each child is consulted; a child with no bindings is not handled
      // here.
      casting = child.getBindings().get(0);

      attached = casting.isActive();

      renderable = child.getEditor();

      if (attached)
        {
        Point32 jiggled = renderable.getOptions().getCenter();

        double distance = rendition.distanceTo(jiggled.x, jiggled.y, jiggled.z);

        // An attached child whose centre lies more than 0.1 from the parent's options is skipped
        // when no keys are present.
        if (distance > 0.1 && _cont == null)
          {
          skip = true;
          continue;
          }

        if (casting.isActive())
          {
          // The user is asked whether to deactivate an attached binding; the child is transformed
          // whichever answer is given.
          if (JOptionPane.showConfirmDialog(this, TEXTS[5], TEXTS[23], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
            casting.setActive(false);
            }
          }
        }

      worldTransform.setIdentity();

      destination = renderable.getProperties();
      result = new Matrix4(RecordFactory.createTransform(destination, renderable));
 
      // The product view × matrix × inverse(view) conjugates the parent transform into the view
      // frame before it is applied to the child.
      worldTransform.mul(view);
      worldTransform.mul(matrix);

      inverse = new Matrix4(view);
      inverse.invert();
      if (inverse != null)
        {
        worldTransform.mul(inverse);
        }

      // Grandchildren receive the conjugated matrix before the child's own transform is multiplied
      // in, so each level composes its own placement.
      applyToChildren(child, worldTransform, view, magnify);

      worldTransform.mul(result);

      // The first flag is false here, unlike the calls on the selected editor.
      renderable.applyTransform(worldTransform, destination,false, true, magnify, true);
    
      skip = true;
      }
    }
  }
