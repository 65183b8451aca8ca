/*
 * Groups one image record with a list of type-name entries. Both entry types are static nested
 * classes, so they can be built without an outer instance. The outer class only holds the two
 * references. The nested CSRImgModelBean carries a URL, a take time, text, a position name, an int
 * rank and a VGUID, and CSRSubModelListBean carries just a type name.
 */
package com.example.biomobie.po;

import java.util.List;

/**
 * 普通微循环
 */
public class LinmicrociirculationNewBean {

    private CSRImgModelBean CSRImgModel;
    private List<CSRSubModelListBean> CSRSubModelList;

    public CSRImgModelBean getCSRImgModel() {
        return CSRImgModel;
    }

    public void setCSRImgModel(CSRImgModelBean CSRImgModel) {
        this.CSRImgModel = CSRImgModel;
    }

    /**
     * Returns the stored list itself; it is null until set, and changes made through it show in
     * this object.
     */
    public List<CSRSubModelListBean> getCSRSubModelList() {
        return CSRSubModelList;
    }

    public void setCSRSubModelList(List<CSRSubModelListBean> CSRSubModelList) {
        this.CSRSubModelList = CSRSubModelList;
    }

    public static class CSRImgModelBean {

        private String CSRImgUrl;
        private String TakeTime;
        private String CSRText;
        private String PositionName;
        /**
         * Rank is a primitive int here, so it reads 0 when never set, whereas CSRSubModel uses a
         * nullable Integer.
         */
        private int Rank;
        private String VGUID;

        public String getTakeTime() {
            return TakeTime;
        }

        public void setTakeTime(String TakeTime) {
            this.TakeTime = TakeTime;
        }

        public String getCSRImgUrl() {
            return CSRImgUrl;
        }

        public void setCSRImgUrl(String CSRImgUrl) {
            this.CSRImgUrl = CSRImgUrl;
        }

        public String getCSRText() {
            return CSRText;
        }

        public void setCSRText(String CSRText) {
            this.CSRText = CSRText;
        }

        public int getRank() {
            return Rank;
        }

        public void setRank(int Rank) {
            this.Rank = Rank;
        }

        public String getPositionName() {
            return PositionName;
        }

        public void setPositionName(String PositionName) {
            this.PositionName = PositionName;
        }

        public String getVGUID() {
            return VGUID;
        }

        public void setVGUID(String VGUID) {
            this.VGUID = VGUID;
        }
    }

    public static class CSRSubModelListBean {

        private String TypeName;

        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String TypeName) {
            this.TypeName = TypeName;
        }
    }
}
