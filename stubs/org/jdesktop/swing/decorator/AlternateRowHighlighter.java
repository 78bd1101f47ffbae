/*
 * Stand-in for the old SwingLabs class org.jdesktop.swing.decorator.AlternateRowHighlighter, which
 * no registry serves. It stripes the rows with swingx 1.6.1's ColorHighlighters: even rows get the
 * background, odd rows the alternate background, both the foreground.
 */
package org.jdesktop.swing.decorator;

import java.awt.Color;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.CompoundHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public class AlternateRowHighlighter extends CompoundHighlighter implements Highlighter {
    public AlternateRowHighlighter(Color background, Color alternateBackground, Color foreground) {
        super(new ColorHighlighter(HighlightPredicate.EVEN, background, foreground),
              new ColorHighlighter(HighlightPredicate.ODD, alternateBackground, foreground));
    }
}
