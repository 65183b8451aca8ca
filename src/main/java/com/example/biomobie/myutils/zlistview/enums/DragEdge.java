/*
 * Enum with four constants, Left, Right, Top and Bottom.
 */
package com.example.biomobie.myutils.zlistview.enums;

public enum DragEdge {
    Left,
    Right,
    Top,
    Bottom,
}
