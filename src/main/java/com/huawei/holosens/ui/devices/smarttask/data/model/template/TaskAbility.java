/*
 * Gson model of one entry in a device capability list, carrying its algorithm abilities plus an
 * initial state and an identifier read from initState and UUID.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TaskAbility implements Serializable {
    private static final long serialVersionUID = -8803051109128618052L;

    @SerializedName("algList")
    private List<AlgoAbility> mAlgoAbilities;

    @SerializedName("initState")
    private int mInitState;

    @SerializedName("UUID")
    private String mUuid;

    /**
     * @return 不会为 {@code null}
     */
    @NonNull
    @NotNull
    public List<AlgoAbility> getAlgoAbilities() {
        // Returns an immutable empty list when algList was absent, so callers can iterate without
        // a null check.
        return mAlgoAbilities == null ? Collections.emptyList() : mAlgoAbilities;
    }
}
