/*
 * Builds a database session holding a single DAO, the one for GifBean. The shared config for
 * GifBeanDao is cloned and given its own identity scope of the requested type. The DAO is created
 * over that config and registered with the base session, which lets generic entity calls find it.
 * clear empties only that cloned scope.
 */
package com.cyvidor.xycgiftool.Bean.SQL;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 管理全部数据库操作
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig gifBeanDaoConfig;

    private final GifBeanDao gifBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so entity caches are not shared with
        // other sessions built from the same config map.
        gifBeanDaoConfig = daoConfigMap.get(GifBeanDao.class).clone();
        gifBeanDaoConfig.initIdentityScope(type);

        gifBeanDao = new GifBeanDao(gifBeanDaoConfig, this);

        // Registration maps the GifBean class to this DAO, so base-session calls such as insert or
        // delete on a GifBean go through it.
        registerDao(GifBean.class, gifBeanDao);
    }
    
    public void clear() {
        gifBeanDaoConfig.clearIdentityScope();
    }

    public GifBeanDao getGifBeanDao() {
        return gifBeanDao;
    }

}
