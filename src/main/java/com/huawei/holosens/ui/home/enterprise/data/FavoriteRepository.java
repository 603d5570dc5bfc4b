/*
 * Turns each channel map into a Gson JSON tree and sends the whole list in one call to
 * Api.Imp.deleteFavoriteChannels, whose reply is typed as DeleteFavResult.
 */
package com.huawei.holosens.ui.home.enterprise.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public enum FavoriteRepository {
    INSTANCE;

    // 批量删除收藏的通道
    public Observable<ResponseData<DeleteFavResult>> deleteFavorites(List<Map<String, String>> channels) {
        // 将每一个map转成Json Tree
        ArrayList<JsonElement> jsonElements = new ArrayList<>();
        Gson gson = new Gson();
        // An empty list sends an empty array, while a null list throws NullPointerException in
        // this loop.
        for (Map<String, String> channelMap : channels) {
            JsonElement jsonElement = gson.toJsonTree(channelMap);
            jsonElements.add(jsonElement);
        }
        return Api.Imp.deleteFavoriteChannels(jsonElements);
    }
}
