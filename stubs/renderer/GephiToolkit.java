/*
 * Stand-in for the cluster's visualization renderer (visualization.jar): a renderer is not rebuilt here.
 * Usage: GephiToolkit INPUT, the settings file that VisualizationHelper writes. It writes one blank placeholder
 * picture, <visualization.id>.png, into visualization.directory. setup.sh builds it into visualization.executable.
 */
package edu.vt.ndssl.granite.visualization;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.imageio.ImageIO;

public class GephiToolkit {
    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (InputStream input = new FileInputStream(args[0])) {
            settings.load(input);
        }
        File picture = new File(settings.getProperty("visualization.directory"),
                settings.getProperty("visualization.id") + ".png");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB), "png", picture);
    }
}
