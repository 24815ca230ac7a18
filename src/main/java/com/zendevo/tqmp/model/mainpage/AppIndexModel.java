/*
 * Turns a JSON array of named sections into an ordered list of typed models. Each element's "name"
 * picks a parser that builds a model from its "data" object, by hand or through Gson, and appends
 * it to allData, so allData keeps the array's order. The timestamp passed in drops icons outside
 * their time window here and is handed on to the section models that filter the same way.
 */
package com.zendevo.tqmp.model.mainpage;

import android.text.TextUtils;
import android.util.Log;

import com.zendevo.tqmp.model.FreshGoodsDataModel;
import com.zendevo.tqmp.model.RecommendModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppIndexModel implements Serializable {

    private static final String TAG = "AppIndexModel";

    /**
     * Mixed list of section models in input order; a reader must branch on each element's runtime
     * type, such as IconModel, IconMoelList, HengxiangListModel or SigeModel.
     */
    public List<Object> allData = new ArrayList<>();

    public AppIndexModel(JSONArray array,long timestamp){

        // One Gson instance serves every section parsed by this constructor.
        GsonBuilder builder = new GsonBuilder();

        Gson gson = builder.create();

        // A null or empty array leaves allData empty.
        if (array != null && array.length() > 0){
            for (int i =0;i<array.length();i++){
                JSONObject object = array.optJSONObject(i);
                Log.v(TAG,"main"+object.toString());
                // Elements without a non-empty name are skipped, and names not matched by the
                // switch add nothing.
                if (object.has("name") && !TextUtils.isEmpty(object.optString("name"))){
                    String name = object.optString("name");
                    Log.d(TAG,name+" : "+object.optString("data"));
                    switch (name){
                        case "toutiao":
                            ChannelModel channelModel = gson.fromJson(object.optString("data"), ChannelModel.class);
                            allData.add(channelModel);
                            break;
                        case "pinpaiqiang":
                            PinpaiModel pinpaiModel = new PinpaiModel(object.optJSONObject("data"),timestamp);
                            allData.add(pinpaiModel);
                            break;
                        case "icon":
                            // Entries come from data.list; when that array is missing or empty,
                            // nothing is added for the section.
                            JSONArray iconArray = object.optJSONObject("data").optJSONArray("list");
                            if (iconArray!= null && iconArray.length() > 0){
                                List<IconModel> iconModelList = new ArrayList<>();
                                for (int j=0;j<iconArray.length();j++){
                                    IconModel iconModel = new IconModel(iconArray.optJSONObject(j));
                                    // Time window rule: start and end both 0 means always shown;
                                    // otherwise kept only when start_time <= timestamp <=
                                    // end_time, both bounds inclusive. With timestamp 1500, a
                                    // window of 1000 to 2000 is kept, while start 1000 with end 0
                                    // is dropped since 1500 > 0.
                                    if (iconModel.start_time == 0 && iconModel.end_time == 0){
                                        iconModelList.add(iconModel);
                                        continue;
                                    }
                                    if (timestamp >= iconModel.start_time && timestamp <= iconModel.end_time){
                                        iconModelList.add(iconModel);
                                    }
                                }
                                // Wraps the filtered list, which can be empty when every icon is
                                // out of window, so the row has its own type in allData.
                                IconMoelList iconMoelList = new IconMoelList();
                                iconMoelList.iconListModelList = iconModelList;
                                allData.add(iconMoelList);
                            }
                            break;
                        case "dantiaoad":
                            // Added as a bare IconModel under the same window rule; out of window,
                            // nothing is added for this section.
                            IconModel iconModel = new IconModel(object.optJSONObject("data"));
                            if (iconModel.start_time == 0 && iconModel.end_time == 0){
                                allData.add(iconModel);
                                break;
                            }
                            if (timestamp >= iconModel.start_time && timestamp <= iconModel.end_time){
                                allData.add(iconModel);
                            }
                            break;
                        case "timelimit":
                            QiangGouModel qianggouModel = gson.fromJson(object.optString("data"),QiangGouModel.class);
                            // Gson fills only parsed fields, so the timestamp is passed in
                            // separately through setTime.
                            qianggouModel.setTime(timestamp);
                            allData.add(qianggouModel);
                            break;
                        // hengxiangad, picspecial and newsspecial all become HengxiangListModel,
                        // so allData does not tell them apart by type.
                        case "hengxiangad":
                            HengxiangListModel hengxiangListModel = new HengxiangListModel(object.optJSONObject("data"),timestamp);
                            allData.add(hengxiangListModel);
                            break;
                        case "sigead":
                            // Added even when all four slots were filtered out;
                            // SigeModel.checkShow reports that case.
                            SigeModel sigeModel = new SigeModel(object.optJSONObject("data"),timestamp);
                            allData.add(sigeModel);
                            break;
                        case "mallinfo":
                            List<MainStaticModel>  mainStaticModelList = new ArrayList<>();
                            JSONArray jsonArray = object.optJSONObject("data").optJSONArray("list");
                            // Added only when the list holds exactly three entries; any other
                            // count, or a missing list, drops the section.
                            if (jsonArray != null && jsonArray.length() == 3){
                                for (int p=0;p<3;p++){
                                    mainStaticModelList.add(new MainStaticModel(jsonArray.optJSONObject(p)));
                                }
                                MainStaticModelList staticModelList = new MainStaticModelList();
                                staticModelList.mainStaticModelList = mainStaticModelList;
                                allData.add(staticModelList);
                            }
                            break;
                        case "freshgood":
                            FreshGoodsDataModel freshGoodsDataModel = gson.fromJson(object.optString("data"), FreshGoodsDataModel.class);
                            allData.add(freshGoodsDataModel);
                            break;
                        case "sigenewad":
                            // Added even when every slot was filtered out; WugeModel.checkShow
                            // reports that case.
                            WugeModel wugeModel = new WugeModel(object.optJSONObject("data"),timestamp);
                            allData.add(wugeModel);
                            break;
                        case "picspecial":
                            HengxiangListModel picSpecialModel = new HengxiangListModel(object.optJSONObject("data"),timestamp);
                            allData.add(picSpecialModel);
                            break;
                        case "newsspecial":
                            HengxiangListModel newsSpecialModel = new HengxiangListModel(object.optJSONObject("data"),timestamp);
                            allData.add(newsSpecialModel);
                            break;
                        case "goodspecial":
                            GoodAreaListModel goodAreaListModel = new GoodAreaListModel(object.optJSONObject("data"),timestamp);
                            allData.add(goodAreaListModel);
                            break;
                        case "poprecommend":
                            RecommendModel recommendModel =  gson.fromJson(object.optString("data"),RecommendModel.class);
                            allData.add(recommendModel);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Wrapper giving a filtered icon list a distinct type inside allData.
     */
    public static class IconMoelList {
        public List<IconModel> iconListModelList = new ArrayList<>();
    }

    /**
     * Wrapper giving the three mallinfo entries a distinct type inside allData.
     */
    public static class MainStaticModelList {
        public List<MainStaticModel> mainStaticModelList = new ArrayList<>();
    }
}
