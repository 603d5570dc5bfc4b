/*
 * Holds a map of search results with one key for user items and one for department items, and
 * republishes it through resultMap whenever a set, apply or clear method replaces the entries.
 * searchUserAndOrg sends a keyword to the repository and stores the raw response in searchResult.
 * applySearchResult converts a QueryUserAndOrg into the map form. Each publishing method writes
 * both keys and then calls setValue, so calls belong on the main thread. The same LinkedHashMap
 * instance is sent every time.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.QueryUserAndOrg;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 搜索人员和部门 ViewModel，提供搜索人员和部门数据加载能力.
 */

public class SearchOrgUserViewModel extends BaseViewModel {
    public String keyword;

    public OrgDeviceRepository repository;

    public MutableLiveData<ResponseData<QueryUserAndOrg>> searchResult = new MutableLiveData<>();
    public MutableLiveData<Map<String, List<Object>>> resultMap = new MutableLiveData<>();

    /**
     * Every writer puts the key used for users before the key used for departments, so iteration
     * yields the user entry first. An empty or null input list is stored as null, and a non-empty
     * one as a copy.
     */
    public Map<String, List<Object>> resultsByType = new LinkedHashMap<>();

    public SearchOrgUserViewModel(OrgDeviceRepository repository) {
        this.repository = repository;
    }

    /**
     * 获取搜索结果数据.
     *
     * @return MutableLiveData<ResponseData<QueryUserAndOrg>>
     */
    public MutableLiveData<ResponseData<QueryUserAndOrg>> getSearchResult() {
        return searchResult;
    }


    /**
     * 获取搜索结果
     *
     * @return MutableLiveData<Map<String, List<Object>>>
     */
    public MutableLiveData<Map<String, List<Object>>> getResultMap() {
        return resultMap;
    }

    /**
     * 清空结果列表
     */
    public void clearResults() {
        // Both entries become null rather than being removed, so the map always keeps exactly the
        // two keys.
        resultsByType.put("\u4eba\u5458", null);
        resultsByType.put("\u90e8\u95e8", null);
        resultMap.setValue(resultsByType);
    }

    /**
     * 设置 部门数据
     */
    public void setOrgResults(List<OrgItemBean> orgs) {
        // Here the user entry becomes an empty list, not null. The department entry follows the
        // null-or-copy rule, so three departments give a new three-element list.
        resultsByType.put("\u4eba\u5458", new ArrayList<>());

        if (orgs == null || orgs.size() == 0) {
            resultsByType.put("\u90e8\u95e8", null);
        } else {
            resultsByType.put("\u90e8\u95e8", new ArrayList<>(orgs));
        }

        // 提交新的数据状态
        resultMap.setValue(resultsByType);
    }

    /**
     * 设置 人员数据
     */
    public void setUserResults(List<UserItemBean> users) {
        if (users == null || users.size() == 0) {
            resultsByType.put("\u4eba\u5458", null);
        } else {
            resultsByType.put("\u4eba\u5458", new ArrayList<>(users));
        }

        // The department entry is always cleared afterwards, so showing users drops any earlier
        // department results.
        resultsByType.put("\u90e8\u95e8", null);
        resultMap.setValue(resultsByType);
    }

    /**
     * 根据搜索结果对象，一次性替换人员和部门列表
     */
    public void applySearchResult(QueryUserAndOrg searchResult) {
        // Both entries are reset first, so a null searchResult publishes a map with both entries
        // null.
        resultsByType.put("\u4eba\u5458", null);
        resultsByType.put("\u90e8\u95e8", null);
        if (searchResult == null) {
            resultMap.setValue(resultsByType);
            return;
        }

        List<UserItemBean> users = searchResult.getUserItems();
        List<OrgItemBean> orgs = searchResult.getOrgItems();

        if (users == null || users.size() == 0) {
            resultsByType.put("\u4eba\u5458", null);
        } else {
            resultsByType.put("\u4eba\u5458", new ArrayList<>(users));
        }

        if (orgs == null || orgs.size() == 0) {
            resultsByType.put("\u90e8\u95e8", null);
        } else {
            resultsByType.put("\u90e8\u95e8", new ArrayList<>(orgs));
        }
        resultMap.setValue(resultsByType);
    }

    public void searchUserAndOrg(String keyword) {
        // The response is stored without conversion and is not written into resultsByType here.
        repository.searchUsers(keyword).subscribe(new Action1<ResponseData<QueryUserAndOrg>>() {
            @Override
            public void call(ResponseData<QueryUserAndOrg> responseData) {
                searchResult.setValue(responseData);
            }
        });
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
