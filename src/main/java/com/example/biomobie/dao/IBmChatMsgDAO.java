/*
 * Declares the storage contract for BmMassage chat messages. Every call that changes data returns
 * a boolean success flag, and the queries return lists filtered by type, group or user
 * identifiers.
 */
package com.example.biomobie.dao;

import com.example.biomobie.po.BmMassage;

import java.util.List;

/**
 * 聊天消息接口
 * 增：save（）；
 * 删：delALL（）delALLno()；
 * 改：UpdateMessage（）；
 * 查询：findAll（）findType（）findByType（）findByTypeAndID（）findByTypeAndgroupid（）；
 * 关闭：close（）；
 */
public interface IBmChatMsgDAO {
    /**
     * 新增消息
     *
     * @return true表示保存成功，反之，false表示保存失败
     */
    public boolean save(BmMassage chatMsg);

    /**
     * 删除消息
     */
    public boolean delALL(String String,String n);

    /**
     * Parameterless variant of delALL, so the scope of the delete is left entirely to the
     * implementation.
     */
    public boolean delALLno( );

    /**
     * 查询消息
     */
    public List<BmMassage> findByTypeAndID(String Usernum,String Socialnum,String group);
    /**
     * Takes only the group argument, whereas findByTypeAndID also narrows the result by both user
     * numbers.
     */
    public List<BmMassage> findByType(String group);
    public List<BmMassage> findAll();
    public List<BmMassage> findType(String Type);
    public List<BmMassage> findByTypeAndgroupid(String Type, String group_id);

    /**
     * 更新消息
     */
    public boolean UpdateMessage(BmMassage chatMsg);

    /**
     * 关闭接口
     */
    public void close();
}
