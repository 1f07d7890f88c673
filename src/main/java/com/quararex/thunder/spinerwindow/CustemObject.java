/*
 * Wraps a single string that toString returns, empty by default.
 */
package com.quararex.thunder.spinerwindow;

public class CustemObject {
    public String data = "";

    public String toString() {
        return data;
    }
}
