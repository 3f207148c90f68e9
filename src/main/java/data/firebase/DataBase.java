/*
 * Plain holder for a dev_key string and a list of channel strings, with setters and a no-argument
 * constructor, so it can be filled field by field as well as built in one call.
 */
package data.firebase;

import java.util.List;

public class DataBase {

    String dev_key;
    List<String> listChannel;

    public String getDev_key() {
        return dev_key;
    }

    public void setDev_key(String dev_key) {
        this.dev_key = dev_key;
    }

    public List<String> getListChannel() {
        return listChannel;
    }

    public void setListChannel(List<String> listChannel) {
        this.listChannel = listChannel;
    }

    public DataBase(String dev_key, List<String> listChannel) {
        this.dev_key = dev_key;
        this.listChannel = listChannel;
    }

    public DataBase() {
    }
}
