/*
 * Holds two lists of per-entry results, read from the JSON keys targets and target_ids. Each entry
 * is the nested Target type, which carries its own Result with a code and a message string.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaceAddResult
{
    /**
     * Inside this file the name Target resolves to the nested FaceAddResult.Target, not to the
     * package's top-level Target class, so both lists hold the nested type.
     */
    @SerializedName("targets")
    private List<Target> mAddTargetResults;
    @SerializedName("target_ids")
    private List<Target> mEditTargetResults;

    public List<Target> getAddTargetResults()
    {
        return mAddTargetResults;
    }

    public List<Target> getEditTargetResults()
    {
        return mEditTargetResults;
    }

    public void setAddTargetResults(List<Target> addTargetResults)
    {
        this.mAddTargetResults = addTargetResults;
    }

    public void setEditTargetResults(List<Target> editTargetResults)
    {
        this.mEditTargetResults = editTargetResults;
    }

    /**
     * Static nested class, so it can be created without an enclosing FaceAddResult. code and msg
     * are both kept as plain strings.
     */
    public static class Result
    {
        @SerializedName("code")
        private String mCode;
        @SerializedName("msg")
        private String mMsg;

        public String getCode()
        {
            return mCode;
        }

        public String getMsg()
        {
            return mMsg;
        }

        public void setCode(String code)
        {
            this.mCode = code;
        }

        public void setMsg(String msg)
        {
            this.mMsg = msg;
        }
    }

    /**
     * Declared without static, so each instance belongs to an enclosing FaceAddResult, and
     * creating one directly in code needs such an instance. It reuses some of the top-level
     * Target's JSON keys but is a separate type.
     */
    public class Target
    {
        @SerializedName("external_target_id")
        private String externalTargetId;

        @SerializedName("jpegBase64")
        private String mJpegBase64;
        @SerializedName("name")
        private String mName;
        @SerializedName("result")
        private Result mResult;
        @SerializedName("target_id")
        private String mTargetId;

        public String getExternalTargetId()
        {
            return externalTargetId;
        }

        public String getJpegBase64()
        {
            return mJpegBase64;
        }

        public String getName()
        {
            return mName;
        }

        public Result getResult()
        {
            return mResult;
        }

        public String getTargetId()
        {
            return mTargetId;
        }

        public void setExternalTargetId(String externalTargetId)
        {
            this.externalTargetId = externalTargetId;
        }

        public void setJpegBase64(String jpegBase64)
        {
            this.mJpegBase64 = jpegBase64;
        }

        public void setName(String name)
        {
            this.mName = name;
        }

        public void setResult(Result result)
        {
            this.mResult = result;
        }

        public void setTargetId(String targetId)
        {
            this.mTargetId = targetId;
        }
    }
}
