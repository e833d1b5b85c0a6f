package org.garmevio.imagemap.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageMapConverterTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String content) throws IOException
    {
        File file = tmp.newFile(name);
        Files.writeString(file.toPath(), content);
        return file;
    }

    @Test
    public void definitionsAndArticleGiveImgDefinition() throws IOException
    {
        ImageIO.write(new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("a.png"));
        ImageIO.write(new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("b.png"));
        File defs = write("images.xml", "<images><image id=\"alpha\" url=\"a.png\"/><image id=\"beta\" url=\"b.png\"/>"
            + "<image id=\"gone\" url=\"missing.png\"/></images>");
        File article = write("article.xml", "<article><img id=\"alpha\" caption=\"Alpha\">"
            + "<areaRef id=\"z\" type=\"rect\" coords=\"100, 30, 150, 90\"/><areaRef id=\"a\" type=\"rect\" coords=\" 1,2 ,3, 4\"/>"
            + "</img></article>");

        Map<String, ImageDef> images = new ImageDefinitionParser().parse(defs);
        assertEquals("[alpha, beta]", images.keySet().toString());
        assertEquals(120, images.get("alpha").getImage().getHeight());
        // merged as ImageMapConverter.parseArticle does
        ImageUsage usage = new ImageArticleParser().parse(article).get("alpha");
        ImageDef alpha = images.get("alpha");
        alpha.setCaption(usage.getCaption());
        for (ImageUsage.Area area : usage.getAreas().values())
        {
            alpha.addArea(area.getID(), area.x0, area.y0, area.x1, area.y1);
        }
        assertEquals("<img id=\"alpha\" caption=\"Alpha\">\n"
            + "  <areaRef id=\"a\" type=\"rect\" coords=\"1, 2, 3, 4\"/>\n"
            + "  <areaRef id=\"z\" type=\"rect\" coords=\"100, 30, 150, 90\"/>\n"
            + "</img>", alpha.print());
        assertEquals("<img id=\"beta\"/>", images.get("beta").print());
    }

    @Test
    public void badAreaRefsAreDropped() throws IOException
    {
        File article = write("article.xml", "<article><img id=\"one\">"
            + "<areaRef id=\"bad\" type=\"rect\" coords=\"1, 2, x, 4\"/><areaRef id=\"circle\" type=\"circle\" coords=\"1,2,3,4\"/>"
            + "<areaRef id=\"ok\" type=\"rect\" coords=\"1,2,3,4\"/></img>"
            + "<img id=\"two\"><areaRef id=\"neg\" type=\"rect\" coords=\"-1,2,3,4\"/></img>"
            + "<areaRef id=\"outside\" type=\"rect\" coords=\"1,2,3,4\"/></article>");

        Map<String, ImageUsage> images = new ImageArticleParser().parse(article);
        assertEquals("[one]", images.keySet().toString());
        assertEquals("[ok]", images.get("one").getAreas().keySet().toString());
        assertTrue(images.get("one").hasAreas());
    }
}
