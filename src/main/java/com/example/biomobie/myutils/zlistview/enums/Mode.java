/*
 * Enum with two constants, Single and Multiple.
 */
package com.example.biomobie.myutils.zlistview.enums;

public enum Mode{
    Single,
    Multiple
}
