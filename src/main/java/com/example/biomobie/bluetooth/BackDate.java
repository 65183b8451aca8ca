/*
 * Turns raw byte frames received from the R7 device into readable values: usage hour, usage count,
 * serial digits, expiry date, maximum treatment count, battery, run and lock state, and
 * timestamped usage records. Each parser reads fixed offsets, mostly starting at index 3, and
 * either stores its result in a public field or returns it. Usage records build up in two parallel
 * lists, one entry per successful lastime call. Every storing parser returns early on null and
 * catches its own exceptions, so a malformed frame leaves the earlier field value in place.
 */
package com.example.biomobie.bluetooth;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class BackDate implements Serializable {
    public static final String TAG = "BmBluetoothTAG";
    public String backtime;
    public String backnum;
    public Integer backcount = 0;
    public String ExpirationTime;
    public Integer MaxRemedy;
    public String backlog;
    /**
     * Formatted usage timestamps, one per successful lastime call; nothing in this class ever
     * clears it.
     */
    public List<String> lsusetime = new ArrayList<>();
    /**
     * Raw frame text for each entry in lsusetime, added right after it, so both lists keep the
     * same length and order.
     */
    public List<String> originalTime = new ArrayList<>();
    private SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 获取r7使用的日期(截取到小时)
     */
    public void displayData(byte[] value) {
        if (value == null) {
            return;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("20");
            stringBuilder.append(value[3]);
            stringBuilder.append("-");
            if (value[4] < 10) {
                stringBuilder.append("0").append(value[4]).append("-");
            } else {
                stringBuilder.append(value[4]).append("-");
            }
            if (value[5] < 10) {
                stringBuilder.append("0").append(value[5]).append(" ");
            } else {
                stringBuilder.append(value[5]).append(" ");
            }
            if (value[7] < 10) {
                stringBuilder.append("0").append(value[7]).append(":");
                stringBuilder.append(value[8]).append(":");
                stringBuilder.append(value[9]);
                backtime = stringBuilder.toString();
            } else {
                stringBuilder.append(value[7]).append(":");
                stringBuilder.append(value[8]).append(":");
                stringBuilder.append(value[9]);
                backtime = stringBuilder.toString();
            }
            backtime = backtime.substring(0,13);
            Log.e(TAG, "使用记录2: " + backtime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取r7使用的次数
     *
     * @param value 次数
     */
    public void getcount(byte[] value) {
        if (value == null) {
            return;
        }
        try {
            if (value.length == 6) {
                // A six-byte frame carries a two-byte little-endian count. The low byte is made
                // unsigned and the high byte is multiplied by 256. Example: bytes 0x2C, 0x01 give
                // 44 + 256 = 300. Any other length reads only the single unsigned byte.
                backcount = (value[3] < 0 ? value[3] + 256 : value[3]) + (value[4] * 256);
            } else {
                backcount = value[3] < 0 ? value[3] + 256 : value[3];
            }
            Log.e(TAG, "使用次数: " + backcount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取序列号
     */
    public void getSerialNumber(byte[] value) {
        if (value == null) {
            return;
        }
        try {
            String binary = BlueToothUtils.bytesToHexString(value);
            StringBuilder sb = new StringBuilder();
            // Takes the characters at hex-string positions 7, 9, … 21, eight in all. If each byte
            // yields two hex digits, these are the second digits of bytes 3 through 10. Input that
            // is too short throws, and backnum is left unchanged.
            sb.append(binary.charAt(7)).append(binary.charAt(9)).
                    append(binary.charAt(11)).append(binary.charAt(13)).
                    append(binary.charAt(15)).append(binary.charAt(17)).
                    append(binary.charAt(19)).append(binary.charAt(21));
            backnum = String.valueOf(sb);
            Log.e(TAG, "序列号: " + backnum);
        }catch (Exception e) {
            Log.e(TAG, "getSerialNumber: "+e );
            e.printStackTrace();
        }
    }

    /**
     * 获取r7到期时间
     */
    public void getExpirationTime(byte[] value) {
        if (value == null) {
            return;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // No zero-padding here, so year 24, month 3, day 5 gives "2024-3-5".
            stringBuilder.append("20");
            stringBuilder.append(value[3]);
            stringBuilder.append("-");
            stringBuilder.append(value[4]);
            stringBuilder.append("-");
            stringBuilder.append(value[5]);
            ExpirationTime = String.valueOf(stringBuilder);
            Log.e(TAG, "到期时间: " + ExpirationTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取r7最大可治疗数
     */
    public void getMaxRemedy(byte[] value) {
        if (value == null) {
            return;
        }
        try {
            // A five-byte frame holds one unsigned byte. Otherwise two unsigned bytes are combined
            // low first. Example: 0xF4, 0x01 give 244 + 1*256 = 500.
            if (value.length == 5) {
                MaxRemedy = (value[3] < 0)?value[3] + 256 : value[3];
            } else {
                MaxRemedy = ((value[3] < 0)?value[3] + 256 : value[3])+ ((value[4] < 0)?value[4] + 256 : value[4]) * 256;
            }
            Log.e(TAG, "最大可治疗数: " + MaxRemedy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置系统时间
     * @param bytes 字节数组
     */
    public void settime(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        try {
            // A status of 1 in byte 3 means success. Only a log line changes, and no field is set.
            String value = "" + (int) bytes[3];
            if (value.equals("1")) {
                Log.e(TAG, "设置时间成功！");
            } else {
                Log.e(TAG, "设置时间失败！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one usage record. A 14-byte frame has year, month, day, hour, minute and second at
     * offsets 11, 10, 9, 7, 6, 5, and any other length uses the same fields one position lower.
     */
    public void lastime(byte[] bytes) {
        try {
            if (bytes == null || bytes.length == 0) {
                return;
            }
            if (bytes.length == 14) {
                int years = bytes[11] < 0 ? bytes[11] + 256 : bytes[11];
                String month = "" + (int) bytes[10]; //01 ==> 1
                String days = "" + (int) bytes[9];
                String hours = "" + (int) bytes[7];
                String minutes = "" + (int) bytes[6];
                String seconds = "" + (int) bytes[5];
                // years + 2000 is added as integers before being joined to the string, so 24
                // becomes 2024 and not "242000".
                backlog = years + 2000 + "-" + month + "-" + days + " " + hours + ":" + minutes + ":" + seconds;
                Date date = null;
                try {
                    // Parsing and re-formatting zero-pads the loose text, for example "2024-3-5
                    // 9:7:2" becomes "2024-03-05 09:07:02". If parsing fails, date stays null and
                    // format throws. The outer catch then skips both list additions.
                    date = sm.parse(backlog);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String sdate = sm.format(date);
                lsusetime.add(sdate);
            } else {
                int years = bytes[10] < 0 ? bytes[10] + 256 : bytes[10];
                String month = "" + (int) bytes[9]; //01 ==> 1
                String days = "" + (int) bytes[8];
                String hours = "" + (int) bytes[6];
                String minutes = "" + (int) bytes[5];
                String seconds = "" + (int) bytes[4];
                backlog = years + 2000 + "-" + month + "-" + days + " " + hours + ":" + minutes + ":" + seconds;
                Date date = null;
                try {
                    date = sm.parse(backlog);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String sdate = sm.format(date);
                lsusetime.add(sdate);
            }
            originalTime.add(Arrays.toString(bytes));
            Log.e(TAG, "lastime:  增加了一次使用记录");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除使用记录
     */
    public void cleanrecord(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        try {
            // Byte 3 equal to 1 means the device reports the records cleared. This method only
            // logs, and lsusetime and originalTime are not emptied.
            String value = "" + (int) bytes[3];
            if (value.equals("1")) {
                Log.e("BackDate", "清除记录成功！");
            } else {
                Log.e("BackDate", "清除记录失败！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取r7电量
     */
    public int getBattery(byte[] bytes) {
        if (bytes != null) {
            // Returns the unsigned battery byte (0 to 255), or -1 for a null frame.
            int battery = bytes[3] < 0 ? bytes[3] + 256 : bytes[3];
            return battery;
        }
        return -1;
    }

    /**
     * r7开关状态,是否运行
     */
    public int getOpenR7Status(byte[] bytes) {
        if (bytes != null) {
            // Returns byte 3 as a signed value, with -1 for null. This makes a device value of
            // 0xFF indistinguishable from the null case.
            int battery = bytes[3];
            return battery;
        }
        return -1;
    }

    /**
     * 读取r7是否可以治疗
     */
    public boolean getR7LockStatus(byte[] value) {
        if (value != null) {
            // Treatment is allowed only when byte 3 is exactly 1. Any other value, or a null
            // frame, gives false.
            if (value[3] == 1) {
                Log.e(TAG, "设备是否可以治疗1: true");
                return true;
            }
            Log.e(TAG, "设备是否可以治疗2: false");
            return false;
        }
        Log.e(TAG, "设备是否可以治疗:3 false");
        return false;
    }

}
