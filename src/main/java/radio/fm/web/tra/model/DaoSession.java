/*
 * Builds the session's four DAOs from per-DAO configs. Each DAO is registered under its entity
 * class, so session-wide calls on an Alarm, Application, Language or Radio reach the right DAO.
 * Each config is cloned from the shared map and then given an identity scope of the requested
 * type, so that scope belongs to this session's copy alone.
 */
package radio.fm.web.tra.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, built from the configs DaoMaster registered.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig alarmDaoConfig;
    private final DaoConfig applicationDaoConfig;
    private final DaoConfig languageDaoConfig;
    private final DaoConfig radioDaoConfig;

    private final AlarmDao alarmDao;
    private final ApplicationDao applicationDao;
    private final LanguageDao languageDao;
    private final RadioDao radioDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for each of the four DAO classes. A missing entry makes get
        // return null, and the clone call then throws.
        alarmDaoConfig = daoConfigMap.get(AlarmDao.class).clone();
        alarmDaoConfig.initIdentityScope(type);

        applicationDaoConfig = daoConfigMap.get(ApplicationDao.class).clone();
        applicationDaoConfig.initIdentityScope(type);

        languageDaoConfig = daoConfigMap.get(LanguageDao.class).clone();
        languageDaoConfig.initIdentityScope(type);

        radioDaoConfig = daoConfigMap.get(RadioDao.class).clone();
        radioDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have an identity scope, and each one
        // receives this session.
        alarmDao = new AlarmDao(alarmDaoConfig, this);
        applicationDao = new ApplicationDao(applicationDaoConfig, this);
        languageDao = new LanguageDao(languageDaoConfig, this);
        radioDao = new RadioDao(radioDaoConfig, this);

        // Maps each entity class to its DAO, which the session's generic entity methods look up.
        registerDao(Alarm.class, alarmDao);
        registerDao(Application.class, applicationDao);
        registerDao(Language.class, languageDao);
        registerDao(Radio.class, radioDao);
    }

    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

    public ApplicationDao getApplicationDao() {
        return applicationDao;
    }

    public LanguageDao getLanguageDao() {
        return languageDao;
    }

    public RadioDao getRadioDao() {
        return radioDao;
    }

}
