// Stand-in for com.lzy.imagepicker.bean.ImageItem (imagepicker, served by no registry here): the members the app uses.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
