package moe.telnefen.bulumanga.v2.db.bean;

import a.a.a.b.d;
import a.a.a.c.a_2;
import a.a.a.c_2;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public class DaoSession extends c_2 {

  private final a_2 favoriteDaoConfig;
  private final a_2 historyDaoConfig;
  private final a_2 downloadDaoConfig;
  private final a_2 searchHistoryDaoConfig;
  private final a_2 statisticDaoConfig;

  private final FavoriteDao favoriteDao;
  private final HistoryDao historyDao;
  private final DownloadDao downloadDao;
  private final SearchHistoryDao searchHistoryDao;
  private final StatisticDao statisticDao;

  /**
   * daoConfigMap must hold an entry for each of the five DAO classes. If one is missing, get
   * returns null and the chained call throws.
   */
  public DaoSession(SQLiteDatabase db, d identityScopeType,
                 Map<Class<? extends a.a.a.a_2<?, ?>>, a_2> daoConfigMap) {
    super(db);

    favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).a();
    favoriteDaoConfig.a(identityScopeType);

    historyDaoConfig = daoConfigMap.get(HistoryDao.class).a();
    historyDaoConfig.a(identityScopeType);

    downloadDaoConfig = daoConfigMap.get(DownloadDao.class).a();
    downloadDaoConfig.a(identityScopeType);

    searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).a();
    searchHistoryDaoConfig.a(identityScopeType);

    statisticDaoConfig = daoConfigMap.get(StatisticDao.class).a();
    statisticDaoConfig.a(identityScopeType);

    // Every config gets identityScopeType before any DAO is built from it.
    favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
    historyDao = new HistoryDao(historyDaoConfig, this);
    downloadDao = new DownloadDao(downloadDaoConfig, this);
    searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
    statisticDao = new StatisticDao(statisticDaoConfig, this);

    registerDao(Favorite.class, favoriteDao);
    registerDao(History.class, historyDao);
    registerDao(Download.class, downloadDao);
    registerDao(SearchHistory.class, searchHistoryDao);
    registerDao(Statistic.class, statisticDao);
  }

  /**
   * Runs the same call on all five configs. A DAO added to the session needs a matching line here.
   */
  public void clear() {
    favoriteDaoConfig.b().a();
    historyDaoConfig.b().a();
    downloadDaoConfig.b().a();
    searchHistoryDaoConfig.b().a();
    statisticDaoConfig.b().a();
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
