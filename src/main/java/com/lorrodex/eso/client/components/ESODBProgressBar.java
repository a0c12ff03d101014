/*
 * Paints a Swing progress bar as a rounded track in one color, with a rounded fill in a second
 * color whose width follows the bar's fraction complete. Both colors come in through the
 * constructor and stay fixed. Horizontal determinate bars get the custom drawing, while vertical
 * bars and indeterminate mode use the basic UI painting. Any exception thrown while painting is
 * passed to ExceptionHandler instead of leaving the paint call.
 */
package com.lorrodex.eso.client.components;

import com.lorrodex.eso.client.utils.ExceptionHandler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 *  This class is a custom progress bar implementation
 *  to visualize the fetching and processing of the 
 *  entire available data.
 *
 */
public class ESODBProgressBar extends BasicProgressBarUI
{
 
 protected final Color backgroundColor;
 protected final Color barColor;
 
 
 public ESODBProgressBar(final Color background, final Color bar) {
  this.backgroundColor = background;
  this.barColor = bar;
 }
 
 
 /**
  * The vertical preferred size is the horizontal one turned on its side: 20 wide and 146 tall.
  */
 @Override
 protected Dimension getPreferredInnerVertical() {
  return new Dimension(20, 146);
 }
 

 @Override
 protected Dimension getPreferredInnerHorizontal() {
  return new Dimension(146, 20);
 }
 
 
 @Override
 protected void paintDeterminate(final Graphics g, final JComponent c)
 {
  // Only respond to horizontal progress bars
  if (progressBar.getOrientation() != SwingConstants.HORIZONTAL) {
   super.paintDeterminate(g, c);
   return;
  }
  try {
   // Drawing on a copy keeps the antialiasing hint, stroke and paint from changing the caller's
   // Graphics.
   Graphics2D g2d = (Graphics2D)g.create();
   int iStrokeWidth = 1;
   int width = progressBar.getWidth();
   int height = progressBar.getHeight();
   // The fill is inset by two stroke widths on every side; a 146x20 bar gives a 142x16 inner area
   // starting at (2,2).
   int iInnerHeight = height - iStrokeWidth * 4;
   int iInnerWidth = width - iStrokeWidth * 4;
   int x = iStrokeWidth * 2;
   int y = iStrokeWidth * 2;
   int strokeRadius = 6;

   g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

   // Draw the "unfilled" background
   g2d.setStroke(new BasicStroke(iStrokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
   g2d.setColor(this.backgroundColor);
   g2d.setBackground(this.backgroundColor); 
   RoundRectangle2D outline = new RoundRectangle2D.Double(iStrokeWidth / 2.0, iStrokeWidth / 2.0, width - iStrokeWidth, height - iStrokeWidth, strokeRadius, strokeRadius);
   g2d.fill(outline);

   // Calculate how much of the progress bar needs to be filled
   double dProgress = progressBar.getPercentComplete();

   // Clamp the progress to the range 0..1
   if (dProgress < 0.0) {
    dProgress = 0;
   } else if (dProgress > 1.0) {
    dProgress = 1.0;
   }

   // At 50% complete, a 142-pixel inner width becomes round(71.0) = 71 pixels of fill.
   iInnerWidth = (int) Math.round(iInnerWidth * dProgress);

   // Display the progress
   // Create a filled rounded rectangle
   Point2D start = new Point2D.Double(x, y);
   Point2D end = new Point2D.Double(x, y + iInnerHeight);
   // Three stops with the same color make the gradient a solid barColor fill.
   float[] dist = {0.0f, 0.5f, 1.0f};
   Color[] colors = {this.barColor, this.barColor, this.barColor};
   LinearGradientPaint p = new LinearGradientPaint(start, end, dist, colors);
   g2d.setPaint(p);
   RoundRectangle2D fill = new RoundRectangle2D.Double(iStrokeWidth * 2, iStrokeWidth * 2, iInnerWidth, iInnerHeight, strokeRadius, strokeRadius);
   g2d.fill(fill);
   g2d.dispose();
  }
  catch(Exception e) {
   ExceptionHandler.handle(e);
  }
 }
 
 
 @Override 
 protected void paintIndeterminate(final Graphics g, final JComponent c)
 {
  super.paintIndeterminate(g, c);
 }

}
