/*
 * Paints a label either as a small drawn frame or as its plain icon. When outlined, paint fills
 * stacked rectangles in black, light gray and the fill color according to the pressed state, and
 * can add a light-gray and white inner square when bevelled. The setters only store state, so a
 * caller must trigger a repaint to see a change.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

class FramedIconLabel extends JLabel
{
    private Color fillColor;
    /**
     * Frame size in pixels, 14 by 14 by default and unrelated to the component's bounds.
     */
    private int width;
    private int height;
    private int x;
    private int y;
    private boolean outlined;
    private boolean pressed;
    final Host host;
    private boolean bevelled;
    
    public FramedIconLabel(final Host host, final ImageIcon imageIcon) {
        super(imageIcon);
        this.fillColor = Color.GRAY;
        this.width = 14;
        this.height = 14;
        this.x = 0;
        this.y = 0;
        this.outlined = false;
        this.pressed = false;
        this.bevelled = false;
        this.host = host;
    }
    
    @Override
    public void paint(final Graphics graphics) {
        final int[] flags = ParserState.getFlags();
        if (this.outlined) {
            framed: {
                if (this.pressed) {
                    graphics.setColor(Color.BLACK);
                    // With the defaults, this gives a 15x15 black square at the origin, then an
                    // 11x11 fill-colored square starting at (2,2).
                    graphics.fillRect(this.x, this.y, this.width + this.x + 1, this.height + 1);
                    graphics.setColor(this.fillColor);
                    graphics.fillRect(this.x + 2, this.y + 2, this.width + this.x - 3, this.height - 3);
                    if (flags != null) {
                        // With a non-null flags array, the pressed frame keeps its black edge and
                        // skips the light-gray pass below.
                        break framed;
                    }
                }
                graphics.setColor(Color.LIGHT_GRAY);
                graphics.fillRect(this.x + 1, this.y, this.width + this.x - 1, this.height);
                graphics.setColor(this.fillColor);
                graphics.fillRect(this.x + 2, this.y + 1, this.width + this.x - 3, this.height - 2);
            }
            if (!this.bevelled) {
                // An outlined label that is not bevelled returns here, so its icon is never drawn.
                return;
            }
            // For a 14-pixel side the inset is 4, so the gray square is 6x6 at (4,4) and the white
            // one is 5x5 at (5,5).
            final int insetX = this.width / 4 + 1;
            final int insetY = this.height / 4 + 1;
            graphics.setColor(Color.LIGHT_GRAY);
            graphics.fillRect(this.x + insetX, this.y + insetY, this.width + this.x - 2 * insetX, this.height - 2 * insetY);
            graphics.setColor(Color.WHITE);
            graphics.fillRect(this.x + insetX + 1, this.y + insetY + 1, this.width + this.x - (2 * insetX + 1), this.height - (2 * insetY + 1));
            if (flags != null) {
                return;
            }
        }
        super.paint(graphics);
    }
    
    public void setPressed(final boolean pressed) {
        this.pressed = pressed;
    }
    
    public void setOutlined(final boolean outlined) {
        this.outlined = outlined;
    }
    
    public void setFillColor(final Color fillColor) {
        this.fillColor = fillColor;
    }
    
    public void setBevelled(final boolean bevelled) {
        this.bevelled = bevelled;
    }
}
