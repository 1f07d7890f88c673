/*
 * Holds a total count and a list of area rows as public fields.
 */
package com.quararex.thunder.query;

import java.util.ArrayList;

public class BaseModle {
    public int total;
    public ArrayList<DataArea> rows;


}
