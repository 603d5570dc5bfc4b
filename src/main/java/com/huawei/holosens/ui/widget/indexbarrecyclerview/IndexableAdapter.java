/*
 * Groups and sorts a list of IndexableEntity items for an indexed RecyclerView. setItems or
 * updateItems passes the list through groupAndSort. That method calls resolveEntityIndex on each
 * item to set its index, pinyin and secondary index, buckets the items into indexedEntities by
 * index, sorts each bucket by pinyin and joins the buckets in key order into entities. The same
 * pass rebuilds indexTitles from the keys and secondaryIndexMap for each group. After entities
 * change, the registered DataSetObserver gets onChange before the RecyclerView is notified, and
 * subclasses supply the view holders.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import timber.log.Timber;

public abstract class IndexableAdapter<T extends IndexableEntity, H extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<H> {
    /**
     * Display list made of the groups in key order, each sorted by pinyin; updateItems clears and
     * refills this same list object in place.
     */
    public List<T> entities;
    // "#" sorts last, the organization group ("组织") sorts first, the rest alphabetically
    public TreeMap<String, List<T>> indexedEntities = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            if (s1.equals("#")) {
                return !s2.equals("#") ? 1 : 0;
            } else if (s2.equals("#")) {
                return -1;
            } else if (s1.equals("组织")) {
                return s2.equals("组织") ? 0 : -1;
            } else {
                // Keys other than these two compare by UTF-16 code units, so letter indexes, which
                // resolveEntityIndex uppercases, fall in A to Z order.
                return s2.equals("组织") ? 1 : s1.compareTo(s2);
            }
        }
    });
    /**
     * Maps each group key to the distinct secondary indexes of its items in sorted order;
     * groupAndSort rebuilds it on every non-empty call.
     */
    public HashMap<String, List<String>> secondaryIndexMap = new HashMap<>();
    public List<String> indexTitles;
    /**
     * Holds a single observer; registering again replaces the previous one.
     */
    public DataSetObserver dataSetObserver;
    public final Comparator<T> pinyinComparator = new Comparator<T>() {
        @Override
        public int compare(T o1, T o2) {
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    };

    public IndexableAdapter() {
    }

    public void clear() {
        if (this.entities != null) {
            this.entities.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Collects the distinct secondary indexes of one already sorted group in first-seen order and
     * skips empty ones. Values starting with an ASCII letter are uppercased so that "a" and "A"
     * merge; for example b, B, 1 give [B, 1].
     */
    public final void putSecondaryIndexes(String groupKey, List<T> indexedEntities) {
        List<String> secondaryIndexes = new ArrayList<>();

        for (T entity : indexedEntities) {
            String secondaryIndex = entity.getSecondaryIndex();
            if (!TextUtils.isEmpty(secondaryIndex)) {
                char firstChar = secondaryIndex.charAt(0);
                if (firstChar >= 'A' && firstChar <= 'Z' || firstChar >= 'a' && firstChar <= 'z') {
                    secondaryIndex = secondaryIndex.toUpperCase(Locale.ROOT);
                }

                if (!secondaryIndexes.contains(secondaryIndex)) {
                    secondaryIndexes.add(secondaryIndex);
                }
            }
        }

        this.secondaryIndexMap.put(groupKey, secondaryIndexes);
    }

    public List<T> getEntities() {
        return this.entities;
    }

    public TreeMap<String, List<T>> getIndexedEntities() {
        return this.indexedEntities;
    }

    public List<String> getIndexTitles() {
        return this.indexTitles;
    }

    public HashMap<String, List<String>> getSecondaryIndexMap() {
        return this.secondaryIndexMap;
    }

    /**
     * Rebuilds indexTitles in place from the map's keys, so the titles follow the map's comparator
     * order.
     */
    public final void updateIndexTitles(TreeMap<String, List<T>> indexedEntities) {
        if (this.indexTitles == null) {
            this.indexTitles = new ArrayList<>();
        } else {
            this.indexTitles.clear();
        }

        for (String key : indexedEntities.keySet()) {
            this.indexTitles.add(key);
        }

    }

    /**
     * Sets secondaryIndex to the first character of the raw sort field, left unchanged when that
     * field is empty, then picks index and pinyin from the PinyinUtil.toPinyin result. A leading
     * letter gives that letter uppercased, so content beta gives index B; a custom initial gives
     * that initial uppercased, with getCustomPinyin as the pinyin; anything else gives index #. An
     * index already equal to 组织 is never overwritten, which keeps that entity in the first group.
     */
    public final void resolveEntityIndex(T entity) {
        String rawContent = entity.getFieldForSort();
        String content = PinyinUtil.toPinyin(rawContent);

        if (!TextUtils.isEmpty(rawContent)) {
            entity.setSecondaryIndex(rawContent.substring(0, 1));
        }

        if (PinyinUtil.startsWithLetter(content)) {
            entity.setPinyin(content);
            if (!"组织".equals(entity.getIndex())) {
                entity.setIndex(content.substring(0, 1).toUpperCase(Locale.ROOT));
            }

        } else if (PinyinUtil.hasCustomInitial(content)) {
            if (!"组织".equals(entity.getIndex())) {
                entity.setIndex(PinyinUtil.getCustomInitial(content).toUpperCase(Locale.ROOT));
            }

            entity.setPinyin(PinyinUtil.getCustomPinyin(content));
        } else {
            if (!"组织".equals(entity.getIndex())) {
                entity.setIndex("#");
            }

            entity.setPinyin(content);
        }
    }

    /**
     * Fires onChange at once when items are already loaded, so an observer registered after
     * setItems still sees the current data.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        this.dataSetObserver = observer;
        if (this.entities != null && this.entities.size() > 0) {
            this.dataSetObserver.onChange();
        }

    }

    public void setItems(List<T> items) {
        this.updateItems(items, true);
    }

    public final void updateItems(List<T> items, boolean autoSort) {
        // Copies the list when the caller passes entities itself; otherwise the clear below would
        // empty the source before it is read.
        if (items != null && items == this.entities) {
            items = new ArrayList<>(items);
        }

        if (this.entities == null) {
            this.entities = new ArrayList<>();
        } else {
            this.entities.clear();
        }

        // Without autoSort the items keep the given order, and the index maps and titles are left
        // untouched.
        if (autoSort) {
            List<T> list = this.groupAndSort(items);
            this.entities.addAll(list);
        } else {
            this.entities.addAll(items);
        }

        if (this.dataSetObserver != null) {
            this.dataSetObserver.onChange();
        }

        this.notifyDataSetChanged();
    }

    /**
     * Returns a new list. A null or empty input returns an empty list and leaves the index maps
     * and titles as they were. Any exception is logged, and whatever was already added to res is
     * returned.
     */
    public final List<T> groupAndSort(List<T> items) {
        List<T> res = new ArrayList<>();
        if (items != null && items.size() != 0) {
            try {
                // Clearing first drops the groups left from the previous call.
                this.indexedEntities.clear();
                this.secondaryIndexMap.clear();

                int i;
                for (i = 0; i < items.size(); ++i) {
                    T entity = items.get(i);
                    this.resolveEntityIndex(entity);
                    String index = entity.getIndex();
                    List<T> entities = this.indexedEntities.get(index);
                    if (entities == null) {
                        entities = new ArrayList<>();
                        this.indexedEntities.put(index, entities);
                    }

                    entities.add(entity);
                }

                this.updateIndexTitles(this.indexedEntities);
                for (Map.Entry<String, List<T>> indexEntry : this.indexedEntities.entrySet()) {
                    List<T> indexItems = indexEntry.getValue();
                    if (!ArrayUtil.isEmpty(indexItems)) {
                        // Collections.sort is stable, so items with equal pinyin keep their input
                        // order.
                        Collections.sort(indexItems, this.pinyinComparator);
                        this.putSecondaryIndexes(indexEntry.getKey(), indexItems);
                        res.addAll(indexItems);
                    }
                }
            } catch (Exception e) {
                Timber.e("exception happened: %s", e.getMessage());
            }
            return res;
        } else {
            return res;
        }
    }
}
