/*
 * Keeps a reference count for each id, plus a separate map from a parent id to its child id list.
 * incrementAll and decrementAll adjust the counts for a batch of ids. getKeys exposes the ids
 * whose count is above zero, and clear empties both maps.
 */
package com.huawei.holosens.ui.home.live;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ID处理集合
 */
public final class ParentIdMap {
    public final Map<String, Integer> countById;

    public final Map<String, List<String>> childIdsByParent;

    public ParentIdMap() {
        this.countById = new HashMap<>();
        this.childIdsByParent = new HashMap<>();
    }

    public List<String> getChildIds(String parentId) {
        return childIdsByParent.get(parentId);
    }

    /**
     * Incrementing an id twice gives 2; one decrement then gives 1, and a second removes the key.
     */
    public void increment(String id) {
        if (countById.containsKey(id)) {
            Integer integer = countById.get(id);
            countById.put(id, integer + 1);
        } else {
            countById.put(id, 1);
        }
    }

    public void incrementAll(List<String> ids) {
        for (String id : ids) {
            increment(id);
        }
    }

    /**
     * Ids not present are ignored, so a stored count never drops below one.
     */
    public void decrement(String id) {
       if (countById.containsKey(id)) {
           Integer ii = countById.get(id);
           if (ii == 1) {
               countById.remove(id);
           } else {
               countById.put(id, ii - 1);
           }
       }
    }

    public void decrementAll(List<String> ids) {
        if (ids == null) {
            return;
        }

        for (String id : ids) {
            decrement(id);
        }
    }

    public void clear() {
        countById.clear();
        childIdsByParent.clear();
    }

    /**
     * Stores the list reference as given and replaces any earlier list for the parent.
     */
    public void putChildIds(String parentId, List<String> responseData) {
        childIdsByParent.put(parentId, responseData);
    }

    /**
     * Returns the map's live key view, so later increments and decrements change it.
     */
    public Set<String> getKeys() {
        return countById.keySet();
    }
}
