// Stand-in for the outside library com.lljjcoder (citypicker), written for this project.
package com.lljjcoder.bean;

/**
 * A province offered by the city picker.
 */
public class ProvinceBean {
    public String name;

    public ProvinceBean(String name) {
        this.name = name;
    }
}
