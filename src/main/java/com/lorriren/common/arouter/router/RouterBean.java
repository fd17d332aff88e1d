/*
 * Carries data between screens as one Parcelable: a key, seven strings, five ints, five booleans,
 * two longs and one value of generic type T. The slots have no fixed meaning in this class, so
 * sender and receiver agree on what each holds. writeToParcel and the Parcel constructor must walk
 * the fields in the same order. CREATOR is how the platform rebuilds an instance from a parcel.
 */
package com.lorriren.common.arouter.router;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * T itself is not written to the parcel; after unparceling, mBean holds whatever readValue
 * rebuilt, so a receiver works with the type the sender stored.
 */
public class RouterBean<T> implements Parcelable {
    /**
     * Written with writeValue, so it must be null or a kind Parcel.writeValue supports, such as
     * String, a boxed number, Parcelable or Serializable; otherwise writeToParcel throws.
     */
    private T mBean;

    private int mInt1;
    private int mInt2;
    private int mInt3;
    private int mInt4;
    private int mInt5;

    private long mLong1;
    private long mLong2;

    private boolean mBoolean1;
    private boolean mBoolean2;
    private boolean mBoolean3;
    private boolean mBoolean4;
    private boolean mBoolean5;

    private String mString1;
    private String mString2;
    private String mString3;
    private String mString4;
    private String mString5;
    private String mString6;
    private String mString7;
    private String mKey;

    /**
     * Every slot starts at its default: 0, false or null.
     */
    public RouterBean() {

    }

    @Override
    public int describeContents() {
        // Returns 0, so no special objects such as file descriptors are declared for this parcel.
        return 0;
    }

    /**
     * The write order must match the reading constructor field for field: key, seven strings, five
     * ints, five booleans, two longs, the bean. Reordering, adding or removing a field on one side
     * only shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mKey);
        dest.writeString(this.mString1);
        dest.writeString(this.mString2);
        dest.writeString(this.mString3);
        dest.writeString(this.mString4);
        dest.writeString(this.mString5);
        dest.writeString(this.mString6);
        dest.writeString(this.mString7);
        dest.writeInt(this.mInt1);
        dest.writeInt(this.mInt2);
        dest.writeInt(this.mInt3);
        dest.writeInt(this.mInt4);
        dest.writeInt(this.mInt5);
        // Booleans go out as one byte each, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.mBoolean1 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mBoolean2 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mBoolean3 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mBoolean4 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mBoolean5 ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mLong1);
        dest.writeLong(this.mLong2);
        // writeValue tags the value with its kind, so readValue can rebuild it without knowing T.
        dest.writeValue(this.mBean);
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected RouterBean(Parcel in) {
        this.mKey = in.readString();
        this.mString1 = in.readString();
        this.mString2 = in.readString();
        this.mString3 = in.readString();
        this.mString4 = in.readString();
        this.mString5 = in.readString();
        this.mString6 = in.readString();
        this.mString7 = in.readString();
        this.mInt1 = in.readInt();
        this.mInt2 = in.readInt();
        this.mInt3 = in.readInt();
        this.mInt4 = in.readInt();
        this.mInt5 = in.readInt();
        this.mBoolean1 = in.readByte() != 0;
        this.mBoolean2 = in.readByte() != 0;
        this.mBoolean3 = in.readByte() != 0;
        this.mBoolean4 = in.readByte() != 0;
        this.mBoolean5 = in.readByte() != 0;
        this.mLong1 = in.readLong();
        this.mLong2 = in.readLong();
        // The class loader of RouterBean is used to find the bean's class when it is a Parcelable
        // or Serializable. The cast to T is unchecked, so a type mismatch shows up only where the
        // result of getmBean is used.
        this.mBean = (T) in.readValue(getClass().getClassLoader());
    }

    /**
     * Uses the raw type, so createFromParcel returns a RouterBean without a type argument and the
     * caller picks T.
     */
    public static final Parcelable.Creator<RouterBean> CREATOR = new Parcelable.Creator<RouterBean>() {
        @Override
        public RouterBean createFromParcel(Parcel source) {
            return new RouterBean(source);
        }

        @Override
        public RouterBean[] newArray(int size) {
            // Elements start as null; they are filled in when an array of beans is read.
            return new RouterBean[size];
        }
    };

    /**
     * Returns the bean as set or as rebuilt from the parcel, and null when none was set.
     */
    public T getmBean() {
        return mBean;
    }

    public void setmBean(T mBean) {
        this.mBean = mBean;
    }

    /**
     * The numbered int, long, boolean and string accessors read and write their slot with no
     * checks; which value goes in which slot is up to the sender and receiver.
     */
    public int getInt1() {
        return mInt1;
    }

    public void setInt1(int mInt1) {
        this.mInt1 = mInt1;
    }

    public int getInt2() {
        return mInt2;
    }

    public void setInt2(int mInt2) {
        this.mInt2 = mInt2;
    }

    public int getInt3() {
        return mInt3;
    }

    public void setInt3(int mInt3) {
        this.mInt3 = mInt3;
    }

    public int getInt4() {
        return mInt4;
    }

    public void setInt4(int mInt4) {
        this.mInt4 = mInt4;
    }

    public int getInt5() {
        return mInt5;
    }

    public void setInt5(int mInt5) {
        this.mInt5 = mInt5;
    }

    public long getLong1() {
        return mLong1;
    }

    public void setLong1(long mLong1) {
        this.mLong1 = mLong1;
    }

    public long getLong2() {
        return mLong2;
    }

    public void setLong2(long mLong2) {
        this.mLong2 = mLong2;
    }

    public boolean isBoolean1() {
        return mBoolean1;
    }

    public void setBoolean1(boolean mBoolean1) {
        this.mBoolean1 = mBoolean1;
    }

    public boolean isBoolean2() {
        return mBoolean2;
    }

    public void setBoolean2(boolean mBoolean2) {
        this.mBoolean2 = mBoolean2;
    }

    public boolean isBoolean3() {
        return mBoolean3;
    }

    public void setBoolean3(boolean mBoolean3) {
        this.mBoolean3 = mBoolean3;
    }

    public boolean isBoolean4() {
        return mBoolean4;
    }

    public void setBoolean4(boolean mBoolean4) {
        this.mBoolean4 = mBoolean4;
    }

    public boolean isBoolean5() {
        return mBoolean5;
    }

    public void setBoolean5(boolean mBoolean5) {
        this.mBoolean5 = mBoolean5;
    }

    public String getString1() {
        return mString1;
    }

    public void setString1(String mString1) {
        this.mString1 = mString1;
    }

    public String getString2() {
        return mString2;
    }

    public void setString2(String mString2) {
        this.mString2 = mString2;
    }

    public String getString3() {
        return mString3;
    }

    public void setString3(String mString3) {
        this.mString3 = mString3;
    }

    public String getString4() {
        return mString4;
    }

    public void setString4(String mString4) {
        this.mString4 = mString4;
    }

    public String getString5() {
        return mString5;
    }

    public void setString5(String mString5) {
        this.mString5 = mString5;
    }

    public String getString6() {
        return mString6;
    }

    public void setString6(String mString6) {
        this.mString6 = mString6;
    }

    public String getString7() {
        return mString7;
    }

    public void setString7(String mString7) {
        this.mString7 = mString7;
    }

    /**
     * The key travels first in the parcel; like the string slots it may be null, which writeString
     * and readString carry through.
     */
    public String getKey() {
        return mKey;
    }

    public void setKey(String mKey) {
        this.mKey = mKey;
    }
}
