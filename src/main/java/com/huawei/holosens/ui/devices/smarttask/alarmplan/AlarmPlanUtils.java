/*
 * Static helpers that reshape DefenceTimeBean lists: grouping by identical week strings, dropping
 * covered plans, sorting entries and day names, merging the weeks of equal plans and dropping
 * groups with equal first entries. They share no state and rely on DefenceTimeBean's equals,
 * covers and natural ordering. Several of them change the beans or lists they are given.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import androidx.annotation.NonNull;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AlarmPlanUtils {

    @NonNull
    public static List<List<DefenceTimeBean>> groupByRepeat(List<DefenceTimeBean> defenceTimeList) {
        List<List<DefenceTimeBean>> defenceTimeGroups = new ArrayList<>();
        Set<Integer> groupedIndex = new HashSet<>();
        for (int i = 0; i < defenceTimeList.size(); ++i) {
            List<DefenceTimeBean> item = new ArrayList<>();
            item.add(defenceTimeList.get(i));
            for (int j = defenceTimeList.size() - 1; j > i; --j) {
                if (defenceTimeList.get(i).getWeek().equals(defenceTimeList.get(j).getWeek())) {
                    groupedIndex.add(j);
                    item.add(defenceTimeList.get(j));
                }
            }
            if (!groupedIndex.contains(i)) {
                defenceTimeGroups.add(item);
            }
        }
        return defenceTimeGroups;
    }

    /**
     * Marks every other plan whose covers(item) is true, using only unmarked plans as item, then
     * removes the marked ones in place; of two plans that cover each other, the first is kept.
     */
    public static void removeRedundantPlans(List<DefenceTimeBean> plans) {
        // 去除重复的数据
        Set<Integer> redundant = new HashSet<>();
        if (plans.size() <= 1) {
            return;
        }
        for (int i = 0; i < plans.size(); ++i) {
            if (redundant.contains(i)) {
                continue;
            }
            DefenceTimeBean item = plans.get(i);
            for (int j = 0; j < plans.size(); ++j) {
                if (j != i && !redundant.contains(j)) {
                    if (plans.get(j).covers(item)) {
                        redundant.add(j);
                    }
                }
            }
        }
        // Removal waits until marking is done, so the indexes in redundant still match list
        // positions.
        int index = 0;
        for (Iterator<DefenceTimeBean> iterator = plans.iterator(); iterator.hasNext(); index++) {
            iterator.next();
            if (redundant.contains(index)) {
                iterator.remove();
            }
        }
    }

    public static void removeRedundantPlansInGroups(List<List<DefenceTimeBean>> defenceTimeGroups) {
        for (int i = 0; i < defenceTimeGroups.size(); ++i) {
            removeRedundantPlans(defenceTimeGroups.get(i));
        }
    }

    /**
     * 对周几进行排序
     */
    public static void sortAndJoinDays(List<List<DefenceTimeBean>> defenceTimeGroups) {
        for (int i = 0; i < defenceTimeGroups.size(); ++i) {
            // Each group's entries are put in DefenceTimeBean's natural order before its first
            // entry is read.
            Collections.sort(defenceTimeGroups.get(i));
            List<String> distinctWeeks = Arrays.asList(defenceTimeGroups.get(i).get(0).getWeek().toUpperCase(Locale.ROOT).split(","));
            List<String> weekArray = Arrays.asList(App.getContext().getResources().getStringArray(R.array.week_array_en));
            Collections.sort(distinctWeeks, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    // Days are ordered by their position in week_array_en; a token not found
                    // there, including when the resource names are not upper-case, compares equal,
                    // so WED,MON becomes MON,WED only if both are listed.
                    if (weekArray.contains(s1) && weekArray.contains(s2)) {
                        return weekArray.indexOf(s1) - weekArray.indexOf(s2);
                    } else {
                        return 0;
                    }
                }
            });
            StringBuilder weekBuilder = new StringBuilder();
            for (String week : distinctWeeks) {
                weekBuilder.append(week).append(",");
            }
            // Only the first entry's week is rewritten, without the last comma.
            defenceTimeGroups.get(i).get(0).setWeek(StringUtils.safeSubstring(weekBuilder.toString(), 0, weekBuilder.length() - 1, ""));
        }
    }

    @NonNull
    public static List<DefenceTimeBean> mergeDuplicatePlans(List<DefenceTimeBean> timeList) {
        List<DefenceTimeBean> distinctTimeList = new ArrayList<>();
        List<DefenceTimeBean> tempTimeList = new ArrayList<>();
        for (int i = 0; i < timeList.size(); ++i) {
            if (!distinctTimeList.contains(timeList.get(i))) {
                distinctTimeList.add(timeList.get(i));
            } else {
                tempTimeList.add(timeList.get(i));
            }
        }
        for (int j = 0; j < distinctTimeList.size(); ++j) {
            for (int k = 0; k < tempTimeList.size(); ++k) {
                if (distinctTimeList.get(j).equals(tempTimeList.get(k))) {
                    if (distinctTimeList.get(j).getWeek().toUpperCase(Locale.ROOT).equals("EVERYDAY") ||
                            tempTimeList.get(k).getWeek().toUpperCase(Locale.ROOT).equals("EVERYDAY")) {
                        distinctTimeList.get(j).setWeek("EVERYDAY");
                        continue;
                    }
                    // Days coming from the duplicate are split on "," and appended with ",".
                    // Whether a day is already present is checked by substring.
                    String[] weeks = tempTimeList.get(k).getWeek().split(",");
                    for (String week : weeks) {
                        if (!distinctTimeList.get(j).getWeek().contains(week)) {
                            distinctTimeList.get(j).setWeek(distinctTimeList.get(j).getWeek() + "," + week);
                        }
                    }
                }
            }
        }
        return distinctTimeList;
    }

    @NonNull
    public static List<List<DefenceTimeBean>> removeDuplicateGroups(List<List<DefenceTimeBean>> defenceTimeGroups) {
        // Groups are compared by their first entry only, so every group must be non-empty; a group
        // whose first entry equals an unmarked one's is marked, and the rest are copied in order
        // into a new list, leaving the input unchanged.
        Set<Integer> redundant = new HashSet<>();
        for (int i = 0; i < defenceTimeGroups.size(); ++i) {
            if (redundant.contains(i)) {
                continue;
            }
            DefenceTimeBean item = defenceTimeGroups.get(i).get(0);
            for (int j = 0; j < defenceTimeGroups.size(); ++j) {
                if (j != i && !redundant.contains(j)) {
                    if (defenceTimeGroups.get(j).get(0).equals(item)) {
                        redundant.add(j);
                    }
                }
            }
        }
        List<List<DefenceTimeBean>> finalPlanGroup = new ArrayList<>();
        for (int m = 0; m < defenceTimeGroups.size(); ++m) {
            if (!redundant.contains(m)) {
                finalPlanGroup.add(defenceTimeGroups.get(m));
            }
        }
        return finalPlanGroup;
    }
}
