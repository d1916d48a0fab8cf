package com.game.engine.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Resources by id in the jar: data in /ID.bin, sprites in /ID.png, and the strings of
 * /strings.txt, one line an id.
 */
public final class Resources {
    private static final Hashtable data = new Hashtable();
    private static final Hashtable sprites = new Hashtable();
    private static Vector strings = null;

    /**
     * Returns the data of a loaded resource, or null until it is loaded.
     */
    public static Object getData(int id) {
        return data.get(new Integer(id));
    }

    public static void load(int id) {
        data.put(new Integer(id), Resources.read("/" + id + ".bin"));
    }

    public static void release(int id) {
        data.remove(new Integer(id));
    }

    public static String getString(int id) {
        if (strings == null) {
            String table;
            try {
                table = new String(Resources.read("/strings.txt"), "UTF-8");
            }
            catch (IOException e) {
                throw new RuntimeException(e.toString());
            }
            strings = new Vector();
            int start = 0;
            int end;
            while ((end = table.indexOf('\n', start)) != -1) {
                strings.addElement(table.substring(start, end));
                start = end + 1;
            }
        }
        return (String)strings.elementAt(id);
    }

    /**
     * k is 0 for the width, 1 for the height, 2 and 3 for the x and y offsets. A sprite is drawn
     * whole from its top left corner, so both offsets are 0.
     */
    public static int getSpriteMetric(int id, int k) {
        Image image = Resources.getSprite(id);
        return k == 0 ? image.getWidth() : k == 1 ? image.getHeight() : 0;
    }

    public static void drawSprite(int x, int y, int id, Graphics graphics) {
        graphics.drawImage(Resources.getSprite(id), x, y, Graphics.TOP | Graphics.LEFT);
    }

    private static Image getSprite(int id) {
        Image image = (Image)sprites.get(new Integer(id));
        if (image == null) {
            try {
                image = Image.createImage("/" + id + ".png");
            }
            catch (IOException e) {
                throw new RuntimeException(e.toString());
            }
            sprites.put(new Integer(id), image);
        }
        return image;
    }

    private static byte[] read(String name) {
        try {
            InputStream stream = Resources.class.getResourceAsStream(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = stream.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
            stream.close();
            return bytes.toByteArray();
        }
        catch (IOException e) {
            throw new RuntimeException(name + ": " + e);
        }
    }
}
