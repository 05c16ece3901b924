package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of other apps, as three parallel lists: entry i of each belongs to the same app.
 * Filled from the downloaded exit-ad list, whose form is
 * {@code <apps><app title="..." package="..." image="URL"/>...</apps>}.
 */
public class AppCatalog {

    public static List<String> appTitles = new ArrayList<>();
    public static List<String> appImageUrls = new ArrayList<>();
    public static List<String> appPackages = new ArrayList<>();

    /**
     * Replaces the three lists with the apps of the file. Returns false, leaving the lists as they
     * were, when the file is missing, can't be read or holds no app.
     */
    public static boolean load(File file) {
        List<String> titles = new ArrayList<>(), imageUrls = new ArrayList<>(), packages = new ArrayList<>();
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "app".equals(parser.getName())) {
                    titles.add(parser.getAttributeValue(null, "title"));
                    packages.add(parser.getAttributeValue(null, "package"));
                    imageUrls.add(parser.getAttributeValue(null, "image"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (packages.isEmpty()) {
            return false;
        }
        appTitles = titles;
        appImageUrls = imageUrls;
        appPackages = packages;
        return true;
    }
}
