/*
 * Keeps one lazily created, shared data-access object for PushMessage rows, obtained from the
 * DBHelper instance, and uses it to check whether a push id is already stored and to purge rows by
 * how long ago they were received.
 */
package com.braronia.huicar.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.braronia.huicar.core.db.BaseDao;
import com.braronia.huicar.core.db.DBHelper;
import com.braronia.huicar.core.entity.db.PushMessage;
import com.braronia.huicar.util.LogUtil;

import java.sql.SQLException;

public class PushMessageDao extends BaseDao<PushMessage, String> {

    private PushMessageDao(Context context) throws SQLException {
        dao = DBHelper.getInstance(context).getDao(PushMessage.class);
    }

    private static PushMessageDao pushMessageDao = null;

    /**
     * Creation runs under the class lock so concurrent first calls build a single instance; if the
     * constructor throws SQLException the error is logged and null is returned until a later call
     * succeeds.
     */
    public static PushMessageDao getInstance(Context context) {
        try {
            synchronized (PushMessageDao.class) {
                if (pushMessageDao == null) {
                    pushMessageDao = new PushMessageDao(context);
                }
            }
        } catch (SQLException e) {
            LogUtil.w(PushMessageDao.class, e.getMessage(), e);
        }

        return pushMessageDao;
    }

    /**
     * 判断推送消息id是否已收到
     *
     * @param pushId 要判断的推送消息id
     * @return true表示pushId是已收到的推送消息
     */
    public boolean isPushMessageReceived(String pushId) {
        try {
            // Any stored row with this id means the push was received; a failed query is logged
            // and reported as not received.
            PushMessage pushMessage = queryById(pushId);
            if (pushMessage != null)
                return true;
        } catch (SQLException e) {
            LogUtil.w(PushMessageDao.class, e.getMessage(), e);
        }

        return false;
    }

    public void deletePushMessageByOffset(long offset) {
        try {
            DeleteBuilder<PushMessage, String> db = dao.deleteBuilder();
            // The offset is subtracted from System.currentTimeMillis, so it is in milliseconds: an
            // offset of 3600000 deletes every row whose receiverTime is at least one hour old.
            db.where().le("receiverTime", System.currentTimeMillis() - offset); // offset时间前收到的推送消息
            LogUtil.i(PushMessageDao.class, db.prepareStatementString());
            db.delete();
        } catch (SQLException e) {
            LogUtil.e(PushMessageDao.class, e.getMessage(), e);
        }
    }
}
