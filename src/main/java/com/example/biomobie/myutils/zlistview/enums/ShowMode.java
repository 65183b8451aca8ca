/*
 * Enum with two constants, LayDown and PullOut.
 */
package com.example.biomobie.myutils.zlistview.enums;

public enum ShowMode {
    LayDown,
    PullOut
}
