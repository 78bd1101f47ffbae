package net.quararo.squareness.colorizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.jdesktop.swing.decorator.AlternateRowHighlighter;
import org.jdesktop.swing.decorator.Highlighter;
import org.jdesktop.swing.decorator.HighlighterPipeline;
import org.jdesktop.swing.treetable.AbstractTreeTableModel;

/**
 * Builds the color editor: a tree of color IDs whose original values come from the bundled meta
 * theme and whose current values are edited through a color chooser and applied to the preview
 * images by replacing each original RGB with its current RGB.
 */
public class ColorizerTool {
  public static void main(String[] args) {
    new ColorizerTool().start();
  }

  /**
   * Starts up the application.
   */
  public void start() {
    // The original theme must be loaded before any ColorNode is built, because each ColorNode
    // constructor reads its original color from _originalTheme.
    _originalTheme = new Properties();
    try {
      _originalTheme.load(getClass().getResourceAsStream("/original.smt"));
    } catch (IOException e) {
      // _gui is still null at this point, so the error dialog has no parent window; after the
      // dialog, start goes on with an empty theme, and every ColorNode then gets a null original
      // color.
      Dialogs.showErrorDialog(_gui, "Could not load Original Squareness Meta Theme", e);
    }

    _rootNode = new DefaultMutableTreeNode();

    // General
    _generalNode = new ColorGroupNode(_colorizerResources.getString("group.general"));
    _generalNode.add(new ColorNode("desktopColor"));
    _generalNode.add(new ColorNode("windowBackgroundColor"));
    _generalNode.add(new ColorNode("inactiveWindowBorderColor"));
    _generalNode.add(new ColorNode("normalBorderColor"));
    _generalNode.add(new ColorNode("disabledBorderColor"));
    _generalNode.add(new ColorNode("defaultButtonBorderColor"));
    _generalNode.add(new ColorNode("normalControlBackgroundColor"));
    _generalNode.add(new ColorNode("selectedControlBackgroundColor"));
    _generalNode.add(new ColorNode("selectedControlBackgroundShadowColor"));
    _generalNode.add(new ColorNode("progressBarBackgroundColor"));
    _generalNode.add(new ColorNode("pressedScrollBarTrackBackgroundColor"));
    _generalNode.add(new ColorNode("textInputBackgroundColor"));
    _generalNode.add(new ColorNode("textColor"));
    _rootNode.add(_generalNode);

    // WindowBlinds
    _wbNode = new ColorGroupNode(_colorizerResources.getString("group.windowblinds"));
    _wbNode.add(new ColorNode("windowblinds.taskPaneContent"));
    _wbNode.add(new ColorNode("windowblinds.taskPaneTitleBar"));
    _wbNode.add(new ColorNode("windowblinds.specialTaskPaneContent"));
    _wbNode.add(new ColorNode("windowblinds.specialTaskPaneTitleBar"));
    _rootNode.add(_wbNode);

    // The model must wrap the tree only after both groups are attached, since the tree-table reads
    // children through it.
    _colorTableModel = new ColorTreeTableModel(_rootNode);

    _gui = new ColorizerGUI(_colorTableModel);

    _gui.getColorTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _gui.getColorTable().getColumnModel().getColumn(0).setPreferredWidth(250);

    // Row 0 is the first visible row, and the selection is made before the tree is expanded or the
    // tree-selection listener is added, so this initial selection does not fill the color chooser.
    _currentlySelectedColorTableRow = 0;
    _gui.getColorTable().getSelectionModel()
        .setSelectionInterval(_currentlySelectedColorTableRow, _currentlySelectedColorTableRow);

    // The preview handlers are created here, before the chooser listener is added in this method;
    // changeColor reaches all three handlers, so they must exist before any color change can fire.
    setupImages();

    _gui.getColorTable().expandAll();
    _gui.getColorTable().setShowsRootHandles(true);
    _gui.getColorTable().setHighlighters(new HighlighterPipeline(new Highlighter[] {new AlternateRowHighlighter(
        Color.WHITE, Color.LIGHT_GRAY, Color.BLACK)}));

    _gui.getColorTable().getTreeSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        // Holds whatever was clicked, which can be a group node; selectColor and changeColor only
        // act when it is a ColorNode.
        _currentlySelectedNode = e.getPath().getLastPathComponent();
        selectColor();
      }
    });

    // An empty preview panel hides the chooser's built-in preview; the color view and the preview
    // tabs take its place.
    _gui.getColorChooser().setPreviewPanel(new JPanel());
    _gui.getColorChooser().getSelectionModel().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        changeColor();
      }
    });

    JMenuBar menuBar = new JMenuBar();
    JMenu menu = new JMenu("File");

    JMenuItem menuItem = new JMenuItem("Load");
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        load();
      }
    });
    menu.add(menuItem);

    menuItem = new JMenuItem("Save");
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
      }
    });
    menu.add(menuItem);

    menuItem = new JMenuItem("Generate Color Schemes");
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        generate();
      }
    });
    menu.add(menuItem);

    menuItem = new JMenuItem("Exit");
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exit();
      }
    });
    menu.add(menuItem);

    menuBar.add(menu);

    _gui.setJMenuBar(menuBar);

    // Closing the window is routed through exit() so that the close button and the menu item
    // behave the same way.
    _gui.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    _gui.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        exit();
      }
    });

    _gui.setTitle("Squareness Colorizer");

    _gui.pack();
    // pack() first lays out the components, then the fixed size overrides the packed size.
    _gui.setSize(new Dimension(900, 650));

    _gui.setVisible(true);
  }

  /**
   * Creates all the images and adds them to the colorizer as tab (includes the initial render of all images).
   */
  private void setupImages() {
    try {
      // General
      _generalPreviewHandler = new PreviewHandler(getClass().getResource("/preview/general.png"));
      _gui.createTabForImage("General", _generalPreviewHandler.getImage());

      // Controls
      _controlsPreviewHandler = new PreviewHandler(getClass().getResource("/preview/controls.png"));
      _gui.createTabForImage("Controls", _controlsPreviewHandler.getImage());

      // WindowBlinds ShellStyle
      _wbShellStylePreviewHandler = new PreviewHandler(getClass().getResource("/preview/wb_shellstyle.png"));
      _gui.createTabForImage("WB:ShellStyle", _wbShellStylePreviewHandler.getImage());

      _gui.repaint();
    } catch (InterruptedException e) {
      Dialogs.showErrorDialog(_gui, "Error while setting up images", e);
      exit();
    }
  }

  /**
   * Recreates all the images
   */
  private void recreateImages() {
    _generalPreviewHandler.recreateImage();
    _controlsPreviewHandler.recreateImage();
    _wbShellStylePreviewHandler.recreateImage();
  }

  /**
   * Closes the application.
   */
  private void exit() {
    System.exit(0);
  }

  /**
   * Generates theme packages based on the current colors.
   */
  private void generate() {
    String newPackage = _colorizerResources.getString("generate.jlf.newPackage");
    String updateExisting = _colorizerResources.getString("generate.jlf.updateExisting");
    String themeFile = _colorizerResources.getString("generate.jlf.onlyThemeFile");
    String[] choices = Dialogs.showChoiceDialog(_gui,
                                                _colorizerResources.getString("generate.jlf.title"),
                                                _colorizerResources.getString("generate.jlf.question"),
                                                new String[] {newPackage, themeFile},
                                                true);
    if (choices.length == 1) {
      if (newPackage.equals(choices[0])) {
        generateNewPackage();
      } else if (!updateExisting.equals(choices[0])) {
        generateThemeFile();
      }
    }
  }

  /**
   * Creates a completly new theme package and writes the current colors as theme into the selected
   * file.
   */
  private void generateNewPackage() {
    File packageFile = Dialogs.showFileChooser(_gui,
                                               "Select a file to write the theme package to.",
                                               null,
                                               ".slftp",
                                               "Squareness Look And Feel Theme Package",
                                               false);
    if (packageFile != null && !packageFile.isDirectory()) {
      boolean writeFile = true;
      if (packageFile.exists()) {
        writeFile = Dialogs.showQuestionDialog(_gui,
                                               "Warning",
                                               "The selected theme package already exist. Do you really want to overwrite it?");
      }
      if (writeFile) {
        String themeFilename = Dialogs.showInputDialog(_gui,
                                                       "Thme File Name Specification",
                                                       "Please specifiy the name to use for the theme file in the package",
                                                       null);
        // A null result means the input dialog was cancelled, and an empty result is refused; both
        // abort the generation with nothing written.
        if (themeFilename != null && themeFilename.length() != 0) {
          try {
            ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(packageFile));
            outputStream.setMethod(ZipOutputStream.DEFLATED);
            outputStream.setLevel(7);

            // The name is normalised before it is used both as the selector's value and as the zip
            // entry name, so the two always agree. For example, "dir/blue" becomes "blue.slft".
            themeFilename = fixThemeFileName(themeFilename);

            ZipEntry zipEntry = new ZipEntry("themeselector.slfts");
            outputStream.putNextEntry(zipEntry);
            String fileContent = new StringBuffer().append("currentTheme = ").append(themeFilename).toString();
            // Uses the platform default charset.
            byte[] bytes = fileContent.getBytes();
            outputStream.write(bytes, 0, bytes.length);
            outputStream.closeEntry();

            zipEntry = new ZipEntry(themeFilename);
            outputStream.putNextEntry(zipEntry);
            Properties properties = new Properties();
            fillPropertiesWithColors(_generalNode, properties);
            // Properties.store writes ISO 8859-1 text with escapes into the current zip entry.
            properties.store(outputStream, "Squareness Look And Feel Theme - Generated by Squareness Colorizer");
            outputStream.closeEntry();

            outputStream.flush();
            outputStream.close();
          } catch (IOException e) {
            Dialogs.showErrorDialog(_gui, new StringBuffer().append("An error occurred while writing theme package to file")
                                        .append(themeFilename).toString(), e);
          }
        } else {
          Dialogs.showErrorDialog(_gui, "No theme file name was specified. Generation aborted", null);
        }
      }
    }
  }

  /**
   * Strips any directory from the given theme file name and appends the ".slft" extension if it is missing.
   * @param themeFilename the file name of the theme file
   * @return the fixed file name
   */
  private String fixThemeFileName(String themeFilename) {
    String result = new File(themeFilename).getName();
    if (!result.endsWith(".slft")) {
      result = new StringBuffer().append(result).append(".slft").toString();
    }
    return result;
  }

  /**
   * Writes the current colors into a JLF theme file.
   */
  private void generateThemeFile() {
    File themeFile = Dialogs.showFileChooser(_gui,
                                             "Choose file to write the theme into.",
                                             null,
                                             "slft",
                                             "Squareness Look And Feel Theme",
                                             false);
    if (themeFile != null && !themeFile.isDirectory()) {
      Properties properties = new Properties();
      fillPropertiesWithColors(_generalNode, properties);
      try (FileOutputStream outputStream = new FileOutputStream(themeFile)) {
        properties.store(outputStream, "Squareness Look And Feel Theme - Generated by Squareness Colorizer");
      } catch (IOException e) {
        Dialogs.showErrorDialog(_gui,
                                new StringBuffer().append("Could not save theme file ").append(themeFile.getAbsolutePath())
                                    .toString(), e);
      }
    }
  }

  /**
   * Traverse the tree for the given original color and returns the corresponding current color.
   * This method recursevly calls it self for all its children until it found the origial color
   * or reached the last element in the tree.
   * @param node the node to start the search
   * @param originalColor the orignal color to find the current color for
   * @return the current color for the given original color or null if the original color was not found
   */
  private Color findCurrentColor(DefaultMutableTreeNode node, Color originalColor) {
    Color result = null;
    if (node instanceof ColorNode) {
      ColorNode colorNode = (ColorNode)node;
      if (originalColor.equals(colorNode.getOriginalColor())) {
        result = colorNode.getCurrentColor();
      }
    } else {
      for (int i = 0; i < node.getChildCount() && result == null; i++) {
        result = findCurrentColor((DefaultMutableTreeNode)node.getChildAt(i), originalColor);
      }
    }
    return result;
  }

  /**
   * Writes the current colors into a Squareness Meta Theme.
   */
  private void save() {
    File selectedFile = Dialogs.showFileChooser(_gui,
                                                "Choose the file to write the current Squareness Meta Theme into.",
                                                System.getProperty("themes.dir"),
                                                "smt",
                                                "Squareness Meta Theme",
                                                false);
    if (selectedFile != null) {
      Properties properties = new Properties();
      fillPropertiesWithColors(_rootNode, properties);
      try (FileOutputStream outputStream = new FileOutputStream(selectedFile)) {
        properties.store(outputStream, "Squareness Meta Theme - Generated by Squareness Colorizer");
      } catch (IOException e) {
        Dialogs.showErrorDialog(_gui,
                                new StringBuffer().append("Could not save").append(selectedFile.getAbsolutePath()).toString(),
                                e);
      }
    }
  }

  /**
   * Fill the properties with colors found from the given node down to the last leaf.
   * This method recursevly calls it self for all its children.
   * @param node the node to start the search
   * @param properties the properties to fill with the color values.
   */
  private void fillPropertiesWithColors(final Object node, final Properties properties) {
    if (node != null) {
      if (node instanceof ColorNode) {
        ColorNode colorNode = (ColorNode)node;
        properties.put(colorNode.getColorID(),
                       new StringBuffer().append(colorNode.getCurrentColor().getRed()).append(",")
                           .append(colorNode.getCurrentColor().getGreen()).append(",")
                           .append(colorNode.getCurrentColor().getBlue()).toString());
      } else {
        // Children are read through the table model, not through the node, so this only works for
        // nodes that belong to _colorTableModel.
        int childCount = _colorTableModel.getChildCount(node);
        for (int i = 0; i < childCount; i++) {
          fillPropertiesWithColors(_colorTableModel.getChild(node, i), properties);
        }
      }
    }
  }

  /**
   * Loads a Squareness Meta Theme.
   */
  private void load() {
    Properties properties = new Properties();
    File selectedFile = Dialogs.showFileChooser(_gui,
                                                "Choose the Squarness Meta Theme to load.",
                                                System.getProperty("themes.dir"),
                                                "smt",
                                                "Squareness Meta Theme",
                                                true);
    if (selectedFile != null) {
      try (FileInputStream inputStream = new FileInputStream(selectedFile)) {
        properties.load(inputStream);
        updateColorsFromProperties(_rootNode, properties);
        // The previews must be re-rendered from their originals, because the loaded colors can
        // replace several current colors at once.
        changeColorsForAllGroups();

        _gui.getPreviewTabs().repaint();
        _gui.getColorTable().repaint();
      } catch (IOException e) {
        Dialogs.showErrorDialog(_gui,
                                new StringBuffer().append("Could not load ").append(selectedFile.getAbsolutePath()).toString(),
                                e);
      }
    }
  }

  /**
   * This method traverses the whole color tree (starting at the given node, recursively) and updates the
   * each leaf node's current color with the color value from the properties.
   * @param node the node to start the update of the colors.
   * @param properties the properties containing the color values.
   */
  public void updateColorsFromProperties(final Object node, final Properties properties) {
    if (node != null) {
      if (node instanceof ColorNode) {
        ColorNode colorNode = (ColorNode)node;
        Color color = getColor(colorNode.getColorID(), properties);
        if (color != null) {
          colorNode.setCurrentColor(color);
        }
      } else {
        int childCount = _colorTableModel.getChildCount(node);
        for (int i = 0; i < childCount; i++) {
          updateColorsFromProperties(_colorTableModel.getChild(node, i), properties);
        }
      }
    }
  }

  /**
   * This method is called when the selected color (in this case the current color) of the color chooser
   * is changed. If the currently selected node is a color node, its current color is changed and the
   * preview images are updated. Other nodes are ignored.
   */
  private void changeColor() {
    Color newColor = _gui.getColorChooser().getColor();
    if (_currentlySelectedNode != null && _currentlySelectedNode instanceof ColorNode) {
      ColorNode colorNode = (ColorNode)_currentlySelectedNode;
      // Throws a NullPointerException if the node's current color is null, which happens when the
      // original theme lacks that ID.
      if (!colorNode.getCurrentColor().equals(newColor)) {
        colorNode.setCurrentColor(newColor);

        changeColorsForAllGroups();
        _gui.getColorView().setBackground(newColor);

        _gui.getPreviewTabs().repaint();

        _gui.getColorTable().repaint();
      }
    }
  }

  /**
   * This method re-renders all preview images against their original and changes the colors based on
   * the colors of the color tree.
   */
  private void changeColorsForAllGroups() {
    _generalPreviewHandler.resetImage();
    _controlsPreviewHandler.resetImage();
    _wbShellStylePreviewHandler.resetImage();

    // Each node swaps the pixels of its original RGB, matched against the original image, so a
    // pixel ends in its own node's current color whatever the tree order.
    changeColors(_generalNode);
    changeColors(_wbNode);

    recreateImages();
  }

  /**
   * This method changes the colors for the given color group node and its children. It will always change the
   * colors in the image to the current colors.
   * @param node the color group node for which the children should be traversed an their colors be changed
   * in the image.
   */
  private void changeColors(ColorGroupNode node) {
    for (int i = 0; i < node.getChildCount(); i++) {
      TreeNode currentNode = node.getChildAt(i);
      if (currentNode instanceof ColorNode) {
        ColorNode colorNode = (ColorNode)currentNode;
        // Compares full getRGB() values, which include alpha. A null original color throws a
        // NullPointerException here.
        int oldRGB = colorNode.getOriginalColor().getRGB();
        int newRGB = colorNode.getCurrentColor().getRGB();
        _generalPreviewHandler.changeColor(oldRGB, newRGB);
        _controlsPreviewHandler.changeColor(oldRGB, newRGB);
        _wbShellStylePreviewHandler.changeColor(oldRGB, newRGB);
      } else {
        Dialogs.showErrorDialog(_gui,
                                new StringBuffer().append("Unexpected Error: Unknown node of type ")
                                  .append(currentNode.getClass()).append("inside group node ").append(node.getName()).toString(),
                                null);
      }
    }
  }

  /**
   * Selects the corresponding current color for the selected node and sets it as the color in the color chooser.
   */
  private void selectColor() {
    if (_currentlySelectedNode != null && _currentlySelectedNode instanceof ColorNode) {
      ColorNode colorNode = (ColorNode)_currentlySelectedNode;
      Color currentColor = colorNode.getCurrentColor();
      _gui.getColorChooser().setColor(currentColor);
      _gui.getColorView().setBackground(currentColor);

      _gui.getColorDescription().setText(colorNode.getDescription());

    }
  }

  /**
   * Looks up the color with the given name in the properties and converts its string of the form
   * <red>, <green>, <blue> (such as #,#,#) to a color value. If the string is invalid or missing
   * then null will be returned.
   * @param colorName the Squareness Meta Theme color name
   * @param properties the collection to get the color from
   * @return the color value of the color or null
   */
  private Color getColor(final String colorName, final Properties properties) {
    Color result = null;

    String colorString = properties.getProperty(colorName);
    result = convertToColor(colorString);

    return result;
  }

  /**
   * Converts the given string to a Color. The string has to be of the form "<red>,<green>,<blue>".
   * @param colorString the color string
   * @return the newly created Color value for the given string or null if there was error parsing
   * the string or the string was null.
   */
  private Color convertToColor(final String colorString) {
    Color result = null;
    if (colorString != null) {
      StringTokenizer tokenizer = new StringTokenizer(colorString, ",", false);
      if (tokenizer.countTokens() == 3) {
        try {
          int red = Integer.parseInt(((String)tokenizer.nextElement()).trim());
          int green = Integer.parseInt(((String)tokenizer.nextElement()).trim());
          int blue = Integer.parseInt(((String)tokenizer.nextElement()).trim());

          if (isValidColorComponent(red) && isValidColorComponent(green) && isValidColorComponent(blue)) {
            result = new Color(red, green, blue);
          } else {
            result = null;
          }
        } catch (NumberFormatException e) {
          result = null;
        }
      } else {
        result = null;
      }
    }
    return result;
  }

  /**
   * Checks if the given color component value is between 0 and 255.
   * @param colorComponent the color component value to check.
   * @return true if the given color component value is between 0 and 255, otherwise false.
   */
  private boolean isValidColorComponent(int colorComponent) {
    return colorComponent >= 0 && colorComponent <= 255;
  }


  /**
   * This is the color group node of the color tree. It will be used as a grouping entity for
   * related colors.
   */
  private class ColorGroupNode extends DefaultMutableTreeNode {
    private String _name;

    /**
     * Creates a new instance of the ColorGroupNode class using the given group name.
     * @param name the group name
     */
    public ColorGroupNode(String name) {
      _name = name;
    }

    /**
     * Returns always true to make sure that all group nodes will have children.
     * @return always true
     */
    public boolean getAllowsChildren() {
      return true;
    }

    /**
     * Gets the group name
     * @return the group name
     */
    public String getName() {
      return _name;
    }

    /**
     * Returns as string representation the group name
     * @return the group name
     */
    public String toString() {
      return getName();
    }
  }

  /**
   * This is the color node of the color tree. The color node contains the original and the current
   * color, the description and ID as well as the color name.
   */
  private class ColorNode extends DefaultMutableTreeNode {
    private String _colorName;
    private Color _originalColor;
    private Color _currentColor;
    private String _colorID;
    private String _description;

    /**
     * Creates a new instance of the ColorNode class for the given color id. The data (colorname, description)
     * will be looked up in the colorizer resource file using the given colorID as reference.
     * @param colorID the color id of the node to create.
     */
    public ColorNode(String colorID) {
      _colorID = colorID;
      _colorName = _colorizerResources.getString(new StringBuffer().append(_colorID).append(".name").toString());
      _originalColor = getColor(_colorID, _originalTheme);
      _currentColor = _originalColor;
      _description = _colorizerResources.getString(new StringBuffer().append(_colorID).append(".description").toString());
    }

    /**
     * Returns always false because color node should hot have any children.
     * @return always false
     */
    public boolean getAllowsChildren() {
      return false;
    }

    /**
     * Gets the color id
     * @return the color id
     */
    public String getColorID() {
      return _colorID;
    }

    /**
     * Gets color name
     * @return the color name
     */
    public String getColorName() {
      return _colorName;
    }

    /**
     * Gets the original color
     * @return the original color
     */
    public Color getOriginalColor() {
      return _originalColor;
    }

    /**
     * Gets the description
     * @return the description
     */
    public String getDescription() {
      return _description;
    }

    /**
     * Sets the original color.
     * @param originalColor the original color
     */
    public void setOriginalColor(Color originalColor) {
      _originalColor = originalColor;
    }

    /**
     * Gets the current color.
     * @return the current color
     */
    public Color getCurrentColor() {
      return _currentColor;
    }

    /**
     * Sets the current color.
     * @param currentColor the current color
     */
    public void setCurrentColor(Color currentColor) {
      _currentColor = currentColor;
    }

    /**
     * Returns the color name as string representation.
     * @return the color name
     */
    public String toString() {
      return getColorName();
    }
  }

  /**
   * This class represents the model of the color tree-table. In this tree-table
   * model there are always 3 columns whereas the 1st is the name, the 2nd the original color value and the
   * 3rd the current color value.
   */
  private class ColorTreeTableModel extends AbstractTreeTableModel {
    /**
     * Creates a new instance of the ColorTreeTableModel using the given root node.
     * @param treeNode the root node of the model
     */
    public ColorTreeTableModel(TreeNode treeNode) {
      super(treeNode);
    }

    /**
     * Gets the value at the given node at the specified column.
     * @param node the row (based on treetable's coordinate system) tree node
     * @param column the column based on the treetable's coordinate system
     * @return the value
     */
    public Object getValueAt(Object node, int column) {
      Object result = null;
      if (node instanceof ColorGroupNode) {
        ColorGroupNode groupNode = (ColorGroupNode)node;
        switch (column) {
        case 0:
          result = groupNode.getName();
          break;
        case 1:
          result = null;
          break;
        case 2:
          result = null;
          break;
        }
      } else if (node instanceof ColorNode) {
        ColorNode colorNode = (ColorNode)node;
        switch (column) {
        case 0:
          result = colorNode.getColorName();
          break;
        case 1:
          result = colorNode.getOriginalColor();
          break;
        case 2:
          result = colorNode.getCurrentColor();
          break;
        }
      } else {
        switch (column) {
        case 0:
          result = "";
          break;
        case 1:
          result = null;
          break;
        case 2:
          result = null;
          break;
        }
      }
      return result;
    }

    /**
     * Sets the value at the given position but this method is not used and will do
     * nothing. The setting of the original and current colors is done elsewhere.
     * @param value ignored
     * @param node ignored
     * @param column ignored
     */
    public void setValueAt(Object value, Object node, int column) {
      // Nothing to be done.
    }

    /**
     * Returns always 3 (name, original color, current color)
     * @return always 3
     */
    public int getColumnCount() {
      return 3;
    }

    /**
     * Returns the name of the column at the index for columnIndex.
     * @param columnIndex the index in the column model
     * @return the name of the column.
     */
    public String getColumnName(int columnIndex) {
      String result = null;
      switch (columnIndex) {
      case 0:
        result = "Name";
        break;
      case 1:
        result = "Original";
        break;
      case 2:
        result = "Current";
        break;
      }
      return result;
    }

    /**
     * Returns the class of the data at the specified position.
     * @param columnIndex the index in the column model
     * @return class of the data in the column
     */
    public Class getColumnClass(int columnIndex) {
      Class result = null;
      switch (columnIndex) {
      case 0:
        // Column 0 keeps the tree-table's own hierarchical column class, so the tree renderer
        // draws that column.
        result = super.getColumnClass(0);
        break;
      case 1:
        result = Color.class;
        break;
      case 2:
        result = Color.class;
        break;
      }
      return result;
    }
  }

  private ColorizerGUI _gui;
  private ColorTreeTableModel _colorTableModel;
  /**
   * Set only at startup, to select the first row; it is not kept in step with later selections.
   */
  private int _currentlySelectedColorTableRow;
  private DefaultMutableTreeNode _rootNode;
  private Object _currentlySelectedNode;
  private ResourceBundle _colorizerResources = ResourceBundle.getBundle("colorizer");
  private Properties _originalTheme;
  private ColorGroupNode _generalNode;
  private ColorGroupNode _wbNode;

  private PreviewHandler _generalPreviewHandler;
  private PreviewHandler _controlsPreviewHandler;
  private PreviewHandler _wbShellStylePreviewHandler;
}
