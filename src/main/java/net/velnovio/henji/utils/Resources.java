/*
 * Lists and reads resources on the class path through the class loader of Henji. getFiles resolves
 * the path to a URL, then either scans the jar holding Henji's code for entries under that prefix
 * or walks the matching directory on disk, and in both cases recurses into subdirectories.
 * readTextFile decodes the bytes from readBinaryFile as UTF-8.
 */
package net.velnovio.henji.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.velnovio.henji.Henji;

public class Resources {

    private Resources() {
    }

    public static List<String> getFiles(String path) throws IOException {
        List<String> files = new ArrayList<>();
        URL resource = Henji.class.getClassLoader().getResource(path);
        if (resource != null) {
            // Opening a connection only tells whether the resource is served from a jar; the
            // entries are then read from the jar file itself.
            if (resource.openConnection() instanceof JarURLConnection) {
                JarFile jar = new JarFile(new File(URI.create(Henji.class.getProtectionDomain().getCodeSource().getLocation().toString())));
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(path)) {
                        // Only direct children are taken here; deeper entries come from the
                        // recursive call, so none is listed twice.
                        int slash = name.indexOf('/', path.length());
                        if (name.endsWith("/")) {
                            // With path "web/", the entry "web/css/" has its first slash after the
                            // prefix at its last index, so it is recursed into. The entry "web/"
                            // itself is skipped to avoid endless recursion.
                            if (!path.equals(name) && slash == name.length() - 1) {
                                files.addAll(getFiles(name));
                            }
                        } else if (slash < 0) {
                            files.add(name);
                        }
                    }
                }
                jar.close();
            } else {
                for (File page : new File(URI.create(resource.toString())).listFiles()) {
                    String pagePath = page.getPath().replace(File.separator, "/");
                    // Cuts the absolute path at the first occurrence of the prefix, so
                    // ".../classes/web/a.css" becomes "web/a.css".
                    pagePath = pagePath.substring(pagePath.indexOf(path), pagePath.length());
                    if (page.isFile()) {
                        files.add(pagePath);
                    } else {
                        files.addAll(getFiles(pagePath));
                    }
                }
            }
        }
        return files;
    }

    public static String readTextFile(String path) throws IOException {
        return new String(readBinaryFile(path), StandardCharsets.UTF_8);
    }

    public static byte[] readBinaryFile(String path) throws IOException {
        // A missing resource yields null, so the next call would throw a NullPointerException.
        InputStream is = Henji.class.getClassLoader().getResourceAsStream(path);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int i;
        // a zero-length buffer would make read() return 0 forever
        byte[] data = new byte[Math.max(is.available(), 1)];
        // Only the i bytes actually read are copied, since a read may fill less than the buffer.
        while ((i = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, i);
        }
        is.close();
        return buffer.toByteArray();
    }
}
