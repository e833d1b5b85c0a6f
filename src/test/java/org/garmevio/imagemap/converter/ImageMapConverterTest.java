/*
 * Tests the image map converter. It parses an image definitions file and an article's img
 * elements, merges them into the printed img element, and checks that invalid area references are
 * dropped. Two window behaviours are reached through reflection on private fields and on the
 * private openImageDefFile method. The parsing tests write small PNG files into the temporary
 * folder next to the XML, named by the relative urls a.png and b.png. The window tests open a
 * definitions file, select rows of the image and area trees, dispatch synthetic mouse events, and
 * then dispose the window.
 */
package org.garmevio.imagemap.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTree;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageMapConverterTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * TemporaryFolder.newFile throws when the name already exists, so each test writes a given
     * name only once.
     */
    private File write(String name, String content) throws IOException
    {
        File file = tmp.newFile(name);
        Files.writeString(file.toPath(), content);
        return file;
    }

    @Test
    public void definitionsAndArticleGiveImgDefinition() throws IOException
    {
        // The 200 by 120 size of a.png is read back as the height 120 checked below.
        ImageIO.write(new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("a.png"));
        ImageIO.write(new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("b.png"));
        File defs = write("images.xml", "<images><image id=\"alpha\" url=\"a.png\"/><image id=\"beta\" url=\"b.png\"/>"
            + "<image id=\"gone\" url=\"missing.png\"/></images>");
        File article = write("article.xml", "<article><img id=\"alpha\" caption=\"Alpha\">"
            + "<areaRef id=\"z\" type=\"rect\" coords=\"100, 30, 150, 90\"/><areaRef id=\"a\" type=\"rect\" coords=\" 1,2 ,3, 4\"/>"
            + "</img></article>");

        Map<String, ImageDef> images = new ImageDefinitionParser().parse(defs);
        // "gone" points at missing.png, which is never written, so only alpha and beta remain, in
        // the order they are listed.
        assertEquals("[alpha, beta]", images.keySet().toString());
        assertEquals(120, images.get("alpha").getImage().getHeight());
        // merged as ImageMapConverter.parseArticle does
        ImageUsage usage = new ImageArticleParser().parse(article).get("alpha");
        ImageDef alpha = images.get("alpha");
        alpha.setCaption(usage.getCaption());
        for (ImageUsage.Area area : usage.getAreas().values())
        {
            // Each area is copied with its two parsed corners, x0, y0 and x1, y1.
            alpha.addArea(area.getID(), area.x0, area.y0, area.x1, area.y1);
        }
        // The area written last in the article, a, prints first. Its coordinates " 1,2 ,3, 4" come
        // out normalised as "1, 2, 3, 4".
        assertEquals("<img id=\"alpha\" caption=\"Alpha\">\n"
            + "  <areaRef id=\"a\" type=\"rect\" coords=\"1, 2, 3, 4\"/>\n"
            + "  <areaRef id=\"z\" type=\"rect\" coords=\"100, 30, 150, 90\"/>\n"
            + "</img>", alpha.print());
        // An image without caption or areas prints as a self-closing element.
        assertEquals("<img id=\"beta\"/>", images.get("beta").print());
    }

    @Test
    public void badAreaRefsAreDropped() throws IOException
    {
        // Each areaRef but "ok" breaks one rule. "bad" has a non-numeric coordinate, "circle" is
        // not a rect, "neg" has a negative coordinate, and "outside" is not inside any img.
        File article = write("article.xml", "<article><img id=\"one\">"
            + "<areaRef id=\"bad\" type=\"rect\" coords=\"1, 2, x, 4\"/><areaRef id=\"circle\" type=\"circle\" coords=\"1,2,3,4\"/>"
            + "<areaRef id=\"ok\" type=\"rect\" coords=\"1,2,3,4\"/></img>"
            + "<img id=\"two\"><areaRef id=\"neg\" type=\"rect\" coords=\"-1,2,3,4\"/></img>"
            + "<areaRef id=\"outside\" type=\"rect\" coords=\"1,2,3,4\"/></article>");

        Map<String, ImageUsage> images = new ImageArticleParser().parse(article);
        // "two" had only the negative area, and it is absent from the map: an img left with no
        // valid area is not returned.
        assertEquals("[one]", images.keySet().toString());
        assertEquals("[ok]", images.get("one").getAreas().keySet().toString());
        assertTrue(images.get("one").hasAreas());
    }

    /**
     * Reads a private field of the converter by name through reflection.
     */
    private static Object field(ImageMapConverter converter, String name) throws Exception
    {
        Field field = ImageMapConverter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(converter);
    }

    /**
     * Builds a converter and calls its private openImageDefFile with the given file.
     */
    private ImageMapConverter open(File defs) throws Exception
    {
        ImageMapConverter converter = new ImageMapConverter();
        Method open = ImageMapConverter.class.getDeclaredMethod("openImageDefFile", File.class);
        open.setAccessible(true);
        open.invoke(converter, defs);
        return converter;
    }

    /**
     * Depth-first search for a showing JMenuItem whose text equals the given one exactly.
     */
    private static JMenuItem menuItem(Container container, String text)
    {
        for (Component child : container.getComponents())
        {
            if (child instanceof JMenuItem && text.equals(((JMenuItem) child).getText()) && child.isShowing())
            {
                return (JMenuItem) child;
            }
            JMenuItem found = child instanceof Container ? menuItem((Container) child, text) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    @Test
    public void newDefinitionFileClearsShownImageAndPendingArea() throws Exception
    {
        ImageIO.write(new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("a.png"));
        File defs = write("images.xml", "<images><image id=\"alpha\" url=\"a.png\"/></images>");
        ImageMapConverter converter = open(defs);
        ((JTree) field(converter, "imageTree")).setSelectionRow(1);
        Field isActive = ImageMapConverter.class.getDeclaredField("isActive");
        isActive.setAccessible(true);
        isActive.setBoolean(converter, true);
        Method open = ImageMapConverter.class.getDeclaredMethod("openImageDefFile", File.class);
        open.setAccessible(true);
        open.invoke(converter, defs);

        JLabel panel = (JLabel) field(converter, "imagePanel");
        // After the second open, the image panel carries no icon.
        assertNull(panel.getIcon());
        // A first-button press at (5, 5) and release at (20, 20), the events a drag over the panel
        // would send, now with no image shown.
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 20, 1, false, MouseEvent.BUTTON1));
        converter.dispose();
    }

    @Test
    public void areaMenuActsOnClickedRow() throws Exception
    {
        ImageIO.write(new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("a.png"));
        ImageMapConverter converter = open(write("images.xml", "<images><image id=\"alpha\" url=\"a.png\"/></images>"));
        @SuppressWarnings("unchecked")
        ImageDef alpha = ((Map<String, ImageDef>) field(converter, "images")).get("alpha");
        // Two areas, a and b, give the area tree its rows once the image is selected.
        alpha.addArea("a", 1, 1, 5, 5);
        alpha.addArea("b", 10, 10, 20, 20);
        converter.setVisible(true);
        ((JTree) field(converter, "imageTree")).setSelectionRow(1);
        JTree areaTree = (JTree) field(converter, "areaTree");
        // Row 1 stays selected while the right click below lands on row 2. Only "a" remaining
        // afterwards shows that the removal followed the clicked row rather than the selection.
        areaTree.setSelectionRow(1);

        Rectangle row = areaTree.getRowBounds(2);
        // MOUSE_CLICKED with button 3 and the popup-trigger flag set, 5 pixels into the row at its
        // vertical middle.
        areaTree.dispatchEvent(new MouseEvent(areaTree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 5, row.y + row.height / 2, 1, true, MouseEvent.BUTTON3));
        JMenuItem remove = null;
        for (Window window : Window.getWindows())
        {
            // The popup can sit in any window, so all of them are scanned and the first item found
            // is kept.
            remove = remove == null ? menuItem(window, "Remove Area") : remove;
        }
        remove.doClick();
        assertEquals("[a]", alpha.getAreas().keySet().toString());
        converter.dispose();
    }
}
