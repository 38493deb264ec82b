// Stand-in for the outside library com.lljjcoder (citypicker), written for this project.
package com.lljjcoder.bean;

/**
 * A city offered by the city picker.
 */
public class CityBean {
    public String name;

    public CityBean(String name) {
        this.name = name;
    }
}
