/*
 * Swing tool for marking named rectangular areas on images: it loads image definitions from an XML
 * file into the upper-left tree, shows the selected image in the right pane, and lists that
 * image's areas in the lower-left tree. Right-click menus start naming and dragging a rectangle
 * for a new or existing area, remove an area, or print a definition and copy it to the clipboard.
 * The mouse listeners write the shared fields isActive, inMotion, areaID and x0..y1, and
 * ImagePanel.paint reads them to draw the drag. Parse Article stays disabled until a definition
 * file is loaded, because it merges article data into the loaded images.
 */
package org.garmevio.imagemap.converter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ImageMapConverter extends JFrame {
	private final JMenuBar Mbar = new JMenuBar();
	private final JMenu fileMenu = new JMenu("File");
	// Status bar
	private final StatusBar statusBar = new StatusBar();
	// Actions
	private AbstractAction parseArticleAction;
	private final JSplitPane horizSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private final JSplitPane vertSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	
	private DefaultTreeModel imageTreeModel;
	private final DefaultMutableTreeNode imageRoot = new DefaultMutableTreeNode("Images");
	private JTree imageTree;
	
	private final DefaultMutableTreeNode areaRoot = new DefaultMutableTreeNode("Areas");
	private DefaultTreeModel areaTreeModel;
	private JTree areaTree = new JTree();
	
	private final ImagePanel imagePanel = new ImagePanel();

	
	/**
	 * The image whose areas are listed and edited; addArea and Remove Area act on it, so an image
	 * must be selected before either runs.
	 */
	private ImageDef selectedImage = null;
	/**
	 * ID of the area highlighted when painting; it is cleared on any image-tree selection change
	 * and set from the area tree.
	 */
	private String selectedArea = null;

	/**
	 * Name of the area being drawn, taken from the Add Area text field or from the area chosen for
	 * Redefine Area; addArea stores the rectangle under it.
	 */
	private String areaID = null;
	
	/**
	 * Loaded definitions keyed by image ID; openImageDefFile replaces the whole map, and
	 * parseArticle looks images up in it by ID.
	 */
	private Map<String,ImageDef> images = new TreeMap<String,ImageDef>();
	
	/**
	 * isActive means a name has been given and the next left press and release on the image define
	 * the rectangle; inMotion means a rectangle is drawn from x0,y0 to x1,y1 on each paint.
	 */
	private boolean isActive = false;
	private boolean inMotion = false;
	/**
	 * x0,y0 are set on press, and x1,y1 follow the drag and end at the release point; the corners
	 * are not sorted, so x1 is less than x0 when dragging to the left.
	 */
	private int x0,y0,x1,y1;
	
	public ImageMapConverter() {
		super("ImageMap Converter");
		setSize(700,500);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setup();
	}
	
	public static void main(String[] args) {
        ImageMapConverter converter = new ImageMapConverter();
        converter.setVisible(true);
	}
	
	/**
	 * Builds both trees over their fixed roots, puts the image tree above the area tree on the
	 * left and the scrollable image on the right, then wires the selection, right-click, menu and
	 * mouse-drag listeners.
	 */
	private void setup() {
		setLayout(new BorderLayout());
		imageTreeModel = new DefaultTreeModel(imageRoot);
		imageTree = new JTree(imageTreeModel);
		imageTree.setCellRenderer(new ImageDefTreeCellRenderer());
		areaTreeModel = new DefaultTreeModel(areaRoot);
		areaTree = new JTree(areaTreeModel);
		areaTree.setCellRenderer(new AreaTreeCellRenderer());
		
		Container pane = getContentPane();
		pane.add(horizSplit, BorderLayout.CENTER);
		pane.add(statusBar, BorderLayout.SOUTH);
		
		// Resize weight 1 gives all extra width to the image side, so the trees keep their 150
		// pixel width when the window grows.
		horizSplit.setResizeWeight(1);
		horizSplit.setLeftComponent(vertSplit);
		horizSplit.setRightComponent(new JScrollPane(imagePanel));
		horizSplit.setDividerLocation(150);
		vertSplit.setLeftComponent(new JScrollPane(imageTree));
		vertSplit.setRightComponent(new JScrollPane(areaTree));
		vertSplit.setDividerLocation(150);
		
		imageTree.addTreeSelectionListener(new TreeSelectionListener(){
			public void valueChanged(TreeSelectionEvent e) {
				TreePath tp = imageTree.getSelectionPath();
				// Any change in the image tree drops the highlighted area, since that area
				// belonged to the image shown before.
				selectedArea = null;
				if (tp != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
					Object o = node.getUserObject();
					if (o instanceof ImageDef) {
						selectImage((ImageDef)o);
					} else {
						selectImage(null);
					}
				}
			}
		});
		imageTree.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				// The popup uses the current selection, not the node under the pointer, so
				// right-clicking an unselected row acts on whichever image is selected.
				if (e.getButton() == MouseEvent.BUTTON3) {
					TreePath tp = imageTree.getSelectionPath();
					if (tp != null) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
						Object o = node.getUserObject();
						if (o instanceof ImageDef) {
							ImageDef imageDef = (ImageDef)o;
							rightClickOnImageTree(e.getX(), e.getY(), imageDef);
						}
					}
				}
			}
		});
		areaTree.addTreeSelectionListener(new TreeSelectionListener(){
			public void valueChanged(TreeSelectionEvent e) {
				TreePath tp = areaTree.getSelectionPath();
				if (tp != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
					Object o = node.getUserObject();
					if (o instanceof ImageDef.Area) {
						ImageDef.Area area = (ImageDef.Area)o;
						selectedArea = area.getID();
						imagePanel.repaint();
					} else {
						selectedArea = null;
						imagePanel.repaint();
					}
				}
			}
		});
		areaTree.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					// Unlike the image tree, the area menu targets the row under the pointer,
					// whether or not that row is selected.
					TreePath tp = areaTree.getPathForLocation(e.getX(), e.getY());
					if (tp != null) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
						Object o = node.getUserObject();
						if (o instanceof ImageDef.Area) {
							ImageDef.Area area = (ImageDef.Area)o;
							rightClickOnAreaTree(e.getX(), e.getY(), area);
						}
					}
				}
			}
		});
		setJMenuBar(Mbar);
		Mbar.add(fileMenu);
		AbstractAction openAction = new AbstractAction("Open Image File"){
			public void actionPerformed(ActionEvent e) {
				openImageFile();
			}
		};
		fileMenu.add(openAction);
		parseArticleAction = new AbstractAction("Parse Article"){
			public void actionPerformed(ActionEvent e) {
				parseArticle();
			}
		};
		// Disabled until openImageDefFile has filled images, which the article merge looks up.
		parseArticleAction.setEnabled(false);
		fileMenu.add(parseArticleAction);
		AbstractAction exitAction = new AbstractAction("Exit"){
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		};
		fileMenu.add(exitAction);
		
		imagePanel.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				// Presses start a rectangle only after an area name has been entered; both corners
				// begin at the press point, so the first repaint shows a zero-size rectangle.
				if (isActive && e.getButton() == MouseEvent.BUTTON1) {
					inMotion = true;
					x0 = e.getX();
					y0 = e.getY();
					x1 = x0;
					y1 = y0;
					imagePanel.repaint();
				}
			}

			public void mouseReleased(MouseEvent e) {
				// The release completes the area and clears the status prompt; the release point
				// becomes the second corner.
				if (isActive && e.getButton() == MouseEvent.BUTTON1) {
					addArea(e.getX(), e.getY());
					statusBar.setMessage("");
				}
			}
			
		});
		
		imagePanel.addMouseMotionListener(new MouseMotionAdapter(){
			public void mouseDragged(MouseEvent e) {
				// Drag positions are tracked only while inMotion, so ordinary drags on the image
				// change nothing.
				if (inMotion) {
					x1 = e.getX();
					y1 = e.getY();
					imagePanel.repaint();
				}
				
			}
			
		});
	}
	
	/**
	 * Finishes a drag: records the second corner, leaves drawing mode so later clicks are ignored,
	 * stores the rectangle in the selected image under areaID, and rebuilds the area tree so the
	 * entry appears.
	 */
	private void addArea(int x, int y) {
		x1 = x;
		y1 = y;
		inMotion = false;
		isActive = false;
		selectedImage.addArea(areaID, x0, y0, x1, y1);
		resetAreas();
		imagePanel.repaint();
	}
	
	/**
	 * Image tree popup: Add Area opens a second popup holding a text field, and pressing Enter
	 * there stores the trimmed name, arms drawing mode and closes it, after which the next left
	 * press and release on the image draw the area. Show Definition prints and copies the
	 * definition.
	 */
	private void rightClickOnImageTree(int x, int y, final ImageDef imgDef) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem addAreaItem = new JMenuItem("Add Area");
		addAreaItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				final JPopupMenu menu = new JPopupMenu();
				// Cleared so that a name from an earlier area is not reused while the field is
				// open.
				areaID = null;
				final JTextField tf = new JTextField(10);
				menu.add(tf);
				statusBar.setMessage("Set Area name");
				tf.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						// The trimmed text is used as it stands; an empty entry still arms drawing
						// mode.
						areaID = tf.getText().trim();
						isActive = true;
						inMotion = true;
						statusBar.setMessage("Define Area for "+areaID);
						menu.setVisible(false);
					}
				});
				menu.show(imageTree, x, y);
			}
		});
		JMenuItem showDefItem = new JMenuItem("Show Definition");
		showDefItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				showDefinition(x, y, imgDef);
			}
		});
		menu.add(addAreaItem);
		menu.add(showDefItem);
		menu.show(imageTree, x, y);
	}
	
	/**
	 * Area tree popup: Redefine Area arms drawing mode with the area's own ID, so the next drag
	 * passes that ID to addArea again; Remove Area deletes the area from the selected image and
	 * rebuilds the area tree.
	 */
	private void rightClickOnAreaTree(final int x, final int y, final ImageDef.Area area) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem redefineAreaItem = new JMenuItem("Redefine Area");
		redefineAreaItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				areaID = area.getID();
				isActive = true;
				inMotion = true;
				statusBar.setMessage("Redefine Area for "+areaID);
			}
		});
		JMenuItem removeAreaItem = new JMenuItem("Remove Area");
		removeAreaItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				selectedImage.removeArea(area.getID());
				resetAreas();
				imagePanel.revalidate();
				imagePanel.repaint();
			}
		});
		menu.add(redefineAreaItem);
		menu.add(removeAreaItem);
		menu.show(areaTree, x, y);
	}
	
	/**
	 * Shows imgDef.print() in a read-only text area inside a popup at the click point and also
	 * puts the same text on the system clipboard, so it can be pasted without selecting it.
	 */
	private void showDefinition(int x, int y, ImageDef imgDef) {
		String content = imgDef.print();
		JPopupMenu menu = new JPopupMenu();
		JTextArea tf = new JTextArea();
		tf.setMargin(new Insets(5,5,5,5));
		tf.setEditable(false);
		tf.setText(content);
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection stringSelection = new StringSelection(content);
		// A null owner means no callback runs when another program replaces the clipboard
		// contents.
		clpbrd.setContents(stringSelection, null);
		menu.add(tf);
		menu.show(imageTree, x, y);
	}
	
	/**
	 * Rebuilds the area tree from the selected image's areas map, one node per area in the map's
	 * iteration order; with no selected image the children are removed but the model is not
	 * reloaded.
	 */
	private void resetAreas() {
		areaRoot.removeAllChildren();
		if (selectedImage != null) {
			Iterator<ImageDef.Area> it = selectedImage.getAreas().values().iterator();
			while (it.hasNext()) {
				ImageDef.Area area = it.next();
				areaRoot.add(new DefaultMutableTreeNode(area));
			}
			// reload is needed because the children were changed directly on areaRoot, which sends
			// no model events to the tree.
			areaTreeModel.reload();
			areaTree.revalidate();
			areaTree.repaint();
		}
	}
	
	/**
	 * Shows imgDef and lists its areas; null, from the root node, blanks the image and empties the
	 * area tree but leaves selectedImage at its previous value.
	 */
	private void selectImage(ImageDef imgDef) {
		if (imgDef != null) {
			selectedImage = imgDef;
			imagePanel.setImage(selectedImage);
			resetAreas();
		} else {
			imagePanel.setImage(null);
			areaRoot.removeAllChildren();
			areaTreeModel.reload();
			areaTree.revalidate();
			areaTree.repaint();
		}
	}
	
	/**
	 * Lets the user choose an XML definition file, starting in the working directory, and loads it
	 * only if the dialog was approved.
	 */
	private void openImageFile() {
		File dir = new File(System.getProperty("user.dir"));
        JFileChooser chooser = new JFileChooser(dir);
        chooser.setDialogTitle("Select Image Definition File");
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new XMLFileFilter());
        int ret = chooser.showOpenDialog(this);
        if (ret == JFileChooser.APPROVE_OPTION) {
        	openImageDefFile(chooser.getSelectedFile());
        }
	}
	
	private void resetImageDef() {
		areaRoot.removeAllChildren();
		areaTreeModel.reload();
		areaTree.revalidate();
		areaTree.repaint();
		areaTree.expandRow(0);
		imagePanel.revalidate();
		imagePanel.repaint();
	}
	
	/**
	 * Replaces all loaded images with the parser's result and rebuilds the image tree, then clears
	 * the selection, the image pane, the drawing flags and the area tree so nothing still shows
	 * the old images, and finally enables Parse Article.
	 */
	private void openImageDefFile(File file) {
		ImageDefinitionParser parser = new ImageDefinitionParser();
	    images = parser.parse(file);
	    imageRoot.removeAllChildren();
	    Iterator<ImageDef> it = images.values().iterator();
	    while (it.hasNext()) {
	    	ImageDef imgDef = it.next();
	    	imageRoot.add(new DefaultMutableTreeNode(imgDef));
	    }
	    selectedImage = null;
	    imagePanel.setImage(null);
	    isActive = false;
	    inMotion = false;
	    imageTreeModel.reload();
	    imageTree.revalidate();
	    imageTree.repaint();
	    // Row 0 is the root, so expanding it shows the image nodes at once.
	    imageTree.expandRow(0);
	    resetImageDef();
	    parseArticleAction.setEnabled(true);
	}
	
	private void parseArticle() {
		File dir = new File(System.getProperty("user.dir"));
        JFileChooser chooser = new JFileChooser(dir);
        chooser.setDialogTitle("Select Article File");
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new XMLFileFilter());
        int ret = chooser.showOpenDialog(this);
        if (ret == JFileChooser.APPROVE_OPTION) {
        	parseArticle(chooser.getSelectedFile());
        }
	}
	
	/**
	 * Merges article data into loaded images with the same ID. Width, height, border and caption
	 * are overwritten only when the article gives them, but areas are always cleared and replaced,
	 * so an article entry with no areas removes all existing ones. Article IDs not in images are
	 * skipped.
	 */
	private void parseArticle(File file) {
		ImageArticleParser parser = new ImageArticleParser();
		Map<String,ImageUsage> imgs = parser.parse(file);
		Iterator<ImageUsage> it = imgs.values().iterator();
		while (it.hasNext()) {
			ImageUsage img = it.next();
			String id = img.getID();
			if (images.containsKey(id)) {
				ImageDef imageDef = images.get(id);
				if (img.hasWidth()) {
					imageDef.setWidth(img.getWidth());
				}
				if (img.hasHeight()) {
					imageDef.setHeight(img.getHeight());
				}
				if (img.hasBorder()) {
					imageDef.setBorder(img.getBorder());
				}
				if (img.hasCaption()) {
					imageDef.setCaption(img.getCaption());
				}
				imageDef.clearAreas();
				Iterator<ImageUsage.Area> it2 = img.getAreas().values().iterator();
				while (it2.hasNext()) {
					ImageUsage.Area areaUsage = it2.next();
					imageDef.addArea(areaUsage.getID(), areaUsage.x0, areaUsage.y0, areaUsage.x1, areaUsage.y1);
				}
			}
		}
		// Refreshes the image pane and rebuilds the area tree so the merged values of the selected
		// image are shown.
		resetImageDef();
		resetAreas();
	}
	
	/**
	 * Label that shows the selected image as its icon and draws the areas over it; setImage is
	 * called whenever the selection changes.
	 */
	private class ImagePanel extends JLabel {
		private ImageDef imageDef = null;
		
		private void setImage(ImageDef imageDef) {
			this.imageDef = imageDef;
			if (imageDef != null) {
				ImageIcon icon = new ImageIcon(imageDef.getImage());
				// A zero text gap and top alignment keep the icon at the top edge, so painted
				// areas line up with the image.
				setIconTextGap(0);
				setVerticalAlignment(TOP);
				setIcon(icon);
			} else {
				setIcon(null);
			}
			revalidate();
			repaint();
		}
		
		/**
		 * The areas are painted after super.paint so they appear on top of the icon. The icon sits
		 * at the label's top-left, so the label's own mouse coordinates are the image's pixels.
		 */
		public void paint(Graphics g) {
			super.paint(g);
			if (imageDef != null) {
				imageDef.paintAreas(g, selectedArea);
			}
			// The rectangle being dragged is drawn last, above the stored areas, from the raw
			// press and current drag points.
			if (inMotion && imageDef != null) {
				imageDef.paintInMotion(g, x0, y0, x1, y1);
			}
		}
	}
	 
	 /**
	  * Accepts directories so the chooser can navigate, and files whose text after the last dot is
	  * xml in any case: map.XML passes, while README has no dot and map. has nothing after it, so
	  * both fail.
	  */
	 private static class XMLFileFilter extends FileFilter {
		 public boolean accept(File file) {
			 if (file.isDirectory()) {
				 return true;
			 }
			 String name = file.getName();
			 int index = name.lastIndexOf('.');
			 if (index == -1 || index == name.length()-1) {
				 return false;
			 }
			 String ext = name.substring(index+1).toLowerCase();
			 return ext.equals("xml");
		 }
		
		 public String getDescription() {
			 return "XML files";
		 }
	
		 
	 }
}
