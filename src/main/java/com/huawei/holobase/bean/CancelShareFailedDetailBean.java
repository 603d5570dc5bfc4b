/*
 * Carries one cancel-share failure detail, a nested resultBean and a share_detail_id, and moves it
 * across Android Parcel objects. writeToParcel writes result and then share_detail_id, and the
 * Parcel constructor reads them in that same order. Any change to the fields must keep the two
 * methods in step.
 */
package com.huawei.holobase.bean;

import android.os.Parcel;
import android.os.Parcelable;

// 第二步：定义类实现Parcelable接口
public class CancelShareFailedDetailBean implements Parcelable {

    /**
     * Written with writeParcelable, so null survives the round trip as null.
     */
    private resultBean result;
    private String share_detail_id;

    // 第三步：定义一个名为 CREATOR 的 Parcelable.Creator 实例，它必须实现 Parcelable.Creator 接口，并且公开名为 CREATOR 的 final 变量
    public static final Creator<CancelShareFailedDetailBean> CREATOR = new Creator<CancelShareFailedDetailBean>() {
        @Override
        public CancelShareFailedDetailBean createFromParcel(Parcel in) {
            // Android calls this through CREATOR; the reading itself happens in the Parcel
            // constructor.
            return new CancelShareFailedDetailBean(in);
        }

        @Override
        public CancelShareFailedDetailBean[] newArray(int size) {
            return new CancelShareFailedDetailBean[size];
        }
    };

    public CancelShareFailedDetailBean(Parcel in) {
        // resultBean's class loader lets the class name written by writeParcelable be resolved on
        // read.
        result = in.readParcelable(resultBean.class.getClassLoader());
        share_detail_id = in.readString();
    }

    // 第四步：内容描述
    @Override
    public int describeContents() {
        // Zero: the contents include no file descriptors.
        return 0;
    }

    // 第五步：写入parcel
    // 将成员变量写入到 Parcel 以便读取
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is forwarded so the nested object is written with the same flags.
        dest.writeParcelable(result, flags);
        dest.writeString(share_detail_id);
    }

    public resultBean getResult() {
        return result;
    }

    public String getShare_detail_id() {
        return share_detail_id;
    }

    public void setResult(resultBean result) {
        this.result = result;
    }

    public void setShare_detail_id(String share_detail_id) {
        this.share_detail_id = share_detail_id;
    }

    @Override
    public String toString() {
        return "CancelShareFailedDetailBean{" +
                "result=" + result +
                ", share_detail_id='" + share_detail_id + '\'' +
                '}';
    }
}
