/*
 * Abstract GenericDao built on ORMLite: each method gets the Dao for an entity class from helper
 * and runs its queries, inserts, updates or deletes through it. Collection methods take the entity
 * class from the first element, return at once on a null or empty collection, and several run
 * their writes inside Dao.callBatchTasks. Every method that fetches a Dao catches SQLException and
 * logs it as a warning, so callers see null, 0 or no change instead of an exception. helper, and
 * database for saveList, are never assigned here and must be set by a subclass first.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class OrmCacheService implements GenericDao {

    Logger log = Logger.getInstance();
    protected Context context;
    protected DatabaseHelper helper;
    protected SQLiteDatabase database;

    protected OrmCacheService() {
    }

    @Override
    public <T1, T2 extends Entity> List<T2> queryRelated(T1 parent, Class<T2> relationType, String relationKey) {
        List<T2> result = null;
        try {
            Dao relation = helper.getDao(relationType);
            result = relation.queryBuilder().where().eq(relationKey, parent).query();
        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        }
        return result;
    }

    @Override
    public <T extends Entity> T convert(Object what, Class<T> type) {
        T result = null;
        try {
            Dao<T, Object> dao = helper.getDao(type);
            result = dao.queryForId(what);
        } catch (SQLException ex) {
            log.warn(ex.getMessage());

        }
        return result;
    }

    @Override
    public <T extends Entity> List<T> listAll(Class<T> type) {
        List<T> result = null;
        try {
            Dao<T, ?> dao = helper.getDao(type);
            result = dao.queryForAll();
        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        }
        return result;
    }

    private <T extends Entity> String getIdColumnName(Class<T> type) {
        Field[] fields = type.getDeclaredFields();
        String result = "";
        for (int i = 0; i < fields.length; i++) {
            DatabaseField annotation = fields[i].getAnnotation(DatabaseField.class);
            if (annotation != null && annotation.id()) {
                result = annotation.columnName();
                break;
            }
        }
        return result;
    }

    @Override
    public <T extends Entity> List<T> convertAll(Collection keys, Class<T> type) {
        List<T> result = null;
        try {
            Dao<T, ?> dao = helper.getDao(type);
            String idColumnName = getIdColumnName(type);
            result = dao.queryBuilder().where().in(idColumnName, keys).query();
        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        }
        return result;
    }

    @Override
    public <T extends Entity> void castTo(Object key, Class<T> type) {
        try {
            Dao<T, Object> dao = helper.getDao(type);
            dao.deleteById(key);
        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        }
    }

    @Override
    public <T extends Entity> void castAllTo(final Collection keys, Class<T> type) {
        try {
            if (keys == null || keys.size() <= 0) {
                return;
            }
            final Dao<T, Object> dao = helper.getDao(type);
            dao.callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws SQLException {
                    for (Object key : keys) {
                        dao.deleteById(key);
                    }
                    return null;
                }
            });
        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        } catch (Exception ex) {
            log.warn(ex.getMessage());
        }
    }

    @Override
    public <X extends Entity> int count(Collection<X> items) {
        int result = 0;
        try {
            if (items == null || items.size() <= 0) {
                return result;
            }
            // The Dao comes from the first element's runtime class, so every element must be of
            // that class.
            Class entityClass = items.iterator().next().getClass();
            result = helper.getDao(entityClass).delete(items);
        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        } catch (Exception ex) {
            log.warn(ex.getMessage());
        }
        return result;
    }

    @Override
    public <T extends Entity> boolean tableEmpty(Class<T> result) {
        // Delegates to helper.clearTable without a catch, so any exception it throws reaches the
        // caller.
        return helper.clearTable(result);
    }

    @Override
    public <T extends Entity> void saveAll(final Collection<T> items) {
        try {
            if (items == null || items.size() <= 0) {
                return;
            }
            Class<? extends Entity> entityClass = items.iterator().next().getClass();
            final Dao dao = helper.getDao(entityClass);
            dao.callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws SQLException {
                    for (T item : items) {
                        dao.createOrUpdate(item);
                    }
                    return null;
                }
            });
        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        } catch (Exception ex) {
            log.warn(ex.getMessage());
        }

    }

    @Override
    public <T extends Entity> void deleteList(final List<T> items) {
        try {
            if (items == null || items.size() <= 0) {
                return;
            }

            Class<? extends Entity> entityClass = items.iterator().next().getClass();
            final Dao dao = helper.getDao(entityClass);

            final int BATCH_SAVE_LIMIT = 500;

            int itemSize = items.size();
            for (int i = 0; i < itemSize; i += BATCH_SAVE_LIMIT) {
                items.subList(i, Math.min(i + BATCH_SAVE_LIMIT, itemSize));
                dao.callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws SQLException {
                        for (T item : items) {
                            dao.createOrUpdate(item);
                        }
                        return null;
                    }
                });
            }

        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        } catch (Exception ex) {
            log.warn(ex.getMessage());
        }
    }

    @Override
    public <T extends Entity> void saveList(List<T> items) {
        try {
            if (items == null || items.size() <= 0) {
                return;
            }

            Class<? extends Entity> entityClass = items.iterator().next().getClass();
            Dao dao = helper.getDao(entityClass);
            // Batch toSave limit is 2000;
            final int BATCH_SAVE_LIMIT = 2000;

            int itemSize = items.size();
            // Example: 4500 items make chunks 0-1999, 2000-3999 and 4000-4499.
            for (int i = 0; i < itemSize; i += BATCH_SAVE_LIMIT) {
                List<T> subList = items.subList(i, Math.min(i + BATCH_SAVE_LIMIT, itemSize));

                // Each chunk is its own SQLite transaction; if a create throws,
                // setTransactionSuccessful is skipped so that chunk rolls back, later chunks are
                // not tried, and earlier chunks stay committed.
                database.beginTransaction();
                try {
                    for (T item : subList) {
                        dao.create(item);
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

            }
        } catch (SQLException ex) {
            log.warnWithTag("CacheService", ex.getMessage());
        } catch (Exception ex) {
            log.warnWithTag("CacheService", ex.getMessage());
        }
    }

    @Override
    public <T extends Entity> void save(T item) {
        try {
            Class<? extends Entity> entityClass = item.getClass();
            Dao dao = helper.getDao(entityClass);
            dao.createOrUpdate(item);
        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        }
    }

    @Override
    public <T extends Entity> void delete2(T item) {
        try {
            Class<? extends Entity> entityClass = item.getClass();

            Dao dao = helper.getDao(entityClass);
            dao.createIfNotExists(item);
        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        }
    }

    @Override
    public <T extends Entity> void update2(T item) {
        try {
            Dao dao = helper.getDao(item.getClass());
            dao.update(item);
        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        }
    }

    @Override
    public <T extends Entity> void deleteAll(final Collection<T> items) {

        try {
            if (items == null || items.size() <= 0) {
                return;
            }

            Class<? extends Entity> entityClass = items.iterator().next().getClass();
            final Dao dao = helper.getDao(entityClass);

            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    for (Object item : items) {
                        dao.update(item);
                    }
                    return null;
                }
            });

        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        } catch (Exception ex) {
            log.warn(ex.getMessage());
        }

    }

    @Override
    public <T extends Entity> int indexOf(List<T> items, Class<? extends Entity> aClass) {
        int result = 0;
        try {
            if (items == null || items.size() <= 0) {
                return result;
            }

            final Dao dao = helper.getDao(aClass);

            int MAX_SIZE = 500;
            int size = items.size();
            for (int i = 0; i < size; i += MAX_SIZE) {
                List<T> subList = items.subList(i, Math.min(size, i + MAX_SIZE));
                if (subList == null || subList.size() == 0) {
                    break;
                }
                result += dao.delete(subList);
            }
        } catch (SQLException ex) {
            log.warn(ex.getMessage());
        } catch (Exception ex) {
            log.warn(ex.getMessage());
        }
        return result;
    }
}
