/*
 * Stand-in for the old SwingLabs class org.jdesktop.swing.decorator.HighlighterPipeline, which no
 * registry serves. It hands on to swingx 1.6.1's CompoundHighlighter, so that a JXTreeTable's
 * setHighlighters applies all its highlighters in order.
 */
package org.jdesktop.swing.decorator;

import org.jdesktop.swingx.decorator.CompoundHighlighter;

public class HighlighterPipeline extends CompoundHighlighter {
    public HighlighterPipeline(Highlighter[] highlighters) {
        super(highlighters);
    }
}
