/*
 * Status bar made of a single progress bar whose painted string also serves as the message line.
 * Every mutator posts its change with SwingUtilities.invokeLater, so the updates run on the event
 * dispatch thread in call order, after the caller has returned.
 */
package org.garmevio.imagemap.converter;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class StatusBar extends JPanel { 
  protected JProgressBar progress;
  protected Border bb;

  public StatusBar() {
    super();
    this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
    // The bevel colours are taken from the panel background, two steps brighter and two darker,
    // for the lowered edge around the progress bar.
    bb = new BevelBorder(BevelBorder.LOWERED,
        this.getBackground().brighter().brighter(),
        this.getBackground(),
        this.getBackground().darker().darker(),
        this.getBackground());

    initialize();
  } 
    
  protected void initialize() {
    progress = new JProgressBar();
    progress.setStringPainted(true);
    progress.setString("");
    progress.setBorder(bb);   
    progress.setPreferredSize(new Dimension(150,16));
    add(progress);   
  }

  public JProgressBar getProgressBar() {
    return progress;
  }

  public void resetProgress() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {   
        progress.setString("");
        progress.setValue(0);
        progress.setIndeterminate(true);
      }
    });
  }
  
  public Border getStatusBorder() {
    return bb;
  }

  public void setProgressState(final boolean state) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {           
        // Turning indeterminate mode off also clears the text; turning it on keeps the current
        // text.
        if(state==false)
          progress.setString("");        
        progress.setIndeterminate(state);         
      }
    });
  }

  public void startProgress(final String s) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {   
        progress.setString(s);
        progress.setIndeterminate(true);
      }
    });
  }

  public void setProgressValue(final int value) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {           
        progress.setValue(value);
      }
    });
  }
  
  /**
   * The text change and the size change below run later on the event thread.
   */
  public void setMessage(final String s) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {           
        progress.setString(s);
        // Fixes the panel's preferred size with width 0 and its current height, so that size no
        // longer follows the progress bar's width as the text changes.
        setPreferredSize(new Dimension(0,getPreferredSize().height));
      }
    });
  }

}
