/*
 * Holds the outcome of a batch share cancel: a failure count and the list of per-share failure
 * details. It parcels them as an int followed by a typed list. Each list element is written by its
 * own writeToParcel and rebuilt through CancelShareFailedDetailBean.CREATOR, so that class's field
 * order sets the nested layout.
 */
package com.huawei.holobase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

// 第二步：定义类实现Parcelable接口
public class CancelShareResponse implements Parcelable {

    /**
     * Stored as received; it is not recomputed from share_details.
     */
    private int failed_num;
    private List<CancelShareFailedDetailBean> share_details;

    // 第三步：定义一个名为 CREATOR 的 Parcelable.Creator 实例，它必须实现 Parcelable.Creator 接口，并且公开名为 CREATOR 的 final 变量
    public static final Creator<CancelShareResponse> CREATOR = new Creator<CancelShareResponse>() {
        @Override
        public CancelShareResponse createFromParcel(Parcel in) {
            return new CancelShareResponse(in);
        }

        @Override
        public CancelShareResponse[] newArray(int size) {
            return new CancelShareResponse[size];
        }
    };

    public CancelShareResponse(Parcel in) {
        failed_num = in.readInt();
        // Reads after the int to match the write order; a list written as null comes back as null.
        share_details = in.createTypedArrayList(CancelShareFailedDetailBean.CREATOR);
    }

    // 第四步：内容描述
    @Override
    public int describeContents() {
        // Zero: no file descriptors are present.
        return 0;
    }

    // 第五步：写入parcel
    // 将成员变量写入到 Parcel 以便读取
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(failed_num);
        // Writes the element count and then each element. A null list gets a null marker instead
        // of a count.
        dest.writeTypedList(share_details);
    }

    public int getFailed_num() {
        return failed_num;
    }

    public List<CancelShareFailedDetailBean> getShare_details() {
        return share_details;
    }

    public void setFailed_num(int failed_num) {
        this.failed_num = failed_num;
    }

    public void setShare_details(List<CancelShareFailedDetailBean> share_details) {
        this.share_details = share_details;
    }

    @Override
    public String toString() {
        return "CancelShareResponse{" +
                "failed_num=" + failed_num +
                ", share_details=" + share_details +
                '}';
    }
}
