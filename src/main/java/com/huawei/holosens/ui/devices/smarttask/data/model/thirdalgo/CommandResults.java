/*
 * Wraps a Gson-mapped list of command results and judges the outcome only from the first result's
 * first algorithm entry. noResult guards both checks, so each returns false rather than throwing
 * when the list, the algorithm list or that entry's result is missing. Success means the code
 * equals "IVM.0".
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

public class CommandResults {

    @SerializedName("results")
    private List<CommandResult> mResults;

    private boolean noResult() {
        if (ArrayUtil.isCollectionEmpty(mResults)) {
            return true;
        }
        if (ArrayUtil.isCollectionEmpty(mResults.get(0).getAlgorithmList())) {
            return true;
        }
        return mResults.get(0).getAlgorithmList().get(0).getResult() == null;
    }

    public boolean isSuccess() {
        if (noResult()) {
            return false;
        }
        return "IVM.0".equals(mResults.get(0).getAlgorithmList().get(0).getResult().getCode());
    }

    public List<CommandResult> getResults() {
        return mResults;
    }

    /**
     * True for any non-empty code, including the success code "IVM.0", so a true here does not by
     * itself mean failure.
     */
    public boolean hasErrorCodeStr() {
        if (noResult()) {
            return false;
        }
        return !TextUtils.isEmpty(mResults.get(0).getAlgorithmList().get(0).getResult().getCode());
    }

    public void setResults(List<CommandResult> results) {
        mResults = results;
    }
}
