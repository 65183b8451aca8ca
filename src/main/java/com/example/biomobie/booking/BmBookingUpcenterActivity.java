package com.example.biomobie.booking;

/**
 * 修改预约时选择预约中心:与 BmBookingcenterActivity 相同,
 * 按传入的 "CenterTypeName" 预先选中当前中心。
 */
public class BmBookingUpcenterActivity extends BmBookingcenterActivity {
}
