package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.jogamp.vecmath.Point2d;
import geometry.Point3;

public class GridWindow extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener
{
    private final int buttonWidth = 100;
    private final int buttonHeight = 40;
    private final int legendWidth = 60;
    private final int legendHeight = 40;
    int columns;
    private Color backgroundColor;
    private PropertyMap painter;
    private JScrollPane scrollPane;
    private ArrayList<ButtonCell> cells;
    private JPanel contentPanel;
    private String[] labels;
    private static final String[] strings;
    
    public boolean addCell(final String s, final String s2, final String s3, final String s4, final String s5, final JButton button) {
        final ButtonCell buttonCell = new ButtonCell(this);
        buttonCell.texts[0] = s;
        buttonCell.texts[1] = s2;
        buttonCell.texts[2] = s3;
        buttonCell.texts[3] = s4;
        buttonCell.texts[4] = s5;
        buttonCell.button = button;
        this.cells.add(buttonCell);
        return true;
    }
    
    public GridWindow(final String[] labels) {
        this.columns = 6;
        this.backgroundColor = new Color(238, 238, 238);
        this.painter = new PropertyMap();
        this.cells = new ArrayList<ButtonCell>();
        this.labels = labels;
        this.columns = labels.length;
        final JFrame frame = new JFrame();
        frame.setBounds(0, 0, 1000, 1000);
        frame.setTitle(GridWindow.strings[3]);
        frame.setDefaultCloseOperation(3);
        (this.contentPanel = new JPanel()).setLayout(new BorderLayout());
        (this.scrollPane = new JScrollPane(this)).setHorizontalScrollBarPolicy(31);
        this.scrollPane.setVerticalScrollBarPolicy(22);
        final JToolBar toolBar = new JToolBar(0);
        toolBar.add(createButton(GridWindow.strings[5], "", event -> this.reset()));
        this.contentPanel.add(GridWindow.strings[2], this.scrollPane);
        this.contentPanel.add(GridWindow.strings[1], toolBar);
        frame.setContentPane(this.contentPanel);
        frame.setVisible(true);
        this.setPreferredSize(new Dimension(this.getWidth(), 4000));
        this.setBackground(this.backgroundColor);
        this.addMouseMotionListener(this);
        this.addMouseListener(this);
        this.addKeyListener(this);
        this.addMouseWheelListener(this);
        this.addComponentListener(this);
        this.setFocusable(true);
        this.requestFocusInWindow();
    }
    
    private Object reset() {
        return null;
    }
    
    @Override
    public void paint(final Graphics graphics) {
        this.update(graphics);
        super.paint(graphics);
    }
    
    @Override
    public void update(final Graphics graphics) {
        System.out.println(GridWindow.strings[6]);
        final Rectangle clipBounds = graphics.getClipBounds();
        final Image image = this.createImage(clipBounds.width, clipBounds.height);
        final Graphics graphics2 = image.getGraphics();
        graphics2.setColor(this.getBackground());
        graphics2.fillRect(0, 0, clipBounds.width, clipBounds.height);
        graphics2.setColor(this.getForeground());
        graphics2.translate(-clipBounds.x, -clipBounds.y);
        final Graphics2D graphics2D = (Graphics2D)graphics2;
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        this.paintContent(true, null, graphics2D, this.painter);
        graphics2D.setTransform(new AffineTransform());
        graphics.drawImage(image, clipBounds.x, clipBounds.y, this);
    }
    
    private boolean paintContent(final boolean b, final Point3 point3, final Graphics2D graphics2D, final PropertyMap propertyMap) {
        final boolean b2 = false;
        propertyMap.refresh();
        if (b) {
            this.paintHeader(graphics2D);
        }
        this.paintGrid(graphics2D);
        return b2;
    }
    
    private boolean paintGrid(final Graphics2D graphics2D) {
        final Color color = new Color(0, 0, 200);
        final Color color2 = new Color(0, 0, 200);
        final String mode = MeasuringProjectStore.getMode();
        final Stroke stroke = null;
        final BasicStroke basicStroke2 = new BasicStroke(2.0f);
        final AlphaComposite instance = AlphaComposite.getInstance(3, 0.3f);
        final Composite composite = null;
        final AffineTransform affineTransform = new AffineTransform();
        affineTransform.setToIdentity();
        int rowY = 40;
        int row = 0;
        // With a mode set, the first row and column are drawn before their bounds are checked
        boolean checkRow = mode == null;
        while (!checkRow || row < this.cells.size()) {
            rowY += 40;
            DrawingUtils.drawLine(graphics2D, new Point2d(0.0, rowY), new Point2d(this.getWidth(), rowY), color2, basicStroke2, composite);
            int cellX = 0;
            final int cellWidth = this.getWidth() / this.columns;
            int column = 0;
            boolean checkColumn = mode == null;
            while (!checkColumn || column < this.columns) {
                cellX += cellWidth;
                if (column < this.columns - 1) {
                    DrawingUtils.drawLine(graphics2D, new Point2d(cellX, 0.0), new Point2d(cellX, this.getHeight()), color2, basicStroke2, composite);
                    DrawingUtils.fillCell(graphics2D, new Point2d(cellX - cellWidth, 0.0), cellWidth, this.getHeight(), FillStyle.FILLED_AND_HEDGE, color, color2, stroke, basicStroke2, instance, composite);
                    DrawingUtils.drawText(graphics2D, this.cells.get(row).texts[column], new Point2d(cellX - cellWidth, rowY), new Font(GridWindow.strings[4], 0, 18), true, new Color(0, 0, 0), new Color(0, 0, 0), 2.0f, 0.5f, affineTransform);
                    if (mode != null) {
                        final JButton button = this.cells.get(row).button;
                        button.setBounds(cellX - cellWidth, rowY - 40, cellWidth, 40);
                        this.add(button);
                    }
                }
                else {
                    final JButton button2 = this.cells.get(row).button;
                    button2.setBounds(cellX - cellWidth, rowY - 40, cellWidth, 40);
                    this.add(button2);
                }
                ++column;
                checkColumn = true;
            }
            ++row;
            checkRow = true;
        }
        return true;
    }
    
    private boolean paintHeader(final Graphics2D graphics2D) {
        final Color color = new Color(0, 0, 200);
        final Color color2 = new Color(0, 0, 200);
        final String mode = MeasuringProjectStore.getMode();
        final Stroke stroke = null;
        final BasicStroke basicStroke2 = new BasicStroke(2.0f);
        final AlphaComposite instance = AlphaComposite.getInstance(3, 0.3f);
        final Composite composite = null;
        final Hashtable<TextAttribute, Object> hashtable = new Hashtable<TextAttribute, Object>();
        hashtable.put(TextAttribute.FAMILY, GridWindow.strings[0]);
        hashtable.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
        hashtable.put(TextAttribute.SIZE, 50);
        final AffineTransform affineTransform = new AffineTransform();
        affineTransform.setToIdentity();
        DrawingUtils.drawLine(graphics2D, new Point2d(0.0, 40.0), new Point2d(this.getWidth(), 40.0), color2, basicStroke2, composite);
        int cellX = 0;
        final int cellWidth = this.getWidth() / this.columns;
        int i = 0;
        // With a mode set, the first column is drawn before the bound is checked
        boolean checkColumn = mode == null;
        while (!checkColumn || i < this.columns) {
            cellX += cellWidth;
            DrawingUtils.drawLine(graphics2D, new Point2d(cellX, 0.0), new Point2d(cellX, this.getHeight()), color2, basicStroke2, composite);
            DrawingUtils.fillCell(graphics2D, new Point2d(cellX - cellWidth, 0.0), cellWidth, this.getHeight(), FillStyle.FILLED_AND_HEDGE, color, color2, stroke, basicStroke2, instance, composite);
            DrawingUtils.drawText(graphics2D, this.labels[i], new Point2d(cellX - cellWidth, 40.0), new Font(GridWindow.strings[7], 0, 18), true, new Color(255, 0, 0), new Color(0, 0, 255), 2.0f, 0.5f, affineTransform);
            ++i;
            checkColumn = true;
        }
        return true;
    }
    
    private static JButton createButton(final String text, final String toolTipText, final ActionListener actionListener) {
        final JButton button = new JButton(text);
        button.setToolTipText(toolTipText);
        button.addActionListener(actionListener);
        return button;
    }
    
    @Override
    public void componentHidden(final ComponentEvent componentEvent) {
    }
    
    @Override
    public void componentMoved(final ComponentEvent componentEvent) {
    }
    
    @Override
    public void componentResized(final ComponentEvent componentEvent) {
    }
    
    @Override
    public void componentShown(final ComponentEvent componentEvent) {
    }
    
    @Override
    public void keyPressed(final KeyEvent keyEvent) {
    }
    
    @Override
    public void keyReleased(final KeyEvent keyEvent) {
    }
    
    @Override
    public void keyTyped(final KeyEvent keyEvent) {
    }
    
    @Override
    public void mouseWheelMoved(final MouseWheelEvent mouseWheelEvent) {
    }
    
    @Override
    public void mouseDragged(final MouseEvent mouseEvent) {
    }
    
    @Override
    public void mouseMoved(final MouseEvent mouseEvent) {
    }
    
    @Override
    public void mouseClicked(final MouseEvent mouseEvent) {
    }
    
    @Override
    public void mouseEntered(final MouseEvent mouseEvent) {
    }
    
    @Override
    public void mouseExited(final MouseEvent mouseEvent) {
    }
    
    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
    }
    
    @Override
    public void mouseReleased(final MouseEvent mouseEvent) {
    }
    
    // Decodes the class's string table
    static {
        final String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
    outer:
        while (true) {
            int key = 112;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int state = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 33;
                            break;
                        case 1:
                            mask = 83;
                            break;
                        case 2:
                            mask = 50;
                            break;
                        case 3:
                            mask = 81;
                            break;
                        case 4:
                            mask = 72;
                            break;
                        case 5:
                            mask = 125;
                            break;
                        default:
                            mask = 2;
                            break;
                    }
                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                final String value = new String(chars).intern();
                switch (state) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 109;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                state = 0;
            }
        }
    }
}
