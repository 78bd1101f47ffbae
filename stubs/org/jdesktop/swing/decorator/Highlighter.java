/*
 * Stand-in for the old SwingLabs class org.jdesktop.swing.decorator.Highlighter, which no registry
 * serves. Its highlighters are swingx 1.6.1 highlighters.
 */
package org.jdesktop.swing.decorator;

public interface Highlighter extends org.jdesktop.swingx.decorator.Highlighter {
}
