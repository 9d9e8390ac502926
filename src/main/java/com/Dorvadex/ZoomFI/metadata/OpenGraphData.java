/*
 * Builds a record of a web page's Open Graph fields and moves it between the network, JSON and
 * Android parcels. fetchFromUrl reads the page line by line and tries each key in openGraphKeys
 * against a meta-tag regex through extractMetaContent and findFirstGroup. It fills the setters
 * until isComplete holds or the input ends. fromJson and toJson carry only the six core fields,
 * while writeToParcel and the Parcel constructor carry all ten, so their field orders must stay in
 * step. The has* checks treat empty strings as absent, and isValid and isComplete are built from
 * them.
 */
package com.Dorvadex.ZoomFI.metadata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.Dorvadex.ZoomFI.Service.ClipboardProcessor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.Dorvadex.core.logging.TagLogger;

public class OpenGraphData implements Parcelable {
    /**
     * Keys are tried on each line in this order, and the loop takes only the first match per line,
     * so an earlier key wins when one line holds several meta tags. The raw list is cast back to
     * ArrayList<String> where it is read.
     */
    private static ArrayList openGraphKeys = new ArrayList<String>();

    private String originalPostUrl = "";
    private String url = "";
    private String title = "";
    private String description = "";
    private String type = "";
    private String videoUrl = "";
    private String videoSecureUrl = "";
    private String videoType = "";
    private int videoWidth = 0;
    private int videoHeight = 0;

    static {
        openGraphKeys.add("image");
        openGraphKeys.add("title");
        openGraphKeys.add("description");
        openGraphKeys.add("type");
        openGraphKeys.add("video");
        openGraphKeys.add("video:secure_url");
        openGraphKeys.add("video:type");
        openGraphKeys.add("video:height");
        openGraphKeys.add("video:width");
    }

    public OpenGraphData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: five page strings, three video strings,
     * then width and height. Reordering either side shifts every later field.
     */
    public OpenGraphData(Parcel source) {
        this.originalPostUrl = source.readString();
        this.url = source.readString();
        this.title = source.readString();
        this.description = source.readString();
        this.type = source.readString();

        this.videoUrl = source.readString();
        this.videoSecureUrl = source.readString();
        this.videoType = source.readString();
        this.videoWidth = source.readInt();
        this.videoHeight=source.readInt();
    }

    /**
     * Catches any Throwable, so null, "abc" or "99999999999" all return def, while "720" returns
     * 720.
     */
    private static int parseIntOrDefault(String number, int def) {
        try {
            return Integer.parseInt(number);
        } catch (Throwable e) {
            return def;
        }
    }

    /**
     * Only OriginalPostUrl and Url are required; the other keys leave their field at "". Any
     * failure, including the missing-key Exception or a JSONException, is rethrown unwrapped
     * through sneakyThrow, so callers can receive checked exceptions that no throws clause lists.
     * The keys read match the six written by toJson, and the secure URL, video type and size stay
     * at their defaults.
     */
    public static OpenGraphData fromJson(JSONObject json) {
        try {
            OpenGraphData openGraphData = new OpenGraphData();

            if (!json.has("OriginalPostUrl") || !json.has("Url")) {
                throw new Exception("Json is Missing required attributes, Json: " + json);
            }

            openGraphData.setOriginalPostUrl(json.getString("OriginalPostUrl"));
            openGraphData.setUrl(json.getString("Url"));

            if (json.has("Title")) {
                openGraphData.setTitle(json.getString("Title"));
            }

            if (json.has("Description")) {
                openGraphData.setDescription(json.getString("Description"));
            }

            if (json.has("ContentType")) {
                openGraphData.setType(json.getString("ContentType"));
            }

            if (json.has("VideoUrl")) {
                openGraphData.setVideoUrl(json.getString("VideoUrl"));
            }

            return openGraphData;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the pattern from the key: for "title", the line <meta property="og:title"
     * content="Hi" /> yields "Hi". The quote after the key keeps "video" from matching an
     * og:video:type tag. Matching ignores case, and a line with no match gives "".
     */
    private static String extractMetaContent(String line, String metaName) {
        String metaRegex = "<meta property=\"og:" + metaName + "\" content=\"(.*)\".*";
        return findFirstGroup(metaRegex, line);
    }

    /**
     * Compiles the pattern on every call and returns group 1 of the first match found anywhere in
     * text, or "" when there is none.
     */
    private static String findFirstGroup(String pattern, String text) {
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        return m.find() ? m.group(1) : "";
    }

    public static OpenGraphData fromJsonString(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        return fromJson(json);
    }

    /**
     * Returns the same object on success and on error, with originalPostUrl preset to the
     * argument, so callers check isValid rather than catch.
     */
    public static OpenGraphData fetchFromUrl(String url) {
        TagLogger logger = new TagLogger(ClipboardProcessor.class, "Application");
        OpenGraphData data = new OpenGraphData();
        data.setOriginalPostUrl(url);

        try {
            long now = System.currentTimeMillis();
            URL pageUrl = new URL(url);
            URLConnection con = pageUrl.openConnection();
            InputStream in = con.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            // Holds the keys already filled, so the first value seen for each key is kept and
            // later duplicates are skipped.
            Set<String> parsedTags = new HashSet<String>();

            // Stops reading as soon as isComplete holds, so a page with every needed tag near its
            // top is not read to the end.
            while ((line = reader.readLine()) != null) {
                // At most one tag is taken from each line
                for (String tag : (ArrayList<String>) openGraphKeys) {
                    if(parsedTags.contains(tag))
                        continue;

                    String value = extractMetaContent(line, tag);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }

                    if (tag.equalsIgnoreCase("image")) {
                        // The og:image value becomes url after one size segment is removed, e.g.
                        // ".../s150x150/p.jpg" becomes ".../p.jpg".
                        data.setUrl(value.replace("/s150x150", ""));
                    } else if (tag.equalsIgnoreCase("title")) {
                        data.setTitle(value);
                    } else if (tag.equalsIgnoreCase("description")) {
                        data.setDescription(value);
                    } else if (tag.equalsIgnoreCase("type")) {
                        data.setType(value);
                    } else if (tag.equalsIgnoreCase("video")) {
                        data.setVideoUrl(value);
                    }  else if (tag.equalsIgnoreCase("video:secure_url")) {
                        data.setVideoSecureUrl(value);
                    }  else if (tag.equalsIgnoreCase("video:type")) {
                        data.setVideoType(value);
                    }  else if (tag.equalsIgnoreCase("video:height")) {
                        // Non-numeric sizes become 0, which keeps hasVideoSize false.
                        data.setVideoHeight(parseIntOrDefault(value,0));
                    }  else if (tag.equalsIgnoreCase("video:width")) {
                        data.setVideoWidth(parseIntOrDefault(value,0));
                    }
                    // A key is marked only after a non-empty value was stored, so content=""
                    // leaves the key open for a later line.
                    parsedTags.add(tag);

                    break;
                }

                if (data.isComplete()) {
                    break;
                }
            }

            // An invalid result is only logged here and is still returned to the caller.
            if (!data.isValid()) {
                logger.error("Failed parsing url: " + url);
            }
            reader.close();

            // Elapsed milliseconds, measured from before the connection opened until after the
            // reader closed.
            now = System.currentTimeMillis() - now;
            logger.debug("getImageMetadata Took " + now);
        } catch (Throwable ex) {
            logger.warningWithException("Error parsing url: " + url, ex);
            // After clear, isValid reports false for the returned object.
            data.clear();
        }
        return data;
    }

    public String getOriginalPostUrl() {
        return originalPostUrl;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setOriginalPostUrl(String originalPostUrl) {
        this.originalPostUrl = originalPostUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * True only when both the page's own address and the image url are non-empty. fromJson
     * requires the keys to exist but not that they are non-empty.
     */
    public boolean isValid() {
        return hasUrl() && hasOriginalPostUrl();
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Video fields are needed only when isVideo holds. A page with type "article" and no video
     * URLs is complete once the five core fields are set. A page with type "video" also needs both
     * video URLs, a video type, and width and height above 0.
     */
    public boolean isComplete() {
        return hasOriginalPostUrl() && hasUrl() && hasDescription() && hasTitle() && hasType() &&
                (!isVideo() || (hasVideoUrl() && hasVideoSecureUrl() && hasVideoType() && hasVideoSize()));
    }

    public void setVideoSecureUrl(String url) {
        this.videoSecureUrl = url;
    }

    public boolean hasUrl(){
        return !TextUtils.isEmpty(url);
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public boolean hasOriginalPostUrl() {
        return !TextUtils.isEmpty(originalPostUrl);
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }


    public boolean hasDescription() {
        return !TextUtils.isEmpty(description);
    }


    public boolean hasType() {
        return !TextUtils.isEmpty(type);
    }

    public boolean hasVideoUrl() {
        return !TextUtils.isEmpty(videoUrl);
    }

    public boolean hasVideoSecureUrl() {
        return !TextUtils.isEmpty(videoSecureUrl);
    }

    public boolean hasVideoType() {
        return !TextUtils.isEmpty(videoType);
    }

    /**
     * Both dimensions must be positive, so the 0 defaults and parse failures count as missing.
     */
    public boolean hasVideoSize() {
        return videoWidth > 0 && videoHeight > 0;
    }

    /**
     * The type test ignores case, so "VIDEO" counts. Either video URL alone also marks the page as
     * video, whatever the type says.
     */
    public boolean isVideo() {
        return type.equalsIgnoreCase("video") || hasVideoUrl() || hasVideoSecureUrl();
    }

    /**
     * Blanks only the six fields that toJson writes; the secure URL, video type and dimensions
     * keep their values.
     */
    public void clear() {
        setOriginalPostUrl("");
        setUrl("");
        setTitle("");
        setDescription("");
        setType("");
        setVideoUrl("");
    }

    /**
     * Uses the same key names that fromJson reads, so the six core fields round-trip; the other
     * four fields are not written.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("OriginalPostUrl", originalPostUrl);
        data.put("Url", url);
        data.put("Title", title);
        data.put("Description", description);
        data.put("ContentType", type);
        data.put("VideoUrl", videoUrl);
        return data;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        // getDeclaredFields also returns the static openGraphKeys and CREATOR fields, so they
        // appear in the output. Access is opened and then restored per field. A field that cannot
        // be read adds only its line break.
        for (java.lang.reflect.Field field : this.getClass().getDeclaredFields()) {
            if (!first)
                builder.append("\n");
            first = false;

            try {
                boolean prevAccessible = field.isAccessible();
                field.setAccessible(true);
                builder.append(field.getName() + ": " + field.get(this));
                field.setAccessible(prevAccessible);
            } catch (Throwable ex) {
            }
        }
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, read for read.
        dest.writeString(originalPostUrl);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(videoUrl);
        dest.writeString(videoSecureUrl);
        dest.writeString(videoType);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so thrown leaves unchanged. The RuntimeException
        // return type only lets callers write "throw sneakyThrow(...)", which never returns.
        throw (T) thrown;
    }

    /**
     * Parcelable looks up this static CREATOR field by name when unparceling.
     */
    public static final Parcelable.Creator CREATOR = new OpenGraphDataCreator();
}
