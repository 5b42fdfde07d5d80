/*
 * A process-wide helper over the GIF_BEAN table. initDbHelp has to be called first, because add,
 * delByID, delAll and searchAll use mGifBeanDao without a null check; only searchByID returns null
 * while it is unset. Rows are found by GIF_PATH. The delete methods also remove the files at the
 * stored paths when YYPerUtils.hasSD() returns true. Errors in the delete methods are printed and
 * swallowed, not thrown.
 */
package com.cyvidor.xycgiftool.Bean.SQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库工具类
 */
public class GifBeanSqlUtil {

    /**
     * Created eagerly when the class loads, so getInstance always returns this one instance.
     */
    private static final GifBeanSqlUtil ourInstance = new GifBeanSqlUtil();

    public static GifBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private GifBeanSqlUtil() {
    }

    private GifBeanDao mGifBeanDao;

    /**
     * 初始化数据库
     */
    public void initDbHelp(Context context) {
        //创建数据库GifBean-db
        DaoMaster.DevOpenHelper devOpenHelper = new
                DaoMaster.DevOpenHelper(context, "GifBean-db", null);

        //获取可写数据库
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        //获取数据库对象
        DaoMaster mDaoMaster = new DaoMaster(db);
        //获取Dao对象管理者
        DaoSession mDaoSession = mDaoMaster.newSession();

        // Only the DAO is kept; the helper, master and session are local here, and each call
        // replaces the DAO with one from a fresh session.
        mGifBeanDao = mDaoSession.getGifBeanDao();
    }

    /**
     * 添加或替换数据
     */
    public void add(GifBean bean) {
        // A bean with a null ID becomes a new row; one whose path already exists replaces that
        // row, because GIF_PATH is UNIQUE.
        mGifBeanDao.insertOrReplace(bean);
    }

    /**
     * 依据本地化path删除数据 并删除本地文件
     */
    public void delByID(String path) {
        try {
            // A null path becomes an empty string, so the query matches only rows whose stored
            // path is empty, and the isEmpty check below skips file deletion.
            if (path == null) {
                path = "";
            }
            List<GifBean> list = mGifBeanDao.queryBuilder().where(GifBeanDao.Properties.GifPath.eq(path)).list();
            if (list.size() > 0) {
                // GIF_PATH is unique, so the query returns at most one row; the file is deleted
                // before the row.
                GifBean bean = list.get(0);

                //删除本地文件
                if (YYPerUtils.hasSD()) {
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

                //删除数据库
                mGifBeanDao.delete(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除全部
     */
    public void delAll() {
        // The file pass and the row pass use separate try blocks, so a failure while deleting
        // files does not stop the rows from being deleted.
        try {
            //删除本地文件
            if (YYPerUtils.hasSD()) {
                List<GifBean> list = searchAll();
                if (list.size() > 0) {
                    for (GifBean bean : list) {
                        String gifPath = bean.getGifPath();

                        if (!TextUtils.isEmpty(gifPath)) {
                            File file = new File(gifPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<GifBean> beans = mGifBeanDao.queryBuilder().build().list();
            // All rows are deleted in a single transaction.
            mGifBeanDao.deleteInTx(beans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 依据本地路径搜索
     */
    public GifBean searchByID(String path) {
        // Returns null both for a null path and before initDbHelp has set the DAO.
        if (path == null) {
            return null;
        }

        if (mGifBeanDao == null) {
            return null;
        }
        List<GifBean> list = mGifBeanDao.queryBuilder().where(GifBeanDao.Properties.GifPath.eq(path)).list();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 查询所有数据
     */
    public List<GifBean> searchAll() {
        // Ascending ID follows insertion order, since the key is AUTOINCREMENT.
        List<GifBean> list = mGifBeanDao.queryBuilder().orderAsc(GifBeanDao.Properties.Id).build().list();

        // A null result is turned into an empty list, so callers can iterate without a null check.
        return list == null ? new ArrayList<GifBean>() : list;
    }


}
