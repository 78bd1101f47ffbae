package net.quararo.squareness.colorizer;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Utility class for showing dialogs.
 */

public class Dialogs {
    /**
     * Cached Class object for java.awt.Frame, filled on first use by showErrorDialog and reused
     * afterwards.
     */
    static Class frameClass;
	/**
	 * Shows a choice dialog to the user and returns the selected entries.
	 *
	 * @param frame Parent frame.
	 * @param title Dialog title.
	 * @param text Text to show to the user.
	 * @param choices List of choice texts to show.
	 * @param exclusive True if only option can be selected, false if multiple choices are possible.
	 * @return List of selected choice texts (can be empty).
	 */
	public static String[] showChoiceDialog(Component frame, String title, String text, String[] choices, boolean exclusive) {
		List result = new ArrayList();
		// Slot 0 holds the message text and slots 1 to n hold the buttons, so the option pane
		// shows the text above the choices.
		Object[] options = new Object[1 + choices.length];
		options[0] = text;

		// Only radio buttons join the group, which makes them mutually exclusive. None starts
		// selected, so an exclusive dialog can still return an empty array.
		ButtonGroup group = new ButtonGroup();
		for (int i=0;i<choices.length;i++) {
			String choice = choices[i];
			if (exclusive) {
				JRadioButton radioButton = new JRadioButton(choice);
				group.add(radioButton);
				options[1+i] = radioButton;
			} else {
				JCheckBox checkBox = new JCheckBox(choice);
				options[1+i] = checkBox;
			}
		}

		// With a custom option array the result is the index of the pressed button: 0 for Ok, 1
		// for Cancel, and CLOSED_OPTION (-1) when the window is closed.
		int choice = JOptionPane.showOptionDialog(frame, options, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Ok", "Cancel"}, "Ok");
		// YES_OPTION equals 0, so this is true only for the Ok button.
		if (choice == JOptionPane.YES_OPTION) {
			// Starts at 1 to skip the text in slot 0. Both kinds of button are AbstractButtons, so
			// one cast covers either mode.
			for (int i=1;i<options.length;i++) {
				AbstractButton button = (AbstractButton) options[i];
				if (button.isSelected()) {
					result.add(button.getText());
				}
			}
		}

		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Show an input dialog.
	 *
	 * @param frame Parent frame.
	 * @param title Dialog title.
	 * @param text Text to show to the user.
	 * @param input Initial text in the textfield (e.g. default filename), can be null.
	 * @return The text entered by the user or null in case of an error (cancel dialog, etc).
	 */
	public static String showInputDialog(Component frame, String title, String text, String input) {
		Object[] options = new Object[2];
		options[0] = text;

		JTextField field = new JTextField();
		if (input != null) field.setText(input);
		options[1] = field;

		// Same index rule as showChoiceDialog. Only Ok (index 0) returns the field text, which may
		// be empty. Cancel or closing the window returns null.
		int choice = JOptionPane.showOptionDialog(frame, options, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Ok", "Cancel"}, "Ok");
		String value = null;
		if (choice == JOptionPane.YES_OPTION) {
			value = field.getText();
		}

		return value;
	}

	/**
	 * Shows a FileChooser dialog (pretty self explaining).
	 *
	 * @param frame Parent frame.
	 * @param title Dialog title.
	 * @param directory Default directory to show (null for the chooser's default directory)
	 * @param suffix File extension.
	 * @param description Description (suffix).
	 * @param open True if dialog is for file opening, false if for file saving.
	 * @return File selected in the chooser, or null if none was selected or the dialog was cancelled.
	 */
	public static File showFileChooser(Component frame, String title, String directory, final String suffix, final String description, boolean open) {
		JFileChooser fileChooser = null;

		if (directory != null) {
			fileChooser = new JFileChooser(directory);
		} else {
			fileChooser = new JFileChooser();
		}

		if (title != null) {
			fileChooser.setDialogTitle(title);
		}

		fileChooser.setFileFilter(new FileFilter() {
			public boolean accept(File file) {
				// Directories always pass so the user can navigate. The suffix test is a plain
				// case-sensitive endsWith, so "xml" also matches "fooxml".
				return file.getName().endsWith(suffix) || file.isDirectory();
			}

			public String getDescription() {
				return description;
			}
		});

		int option;
		if (open) {
			option = fileChooser.showOpenDialog(frame);
		} else {
			option = fileChooser.showSaveDialog(frame);
		}
		// A file clicked in the list stays selected when the dialog is cancelled.
		return option == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null;
	}

	/**
	 * Shows an error dialog with details on the occurred error.
	 *
	 * @param parent The parent component for the dialog.
	 * @param text Error text to show to the user.
	 * @param throwable Either a throwable object that describes the error in detail or null if only text details are wanted.
	 */
	public static void showErrorDialog(Component parent, String text, Throwable throwable) {
		// Walks up from parent to the nearest enclosing Frame and uses it as the owner. If there
		// is none, the dialog gets no owner frame.
		ErrorDialog errorDialog = new ErrorDialog((Frame) SwingUtilities.getAncestorOfClass(frameClass==null?(frameClass=loadClass("java.awt.Frame")):frameClass, parent), text, throwable);
		// The dialog is modal, so this call returns only after the dialog has been disposed.
		errorDialog.setVisible(true);
	}

	/**
	 * Shows a yes/no question dialog and returns the answer.
	 *
	 * @param frame Parent frame.
	 * @param title Dialog title.
	 * @param question Question to ask to the user.
	 * @return True if answer was yes, false otherwise.
	 */
	public static boolean showQuestionDialog(Component frame, String title, String question) {
		int choice = JOptionPane.showConfirmDialog(frame, question, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		return choice == JOptionPane.YES_OPTION;
	}

 /**
  * Looks up a class by name and reports a missing class as NoClassDefFoundError, with the original
  * exception as its cause. Any throwable is passed on unchanged through rethrow.
  */
 static Class loadClass(String className){try{try{return Class.forName(className);}catch(ClassNotFoundException cnfe){NoClassDefFoundError ncdfe = new NoClassDefFoundError();ncdfe.initCause(cnfe);throw ncdfe;}}catch(Throwable t){throw rethrow(t);}}

 /**
  * The generic cast lets a checked throwable leave without a throws clause. The RuntimeException
  * return type is never reached; it only allows callers to write "throw rethrow(t)".
  */
 static private <T extends Throwable>RuntimeException rethrow(Throwable t)throws T{throw (T)t;}

}
