/*
 * Reads the database setup from an XML asset and turns it into a DBConfig. The static entry point
 * creates one shared parser instance on first use and calls usePullParse. That method asks
 * getConfigInputStream for the asset, then walks the XML with a pull parser, copying attributes of
 * the dbname, mapping and storage start tags into the config. It returns null when the asset is
 * not found or when reading or parsing throws, and it closes any stream it opened.
 */
package com.quavefen.mapframe.core.offlinedata.db;

import android.content.Context;
import android.content.res.AssetManager;

import com.quavefen.mapframe.core.offlinedata.bean.DBConfig;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GeoDBConfigParser {
    public static final String ATTR_VALUE = "value";
    public static final String ATTR_CLASS = "class";
    public static final String NODE_LIST = "list";
    public static final String NODE_MAPPING = "mapping";
    private static GeoDBConfigParser parser;
    public static final String NODE_STORAGE = "storage";
    public static final String NODE_DB_NAME = "dbname";
    /**
     * Not final, so it can be reassigned before parsing; it is compared with top-level asset names
     * ignoring case.
     */
    public static String CONFIGURATION_FILE_NAME = "geom.xml";

    private InputStream getConfigInputStream(Context context) {
        AssetManager am = context.getAssets();
        try {
            // An empty path lists only the root of the assets folder, so a file in a subfolder is
            // never found.
            String[] asserts = am.list("");
            if (asserts == null || asserts.length <= 0) {
                return null;
            } else {
                for (String assert_ : asserts) {
                    // The first matching name wins, so "GEOM.XML" is opened just as "geom.xml"
                    // would be.
                    if (GeoDBConfigParser.CONFIGURATION_FILE_NAME.equalsIgnoreCase(assert_)) {
                        return am.open(assert_, AssetManager.ACCESS_BUFFER);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static DBConfig parseGeoDBConfigtion(final Context context) {
        if (parser == null) {
            parser = new GeoDBConfigParser();
        }
        return parser.usePullParse(context);
    }

    private DBConfig usePullParse(Context context) {
        DBConfig config = null;
        InputStream is = null;
        try {
            // Created before the stream is looked up and dropped if the asset is missing.
            config = new DBConfig();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            is = getConfigInputStream(context);
            if (is == null) {
                return null;
            }
            pullParser.setInput(is, "UTF-8");
            int type = pullParser.getEventType();
            // Only START_TAG events do anything. A repeated dbname or storage tag overwrites the
            // earlier value, while each mapping tag adds one more table name.
            while (type != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                switch (type) {
                    //读取到开始节点时
                    case XmlPullParser.START_TAG:
                        if (GeoDBConfigParser.NODE_DB_NAME.equals(nodeName)) {
                            // The empty namespace means a plain attribute; a tag without a value
                            // attribute passes null to the setter.
                            config.setDbName(pullParser.getAttributeValue("", GeoDBConfigParser.ATTR_VALUE));
                        } else if (GeoDBConfigParser.NODE_MAPPING.equals(nodeName)) {
                            config.addTableName(pullParser.getAttributeValue("", GeoDBConfigParser.ATTR_CLASS));
                        } else if (GeoDBConfigParser.NODE_STORAGE.equals(nodeName)) {
                            config.setStorage(pullParser.getAttributeValue("", GeoDBConfigParser.ATTR_VALUE));
                        }
                        break;
                }
                type = pullParser.next();
            }
            return config;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after one of the caught exceptions, so callers get null rather than a
        // partial config.
        return null;
    }
}
