/*
 * Holds a price string and a list of WorkbooklistBean items, each with gradelevel, name, imgurl
 * and an int num. The outer class is a plain holder, while each item implements Android Parcelable
 * so that it can be written to and rebuilt from a Parcel. writeToParcel sets the field order, and
 * the Parcel constructor, reached through CREATOR, must read the fields back in that same order.
 */
package com.meldavo.guoguo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description  描红本
 */
public class XizibenInfo {

    private String price;
    private List<WorkbooklistBean> workbooklist;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<WorkbooklistBean> getWorkbooklist() {
        return workbooklist;
    }

    public void setWorkbooklist(List<WorkbooklistBean> workbooklist) {
        this.workbooklist = workbooklist;
    }

    public static class WorkbooklistBean implements Parcelable {

        private String gradelevel;
        private int num;
        private String imgurl;
        private String name;

        /**
         * Reads fields in the exact order writeToParcel writes them: gradelevel, name, imgurl,
         * then num. Reordering either side without the other would shift values into the wrong
         * fields.
         */
        protected WorkbooklistBean(Parcel in) {
            gradelevel = in.readString();
            name = in.readString();
            imgurl = in.readString();
            num = in.readInt();
        }

        /**
         * Android finds this public static CREATOR field by name when unparceling, so it must keep
         * this name and type.
         */
        public static final Creator<WorkbooklistBean> CREATOR = new Creator<WorkbooklistBean>() {
            @Override
            public WorkbooklistBean createFromParcel(Parcel in) {
                return new WorkbooklistBean(in);
            }

            @Override
            public WorkbooklistBean[] newArray(int size) {
                return new WorkbooklistBean[size];
            }
        };

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getGradelevel() {
            return gradelevel;
        }

        public void setGradelevel(String gradelevel) {
            this.gradelevel = gradelevel;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        @Override
        public int describeContents() {
            // Returning 0 means the parcelled contents hold no special objects such as file
            // descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(gradelevel);
            dest.writeString(name);
            dest.writeString(imgurl);
            dest.writeInt(num);
        }
    }
}
