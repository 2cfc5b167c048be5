/*
 * Holder for one custom preset: a name and ten band values kept as strings.
 */
package com.bradelin.volumebasebooster;

public class Preset  {

    String name;
    String[] bands;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Copies only the first ten entries into a new array; an array shorter than ten throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setBands(String[] bands) {
        this.bands = new String[10];

        for (int i = 0; i < 10; i++) {
            this.bands[i] = bands[i];
        }
    }

    public String[] getBands() {
        return bands;
    }
}
