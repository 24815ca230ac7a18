/*
 * Loads the region tree lazily. getInstance returns one shared handler, and the first getDataList
 * call reads the asset as UTF-8 text and turns it with parse into nested Region lists. Both
 * methods are synchronized, so only one thread reads the file and later calls get the same list.
 */
package zendevo.xiaotan.com.data.bean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zendevo.xiaotan.com.data.utils.AppDelegate;

/**
 * The regions of the address picker, read once from assets/region.json: provinces, each with its
 * cities, each with its districts.
 */
public class JsonRegionHandler {

    private static final String FILE = "region.json";
    private static JsonRegionHandler sInstance;
    private List<Region> mDataList;

    public static synchronized JsonRegionHandler getInstance() {
        if (sInstance == null) {
            sInstance = new JsonRegionHandler();
        }
        return sInstance;
    }

    /** The provinces; empty when the file cannot be read. */
    public synchronized List<Region> getDataList() {
        if (mDataList == null) {
            try (InputStream in = AppDelegate.getAppContext().getAssets().open(FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end and never returns 0 for a non-empty buffer, so the
                // loop stops only at the end of the file.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                mDataList = parse(new JSONArray(out.toString("UTF-8")));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // mDataList stays null, so the next call tries the file again.
                return new ArrayList<>();
            }
        }
        return mDataList;
    }

    private static List<Region> parse(JSONArray array) {
        List<Region> list = new ArrayList<>();
        // A missing children array gives an empty list, so a district's children list is empty
        // rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // The recursion goes as deep as the JSON nests.
            list.add(new Region(object.optString("id"), object.optString("name"),
                    parse(object.optJSONArray("children"))));
        }
        return list;
    }

    /** A province, city or district; children are the next level down (none for a district). */
    public static class Region {
        public final String id;
        public final String name;
        public final List<Region> children;

        Region(String id, String name, List<Region> children) {
            this.id = id;
            this.name = name;
            this.children = children;
        }
    }
}
