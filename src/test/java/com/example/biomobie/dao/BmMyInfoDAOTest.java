/*
 * Checks BmMyInfoDAO under Robolectric's application context: a user saved as "u1" is found by
 * that id with its fields intact, and after delByID the same lookup returns null. Both save and
 * delByID report success as true.
 */
package com.example.biomobie.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.biomobie.po.BmMyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

/** The local user that login stores and logout deletes. */
@RunWith(RobolectricTestRunner.class)
public class BmMyInfoDAOTest {

    @Test
    public void savedUserIsFoundByIdUntilDeleted() throws Exception {
        BmMyInfoDAO dao = new BmMyInfoDAO(RuntimeEnvironment.getApplication());
        BmMyInfo user = new BmMyInfo("u1", "M001", "13800000000", "张三", "1", "http://h/a.png",
                "小张", "男", new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-06"), "中国", "广东", "深圳");

        assertTrue(dao.save(user));
        BmMyInfo found = dao.findById("u1");
        assertEquals("13800000000", found.getPhoneNO());
        assertEquals("小张", found.getNickName());
        // The birthday is compared as yyyy-MM-dd, so only the date has to survive storage, not the
        // time of day.
        assertEquals("1990-05-06", new SimpleDateFormat("yyyy-MM-dd").format(found.getBirthday()));
        assertEquals("深圳", found.getCity());

        assertTrue(dao.delByID("u1"));
        assertNull(dao.findById("u1"));
    }
}
