/*
 * Draws a busy indicator: eight frame images loaded from the classpath are shown one at a time,
 * and a check image replaces them once done is set.
 */
package velvozo;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JPanel;

public class RotorPanel extends JPanel{

    private Image[] rotorImg;
    private Image rotorComplete;
    
    private boolean done;
    private int current = 0;
    private final int max_image = 7;
    
    public RotorPanel() {
        
        rotorImg = new Image[8];
        for (int i = 0; i < 8; i++) {
            rotorImg[i] = Toolkit.getDefaultToolkit().createImage(this.getClass().getResource("/rotors/rotor"+(i+1)+".png"));
        }
        rotorComplete = Toolkit.getDefaultToolkit().createImage(this.getClass().getResource("/rotors/rcheck.png"));
        done = false;
    }
    
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        
        if (!done) {
        
            g.drawImage(rotorImg[current], 0, 0, this);
        
        } else {
            
            g.drawImage(rotorComplete, 0, 0, this);
            
        }
    }
    
    /**
     * Steps to the next frame and wraps from the eighth back to the first; neither this nor
     * setDone repaints, so the caller must call repaint to show the change.
     */
    public void increment() {
        current++;
        if (current > max_image) current = 0;
    }
    
    public void setDone(boolean done) {
        this.done = done;
    }
    
    public boolean isDone() { return done; }
    
    
}
