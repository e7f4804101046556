/*
 * Stand-in for the school's server: the photo albums (the digital channel) of each school, and the
 * files of their photos and videos.
 */
package schoolserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file:
 * - PhotoCategories: {"SchoolCode", "CategoryID", "DescriptionEn", "DescriptionChi"}.
 * - PhotoAlbums: {"SchoolCode", "AlbumID", "CategoryID", "Title", "Description", "DateInput"
 *   (yyyy-MM-dd HH:mm:ss), "CoverPhotoPath", "IsUserReadable"}.
 * - Photos: {"SchoolCode", "PhotoID", "AlbumID", "Type" (Photo or Video), "Title", "Description",
 *   "FilePath", "OriginalFilePath" (paths under the school's IntranetURL), "DateInput" (seconds
 *   since 1970), "EventDate", "EventTitle", "CommentTotal", "FavoriteTotal", "ViewTotal",
 *   "Recommended" (true: a teacher recommends it to every student), "FavoriteBy" ([UserID])}.
 */
public final class Albums implements SchoolData.Module, SchoolData.Feed {

    /**
     * The file of a photo (a GET of the school's address plus its FilePath or OriginalFilePath):
     * a JPEG picture drawn from the record (a ground of a colour taken from its title); for a video,
     * an empty MP4 movie (no track: no decoder runs here).
     */
    @Override
    public Object feed(SchoolData data, String path) throws JSONException {
        for (JSONObject photo : data.records("Photos")) {
            JSONObject school = data.school(photo.optString("SchoolCode"));
            String base = school == null ? "" : URI.create(school.optString("IntranetURL")).getPath();
            if (path.equals(base + photo.optString("FilePath")) || path.equals(base + photo.optString("OriginalFilePath"))) {
                return photo.optString("Type").equals("Video") ? movie() : picture(photo);
            }
        }
        return null;
    }

    private static byte[] picture(JSONObject photo) {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(Math.abs(photo.optString("Title").hashCode()) & 0xFFFFFF));
        graphics.fillRect(0, 0, 320, 240);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    /** An MP4 file: its file type box and a movie box holding only the movie header (ISO 14496-12, version 0). */
    private static byte[] movie() {
        ByteBuffer file = ByteBuffer.allocate(20 + 8 + 108);
        file.putInt(20).put(ascii("ftyp")).put(ascii("isom")).putInt(0x200).put(ascii("isom"));
        file.putInt(8 + 108).put(ascii("moov"));
        file.putInt(108).put(ascii("mvhd")).putInt(0).putInt(0).putInt(0);
        // Time scale (units a second) and duration, rate 1.0, volume 1.0, 10 bytes reserved.
        file.putInt(1000).putInt(0).putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
        // The unity matrix, 24 bytes pre-defined, the next track's id.
        file.putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x40000000);
        file.put(new byte[24]).putInt(1);
        return file.array();
    }

    private static byte[] ascii(String type) {
        return type.getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        switch (method) {
            case "ApiRequestVersion":
                // The form of the photo list request the school takes: 1 the encrypted body.
                return SchoolData.ok(new JSONObject().put("Result", school.optInt("PhotoApiVersion", 1)));
            case "GetDigitalChannelPhotoList":
                if (data.session(call.optString("SessionID")) == null) {
                    return SchoolData.error(401);
                }
                return photoList(data, school.getString("SchoolCode"), request.optInt("CurrentUserID"));
            case "DigitalChannelPhotoView":
                if (data.session(call.optString("SessionID")) == null) {
                    return SchoolData.error(401);
                }
                JSONObject photo = find(data.records("Photos"), school.getString("SchoolCode"), "PhotoID", request.optInt("PhotoID"));
                if (photo == null) {
                    return SchoolData.error(404);
                }
                photo.put("ViewTotal", photo.optInt("ViewTotal") + 1);
                return SchoolData.ok(new JSONObject().put("ViewTotal", photo.getInt("ViewTotal")));
            default:
                return null;
        }
    }

    /** The categories, albums and photos of the school, with the user's favourites and the recommended photos. */
    private static JSONObject photoList(SchoolData data, String schoolCode, int userId) throws JSONException {
        JSONArray categories = new JSONArray();
        for (JSONObject category : data.records("PhotoCategories")) {
            if (category.optString("SchoolCode").equals(schoolCode)) {
                categories.put(new JSONObject().put("CategoryID", category.getString("CategoryID"))
                        .put("DescriptionEn", category.getString("DescriptionEn")).put("DescriptionChi", category.getString("DescriptionChi")));
            }
        }
        List<JSONObject> photos = data.records("Photos");
        JSONArray albums = new JSONArray();
        for (JSONObject album : data.records("PhotoAlbums")) {
            if (!album.optString("SchoolCode").equals(schoolCode)) {
                continue;
            }
            int count = 0;
            for (JSONObject photo : photos) {
                if (photo.optString("SchoolCode").equals(schoolCode) && photo.optInt("AlbumID") == album.getInt("AlbumID")) {
                    count++;
                }
            }
            albums.put(new JSONObject().put("AlbumID", album.getInt("AlbumID")).put("CategoryID", album.getString("CategoryID"))
                    .put("Title", album.getString("Title")).put("Description", album.optString("Description"))
                    .put("DateInput", album.getString("DateInput")).put("CoverPhotoPath", album.optString("CoverPhotoPath"))
                    .put("IsUserReadable", album.optBoolean("IsUserReadable", true)).put("NumOfPhoto", count));
        }
        JSONArray photoList = new JSONArray();
        JSONArray favourites = new JSONArray();
        JSONArray recommended = new JSONArray();
        for (JSONObject photo : photos) {
            if (!photo.optString("SchoolCode").equals(schoolCode)) {
                continue;
            }
            JSONObject entry = new JSONObject(photo.toString());
            entry.remove("SchoolCode");
            entry.remove("Recommended");
            entry.remove("FavoriteBy");
            photoList.put(entry);
            JSONArray favoriteBy = photo.optJSONArray("FavoriteBy");
            for (int i = 0; favoriteBy != null && i < favoriteBy.length(); i++) {
                if (favoriteBy.getInt(i) == userId) {
                    favourites.put(photo.getInt("PhotoID"));
                }
            }
            if (photo.optBoolean("Recommended")) {
                recommended.put(photo.getInt("PhotoID"));
            }
        }
        return SchoolData.ok(new JSONObject().put("CategoryList", categories).put("AlbumList", albums).put("PhotoList", photoList)
                .put("PhotoTypeList", new JSONObject().put("FavPhotoID", favourites).put("RecPhotoID", recommended)));
    }

    private static JSONObject find(List<JSONObject> records, String schoolCode, String key, int id) {
        for (JSONObject record : records) {
            if (record.optString("SchoolCode").equals(schoolCode) && record.optInt(key) == id) {
                return record;
            }
        }
        return null;
    }
}
