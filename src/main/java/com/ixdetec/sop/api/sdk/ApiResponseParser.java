/*
 * Turns JSON response text from the API into ApiResponseObject instances, and turns request
 * objects into JSON text. parseResponse reads error_code and message, then picks a parser by
 * matching substrings of the requested class name and fills the single data value, the data_list
 * array, or both. Each per-type parser reads one JSONObject. The list parsers walk a JSONArray in
 * order and hand each element to the matching single parser, and the category, banner and package
 * parsers go on into the emoticon and tag parsers. Any JSONException stops parsing at that point,
 * and the caller gets the response built so far.
 */
package com.ixdetec.sop.api.sdk;

import android.text.TextUtils;

import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.forms.BatchQueryRequest;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsage;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.sop.api.models.open.modelinfos.AccessToken;
import com.ixdetec.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.models.open.modelinfos.Tags;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls share no state.
 */
public final class ApiResponseParser {

    /**
     * 解析json响应
     */
    public static <T> ApiResponseObject<T> parseResponse(final String jsonString, Class<T> classz) {
        // Returned unchanged, with no error code, message or data, when the class-name check below
        // returns early.
        ApiResponseObject<T> response = new ApiResponseObject<>();

        if (TextUtils.isEmpty(classz.getName())) {
            return response;
        }

        try {
            // If the text is not a JSON object, or error_code is missing or not numeric, the
            // JSONException is caught below and the caller gets a response with no fields set.
            JSONObject jsonObject = new JSONObject(jsonString);
            response = new ApiResponseObject<>();
            response.setErrorCode(jsonObject.getInt("error_code"));

            // A missing or JSON null message leaves the message unset rather than failing the
            // parse.
            if (!jsonObject.isNull("message")) {
                response.setMessage(jsonObject.getString("message"));
            }

            // With neither payload key present, the caller gets only the code and message, e.g.
            // {"error_code":1,"message":"x"} yields code 1, message x and no data.
            if (jsonObject.isNull("data") && jsonObject.isNull("data_list")) {
                return response;
            }

            // Branch order matters because matching is by substring: a name ending in
            // EmoticonPackage also contains Emoticon, so its test must come before the Emoticon
            // test. A class that matches none of the tests yields only the code and message.
            if (classz.getName().contains("PackageCategory")) {
                if (!jsonObject.isNull("data")) {
                    // Only this branch and the Emoticon branch read data_list; the other branches
                    // read data alone.
                    response.setData((T) parsePackageCategory(jsonObject.getJSONObject("data")));
                }

                if (!jsonObject.isNull("data_list")) {
                    JSONArray array = jsonObject.getJSONArray("data_list");
                    response.setDataList((List<T>) parsePackageCategories(array));
                }
            } else if (classz.getName().contains("EmoticonPackage")) {
                // data is read without a null check here, so a reply that carries only data_list
                // throws, and the caller gets only the code and message.
                response.setData((T) parseEmoticonPackage(jsonObject.getJSONObject("data")));
            } else if (classz.getName().contains("String")) {
                // Matches java.lang.String; getString also turns a numeric or boolean data value
                // into its text.
                response.setData((T) jsonObject.getString("data"));
            } else if (classz.getName().contains("Emoticon")) {
                if (!jsonObject.isNull("data")) {
                    response.setData((T) parseEmoticon(jsonObject.getJSONObject("data")));
                }

                if (!jsonObject.isNull("data_list")) {
                    JSONArray array = jsonObject.getJSONArray("data_list");
                    response.setDataList((List<T>) parseEmoticonList(array));
                }
            } else if (classz.getName().contains("AdBannerInfo")) {
                response.setData((T) parseAdBannerInfo(jsonObject.getJSONObject("data")));
            } else if (classz.getName().contains("AccessToken")) {
                response.setData((T)parseAccessToken(jsonObject.getJSONObject("data")));
            } else if (classz.getName().contains("NewEmojiTip")) {
                response.setData((T)parseNewEmojiTip(jsonObject.getJSONObject("data")));
            }
        } catch (JSONException e) {
            // The exception is only printed; the response keeps whatever fields were set before
            // the read that failed.
            e.printStackTrace();
        }

        return response;
    }

    @SuppressWarnings("deprecation")
    private static NewEmojiTip parseNewEmojiTip(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        NewEmojiTip newEmojiTip = new NewEmojiTip();
        // Both keys are required; a missing one throws JSONException, which ends the whole
        // parseResponse call.
        newEmojiTip.setNewEmojiCount(jsonObject.getInt("newEmojiCount"));
        newEmojiTip.setNewEmojiCountTimestamp(jsonObject.getString("newEmojiCountTimestamp"));
        return newEmojiTip;
    }

    /**
     * Keeps array order; an element that is not a JSON object, including JSON null, makes
     * getJSONObject throw.
     */
    private static List<NewEmojiTip> parseNewEmojiTips(JSONArray array) throws JSONException {
        if (array == null)
            return null;

        List<NewEmojiTip> newEmojiTipList = new ArrayList<>();
        JSONObject jsonObject = null;

        for (int i = 0; i < array.length(); i++) {
            jsonObject = array.getJSONObject(i);
            newEmojiTipList.add(parseNewEmojiTip(jsonObject));
        }

        return newEmojiTipList;
    }

    @SuppressWarnings("deprecation")
    private static PackageCategory parsePackageCategory(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        PackageCategory packageCategory = new PackageCategory();

        // guid, category_name, emoticion_packages and code are required; if any is missing, the
        // exception leaves this method and the response parse stops.
        packageCategory.setGuid(jsonObject.getString("guid"));
        packageCategory.setCategoryName(jsonObject.getString("category_name"));
        // Each nested package goes through parseEmoticonPackage, where every key is optional, but
        // the emoticons inside a package still have required keys.
        packageCategory.setEmoticonPackages(parseEmoticonPackages(jsonObject.getJSONArray("emoticion_packages")));
        packageCategory.setCodeField(jsonObject.getString("code"));

        // isActive is optional; when it is absent or null the setter is not called and the model
        // keeps its default.
        if (!jsonObject.isNull("isActive") && jsonObject.get("isActive") != null)
            packageCategory.setIsActive(jsonObject.getBoolean("isActive"));

        return packageCategory;
    }

    private static List<PackageCategory> parsePackageCategories(JSONArray array) throws JSONException {
        if (array == null)
            return null;

        List<PackageCategory> categoryList = new ArrayList<>();
        JSONObject jsonObject = null;

        for (int i = 0; i < array.length(); i++) {
            jsonObject = array.getJSONObject(i);
            categoryList.add(parsePackageCategory(jsonObject));
        }

        return categoryList;
    }

    @SuppressWarnings("deprecation")
    private static EmoticonPackage parseEmoticonPackage(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        EmoticonPackage emoticonPackage = new EmoticonPackage();

        // Every key in a package is optional: an absent or JSON null key leaves that field at the
        // model's default, so even {} parses into a package.
        if (!jsonObject.isNull("guid"))
            emoticonPackage.setGuid(jsonObject.getString("guid"));

        if (!jsonObject.isNull("name"))
            emoticonPackage.setName(jsonObject.getString("name"));

        if (!jsonObject.isNull("banner"))
            emoticonPackage.setBanner(jsonObject.getString("banner"));

        if (!jsonObject.isNull("intro"))
            emoticonPackage.setIntro(jsonObject.getString("intro"));

        if (!jsonObject.isNull("copyright"))
            emoticonPackage.setCopyright(jsonObject.getString("copyright"));

        if (!jsonObject.isNull("author"))
            emoticonPackage.setAuthor(jsonObject.getString("author"));

        // Timestamps are read as milliseconds since the epoch, the unit Date(long) takes, e.g.
        // 1000 becomes one second past the epoch.
        if (!jsonObject.isNull("createtime"))
            emoticonPackage.setCreatetime(new Date(jsonObject.getLong("createtime")));

        if (!jsonObject.isNull("updatetime"))
            emoticonPackage.setUpdatetime(new Date(jsonObject.getLong("updatetime")));

        if (!jsonObject.isNull("display_order"))
            emoticonPackage.setDisplayOrder(jsonObject.getInt("display_order"));

        // Each emoticon goes through parseEmoticon, whose required keys throw when missing, so one
        // incomplete emoticon fails the whole package.
        if (!jsonObject.isNull("emoticions"))
            emoticonPackage.setEmoticions(parseEmoticonList(jsonObject.getJSONArray("emoticions")));

        if (!jsonObject.isNull("tags"))
            emoticonPackage.setTags(parseTagList(jsonObject.getJSONArray("tags")));
        if (!jsonObject.isNull("type"))
            emoticonPackage.setType(jsonObject.getString("type"));

        if (!jsonObject.isNull("chat_icon"))
            emoticonPackage.setChatIcon(jsonObject.getString("chat_icon"));

        if (!jsonObject.isNull("cover"))
            emoticonPackage.setCover(jsonObject.getString("cover"));
        if (!jsonObject.isNull("downstate"))
            emoticonPackage.setDownstate(jsonObject.getString("downstate"));
        // The JSON number is read as a double and narrowed to float, so any precision beyond float
        // is lost.
        if (!jsonObject.isNull("downloadpro"))
            emoticonPackage.setDownloadpro((float)jsonObject.getDouble("downloadpro"));
        if (!jsonObject.isNull("promotion"))
            emoticonPackage.setPromotion(jsonObject.getInt("promotion"));
        // getBoolean also accepts the strings "true" and "false" in any letter case.
        if (!jsonObject.isNull("is_emoji"))
            emoticonPackage.setIs_emoji(jsonObject.getBoolean("is_emoji"));
        if (!jsonObject.isNull("recommend_pic"))
            emoticonPackage.setRecommend_pic(jsonObject.getString("recommend_pic"));
        return emoticonPackage;
    }

    /**
     * Handles the two request types below; null gives an empty string, and any other type gives
     * "{}".
     */
    public static String toJsonString(Object o) {
        if (o == null)
            return "";

        JSONObject jsonObj = new JSONObject();

        try {
            if (o instanceof EmoticionUsageRequest) {
                EmoticionUsageRequest emoticionUsageRequest = (EmoticionUsageRequest)o;
                // Output keys follow the server's names: package_id, usages, and emoji_id,
                // emoji_text and action for each usage.
                jsonObj.put("package_id", emoticionUsageRequest.getPackageId());

                // A null or empty usage list still writes a usages key, so the key is present in
                // both cases.
                if (emoticionUsageRequest.getUsages() != null
                        && emoticionUsageRequest.getUsages().size() != 0) {
                    JSONArray usageArray = new JSONArray();
                    List<EmoticionUsage> usageList = emoticionUsageRequest.getUsages();

                    for (EmoticionUsage usage : usageList) {
                        JSONObject subObj = new JSONObject();
                        subObj.put("emoji_id", usage.getEmojiId());
                        subObj.put("emoji_text", usage.getEmojiText());
                        subObj.put("action", usage.getAction());
                        usageArray.put(subObj);
                    }

                    jsonObj.put("usages", usageArray);
                }
                else {
                    jsonObj.put("usages", "[]");
                }
            }
             else if (o instanceof BatchQueryRequest) {
                BatchQueryRequest batchQuery = (BatchQueryRequest)o;

                // Codes are copied one by one into a JSONArray in list order, e.g. ["a","b"]
                // serializes as {"codes":["a","b"]}.
                if (batchQuery.getCodes() != null && batchQuery.getCodes().size() != 0) {
                    JSONArray codeArray = new JSONArray();
                    List<String> codeList = batchQuery.getCodes();
                    for (String code : codeList) {
                        codeArray.put(code);
                    }

                    jsonObj.put("codes", codeArray);
                } else {
                    jsonObj.put("codes", "[]");
                }
            }
        } catch (JSONException e) {
            // On failure the partly built object is still serialized, so the caller gets a string
            // in either case.
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * Elements must be JSON objects; anything else, including JSON null, throws from getJSONObject
     * before parseEmoticonPackage runs.
     */
    private static List<EmoticonPackage> parseEmoticonPackages(JSONArray array) throws JSONException {
        if (array == null)
            return null;

        List<EmoticonPackage> packageList = new ArrayList<>();
        JSONObject jsonObject = null;

        for (int i = 0; i < array.length(); i++) {
            jsonObject = array.getJSONObject(i);
            packageList.add(parseEmoticonPackage(jsonObject));
        }

        return packageList;
    }

    @SuppressWarnings("deprecation")
    private static Emoticon parseEmoticon(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        Emoticon emoticon = new Emoticon();
        // guid, emo_text, emo_code and thumbail must all be present; main_image, tags and
        // package_id are optional.
        emoticon.setGuid(jsonObject.getString("guid"));
        emoticon.setEmoText(jsonObject.getString("emo_text"));
        emoticon.setEmoCode(jsonObject.getString("emo_code"));
        emoticon.setThumbail(jsonObject.getString("thumbail"));

        if (!jsonObject.isNull("main_image"))
            emoticon.setMainImage(jsonObject.getString("main_image"));

        // When present, tags must be an array of objects, each holding guid and label, or the
        // emoticon fails to parse.
        if (!jsonObject.isNull("tags") && jsonObject.get("tags") != null)
            emoticon.setTags(parseTagList(jsonObject.getJSONArray("tags")));
        // package_id is read with getString, so a numeric id arrives as its text, e.g. 42 becomes
        // "42".
        if(!jsonObject.isNull("package_id") && jsonObject.get("package_id")!=null)
            emoticon.setPackage_id(jsonObject.getString("package_id"));
        return emoticon;
    }

    private static List<Tags> parseTagList(JSONArray array) throws JSONException {
        if (array == null)
            return null;

        List<Tags> tagList = new ArrayList<>();
        JSONObject jsonObject = null;
        Tags tags = null;

        // Tags are built inline, with a new Tags object for each element, so no two list entries
        // share an object.
        for (int i = 0; i < array.length(); i++) {
            jsonObject = array.getJSONObject(i);
            tags = new Tags();
            tags.setGuid(jsonObject.getString("guid"));
            tags.setLabel(jsonObject.getString("label"));
            tagList.add(tags);
        }

        return tagList;
    }

    private static AdBannerInfo parseAdBannerInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        AdBannerInfo adBannerInfo = new AdBannerInfo();

        // Same required keys as a category: guid, banner_name, emoticion_packages and code must
        // all exist or the whole parse stops.
        adBannerInfo.setGuid(jsonObject.getString("guid"));
        adBannerInfo.setBannerName(jsonObject.getString("banner_name"));
        adBannerInfo.setEmoticionPackages(parseEmoticonPackages(jsonObject.getJSONArray("emoticion_packages")));
        adBannerInfo.setCodeField(jsonObject.getString("code"));

        if (!jsonObject.isNull("isActive"))
            adBannerInfo.setIsActive(jsonObject.getBoolean("isActive"));

        // Banner timestamps are read as milliseconds, the same as package timestamps.
        if (!jsonObject.isNull("createtime"))
            adBannerInfo.setCreatetime(new Date(jsonObject.getLong("createtime")));

        if (!jsonObject.isNull("updatetime"))
            adBannerInfo.setUpdatetime(new Date(jsonObject.getLong("updatetime")));

        return adBannerInfo;
    }

    private static List<Emoticon> parseEmoticonList(JSONArray array) throws JSONException {
        if (array == null)
            return null;

        // An empty array gives an empty list, not null.
        List<Emoticon> emoticonList = new ArrayList<>();
        JSONObject jsonObject = null;

        for (int i = 0; i < array.length(); i++) {
            jsonObject = array.getJSONObject(i);
            emoticonList.add(parseEmoticon(jsonObject));
        }

        return emoticonList;
    }

    private static AccessToken parseAccessToken(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        AccessToken accessToken = new AccessToken();
        accessToken.setAccessToken(jsonObject.getString("access_token"));
        // getInt truncates a fractional value, e.g. 3600.9 becomes 3600.
        accessToken.setExpiresIn(jsonObject.getInt("expires_in"));
        return accessToken;
    }

}
