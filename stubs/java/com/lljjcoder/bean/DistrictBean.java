// Stand-in for the outside library com.lljjcoder (citypicker), written for this project.
package com.lljjcoder.bean;

/**
 * A district offered by the city picker.
 */
public class DistrictBean {
    public String name;

    public DistrictBean(String name) {
        this.name = name;
    }
}
