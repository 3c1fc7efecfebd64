/*
 * Holds a VIP plan's price texts and lets them be passed between Android components as a Parcel;
 * CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.seltanex.timehut.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Price texts of a VIP plan as the server words them.
 */
public class VipPriceDisplay implements Parcelable {
    public String money;
    public String units;
    public String desc;
    public String instruction;
    public String discount_price;

    public VipPriceDisplay() {
    }

    protected VipPriceDisplay(Parcel in) {
        // Reads the five strings in exactly the order writeToParcel writes them; changing one
        // order without the other shifts values into the wrong fields.
        money = in.readString();
        units = in.readString();
        desc = in.readString();
        instruction = in.readString();
        discount_price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(money);
        dest.writeString(units);
        dest.writeString(desc);
        dest.writeString(instruction);
        dest.writeString(discount_price);
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by its name, CREATOR, when rebuilding the object from a Parcel.
     */
    public static final Creator<VipPriceDisplay> CREATOR = new Creator<VipPriceDisplay>() {
        @Override
        public VipPriceDisplay createFromParcel(Parcel in) {
            return new VipPriceDisplay(in);
        }

        @Override
        public VipPriceDisplay[] newArray(int size) {
            return new VipPriceDisplay[size];
        }
    };
}
