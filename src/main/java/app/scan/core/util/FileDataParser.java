/*
 * Builds a FileData from the init file's JSON with org.json. Required keys use the get methods,
 * which throw; optional keys use opt methods with defaults. A JSONException anywhere, including
 * inside parseModel for any one model, makes the whole result null.
 */
package app.scan.core.util;

import com.qn.device.bean.FileData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the unpacked init file, a JSON object:
 * <pre>
 * {"appId": "...", "packageNameArray": "a,b", "updateTimeStamp": 0, "serverType": 0,
 *  "bleNames": ["..."], "fmf": "...", "physique": false,
 *  "models": [{"modelId": "...", "algorithm": 0, "showItems": [3, 4], "addedShow": false}]}
 * </pre>
 * appId is required; the other keys are optional.
 */
public class FileDataParser {

    private FileDataParser() {
    }

    /**
     * @return the file's data, or null when text is null, not JSON, or has no appId
     */
    public static FileData parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(text);
            FileData fileData = new FileData();
            // getString throws when appId is missing, and the catch below turns that into a null
            // result.
            fileData.setAppId(obj.getString("appId"));
            fileData.setPackageNameArray(obj.optString("packageNameArray", ""));
            fileData.setUpdateTimeStamp(obj.optLong("updateTimeStamp", 0));
            fileData.setServerType(obj.optInt("serverType", 0));
            List<String> bleNames = new ArrayList<>();
            JSONArray names = obj.optJSONArray("bleNames");
            // The loop condition checks names for null on each pass, so a missing bleNames, or one
            // that is not an array, leaves the list empty, which allows any name.
            for (int i = 0; names != null && i < names.length(); i++) {
                bleNames.add(names.getString(i));
            }
            fileData.setBleNames(bleNames);
            // The null default keeps a missing fmf as null rather than an empty string.
            fileData.setFmf(obj.optString("fmf", null));
            fileData.setPhysique(obj.optBoolean("physique", false));
            List<FileData.ModelsBean> models = new ArrayList<>();
            JSONArray modelArray = obj.optJSONArray("models");
            for (int i = 0; modelArray != null && i < modelArray.length(); i++) {
                // getJSONObject throws when an entry is not an object, so one bad model rejects
                // the whole file.
                models.add(parseModel(modelArray.getJSONObject(i)));
            }
            fileData.setModels(models);
            return fileData;
        } catch (JSONException e) {
            return null;
        }
    }

    private static FileData.ModelsBean parseModel(JSONObject obj) throws JSONException {
        FileData.ModelsBean model = new FileData.ModelsBean();
        // Every model needs a modelId; a model without one throws, and parse then returns null.
        model.setModelId(obj.getString("modelId"));
        model.setAlgorithm(obj.optInt("algorithm", 0));
        List<Integer> showItems = new ArrayList<>();
        JSONArray items = obj.optJSONArray("showItems");
        for (int i = 0; items != null && i < items.length(); i++) {
            // getInt throws on an element that cannot be read as an int, which also fails the
            // whole file.
            showItems.add(items.getInt(i));
        }
        model.setShowItems(showItems);
        model.setAddedShow(obj.optBoolean("addedShow", false));
        return model;
    }
}
