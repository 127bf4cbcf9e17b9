/*
 * Carries an upload reply as a list of DataEntity, each pairing an int id with an image address
 * string. The list is stored and returned as given, so null stays null. toString relies on the
 * list's own toString, which prints each DataEntity through its override.
 */
package dalnovex.xiaoli.jiarebang.beans;

import java.util.List;

/**
 * The reply of an image upload: the ids and addresses of the stored images.
 */
public class UploadImageBean {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UploadImageBean{data=" + data + "}";
    }

    public static class DataEntity {
        private int id;
        private String imgurl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        @Override
        public String toString() {
            return "DataEntity{id=" + id + ", imgurl='" + imgurl + "'}";
        }
    }
}
