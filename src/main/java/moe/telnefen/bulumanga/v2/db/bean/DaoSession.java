/*
 * Builds a greenDAO session for one SQLite database that owns a DAO for each of five entity types.
 * For each type, the constructor clones the DaoConfig taken from the map, gives the clone an
 * identity scope of the requested type, creates the DAO on that clone and registers the DAO under
 * its entity class. The getters hand out those DAOs, and clear empties all five identity scopes.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

  private final DaoConfig favoriteDaoConfig;
  private final DaoConfig historyDaoConfig;
  private final DaoConfig downloadDaoConfig;
  private final DaoConfig searchHistoryDaoConfig;
  private final DaoConfig statisticDaoConfig;

  private final FavoriteDao favoriteDao;
  private final HistoryDao historyDao;
  private final DownloadDao downloadDao;
  private final SearchHistoryDao searchHistoryDao;
  private final StatisticDao statisticDao;

  public DaoSession(SQLiteDatabase db, IdentityScopeType identityScopeType,
                 Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
    super(db);

    // Cloning keeps the identity scope set up here to this session instead of putting it on the
    // config held in the map; if the map has no entry, get returns null and the clone call throws.
    favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
    favoriteDaoConfig.initIdentityScope(identityScopeType);

    historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
    historyDaoConfig.initIdentityScope(identityScopeType);

    downloadDaoConfig = daoConfigMap.get(DownloadDao.class).clone();
    downloadDaoConfig.initIdentityScope(identityScopeType);

    searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
    searchHistoryDaoConfig.initIdentityScope(identityScopeType);

    statisticDaoConfig = daoConfigMap.get(StatisticDao.class).clone();
    statisticDaoConfig.initIdentityScope(identityScopeType);

    favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
    historyDao = new HistoryDao(historyDaoConfig, this);
    downloadDao = new DownloadDao(downloadDaoConfig, this);
    searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
    statisticDao = new StatisticDao(statisticDaoConfig, this);

    // Maps each entity class to its DAO so that generic session calls made with an entity reach
    // the matching DAO.
    registerDao(Favorite.class, favoriteDao);
    registerDao(History.class, historyDao);
    registerDao(Download.class, downloadDao);
    registerDao(SearchHistory.class, searchHistoryDao);
    registerDao(Statistic.class, statisticDao);
  }

  /**
   * Empties the cached entity instances of every scope; rows in the database are untouched.
   */
  public void clear() {
    favoriteDaoConfig.getIdentityScope().clear();
    historyDaoConfig.getIdentityScope().clear();
    downloadDaoConfig.getIdentityScope().clear();
    searchHistoryDaoConfig.getIdentityScope().clear();
    statisticDaoConfig.getIdentityScope().clear();
  }

  public FavoriteDao getFavoriteDao() {
    return favoriteDao;
  }

  public HistoryDao getHistoryDao() {
    return historyDao;
  }

  public DownloadDao getDownloadDao() {
    return downloadDao;
  }

  public SearchHistoryDao getSearchHistoryDao() {
    return searchHistoryDao;
  }

  public StatisticDao getStatisticDao() {
    return statisticDao;
  }

}
